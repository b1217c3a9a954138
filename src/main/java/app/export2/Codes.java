package app.export2;

import app.shape.DateValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Culture-invariant number text for the writers (a point as decimal separator, no grouping), and the
 * hexadecimal names of the compound-file streams and storages. The string tables are only touched by
 * their callers.
 */
public final class Codes {
    public static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
    public static final String[] names = new String[0];
    public static final String[] NAMES = names;
    public static final String[] table = names;
    public static final String[] TABLE = names;
    public static final String[] entries = names;
    private static final ThreadLocal<DecimalFormat> exponent = new ThreadLocalDecimalFormat();

    /** The shortest text that reads back as the same double: 2.5 gives "2.5", 3.0 gives "3". */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        String text = new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
        return text.equals("-0") ? "0" : text;
    }

    /** An object's number in a stream name, as toCode gives it, so that a name written and looked up agree. */
    public static String format(int id) {
        return toCode(id);
    }

    public static String formatDouble(double value) {
        return format(value);
    }

    /** At most the given number of decimals, trailing zeros dropped. */
    public static String formatDouble(double value, int decimals) {
        return format(new BigDecimal(value).setScale(decimals, java.math.RoundingMode.HALF_EVEN).doubleValue());
    }

    public static String formatFloat(float value) {
        return format(Double.parseDouble(Float.toString(value)));
    }

    public static String formatNumber(double value) {
        return format(value);
    }

    public static String encode(double value) {
        return format(value);
    }

    /** Scientific text as formulas write it: 1E+21, 1.5E-22. */
    public static String toExponent(double value) {
        String text = exponent.get().format(value);
        return text.contains("E-") ? text : text.replace("E", "E+");
    }

    public static String formatDate(DateValue date) {
        return String.format(Locale.ROOT, "%04d-%02d-%02dT%02d:%02d:%02dZ", date.getField(0), date.getField(2),
                date.getField(3), date.getHour(), date.getMinute(), date.getSecond());
    }

    /** A pivot cache stream's name: four hex digits. */
    public static String toKey(int id) {
        return String.format(Locale.ROOT, "%04X", id);
    }

    /** An embedded object's storage number: eight hex digits. */
    public static String toHex(int id) {
        return String.format(Locale.ROOT, "%08X", id);
    }

    public static String toCode(int id) {
        return toHex(id);
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }
}
