package app.pdf;

import app.io.ByteStream;

/**
 * Reads the little-endian fields of metafile records from a byte stream, starting at its current
 * position. Reading past the end throws.
 */
public class MetafileRecordReader {
    public final ByteStream stream;

    public MetafileRecordReader(ByteStream stream) {
        this.stream = stream;
    }

    public final byte readByte() {
        int value = this.stream.read();
        if (value < 0) {
            throw new IllegalStateException("Unexpected end of record data.");
        }
        return (byte) value;
    }

    public final short readShort() {
        int low = readByte() & 0xff;
        return (short) (low | (readByte() & 0xff) << 8);
    }

    public final int readInt() {
        int low = readShort() & 0xffff;
        return low | (readShort() & 0xffff) << 16;
    }

    public final long readUnsignedInt() {
        return readInt() & 0xffffffffL;
    }

    public final float readFloat() {
        return Float.intBitsToFloat(readInt());
    }
}
