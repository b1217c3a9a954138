package app.pdf;

import app.io.ByteStream;
import java.util.zip.CRC32;

/**
 * Writes a PNG rendering of a GIF picture together with the GIF itself, as Office stores GIFs in
 * a drawing's picture store: the PNG's chunks are copied, and before its IEND chunk a private
 * "msOG" chunk is added that holds "MSOFFICE9.0" and the original GIF bytes.
 */
public final class PictureWriter {
    private static final byte[] PREFIX = "MSOFFICE9.0".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    public final ByteStream target;
    public final byte[] source;

    public PictureWriter(ByteStream target, byte[] source) {
        this.target = target;
        this.source = source;
    }

    /** Copies the PNG read from png (from its current position) into target with the chunk added. */
    public final void write(ByteStream png) {
        byte[] data = new byte[(int) (png.length() - png.position())];
        png.read(data, 0, data.length);
        // the 8-byte signature, then chunks of length, type, data and CRC
        this.target.write(data, 0, Math.min(8, data.length));
        int pos = 8;
        while (pos + 8 <= data.length) {
            int length = ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
            String type = new String(data, pos + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int end = Math.min(data.length, pos + 12 + length);
            if ("IEND".equals(type)) {
                writeSourceChunk();
            }
            this.target.write(data, pos, end - pos);
            pos = end;
        }
    }

    private void writeSourceChunk() {
        byte[] body = new byte[4 + PREFIX.length + this.source.length];
        body[0] = 'm';
        body[1] = 's';
        body[2] = 'O';
        body[3] = 'G';
        System.arraycopy(PREFIX, 0, body, 4, PREFIX.length);
        System.arraycopy(this.source, 0, body, 4 + PREFIX.length, this.source.length);
        int length = body.length - 4;
        this.target.write(new byte[] {(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length}, 0, 4);
        this.target.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(body, 0, body.length);
        long value = crc.getValue();
        this.target.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value}, 0, 4);
    }
}
