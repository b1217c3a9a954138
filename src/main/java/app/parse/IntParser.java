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

    /**
     * The size of the largest label of a 3-D chart's category or series axis (the texts its values
     * list holds: the series names of the series axis, the categories of the category axis) in its
     * label font; arrangeLayout keeps that much room beside the plot. The count and the rect are
     * the caller's (the number of labels, the plot) and don't change the measure.
     */
    public static app.chart.geom.Size2 measureLabels(app.shape.BaseDrawingContext ctx, app.shape.ZoomView axis,
            app.chart.geom.IntRect rect, int count, boolean flipped, app.shape.Sprite firstSeries) {
        return measureTexts(ctx, axis, labelTexts(axis, null));
    }

    /**
     * The size of the largest value-axis label of a 3-D chart: each tick value in the number
     * format of the first series' values (its first point's format; General when it has none).
     */
    public static app.chart.geom.Size2 measureValueLabels(app.shape.ZoomView axis, app.shape.Sprite firstSeries,
            boolean flipped) {
        return measureTexts(axis.owner.host, axis, labelTexts(axis, valueFormat(firstSeries)));
    }

    /** The number format of a series' values: its first point's (General when none). */
    public static String valueFormat(app.shape.Sprite series) {
        app.shape.SheetObject point = series == null ? null : series.costumes.getSlice(0);
        if (point != null && point.label != null && point.label.length() > 0) {
            return point.label;
        }
        return "General";
    }

    /**
     * The texts of an axis' labels: text values as they are, category entries (Setting) by their
     * value in their own format, numbers in format (General when null).
     */
    public static java.util.ArrayList labelTexts(app.shape.ZoomView axis, String formatCode) {
        java.util.ArrayList texts = new java.util.ArrayList();
        app.shape.DocumentPage page = axis.owner;
        for (int i = 0; i < axis.values.size(); i++) {
            Object value = axis.values.get(i);
            String text;
            if (value instanceof String) {
                text = (String) value;
            } else if (value instanceof app.shape.Setting) {
                app.shape.Setting entry = (app.shape.Setting) value;
                Object v = entry.getValue();
                text = v instanceof String ? (String) v
                        : format.LabelFormatter.formatValue(page.getTheme(), v, entry.getFormat() != null ? entry.getFormat() : "General", page.isLocked());
            } else {
                text = format.LabelFormatter.formatValue(page.getTheme(), value, formatCode != null ? formatCode : "General", page.isLocked());
            }
            texts.add(text == null ? "" : text);
        }
        return texts;
    }

    private static app.chart.geom.Size2 measureTexts(app.shape.BaseDrawingContext ctx, app.shape.ZoomView axis,
            java.util.ArrayList texts) {
        float width = 0.0F;
        float height = 0.0F;
        app.chart.geom.Font font = axis.getTextStyle().getTarget();
        for (int i = 0; i < texts.size(); i++) {
            app.chart.geom.Size3 size = ctx.measureText((String) texts.get(i), font);
            width = Math.max(width, size.width);
            height = Math.max(height, size.height);
        }
        return new app.chart.geom.Size2((int) Math.ceil(width), (int) Math.ceil(height));
    }
}
