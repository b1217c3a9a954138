package app.chart2;

/**
 * Static helpers of the drawing and export code. Lengths of shapes and lines are kept in EMUs
 * (12700 to the point); these convert between points and EMUs.
 */
public final class NameUtil {
    /**
     * Whether a PDF writer paints the node in a graphics state of its own (q before, Q after): the
     * node has a clip or a transform other than the identity.
     */
    public static boolean needsFlush(app.pdf.Paintable node) {
        if (node.getClip() != null) {
            return true;
        }
        app.paint.Transform transform = node.getTransform();
        return transform != null && !transform.delegate.matrix.isIdentity();
    }

    public static final int EMU_PER_POINT = 12700;

    public static NameUtil instance;

    public NameUtil() {
    }

    public static int valueToUnits(double points) {
        return (int) Math.round(points * EMU_PER_POINT);
    }

    public static double unitsToValue(int units) {
        return units / (double) EMU_PER_POINT;
    }

    public static int toUnits(double points) {
        return valueToUnits(points);
    }

    /** A length in points as EMUs. */
    public static int toEmu(float points) {
        return valueToUnits(points);
    }

    /** A length in screen pixels as EMUs: 914400 to the inch at the screen resolution. */
    public static int toEmuSize(double pixels) {
        return (int) Math.round(pixels * 914400.0 / app.pdf.TimeSource.getDpi());
    }

    /** A length in points as EMUs, in text. */
    public static String toUnitsString(int points) {
        return Integer.toString(toUnits(points));
    }

    /** A length in points as whole pixels at dpi. */
    public static int toPixels(double points, int dpi) {
        return (int) Math.round(points * dpi / 72.0);
    }

    /** The screen resolution, in dots per inch. */
    public static float getDpi() {
        return app.pdf.TimeSource.getDpi();
    }

    /** value as invariant text with no trailing zeros: 1.5 gives "1.5", 2 gives "2". */
    public static String formatFloat(float value, app.locale.Locale2 locale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return Float.toString(value);
        }
        String text = new java.math.BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
        return "-0".equals(text) ? "0" : text;
    }

    public static String format(Float value, app.locale.Locale2 locale) {
        return formatFloat(value.floatValue(), locale);
    }

    /** The decimal number at the start of text (blanks ignored); 0 when there is none. */
    public static double parseDouble(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?").matcher(text);
        return m.find() ? Double.parseDouble(m.group().trim()) : 0.0;
    }

    /**
     * True when the text holds letters of a script that is written right to left or whose
     * letters join or reorder (Arabic, Hebrew, the Indic scripts, Thai and their neighbours), so
     * it cannot be laid out one character after another.
     */
    public static boolean needsComplexLayout(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            switch (Character.UnicodeScript.of(cp)) {
                case ARABIC: case HEBREW: case SYRIAC: case THAANA: case NKO:
                case DEVANAGARI: case BENGALI: case GURMUKHI: case GUJARATI: case ORIYA:
                case TAMIL: case TELUGU: case KANNADA: case MALAYALAM: case SINHALA:
                case THAI: case LAO: case TIBETAN: case MYANMAR: case KHMER:
                    return true;
                default:
                    break;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** Whether the text holds a character of a right-to-left script (Hebrew, Arabic ...). */
    public static boolean isRightToLeft(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                return true;
            }
        }
        return false;
    }

    /** The reading direction of a text as a cell's reading order: 2 right to left (isRtl), 1 left to right. */
    public static int detect(String text) {
        return isRtl(text) ? 2 : 1;
    }

    /** Date-axis units (1 days, 2 months, other years) from the serial date earlier to later (see axis.AxisMath). */
    public static int countSteps(int unit, int later, int earlier, boolean date1904) {
        return axis.AxisMath.countBetween(unit, later, earlier, date1904);
    }

    /** The serial date moved back to the start of its date-axis unit. */
    public static int lookupIndex(int unit, int serial, boolean date1904) {
        return axis.AxisMath.align(unit, serial, date1904);
    }

    /** Whether a text runs right to left: its first strong character is right-to-left (Hebrew, Arabic...). */
    public static boolean isRtl(String text) {
        return text != null && !text.isEmpty()
                && !new java.text.Bidi(text, java.text.Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    }

    /** Whether a text holds any right-to-left content, so that it needs bidirectional layout. */
    public static boolean hasRtl(String text) {
        return text != null && java.text.Bidi.requiresBidi(text.toCharArray(), 0, text.length());
    }

    /** The screen resolution, in dots per inch (LineShape2's name for getDpi). */
    public static float getScreenDpi() {
        return getDpi();
    }

    /** Whether a measure is zero, up to the smallest normal double. */
    public static boolean isZero(double value) {
        return app.shape.NumberFormatUtil.isNearZero(value);
    }

    /**
     * Whether a chart page has a series (depth) axis, whose labels are the series names: the 3-D
     * area, column, cylinder, cone, line and pyramid charts (the types DocumentPage shows its
     * sidebar layer for).
     */
    public static boolean isLegendEnabled(app.shape.DocumentPage page) {
        int type = page.type;
        return type == 3 || type == 17 || type == 27 || type == 34 || type == 43 || type == 56;
    }

    /**
     * A whole number as written in culture, its grouping separators dropped: the invariant culture
     * reads "-1234". Throws NumberFormatException for text that is no whole number in a long.
     */
    public static long parseLong(app.locale.Locale2 culture, String text) {
        char grouping = java.text.DecimalFormatSymbols.getInstance(culture.locale).getGroupingSeparator();
        return Long.parseLong(text.trim().replace(String.valueOf(grouping), ""));
    }

    /** A whole number as written in culture, as parseLong, that fits in an int. */
    public static int parseInt(app.locale.Locale2 culture, String text) {
        char grouping = java.text.DecimalFormatSymbols.getInstance(culture.locale).getGroupingSeparator();
        return Integer.parseInt(text.trim().replace(String.valueOf(grouping), ""));
    }

    /** The shared random source of the workbook code (Workbook3's column width metrics). */
    public static final java.util.Random random = new java.util.Random();

    /** A cell's A1 name from its zero-based row and column: (0, 0) is "A1", (9, 27) "AB10". */
    public static String formatAddress(int row, int column) {
        StringBuilder sb = new StringBuilder();
        app.shape.CellNames.appendCellName(row, column, sb);
        return sb.toString();
    }

    /**
     * Sets the page's plot box (DocumentPage.scroller, which the renderers read as plotAxis) from
     * the room the layout left for the plot (rect: the chart area less the title, the legend and
     * the axis label and title bands, which arrangeLayout has taken off before). The page is drawn
     * in three dimensions: the box's depth (scale) is the bar depth of each series row (the depth
     * percent, DocumentPage.minWidth, of one category band) plus its gap depth (maxWidth, percent),
     * over the series rows (one, or one per series with a series axis); seen at the page's
     * rotation and tilt it shifts the back of the box sideways by depth * sin(rotation folded to
     * 0..45) and up by depth * sin(tilt). The base side (the category side: the width, the height
     * for the flipped bar types) takes what is left beside that shift, the other side the rest;
     * the box is centred in rect as the corner projections centre it.
     */
    public static void updatePlotArea(app.shape.DocumentPage page, app.chart.geom.IntRect rect, boolean flipped) {
        app.shape.LayoutBounds box = page.scroller;
        int fold = page.getRotation() % 90;
        if (fold < 0) {
            fold += 90;
        }
        if (fold >= 45) {
            fold = 90 - fold;
        }
        double sx = Math.sin(fold * Math.PI / 180.0);
        double sy = Math.sin(Math.abs(page.getTilt()) * Math.PI / 180.0);
        java.util.ArrayList series = page.getPageList().getNodes();
        int rows = isLegendEnabled(page) ? Math.max(1, app.columns.ColumnLists.countSeries(series)) : 1;
        int categories = 1;
        for (int i = 0; i < series.size(); i++) {
            app.shape.Sprite s = (app.shape.Sprite) series.get(i);
            if (!s.hidden) {
                categories = Math.max(categories, s.costumes.getCount());
            }
        }
        // depth = k * base side
        double k = rows * (page.minWidth / 100.0) * (1.0 + page.maxWidth / 100.0) / categories;
        double width;
        double height;
        double depth;
        if (!flipped) {
            width = rect.width / (1.0 + k * sx);
            depth = k * width;
            height = rect.height - depth * sy;
        } else {
            height = rect.height / (1.0 + k * sy);
            depth = k * height;
            width = rect.width - depth * sx;
        }
        width = Math.max(0.0, width);
        height = Math.max(0.0, height);
        box.width = (float) width;
        box.step = (float) height;
        box.scale = (float) Math.max(0.0, depth);
        box.left = (float) (rect.x + rect.width / 2.0 - width / 2.0);
        box.extent = (float) (rect.y + rect.height / 2.0 + height / 2.0);
    }

    /**
     * Shapes the Arabic letters of source[start, start + length) into their joined presentation
     * forms (lam-alef pairs become one ligature), written to dest from destStart; returns the
     * shaped length. Text that cannot be shaped is copied unchanged.
     */
    public static int shapeRun(char[] source, int start, int length, char[] dest, int destStart) {
        char[] run = new char[length];
        System.arraycopy(source, start, run, 0, length);
        try {
            return new android.icu.text.ArabicShaping(android.icu.text.ArabicShaping.LETTERS_SHAPE
                    | android.icu.text.ArabicShaping.LENGTH_GROW_SHRINK).shape(run, 0, length, dest, destStart, length);
        } catch (android.icu.text.ArabicShapingException e) {
            System.arraycopy(run, 0, dest, destStart, length);
            return length;
        }
    }

    /**
     * The text of a rich string (an XLSB RichStr: a flags byte, then the character count and the
     * UTF-16 characters; formatting runs that follow are not read) at offset; the same text
     * already in pool is returned instead, so equal cell texts share one string.
     */
    public static Object decodeRef(byte[] data, int offset, java.util.HashMap pool) {
        String text = app.office.util.OfficeMathUtil.readLengthPrefixedString(offset + 1, data);
        if (text == null || pool == null) {
            return text;
        }
        Object shared = pool.get(text);
        if (shared == null) {
            pool.put(text, text);
            shared = text;
        }
        return shared;
    }

    /**
     * Whether a shape name is one of Excel's default form-control names ("Button 1", "Check Box 2",
     * ...): such controls keep their Arial text instead of the theme's locale font.
     */
    public static boolean isKnownName(String name) {
        if (name == null) {
            return false;
        }
        String[] prefixes = {"Button ", "Check Box ", "Option Button ", "Group Box ", "Label ",
                "List Box ", "Drop Down ", "Scroll Bar ", "Spinner "};
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name part's value in the form two values are compared by (g_2.sameCashFlow, as RFC 4518
     * string preparation does it): trimmed, lower case, each run of white space one space.
     */
    public static String canonical(Object value) {
        String text = String.valueOf(value).trim().toLowerCase(java.util.Locale.ROOT);
        return text.replaceAll("\\s+", " ");
    }
}
