package app.shape;

/** Floating-point limits read by the statistical functions (g_2's gamma helpers). */
public final class DoubleConstants {
    /** Machine epsilon, 2^-52: the continued fraction's convergence test and its tiny floor. */
    public static final double epsilon = Math.ulp(1.0);
    /** Ten times half the machine epsilon: the relative tolerance for "the sine is zero" at a pole. */
    public static final double tolerance = 1.1102230246251565E-15;

    private DoubleConstants() {
    }
}
