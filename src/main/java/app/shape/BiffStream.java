package app.shape;

import app.io.ByteSource;

/**
 * Reads a BIFF record stream: two-byte little-endian words (a record's type, then its length)
 * and record bodies. atEnd is set once the stream has no bytes left.
 */
public final class BiffStream {
    public final ByteSource source;
    public boolean atEnd;

    public BiffStream(ByteSource source) {
        this.source = source;
        this.atEnd = source.getPosition() >= source.length();
    }

    /**
     * Reads the next two bytes into buffer and returns them as a little-endian word (0 to 65535);
     * -1 when the stream ends first.
     */
    public int readShort(byte[] buffer) {
        int n = read(buffer, 2);
        if (n < 2) {
            return -1;
        }
        return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8;
    }

    /** Fills data from the stream; a stream that ends first throws. */
    public void readFully(byte[] data) {
        if (read(data, data.length) < data.length) {
            throw new SheetStateException(6, "Unexpected end of the record stream.");
        }
    }

    /** Moves count bytes on, or back when count is negative. */
    public void skip(long count) {
        source.seek(1, count);
        updateEnded();
    }

    private int read(byte[] buffer, int count) {
        int done = 0;
        while (done < count) {
            int n = source.read(buffer, done, count - done);
            if (n <= 0) {
                break;
            }
            done += n;
        }
        updateEnded();
        return done;
    }

    private void updateEnded() {
        atEnd = source.getPosition() >= source.length();
    }

    /** The next record's type word, as readShort reads it. */
    public int readType(byte[] buffer) {
        return readShort(buffer);
    }

    /**
     * The record handlers' read of a record's length word (after its type word): the word as an
     * int, as readShort reads it.
     */
    public int readInt(byte[] buffer) {
        return readShort(buffer);
    }
}
