package androidx.activity.result;

/**
 * Small arithmetic and text helpers that the shrinker pulled out of their callers into one class.
 */
public final class d_2 {
    private d_2() {
    }

    /** value * scale / divisor + offset; with offset 0.5 and a cast to int it rounds. */
    public static double b(double value, double scale, double divisor, double offset) {
        return value * scale / divisor + offset;
    }

    /** (value - origin) * scale + offset. */
    public static int c(int value, int origin, int scale, int offset) {
        return (value - origin) * scale + offset;
    }

    /** A builder that starts with the three pieces, so that callers can append more. */
    public static StringBuilder builderOf(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }
}
