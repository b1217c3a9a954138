package app.shape;

/**
 * InflaterReader's zlib stream: its input and output windows (buffer, offset, bytes available),
 * the stream message and the decompressor state (state.blocks, a BlockDecoder). inflate runs
 * ZStream's decoding (java.util.zip's Inflater) on these windows; results are zlib's (0 ok,
 * 1 stream end, -2 stream error, -3 data error, -5 no progress possible).
 */
public final class InflateStream {
    public StreamState state;
    public String message;
    public byte[] inputBuffer;
    public int inputOffset;
    public int inputAvailable;
    public byte[] outputBuffer;
    public int outputOffset;
    public int outputAvailable;
    private final ZStream stream = new ZStream();

    public int inflate(int flush) {
        ZStream z = this.stream;
        z.inflateState = this.state;
        z.input = this.inputBuffer;
        z.inputIndex = this.inputOffset;
        z.availableIn = this.inputAvailable;
        z.output = this.outputBuffer;
        z.outputIndex = this.outputOffset;
        z.availableOut = this.outputAvailable;
        int result = z.inflate(flush);
        this.inputOffset = z.inputIndex;
        this.inputAvailable = z.availableIn;
        this.outputOffset = z.outputIndex;
        this.outputAvailable = z.availableOut;
        this.message = z.message;
        return result;
    }
}
