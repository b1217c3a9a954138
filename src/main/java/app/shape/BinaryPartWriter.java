package app.shape;

import app.io.ByteStream;

/**
 * Writes one part of a binary workbook (XLSB) as a sequence of records into out.
 */
public abstract class BinaryPartWriter {
    public ByteStream out;

    public abstract void writeRecords();

    /** The kind of part this writer produces. */
    public int getRecordType() {
        return 0;
    }
}
