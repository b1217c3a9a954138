package app.util;

import java.math.BigDecimal;

/** Little-endian byte packing and reading for the engine's records, and a few number-to-text helpers. */
public final class DocUtils {
    private static final String[] FUNCTION_NAMES = { "Sum", "Count", "Average", "Max", "Min", "Product", "Count",
            "StdDev", "StdDevp", "Var", "Varp" };

    public static byte[] shortToBytes(short value) {
        return new byte[] { (byte) value, (byte) (value >> 8) };
    }

    public static byte[] intToBytes(int value) {
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }

    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    public static byte[] doubleToBytes(double value) {
        return longToBytes(Double.doubleToLongBits(value));
    }

    public static short readShortLE(int pos, byte[] data) {
        return (short) ((data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8);
    }

    public static short readShort(int pos, byte[] data) {
        return readShortLE(pos, data);
    }

    public static short getShort(int pos, byte[] data) {
        return readShortLE(pos, data);
    }

    public static int readUnsignedShort(int pos, byte[] data) {
        return readShortLE(pos, data) & 0xffff;
    }

    public static int readUShort(int pos, byte[] data) {
        return readUnsignedShort(pos, data);
    }

    public static int readIntLE(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
    }

    public static int readInt(byte[] data, int pos) {
        return readIntLE(data, pos);
    }

    public static int readIntLEUnsigned(int pos, byte[] data) {
        return readIntLE(data, pos);
    }

    public static long readUnsignedInt(int pos, byte[] data) {
        return readIntLE(data, pos) & 0xffffffffL;
    }

    public static long readLongLE(int pos, byte[] data) {
        return (readIntLE(data, pos) & 0xffffffffL) | (long) readIntLE(data, pos + 4) << 32;
    }

    public static double bytesToDouble(int pos, byte[] data) {
        return Double.longBitsToDouble(readLongLE(pos, data));
    }

    public static double readDouble(int pos, byte[] data) {
        return bytesToDouble(pos, data);
    }

    /** The number as short invariant text: no exponent, no trailing zeros ("3", "0.25"). */
    public static String formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** The name of a data field's summary function (0 = Sum, 1 = Count, ...), as in "Sum of Sales". */
    public static String functionName(int function) {
        return function >= 0 && function < FUNCTION_NAMES.length ? FUNCTION_NAMES[function] : FUNCTION_NAMES[0];
    }

    /** Writes a package relationships part: one Relationship element per PackageRelationship in rels. */
    public static void writeRelationships(app.shape.XmlWriter writer, java.util.ArrayList rels) {
        writer.startDocument(true);
        writer.startElement(null, "Relationships");
        writer.attribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        for (Object item : rels) {
            app.shape.PackageRelationship relation = (app.shape.PackageRelationship) item;
            writer.startElement(null, "Relationship");
            writer.attribute("Id", relation.kind);
            writer.attribute("Type", relation.path);
            writer.attribute("Target", relation.location);
            if (!StringUtil.isEmpty(relation.mode)) {
                writer.attribute("TargetMode", relation.mode);
            }
            writer.endElement();
        }
        writer.endDocument();
    }

    // Text measures of chart labels, through the drawing context's string measure.

    /**
     * The bounding box, rounded up, of text laid out as a block in maxSize and turned by rotation
     * degrees. Unrotated text wraps at the box's width, text at +-90 degrees at its height; other
     * angles measure the text on one line. A direction other than 0 lays the text out vertically.
     */
    public static app.chart.geom.Size2 measureTextBlock(app.shape.BaseDrawingContext ctx, String text, int rotation,
            app.chart.geom.Font font, app.chart.geom.Size3 maxSize, int horizontalAlign, int verticalAlign, int direction,
            boolean rightToLeft) {
        app.chart.geom.DrawOptions options = new app.chart.geom.DrawOptions(app.chart.geom.DrawOptions.defaultFlags()
                | (direction != 0 ? app.chart.geom.DrawOptions.VERTICAL : 0)
                | (rightToLeft ? app.chart.geom.DrawOptions.RIGHT_TO_LEFT : 0));
        options.horizontalAlign = horizontalAlign;
        options.verticalAlign = verticalAlign;
        app.chart.geom.Size3 size;
        if (rotation == 0) {
            size = ctx.measureTextBounds(text, font, maxSize, options);
        } else if (Math.abs(rotation) == 90) {
            app.chart.geom.Size3 turned = ctx.measureTextBounds(text, font, new app.chart.geom.Size3(maxSize.height, maxSize.width), options);
            size = new app.chart.geom.Size3(turned.height, turned.width);
        } else {
            app.chart.geom.Size3 line = ctx.measureText(text, font);
            double angle = Math.toRadians(rotation);
            double cos = Math.abs(Math.cos(angle));
            double sin = Math.abs(Math.sin(angle));
            size = new app.chart.geom.Size3((float) (line.width * cos + line.height * sin), (float) (line.width * sin + line.height * cos));
        }
        return new app.chart.geom.Size2((int) Math.ceil(size.width), (int) Math.ceil(size.height));
    }

    /**
     * Draws text in bounds in colour, placed by the alignments as measureTextBlock lays it out:
     * text at +-90 degrees is turned about the box's centre and laid out across the box's height;
     * a direction other than 0 lays it out vertically; without wrap it stays on its lines.
     */
    public static void drawText(app.shape.BaseDrawingContext ctx, app.chart.geom.Rect2 bounds, String text, int rotation,
            app.chart.geom.Font font, app.shape.Color2 color, int horizontalAlign, int verticalAlign, int direction, boolean wrap) {
        app.chart.geom.DrawOptions options = new app.chart.geom.DrawOptions(app.chart.geom.DrawOptions.defaultFlags()
                | (direction != 0 ? app.chart.geom.DrawOptions.VERTICAL : 0)
                | (wrap ? 0 : app.chart.geom.DrawOptions.NO_WRAP));
        options.horizontalAlign = horizontalAlign;
        options.verticalAlign = verticalAlign;
        app.chart.geom.Paint2 brush = new app.chart.geom.Paint2(color);
        if (Math.abs(rotation) != 90) {
            ctx.drawTextInRect(text, font, brush, bounds, options);
            return;
        }
        ctx.saveState();
        try {
            ctx.translate(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 0);
            ctx.rotate(-rotation, 0);
            ctx.drawTextInRect(text, font, brush, new app.chart.geom.Rect2(-bounds.height / 2, -bounds.width / 2, bounds.height, bounds.width), options);
        } finally {
            ctx.restoreState();
        }
    }

    public static app.chart.geom.Size2 measureText(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size3 maxSize, int horizontalAlign, int verticalAlign, int direction, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, maxSize, horizontalAlign, verticalAlign, direction, rightToLeft);
    }

    /** measureTextBlock for horizontal text. */
    public static app.chart.geom.Size2 measureRotated(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size3 maxSize, int horizontalAlign, int verticalAlign, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, maxSize, horizontalAlign, verticalAlign, 0, rightToLeft);
    }

    public static app.chart.geom.Size2 measureTextDefault(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size3 maxSize, int horizontalAlign, int verticalAlign, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, maxSize, horizontalAlign, verticalAlign, 0, rightToLeft);
    }

    /** measureTextSimple in a box of whole pixels (the category level labels' measure). */
    public static app.chart.geom.Size2 computeTextSize(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size2 maxSize, int direction, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, new app.chart.geom.Size3(maxSize.width, maxSize.height), 1, 1, direction, rightToLeft);
    }

    /** measureTextBlock for horizontal, centred text in a box of whole pixels. */
    public static app.chart.geom.Size2 measureRotatedSimple(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size2 maxSize, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, new app.chart.geom.Size3(maxSize.width, maxSize.height), 1, 1, 0, rightToLeft);
    }

    /** measureTextBlock for horizontal, centred text (the value labels' measure). */
    public static app.chart.geom.Size2 measureText(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size3 maxSize, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, maxSize, 1, 1, 0, rightToLeft);
    }

    /** measureTextBlock for centred text (the axis labels' measure). */
    public static app.chart.geom.Size2 measureTextSimple(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size3 maxSize, int direction, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, maxSize, 1, 1, direction, rightToLeft);
    }

    /** The size of text on one line, rounded up to whole pixels. */
    public static app.chart.geom.Size2 measureCharBox(app.chart.geom.Font font, app.shape.BaseDrawingContext ctx, String text) {
        app.chart.geom.Size3 size = ctx.measureText(text, font);
        return new app.chart.geom.Size2((int) Math.ceil(size.width), (int) Math.ceil(size.height));
    }

    /** The size of text on one line. */
    public static app.chart.geom.Size3 measureCharSize(app.chart.geom.Font font, app.shape.BaseDrawingContext ctx, String text) {
        return ctx.measureText(text, font);
    }

    /**
     * The width of the widest piece of text: of its longest word when byWord is set (the narrowest
     * width the text can wrap to), else of its longest line.
     */
    public static float maxLineWidth(app.chart.geom.Font font, app.shape.BaseDrawingContext ctx, String text, boolean byWord) {
        float widest = 0.0F;
        for (String piece : text.split(byWord ? "\\s+" : "\\r?\\n")) {
            if (piece.length() != 0) {
                widest = Math.max(widest, ctx.measureText(piece, font).width);
            }
        }
        return widest;
    }

    /**
     * A number as written in culture: its grouping separators are dropped and its decimal
     * separator read as a point, so the invariant culture reads "1234.5" and "-1.5E3".
     * Throws NumberFormatException for text that is no number.
     */
    public static double parseDouble(app.locale.Locale2 culture, String text) {
        java.text.DecimalFormatSymbols symbols = java.text.DecimalFormatSymbols.getInstance(culture.locale);
        String s = text.trim();
        if (symbols.getGroupingSeparator() != symbols.getDecimalSeparator()) {
            s = s.replace(String.valueOf(symbols.getGroupingSeparator()), "");
        }
        if (symbols.getDecimalSeparator() != '.') {
            s = s.replace(symbols.getDecimalSeparator(), '.');
        }
        return Double.parseDouble(s);
    }

    /**
     * A date axis label: the date under the format code. The date is already resolved from its
     * serial in the workbook's date system (date1904), so it is formatted as a 1900-system serial.
     */
    public static String formatDateValue(app.shape.StyleHost host, app.shape.DateValue date, String formatCode, boolean date1904) {
        return format.LabelFormatter.formatValue(host, date.toDouble(), formatCode, false);
    }

    /** A value under the format code, a number read as a 1900-system serial date by a date code. */
    public static String formatGeneral(app.shape.StyleHost host, Object value, String formatCode) {
        return format.LabelFormatter.formatValue(host, value, formatCode, false);
    }

    /** A cell alignment code as a text layout placement (0 near, 1 centre, 2 far), as Painters.mapAlignment gives it. */
    public static int toAlignment(int alignment) {
        return app.shape.Painters.mapAlignment(alignment);
    }

    /** measureCharBox under the name the pie data table uses (a sample character's cell). */
    public static app.chart.geom.Size2 measureCharCell(app.chart.geom.Font font, app.shape.BaseDrawingContext ctx, String text) {
        return measureCharBox(font, ctx, text);
    }

    /** measureTextBlock for centred text in a box of whole pixels, laid out in direction (the legend entries' measure). */
    public static app.chart.geom.Size2 measureRotatedText(app.shape.BaseDrawingContext ctx, String text, int rotation, app.chart.geom.Font font,
            app.chart.geom.Size2 maxSize, int direction, boolean rightToLeft) {
        return measureTextBlock(ctx, text, rotation, font, new app.chart.geom.Size3(maxSize.width, maxSize.height), 1, 1, direction, rightToLeft);
    }

    /** measureCharSize under the name the pie data table uses (a text on one line, unwrapped). */
    public static app.chart.geom.Size3 measureText(app.chart.geom.Font font, app.shape.BaseDrawingContext ctx, String text) {
        return measureCharSize(font, ctx, text);
    }

    /** drawText under the legend's name, measureRotatedText's drawing twin; a wrap of 0 keeps the text on its lines. */
    public static void drawRotatedText(app.shape.BaseDrawingContext ctx, app.chart.geom.Rect2 bounds, String text, int rotation,
            app.chart.geom.Font font, app.shape.Color2 color, int horizontalAlign, int verticalAlign, int direction, int wrap) {
        drawText(ctx, bounds, text, rotation, font, color, horizontalAlign, verticalAlign, direction, wrap != 0);
    }

    /**
     * What a label measure carries beyond its characters, which the label sizer adds to each
     * tick's span: one "0" measured twice over less "00" measured once (the text's side padding
     * across, a whole line along). Weaker reading: from the name and the per-tick addition only.
     */
    public static app.chart.geom.Size3 measureDiffSize(app.chart.geom.Font font, app.shape.BaseDrawingContext ctx) {
        app.chart.geom.Size3 one = ctx.measureText("0", font);
        app.chart.geom.Size3 two = ctx.measureText("00", font);
        return new app.chart.geom.Size3(Math.max(0.0F, 2.0F * one.width - two.width), Math.max(0.0F, 2.0F * one.height - two.height));
    }

    /**
     * Draws wrapped text centred in the box (x, y, width, height) that measureTextBlock measured
     * for it, in colour; wrapMode 0 keeps the text on its lines, direction as drawText takes it.
     */
    public static void drawWrappedText(app.shape.BaseDrawingContext ctx, String text, app.chart.geom.Font font,
            app.shape.Color2 color, float x, float y, float width, float height, int wrapMode, int direction) {
        drawText(ctx, new app.chart.geom.Rect2(x, y, width, height), text, 0, font, color, 1, 1, direction, wrapMode != 0);
    }

    /** A number in the General form with the locale's decimal separator (a formula's number-to-text conversion). */
    public static String formatNumber(double value, locale.DateFormatLocale locale) {
        return app.shape.PaddedNode.generalText(value).replace(".", locale.symbols.decimalSeparator);
    }

    /**
     * Stacked text (a frame rotation of 255): each character upright on a line of its own, the
     * lines centred in the box (a zero side is unbounded, as the other text draws take it). Line
     * breaks in the text stay single breaks. The stacked characters stand upright whatever the
     * frame's text direction, so direction does not change the layout.
     */
    public static void drawVerticalText(app.shape.BaseDrawingContext ctx, String text, app.chart.geom.Font font,
            app.shape.Color2 color, float x, float y, float width, float height, int direction) {
        StringBuilder stacked = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                continue;
            }
            if (stacked.length() > 0) {
                stacked.append('\n');
            }
            if (c != '\n') {
                stacked.append(c);
            }
        }
        app.chart.geom.DrawOptions options = new app.chart.geom.DrawOptions(app.chart.geom.DrawOptions.defaultFlags()
                | app.chart.geom.DrawOptions.NO_WRAP);
        options.horizontalAlign = 1;
        options.verticalAlign = 1;
        ctx.drawText(stacked.toString(), font, new app.chart.geom.Paint2(color), x, y,
                width == 0.0F ? Float.POSITIVE_INFINITY : width, height == 0.0F ? Float.POSITIVE_INFINITY : height, options);
    }

    /**
     * Draws text into frame, inset by the left and top padding, in color at the given alpha (0-255).
     * Style 1 draws it bold, 2 underlined; wrapWidth above 0 wraps the lines at that width (at most
     * the box's), 0 keeps the text on one line.
     */
    public static void drawTextBox(app.shape.BaseDrawingContext ctx, app.chart.geom.IntRect frame, String text, int alpha,
            app.chart.geom.Font font, app.shape.Color2 color, int leftPad, int topPad, int style, int wrapWidth) {
        if (text == null || text.length() == 0 || font == null || color == null) {
            return;
        }
        int extra = style == 1 ? app.chart.geom.Font.BOLD : style == 2 ? app.chart.geom.Font.UNDERLINE : 0;
        app.chart.geom.Font drawn = extra == 0 ? font : new app.chart.geom.Font(font.name, font.size, font.style | extra, font.unit);
        app.chart.geom.DrawOptions options = new app.chart.geom.DrawOptions(app.chart.geom.DrawOptions.defaultFlags());
        float width = frame.width - leftPad;
        if (wrapWidth > 0) {
            width = Math.min(width, wrapWidth);
        } else {
            options.flags |= app.chart.geom.DrawOptions.NO_WRAP;
        }
        float height = frame.height - topPad;
        app.chart.geom.Paint2 paint = new app.chart.geom.Paint2(app.shape.Color2.withAlpha(alpha, color));
        ctx.drawText(text, drawn, paint, frame.x + leftPad, frame.y + topPad,
                width <= 0.0F ? Float.POSITIVE_INFINITY : width, height <= 0.0F ? Float.POSITIVE_INFINITY : height, options);
    }

    // Preset cell styles of the pivot-table styler (SubtotalStyler). Border sides as CellStyle2.setBorder
    // takes them: 3 left, 4 right, 5 top, 0 bottom (CellBorders.getSide flags 1, 2, 4, 8); horizontal
    // alignment 1 = center (CellAlignment's codes).
    private static app.shape.CellStyle2 thinSides(app.shape.Workbook3 workbook, int... sides) {
        app.shape.CellStyle2 style = new app.shape.CellStyle2(workbook);
        for (int side : sides) style.setBorder(side, "thin", 2, app.shape.Color2.black().argb, 0.0d);
        return style;
    }
    /** Thin black left and right sides (the caller's "leftRightOnly", applied to the side edges). */
    public static app.shape.CellStyle2 thinBorderStyleFourB(app.shape.Workbook3 workbook) { return thinSides(workbook, 3, 4); }
    /** Thin black borders on all four sides (the outer frame). */
    public static app.shape.CellStyle2 thinBorderStyleFour(app.shape.Workbook3 workbook) { return thinSides(workbook, 3, 4, 5, 0); }
    /** One thin black side: the bottom, under a subtitle row. */
    public static app.shape.CellStyle2 singleThinBorder(app.shape.Workbook3 workbook) { return thinSides(workbook, 0); }
    /** Thin black borders on the sides named by a CellBorders flag mask (1 left, 2 right, 4 top, 8 bottom). */
    public static app.shape.CellStyle2 thinBorderStyleForRule(int sides, app.shape.Workbook3 workbook) {
        app.shape.CellStyle2 style = new app.shape.CellStyle2(workbook);
        style.setBorder(sides, app.shape.Color2.black());
        return style;
    }
    /** A wrapping label style indented by indent, read right to left (reading order 2) on a right-to-left sheet, else left to right (1). */
    public static app.shape.CellStyle2 styleWithWrap(app.shape.Workbook3 workbook, int indent, boolean rightToLeft) {
        app.shape.CellStyle2 style = new app.shape.CellStyle2(workbook);
        style.setWrapText(true);
        style.setIndent(indent);
        style.setReadingOrder(rightToLeft ? 2 : 1);
        return style;
    }
    private static app.shape.CellStyle2 centered(app.shape.Workbook3 workbook, boolean bold, boolean shrink, boolean wrap) {
        app.shape.CellStyle2 style = new app.shape.CellStyle2(workbook);
        style.setAlignment(1);
        if (bold) style.getFont().setBold(true);
        style.setShrinkToFit(shrink);
        style.setWrapText(wrap);
        return style;
    }
    public static app.shape.CellStyle2 centeredStyle(app.shape.Workbook3 workbook) { return centered(workbook, false, false, false); }
    public static app.shape.CellStyle2 wrapCenteredStyle(app.shape.Workbook3 workbook) { return centered(workbook, false, false, true); }
    public static app.shape.CellStyle2 centeredStyleFit(app.shape.Workbook3 workbook) { return centered(workbook, false, true, false); }
    public static app.shape.CellStyle2 centeredStyleFitWrap(app.shape.Workbook3 workbook) { return centered(workbook, false, true, true); }
    public static app.shape.CellStyle2 boldCenteredStyle(app.shape.Workbook3 workbook) { return centered(workbook, true, false, false); }
    public static app.shape.CellStyle2 styledCenterBold(app.shape.Workbook3 workbook) { return centered(workbook, true, false, false); }
    /** Thin black borders on every side (the literal reading of the name). */
    public static app.shape.CellStyle2 thinBorders(app.shape.Workbook3 workbook) { return thinSides(workbook, 3, 4, 5, 0); }
    public static app.shape.CellStyle2 thinBorderStyle(app.shape.Workbook3 workbook) { return thinSides(workbook, 3, 4, 5, 0); }
    /** Bold labels: the header row of the classic pivot look. */
    public static app.shape.CellStyle2 headerStyle(app.shape.Workbook3 workbook) {
        app.shape.CellStyle2 style = new app.shape.CellStyle2(workbook);
        style.getFont().setBold(true);
        return style;
    }
    /** A subtitle row's labels: bold, as the headers. */
    public static app.shape.CellStyle2 subtitleStyle(app.shape.Workbook3 workbook) { return headerStyle(workbook); }
    /** A total line: bold with a thin black top side (the rule above a total). */
    public static app.shape.CellStyle2 createTotalStyle(app.shape.Workbook3 workbook) {
        app.shape.CellStyle2 style = thinSides(workbook, 5);
        style.getFont().setBold(true);
        return style;
    }
    /** The table's edge: thin black sides, of which the left or right edge pass takes its own. */
    public static app.shape.CellStyle2 createEdgeStyle(app.shape.Workbook3 workbook) { return thinSides(workbook, 3, 4, 5, 0); }
    /** Merged item labels: centered across the merged cells. */
    public static app.shape.CellStyle2 mergeStyle(app.shape.Workbook3 workbook) { return centered(workbook, false, false, false); }
}
