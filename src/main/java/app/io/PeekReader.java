/*
 * Reads little-endian integers and raw byte runs from a ByteSource, with each read moving the
 * source on. fill keeps asking the source until the full count has arrived, because a single read
 * may return fewer bytes. Numbers are built in one shared 8-byte scratch buffer.
 */
package app.io;

import java.io.EOFException;
import java.io.UncheckedIOException;

/**
 * Reads little-endian numbers and byte runs from a byte source, from its current position on.
 * Reading past the end throws.
 */
public final class PeekReader {
    public final ByteSource source;
    private final byte[] scratch = new byte[8];

    public PeekReader(ByteSource source) {
        this.source = source;
    }

    private void fill(byte[] buffer, int count) {
        int done = 0;
        while (done < count) {
            int n = this.source.read(buffer, done, count - done);
            // A return of 0 counts as the end too, so fill throws instead of looping forever.
            if (n <= 0) {
                throw new UncheckedIOException(new EOFException("Unexpected end of stream."));
            }
            done += n;
        }
    }

    private long readLittleEndian(int count) {
        fill(this.scratch, count);
        long value = 0;
        // Walks from the last byte down, so the bytes 34 12 give 0x1234.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (this.scratch[i] & 0xFF);
        }
        return value;
    }

    public short readShort() {
        // The cast keeps the sign: the bytes FF FF give -1 here, while readUnsignedShort gives
        // 65535.
        return (short) readLittleEndian(2);
    }

    public int readUnsignedShort() {
        return (int) readLittleEndian(2);
    }

    public int readInt() {
        return (int) readLittleEndian(4);
    }

    public long readUnsignedInt() {
        return readLittleEndian(4);
    }

    public long readLong() {
        return readLittleEndian(8);
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        fill(bytes, count);
        return bytes;
    }

    public void skip(int count) {
        this.source.seek(1, count);
    }

    public byte readByte() {
        fill(this.scratch, 1);
        return this.scratch[0];
    }
}
