package numeric;

/** Number helpers of the axis layout. */
public final class Numbers {

    /** Whether a cell number is zero (what a sheet that hides zeros leaves blank). */
    public static boolean isZero(double value) {
        return value == 0.0;
    }

    private Numbers() {
    }

    /** The position as a whole pixel, as Rounding.round gives it. */
    public static long normalize(double value) {
        return Rounding.round(value);
    }
}
