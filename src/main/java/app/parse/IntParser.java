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

    /** ChartRenderer.renderPieLabels' name: a point without a value gets an empty label. */
    public static boolean isHidden(app.shape.ShapeNode point) {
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
            texts.add(labelText(page, axis.values.get(i), formatCode));
        }
        return texts;
    }

    /** One label's text: as labelTexts gives it ("" for none). */
    public static String labelText(app.shape.DocumentPage page, Object value, String formatCode) {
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
        return text == null ? "" : text;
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

    /**
     * After the plot box is set: the category and series axes with an automatic label interval
     * show every n-th label, n the fewest slots (the axis edge length over its label count) that
     * hold the widest label (its height on the flipped bar types' category axis, which runs up
     * the side).
     */
    public static void computeLabelWidths(app.shape.DocumentPage chart) {
        app.shape.ZoomView[] axes = {chart.contentLayer, chart.getSidebar()};
        for (app.shape.ZoomView axis : axes) {
            if (axis == null || !axis.autoLabelStep || axis.values.isEmpty()) {
                continue;
            }
            boolean upright = axis == chart.contentLayer && app.columns.ColumnLists.isFlipped(chart.type);
            app.chart.geom.Size2 size = measureTexts(chart.host, axis, labelTexts(axis, null));
            app.chart.geom.FloatPoint[] edge = axisEdge(chart, axis);
            double length = Math.hypot(edge[1].x - edge[0].x, edge[1].y - edge[0].y);
            double slot = length / axis.values.size();
            int need = upright ? size.height : size.width;
            axis.labelInterval = slot <= 0.0 ? 1 : Math.max(1, (int) Math.ceil(need / slot));
        }
    }

    /**
     * The rectangle the labels of a 3-D chart's category axis (contentLayer, along the front edge
     * of the floor) or series axis (sidebar, along its depth edge) take: one box of the largest
     * label at the centre of each shown slot (every labelInterval-th), hung outside the edge
     * (below it; left of it for the flipped bar types' category axis) after the axis' line gap.
     * Empty when the axis has no labels. The count is the caller's (the categories) and doesn't
     * change the measure.
     */
    public static app.chart.geom.IntRect getLabelBounds(app.shape.ZoomView axis, int count, boolean flipped) {
        app.shape.DocumentPage page = axis.owner;
        java.util.ArrayList texts = labelTexts(axis, null);
        if (texts.isEmpty()) {
            return new app.chart.geom.IntRect(0, 0, 0, 0);
        }
        app.chart.geom.Size2 size = measureTexts(page.host, axis, texts);
        app.chart.geom.FloatPoint[] edge = axisEdge(page, axis);
        int gap = axis.getTextStyle().getLineGap();
        int n = texts.size();
        int step = Math.max(1, axis.labelInterval);
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < n; i += step) {
            float t = (i + 0.5F) / n;
            minX = Math.min(minX, edge[0].x + (edge[1].x - edge[0].x) * t);
            maxX = Math.max(maxX, edge[0].x + (edge[1].x - edge[0].x) * t);
            minY = Math.min(minY, edge[0].y + (edge[1].y - edge[0].y) * t);
            maxY = Math.max(maxY, edge[0].y + (edge[1].y - edge[0].y) * t);
        }
        if (flipped && axis == page.contentLayer) {
            return new app.chart.geom.IntRect((int) (minX - gap - size.width), (int) (minY - size.height / 2.0F),
                    size.width, (int) (maxY - minY) + size.height);
        }
        return new app.chart.geom.IntRect((int) (minX - size.width / 2.0F), (int) (maxY + gap),
                (int) (maxX - minX) + size.width, size.height);
    }

    /**
     * The two ends of the floor edge an axis' labels run along: the series axis the depth edge
     * (AxisRenderer.computeRotatedPoints), the category axis the front edge (the first two corners).
     */
    private static app.chart.geom.FloatPoint[] axisEdge(app.shape.DocumentPage page, app.shape.ZoomView axis) {
        if (axis == page.getSidebar()) {
            return chart.render.AxisRenderer.computeRotatedPoints(page);
        }
        app.chart.geom.FloatPoint[] corners = chart.render.AxisRenderer.computeCorners(page);
        return new app.chart.geom.FloatPoint[] {corners[0], corners[1]};
    }
}
