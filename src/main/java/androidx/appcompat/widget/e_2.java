package androidx.appcompat.widget;

/** Small arithmetic helpers that the code calls under this (shrunk) name. */
public final class e_2 {
    private e_2() {
    }

    /** The y of the point at angle on a circle: sin(angle) * radius + centre. */
    public static double a(double angle, double radius, double center) {
        return Math.sin(angle) * radius + center;
    }

    /** The sum of four values. */
    public static int d(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /** The gap between value and the number at index of the list (axis ticks one step apart). */
    public static double b(java.util.List list, int index, double value) {
        return Math.abs(value - ((Number) list.get(index)).doubleValue());
    }
}
