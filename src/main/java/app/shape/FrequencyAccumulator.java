package app.shape;

/**
 * GCD's accumulator: the greatest common divisor of the whole parts of the numbers taken. Blanks
 * and FALSE count as 0 and leave it unchanged; a negative number gives #NUM!. Once the divisor is
 * 1, no further number changes it.
 */
public final class FrequencyAccumulator extends CriteriaMatcher {
    public double divisor;

    public FrequencyAccumulator() {
        super(false, true, false);
    }

    private static double gcd(double a, double b) {
        while (b != 0.0) {
            double r = a % b;
            a = b;
            b = r;
        }
        return a;
    }

    @Override
    public final Selectable fromNumber(double number) {
        if (number < 0.0 || number >= 9007199254740992.0)
            return ErrorValue.NUM;
        this.divisor = gcd(this.divisor, Math.floor(number));
        return null;
    }

    /** A run of cells that all hold number: the divisor is the same as for one of them. */
    @Override
    public final Selectable fromNumberAt(double number, int count) {
        return fromNumber(number);
    }

    @Override
    public final Selectable fromIndex(int count) {
        return null;
    }

    @Override
    public final boolean isTrueResult() {
        return this.divisor == 1.0;
    }

    @Override
    public final Selectable blankResult() {
        return null;
    }

    @Override
    public final Selectable newLeaf() {
        return new NumberValue(this.divisor);
    }
}
