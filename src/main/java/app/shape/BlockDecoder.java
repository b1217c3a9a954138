package app.shape;

/**
 * InflaterReader's decompressor: an InflateBlocks that becomes its stream state's decoder
 * (state.owner, which ZStream.inflate decodes with). java.util.zip's Inflater keeps the window
 * itself, so the window size is not used.
 */
public final class BlockDecoder extends InflateBlocks {
    public BlockDecoder(InflateStream stream, StreamState state, int windowSize) {
        state.owner = this;
    }

    /** Starts a new stream (InflateBlocks.reset). */
    public void reset(InflateStream stream, long[] check) {
        reset((ZStream) null, check);
    }
}
