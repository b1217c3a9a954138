package coding;

/**
 * Stand-in for the shrunk coding library merged into the app: a polynomial over a GF(2^m) field,
 * coefficients lowest power first; degree is the index of the highest non-zero one (-1 for zero).
 */
public class GeneratorPolynomial {
    public final GaloisField field;
    public final int[] coefficients;
    public final int degree;

    public GeneratorPolynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
        int d = coefficients.length - 1;
        while (d >= 0 && coefficients[d] == 0) {
            d--;
        }
        this.degree = d;
    }

    public int getCoefficient(int index) {
        return index < 0 || index > degree ? 0 : coefficients[index];
    }
}
