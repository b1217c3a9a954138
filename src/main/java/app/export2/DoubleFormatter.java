package app.export2;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Number text for the writers: up to 15 significant digits, no trailing zeros, plain notation
 * from 1E-05 up to 1E+15 and exponent notation (two exponent digits at least) outside it. Other
 * parts add their number-text helpers at the end.
 */
public final class DoubleFormatter {

    public static String format(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (value == 0.0) {
            return "0";
        }
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros();
        double magnitude = Math.abs(value);
        if (magnitude >= 1e-5 && magnitude < 1e15) {
            return rounded.toPlainString();
        }
        String text = rounded.toString();
        if (text.indexOf('E') < 0) {
            text = new BigDecimal(rounded.unscaledValue(), rounded.precision() - 1).toString()
                    + "E" + (rounded.precision() - rounded.scale() - 1);
        }
        int e = text.indexOf('E');
        if (e < 0) {
            return text;
        }
        String mantissa = text.substring(0, e);
        char sign = text.charAt(e + 1);
        String digits = text.substring(e + 2);
        if (digits.length() < 2) {
            digits = "0" + digits;
        }
        return mantissa + "E" + sign + digits;
    }

    public static String formatDouble(Double value) {
        return format(value.doubleValue());
    }

    /**
     * The digits of a value scaled into [1, 10), for formula text: at most 15 significant digits
     * with no trailing zeros, the point after the first digit ("1.2345", "5").
     */
    public static String formatDigits(double value) {
        return new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toPlainString();
    }

    /** Exponent notation for the very large and very small values (1E+21, 2.5E-22); 0 stays "0". */
    public static String formatExponent(double value) {
        // format writes exponent notation for every magnitude at or above 1E+15 or below 1E-05.
        return format(value);
    }

    /** A date format for the pattern in the locale's conventions (DocumentProperty's US date text). */
    public static java.text.DateFormat getDateFormat(locale.DateFormatLocale locale, String pattern) {
        return new java.text.SimpleDateFormat(pattern, locale.locale);
    }
}
