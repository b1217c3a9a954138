package app.shape;

import app.io.ByteSource;

/**
 * Writes numbers straight to a byte stream in little-endian order (callers that need big-endian
 * reverse the bytes first). Callers also write raw bytes to output between the numbers, so
 * nothing is held back: each value reaches the stream when it is written.
 */
public final class ShapeRecord {
    public final ByteSource output;
    public final ByteSource source;
    private final byte[] scratch = new byte[4];

    public ShapeRecord(ByteSource stream) {
        this.output = stream;
        this.source = stream;
    }

    private void put(int value, int size) {
        for (int i = 0; i < size; i++) {
            scratch[i] = (byte) (value >> (8 * i));
        }
        output.write(scratch, 0, size);
    }

    public final void writeShort(int value) {
        put(value, 2);
    }

    public final void writeUShort(int value) {
        put(value & 0xFFFF, 2);
    }

    public final void writeInt(int value) {
        put(value, 4);
    }

    /** Writes a 32-bit value, like writeInt. */
    public final void write(int value) {
        put(value, 4);
    }

    /** Every value is already in the stream; there is nothing left to hand on. */
    public final void flush() {
    }
}
