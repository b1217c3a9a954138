package androidx.appcompat.widget;

/** Small arithmetic and text helpers that the code calls under this (shrunk) name. */
public final class e_2 {
    private e_2() {
    }

    /** The y of the point at angle on a circle: sin(angle) * radius + centre. */
    public static double a(double angle, double radius, double center) {
        return Math.sin(angle) * radius + center;
    }

    /** The sum of four values. */
    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /** A formula text step: an operand begins at the end of the output; its position goes on the stack. */
    public static void j(StringBuilder output, java.util.Stack stack) {
        stack.push(Integer.valueOf(output.length()));
    }

    /** The distance between value and the number at index of values (a gap between axis ticks). */
    public static double distanceTo(java.util.List values, int index, double value) {
        return Math.abs(androidx.activity.n_2.z(values.get(index)) - value);
    }

}
