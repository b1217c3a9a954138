package app.util;

/** Value and builder text conversions (the engine's second string helper). */
public final class StringUtil2 {

    /** The Office Open XML workbook loader's entry point (xml: a SpreadsheetML package of format 6 to 10): OoxmlWorkbookReader. */
    public static void loadOoxml(app.shape.Workbook2 workbook, app.shape.TextStyle options, boolean xml) {
        app.shape.OoxmlWorkbookReader.load(workbook, options, xml);
    }

    /**
     * The standard normal distribution from 0 to z (NORMSDIST(z) - 0.5): half the error function
     * of z / sqrt(2), which is the regularized lower incomplete gamma P(1/2, z^2 / 2).
     */
    public static double gauss(double z) {
        double half = 0.5 * android.support.v4.media.g_2.gammaRegularized(0.5, z * z / 2.0);
        return z < 0.0 ? -half : half;
    }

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

    /** The rest of the stream's bytes; closes the stream when close is set. */
    public static byte[] readAll(java.io.InputStream input, boolean close) {
        try {
            try {
                return input.readAllBytes();
            } finally {
                if (close) {
                    input.close();
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The rest of the source's bytes. */
    public static byte[] readAll(app.io.ByteSource source) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Copies the rest of input to output. */
    public static void copy(java.io.InputStream input, app.io.ByteSource output) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** A seekable copy of what is left in source. */
    public static app.io.SeekableSource toSeekable(app.io.SeekableSource source) {
        return new app.io.ByteStream(readAll(source.asInputStream(), false), false);
    }

    /**
     * The spreadsheet serial number of a date: days since 1899-12-30, or since 1904-01-01 in the
     * 1904 date system, with the time of day as the fraction. The 1900 system counts the day
     * 1900-02-29 that did not exist, so its serials before 1900-03-01 are one less.
     */
    public static double toSerial(app.shape.DateValue date, boolean date1904) {
        app.shape.DateValue epoch = date1904 ? new app.shape.DateValue(1904, 1, 1) : new app.shape.DateValue(1899, 12, 30);
        double serial = (double) (date.ticks() - epoch.ticks()) / app.shape.DateValue.TICKS_PER_DAY;
        if (!date1904 && serial < 61.0D) {
            serial -= 1.0D;
        }
        return serial;
    }

    /** A date with no number format to show it by, as text: year-month-day and the time of day. */
    public static String formatDate(app.shape.DateValue date) {
        return date.toString();
    }

    /** The date of a spreadsheet serial number; the inverse of toSerial. */
    public static app.shape.DateValue fromSerial(double serial, boolean date1904) {
        app.shape.DateValue epoch = date1904 ? new app.shape.DateValue(1904, 1, 1) : new app.shape.DateValue(1899, 12, 30);
        double days = !date1904 && serial < 60.0D ? serial + 1.0D : serial;
        long ticks = epoch.ticks() + Math.round(days * app.shape.DateValue.TICKS_PER_DAY / 10000.0D) * 10000L;
        return new app.shape.DateValue(ticks);
    }

    /** An in-memory copy of all of source's bytes, from its start; source itself is closed. */
    public static app.io.SeekableSource detach(app.io.SeekableSource source) {
        source.seek(0L);
        app.io.SeekableSource copy = toSeekable(source);
        source.close();
        return copy;
    }

    /** The GUID's text form (32 hex digits in groups 8-4-4-4-12). */
    public static String format(app.core.Guid guid) {
        return guid.toString();
    }

    // Column widths are counted in characters of the workbook's widest digit (its default font's
    // digit width in pixels, Workbook3.fontHeight), plus the column's padding pixels
    // (Workbook3.defaultStyleIndex): 8.43 characters of a 7-pixel digit with 5 pixels padding are
    // 64 pixels. Widths under one character scale with digit width plus padding.

    /** The widest digit of the workbook's default font, in pixels. */
    public static int maxDigitWidth(app.shape.Workbook3 workbook) {
        return workbook.fontHeight;
    }

    /** A column width in characters as whole pixels. */
    public static int widthToPixels(double width, app.shape.Workbook3 workbook) {
        int digit = maxDigitWidth(workbook);
        int padding = workbook.defaultStyleIndex;
        if (width < 1.0) {
            return (int) (width * (digit + padding) + 0.5);
        }
        // The width with its padding, truncated to 1/256 of a character, as the file stores it.
        double stored = Math.floor((width * digit + padding) / digit * 256.0) / 256.0;
        return (int) Math.floor((256.0 * stored + Math.floor(128.0 / digit)) / 256.0 * digit);
    }

    /** A width in pixels as a column width in characters, to hundredths. */
    public static double pixelsToWidth(double pixels, app.shape.Workbook3 workbook) {
        int digit = maxDigitWidth(workbook);
        int padding = workbook.defaultStyleIndex;
        if (pixels < digit + padding) {
            return Math.floor(pixels / (digit + padding) * 100.0 + 0.5) / 100.0;
        }
        return Math.floor((pixels - padding) / digit * 100.0 + 0.5) / 100.0;
    }

    /** A measured width in pixels as a column width in characters. */
    public static double toColumnWidth(int pixels, app.shape.Workbook3 workbook) {
        return pixelsToWidth(pixels, workbook);
    }

    /**
     * Chart type codes drawn in three dimensions: 3-D area (3-5), 3-D bar (9-11), 3-D column
     * (17-20), cone, cylinder and their bars and columns (21-34), 3-D line (43), 3-D pie (45, 48),
     * pyramids (50-56) and surfaces (69-72).
     */
    public static boolean is3D(int chartType) {
        return (chartType >= 3 && chartType <= 5) || (chartType >= 9 && chartType <= 11)
                || (chartType >= 17 && chartType <= 34) || chartType == 43 || chartType == 45 || chartType == 48
                || (chartType >= 50 && chartType <= 56) || (chartType >= 69 && chartType <= 72);
    }

    /** The scatter types (60-64), which differ only in their markers, lines and smoothing. */
    public static boolean isMarkerVariant(int chartType) {
        return chartType >= 60 && chartType <= 64;
    }

    /** The line types (37-42), each with a twin that differs only in its markers. */
    public static boolean isPairedVariant(int chartType) {
        return chartType >= 37 && chartType <= 42;
    }

    /** The radar types (57-59). */
    public static boolean isLayoutVariant(int chartType) {
        return chartType >= 57 && chartType <= 59;
    }

    /** The types whose series lines can be smoothed: line (37-42) and scatter (60-64). */
    public static boolean isSmoothableType(int chartType) {
        return isPairedVariant(chartType) || isMarkerVariant(chartType);
    }

    /**
     * Types that set the type of the whole chart when a series takes them (or when the chart has
     * one already): the 3-D types, surfaces among them, whose series cannot be mixed with others.
     */
    public static boolean isWholeChartType(int chartType) {
        return is3D(chartType);
    }

    /** Types no series of another type may join: bubble (12, 13) and stock (65-68). */
    public static boolean isExclusiveType(int chartType) {
        return chartType == 12 || chartType == 13 || (chartType >= 65 && chartType <= 68);
    }

    /**
     * The axes a type is drawn on: 1 horizontal bars (bar, conical, cylindrical and pyramid bars),
     * 2 no axes (pie, doughnut), 3 a radial axis (radar), 0 a vertical value axis (the others).
     */
    private static int axisClass(int chartType) {
        if ((chartType >= 6 && chartType <= 11) || (chartType >= 24 && chartType <= 26)
                || (chartType >= 31 && chartType <= 33) || (chartType >= 53 && chartType <= 55))
            return 1;
        if (chartType == 35 || chartType == 36 || (chartType >= 44 && chartType <= 49))
            return 2;
        if (chartType >= 57 && chartType <= 59)
            return 3;
        return 0;
    }

    /** True when series of the two types can share one set of axes. */
    public static boolean areCombinable(int chartType, int otherType) {
        return axisClass(chartType) == axisClass(otherType);
    }

    /**
     * The first type of the family a type belongs to: area, bar, bubble, column, doughnut, line
     * (with 3-D line), pie, radar, scatter, stock, surface; the 3-D bar and column shapes (cone,
     * cylinder, pyramid) each stand alone.
     */
    private static int familyOf(int chartType) {
        final int[] starts = {0, 6, 12, 14, 35, 37, 44, 57, 60, 65, 69};
        final int[] ends = {5, 11, 13, 20, 36, 43, 49, 59, 64, 68, 72};
        for (int i = 0; i < starts.length; i++)
            if (chartType >= starts[i] && chartType <= ends[i])
                return starts[i];
        return chartType;
    }

    /** True when a chart group of one type can change to the other in place (the same family). */
    public static boolean isSameFamily(int chartType, int otherType) {
        return familyOf(chartType) == familyOf(otherType);
    }

    /** Types whose series have a third data part, the bubble sizes: bubble (12, 13). */
    public static boolean isSpecialType(int chartType) {
        return chartType == 12 || chartType == 13;
    }

    /**
     * The 3-D bar and column types, whose bars have a shape (box, cylinder, cone or pyramid):
     * 3-D bars (9-11), 3-D columns (17-20), cones, cylinders (21-34) and pyramids (50-56).
     */
    public static boolean isBoundary(int chartType) {
        return (chartType >= 9 && chartType <= 11) || (chartType >= 17 && chartType <= 34)
                || (chartType >= 50 && chartType <= 56);
    }

    /** Types whose series have X values of their own: bubble (12, 13) and scatter (60-64). */
    public static boolean supportsXValues(int chartType) {
        return chartType == 12 || chartType == 13 || isMarkerVariant(chartType);
    }

    /** The pie types: pie, 3-D pie, pie of pie, exploded pie, exploded 3-D pie, bar of pie (44-49). */
    public static boolean isPie(int chartType) {
        return chartType >= 44 && chartType <= 49;
    }

    /** The doughnut types (35, 36), which like pies can label their points with percentages. */
    public static boolean isDoughnut(int chartType) {
        return chartType == 35 || chartType == 36;
    }

    /**
     * The stacked bar and column types, flat or 3-D, box, cone, cylinder or pyramid shaped, the 100%
     * stacked ones among them: their data labels sit at the centre of the bar by default.
     */
    public static boolean isStackedBar(int chartType) {
        switch (chartType) {
            case 7: case 8: case 10: case 11: case 15: case 16: case 19: case 20: case 22: case 23:
            case 25: case 26: case 29: case 30: case 32: case 33: case 51: case 52: case 54: case 55:
                return true;
            default:
                return false;
        }
    }

    /** The 100% stacked types: area (2, 5), bar (8, 11), column (16, 20), cone, cylinder and pyramid shapes, line (39, 42). */
    public static boolean isPercentStacked(int chartType) {
        switch (chartType) {
            case 2: case 5: case 8: case 11: case 16: case 20: case 23: case 26: case 30: case 33:
            case 39: case 42: case 52: case 55:
                return true;
            default:
                return false;
        }
    }

    /** The id as text (8-4-4-4-12 hex digits, upper case, as the files write it). */
    public static String encodeGuid(app.core.Guid guid) {
        return guid.toString().toUpperCase(java.util.Locale.ROOT);
    }

    /** The chart code's name for is3D. */
    public static boolean Y(int chartType) {
        return is3D(chartType);
    }

    /** The 3-D types drawn without walls and floor: the 3-D pies (45, 48). */
    public static boolean hasNoWalls(int chartType) {
        return chartType == 45 || chartType == 48;
    }

    /**
     * The flat types whose plot area has no frame of its own (no border, no fill): doughnut (35,
     * 36), the 2-D pies (44, 46, 47, 49) and radar (57-59). The 3-D types show walls instead.
     */
    public static boolean isFramelessType(int chartType) {
        return isDoughnut(chartType) || (isPie(chartType) && !is3D(chartType)) || isLayoutVariant(chartType);
    }

    /** The XY types that Chart.isCombinationChart sets apart from the others: scatter (60-64). */
    public static boolean E(int chartType) {
        return isMarkerVariant(chartType);
    }

    /**
     * The line types (37-43), whose groups can show up/down bars: Chart gives the line group of
     * the open-high-low-close stock types (66, 68) its bars when the group is of such a type.
     */
    public static boolean isMarkerType(int chartType) {
        return chartType >= 37 && chartType <= 43;
    }

    /** The stream's bytes from its start to its end; closes the stream when close is set (as readAll). */
    public static byte[] toByteArray(app.io.ByteStream stream, boolean close) {
        try {
            return stream.toByteArray();
        } finally {
            if (close) {
                stream.close();
            }
        }
    }

    /**
     * Keeps the chart title's room above a 3-D chart's plot (rects[0]): a shown title whose frame
     * reaches below the plot top (a title placed by hand; arrangeLayout has already moved the
     * plot under an automatic one) pushes the top down to 8 pixels under it, the bottom edge
     * staying put. Weaker reading: read from the name and the 8-pixel gap arrangeLayout keeps.
     */
    public static void reserveHeader(app.shape.DocumentPage chart, app.chart.geom.IntRect[] rects) {
        app.chart.geom.IntRect rect = rects[0];
        if (!chart.pageController.isVisible()) {
            return;
        }
        app.chart.geom.IntRect title = chart.pageController.getFrame().bounds;
        int below = title.getBottom() + 8;
        if (title.getHeight() > 0 && below > rect.getTop() && below < rect.getBottom()
                && title.getLeft() < rect.getRight() && title.getRight() > rect.getLeft()) {
            rect.setHeight(rect.getBottom() - below);
            rect.setTop(below);
        }
    }

    /**
     * Fits the 3-D pie (types 45 and 48) of a hand-placed plot into rects[0]: seen at the tilt,
     * its face is an ellipse as wide as the pie and sin(tilt) as high, and its side as thick as
     * the depth (percent of the width, DocumentPage.depth) times cos(tilt); the widest pie whose
     * face and side fit the rect, less the inset on each side, replaces it, centred. Weaker
     * reading: from the depth clamp these two types get and the caller storing the fitted rect.
     */
    public static void fitDepthBounds(app.chart.geom.IntRect[] rects, app.shape.DocumentPage chart, int inset) {
        app.chart.geom.IntRect rect = rects[0];
        double tilt = Math.abs(chart.getTilt()) * Math.PI / 180.0;
        double perWidth = Math.sin(tilt) + chart.depth / 100.0 * Math.cos(tilt);
        double room = rect.getWidth() - 2.0 * inset;
        double roomHeight = rect.getHeight() - 2.0 * inset;
        double width = perWidth > 0.0 ? Math.min(room, roomHeight / perWidth) : room;
        width = Math.max(0.0, width);
        int height = (int) Math.round(width * perWidth);
        int left = rect.getLeft() + (int) Math.round((rect.getWidth() - width) / 2.0);
        int top = rect.getTop() + (rect.getHeight() - height) / 2;
        rects[0] = new app.chart.geom.IntRect(left, top, (int) Math.round(width), height);
    }

    /**
     * The types whose points always take their own formatting back from the drawn chart: pies
     * and doughnuts, which colour each point on its own (weaker reading, CommentShape's only use).
     */
    public static boolean isSpecialFormat(int chartType) {
        return isPie(chartType) || isDoughnut(chartType);
    }

    /**
     * The chart types 73-79 (the chart-extension kinds: waterfall, treemap, sunburst, histogram,
     * pareto, box and whisker, funnel), whose series data is held in their own form: a chart
     * leaving them drops its series references' cached values (Chart.setChartType).
     */
    public static boolean isCombinedType(int chartType) {
        return chartType >= 73 && chartType <= 79;
    }

    /** ATTACHEDLABEL's test for the percentage flag: only pie and doughnut labels show percentages. */
    public static boolean formatDouble(int chartType) {
        return isPie(chartType) || isDoughnut(chartType);
    }

    /** ATTACHEDLABEL's test for the bubble-size flag: only bubble labels show sizes. */
    public static boolean isAlternateValue(int chartType) {
        return isSpecialType(chartType);
    }

    /**
     * Lays a data tree read from an XML file (JsonTreeReader: records, lists of repeated elements,
     * values) out on a sheet from its first cell. A record stands as a header row of its field names
     * over a row of its values (the fields of nested records are flattened to "parent/child"
     * columns); a list of records becomes one table with a row per record when
     * options.fillOptions.enabled (lists as tables), else each record in turn; a record's lists
     * follow below it; a list of values becomes one column.
     */
    public static void fillSheet(app.shape.MapValue root, app.shape.Worksheet4 cells, app.shape.SeriesOptions options) {
        placeValue(root, cells, 0, 0, options);
    }

    /** Lays value out with its top-left cell at row, column; gives the first row below it. */
    private static int placeValue(app.shape.Slot value, app.shape.Worksheet4 cells, int row, int column, app.shape.SeriesOptions options) {
        if (value instanceof app.shape.FormatConditionList) {
            java.util.ArrayList items = ((app.shape.FormatConditionList) value).rules;
            boolean records = !items.isEmpty();
            for (Object item : items) {
                records &= item instanceof app.shape.MapValue;
            }
            if (records && options.fillOptions != null && options.fillOptions.enabled) {
                return placeTable(items, cells, row, column, options);
            }
            for (Object item : items) {
                row = placeValue((app.shape.Slot) item, cells, row, column, options);
            }
            return row;
        }
        if (value instanceof app.shape.MapValue) {
            java.util.ArrayList one = new java.util.ArrayList();
            one.add(value);
            return placeTable(one, cells, row, column, options);
        }
        putValue(cells, row, column, value);
        return row + 1;
    }

    /** Records as a table: the header row of their flattened field names, one row each, then their lists below. */
    private static int placeTable(java.util.ArrayList records, app.shape.Worksheet4 cells, int row, int column, app.shape.SeriesOptions options) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        java.util.ArrayList<java.util.LinkedHashMap<String, app.shape.Slot>> rows = new java.util.ArrayList<>();
        java.util.ArrayList<app.shape.Slot> lists = new java.util.ArrayList<>();
        for (Object record : records) {
            java.util.LinkedHashMap<String, app.shape.Slot> fields = new java.util.LinkedHashMap<>();
            flatten((app.shape.MapValue) record, "", fields, lists);
            for (String name : fields.keySet()) {
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            rows.add(fields);
        }
        if (!names.isEmpty()) {
            for (int i = 0; i < names.size(); i++) {
                cells.getCell(row, column + i, true).setValue(names.get(i));
            }
            row++;
            for (java.util.LinkedHashMap<String, app.shape.Slot> fields : rows) {
                for (int i = 0; i < names.size(); i++) {
                    app.shape.Slot field = fields.get(names.get(i));
                    if (field != null) {
                        putValue(cells, row, column + i, field);
                    }
                }
                row++;
            }
        }
        for (app.shape.Slot list : lists) {
            row = placeValue(list, cells, row, column, options);
        }
        return row;
    }

    private static void flatten(app.shape.MapValue record, String prefix, java.util.LinkedHashMap<String, app.shape.Slot> fields, java.util.ArrayList<app.shape.Slot> lists) {
        for (Object key : record.order) {
            String name = (String) key;
            app.shape.Slot value = (app.shape.Slot) record.entries.get(name);
            if (value instanceof app.shape.MapValue) {
                flatten((app.shape.MapValue) value, prefix + name + "/", fields, lists);
            } else if (value instanceof app.shape.FormatConditionList) {
                lists.add(value);
            } else {
                fields.put(prefix + name, value);
            }
        }
    }

    /** A value into a cell: text, number (with its number format), date, true/false; null leaves the cell empty. */
    private static void putValue(app.shape.Worksheet4 cells, int row, int column, app.shape.Slot value) {
        if (value == null || value instanceof app.shape.EmptyNode) {
            return;
        }
        app.shape.Cell7 cell = cells.getCell(row, column, true);
        String format = null;
        if (value instanceof app.shape.JsonNumberNode) {
            cell.setValue(((app.shape.JsonNumberNode) value).value);
            format = ((app.shape.JsonNumberNode) value).label;
        } else if (value instanceof app.shape.JsonDateNode) {
            cell.setValue(((app.shape.JsonDateNode) value).value);
            format = ((app.shape.JsonDateNode) value).label;
        } else if (value instanceof app.shape.BoolNode) {
            cell.setValue(((app.shape.BoolNode) value).value);
        } else {
            cell.setValue(String.valueOf(value.getValue()));
        }
        if (format != null && format.length() > 0) {
            app.shape.CellStyle2 style = cell.getStyle();
            style.setNumberFormat(format);
            style.setNumberFormat(style.workbook.getFormatIndex(format));
            cell.setStyle(style);
        }
    }
}
