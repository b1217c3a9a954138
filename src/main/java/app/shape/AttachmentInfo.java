/*
 * Holds an attachment's data stream, flags, kind, name and path.
 */
package app.shape;

import app.io.ByteStream;

public final class AttachmentInfo {
    public ByteStream data;
    public int flags;
    public int kind;
    public String name;
    public String path;

}
