package app.shape;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The General number format, with the literal text nodes written before and after "General" in the
 * format code. A number takes at most 11 characters: as many decimals as fit, trailing zeros
 * dropped; numbers of 1E11 and more or below 1E-9 are written in scientific form.
 */
public final class PaddedNode extends TextPattern {
    public final AbstractTokenizer prefix;
    public final AbstractTokenizer suffix;

    public PaddedNode(ColorTagParser context, AbstractTokenizer prefix, AbstractTokenizer suffix) {
        super(context);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public final void format(FragmentLifecycleHolder holder, double value, CompactText result) {
        StringBuilder text = new StringBuilder();
        if (this.prefix != null) {
            text.append(this.prefix.createView(holder, 14, Double.valueOf(value)).text());
        }
        StyleHost host = this.context.context;
        String separator = host != null && host.locale != null ? host.locale.symbols.decimalSeparator : ".";
        text.append(generalText(value).replace(".", separator));
        if (this.suffix != null) {
            text.append(this.suffix.createView(holder, 14, Double.valueOf(value)).text());
        }
        StyleChain digits = this.context.getSubStyle();
        result.setText(2, digits == null ? text.toString() : digits.mapDigits(text.toString()));
    }

    /** The General form of value with '.' as the decimal point. */
    public static String generalText(double value) {
        if (value == 0.0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value == 0.0 ? "0" : Double.toString(value);
        }
        double magnitude = Math.abs(value);
        int room = value < 0 ? 10 : 11;
        if (magnitude >= 1E11 || magnitude < 1E-9) {
            // Scientific: up to five decimals in the mantissa and a signed two-digit exponent.
            BigDecimal rounded = new BigDecimal(value).round(new MathContext(6, RoundingMode.HALF_UP));
            int exponent = rounded.precision() - rounded.scale() - 1;
            BigDecimal mantissa = rounded.movePointLeft(exponent).stripTrailingZeros();
            String digits = mantissa.scale() <= 0 ? mantissa.setScale(0).toPlainString() : mantissa.toPlainString();
            return digits + (exponent < 0 ? "E-" : "E+") + (Math.abs(exponent) < 10 ? "0" : "") + Math.abs(exponent);
        }
        int intDigits = magnitude < 1 ? 1 : (int) Math.floor(Math.log10(magnitude)) + 1;
        int decimals = Math.max(0, room - intDigits - 1);
        BigDecimal rounded = new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        if (rounded.scale() < 0) {
            rounded = rounded.setScale(0);
        }
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    /** A format node of kind 0 describes itself by these sections (primary first, else fallback); nothing sets them yet. */
    public SectionSource primary;
    public SectionSource fallback;
}
