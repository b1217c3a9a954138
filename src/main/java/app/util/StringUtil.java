package app.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** String, flag and value-type helpers shared by the whole engine. */
public final class StringUtil {
    /** The text widened to width characters with leading zeros (hex bytes: "a" gives "0a"). */
    public static String padLeft(String s, int width) {
        StringBuilder sb = new StringBuilder(width);
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /** The characters a plain trim removes. */
    public static final char[] DEFAULT_TRIM = { ' ', '\t', '\n', '\r', '\f', '\u000b', '\u00a0' };

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyText(String s) {
        return isEmpty(s);
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean equalStrings(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean safeEquals(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean sameString(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean equalsLoose(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isSame(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Orders two strings (null first), ignoring case when asked. */
    public static int compare(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    public static int compareIgnoreCase(String a, String b, boolean ignoreCase) {
        return compare(a, b, ignoreCase);
    }

    /** Replaces every occurrence of the plain text {@code from}. */
    public static String replace(String s, String from, String to) {
        if (s == null || isEmpty(from)) {
            return s;
        }
        return s.replace(from, to == null ? "" : to);
    }

    public static String replaceAll(String s, String from, String to) {
        return replace(s, from, to);
    }

    /** Puts the value in place of the "{name}" placeholder. */
    public static String replacePlaceholder(String s, String name, String value) {
        return replace(s, "{" + name + "}", value);
    }

    /** Fills "{0}" with the argument. */
    public static String format(String pattern, Object arg) {
        return replace(pattern, "{0}", String.valueOf(arg));
    }

    public static String dropFirst(String s) {
        return s.substring(1);
    }

    public static String trim(String s) {
        return trim(s, DEFAULT_TRIM);
    }

    /** Removes the character from both ends. */
    public static String trim(char c, String s) {
        return trim(s, new char[] { c });
    }

    public static String wrapWith(char c, String s) {
        return trim(c, s);
    }

    public static String normalize(char c, String s) {
        return trim(c, s);
    }

    public static String trimLeading(String s) {
        int start = 0;
        while (start < s.length() && contains(DEFAULT_TRIM, s.charAt(start))) {
            start++;
        }
        return s.substring(start);
    }

    public static String trimTrailing(String s) {
        int end = s.length();
        while (end > 0 && contains(DEFAULT_TRIM, s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    public static String stripTrailing(char c, String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }

    public static String stripPrefix(char c, String s) {
        int start = 0;
        while (start < s.length() && s.charAt(start) == c) {
            start++;
        }
        return s.substring(start);
    }

    public static String prefix(char c, String s) {
        return stripPrefix(c, s);
    }

    private static String trim(String s, char[] chars) {
        int start = 0;
        int end = s.length();
        while (start < end && contains(chars, s.charAt(start))) {
            start++;
        }
        while (end > start && contains(chars, s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    private static boolean contains(char[] chars, char c) {
        for (char x : chars) {
            if (x == c) {
                return true;
            }
        }
        return false;
    }

    public static int indexOfAny(String s, char[] chars) {
        for (int i = 0; i < s.length(); i++) {
            if (contains(chars, s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Splits at each separator (white space when none is given), keeping empty parts. */
    public static String[] split(String s, char[] separators) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (separators.length == 0 ? Character.isWhitespace(c) : contains(separators, c)) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] split(char separator, String s) {
        return split(s, new char[] { separator });
    }

    public static String[] splitByChars(String s, char[] separators) {
        return split(s, separators);
    }

    /** The text with the given characters taken off both ends (HtmlTagParser trims a cell text's tabs). */
    public static String splitOn(String s, char[] chars) {
        return trim(s, chars);
    }

    public static String[] splitOn(char separator, String s) {
        return split(separator, s);
    }

    public static String[] splitByComma(char separator, String s) {
        return split(separator, s);
    }

    public static String toText(StringBuilder sb) {
        return sb.toString();
    }

    public static String builderToString(StringBuilder sb) {
        return sb.toString();
    }

    /** True when every bit of the mask is set. */
    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) == mask;
    }

    public static boolean testFlags(int flags, int mask) {
        return hasFlag(flags, mask);
    }

    public static int toFlags(int a, int b) {
        return a | b;
    }

    public static int mergeFlags(int a, int b) {
        return a | b;
    }

    /**
     * The kind of a value's class, numbered as the engine's switches expect: 3 boolean, 4 char, 5 byte, 7 short,
     * 9 int, 11 long, 13 float, 14 double, 15 decimal, 16 date, 18 string, 1 anything else.
     */
    public static int typeCode(Class<?> type) {
        if (type == null) {
            return 0;
        }
        if (type == Boolean.class) {
            return 3;
        }
        if (type == Character.class) {
            return 4;
        }
        if (type == Byte.class) {
            return 5;
        }
        if (type == Short.class) {
            return 7;
        }
        if (type == Integer.class) {
            return 9;
        }
        if (type == Long.class) {
            return 11;
        }
        if (type == Float.class) {
            return 13;
        }
        if (type == Double.class) {
            return 14;
        }
        if (type == java.math.BigDecimal.class) {
            return 15;
        }
        if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type)
                || "app.shape.DateValue".equals(type.getName())) {
            return 16;
        }
        if (type == String.class) {
            return 18;
        }
        return 1;
    }

    public static int typeIndex(Class<?> type) {
        return typeCode(type);
    }

    public static int typeIdOf(Class<?> type) {
        return typeCode(type);
    }

    public static int typeCodeOf(Class<?> type) {
        return typeCode(type);
    }

    public static int getTypeCode(Class<?> type) {
        return typeCode(type);
    }

    // ---- merging a table-style element into a cell's style (the pivot styler's passes) ----
    // The int a pass keeps per cell holds, per border side, the key (priority) of the element that
    // drew it: one byte each for left (1), right (2), top (4) and bottom (8). The merge itself is
    // the style's own (StyleMerge, which the cell style implements); flags are its EdgeFlags.

    /** The key of the element that drew the given side (1 left, 2 right, 4 top, 8 bottom). */
    public static int edgeWidth(int sideKeys, int side) {
        return sideKeys >>> (side == 1 ? 0 : side == 2 ? 8 : side == 4 ? 16 : 24) & 0xff;
    }

    public static int borderWidth(int sideKeys, int side) {
        return edgeWidth(sideKeys, side);
    }

    public static int borderWeight(int sideKeys, int side) {
        return edgeWidth(sideKeys, side);
    }

    public static int mergeStyle(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int applyStyle(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int merge(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int applyEdges(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int resolveStyle(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int applyStyleIndex(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int applyFilter(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, false);
    }

    public static int applyBorder(StyleMerge cell, StyleMerge element, Object flags, int key, int sideKeys) {
        return cell.mergeStyle(element, flags, key, sideKeys, true);
    }

    /** count copies of c (none for a count of 0 or less). */
    public static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** s without the given characters at its start and end. */
    public static String trimChars(String s, char[] chars) {
        int start = 0;
        int end = s.length();
        while (start < end && new String(chars).indexOf(s.charAt(start)) != -1) {
            start++;
        }
        while (end > start && new String(chars).indexOf(s.charAt(end - 1)) != -1) {
            end--;
        }
        return s.substring(start, end);
    }

    /** safeEquals under the name the style list uses. */
    public static boolean equalsSafe(String a, String b) {
        return safeEquals(a, b);
    }

    /** The text with plain line breaks: "\r\n" and a lone "\r" become "\n". */
    public static String sanitize(String s) {
        return s.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** Whether text can go between double quotes as it is: it holds no double quote. */
    public static boolean isSafe(String text) {
        return text.indexOf('"') < 0;
    }

    /** An SVG element with display="none" or visibility="hidden" (or "collapse") draws nothing: its node is disabled. */
    public static void applyAttributes(app.pdf.DrawingNode node, app.shape.SvgElement element) {
        Object display = element.attributes.get("display");
        Object visibility = element.attributes.get("visibility");
        node.enabled = !"none".equals(display) && !"hidden".equals(visibility) && !"collapse".equals(visibility);
    }

    /** Whether two strings are equal, case counting; null equals only null (areEqual under the name DocumentExporter and NodeCollector use). */
    public static boolean equals(String a, String b) {
        return areEqual(a, b);
    }

    /** An ODF link target (xlink:href) as a path: its %-escapes decoded; left as is when not well-formed. */
    public static String normalize(String href) {
        if (href == null) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return href;
        }
    }

    /** Sheet distance in points from (startColumn, startOffset px) to (endColumn, endOffset px): a note box's growth (ShapeBounds.computeRectWithOffset). */
    public static float measureWidth(app.shape.Worksheet4 sheet, int startColumn, int startOffset, int endColumn, int endOffset) {
        int pixels = endOffset - startOffset;
        for (int c = startColumn; c < endColumn; c++) {
            pixels += sheet.getColumnWidthPixels(c);
        }
        return pixels * 72.0F / 96.0F;
    }

    /** Sheet distance in points from (startRow, startOffset px) to (endRow, endOffset px). */
    public static float measureHeight(app.shape.Worksheet4 sheet, int startRow, int startOffset, int endRow, int endOffset) {
        int pixels = endOffset - startOffset;
        for (int r = startRow; r < endRow; r++) {
            pixels += sheet.getRowHeightPixels(r);
        }
        return pixels * 72.0F / 96.0F;
    }

    /** A line's text with control characters (soft breaks, tabs) made spaces; the length is kept, so offsets still match the paragraph. */
    public static String normalizeText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < ' ') {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }

    /**
     * The extent of a path from the point xOut/yOut are seeded with: xOut[0] and yOut[0] become the
     * distance from that point to the path's right and bottom edges (for a path laid out from 0, 0
     * its width and height). False, with the seeds kept, for an empty path.
     */
    public static boolean measurePath(app.shape.BaseDrawingContext context, app.paint.Path2 path, float[] xOut, float[] yOut) {
        if (path.isEmpty()) {
            return false;
        }
        app.chart.geom.Rect2 bounds = path.getBounds();
        xOut[0] = bounds.x + bounds.width - xOut[0];
        yOut[0] = bounds.y + bounds.height - yOut[0];
        return true;
    }

    /**
     * How far a stroke of lineWidth (in the path's units) plus extra reaches past an outline: the
     * pen's full width on each axis, which a layout adds to the measured extent.
     */
    public static boolean measureStroke(app.shape.BaseDrawingContext context, int lineWidth, float extra, float[] xOut, float[] yOut) {
        if (lineWidth < 0) {
            return false;
        }
        xOut[0] = lineWidth + extra;
        yOut[0] = lineWidth + extra;
        return true;
    }

    /**
     * A oneCellAnchor's end row (AnchorBounds): the row and pixel offset that lie points below
     * row at offset (pixels) on the shape's sheet, as {row, offset}.
     */
    public static double[] resolveOffset(app.shape.SheetShape shape, int row, double offset, double points) {
        int[] end = shape.offsetsFrom(false, row, (int) offset, points);
        return new double[] {end[0], end[1]};
    }

    /** The end column likewise: the column and pixel offset points right of column at offset. */
    public static double[] resolveExtent(app.shape.SheetShape shape, int column, double offset, double points) {
        int[] end = shape.offsetsFrom(true, column, (int) offset, points);
        return new double[] {end[0], end[1]};
    }

    /**
     * A table style's element merged into a cell's style (ItemIndex.visit): what the element sets
     * (font, fill, alignment and its own border sides) goes over the style, through the style's
     * merge with every side taken as an outer edge. defaults is the book's default style, which
     * stands for what the element leaves unset; those properties stay as the style has them. A
     * missing element (no style for that part of the table) changes nothing.
     */
    public static void merge(app.shape.CellStyle2 style, app.shape.CellStyle2 element, app.shape.CellStyle2 defaults) {
        if (element == null) {
            return;
        }
        app.shape.EdgeFlags edges = new app.shape.EdgeFlags();
        edges.outer = true;
        style.mergeStyle(element, edges, 0, 0, false);
    }

    /**
     * Keeps a cell's number format when a pivot style replaces its style (SubtotalStyler): target,
     * the new style, takes source's format index and code unless it sets a number format itself
     * (property 24).
     */
    public static void copyFormat(app.shape.CellStyle2 target, app.shape.CellStyle2 source) {
        if (target == null || source == null || target.isSet(24)) return;
        target.formatIndex = source.formatIndex;
        target.numberFormat = source.numberFormat;
    }

    /** The text with the given characters taken off both ends. */
    public static String trimWith(String s, char[] chars) {
        return trim(s, chars);
    }

    /** The text without its markup tags (each "<...>" dropped; an unclosed '<' keeps the rest). */
    public static String stripTags(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            int open = s.indexOf('<', i);
            int close = open < 0 ? -1 : s.indexOf('>', open);
            if (close < 0) {
                sb.append(s, i, s.length());
                break;
            }
            sb.append(s, i, open);
            i = close + 1;
        }
        return sb.toString();
    }

    /**
     * The row and pixel offset that lie points below row at offset (pixels) on the sheet's cells,
     * as {row, offset}: SheetShape.offsetsFrom's walk down the row heights.
     */
    public static int[] advanceRows(app.shape.Worksheet4 cells, int row, int offset, double points) {
        int pixels = offset + (int) Math.round(points * app.pdf.TimeSource.getDpi() / 72.0);
        while (row < 1048575) {
            int size = cells.getRowHeightPixels(row);
            if (pixels < size) {
                break;
            }
            pixels -= size;
            row++;
        }
        return new int[] {row, pixels};
    }

    /*
     * The text line height in pixels of common fonts at whole sizes at 96 dpi, the known metrics
     * Workbook3.updateDefaultFontMetrics starts from (its first column), by the family's position
     * in FontFamilies.families: {family, size, height}.
     */
    private static final int[][] KNOWN_LINE_HEIGHTS = {
        {13, 8, 15}, {13, 9, 16}, {13, 10, 17}, {13, 11, 19}, {13, 12, 20},
        {14, 6, 11}, {14, 8, 15}, {14, 9, 16}, {14, 10, 17}, {14, 11, 20}, {14, 12, 21},
        {15, 8, 14}, {15, 9, 15}, {15, 10, 16}, {15, 11, 18}, {15, 12, 19},
        {16, 8, 14}, {16, 9, 15}, {16, 10, 16}, {16, 11, 18}, {16, 12, 19},
        {17, 8, 14}, {17, 9, 15}, {17, 10, 17}, {17, 11, 19}, {17, 12, 20},
        {18, 8, 15}, {18, 9, 16}, {18, 10, 17}, {18, 11, 19}, {18, 12, 21},
        {20, 6, 11},
    };

    /**
     * The known line height of a font at a size in points (TextMetrics.measureText measures it as
     * the extent of "|"), or -1 when the font and size have no known metrics at the screen's dpi:
     * the caller then measures. FontFamilies holds no family names (data the tree does not hold),
     * so every font is measured for now.
     */
    public static float lookupWidth(double size, String fontName) {
        if ((int) app.pdf.TimeSource.getDpi() != 96 || size != Math.floor(size)) {
            return -1f;
        }
        int family = app.shape.FontFamilies.families.indexOf(fontName);
        for (int[] entry : KNOWN_LINE_HEIGHTS) {
            if (entry[0] == family && entry[1] == (int) size) {
                return entry[2];
            }
        }
        return -1f;
    }

    /** Whether a cell value is blank: no value, or text that is blank. */
    public static boolean isBlank(Object value) {
        return value == null || value instanceof String && isBlank((String) value);
    }
}
