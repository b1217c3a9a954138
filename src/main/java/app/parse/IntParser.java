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

    /**
     * The left, centre and right sections of a header or footer text (Excel's "&L...&C...&R..."
     * codes); a section the text has not is null, and text before any section code is the centre.
     */
    public static String[] splitItems(String text) {
        String[] items = new String[3];
        int section = 1;
        StringBuilder current = new StringBuilder();
        boolean started = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length()) {
                char code = Character.toUpperCase(text.charAt(i + 1));
                int next = code == 'L' ? 0 : code == 'C' ? 1 : code == 'R' ? 2 : -1;
                if (next >= 0) {
                    if (started || current.length() > 0) {
                        items[section] = items[section] == null ? current.toString() : items[section] + current;
                    }
                    current.setLength(0);
                    section = next;
                    started = true;
                    i++;
                    continue;
                }
            }
            current.append(c);
        }
        if (started || current.length() > 0) {
            items[section] = items[section] == null ? current.toString() : items[section] + current;
        }
        return items;
    }

    /** Date-axis units (1 days, 2 months, other years) from the serial date earlier to later (see axis.AxisMath). */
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

    /** The bar and mark layouts' names for countSteps. */
    public static int span(int unit, int later, int earlier, boolean date1904) {
        return countSteps(unit, later, earlier, date1904);
    }

    public static int stepsBetween(int unit, int later, int earlier, boolean date1904) {
        return countSteps(unit, later, earlier, date1904);
    }

    /** The mark layout's name for pickValue: the date moved to the start of its unit. */
    public static int positionOf(int unit, int serial, boolean date1904) {
        return pickValue(unit, serial, date1904);
    }

    /** The column and mark layouts' name for countSteps: whole base units from earlier to later. */
    public static int slotSpan(int unit, int later, int earlier, boolean date1904) {
        return countSteps(unit, later, earlier, date1904);
    }

    public static int distance(int unit, int later, int earlier, boolean date1904) {
        return countSteps(unit, later, earlier, date1904);
    }

    /** The line, up/down and value-group layouts' names for pickValue. */
    public static int mapIndex(int unit, int serial, boolean date1904) {
        return pickValue(unit, serial, date1904);
    }

    public static int toAxisValue(int unit, int serial, boolean date1904) {
        return pickValue(unit, serial, date1904);
    }

    public static int toAxisIndex(int unit, int serial, boolean date1904) {
        return pickValue(unit, serial, date1904);
    }

    /**
     * The date count steps of stepUnit after serial, aligned to unit: the next major step, whose
     * distance from serial sizes one slot of the up/down and range bars.
     */
    public static int stepIndex(int unit, int stepUnit, int count, int serial, boolean date1904) {
        return axis.AxisMath.advance(unit, stepUnit, count, serial, date1904);
    }

    public static int shiftIndex(int unit, int stepUnit, int count, int serial, boolean date1904) {
        return stepIndex(unit, stepUnit, count, serial, date1904);
    }

    /** A copy of values, kept apart from the buffer the caller goes on changing. */
    public static int[] encode(int[] values) {
        return values.clone();
    }

    /** The value boxed, as ExportWriter's kind 6 keeps its two ints in its Object slots. */
    public static Integer parse(int value) {
        return Integer.valueOf(value);
    }

    /** Reverses the characters in place (the first becomes the last). */
    public static void reverse(char[] chars) {
        for (int i = 0, j = chars.length - 1; i < j; i++, j--) {
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
        }
    }

    /** A whole number as written in culture (NameUtil.parseInt; ChartRenderer's exponent parse). */
    public static int parseInt(app.locale.Locale2 culture, String text) {
        return app.chart2.NameUtil.parseInt(culture, text);
    }

    /** A chart point that has no value (SectorShape's walls and QuadShape's faces skip it). */
    public static boolean isNodeEmpty(app.shape.ShapeNode point) {
        return point.empty;
    }

    public static boolean isNotAvailable(app.shape.ShapeNode point) {
        return isNodeEmpty(point);
    }
}
