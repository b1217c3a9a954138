package numeric;

/** Number helpers of the axis layout. */
public final class Numbers {

    private Numbers() {
    }

    /** The position as a whole pixel, as Rounding.round gives it. */
    public static long normalize(double value) {
        return Rounding.round(value);
    }
}
