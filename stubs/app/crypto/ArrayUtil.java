package app.crypto;

/* Stand-in for the crypto library's array helpers (written from their callers). */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** True when the array itself or any of its rows is null. */
    public static boolean hasNull(byte[][] array) {
        if (array == null) {
            return true;
        }
        for (byte[] row : array) {
            if (row == null) {
                return true;
            }
        }
        return false;
    }

    /** A deep copy: a new outer array with a copy of every row. */
    public static byte[][] cloneArray(byte[][] array) {
        byte[][] copy = new byte[array.length][];
        for (int i = 0; i < array.length; i++) {
            copy[i] = array[i].clone();
        }
        return copy;
    }
}
