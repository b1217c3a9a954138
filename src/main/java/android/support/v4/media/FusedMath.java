package android.support.v4.media;

/** Arithmetic steps the beta-distribution functions share. */
public final class FusedMath {
    private FusedMath() {
    }

    /** (a - b) * c + d: an exponent times a logarithm plus an offset, e.g. (alpha - 1) * ln x + ln(1 / B). */
    public static double apply(double a, double b, double c, double d) {
        return (a - b) * c + d;
    }
}
