/*
 * Converts boxed numbers, reads bit fields from a byte array most significant bit first, decodes a
 * packed character encoding built on that reader, and writes little-endian integers and doubles
 * into buffers. decodeString drives BitReader: it unmasks the bytes, skips a header whose bit
 * length is stored in the first byte, then reads run records until the reader runs out of data.
 */
package app.export2;

public final class BinaryUtils {

    /**
     * Both converters throw ClassCastException for a value that is not a Number and
     * NullPointerException for null.
     */
    public static float toFloat(Object val) {
		return ((Number) val).floatValue();
	}
	
	public static int toInt(Object val) {
		return ((Number) val).intValue();
	}
	
    /**
     * remaining counts the unread bits of the current byte, which is held in bits and sits at
     * data[pos].
     */
    public static final class BitReader extends ReaderBase
    {

        public BitReader(byte data[])
        {
            this.data = data;
            length = data.length;
            pos = 0;
            bits = data[0];
            remaining = 8;
        }

        /**
         * Returns count bits as an unsigned value, or -1 when the data ends before the field is
         * complete. At the end, remaining is 0 and pos stays on the last byte. count may not
         * exceed remaining + 16.
         */
        public int readBits(int count)
        {
            int val = 0;
            // Example: with remaining 8 and count 5, remaining drops to 3 and the top five bits of
            // the byte are returned.
            if(remaining > count)
            {
                remaining -= count;
                val = (1 << count) - 1 & bits >> remaining;
            } else
            if(remaining == count)
            {
                val = (1 << count) - 1 & bits;
                pos++;
                if(pos < length)
                {
                    remaining = 8;
                    bits = data[pos] & 0xff;
                } else
                {
                    remaining = 0;
                    pos--;
                }
            } else
            {
                // Example: with remaining 3 and count 5, needed is 2 and the low three bits shift
                // left by 2. The next byte then loads with remaining 6, and its top two bits fill
                // the gap.
                pos++;
                if(pos < length)
                {
                    int needed = count - remaining;
                    val = ((1 << remaining) - 1 & bits) << needed;
                    // The field covers a whole middle byte and then continues into the byte after
                    // it.
                    if(needed > 8)
                    {
                        needed -= 8;
                        val |= (data[pos] & 0xff) << needed;
                        pos++;
                        if(pos >= length)
                        {
                            remaining = 0;
                            pos--;
                            return -1;
                        }
                    } else
                    if(needed == 8)
                    {
                        val |= data[pos] & 0xff;
                        pos++;
                        if(pos < length)
                        {
                            remaining = 8;
                            bits = data[pos] & 0xff;
                        } else
                        {
                            remaining = 0;
                            pos--;
                        }
                        return val;
                    }
                    remaining = 8 - needed;
                    bits = data[pos] & 0xff;
                    val |= (1 << needed) - 1 & bits >> remaining;
                } else
                {
                    remaining = 0;
                    pos--;
                    return -1;
                }
            }
            return val;
        }

        public final byte data[];
        public final int length;
        public int bits;
        public int pos;
        public int remaining;
    }

    public static abstract class ReaderBase
    {

        public ReaderBase()
        {
        }
    }

    public BinaryUtils()
    {
    }

    public static String decodeString(byte data[])
    {
        // Header length in bits, from 8 to 71, counted from the start of data so that it includes
        // the first byte. Example: low six bits of 4 give 12, which are read as 8 and then 4.
        int count = (data[0] & 0x3f) + 8;
        // Unmasks every byte after the first in place, so the caller's array is changed.
        for(int i = 1; i < data.length; i++)
            data[i] ^= 0x55;

        BitReader reader = new BitReader(data);
        int bits;
        for(bits = count; bits > 8; bits -= 8)
            reader.readBits(8);

        if(bits > 0)
            reader.readBits(bits);
        StringBuilder sb = new StringBuilder();
        int key;
        int bitlen;
        for(; reader.remaining > 0;)
        {
            // Run length; 0, or -1 once the data is exhausted, ends decoding.
            bits = reader.readBits(5);
            if(bits <= 0)
                break;
            key = reader.readBits(2);
            // A length of 1 is a single literal 5, 6 or 7 bits wide for key 0 to 2, and 15 bits
            // wide for key 3.
            if(bits == 1)
            {
                int keylen = key != 3 ? key + 5 : 15;
                sb.append((char)reader.readBits(keylen));
            } else
            {
                // Longer runs share a base code and add a per-character offset. Key 3 gives a
                // 15-bit base and an offset width of (n+2)<<1, that is 4, 6, 8 or 10. Other keys
                // give a base width of key+5 and an offset width of n+3, from 3 to 6. Example:
                // base 100 with offsets 0 and 2 appends chars 100 and 102.
                if(key == 3)
                {
                    key = reader.readBits(15);
                    bitlen = reader.readBits(2) + 2 << 1;
                } else
                {
                    int bitlen1 = key + 5;
                    key = reader.readBits(bitlen1);
                    bitlen = reader.readBits(2) + 3;
                }
                for(; bits > 0; bits--)
                    sb.append((char)(key + reader.readBits(bitlen)));

            }
        }

        return sb.toString();
    }

    /**
     * Writes i's four bytes little-endian at offset to offset+3, so buf needs that room.
     */
    public static void writeInt(int offset, int i, byte buf[])
    {
        buf[offset++] = (byte)(255 & i);
        buf[offset++] = (byte)(255 & i >> 8);
        buf[offset++] = (byte)(255 & i >> 16);
        buf[offset++] = (byte)(255 & i >> 24);
    }

    /**
     * Writes the low byte first, then the high byte.
     */
    public static void writeShort(int offset, short s, byte buf[])
    {
        buf[offset++] = (byte)((255L & (long)s) >> 0);
        buf[offset++] = (byte)(((long)s >> 8) & 255L);
    }

    /**
     * Writes the IEEE 754 bit pattern of value as eight little-endian bytes.
     */
    public static void writeDouble(byte buf[], int offset, double value)
    {
        long l = Double.doubleToLongBits(value);
        buf[offset++] = (byte)(int)((255L & l) >> 0);
        buf[offset++] = (byte)(int)((l >> 8) & 255L);
        buf[offset++] = (byte)(int)((l >> 16) & 255L);
        buf[offset++] = (byte)(int)((l >> 24) & 255L);
        buf[offset++] = (byte)(int)((l >> 32) & 255L);
        buf[offset++] = (byte)(int)((l >> 40) & 255L);
        buf[offset++] = (byte)(int)((l >> 48) & 255L);
        buf[offset++] = (byte)(int)((l >> 56) & 255L);
    }
}
