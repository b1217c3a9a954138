package app.chart3;

/**
 * A media track's sample output (CommentShape.readBlocks): the caption bytes of a sample are
 * written to it, then the sample's metadata (time, flags, size, offset from the end of the data,
 * and its encryption data, null when clear).
 */
public interface StreamWriter {

    void writeData(int length, Sample data);

    void writeMetadata(long time, int flags, int size, int offset, Object cryptoData);
}
