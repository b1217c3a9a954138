/*
 * Decodes an iWork archive stream in two steps. readAll first pulls the whole stream into memory.
 * decode then walks the chunk headers, and uncompress appends each chunk's Snappy-decoded bytes to
 * one shared output stream. Any malformed header or copy offset stops decoding with
 * IllegalStateException.
 */
package app.chart2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an .iwa archive stream: a run of chunks, each a zero byte, a 3-byte little-endian
 * length and that many bytes of Snappy-compressed data (without Snappy's own framing). The
 * chunks' uncompressed bytes follow each other in the result.
 */
public final class ChunkDecoder {

    public static byte[] decode(InputStream input) {
        byte[] data = readAll(input);
        // The capacity is only a first guess at three times the input; the stream grows past it
        // when needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
        int pos = 0;
        // Trailing bytes too few to hold a header (one to three) are ignored, and empty input
        // gives an empty array.
        while (pos + 4 <= data.length) {
            if (data[pos] != 0) {
                throw new IllegalStateException("Unknown IWA chunk type " + (data[pos] & 0xFF));
            }
            // For example, length bytes 0x10 0x02 0x00 give 0x10 | 0x02 << 8 = 528.
            int length = (data[pos + 1] & 0xFF) | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF) << 16;
            pos += 4;
            // A length that runs past the data is clipped to its end rather than rejected.
            int end = Math.min(data.length, pos + length);
            uncompress(data, pos, end, out);
            pos = end;
        }
        return out.toByteArray();
    }

    /** Snappy raw decompression of data[from, to) onto out. */
    private static void uncompress(byte[] data, int from, int to, ByteArrayOutputStream out) {
        int pos = from;
        // The uncompressed length comes first, as a varint.
        int size = 0;
        // Seven bits per byte, low group first: 0x96 0x01 gives 0x16 | 1 << 7 = 150.
        int shift = 0;
        while (pos < to) {
            int b = data[pos++] & 0xFF;
            size |= (b & 0x7F) << shift;
            shift += 7;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        // Sized by the declared length, so output longer than that throws
        // ArrayIndexOutOfBoundsException.
        byte[] result = new byte[size];
        int n = 0;
        while (pos < to) {
            int tag = data[pos++] & 0xFF;
            int kind = tag & 3;
            if (kind == 0) {
                int length = tag >>> 2;
                // Tag values 60 to 63 mean the length minus one sits in the next 1 to 4
                // little-endian bytes.
                if (length >= 60) {
                    int bytes = length - 59;
                    length = 0;
                    for (int i = 0; i < bytes; i++) {
                        length |= (data[pos++] & 0xFF) << (8 * i);
                    }
                }
                length += 1;
                System.arraycopy(data, pos, result, n, length);
                pos += length;
                n += length;
            } else {
                int length;
                int offset;
                if (kind == 1) {
                    // Tag 0x2D is kind 1 with length 3 + 4 = 7, and its top three bits give 1, so
                    // the offset is 256 plus the next byte.
                    length = ((tag >>> 2) & 7) + 4;
                    offset = ((tag >>> 5) << 8) | (data[pos++] & 0xFF);
                } else if (kind == 2) {
                    length = (tag >>> 2) + 1;
                    offset = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
                    pos += 2;
                } else {
                    length = (tag >>> 2) + 1;
                    offset = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
                    pos += 4;
                }
                // A copy may only reach back into bytes already produced.
                if (offset <= 0 || offset > n) {
                    throw new IllegalStateException("Bad IWA copy offset " + offset);
                }
                // Byte by byte, so a copy may overlap the bytes it produces.
                for (int i = 0; i < length; i++, n++) {
                    // With offset 1 and length 4, the last byte is repeated four times.
                    result[n] = result[n - offset];
                }
            }
        }
        // Only the bytes produced are written, so a chunk that falls short of its declared size
        // adds no trailing zeros.
        out.write(result, 0, n);
    }

    private static byte[] readAll(InputStream input) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reading ends on the first read that returns 0 or -1.
            while ((n = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
