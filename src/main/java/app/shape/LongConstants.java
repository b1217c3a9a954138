package app.shape;

import android.support.v4.media.e_2;

public final class LongConstants extends e_2 {
	public static final long[] EMPTY_LONGS_A = new long[0];
	public static final long[] EMPTY_LONGS_B = new long[0];
}
