package numeric;

/** Integer arithmetic of the chart helpers. */
public final class IntMath {
    private IntMath() {
    }

    /** The integer quotient, truncated toward zero as Java's division does. */
    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }
}
