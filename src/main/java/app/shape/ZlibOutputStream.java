/*
 * Compresses bytes written to it and passes the compressed output to a wrapped byte-array stream,
 * using a deflate engine at level 9 with a 32 KB window. The constructor fills in the DeflateState
 * fields directly and sets compressMode, so write and finish take their deflate branches. write
 * feeds the caller's bytes to deflate with flush code 0 and copies each 512-byte output chunk to
 * out. finish repeats deflate with flush code 4 until no input is left and a pass leaves buffer
 * room. close runs finish, then end and out.close; after that zStream and out are null, so any
 * later call fails.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ZlibOutputStream extends OutputStream {
    public ZStream zStream = new ZStream();
    public int bufferSize = 512;
    public byte[] buffer = new byte[this.bufferSize];
    public byte[] singleByte = new byte[1];
    public OutputStream out;
    public boolean compressMode;

    public ZlibOutputStream(ByteArrayOutputStream byteArrayOutputStream) {
        this.out = byteArrayOutputStream;
        this.zStream.deflateState = new DeflateState();
        DeflateState deflateState = this.zStream.deflateState;
        deflateState.noHeader = 0;
        // Window bits 15 give a 32768-byte window and mask 32767; the window array is twice that,
        // 65536, matching windowBufferSize set to windowSize * 2 below.
        deflateState.windowBits = 15;
        deflateState.windowSize = 32768;
        deflateState.windowMask = 32767;
        deflateState.hashSize = 32768;
        deflateState.hashMask = 32767;
        deflateState.hashShift = 5;
        deflateState.window = new byte[65536];
        deflateState.prev = new short[32768];
        deflateState.head = new short[32768];
        deflateState.litBufferSize = 16384;
        deflateState.pendingBuffer = new byte[65536];
        deflateState.pendingBufferSize = 65536;
        deflateState.distBuffer = 8192;
        deflateState.litBuffer = 49152;
        // Level 9 picks row 9 of configTable, which supplies the lazy, good, nice and chain limits
        // copied in below.
        deflateState.level = 9;
        deflateState.strategy = 0;
        this.zStream.message = null;
        deflateState.pendingOut = 0;
        deflateState.pending = 0;
        deflateState.status = 42;
        ZStream stream = this.zStream;
        // The running checksum is seeded from the updateAdler32 call that is given no data.
        stream.adler = OfficeMathUtil.updateAdler32(0L, null, 0, 0);
        deflateState.lastFlush = 0;
        // Each tree descriptor pairs its dynamic tree with the matching static table.
        deflateState.literalTreeDesc.dynamicTree = deflateState.literalTree;
        deflateState.literalTreeDesc.staticTree = StaticTree.literals;
        deflateState.distanceTreeDesc.dynamicTree = deflateState.distanceTree;
        deflateState.distanceTreeDesc.staticTree = StaticTree.distances;
        deflateState.bitLengthTreeDesc.dynamicTree = deflateState.bitLengthTree;
        deflateState.bitLengthTreeDesc.staticTree = StaticTree.bitLengths;
        deflateState.bitBuffer = 0;
        deflateState.bitsValid = 0;
        deflateState.lastEobLength = 8;
        deflateState.initBlock();
        deflateState.windowBufferSize = deflateState.windowSize * 2;
        // The last slot is set first and the loop clears the rest, so all 32768 hash heads start
        // at 0.
        deflateState.head[deflateState.hashSize - 1] = 0;
        for (int i = 0; i < deflateState.hashSize - 1; i++) {
            deflateState.head[i] = 0;
        }
        DeflateState.Config config = DeflateState.configTable[deflateState.level];
        deflateState.maxLazyMatch = config.maxLazy;
        deflateState.goodMatch = config.goodLength;
        deflateState.niceMatch = config.niceLength;
        deflateState.maxChainLength = config.maxChain;
        deflateState.strStart = 0;
        deflateState.blockStart = 0;
        deflateState.lookahead = 0;
        deflateState.matchLength = 2;
        deflateState.prevLength = 2;
        deflateState.matchAvailable = 0;
        deflateState.insertHash = 0;
        this.compressMode = true;
    }

    /**
     * Drops the engine buffers and nulls zStream; a repeat call does nothing because of the null
     * check, but write and finish throw NullPointerException once end has run.
     */
    public final void end() {
        ZStream stream = this.zStream;
        if (stream != null) {
            if (this.compressMode) {
                DeflateState deflateState = stream.deflateState;
                if (deflateState != null) {
                    int i = deflateState.status;
                    // The large buffers are released only for these three status values, but
                    // deflateState is cleared in every case.
                    if (i == 42 || i == 113 || i == 666) {
                        deflateState.pendingBuffer = null;
                        deflateState.head = null;
                        deflateState.prev = null;
                        deflateState.window = null;
                    }
                    stream.deflateState = null;
                }
            } else {
                StreamState streamState = stream.inflateState;
                if (streamState != null) {
                    InflateBlocks blocks = streamState.owner;
                    if (blocks != null) {
                        blocks.reset(stream, null);
                        blocks.window = null;
                        blocks.huffmanTables = null;
                    }
                    streamState.owner = null;
                    stream.inflateState = null;
                }
            }
            stream = this.zStream;
            stream.input = null;
            stream.output = null;
            stream.message = null;
            stream.checksum = null;
            this.zStream = null;
        }
    }

    public final void finish() {
        try {
            int i;
            int count;
            do {
                this.zStream.output = this.buffer;
                this.zStream.outputIndex = 0;
                this.zStream.availableOut = this.bufferSize;
                if (this.compressMode) {
                    // Flush code 4 is used on every pass until the loop ends.
                    i = this.zStream.deflate(4);
                } else {
                    i = this.zStream.inflate(4);
                }
                // Only results 0 and 1 are accepted, and any other result becomes an IOException
                // carrying the engine's message.
                if (i == 1 || i == 0) {
                    count = this.bufferSize - this.zStream.availableOut;
                    if (count > 0) {
                        this.out.write(this.buffer, 0, count);
                    }
                } else {
                    throw new IOException((this.compressMode ? "de" : "in") + "flating: " + this.zStream.message);
                }
            } while (this.zStream.availableIn > 0 || this.zStream.availableOut == 0);
            flush();
        } catch (Throwable th) {
            // rethrow lets a checked IOException escape even though finish declares none.
            throw rethrow(th);
        }
    }

    @Override
    public final void close() {
        try {
            try {
                // An IOException from finish is swallowed and any other exception propagates, but
                // the finally block always runs end and closes out; close therefore works once,
                // and a second call fails on the nulled fields.
                finish();
            } catch (Exception e) {
                // Only I/O failures while finishing are ignored
                if (!(e instanceof IOException)) {
                    throw e;
                }
            } finally {
                end();
                this.out.close();
                this.out = null;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public final void write(int i) throws IOException {
        // Only the low 8 bits of i are kept, and the one-byte array is reused on every call.
        this.singleByte[0] = (byte) i;
        write(this.singleByte, 0, 1);
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        try {
            int result;
            // A zero length writes nothing and leaves the stream untouched.
            if (length != 0) {
                this.zStream.input = bytes;
                this.zStream.inputIndex = offset;
                this.zStream.availableIn = length;
                do {
                    this.zStream.output = this.buffer;
                    this.zStream.outputIndex = 0;
                    this.zStream.availableOut = this.bufferSize;
                    if (this.compressMode) {
                        result = this.zStream.deflate(0);
                    } else {
                        result = this.zStream.inflate(0);
                    }
                    // Any non-zero result from the flush-code-0 call becomes an IOException.
                    if (result != 0) {
                        throw new IOException((this.compressMode ? "de" : "in") + "flating: " + this.zStream.message);
                    }
                    // Whatever the pass produced is written, even when that is zero bytes.
                    this.out.write(this.buffer, 0, this.bufferSize - this.zStream.availableOut);
                    // Returns once all input is consumed and the buffer was not filled; a full
                    // buffer means more output may be waiting, so the loop runs again.
                    if (this.zStream.availableIn <= 0 && this.zStream.availableOut != 0) {
                        return;
                    }
                } while (result != 1);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
