package androidx.activity;

import java.util.List;

/**
 * The project's own outlined arithmetic and string helpers (R8 merged them under this name; this
 * is not AndroidX code).
 */
public final class m_2 {

    private m_2() {
    }

    /**
     * d less the product of a and b divided by c, e.g. a width less an indent given in points:
     * c(indent, dpi, 72, width).
     */
    public static float c(float a, float b, float c, float d) {
        return d - a * b / c;
    }

    /**
     * The list size plus a, less b: d(list, -1, i) is the mirror index of i, size - 1 - i.
     */
    public static int d(List list, int a, int b) {
        return list.size() + a - b;
    }

    public static String e(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }
}
