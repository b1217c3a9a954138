/*
 * Feeds ImageDecoder.parseHeader hand-built records and checks the fields it derives. One record
 * carries a bounds block with an EMU extent. The other carries a DIB header that follows a key
 * header.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDecoderTest {

    /**
     * Stores value as four bytes at pos, lowest byte first.
     */
    private static void putInt(byte[] data, int pos, int value) {
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >> 8);
        data[pos + 2] = (byte) (value >> 16);
        data[pos + 3] = (byte) (value >> 24);
    }

    /**
     * Builds a zeroed record of the given length whose first two bytes hold instance shifted left
     * by 4, low byte first. For 1346 that is 0x5420, stored as 0x20 then 0x54.
     */
    private static byte[] record(int instance, int length) {
        byte[] raw = new byte[length];
        raw[0] = (byte) (instance << 4);
        raw[1] = (byte) (instance >> 4);
        return raw;
    }

    @Test
    public void parseHeaderReadsPictBoundsBlock() {
        // 8-byte prefix, 16-byte digest, size, bounds, EMU extent, byte count, type, compression
        byte[] raw = record(1346, 70);
        // The extent is 1,828,800 and 914,400 EMUs, which are 2 and 1 inches at 914,400 per inch.
        // Times the 96 passed to parseHeader, they give the expected mode 192 and length 96.
        putInt(raw, 44, 2 * 914400);
        putInt(raw, 48, 914400);
        ImageDecoder decoder = new ImageDecoder();
        decoder.parseHeader(96, raw);
        assertEquals(4, decoder.compression);
        assertEquals(192, decoder.mode);
        assertEquals(96, decoder.length);
    }

    @Test
    public void parseHeaderReadsDibWithKeyHeader() {
        // 8-byte prefix, 16-byte key header, 16-byte digest, marker, then the DIB header
        byte[] raw = record(1961, 41 + 40);
        // Offset 41 is 8 + 16 + 16 + 1, past the prefix, key header, digest and marker. The three
        // ints there are the DIB header size 40, then width 30 and height 20, which come back as
        // mode and length.
        putInt(raw, 41, 40);
        putInt(raw, 45, 30);
        putInt(raw, 49, 20);
        ImageDecoder decoder = new ImageDecoder();
        decoder.parseHeader(96, raw);
        assertEquals(7, decoder.compression);
        assertNotNull(decoder.pixelData.header);
        assertEquals(30, decoder.mode);
        assertEquals(20, decoder.length);
    }
}
