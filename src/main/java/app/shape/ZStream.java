package app.shape;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The zlib stream ZlibOutputStream drives: the input and output windows, the stream message and checksum, and
 * the compressor (deflateState) or decompressor (inflateState). The compressing and decompressing hand on to
 * java.util.zip's Deflater and Inflater. Results are zlib's: 0 ok, 1 stream end, -2 stream error, -3 data error,
 * -5 no progress possible; flush 4 is zlib's finish, 2 a sync flush, 3 a full flush.
 */
public final class ZStream {
    public byte[] input;
    public int inputIndex;
    public int availableIn;
    public byte[] output;
    public int outputIndex;
    public int availableOut;
    public String message;
    public long adler;
    public java.util.zip.Checksum checksum;
    public DeflateState deflateState;
    public StreamState inflateState;

    public int deflate(int flush) {
        DeflateState state = this.deflateState;
        if (state == null || state.deflater == null || this.output == null || (this.availableIn > 0 && this.input == null)) {
            this.message = "stream error";
            return -2;
        }
        Deflater deflater = state.deflater;
        deflater.setInput(this.input == null ? new byte[0] : this.input, this.inputIndex, this.availableIn);
        if (flush == 4) {
            deflater.finish();
        }
        long read = deflater.getBytesRead();
        int mode = flush == 2 ? Deflater.SYNC_FLUSH : flush == 3 ? Deflater.FULL_FLUSH : Deflater.NO_FLUSH;
        int count = deflater.deflate(this.output, this.outputIndex, this.availableOut, mode);
        consumed(this.availableIn - (int) (deflater.getBytesRead() - read), count);
        this.adler = deflater.getAdler();
        state.status = deflater.finished() ? 666 : 113;
        state.lastFlush = flush;
        return deflater.finished() ? 1 : 0;
    }

    public int inflate(int flush) {
        StreamState state = this.inflateState;
        if (state == null || state.owner == null || this.output == null) {
            this.message = "stream error";
            return -2;
        }
        Inflater inflater = state.owner.inflater;
        if (inflater.needsInput() && this.availableIn > 0) {
            inflater.setInput(this.input, this.inputIndex, this.availableIn);
        }
        try {
            int before = this.availableIn;
            int count = inflater.inflate(this.output, this.outputIndex, this.availableOut);
            consumed(this.availableIn > 0 ? inflater.getRemaining() : 0, count);
            this.adler = inflater.getAdler();
            if (inflater.finished()) {
                return 1;
            }
            // As zlib: -5 only when neither input was taken nor output made.
            return count == 0 && this.availableIn == before ? -5 : 0;
        } catch (DataFormatException e) {
            this.message = e.getMessage();
            return -3;
        }
    }

    // Moves the windows past the input used and the output written.
    private void consumed(int remaining, int written) {
        this.inputIndex += this.availableIn - remaining;
        this.availableIn = remaining;
        this.outputIndex += written;
        this.availableOut -= written;
    }
}
