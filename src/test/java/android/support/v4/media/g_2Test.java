/*
 * Writes a long at offset 1 of a ten-byte array and checks that its lowest byte, 0x08, lands first
 * at index 1 and that the value reads back unchanged.
 */
package android.support.v4.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class g_2Test {

    @Test
    public void writeLongLERoundTripsThroughReadLongLE() {
        byte[] data = new byte[10];
        g_2.writeLongLE(1, 0x0102030405060708L, data);
        assertEquals(0x08, data[1]);
        assertEquals(0x0102030405060708L, g_2.readLongLE(1, data));
    }
}
