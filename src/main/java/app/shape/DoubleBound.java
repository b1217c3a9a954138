/*
 * Numeric criterion whose bound is a double. A bound near zero is stored as 0.0 and tagged with
 * flag 8, and comparisons against it then go by the sign of the tested value alone. evaluate and
 * accepts send non-numbers to isUpper(). They send numbers through rank or matchesDouble into
 * acceptsComparison, which passes the negative, zero or positive result to the inherited operator
 * test.
 */
package app.shape;

/**
 * Condition that compares numeric values against a double bound.
 */
public class DoubleBound extends ConditionRule {

    public final double value;

    // flag 8 marks a bound that is (near) zero
    public DoubleBound(byte flags, double v) {
        super(flags, NumberFormatUtil.isNearZero(v) ? 8 : 0);
        // Storing 0.0 rather than v keeps the stored number consistent with flag 8, so it agrees
        // with the ZERO that getValue returns.
        this.value = NumberFormatUtil.isNearZero(v) ? 0.0 : v;
    }

    public DoubleBound(byte flags, double v, int extraFlags) {
        super(flags, NumberFormatUtil.isNearZero(v) ? (extraFlags | 8) : extraFlags);
        this.value = NumberFormatUtil.isNearZero(v) ? 0.0 : v;
    }

    public DoubleBound(byte flags, DoubleBound src) {
        super(flags, src);
        this.value = src.value;
    }

    @Override
    public ConditionRule withOperator(byte newFlags) {
        return new DoubleBound(newFlags, this);
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public boolean evaluate(int tag, Object v) {
        double d;
        // Tag 1 carries a Double and tag 6 an Integer; any other tag is treated as a non-number
        // and answered by isUpper().
        if (tag == 1)
            d = ((Double)v).doubleValue();
        else if (tag == 6)
            d = ((Integer)v).intValue();
        else
            return isUpper();
        return matchesDouble(d);
    }

    @Override
    public boolean accepts(Selectable v) {
        if (!v.isNumber()) return isUpper();
        return matches(v);
    }

    @Override
    public final Selectable getValue() {
        return ((flags & 8) != 0) ? NumberValue.ZERO : new NumberValue(value);
    }

    @Override
    public final boolean matches(Selectable v) {
        return acceptsComparison(rank(v));
    }

    @Override
    public final int compare(Selectable a, Selectable b) {
        double da = ((NumberValue)a).value;
        double db = ((NumberValue)b).value;
        // When b counts as zero, a is judged only by its sign, e.g. a = -2.5 gives -1, and a
        // near-zero a gives 0 without reaching compareDoubles.
        if (NumberFormatUtil.isNearZero(db)) {
            if (NumberFormatUtil.isNearZero(da)) return 0;
            if (da > 0) return 1;
            return -1;
        }
        return compareDoubles(da, db);
    }

    @Override
    public final int rank(Selectable v) {
        double d = ((NumberValue)v).value;
        // With flag 8 the bound is zero, so only the sign of d decides; e.g. d = -3 yields -1.
        if ((flags & 8) != 0) {
            if (NumberFormatUtil.isNearZero(d)) return 0;
            if (d > 0) return 1;
            return -1;
        }
        return compareDoubles(d, value);
    }

    public final boolean matchesDouble(double d) {
        int cmp;
        // Unlike rank, which uses isNearZero, this branch tests against Double.MIN_VALUE, so a
        // tiny nonzero d yields 1 or -1 here.
        if ((flags & 8) != 0) {
            // only an exact zero counts as equal here
            cmp = (d < Double.MIN_VALUE && d > -Double.MIN_VALUE) ? 0 : (d > 0 ? 1 : -1);
        } else {
            cmp = compareDoubles(d, value);
        }
        return acceptsComparison(cmp);
    }

    public static int compareDoubles(double a, double b) {
        // Returns 0 when Q holds for the pair; otherwise only 1 or -1, so the result never carries
        // a magnitude.
        if (android.support.v4.media.g_2.Q(a, b)) return 0;
        return a > b ? 1 : -1;
    }

    @Override public final double[] getNumericValues() {
        // Only the operator for which isLower() holds reports its bound; others get null rather
        // than an empty array.
        if (isLower()) return new double[]{value};
        return null;
    }

    @Override public final double[] getExtraNumbers() {
        if (isUpper()) return new double[]{value};
        return null;
    }

    @Override public final boolean isErrorOnly() { return false; }

    @Override public final boolean isNotErrorOnly() { return false; }

    /**
     * The "<>" criterion (isError's operator): a non-number matches it, and its number is the one
     * excluded (getExtraNumbers), as WildcardFilter.getKeys lists the text a "<>" excludes.
     */
    public final boolean isUpper() {
        return isError();
    }

    /** The "=" criterion (isBlank's operator): its number is the one matched (getNumericValues). */
    public final boolean isLower() {
        return isBlank();
    }

    /** Whether a comparison result (negative, zero, positive) satisfies the operator. */
    public final boolean acceptsComparison(int comparison) {
        return matches(comparison);
    }
}
