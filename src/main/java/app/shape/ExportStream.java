package app.shape;

import app.io.ByteSource;

/**
 * One file of a web page export written into a web archive: its name (the page or picture file
 * name), its bytes, and whether it goes base64-encoded (pictures) rather than quoted-printable.
 */
public final class ExportStream {
    public String name;
    public ByteSource stream;
    public boolean base64;

    public ExportStream(String name, ByteSource stream, boolean base64) {
        this.name = name;
        this.stream = stream;
        this.base64 = base64;
    }
}
