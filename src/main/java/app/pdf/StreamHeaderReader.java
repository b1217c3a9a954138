/*
 * Handles one chunk whose header is already in header. When bytes 4 to 7 match four fixed values,
 * it skips 11 bytes, reads the rest of the chunk into payload and returns false. Any other chunk
 * is skipped for its chunkLength plus 4 bytes, and true is returned. payload is set to null when a
 * matching chunk is too short or the input ends early.
 */
package app.pdf;

import java.io.ByteArrayOutputStream;

public final class StreamHeaderReader extends HeaderReader {

    public byte[] payload;

    @Override
    public final boolean readHeader() {
        if (this.header[4] == 109 && this.header[5] == 115 && this.header[6] == 79 && this.header[7] == 71) {
            int fieldCount = this.chunkLength();
            byte headerSize = 11;
            // A chunk shorter than the 11 skipped bytes holds no payload; a length of exactly 11
            // yields an empty payload.
            if (fieldCount < headerSize) {
                this.payload = null;
                return false;
            }
            int payloadLength = fieldCount - headerSize;
            long remaining = 11L;

            // A skip that makes no progress ends the loop, and the read below then starts wherever
            // the input stopped.
            while (remaining > 0L) {
                long skipped = this.input.skip(1, remaining);
                if (skipped <= 0L) {
                    break;
                }
                remaining -= skipped;
            }

            // Reads in blocks of at most 8192 bytes; for example, a 20000-byte payload arrives as
            // 8192, 8192 and 3616, or smaller pieces on short reads.
            int bufferSize = Math.min(payloadLength, 8192);
            ByteArrayOutputStream collected = new ByteArrayOutputStream(bufferSize);
            byte[] chunk = new byte[bufferSize];
            int offset = 0;
            while (offset < payloadLength) {
                int bytesRead = this.input.read(chunk, 0, Math.min(chunk.length, payloadLength - offset));
                // If the input ends before payloadLength bytes arrive, the partial data is
                // discarded.
                if (bytesRead <= 0) {
                    this.payload = null;
                    return false;
                }
                collected.write(chunk, 0, bytesRead);
                offset += bytesRead;
            }

            this.payload = collected.toByteArray();
            return false;
        } else {
            long skipBytes = this.chunkLength() + 4;

            while (skipBytes > 0L) {
                long skipped = this.input.skip(1, skipBytes);
                if (skipped <= 0L) {
                    break;
                }
                skipBytes -= skipped;
            }

            return true;
        }
    }
}
