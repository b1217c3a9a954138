package bits;

/** Byte-order reversal of 16- and 32-bit values. */
public final class Functions {
    private Functions() {
    }

    public static long reverseBytes32(long value) {
        return Integer.reverseBytes((int) value) & 0xFFFFFFFFL;
    }

    public static int reverseBytes16(int value) {
        return Short.reverseBytes((short) value) & 0xFFFF;
    }
}
