package app.pdf;

/**
 * Byte order swaps for the big-endian font and image reader (TaggedValue), which reads through a
 * little-endian reader: each value comes back with its bytes reversed.
 */
public final class Endian {
    private Endian() {
    }

    public static short convertInt(short value) {
        return Short.reverseBytes(value);
    }

    public static int convertInt(int value) {
        return Integer.reverseBytes(value);
    }

    public static long convertLong(long value) {
        return Long.reverseBytes(value);
    }
}
