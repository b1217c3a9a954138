package app.shape;

/**
 * Two separate shared zero-length long arrays.
 */
public final class LongConstants {
	public static final long[] EMPTY_LONGS_A = new long[0];
	public static final long[] EMPTY_LONGS_B = new long[0];
}
