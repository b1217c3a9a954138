package app.shape;

import java.io.OutputStream;

/**
 * The bytes of a PDF being written, held page by page: the exporter hands data[0, length) on to
 * its sink after each page and then empties the buffer. position is the file offset of the first
 * buffered byte, so position + size() is the offset of the next byte written.
 */
public final class OutputBuffer extends OutputStream {
    public byte[] data = new byte[8192];
    public int offset;
    public int length;
    public long position;
    public boolean closed;

    @Override
    public void write(int b) {
        ensureCapacity(length + 1);
        data[length++] = (byte) b;
    }

    @Override
    public void write(byte[] buffer, int start, int count) {
        if (closed) {
            throw new IllegalStateException("The buffer is closed.");
        }
        ensureCapacity(length + count);
        System.arraycopy(buffer, start, data, length, count);
        length += count;
    }

    /** The number of bytes buffered since the buffer was last emptied. */
    public final int size() {
        return length;
    }

    private void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            byte[] grown = new byte[Math.max(capacity, data.length * 2)];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
    }
}
