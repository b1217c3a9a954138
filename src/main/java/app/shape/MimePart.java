package app.shape;

import app.io.ByteStream;

/** One part of a MIME multipart message: its content type, location and decoded body. */
public final class MimePart {
    /** The media type without parameters, lower case, e.g. "text/html". */
    public String contentType = "";
    public String location;
    public String contentId;
    public String transferEncoding;
    public ByteStream body;
}
