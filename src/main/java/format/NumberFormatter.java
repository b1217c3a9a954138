package format;

/**
 * The text of a chart category: its value under the axis' number format code (a serial date
 * under a date code, in the 1904 system with date1904), or its name when it has no value.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(String formatCode, Object value, String name, boolean date1904) {
        if (value == null) {
            return name == null ? "" : name;
        }
        return LabelFormatter.formatValue(null, value, formatCode, date1904);
    }
}
