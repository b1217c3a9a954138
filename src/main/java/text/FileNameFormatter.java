package text;

/** Builds names and messages from a text and a number, and cuts the quotes off quoted names. */
public final class FileNameFormatter {
    /** The text followed by the number: ("Sheet", 2) gives "Sheet2". */
    public static String concat(String text, int number) {
        return text + number;
    }

    public static String format(String text, int number) {
        return concat(text, number);
    }

    public static String withNumber(String text, int number) {
        return concat(text, number);
    }

    public static String withSuffix(String text, int number) {
        return concat(text, number);
    }

    /**
     * The part from {@code start} whose length is the text's length plus {@code lengthDelta}:
     * ("'Sheet 1'", -2, 1, 1) gives "Sheet 1".
     */
    public static String slice(String text, int lengthDelta, int start, int unused) {
        return text.substring(start, start + text.length() + lengthDelta);
    }

    public static String clip(String text, int lengthDelta, int start, int unused) {
        return slice(text, lengthDelta, start, unused);
    }

    public static String format(String text, int lengthDelta, int start, int unused) {
        return slice(text, lengthDelta, start, unused);
    }

    public static String truncate(String text, int lengthDelta, int start, int unused) {
        return slice(text, lengthDelta, start, unused);
    }
}
