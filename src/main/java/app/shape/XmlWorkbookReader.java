package app.shape;

import java.util.HashMap;

import chart.render2.ChartUtils;

/**
 * Reads an XML spreadsheet (SpreadsheetML 2003: Workbook, Styles, Names, Worksheet, Table,
 * Column, Row, Cell, Data). WorkbookLoader runs readPass twice: the first pass only checks that
 * the document is such a workbook; prepare then empties the workbook, and a second pass over a
 * fresh reader takes the styles' number formats and the workbook names, stopping at the first
 * worksheet, from where readSheets reads every worksheet: its names, column widths, row heights,
 * cell values and merged cells. Formulas keep the value the file stores for them; names are
 * compiled by the caller once all sheets exist.
 */
public final class XmlWorkbookReader {
    public TextStyle options;
    /** Number formats (ss:NumberFormat ss:Format) by style id. */
    public HashMap values;
    /** The compiler of defined names, made when first needed. */
    public FormulaCompiler formulaParser;
    public Workbook2 workbook;

    /**
     * Reads the workbook's prolog up to the first worksheet; false when the document is no XML
     * spreadsheet.
     */
    public final boolean readPass(Workbook2 workbook, XmlReader reader) {
        this.workbook = workbook;
        if (this.values == null) {
            this.values = new HashMap<>();
        }
        if (reader.moveToContent() != XmlReader.ELEMENT || !"Workbook".equals(reader.current.name)) {
            return false;
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return true;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String name = reader.current.name;
            if ("Worksheet".equals(name)) {
                return true;
            }
            if ("Styles".equals(name)) {
                readStyles(reader);
            } else if ("Names".equals(name)) {
                readNames(reader, 0);
            } else {
                reader.skip();
            }
        }
        return true;
    }

    /** Empties the workbook the document is read into: its sheets and names. */
    public static void prepare(Workbook2 workbook, XmlReader reader) {
        workbook.sheets.clear();
    }

    /** Makes the compiler of defined names for the workbook. */
    public final void createFormulaParser() {
        this.formulaParser = new FormulaCompiler(this.workbook.sheets);
    }

    /** Reads the worksheet the reader stands on and those that follow it, to the workbook's end. */
    public final void readSheets(XmlReader reader) {
        while (ChartUtils.readBoolean(reader)) {
            if ("Worksheet".equals(reader.current.name)) {
                readWorksheet(reader);
            } else {
                reader.skip();
            }
        }
    }

    private void readStyles(XmlReader reader) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            if (!"Style".equals(reader.current.name) || reader.isEmptyElement()) {
                reader.skip();
                continue;
            }
            String id = reader.getAttribute("ID");
            reader.enter();
            while (ChartUtils.readBoolean(reader)) {
                if ("NumberFormat".equals(reader.current.name) && id != null) {
                    String format = reader.getAttribute("Format");
                    if (format != null) {
                        this.values.put(id, format);
                    }
                }
                reader.skip();
            }
        }
    }

    /** NamedRange entries: scope 0 for workbook names, else the sheet index plus one. */
    private void readNames(XmlReader reader, int scope) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            if ("NamedRange".equals(reader.current.name)) {
                String name = reader.getAttribute("Name");
                String refersTo = reader.getAttribute("RefersTo");
                if (name != null && refersTo != null) {
                    DefinedName definedName = new DefinedName(this.workbook.sheets, name, scope);
                    definedName.formula = refersTo;
                    this.workbook.sheets.names.addName(definedName, true);
                }
            }
            reader.skip();
        }
    }

    private void readWorksheet(XmlReader reader) {
        String name = reader.getAttribute("Name");
        Worksheet2 sheet = this.workbook.sheets.addSheet(name != null ? name : "Sheet" + (this.workbook.sheets.getSheetCount() + 1));
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String element = reader.current.name;
            if ("Table".equals(element)) {
                readTable(reader, sheet);
            } else if ("Names".equals(element)) {
                readNames(reader, sheet.sheetIndex + 1);
            } else {
                reader.skip();
            }
        }
    }

    private void readTable(XmlReader reader, Worksheet2 sheet) {
        Worksheet4 cells = sheet.cellData;
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        int column = 0;
        int row = 0;
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String element = reader.current.name;
            if ("Column".equals(element)) {
                column = index(reader, column);
                int span = number(reader.getAttribute("Span"), 0);
                String width = reader.getAttribute("Width");
                if (width != null) {
                    int pixels = (int) Math.round(Double.parseDouble(width) * 96.0 / 72.0);
                    for (int i = 0; i <= span && column + i < 16384; i++) {
                        cells.setColumnWidthPixels(column + i, pixels);
                    }
                }
                column += span + 1;
                reader.skip();
            } else if ("Row".equals(element)) {
                row = index(reader, row);
                int span = number(reader.getAttribute("Span"), 0);
                String height = reader.getAttribute("Height");
                if (height != null) {
                    double points = Math.min(409.5, Double.parseDouble(height));
                    for (int i = 0; i <= span; i++) {
                        cells.setRowHeight(points, row + i);
                    }
                }
                readRow(reader, cells, row);
                row += span + 1;
            } else {
                reader.skip();
            }
        }
    }

    private void readRow(XmlReader reader, Worksheet4 cells, int row) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        int column = 0;
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            if (!"Cell".equals(reader.current.name)) {
                reader.skip();
                continue;
            }
            column = index(reader, column);
            int mergeAcross = number(reader.getAttribute("MergeAcross"), 0);
            int mergeDown = number(reader.getAttribute("MergeDown"), 0);
            Object value = null;
            if (reader.isEmptyElement()) {
                reader.skip();
            } else {
                reader.enter();
                while (ChartUtils.readBoolean(reader)) {
                    if ("Data".equals(reader.current.name)) {
                        String type = reader.getAttribute("Type");
                        StringBuilder text = new StringBuilder();
                        TableReader.readText(reader, text);
                        value = dataValue(type, text.toString());
                    } else {
                        reader.skip();
                    }
                }
            }
            if (value != null) {
                cells.getCell(row, column, true).setValue(value);
            }
            if (mergeAcross > 0 || mergeDown > 0) {
                cells.merge(row, column, mergeDown + 1, mergeAcross + 1);
            }
            column += mergeAcross + 1;
        }
    }

    /** A Data element's value by its ss:Type: Number, Boolean, DateTime (a day serial), String and Error as text. */
    public static Object dataValue(String type, String text) {
        try {
            if ("Number".equals(type)) {
                return Double.parseDouble(text.trim());
            }
            if ("Boolean".equals(type)) {
                String value = text.trim();
                return "1".equals(value) || "true".equalsIgnoreCase(value);
            }
            if ("DateTime".equals(type)) {
                return TableReader.dateSerial(text.trim());
            }
        } catch (RuntimeException e) {
            // a malformed value is kept as text
        }
        return text;
    }

    /** The zero-based position an element's 1-based ss:Index names, or next when it has none. */
    private static int index(XmlReader reader, int next) {
        int index = number(reader.getAttribute("Index"), 0);
        return index > 0 ? index - 1 : next;
    }

    private static int number(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
