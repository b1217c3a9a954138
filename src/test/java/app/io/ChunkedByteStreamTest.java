/*
 * Exercises a ChunkedByteStream built from byte chunks and two int arrays. The tests cover reads
 * at the end of the data, mark and reset, and stepping back from the end across a chunk boundary.
 */
package app.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChunkedByteStreamTest {

    @Test
    public void readingAtTheEndKeepsPositionAtTheLength() {
        ChunkedByteStream stream = new ChunkedByteStream(new byte[][]{{1, 2, 3}}, new int[]{0}, new int[]{3}, false);
        byte[] buffer = new byte[3];
        assertEquals(3, stream.read(buffer, 0, 3));
        // A read at the end returns -1 but must leave the position at the length of 3, not past
        // it.
        assertEquals(-1, stream.read(buffer, 0, 3));
        assertEquals(3, stream.getPosition());
        assertEquals(0, stream.available());
    }

    @Test
    public void resetReturnsToTheMarkedPosition() {
        ChunkedByteStream stream = new ChunkedByteStream(new byte[][]{{1, 2, 3}}, new int[]{0}, new int[]{3}, false);
        stream.read();
        // The mark is taken after one byte, so reset returns to position 1, whose byte is 2.
        stream.mark(0);
        stream.read();
        stream.reset();
        assertEquals(1, stream.getPosition());
        assertEquals(2, stream.read());
    }

    @Test
    public void rewindFromTheEndLandsInTheLastChunk() {
        ChunkedByteStream stream = new ChunkedByteStream(new byte[][]{{1, 2}, {3, 4}}, new int[]{0, 0}, new int[]{2, 2}, false);
        stream.seek(4);
        // Position 4 is the end of two 2-byte chunks. Stepping back by one returns -1, yet it
        // leaves position 3 inside the second chunk, whose byte is 4.
        assertEquals(-1, stream.rewind(-1));
        assertEquals(3, stream.getPosition());
        assertEquals(4, stream.read());
    }
}
