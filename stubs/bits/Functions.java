package bits;

/* Stand-in for the ad SDK's byte-order helpers (not served under this name; written from its callers). */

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
