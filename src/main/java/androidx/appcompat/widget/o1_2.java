package androidx.appcompat.widget;

import java.util.List;

/**
 * The project's own outlined arithmetic, list and string helpers (R8 merged them under this name;
 * this is not AndroidX code).
 */
public final class o1_2 {

    private o1_2() {
    }

    /**
     * c less the product of a and b, plus d: with n bars, gap g and overlap o, e(n - 1, g, n, o)
     * is the number of bar widths in a category slot, n - (n - 1) * g + o.
     */
    public static float e(float a, float b, float c, float d) {
        return c - a * b + d;
    }

    /** The number at index of the list, truncated to an int (a category or serial date). */
    public static int f(List list, int index) {
        return ((Number) list.get(index)).intValue();
    }

    /** builder with text from begin on appended: appendFrom("-12", 1, "-0.") gives "-0.12". */
    public static String appendFrom(String text, int begin, StringBuilder builder) {
        builder.append(text.substring(begin));
        return builder.toString();
    }

    /** A builder holding first, then value, then second. */
    public static StringBuilder builderOf(String first, int value, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(value);
        builder.append(second);
        return builder;
    }
}
