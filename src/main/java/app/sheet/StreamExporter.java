package app.sheet;

import app.io.ByteSource;

/**
 * A writer of a document to a byte stream: writeTo writes it, flush lets go of what the writer holds. It is a
 * FrameSink (FormulaTask.create hands it out for the save formats it serves): the sink's handleEvent is writeTo.
 */
public interface StreamExporter extends app.shape.FrameSink {
    void writeTo(ByteSource out);

    void flush();
}
