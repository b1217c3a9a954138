package app.shape;

import android.support.v4.media.FormulaFunctions;

public final class LongConstants extends FormulaFunctions {
	public static final long[] EMPTY_LONGS_A = new long[0];
	public static final long[] EMPTY_LONGS_B = new long[0];
}
