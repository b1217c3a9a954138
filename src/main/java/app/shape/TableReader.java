package app.shape;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ListUtil;
import chart.render2.ChartUtils;

/**
 * Reads the content of one ODS table (table:table) in the table pass of OdsSheetReader: column
 * widths, header rows and columns (the print titles), rows and their cells with their values,
 * styles and merged areas. OdsSheetReader.readSheet sets the reader, sheet and task and dispatches
 * the table's children here by their place in ATTRIBUTES. Cells keep the value the file stores for
 * them; drawing objects are read in the drawing pass.
 */
public final class TableReader {
    /** Table attributes (0-2), child elements (3-10), table-source attributes (11-13), more wrappers (14-16). */
    public static final StringIndex ATTRIBUTES = new StringIndex("name", "style-name", "print-ranges", "table-source",
            "table-header-columns", "table-column-group", "table-column", "table-header-rows", "table-row", "shapes",
            "named-expressions", "href", "table-name", "mode", "table-columns", "table-row-group", "table-rows");

    /** The number of columns of an ODS sheet. */
    public static final int MAX_COLUMNS = 1024;

    private static final Pattern DURATION = Pattern.compile("-?P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?");

    public SheetContext2 context;
    public XmlReader reader;
    public Worksheet2 sheet;
    public int sheetIndex;
    public SheetTask task;
    /** The last row and column holding a value, or -1. */
    public int lastRow = -1;
    public int lastColumn = -1;
    /** The header rows and columns (print titles), or -1. */
    public int titleRowStart = -1;
    public int titleRowEnd = -1;
    public int titleColumnStart = -1;
    public int titleColumnEnd = -1;
    /** Column and row counts by column and row style name. */
    public HashMap columnStyleCounts = new HashMap();
    public HashMap rowStyleCounts = new HashMap();
    /** The rows and columns the values reach (lastRow + 1, lastColumn + 1). */
    public int rowCount;
    public int columnCount;
    /** The row and column the next table-row and table-column start at. */
    public int rowIndex;
    public int columnIndex;
    /** The table the positions belong to; readSheet reuses the reader for each table. */
    private SheetTask positionsOf;

    public TableReader(SheetContext2 context) {
        this.context = context;
    }

    /** Starts the row and column positions and extents afresh when a new table is being read. */
    private void syncTable() {
        if (this.positionsOf != this.task) {
            this.positionsOf = this.task;
            this.rowIndex = 0;
            this.columnIndex = 0;
            this.rowCount = 0;
            this.columnCount = 0;
            this.lastRow = -1;
            this.lastColumn = -1;
            this.titleRowStart = -1;
            this.titleRowEnd = -1;
            this.titleColumnStart = -1;
            this.titleColumnEnd = -1;
        }
    }

    /** table:table-header-columns: the columns it holds are the print title columns. */
    public final void readColumnGroup() {
        syncTable();
        int first = this.columnIndex;
        readColumns();
        if (this.columnIndex > first) {
            this.titleColumnStart = first;
            this.titleColumnEnd = this.columnIndex - 1;
        }
    }

    /** A column group or wrapper: its table-column children, nested groups included. */
    public final void readColumns() {
        syncTable();
        if (this.reader.isEmptyElement()) {
            this.reader.skip();
            return;
        }
        this.reader.enter();
        while (ChartUtils.readBoolean(this.reader)) {
            switch (ATTRIBUTES.indexOf(this.reader.current.name.toLowerCase())) {
                case 4:
                    readColumnGroup();
                    break;
                case 5:
                case 14:
                    readColumns();
                    break;
                case 6:
                    readColumn();
                    break;
                default:
                    this.reader.skip();
                    break;
            }
        }
    }

    /** table:table-column: the width of the columns it stands for, from its column style. */
    public final void readColumn() {
        syncTable();
        String styleName = this.reader.getAttribute("style-name");
        int repeat = count(this.reader.getAttribute("number-columns-repeated"));
        if (styleName != null) {
            Integer counted = (Integer) this.columnStyleCounts.get(styleName);
            this.columnStyleCounts.put(styleName, counted == null ? repeat : counted + repeat);
            ColumnStyle columnStyle = (ColumnStyle) this.context.columnStyles.get(styleName);
            if (columnStyle != null) {
                int pixels = (int) Math.round(columnStyle.width * 96.0 / 72.0);
                int end = Math.min(this.columnIndex + repeat, MAX_COLUMNS);
                for (int column = this.columnIndex; column < end; column++) {
                    this.sheet.cellData.setColumnWidthPixels(column, pixels);
                }
            }
        }
        this.columnIndex += repeat;
        this.reader.skip();
    }

    /**
     * A row group or wrapper: its table-row children, nested groups included; the rows of
     * table:table-header-rows are the print title rows.
     */
    public final void readRowGroup() {
        syncTable();
        boolean header = "table-header-rows".equals(this.reader.current.name.toLowerCase());
        int first = this.rowIndex;
        if (this.reader.isEmptyElement()) {
            this.reader.skip();
            return;
        }
        this.reader.enter();
        while (ChartUtils.readBoolean(this.reader)) {
            switch (ATTRIBUTES.indexOf(this.reader.current.name.toLowerCase())) {
                case 7:
                case 15:
                case 16:
                    readRowGroup();
                    break;
                case 8:
                    readRows();
                    break;
                default:
                    this.reader.skip();
                    break;
            }
        }
        if (header && this.rowIndex > first) {
            this.titleRowStart = first;
            this.titleRowEnd = this.rowIndex - 1;
        }
    }

    /** table:table-row: the rows it stands for, their height and their cells. */
    public final void readRows() {
        syncTable();
        String styleName = this.reader.getAttribute("style-name");
        int repeat = count(this.reader.getAttribute("number-rows-repeated"));
        String defaultCellStyle = this.reader.getAttribute("default-cell-style-name");
        LayoutRow layoutRow = new LayoutRow();
        layoutRow.repeat = repeat;
        layoutRow.styleCounts = new HashMap();
        Integer defaultStyle = defaultCellStyle == null ? null : (Integer) this.context.formatIds.get(defaultCellStyle);
        layoutRow.defaultStyleIndex = defaultStyle == null ? -1 : defaultStyle;
        ListUtil.add(layoutRow, this.task.rows);
        if (styleName != null) {
            Integer counted = (Integer) this.rowStyleCounts.get(styleName);
            this.rowStyleCounts.put(styleName, counted == null ? repeat : counted + repeat);
        }
        int row = this.rowIndex;
        this.columnIndex = 0;
        boolean hasValues = false;
        if (this.reader.isEmptyElement()) {
            this.reader.skip();
        } else {
            this.reader.enter();
            while (ChartUtils.readBoolean(this.reader)) {
                String name = this.reader.current.name.toLowerCase();
                if ("table-cell".equals(name) || "covered-table-cell".equals(name)) {
                    hasValues |= readCell(row, repeat, layoutRow);
                } else {
                    this.reader.skip();
                }
            }
        }
        // A row style gives the height of rows with values; the others take the standard height.
        RowStyle rowStyle = styleName == null ? null : (RowStyle) this.context.rowStyles.get(styleName);
        if (rowStyle != null && hasValues) {
            for (int i = 0; i < repeat; i++) {
                this.sheet.cellData.setRowHeight(Math.min(409.5, rowStyle.height / 20.0), row + i);
            }
        }
        this.rowIndex += repeat;
    }

    /** table:shapes: the drawing objects are read in the drawing pass, so the table pass steps over them. */
    public final void readShapes() {
        this.reader.skip();
    }

    /**
     * One table-cell or covered-table-cell of the rows from row on (rowRepeat of them): its value
     * and style go into each cell it stands for, a span merges the area. True when it held a value.
     */
    public final boolean readCell(int row, int rowRepeat, LayoutRow layoutRow) {
        XmlReader xml = this.reader;
        int repeat = count(xml.getAttribute("number-columns-repeated"));
        String styleName = xml.getAttribute("style-name");
        String valueType = xml.getAttribute("value-type");
        String value = xml.getAttribute("value");
        String dateValue = xml.getAttribute("date-value");
        String timeValue = xml.getAttribute("time-value");
        String booleanValue = xml.getAttribute("boolean-value");
        String stringValue = xml.getAttribute("string-value");
        int columnSpan = count(xml.getAttribute("number-columns-spanned"));
        int rowSpan = count(xml.getAttribute("number-rows-spanned"));
        StringBuilder text = null;
        if (xml.isEmptyElement()) {
            xml.skip();
        } else {
            xml.enter();
            while (ChartUtils.readBoolean(xml)) {
                if ("p".equals(xml.current.name.toLowerCase())) {
                    if (text == null) {
                        text = new StringBuilder();
                    } else {
                        text.append('\n');
                    }
                    readText(this.reader, text);
                } else {
                    xml.skip();
                }
            }
        }
        Object cellValue = cellValue(valueType, value, dateValue, timeValue, booleanValue, stringValue, text);
        String countedStyle = styleName != null ? styleName : "Default";
        Integer counted = (Integer) layoutRow.styleCounts.get(countedStyle);
        layoutRow.styleCounts.put(countedStyle, counted == null ? repeat : counted + repeat);
        Integer styleIndex = styleName == null ? null : (Integer) this.context.formatIds.get(styleName);
        int column = this.columnIndex;
        int end = Math.min(column + repeat, MAX_COLUMNS);
        // Styles alone are set on single rows; runs of repeated empty rows take the row's style.
        if (cellValue != null || styleIndex != null && rowRepeat == 1) {
            Worksheet4 cells = this.sheet.cellData;
            for (int r = row; r < row + rowRepeat; r++) {
                for (int c = column; c < end; c++) {
                    Cell7 cell = cells.getCell(r, c, true);
                    if (cellValue != null) {
                        cell.setValue(cellValue);
                    }
                    if (styleIndex != null) {
                        cell.setStyleIndex(styleIndex);
                    }
                }
            }
        }
        if (cellValue != null && end > column) {
            this.lastRow = Math.max(this.lastRow, row + rowRepeat - 1);
            this.lastColumn = Math.max(this.lastColumn, end - 1);
            this.rowCount = this.lastRow + 1;
            this.columnCount = this.lastColumn + 1;
        }
        if ((columnSpan > 1 || rowSpan > 1) && column < MAX_COLUMNS) {
            this.sheet.cellData.merge(row, column, rowSpan, Math.min(columnSpan, MAX_COLUMNS - column));
        }
        this.columnIndex = column + repeat;
        return cellValue != null;
    }

    /** The text of a paragraph or span xml stands on: its text, spaces, tabs and line breaks. */
    public static void readText(XmlReader xml, StringBuilder sb) {
        if (xml.isEmptyElement()) {
            xml.skip();
            return;
        }
        xml.enter();
        while (true) {
            int kind = xml.current.index;
            if (kind == XmlReader.TEXT || kind == XmlReader.WHITESPACE) {
                String part = xml.current.value;
                if (part != null && part.length() != 0) {
                    sb.append(kind == XmlReader.TEXT ? part : " ");
                }
                xml.read();
            } else if (kind == XmlReader.ELEMENT) {
                String name = xml.current.name.toLowerCase();
                if ("s".equals(name)) {
                    for (int i = count(xml.getAttribute("c")); i > 0; i--) {
                        sb.append(' ');
                    }
                    xml.skip();
                } else if ("tab".equals(name)) {
                    sb.append('\t');
                    xml.skip();
                } else if ("line-break".equals(name)) {
                    sb.append('\n');
                    xml.skip();
                } else if ("annotation".equals(name) || "note".equals(name) || "frame".equals(name)) {
                    xml.skip();
                } else {
                    readText(xml, sb);
                }
            } else if (kind == XmlReader.END_ELEMENT) {
                xml.read();
                return;
            } else {
                return;
            }
        }
    }

    /**
     * The value of a cell by its office:value-type: numbers for float, percentage and currency,
     * date and time values as day serials from 1899-12-30, booleans, and text otherwise; null for
     * an empty cell.
     */
    public static Object cellValue(String valueType, String value, String dateValue, String timeValue,
            String booleanValue, String stringValue, StringBuilder text) {
        try {
            if ("float".equals(valueType) || "percentage".equals(valueType) || "currency".equals(valueType)) {
                if (value != null) {
                    return Double.parseDouble(value.trim());
                }
            } else if ("date".equals(valueType)) {
                if (dateValue != null) {
                    return dateSerial(dateValue.trim());
                }
            } else if ("time".equals(valueType)) {
                if (timeValue != null) {
                    return durationInDays(timeValue.trim());
                }
            } else if ("boolean".equals(valueType)) {
                if (booleanValue != null) {
                    return "true".equalsIgnoreCase(booleanValue.trim());
                }
            } else if (stringValue != null) {
                return stringValue;
            }
        } catch (NumberFormatException e) {
            // a malformed value falls back to the cell's text
        }
        return text == null ? null : text.toString();
    }

    /** "2024-01-31" or "2024-01-31T12:00:00" as days since 1899-12-30 (45322 and 45322.5). */
    public static double dateSerial(String date) {
        int t = date.indexOf('T');
        String[] parts = (t < 0 ? date : date.substring(0, t)).split("-");
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1899, 11, 30);
        double days = Math.round((calendar.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
        if (t >= 0) {
            String[] time = date.substring(t + 1).split(":");
            double seconds = Integer.parseInt(time[0]) * 3600.0;
            if (time.length > 1) {
                seconds += Integer.parseInt(time[1]) * 60.0;
            }
            if (time.length > 2) {
                seconds += Double.parseDouble(time[2].replaceAll("[^0-9.].*$", ""));
            }
            days += seconds / 86400.0;
        }
        return days;
    }

    /** An ISO duration such as "PT12H30M00S" as a fraction of days (0.5208...). */
    public static double durationInDays(String duration) {
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) {
            throw new NumberFormatException(duration);
        }
        double seconds = 0.0;
        if (m.group(1) != null) {
            seconds += Long.parseLong(m.group(1)) * 86400.0;
        }
        if (m.group(2) != null) {
            seconds += Long.parseLong(m.group(2)) * 3600.0;
        }
        if (m.group(3) != null) {
            seconds += Long.parseLong(m.group(3)) * 60.0;
        }
        if (m.group(4) != null) {
            seconds += Double.parseDouble(m.group(4));
        }
        double days = seconds / 86400.0;
        return duration.startsWith("-") ? -days : days;
    }

    /** A repeat or span count; 1 when absent. */
    static int count(String value) {
        if (value == null) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
