/*
 * Holds the stream in a byte array window from offset to end, with a position that callers see
 * relative to offset. Reads copy bytes out up to end. Writes go at the position, grow the array
 * when needed, zero-fill any gap left by seeking past end, and move end forward. The alias methods
 * call a few core ones, so a change to a core method changes every alias.
 */
package app.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The engine's seekable byte stream: an in-memory stream that grows as it is written (the base of
 * ByteArrayStream and ChunkedByteStream, which keep their own storage). Seek origins: 0 begin, 1 current, 2 end.
 */
public class ByteStream extends InputStream implements SeekableSource, ByteSource {
    public byte[] buffer;
    /**
     * offset, end, position and markPosition are absolute indexes into buffer, and end is
     * exclusive.
     */
    public int offset;
    public int end;
    public int position;
    public int markPosition;
    public final boolean writable;

    public ByteStream() {
        this(new byte[256], 0, 0, true);
    }

    public ByteStream(byte[] data, boolean writable) {
        this(data, 0, data.length, writable);
    }

    public ByteStream(byte[] data, int offset, int length, boolean writable) {
        this.buffer = data;
        this.offset = offset;
        this.end = offset + length;
        this.position = offset;
        this.markPosition = offset;
        this.writable = writable;
    }

    public long length() {
        return end - offset;
    }

    public long size() {
        return length();
    }

    public long getLength() {
        return length();
    }

    public void setLength(long newLength) {
        // Growing zero-fills the new tail; shrinking pulls the position back to the new end.
        ensureCapacity(offset + (int) newLength);
        if (offset + newLength > end) {
            Arrays.fill(buffer, end, offset + (int) newLength, (byte) 0);
        }
        end = offset + (int) newLength;
        if (position > end) {
            position = end;
        }
    }

    public void truncate(long newLength) {
        setLength(newLength);
    }

    public long getPosition() {
        return position - offset;
    }

    public long position() {
        return getPosition();
    }

    public void setPosition(long newPosition) {
        seek(newPosition);
    }

    public void seek(long newPosition) {
        // There is no bound check, so the position may pass end; e.g. with length 4, seek(10) then
        // writeByte leaves bytes 4 to 9 zero and the length at 11.
        position = offset + (int) newPosition;
    }

    /** Moves relative to the origin (0 begin, 1 current position, 2 end) and returns the new position. */
    public long seek(int origin, long delta) {
        // For example, origin 2 with delta -1 on a 10-byte stream moves the position to 9.
        long base = origin == 0 ? 0 : origin == 1 ? getPosition() : length();
        seek(base + delta);
        return getPosition();
    }

    public boolean canSeek() {
        return isSeekable();
    }

    public boolean isSeekable() {
        return true;
    }

    public boolean isReadable() {
        return true;
    }

    public boolean isWritable() {
        return writable;
    }

    @Override
    public int available() {
        return Math.max(0, end - position);
    }

    @Override
    public int read() {
        return position < end ? buffer[position++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (position >= end) {
            // Past the end this returns -1 for end of stream, but 0 for a zero-length request, as
            // InputStream requires.
            return len == 0 ? 0 : -1;
        }
        int count = Math.min(len, end - position);
        System.arraycopy(buffer, position, b, off, count);
        position += count;
        return count;
    }

    @Override
    public long skip(long count) {
        // The count is clamped between moving back to the start and moving up to end, and a
        // negative count moves backwards; e.g. at position 5, skip(-8) moves to 0 and returns -5.
        long skipped = Math.max(-(position - offset), Math.min(count, end - position));
        position += (int) skipped;
        return skipped;
    }

    public long rewind(long count) {
        return skip(count);
    }

    @Override
    public void mark(int readLimit) {
        // readLimit is ignored: the whole content stays in memory, so the mark never expires.
        markPosition = position;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void reset() {
        position = markPosition;
    }

    public void writeByte(byte value) {
        checkWritable();
        ensureCapacity(position + 1);
        if (position > end) {
            Arrays.fill(buffer, end, position, (byte) 0);
        }
        buffer[position++] = value;
        if (position > end) {
            end = position;
        }
    }

    public void write(byte value) {
        writeByte(value);
    }

    public void write(byte[] source, int off, int len) {
        checkWritable();
        ensureCapacity(position + len);
        if (position > end) {
            Arrays.fill(buffer, end, position, (byte) 0);
        }
        System.arraycopy(source, off, buffer, position, len);
        position += len;
        if (position > end) {
            end = position;
        }
    }

    public void flush() {
    }

    @Override
    public void close() {
    }

    /** The stream's bytes from its start to its end. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(buffer, offset, end);
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    /** The backing array itself (its used part runs from offset to end). */
    public byte[] array() {
        // Writes into this array change the stream's bytes until the stream grows and replaces it.
        return buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] buffer() {
        return buffer;
    }

    public InputStream asInputStream() {
        return this;
    }

    public InputStream asInputStreamView() {
        return this;
    }

    public OutputStream asOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                writeByte((byte) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                ByteStream.this.write(b, off, len);
            }
        };
    }

    public SeekableSource duplicate() {
        // The new stream shares the array and starts at position 0 with its own position, mark and
        // end; once either stream grows, it gets a new array.
        return new ByteStream(buffer, offset, end - offset, writable);
    }

    private void checkWritable() {
        if (!writable) {
            throw new UnsupportedOperationException("The stream is readonly.");
        }
    }

    private void ensureCapacity(int needed) {
        if (needed > buffer.length) {
            // Growth at least doubles and adds 16, so even an empty array grows, and copyOf keeps
            // any bytes before offset in place.
            buffer = Arrays.copyOf(buffer, Math.max(needed, buffer.length * 2 + 16));
        }
    }

    /** An empty writable stream with room for capacity bytes before it grows. */
    public ByteStream(int capacity) {
        // A capacity of 0 is allowed, because the first write grows the array.
        this(new byte[capacity], 0, 0, true);
    }

    /** A copy of the stream's bytes. */
    public byte[] toArray() {
        return toByteArray();
    }

    /** Writes the whole content to out, whatever the position (as .NET MemoryStream.WriteTo; g_2.cloneStream). */
    public void writeTo(java.io.OutputStream out) {
        byte[] data = toByteArray();
        try {
            out.write(data, 0, data.length);
        } catch (java.io.IOException e) {
            // An IOException from out is rethrown unchecked, since this method declares none.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
