package format;

/**
 * The text of a chart category: its value under the axis' number format code, or under the
 * category's own (source) format code when the axis gives none; a serial date under a date
 * code, in the 1904 system with date1904. A category without a value gives "".
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(String formatCode, Object value, String sourceFormat, boolean date1904) {
        String code = formatCode == null || formatCode.isEmpty() ? sourceFormat : formatCode;
        return LabelFormatter.formatValue(null, value, code, date1904);
    }
}
