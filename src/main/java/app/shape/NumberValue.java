/*
 * Wraps one final double as a value of type 1. Text output uses Double.toString when the magnitude
 * is at least 1E21 or at most 1E-21, zero included, and NumberFormatUtil's plain form otherwise.
 * truthValue and signum treat any magnitude below Double.MIN_NORMAL as zero.
 */
package app.shape;

import app.util.DocUtils;

public final class NumberValue extends BaseValue {

    public final double value;
    public static final NumberValue ZERO = new NumberValue(0.0);
    public static final NumberValue ONE = new NumberValue(1.0);

    public NumberValue(double v) {
        value = v;
    }

    @Override
    public final Object getObject() {
        return value;
    }

    public final int toInt() {
        return (int) value;
    }

    public final double getValue() {
        return value;
    }

    @Override
    public final int getType() {
        return 1;
    }

    public final String toText() {
        // For example, 0.0 meets the second test and prints as 0.0, while 1234.5 takes the plain
        // form.
        return (Math.abs(value) >= 1E21 || Math.abs(value) <= 1E-21) ? toString() : NumberFormatUtil.toPlainString(value);
    }

    @Override
    public final byte getKind() {
        int i = (int) value;
        // Gives 30 only for whole values from 0 to 65535: 42.0 gives 30, while 42.5, -1 and 70000
        // give 31. A huge value casts to Integer.MAX_VALUE, fails the equality check and also
        // gives 31.
        return (((double) i) != value || i < 0 || i > 65535) ? (byte) 31 : (byte) 30;
    }

    public final boolean isInteger() {
        // Values outside int range fail this test, e.g. 3E9 casts to Integer.MAX_VALUE; NaN casts
        // to 0 and fails too.
        return ((double) ((int) value)) == value;
    }

    @Override
    public final boolean isEqualTo(Selectable other) {
        return other == this || (other.isNumber() && ((NumberValue) other).value == value);
    }

    public final boolean isZero() {
        return value == 0.0;
    }

    @Override
    public final String toString() {
        return Double.toString(value);
    }

    @Override
    public final TextValue evaluate(Traversal env) {
        return new TextValue(DocUtils.formatNumber(value, env.context.settings.format));
    }

    @Override
    public final BoolValue truthValue(Traversal env) {
        // Subnormal values and zero count as FALSE; NaN fails both comparisons and is FALSE as
        // well.
        return (value >= 2.2250738585072014E-308d || value <= -2.2250738585072014E-308d) ? BoolValue.TRUE : BoolValue.FALSE;
    }

    public final int signum() {
        return (value < 2.2250738585072014E-308d && value > -2.2250738585072014E-308d) ? 0 : value > 0.0 ? 1 : -1;
    }

    @Override
    public final int compareTo(Object o) {
        Selectable other = (Selectable) o;
        if (other.isNumber()) {
            return DoubleBound.compareDoubles(value, ((NumberValue) other).value);
        }
        // Non-numbers are ordered by type code against 1, e.g. a type 4 value gives -3, so the
        // number sorts below it.
        return 1 - other.getType();
    }

    @Override
    public final NumberValue copyFor(int n, Traversal env) {
        // The value is final, so the same instance serves as every copy.
        return this;
    }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder builder) {
        double v = value;
        if (builder != null) {
            builder.appendNumber(v, sb);
        } else {
            sb.append((Math.abs(v) >= 1E21 || Math.abs(v) <= 1E-21) ? Double.toString(value) : NumberFormatUtil.toPlainString(value));
        }
    }
}
