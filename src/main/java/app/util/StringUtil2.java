package app.util;

/** Value and builder text conversions (the engine's second string helper). */
public final class StringUtil2 {
    public static String toText(Object value) {
        return TextUtil.toText(value);
    }

    public static String toText(StringBuilder sb) {
        return sb.toString();
    }

    public static String asString(Object value) {
        return TextUtil.toText(value);
    }

    public static String asString(StringBuilder sb) {
        return sb.toString();
    }

    /** The bytes as text, one two-digit hex number each. */
    public static String asString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String getText(Object value) {
        return TextUtil.toText(value);
    }

    public static String valueToString(Object value) {
        return TextUtil.toText(value);
    }

    public static String valueToString(StringBuilder sb) {
        return sb.toString();
    }

    public static String toKey(Object value) {
        return TextUtil.toText(value);
    }

    public static String format(String value) {
        return value;
    }

    public static String format(StringBuilder sb) {
        return sb.toString();
    }

    public static String build(StringBuilder sb) {
        return sb.toString();
    }

    public static String textOf(StringBuilder sb) {
        return sb.toString();
    }

    public static String encodeGuid(StringBuilder sb) {
        return sb.toString();
    }

    public static int compare(String a, String b, boolean ignoreCase) {
        return StringUtil.compare(a, b, ignoreCase);
    }
}
