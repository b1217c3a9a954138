package numeric;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The last step of g_2.nearlyEqual: values a few units in the last place apart (same sign, both
 * non-zero) are equal when they agree to 15 significant digits, the precision a sheet shows.
 */
public final class UlpComparison {
    private static final MathContext DIGITS = new MathContext(15);

    private UlpComparison() {
    }

    public static boolean equal(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) {
            return a == b;
        }
        return new BigDecimal(a).round(DIGITS).compareTo(new BigDecimal(b).round(DIGITS)) == 0;
    }
}
