package app.bytes;

/** Byte-order helpers of the metafile writers. */
public final class AngleMath {

    private AngleMath() {
    }

    /** Writes the low byteCount bytes of value into data at offset, least significant first. */
    public static void writeInt(int value, byte[] data, int offset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            data[offset + i] = (byte) (value >>> (8 * i));
        }
    }
}
