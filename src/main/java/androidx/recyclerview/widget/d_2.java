package androidx.recyclerview.widget;

import java.util.List;

/**
 * The project's own outlined arithmetic helpers (R8 merged them under this name; this is not
 * AndroidX code).
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * How far the distance between value and the number at index of the list is off step,
     * relative to scale: 0 when the two labels lie exactly one step apart.
     */
    public static double a(List list, int index, double value, double step, double scale) {
        double neighbour = ((Number) list.get(index)).doubleValue();
        return Math.abs(Math.abs(value - neighbour) - step) / scale;
    }

    /**
     * a divided by b, plus c and d: b(height, 2, top, 0) is the middle of a span, b(width, 2, x,
     * offset) a centred start moved by offset.
     */
    public static float b(float a, float b, float c, float d) {
        return a / b + c + d;
    }
}
