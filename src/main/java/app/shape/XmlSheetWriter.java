/*
 * Writes each sheet of the workbook as a UTF-8 XML document: a root element, a worksheet element
 * per sheet carrying its name, and a "Row " element per row with one child per cell, named after a
 * column. handleEvent does all the writing in one pass, and flush afterwards drops the workbook
 * and options. By how they are used, minRow and maxRow bound columns and minCol and maxCol bound
 * rows. The bounds come from the options' fillType, clipped to the sheet's used extent, or the
 * whole extent when fillType is inverted.
 */
package app.shape;

import java.util.Iterator;
import app.io.ByteSource;
import app.export2.Codes;
import text.FileNameFormatter;

public final class XmlSheetWriter implements FrameSink {
    public XmlSaveOptions options;
    public Workbook2 workbookRef;
    public XmlWriter xmlWriter;
    public Worksheet4 currentSheet;
    public int minRow;
    public int maxRow;
    public int minCol;
    public int maxCol;
    public String headerText;

    public XmlSheetWriter(Workbook2 workbook, CopyableOptions settings) {
        this.workbookRef = workbook;
        // Settings of another type are copied into a fresh XmlSaveOptions.
        XmlSaveOptions xmlOpts = XmlSaveOptions.class.isInstance(settings) ? (XmlSaveOptions)settings : null;
        if (xmlOpts == null) {
            xmlOpts = new XmlSaveOptions();
            xmlOpts.copyFrom(settings);
        }

        this.options = xmlOpts;
    }

    @Override
    public final void handleEvent(ByteSource out) {
        int sheetCount = this.workbookRef.sheets.size();
        // The identity order, so sheets are written in their stored order.
        int[] sheetOrder = new int[sheetCount];
        for (int i = 0; i < sheetCount; ++i) {
            sheetOrder[i] = i;
        }

        this.xmlWriter = new XmlWriter(out, CharsetCodec.utf8());
        this.xmlWriter.startDocument();
        this.xmlWriter.startElement((String)null, "root");

        for (int sheetIndex = 0; sheetIndex < sheetCount; ++sheetIndex) {
            this.workbookRef.sheets.getSheet(sheetIndex);
            Worksheet2 sheet = this.workbookRef.sheets.getSheet(sheetOrder[sheetIndex]);
            this.xmlWriter.startElement((String)null, "worksheet");
            this.xmlWriter.attribute("name", sheet.name);
            this.currentSheet = sheet.cellData;
            this.maxRow = -1;
            this.maxCol = -1;
            int firstDataRow = this.currentSheet.getFirstDataRow();
            int firstUsedRow = this.currentSheet.getFirstRow();
            int lastColumn = this.currentSheet.getLastColumn();
            int lastRowWithData = this.currentSheet.getLastRow();
            // Inverted takes the whole used extent. Otherwise fillType's bounds are clamped into
            // it; for example, fillType columns 2..10 against used columns 0..5 give 2..5.
            if (this.options.fillType.isInverted()) {
                this.minRow = firstDataRow;
                this.minCol = firstUsedRow;
                this.maxCol = lastRowWithData;
                this.maxRow = lastColumn;
            } else {
                this.minRow = this.options.fillType.startColumn;
                if (this.minRow < firstDataRow) {
                    this.minRow = firstDataRow;
                }

                this.minCol = this.options.fillType.startRow;
                if (this.minCol < firstUsedRow) {
                    this.minCol = firstUsedRow;
                }

                this.maxCol = this.options.fillType.endRow;
                if (this.maxCol > lastRowWithData) {
                    this.maxCol = lastRowWithData;
                }

                this.maxRow = this.options.fillType.endColumn;
                if (this.maxRow > lastColumn) {
                    this.maxRow = lastColumn;
                }
            }

            // A sheet with no used extent (a bound of -1) or an empty column range still gets its
            // worksheet element, but with no rows.
            if (this.maxCol >= 0 && this.maxRow >= 0 && this.maxRow >= this.minRow) {
                this.headerText = "Row ";
                // One name per column in range, indexed by column - minRow; for example, columns
                // 2..5 give four names.
                int columnTotal = this.maxRow - this.minRow + 1;
                String[] columnNames = new String[columnTotal];
                int firstRow = this.minCol;
                // When visible is set, the first row in range is the header. Its text cells (value
                // type 5) give the names, other columns get "Column" plus their number, and
                // firstRow moves past the header even when that row is missing.
                if (this.options.visible) {
                    TableRow headerRow = this.currentSheet.sheetData.findRow(firstRow, true, false, false);
                    if (headerRow != null) {
                        for (int column = 1; column <= columnTotal; ++column) {
                            Cell7 cell = headerRow.getCellNoCreate(this.minRow + column - 1);
                            String name;
                            if (cell != null && cell.getValueType() == 5) {
                                // Header text is used as element name, so spaces and parentheses are dropped
                                String text = cell.getText();
                                StringBuilder builder = new StringBuilder();
                                for (char ch : text.toCharArray()) {
                                    if (ch != ' ' && ch != '(' && ch != ')') {
                                        builder.append(ch);
                                    }
                                }
                                name = builder.toString();
                            } else {
                                name = FileNameFormatter.withNumber("Column", column);
                            }
                            columnNames[column - 1] = name;
                        }
                    } else {
                        for (int column = 1; column <= columnTotal; ++column) {
                            columnNames[column - 1] = FileNameFormatter.withNumber("Column", column);
                        }
                    }

                    ++firstRow;
                } else {
                    for (int column = 1; column <= columnTotal; ++column) {
                        columnNames[column - 1] = FileNameFormatter.withNumber("Column", column);
                    }
                }

                RowSet rows = this.currentSheet.sheetData;

                // Rows are read in view order, and the loop stops at the first id beyond maxCol,
                // so ids must ascend.
                for (int rowIndex = 0; rowIndex < rows.getRowCount(); ++rowIndex) {
                    TableRow row = rows.getRowAtView(rowIndex);
                    if (row.getRowId() > this.maxCol) {
                        break;
                    }

                    // Rows before firstRow, including a header row, are not written.
                    if (row.getRowId() >= firstRow) {
                        this.xmlWriter.startElement((String)null, this.headerText);
                        XmlWriter writer = this.xmlWriter;
                        int rowId = row.getRowId();
                        String[] codes = Codes.entries;
                        writer.attribute("index", Integer.toString(rowId));
                        Iterator iterator = row.iterator();

                        // Cells left of the range are skipped. The first cell right of the range,
                        // or the end of the cells, closes the row element; cells are expected in
                        // ascending column order.
                        while (true) {
                            ResultIterator cells = (ResultIterator)iterator;
                            if (cells.hasNext()) {
                                Cell7 cell = (Cell7)cells.next();
                                short column = cell.value.code;
                                int firstColumn = this.minRow;
                                if (column < firstColumn) {
                                    continue;
                                }

                                if (column <= this.maxRow) {
                                    // For example, with minRow 2, column 4 uses columnNames[2],
                                    // the third name.
                                    this.xmlWriter.element(columnNames[column - firstColumn], cell.getText());
                                    continue;
                                }
                            }

                            this.xmlWriter.endElement();
                            break;
                        }
                    }
                }

            }

            this.xmlWriter.endElement();
        }

        this.xmlWriter.endElement();
        this.xmlWriter.endDocument();
        this.xmlWriter.close();
    }

    @Override
    public final void flush() {
        // Only the workbook and options are released; xmlWriter and currentSheet keep their last
        // values.
        this.workbookRef = null;
        this.options = null;
    }
}
