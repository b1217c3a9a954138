package app.shape;

import java.util.zip.Deflater;

/**
 * The compressor of a ZStream: zlib's deflate parameters as ZlibOutputStream sets them (format, window and hash
 * sizes, buffers, level, strategy, match tuning). The compressing itself hands on to java.util.zip's Deflater,
 * which keeps its own window, hash chains and Huffman trees; initBlock starts it with level, strategy and format
 * (noHeader != 0: raw deflate without the zlib header and Adler-32 trailer).
 */
public final class DeflateState {
    /** Match tuning of a compression level: zlib's configuration row. */
    public static final class Config {
        public final int goodLength;
        public final int maxLazy;
        public final int niceLength;
        public final int maxChain;

        Config(int goodLength, int maxLazy, int niceLength, int maxChain) {
            this.goodLength = goodLength;
            this.maxLazy = maxLazy;
            this.niceLength = niceLength;
            this.maxChain = maxChain;
        }
    }

    /** A Huffman tree of one alphabet: the block's dynamic tree and the fixed tree of that alphabet. */
    public static final class TreeDesc {
        public short[] dynamicTree;
        public StaticTree staticTree;
    }

    /** Rows for levels 0 to 9 (good length, lazy match, nice length, chain length). */
    public static final Config[] configTable = {
        new Config(0, 0, 0, 0), new Config(4, 4, 8, 4), new Config(4, 5, 16, 8), new Config(4, 6, 32, 32),
        new Config(4, 4, 16, 16), new Config(8, 16, 32, 32), new Config(8, 16, 128, 128),
        new Config(8, 32, 128, 256), new Config(32, 128, 258, 1024), new Config(32, 258, 258, 4096)
    };

    public Deflater deflater;
    public int status;
    public int noHeader;
    public int windowBits;
    public int windowSize;
    public int windowMask;
    public int windowBufferSize;
    public int hashSize;
    public int hashMask;
    public int hashShift;
    public byte[] window;
    public short[] prev;
    public short[] head;
    public int litBufferSize;
    public byte[] pendingBuffer;
    public int pendingBufferSize;
    public int pendingOut;
    public int pending;
    public int distBuffer;
    public int litBuffer;
    public int level;
    public int strategy;
    public int lastFlush;
    public final TreeDesc literalTreeDesc = new TreeDesc();
    public final TreeDesc distanceTreeDesc = new TreeDesc();
    public final TreeDesc bitLengthTreeDesc = new TreeDesc();
    // The Deflater builds the dynamic trees itself; these stay empty.
    public short[] literalTree;
    public short[] distanceTree;
    public short[] bitLengthTree;
    public int bitBuffer;
    public int bitsValid;
    public int lastEobLength;
    public int maxLazyMatch;
    public int goodMatch;
    public int niceMatch;
    public int maxChainLength;
    public int strStart;
    public int blockStart;
    public int lookahead;
    public int matchLength;
    public int prevLength;
    public int matchAvailable;
    public int insertHash;

    /** Starts compressing: a Deflater at this level and strategy (zlib's 0 default, 1 filtered, 2 Huffman only). */
    public void initBlock() {
        if (this.deflater != null) {
            this.deflater.end();
        }
        this.deflater = new Deflater(this.level, this.noHeader != 0);
        this.deflater.setStrategy(this.strategy == 1 ? Deflater.FILTERED
                : this.strategy == 2 ? Deflater.HUFFMAN_ONLY : Deflater.DEFAULT_STRATEGY);
    }
}
