package app.shape;

/** Number helpers of the readers: lengths with units, whole numbers from stored values. */
public final class NumberUtil {
    private NumberUtil() {
    }

    /**
     * A length such as "120", "120px", "2in", "5cm", "4mm", "12pt" or "1pc" in points; a plain
     * number and px are pixels at dpi. Unknown units count as pixels; text that is no number
     * gives -1.
     */
    public static double parseLength(int dpi, String value) {
        String text = value.trim().toLowerCase();
        int end = text.length();
        while (end > 0 && Character.isLetter(text.charAt(end - 1))) {
            end--;
        }
        double number;
        try {
            number = Double.parseDouble(text.substring(0, end).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        switch (text.substring(end)) {
            case "pt":
                return number;
            case "pc":
                return number * 12.0;
            case "in":
                return number * 72.0;
            case "cm":
                return number * 72.0 / 2.54;
            case "mm":
                return number * 72.0 / 25.4;
            default:
                return number * 72.0 / dpi;
        }
    }

    /** A stored value as a whole number: numbers are truncated, text is parsed; anything else gives 0. */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Whether a section condition's operand is zero (DecimalPatternParser: a fallback section
     * added after conditions against zero gets operand 0, else 2, as a mark; only its op 6 is
     * compared). The zero test of NumberFormatUtil.isNearZero, which SeriesLayout applies to the
     * same operands.
     */
    public static boolean test(double operand) {
        return NumberFormatUtil.isNearZero(operand);
    }
}
