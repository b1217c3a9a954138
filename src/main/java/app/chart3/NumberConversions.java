package app.chart3;

/** Number conversions of boxed values. */
public final class NumberConversions {
    private NumberConversions() {
    }

    /** The int value as a double, e.g. 2 gives 2.0. */
    public static double toDouble(Integer value) {
        return value.doubleValue();
    }
}
