package numeric;

/** Rounding of layout positions. */
public final class Rounding {

    private Rounding() {
    }

    /**
     * The position rounded half up to a whole pixel, so positions that differ only by float drift
     * compare equal: 99.9999 and 100.0001 both give 100.
     */
    public static long round(double value) {
        return Math.round(value);
    }
}
