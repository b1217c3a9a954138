/*
 * Computes log factorials for binomial coefficients, caching results below 64 in a shared array
 * and computing larger ones directly through logGamma of value + 1.
 */
package app.shape;

public final class Combinatorics
{
    public static double[] logFactorials;

    static
    {
        Math.sqrt(2.0);
        Math.sqrt(Math.PI);
    }

    // Values below 64 are cached after their first computation.
    public static double logFactorial(int value)
    {
        if (value < 0)
        {
            throw new IllegalArgumentException("ArgumentPositive\\r\\nParameter name: \"value");
        }
        if (value <= 1)
        {
            return 0.0;
        }
        if (value >= 64)
        {
            return android.support.v4.media.g_2.logGamma(value + 1.0);
        }
        if (logFactorials == null)
        {
            logFactorials = new double[64];
        }
        double[] cache = logFactorials;
        double result = cache[value];
        if (result == 0.0)
        {
            result = android.support.v4.media.g_2.logGamma(value + 1.0);
            cache[value] = result;
        }
        return result;
    }

    // Binomial coefficient: C(n choose k), with k in [0..n].
    public static double binomial(final int n, final int k) {
        if (k >= 0 && n >= 0 && k <= n) {
            // Works in log space and rounds to the nearest whole number; for n = 5 and k = 2 it
            // takes exp(ln 120 − ln 2 − ln 6), which is about 10, and adds 0.5 before flooring to
            // get 10.
            return Math.floor(Math.exp(logFactorial(n) - logFactorial(k) - logFactorial(n - k)) + 0.5);
        }
        return 0.0;
    }
}
