/*
 * Exposes a fixed-length window of a byte array as a seekable stream. Reads, skips, seeks and
 * rewinds all move one shared position within [offset, limit). Writes, when allowed, overwrite
 * existing bytes in place but can never grow the data. Callers see positions relative to offset,
 * while the position field holds an absolute array index. mark and reset save and restore that
 * index, and duplicate makes a new stream over the same array with its own position.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArrayStream
        extends ByteStream {
    /**
     * Shared with the caller and with every duplicate; writes go straight into this array.
     */
    public final byte[] data;
    public final int offset;
    /**
     * Exclusive absolute end index: offset + len, or the whole array length for the second
     * constructor.
     */
    public final int limit;
    public final boolean readOnly;
    /**
     * Absolute index into data of the next byte; seek, skip and rewind keep it between offset and
     * limit.
     */
    public int position;
    public int markPosition;

    public ByteArrayStream(byte[] data, int offset, int len, boolean writable) {
        this.data = data;
        this.offset = offset;
        this.limit = offset + len;
        this.readOnly = !writable;
        this.markPosition = this.position = offset;
    }

    public ByteArrayStream(byte[] data, boolean writable) {
        this.data = data;
        this.limit = data.length;
        this.readOnly = !writable;
        this.markPosition = this.position = this.offset = 0;
    }

    @Override
    public long length() {
        return limit - offset;
    }

    @Override
    public void setLength(long newLength) {
        throw new UnsupportedOperationException("The stream is readonly, its length cannot be changed.");
    }

    @Override
    public synchronized int available() {
        return limit - position;
    }

    @Override
    public InputStream asInputStream() {
        return this;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public InputStream asInputStreamView() {
        return this;
    }

    @Override
    public byte[] toByteArray() {
        byte[] res = new byte[limit - offset];
        System.arraycopy(data, offset, res, 0, res.length);
        return res;
    }

    @Override
    public void flush() {
    }

    @Override
    public void writeByte(byte value) {
        // sneakyThrow raises the IOException itself, so the outer throw is never reached.
        if (readOnly)
            throw sneakyThrow(new IOException("Stream is readonly"));

        // The array cannot grow, so writing at or past limit fails. For example, with offset 2 and
        // len 3, positions 2 to 4 are writable and position 5 throws.
        if (position >= limit)
            throw sneakyThrow(new IOException("Stream is semi-readonly, only its existing data can be modified" +
                    " by write operation but current position exceeds the original data length"));

        data[position++] = value;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    /**
     * The argument is relative to the stream start. For example, with this.offset 4 and limit 10,
     * seek(3) sets position 7, and seek(8) computes 12 and is clamped to 10.
     */
    @Override
    public void seek(long offset) {
        if (offset >= limit) {
            this.position = limit;
        } else {
            this.position = (int) offset + this.offset;
            if (this.position > limit)
                this.position = limit;
        }
    }

    @Override
    public void mark(int readLimit) {
        markPosition = position;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return !readOnly;
    }

    /**
     * Positive counts go to skip. Zero or negative counts move back, stop at offset and return the
     * negative distance actually moved. For example, from offset + 3, rewind(-5) lands on offset
     * and returns -3.
     */
    @Override
    public long rewind(long count) {
        if (count > 0)
            return skip(count);
        else {
            long skip = count;
            position += skip;
            if (position < offset) {
                skip += (offset - position);
                position = offset;
            }
            return skip;
        }
    }

    @Override
    public synchronized int read() {
        return position < limit ? (data[position++] & 0xFF) : -1;
    }

    /**
     * Returns -1 only when no bytes are left; otherwise it copies at most the remaining bytes, so
     * 4 bytes left and len 10 gives 4.
     */
    @Override
    public synchronized int read(byte[] b, int off, int len) {
        int count;
        if (limit <= position)
            return -1;

        if (position + len > limit)
            len = limit - position;

        count = len;
        System.arraycopy(data, position, b, off, len);
        position += count;
        return count;
    }

    @Override
    public synchronized void reset() {
        position = markPosition;
    }

    @Override
    public synchronized long skip(long count) {
        position += count;
        long skip = count;
        // An overshoot past limit is clamped there and subtracted from the returned count.
        if (position > limit) {
            skip -= (position - limit);
            position = limit;
        }
        return skip;
    }

    @Override
    public long getPosition() {
        return position - offset;
    }

    /**
     * All or nothing: the whole range must fit before limit, or nothing is copied and an exception
     * is thrown.
     */
    @Override
    public void write(byte[] source, int off, int len) {
        if (readOnly)
            throw sneakyThrow(new IOException("Stream is readonly"));

        if (limit < position + len)
            throw sneakyThrow(new IOException("Stream is semi-readonly, only its existing data can be modified" +
                    " by write operation but currently there is no enough data space"));
        System.arraycopy(source, off, data, position, len);
        position += len;
    }

    @Override
    public OutputStream asOutputStream() {
        throw new UnsupportedOperationException("The stream is readonly.");
    }

    /**
     * The copy starts at offset with its mark there, shares data, and keeps the same writability
     * because !readOnly is passed as writable.
     */
    @Override
    public SeekableSource duplicate() {
        return new ByteArrayStream(data, offset, limit - offset, !readOnly);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
