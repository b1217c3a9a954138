package app.codec;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import app.chart2.PieChartRenderer;
import app.util.DocUtils;

/**
 * The pictures of the preset texture fills (a PictureFill's type 0 to 23; 24 is a picture of
 * the file's own). The tree holds no texture art, so each preset is a placeholder: a small tile
 * in one colour near the texture's own (papyrus, canvas, denim, woven mat, water droplets, paper
 * bag, fish fossil, sand, green marble, white marble, brown marble, granite, newsprint, recycled
 * paper, parchment, stationery, blue tissue paper, pink tissue paper, purple mesh, bouquet, cork,
 * walnut, medium wood, oak), stored as a PNG picture record (BLIP) as the picture store reads it.
 */
public final class DateFormatter {

    /** The preset textures, one colour (RGB) each. */
    private static final int[] COLORS = {
        0xD8C9A3, 0xCFC6B0, 0x3B5A80, 0xC8B37A, 0x6E8FAE, 0xB08A5A, 0xC9BFA8, 0xD9C69A,
        0x3F6B52, 0xE6E4DF, 0x7A5238, 0x8A8580, 0xD0CEC6, 0xBDB5A4, 0xE9DCB5, 0xEFEBE0,
        0xA9C4E4, 0xF0C6CF, 0x7E5A9B, 0xC76F8A, 0xB2864F, 0x5C3B24, 0x9A6A3C, 0xB8895A,
    };

    /** The number of preset textures. */
    public static final int COUNT = COLORS.length;

    private static final byte[][] CACHE = new byte[COLORS.length][];

    private DateFormatter() {
    }

    /** The picture record (BLIP, PNG) of preset texture type; null for a type that is no preset. */
    public static synchronized byte[] typeBytes(int type) {
        if (type < 0 || type >= COLORS.length) {
            return null;
        }
        if (CACHE[type] == null) {
            byte[] png = tile(COLORS[type], 16);
            byte[] blip = new byte[25 + png.length];
            // record header: instance 0x6E0 (PNG), type 0xF01E, length of what follows
            System.arraycopy(DocUtils.shortToBytes((short) (0x6E0 << 4)), 0, blip, 0, 2);
            System.arraycopy(DocUtils.shortToBytes((short) 0xF01E), 0, blip, 2, 2);
            System.arraycopy(DocUtils.intToBytes(blip.length - 8), 0, blip, 4, 4);
            System.arraycopy(PieChartRenderer.digest(png), 0, blip, 8, 16);
            blip[24] = (byte) 0xFF;
            System.arraycopy(png, 0, blip, 25, png.length);
            CACHE[type] = blip;
        }
        return CACHE[type].clone();
    }

    /** A size x size PNG (8-bit RGB) in one colour. */
    private static byte[] tile(int rgb, int size) {
        byte[] raw = new byte[size * (1 + size * 3)];
        int pos = 0;
        for (int y = 0; y < size; y++) {
            raw[pos++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[pos++] = (byte) (rgb >> 16);
                raw[pos++] = (byte) (rgb >> 8);
                raw[pos++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(0x0D);
        out.write(0x0A);
        out.write(0x1A);
        out.write(0x0A);
        byte[] header = new byte[13];
        putInt(header, 0, size);
        putInt(header, 4, size);
        header[8] = 8; // bit depth
        header[9] = 2; // colour type: RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    /** Big-endian, as PNG stores its numbers. */
    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }
}
