package numeric;

/** Arithmetic helpers of the text layout. */
public final class MathOps {

    private MathOps() {
    }

    /** The square root of value to the power exponent plus addend: the diagonal of a box. */
    public static double sqrtPowSum(double value, double exponent, double addend) {
        return Math.sqrt(Math.pow(value, exponent) + addend);
    }
}
