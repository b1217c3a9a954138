/*
 * Presents a sequence of byte-array slices as one seekable stream of fixed length totalLength;
 * slice i is chunkSizes[i] bytes of chunks[i] starting at chunkOffsets[i]. position counts bytes
 * from the start of the whole stream. chunkIndex, currentChunk, chunkPosition and chunkLimit cache
 * the slice that holds that position, as absolute indices into currentChunk. Every read, write,
 * skip, seek and rewind updates both views together and moves into a following non-empty slice
 * when the current one runs out. Writes only overwrite existing bytes, and duplicate shares the
 * arrays but starts its own cursor at the beginning.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ChunkedByteStream
        extends ByteStream {
    /**
     * chunks, chunkOffsets and chunkSizes are parallel arrays indexed by chunk number; both
     * constructors read index 0, so at least one chunk must exist.
     */
    public final byte[][] chunks;
    public final int[] chunkOffsets;
    public final int[] chunkSizes;
    public final boolean readOnly;

    /**
     * Sum of chunkSizes, computed once; the stream never changes length.
     */
    public final long totalLength;

    // [[Instance context
    public long position;
    /**
     * Always chunks[chunkIndex], cached so per-byte access skips the outer array lookup.
     */
    public byte[] currentChunk;
    public int chunkIndex;
    /**
     * Absolute indices into currentChunk. chunkLimit is chunkOffsets[chunkIndex] +
     * chunkSizes[chunkIndex], so the slice is used up when chunkPosition equals chunkLimit.
     */
    public int chunkPosition;
    public int chunkLimit;
    /**
     * Only the chunk cursor is saved by mark; reset recomputes position from it.
     */
    public int markChunkIndex;
    public int markChunkPosition;
    // Instance context]]

    public ChunkedByteStream(final ChunkedByteStream original) {
        // Shares every array with the original; only the cursor is new, placed at the start of
        // chunk 0.
        this.chunks = original.chunks;
        this.chunkOffsets = original.chunkOffsets;
        this.chunkSizes = original.chunkSizes;
        this.readOnly = original.readOnly;

        this.totalLength = original.totalLength;

        // Instance context
        this.position = 0;
        this.markChunkIndex = this.chunkIndex = 0;
        this.markChunkPosition = this.chunkPosition = chunkOffsets[0];
        this.chunkLimit = this.chunkPosition + chunkSizes[chunkIndex];
        this.currentChunk = chunks[chunkIndex];
        // Instance context
    }

    public ChunkedByteStream(byte[][] chunks, int[] chunkOffsets, int[] chunkSizes, boolean writable) {
        this.chunks = chunks;
        this.chunkOffsets = chunkOffsets;
        this.chunkSizes = chunkSizes;
        this.readOnly = !writable;

        // The sizes are summed as an int, so their total must fit in an int before it is widened
        // into totalLength.
        int totalLength = 0;
        for (final int chunk : chunkSizes) {
            totalLength += chunk;
        }
        this.totalLength = totalLength;

        // Instance context
        this.position = 0;
        this.markChunkIndex = this.chunkIndex = 0;
        // The cursor starts at chunk 0 even when that chunk is empty; read and write then advance
        // to the first non-empty slice.
        this.markChunkPosition = this.chunkPosition = chunkOffsets[0];
        this.chunkLimit = this.chunkPosition + this.chunkSizes[chunkIndex];
        this.currentChunk = chunks[chunkIndex];
        // Instance context
    }

    @Override
    public long length() {
        return totalLength;
    }

    @Override
    public void setLength(long newLength) {
        throw new UnsupportedOperationException("The stream is readonly, its length cannot be changed.");
    }

    @Override
    public int available() {
        // Narrowed to int, as InputStream.available returns int.
        return (int) (totalLength - position);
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
        // A Java array cannot hold more than Integer.MAX_VALUE bytes, so larger streams fail here.
        if (totalLength > Integer.MAX_VALUE)
            throw sneakyThrow(new IOException("Length out of bound of array: " + totalLength));

        byte[] res = new byte[(int) totalLength];
        int remaining = res.length;
        // Slices are copied in order, and the else branch copies the last needed bytes and ends
        // the loop. For example, sizes 3 and 2 give remaining 5: the first slice leaves 2, and the
        // second fills the last 2 bytes.
        for (int i = 0, offset = 0; i < chunks.length; i++) {
            if (chunkSizes[i] < remaining) {
                System.arraycopy(chunks[i], chunkOffsets[i], res, offset, chunkSizes[i]);
                offset += chunkSizes[i];
                remaining -= chunkSizes[i];
            } else {
                System.arraycopy(chunks[i], chunkOffsets[i], res, offset, remaining);
                break;
            }
        }

        return res;
    }

    @Override
    public void flush() {
    }

    @Override
    public void writeByte(byte value) {
        if (readOnly)
            throw sneakyThrow(new IOException("Stream is readonly"));

        // Fast path while the current slice still has room.
        if (chunkPosition < chunkLimit) {
            this.position++;
            currentChunk[chunkPosition++] = value;
        } else if (position >= totalLength)
            throw sneakyThrow(new IOException("Stream is semi-readonly, only its existing data can be modified" +
                    " by write operation but current position exceeds the original data length"));
        else {
            // Steps past empty slices to the next non-empty one and writes into its first byte.
            // position was below totalLength, so such a slice remains.
            this.position++;
            while (true) {
                chunkIndex++;
                if ((chunkLimit = chunkSizes[chunkIndex]) > 0) {
                    currentChunk = chunks[chunkIndex];
                    chunkPosition = chunkOffsets[chunkIndex] + 1;
                    chunkLimit = chunkOffsets[chunkIndex] + chunkSizes[chunkIndex];
                    currentChunk[chunkOffsets[chunkIndex]] = value;
                    break;
                } else
                    continue;
            }
        }
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    /**
     * Finds the slice by subtracting sizes from the target. For example, with sizes 4 and 6,
     * seek(7) leaves 3 after the first slice, so the cursor lands at chunkOffsets[1] + 3.
     */
    @Override
    public void seek(long offset) {
        if (offset == position) {
            return;
        } else if (offset >= totalLength) {
            // Any target at or past the end parks the cursor at the end of the last slice.
            position = totalLength;
            currentChunk = chunks[chunkIndex = chunks.length - 1];
            chunkLimit = chunkPosition = chunkOffsets[chunkIndex] + chunkSizes[chunkIndex];
            return;
        }

        position = offset;
        // A target equal to a slice's size stays in that slice, at its end; the next read or write
        // moves on to a later slice.
        if ((chunkLimit = chunkSizes[0]) >= offset) {
            currentChunk = chunks[chunkIndex = 0];
            chunkLimit = chunkSizes[chunkIndex] + chunkOffsets[chunkIndex];
            chunkPosition = chunkOffsets[chunkIndex] + (int) offset;
            return;
        }

        for (offset -= chunkLimit, chunkIndex = 1; ; chunkIndex++) {
            if ((chunkLimit = chunkSizes[chunkIndex]) >= offset) {
                currentChunk = chunks[chunkIndex];
                chunkLimit = chunkSizes[chunkIndex] + chunkOffsets[chunkIndex];
                chunkPosition = chunkOffsets[chunkIndex] + (int) offset;
                return;
            } else {
                offset -= chunkLimit;
            }
        }
    }

    /**
     * readLimit is ignored; all bytes stay in the arrays, so any mark can be returned to.
     */
    @Override
    public synchronized void mark(final int readLimit) {
        markChunkIndex = chunkIndex;
        markChunkPosition = chunkPosition;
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
     * Non-negative counts go to skip. A backward move past the start clamps to 0 and returns
     * -position, so from position 3, rewind(-5) returns -3.
     */
    @Override
    public long rewind(long byteCount) {
        if (byteCount >= 0)
            return skip(byteCount);

        byteCount = -byteCount;

        if (position <= byteCount) {
            byteCount = -position;
            position = 0;
            currentChunk = chunks[chunkIndex = 0];
            chunkPosition = chunkOffsets[chunkIndex];
            chunkLimit = chunkPosition + chunkSizes[chunkIndex];
            return byteCount;
        }

        position -= byteCount;
        // The move stays in the current slice when enough bytes lie before chunkPosition.
        // Otherwise it walks to earlier slices, subtracting sizes. For example, with offsets 0 and
        // sizes 4 and 6, at chunk 1 index 2, rewind(-5) leaves 3, and chunk 0 gives chunkPosition
        // 4 - 3 = 1.
        if (chunkPosition - chunkOffsets[chunkIndex] >= byteCount) {
            chunkPosition -= byteCount;
            byteCount = -byteCount;
        } else {
            long remaining = byteCount - (chunkPosition - chunkOffsets[chunkIndex]);
            while (true) {
                if ((chunkLimit = chunkSizes[--chunkIndex]) >= remaining) {
                    currentChunk = chunks[chunkIndex];
                    chunkLimit += chunkOffsets[chunkIndex];
                    chunkPosition = chunkLimit - (int) remaining;
                    break;
                } else
                    remaining -= chunkLimit;
            }
            byteCount = -byteCount;
        }
        return byteCount;
    }

    @Override
    public int read() {
        if (chunkPosition < chunkLimit) {
            position++;
            return (currentChunk[chunkPosition++] & 0xFF);
        } else if (position >= totalLength) {
            return -1;
        } else {
            // The byte returned from the new slice counts toward position, which is why position
            // is incremented before the search loop.
            position++;
            while (true) {
                chunkIndex++;
                if ((chunkSizes[chunkIndex]) > 0) {
                    currentChunk = chunks[chunkIndex];
                    chunkPosition = chunkOffsets[chunkIndex] + 1;
                    chunkLimit = chunkOffsets[chunkIndex] + chunkSizes[chunkIndex];
                    return currentChunk[chunkOffsets[chunkIndex]] & 0xFF;
                }
            }
        }
    }

    /**
     * The fast path applies when the request fits in the current slice. Otherwise position
     * advances first; past the end, len is cut to the bytes left, and -1 is returned if none
     * remain (3 left and len 8 gives 3). The rest is copied from the tail of the current slice,
     * then from following slices, skipping empty ones.
     */
    @Override
    public int read(final byte[] buffer, int off, int len) {
        if (chunkPosition + len <= chunkLimit) {
            System.arraycopy(currentChunk, chunkPosition, buffer, off, len);
            chunkPosition += len;
            position += len;
            return len;
        } else if ((position += len) > totalLength) {
            len -= position - totalLength;
            position = totalLength;
            if (len < 1)
                return -1;
            if (chunkPosition + len <= chunkLimit) {
                System.arraycopy(currentChunk, chunkPosition, buffer, off, len);
                chunkPosition = chunkLimit;
                return len;
            }
        }

        // chunkLimit briefly holds the count of bytes left in the current slice; the loop reloads
        // it from chunkSizes.
        chunkLimit = chunkLimit - chunkPosition;
        System.arraycopy(currentChunk, chunkPosition, buffer, off, chunkLimit);
        int add = chunkLimit;
        off += add;
        long remaining = len - add;
        while (true) {
            chunkLimit = chunkSizes[++chunkIndex];
            chunkPosition = chunkOffsets[chunkIndex];
            if (chunkLimit >= remaining) {
                currentChunk = chunks[chunkIndex];
                System.arraycopy(currentChunk, chunkPosition, buffer, off, (int) remaining);
                chunkLimit += chunkPosition;
                chunkPosition += remaining;
                break;
            } else if (chunkLimit > 0) {
                System.arraycopy(chunks[chunkIndex], chunkPosition, buffer, off, chunkLimit);
                off += chunkLimit;
                remaining -= chunkLimit;
            }
        }
        return len;
    }

    /**
     * Rebuilds the cursor from the saved chunk and index, then recomputes position as the offset
     * within that slice plus the sizes of all earlier slices.
     */
    @Override
    public synchronized void reset() {
        chunkPosition = markChunkPosition;
        chunkLimit = chunkOffsets[chunkIndex = markChunkIndex] + chunkSizes[chunkIndex];
        currentChunk = chunks[chunkIndex];
        position = chunkPosition - chunkOffsets[chunkIndex];
        for (int i = chunkIndex - 1; i > -1; i--) {
            position += chunkSizes[i];
        }
    }

    /**
     * Handles the same three cases as the buffered read: within the slice, clamped at the end, or
     * walked across later slices. For example, skip(10) with 4 bytes left returns 4 and parks the
     * cursor at the end of the last slice.
     */
    @Override
    public long skip(long byteCount) {
        long skipCount;
        if (chunkPosition + byteCount <= chunkLimit) {
            chunkPosition += (skipCount = byteCount);
            position += skipCount;
            return skipCount;
        } else if ((position += byteCount) >= totalLength) {
            currentChunk = chunks[chunkIndex = chunks.length - 1];
            chunkLimit = chunkPosition = chunkOffsets[chunkIndex] + chunkSizes[chunkIndex];
            skipCount = byteCount - (position - totalLength);
            position = totalLength;
            return skipCount;
        }

        // Bytes still to skip once the rest of the current slice is used up.
        long remaining = byteCount - (chunkLimit - chunkPosition);
        while (true) {
            chunkLimit = chunkSizes[++chunkIndex];
            if (chunkLimit >= remaining) {
                currentChunk = chunks[chunkIndex];
                chunkLimit += (chunkPosition = chunkOffsets[chunkIndex]);
                chunkPosition += remaining;
                return byteCount;
            } else {
                remaining -= chunkLimit;
            }
        }
    }

    @Override
    public long getPosition() {
        return position;
    }

    /**
     * All or nothing: if the bytes don't all fit before totalLength, nothing is written. Otherwise
     * they fill the current slice's tail and then the following non-empty slices.
     */
    @Override
    public void write(final byte[] source, int off, int len) {
        if (readOnly)
            throw sneakyThrow(new IOException("Stream is readonly"));

        if (chunkPosition + len <= chunkLimit) {
            System.arraycopy(source, off, currentChunk, chunkPosition, len);
            chunkPosition += len;
            position += len;
            return;
        } else if (position + len > totalLength) {
            throw sneakyThrow(new IOException("Stream is semi-readonly, only its existing data can be modified" +
                    " by write operation but currently there is no enough data space"));
        } else {
            position += len;
        }

        // Fills whatever is left of the current slice before moving to the next.
        int lengthIncrement = chunkLimit - chunkPosition;
        if (lengthIncrement > 0) {
            chunkLimit = chunkLimit - chunkPosition;
            System.arraycopy(source, off, currentChunk, chunkPosition, chunkLimit);
            off += chunkLimit;
            len -= chunkLimit;
        }
        while (true) {
            chunkLimit = chunkSizes[++chunkIndex];
            chunkPosition = chunkOffsets[chunkIndex];
            if (chunkLimit >= len) {
                currentChunk = chunks[chunkIndex];
                System.arraycopy(source, off, currentChunk, chunkPosition, len);
                chunkLimit += chunkPosition;
                chunkPosition += len;
                break;
            } else if (chunkLimit > 0) {
                System.arraycopy(source, off, chunks[chunkIndex], chunkPosition, chunkLimit);
                off += chunkLimit;
                len -= chunkLimit;
            }
        }
    }

    @Override
    public OutputStream asOutputStream() {
        throw new UnsupportedOperationException("The stream is readonly.");
    }

    @Override
    public SeekableSource duplicate() {
        // The duplicate starts at position 0 with readOnly copied, while reads and writes still
        // reach the same arrays.
        return new ChunkedByteStream(this);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
