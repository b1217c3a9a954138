package app.sheet;

import app.io.ByteSource;

/** A writer of a document to a byte stream: writeTo writes it, flush lets go of what the writer holds. */
public interface StreamExporter {
    void writeTo(ByteSource out);

    void flush();
}
