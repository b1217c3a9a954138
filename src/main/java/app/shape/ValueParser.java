package app.shape;

/**
 * Parsers of XML attribute values: booleans, and the line-end attributes of DrawingML (len, w,
 * type) as the codes of the drawing layer (sizes 0 small, 1 medium, 2 large; types 0 none,
 * 1 triangle, 2 stealth, 3 diamond, 4 oval, 5 open arrow).
 */
public final class ValueParser {

    private ValueParser() {
    }

    /** "true" or "1" (any case) is true; anything else false. */
    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** A line-end length: sm, med or lg; med when missing or unknown. */
    public static int parseLength(String value) {
        return parseSize(value);
    }

    /** A line-end width: sm, med or lg; med when missing or unknown. */
    public static int parseWidth(String value) {
        return parseSize(value);
    }

    private static int parseSize(String value) {
        if ("sm".equals(value)) {
            return 0;
        }
        if ("lg".equals(value)) {
            return 2;
        }
        return 1;
    }

    /** A line-end type; none when missing or unknown. */
    public static int parseType(String value) {
        if ("triangle".equals(value)) {
            return 1;
        }
        if ("stealth".equals(value)) {
            return 2;
        }
        if ("diamond".equals(value)) {
            return 3;
        }
        if ("oval".equals(value)) {
            return 4;
        }
        if ("arrow".equals(value)) {
            return 5;
        }
        return 0;
    }
}
