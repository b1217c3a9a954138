package ads;

/*
 * Stand-in for the media library's parsable bit array: reads numbers of up to 32 bits from data,
 * most significant bit first.
 */
public final class BitReader {
    public byte[] data;
    public final int byteLimit;
    private int bitPosition;

    public BitReader(byte[] data, int byteLimit) {
        this.data = data;
        this.byteLimit = byteLimit;
    }

    public void setPosition(int bitPosition) {
        if (bitPosition < 0 || bitPosition > byteLimit * 8) {
            throw new IllegalArgumentException("bit position " + bitPosition);
        }
        this.bitPosition = bitPosition;
    }

    public void skipBits(int count) {
        setPosition(bitPosition + count);
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }
}
