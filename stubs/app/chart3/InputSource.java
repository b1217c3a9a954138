package app.chart3;

import java.io.EOFException;

/*
 * Stand-in for the media library's extractor input over a byte array: reads move the position,
 * peeks look ahead of it from peekPosition without moving it.
 */
public class InputSource {
    public final byte[] data;
    public int position;
    public int peekPosition;

    /** The input's length in bytes. */
    public final long length;

    public InputSource(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    /** Copies length bytes from the peek position into target; false at the end when allowEnd is set. */
    public boolean peek(byte[] target, int offset, int length, boolean allowEnd) throws EOFException {
        int start = position + peekPosition;
        if (start + length > data.length) {
            if (allowEnd && start >= data.length) {
                return false;
            }
            throw new EOFException();
        }
        System.arraycopy(data, start, target, offset, length);
        peekPosition += length;
        return true;
    }

    public boolean skipPeek(int length, boolean allowEnd) {
        if (position + peekPosition + length > data.length) {
            return false;
        }
        peekPosition += length;
        return true;
    }

    public boolean readFully(byte[] target, int offset, int length, boolean allowEnd) throws EOFException {
        if (position + length > data.length) {
            if (allowEnd && position >= data.length) {
                return false;
            }
            throw new EOFException();
        }
        System.arraycopy(data, position, target, offset, length);
        position += length;
        peekPosition = 0;
        return true;
    }

    /** peek under the name the seekers use; running out of input without allowEnd throws UncheckedIOException. */
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEnd) {
        try {
            return peek(target, offset, length, allowEnd);
        } catch (EOFException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
