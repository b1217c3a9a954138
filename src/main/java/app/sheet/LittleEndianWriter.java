/*
 * Each number becomes a fresh byte array of its width (2, 4 or 8 bytes), which is written whole to
 * the source; doubles go through their raw IEEE bits as a long.
 */
package app.sheet;

import app.io.ByteSource;
import java.nio.ByteOrder;

/** Writes numbers and bytes to a byte source in a byte order (little-endian for property sets). */
public final class LittleEndianWriter {
    public final ByteSource out;
    public final ByteOrder order;

    public LittleEndianWriter(ByteSource out, ByteOrder order) {
        this.out = out;
        this.order = order;
    }

    public void write(byte[] bytes) {
        this.out.write(bytes, 0, bytes.length);
    }

    public void writeShort(int value) {
        writeNumber(value & 0xFFFFL, 2);
    }

    public void writeInt(int value) {
        writeNumber(value & 0xFFFFFFFFL, 4);
    }

    public void writeLong(long value) {
        writeNumber(value, 8);
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    private void writeNumber(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Any order other than little-endian gives big-endian: for writeInt(0x01020304),
            // little-endian yields bytes 04 03 02 01, otherwise 01 02 03 04.
            int shift = 8 * (this.order == ByteOrder.LITTLE_ENDIAN ? i : size - 1 - i);
            bytes[i] = (byte) (value >>> shift);
        }
        write(bytes);
    }
}
