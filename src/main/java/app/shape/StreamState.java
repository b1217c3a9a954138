package app.shape;

/**
 * Mutable holder. offsets starts with a single slot.
 */
public final class StreamState {
    public int firstRow;
    public int lastRow;
    public int count;
    public int depth;
    public InflateBlocks owner;
    public long[] offsets = new long[1];
    public long size;

    /** InflaterReader's decoder (set as owner too, which ZStream decodes with). */
    public BlockDecoder blocks;
    /** InflaterReader's start mode: 0 with a zlib header (depth 0), 7 raw. */
    public int mode;
}
