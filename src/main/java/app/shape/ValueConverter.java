package app.shape;

/**
 * Codes of the built-in table styles: 1 to 21 TableStyleLight1 to 21, 22 to 49 TableStyleMedium1
 * to 28, 50 to 60 TableStyleDark1 to 11 (30, TableStyleMedium9, is the default). 0 stands for no
 * name and 61 for a name that is none of these (a custom style, kept as its text).
 */
public final class ValueConverter {
    public static final int NONE = 0;
    public static final int CUSTOM = 61;

    private static final int LIGHT_COUNT = 21;
    private static final int MEDIUM_COUNT = 28;
    private static final int DARK_COUNT = 11;

    private ValueConverter() {
    }

    /** The name of a built-in table style code; null for 0 and any code outside 1 to 60. */
    public static String format(int code) {
        if (code < 1) {
            return null;
        }
        if (code <= LIGHT_COUNT) {
            return "TableStyleLight" + code;
        }
        code -= LIGHT_COUNT;
        if (code <= MEDIUM_COUNT) {
            return "TableStyleMedium" + code;
        }
        code -= MEDIUM_COUNT;
        if (code <= DARK_COUNT) {
            return "TableStyleDark" + code;
        }
        return null;
    }

    /** The code of a table style name (case ignored): 0 for no name, 61 for a custom one. */
    public static int parse(String name) {
        if (name == null || name.length() == 0) {
            return NONE;
        }
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        int base;
        int count;
        String prefix;
        if (lower.startsWith("tablestylelight")) {
            prefix = "tablestylelight";
            base = 0;
            count = LIGHT_COUNT;
        } else if (lower.startsWith("tablestylemedium")) {
            prefix = "tablestylemedium";
            base = LIGHT_COUNT;
            count = MEDIUM_COUNT;
        } else if (lower.startsWith("tablestyledark")) {
            prefix = "tablestyledark";
            base = LIGHT_COUNT + MEDIUM_COUNT;
            count = DARK_COUNT;
        } else {
            return CUSTOM;
        }
        String digits = lower.substring(prefix.length());
        if (digits.length() == 0 || digits.length() > 2 || digits.charAt(0) == '0') {
            return CUSTOM;
        }
        int number = 0;
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return CUSTOM;
            }
            number = number * 10 + (c - '0');
        }
        return number <= count ? base + number : CUSTOM;
    }
}
