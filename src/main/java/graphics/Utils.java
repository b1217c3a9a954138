package graphics;

/** Arithmetic steps the shrinker pulled out of the chart renderer. */
public final class Utils {
    private Utils() {
    }

    /**
     * The length of a side from its x difference and the square of its y difference:
     * sqrt(dx^exponent + dySquared), with exponent 2.
     */
    public static double distance(double dx, double exponent, double dySquared) {
        return Math.sqrt(Math.pow(dx, exponent) + dySquared);
    }
}
