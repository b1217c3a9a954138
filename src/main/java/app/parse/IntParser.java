package app.parse;

import java.util.Arrays;

/**
 * Whole-number parsing and small array helpers. Style codes as the callers give them: a style with the
 * 512 bit reads the text as hexadecimal digits.
 */
public final class IntParser {
    private static final int HEX = 512;

    /** Parses a decimal whole number (surrounding white space allowed). */
    public static int parse(String text) {
        return Integer.parseInt(text.trim());
    }

    public static int parseInt(String text) {
        return parse(text);
    }

    public static int parse(int style, String text) {
        return (style & HEX) != 0 ? (int) Long.parseLong(text.trim(), 16) : parse(text);
    }

    public static int parseNumber(int style, String text) {
        return parse(style, text);
    }

    public static int parseRadix(int style, String text) {
        return parse(style, text);
    }

    public static int parseWithStyle(int style, String text) {
        return parse(style, text);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static byte[] copyBytes(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public static byte[] cloneBytes(byte[] data) {
        return copyBytes(data);
    }

    public static float[] copyFloats(float[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /** Date-axis units (0 days, 1 months, 2 years) from the serial date earlier to later (see axis.AxisMath). */
    public static int countSteps(int unit, int later, int earlier, boolean date1904) {
        return axis.AxisMath.countBetween(unit, later, earlier, date1904);
    }

    /** The serial date moved back to the start of its date-axis unit. */
    public static int pickValue(int unit, int serial, boolean date1904) {
        return axis.AxisMath.align(unit, serial, date1904);
    }

    public static int stepOf(int unit, int serial, boolean date1904) {
        return axis.AxisMath.align(unit, serial, date1904);
    }

    public static int offsetOf(int unit, int serial, boolean date1904) {
        return axis.AxisMath.align(unit, serial, date1904);
    }
}
