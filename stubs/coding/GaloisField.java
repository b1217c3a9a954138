package coding;

/**
 * Stand-in for the shrunk coding library merged into the app: the finite field GF(2^degree),
 * its elements the ints below 2^degree, reduced by an irreducible polynomial (bit i is x^i).
 */
public class GaloisField {
    public final int degree;
    public final int polynomial;

    public GaloisField(int degree, int polynomial) {
        this.degree = degree;
        this.polynomial = polynomial;
    }

    /** Carry-less product reduced modulo the field polynomial. */
    public int multiply(int a, int b) {
        int result = 0;
        int top = 1 << degree;
        while (b != 0) {
            if ((b & 1) != 0) {
                result ^= a;
            }
            b >>>= 1;
            a <<= 1;
            if ((a & top) != 0) {
                a ^= polynomial;
            }
        }
        return result;
    }

    /** a^(2^degree - 2), the multiplicative inverse; 0 stays 0. */
    public int inverse(int a) {
        int result = 1;
        int base = a;
        int exponent = (1 << degree) - 2;
        while (exponent > 0) {
            if ((exponent & 1) != 0) {
                result = multiply(result, base);
            }
            base = multiply(base, base);
            exponent >>>= 1;
        }
        return a == 0 ? 0 : result;
    }
}
