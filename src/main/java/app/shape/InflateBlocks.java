package app.shape;

import java.util.zip.Inflater;

/**
 * The decompressor of a ZStream (its StreamState's owner). The decoding hands on to java.util.zip's Inflater, which
 * keeps the window and Huffman tables itself: window and huffmanTables stay empty; reset starts a new stream.
 */
public class InflateBlocks {
    public final Inflater inflater = new Inflater();
    public byte[] window;
    public int[] huffmanTables;

    public void reset(ZStream stream, long[] check) {
        this.inflater.reset();
        if (check != null && check.length > 0) {
            check[0] = this.inflater.getAdler();
        }
    }
}
