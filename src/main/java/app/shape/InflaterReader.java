/*
 * Reads a zlib-compressed byte-array stream and returns decompressed data in chunks of up to 512
 * bytes per call. The constructor sets up the inflate state and points its input at a 512-byte
 * buffer that starts empty, so the first inflate call reads from the stream. Later calls refill
 * the buffer only once it is used up, and eof stops further reads after the stream returns -1.
 */
package app.shape;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流式解码器，封装zlib inflater
 */
public final class InflaterReader {
    public InflateStream zstream = new InflateStream();
    public int bufferSize = 512;
    public byte[] buffer = new byte[bufferSize];
    public InputStream input;
    public boolean eof = false;

    public InflaterReader(ByteArrayInputStream i) {
        zstream.state = new StreamState();
        zstream.message = null;
        zstream.state.blocks = null;
        zstream.state.depth = 0;
        zstream.state.count = 15;
        zstream.state.blocks = new BlockDecoder(zstream, zstream.state, 32768);

        zstream.message = null;
        if (zstream.state != null) {
            // depth was just set to 0, so mode always starts at 0 here.
            zstream.state.mode = (zstream.state.depth != 0 ? 7 : 0);
            zstream.state.blocks.reset(zstream, null);
        }

        zstream.inputBuffer = buffer;
        zstream.inputOffset = 0;
        zstream.inputAvailable = 0;

        this.input = i;
    }

    public final int inflate(byte[] output) throws IOException {
        int n;
        // The output array must hold at least 512 bytes, because 512 is given as its free space
        // whatever its length.
        zstream.outputBuffer = output;
        zstream.outputOffset = 0;
        zstream.outputAvailable = 512;


        int err = 0;
        while (true) {
            if (zstream.inputAvailable == 0 && !eof) {
                zstream.inputOffset = 0;
                zstream.inputAvailable = input.read(buffer, 0, bufferSize);
                if (zstream.inputAvailable == -1) {
                    //not have bytes to read
                    zstream.inputAvailable = 0;
                    eof = true;
                }
            }
            // 0: no flush
            err = zstream.inflate(0);

            // -5: buffer error, no input left
            if (eof && err == -5) {
                return -1;
            }
            //does not return error information when it is end of stream (0: ok, 1: stream end)
            if (err != 0 && err != 1) {
                throw new IOException(new StringBuilder("in").append("flating: ").append(zstream.message).toString());
            }
            //check end of stream
            if ((eof || err == 1) && zstream.outputAvailable == 512) {
                return -1;
            }
            // nothing written yet, feed more input
            if ((n = 512 - zstream.outputAvailable) == 0 && err == 0) {
                continue;
            }
            // Here n is between 1 and 512: zero output with code 0 loops again, and zero output at
            // end of stream returns -1 above.
            return n;
        }
    }

}
