/*
 * Turns the cells of each worksheet in a workbook into one SQL INSERT statement per data row and
 * writes them through an OutputCloser. handleEvent first computes each sheet's cell area, clipped
 * to the area in options.mode unless that area is inverted, and widens one column range shared by
 * all sheets. The first sheet with a non-empty area supplies the table name, the column names from
 * its header row and the column kinds from its first row without text content. The output pass
 * then reads that shared state: markColumnKinds fills columnKinds, and appendValue formats each
 * value by it.
 */
package app.shape;

import app.export2.DoubleFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import app.io.ByteSource;
import app.io.OutputCloser;
import text.FileNameFormatter;
import app.util.StringUtil;
import app.util.TextUtil;

public final class InsertScriptWriter implements FrameSink {

    public Workbook2 database;
    public RenderOptions options;
    /**
     * leftBound and rightBound hold the first and last row, and lowBound and highBound the first
     * and last column; handleEvent reuses them for each sheet, then sets the columns to the range
     * shared by all sheets.
     */
    public int leftBound;
    public int rightBound;
    public int lowBound;
    public int highBound;
    public String tableName;
    public OutputCloser writer;
    public Worksheet4 currentNode;
    public String[] columnNames;
    /**
     * Maps output position to sheet index; handleEvent fills it in identity order, so position i
     * is sheet i.
     */
    public int[] rowOrder;
    /**
     * One CellArea per sheet in rowOrder order; an inverted entry means that sheet emits nothing.
     */
    public ArrayList ranges;
    /**
     * For each output slot, 4 marks a numeric column and 5 a text column, as appendValue reads
     * them.
     */
    public int[] columnKinds;
    /**
     * Either 0 or 1; when 1, slot 0 of columnNames and columnKinds is a leading numeric id column
     * filled from rowIdCounter.
     */
    public int columnOffset;
    /**
     * Next id for the leading column; it starts at options.level and is not reset between
     * handleEvent calls.
     */
    public int rowIdCounter;

    public InsertScriptWriter(Workbook2 db, CopyableOptions opts) {
        this.database       = db;
        // Options of any other CopyableOptions type are copied into a fresh RenderOptions, so the
        // writer always holds a RenderOptions.
        RenderOptions ro = (opts instanceof RenderOptions)
            ? (RenderOptions) opts : null;
        if (ro == null) {
            ro = new RenderOptions();
            ro.copyFrom(opts);
        }
        this.options        = ro;
        // The offset depends only on StringUtil.isEmpty(null), so every instance gets the same
        // value.
        this.columnOffset   = StringUtil.isEmpty(null) ? 0 : 1;
        this.rowIdCounter   = this.options.level;
    }

    /**
     * Writes the value as a single-quoted SQL string literal, so O'Neil becomes 'O''Neil'. A null
     * value becomes 'null', because StringBuilder appends a null String as the word null.
     */
    public static void appendQuoted(String value, StringBuilder sb) {
        sb.append('\'');
        // quotes inside the value are doubled so the literal stays intact
        sb.append(value == null ? null : value.replace("'", "''"));
        sb.append('\'');
    }

    /**
     * The literal depends on both the column's kind and the cell's kind. A numeric column (4) gets
     * the formatted number of a numeric cell and 0 for a missing or non-numeric cell. A text
     * column gets the quoted cell text, or '' when the cell is missing. column is the output slot,
     * already shifted by columnOffset, and must lie within columnKinds.
     */
    public final void appendValue(StringBuilder sb, Cell7 cell, int column) {
        if (cell == null) {
            // empty/null
            if (this.columnKinds[column] == 4) {
                sb.append(0);
            } else {
                sb.append("''");
            }
        } else if (cell.getKind() == 4) {
            if (this.columnKinds[column] == 4) {
                double num = cell.getNumber();
                sb.append(DoubleFormatter.format(num));
            } else {
                appendQuoted(cell.getText(), sb);
            }
        } else {
            // A non-numeric cell in a numeric column yields 0, the same as a missing cell.
            if (this.columnKinds[column] == 4) {
                sb.append("0");
            } else {
                appendQuoted(cell.getText(), sb);
            }
        }
    }

    /**
     * Rebuilds columnKinds for every slot. Each data slot starts as text (5), and only cells of
     * kind 4 in the given row make their slot numeric; with a null row the defaults stand. Cells
     * must come in ascending column order, because the first cell past highBound ends the scan.
     */
    public final void markColumnKinds(TableRow row) {
        int colCount = this.columnNames.length;
        int lastCol  = this.highBound;
        this.columnKinds = new int[colCount];
        // The id column is always numeric.
        if (this.columnOffset != 0) this.columnKinds[0] = 4;
        for (int i = this.columnOffset; i < colCount; i++) {
            this.columnKinds[i] = 5;
        }
        if (row == null) return;
        Iterator cellIter = row.iterator();
        while (cellIter.hasNext()) {
            Cell7 cell = (Cell7) cellIter.next();
            int colIdx = cell.value.code;
            if (colIdx < this.lowBound) continue;
            if (colIdx > lastCol) return;
            // Maps a sheet column to its slot; for example, lowBound 2 with columnOffset 1 puts
            // column 4 in slot 3.
            int slot = colIdx - this.lowBound + this.columnOffset;
            switch (cell.getKind()) {
                case 1:
                    this.columnKinds[slot] = 5;
                    break;
                case 4:
                    this.columnKinds[slot] = 4;
                    break;
                default:
                    this.columnKinds[slot] = 5;
            }
        }
    }

    @Override
    public final void flush() {
        // Drops the workbook reference; handleEvent reads database, so it must run before this.
        this.database = null;
    }

    @Override
    public final void handleEvent(ByteSource source) {
        // Compute per-sheet cell range
        this.rowOrder = null;
        this.rowOrder = new int[this.database.sheets.getSheetCount()];
        for (int i = 0; i < this.rowOrder.length; i++) {
            this.rowOrder[i] = i;
        }
        this.ranges = new ArrayList<>();
        CellArea firstRange = CellArea.EMPTY;
        int firstRanged = -1;
        for (int i = 0; i < this.rowOrder.length; i++) {
            int sheetIdx = this.rowOrder[i];
            Worksheet2 sheetRef = this.database.sheets.getSheet(sheetIdx);
            this.currentNode = sheetRef.cellData;
            this.highBound  = -1;
            this.rightBound = -1;
            Worksheet4 ws = this.currentNode;
            // Below, these four values serve as first column, first row, last row and last column,
            // in that order.
            int firstRowId   = ws.getFirstDataRow();
            int lastRowId    = ws.getFirstRow();
            int firstColId   = ws.getLastRow();
            int lastColId    = ws.getLastColumn();
            // An inverted mode area selects the sheet's whole used area. Otherwise the mode area
            // is clipped to the sheet: mode rows 0 to 100 on a sheet with rows 3 to 40 give rows 3
            // to 40.
            if (this.options.mode.isInverted()) {
                this.lowBound   = firstRowId;
                this.leftBound = lastRowId;
                this.rightBound = firstColId;
                this.highBound = lastColId;
            } else {
                CellArea reg = this.options.mode;
                this.lowBound = reg.startColumn;
                if (this.lowBound < firstRowId) this.lowBound = firstRowId;
                this.leftBound = reg.startRow;
                if (this.leftBound < lastRowId) this.leftBound = lastRowId;
                this.rightBound = reg.endRow;
                if (this.rightBound > firstColId) this.rightBound = firstColId;
                this.highBound = reg.endColumn;
                if (this.highBound > lastColId) this.highBound = lastColId;
            }
            // A negative last row or last column gives the sheet the EMPTY area.
            CellArea area = (this.rightBound >= 0 && this.highBound >= 0)
                ? CellArea.create(this.leftBound, this.lowBound, this.rightBound, this.highBound)
                : CellArea.EMPTY;
            if (!area.isInverted()) {
                if (firstRanged == -1) firstRanged = i;
                // firstRange takes the first non-empty area by reference, so widening it later
                // also widens the column bounds stored in ranges for that sheet. Only columns are
                // merged; rows stay per sheet.
                if (firstRange.isInverted()) {
                    firstRange = area;
                } else {
                    if (firstRange.startColumn > area.startColumn)
                        firstRange.startColumn = area.startColumn;
                    if (firstRange.endColumn   < area.endColumn)
                        firstRange.endColumn   = area.endColumn;
                }
            }
            this.ranges.add(area);
        }
        // Sanitize table name
        if (firstRanged == -1) {
            this.writer = new OutputCloser(source);
            this.writer.finish(true, true);
            return;
        }
        Worksheet2 tableSheet = this.database.sheets.getSheet(firstRanged);
        String tableName;
        // The table name comes from the first non-empty sheet's name. Each space, bracket, quote
        // or parenthesis becomes one underscore, which is dropped at the start, as the last
        // character and after another underscore. Any character above 256 replaces the whole name
        // with table_name, so My Sheet (2) gives My_Sheet_2.
        if (StringUtil.isEmpty(null)) {
            String raw = tableSheet.name;
            StringBuilder sb = new StringBuilder();
            char[] chars = raw.toCharArray();
            sanitizeTable:
            {
                for (int ci = 0; ci < chars.length; ci++) {
                    char ch = chars[ci];
                    switch (ch) {
                        case ' ': case '[': case ']': case '\'': case '(': case ')':
                            if (ci == chars.length - 1) continue;
                            if (sb.length() == 0 || sb.charAt(sb.length() - 1) == '_') continue;
                            sb.append('_');
                            continue;
                    }
                    if (ch > 256) { tableName = "table_name"; break sanitizeTable; }
                    sb.append(ch);
                }
                tableName = TextUtil.asString(sb);
            }
        } else {
            tableName = null;
        }
        this.tableName = tableName;
        // Use the combined column bounds of all sheets
        this.lowBound   = firstRange.startColumn;
        this.highBound  = firstRange.endColumn;
        // Rows come only from the first non-empty sheet's area, because header and kind detection
        // read that sheet.
        CellArea r = (CellArea) this.ranges.get(firstRanged);
        this.leftBound  = r.startRow;
        this.rightBound = r.endRow;
        int totalCols = (this.highBound - this.lowBound) + 1;
        // One name per column in the shared range, plus the id slot; columns 2 to 5 with offset 1
        // give 5 names.
        this.columnNames = new String[totalCols + this.columnOffset];
        if (this.columnOffset != 0) {
            this.columnNames[0] = null;
        }
        // Column kinds are detected again below
        this.columnKinds = null;
        int headerRow = this.leftBound;
        // With options.enabled, the first row of the area is read as a header and excluded from
        // the data.
        if (this.options.enabled) {
            // Try to read column names from header row
            RowSet rowSet = tableSheet.cellData.sheetData;
            // If the header row is missing, names are built from Column_ and the 1-based column
            // number.
            TableRow hdr = rowSet.findRow(headerRow, true, false, false);
            if (hdr == null) {
                for (int c = 1; c <= totalCols; c++) {
                    this.columnNames[c - 1 + this.columnOffset] =
                        FileNameFormatter.concat("Column_", c);
                }
            } else {
                for (int c = 1; c <= totalCols; c++) {
                    Cell7 c7 = hdr.getCellNoCreate(this.lowBound + c - 1);
                    String colName;
                    // Only a cell of kind 5 supplies header text; any other cell keeps the
                    // numbered name.
                    if (c7 == null || c7.getKind() != 5) {
                        colName = FileNameFormatter.concat("Column_", c);
                    } else {
                        String txt = c7.getText();
                        StringBuilder nb = new StringBuilder();
                        boolean lastUnderscore = false;
                        int ni = 0;
                        char[] nchars = txt.toCharArray();
                    // Separators follow the table-name rules, but lastUnderscore is never cleared.
                    // Once one underscore is written, the next separator or underscore that would
                    // add another ends the name, so Unit Price Total gives Unit_Price. A leading
                    // underscore is dropped, and a character above 256 gives the numbered name.
                    sanitizeName:
                        {
                            while (ni < nchars.length) {
                                char ch = nchars[ni];
                                switch (ch) {
                                    case ' ': case '[': case ']': case '\'': case '(': case ')':
                                        if (ni == nchars.length - 1) break;
                                        if (nb.length() == 0 || nb.charAt(nb.length() - 1) == '_') break;
                                        if (lastUnderscore) { colName = TextUtil.asString(nb); break sanitizeName; }
                                        nb.append('_');
                                        lastUnderscore = true;
                                        break;
                                    case '_':
                                        if (nb.length() == 0) break;
                                        if (lastUnderscore) { colName = TextUtil.asString(nb); break sanitizeName; }
                                        nb.append('_');
                                        lastUnderscore = true;
                                        break;
                                    default:
                                        if (ch > 256) { colName = FileNameFormatter.concat("Column_", c); break sanitizeName; }
                                        nb.append(ch);
                                        break;
                                }
                                ni++;
                            }
                            // An empty result, such as a header made only of separators, falls
                            // back to the numbered name.
                            if (nb.length() == 0) {
                                colName = FileNameFormatter.concat("Column_", c);
                            } else {
                                colName = TextUtil.asString(nb);
                            }
                        }
                    }
                    this.columnNames[c - 1 + this.columnOffset] = colName;
                }
            }
            // Advance data start past header row
            headerRow++;
            // Only the first non-empty sheet skips its first row; the other sheets keep their
            // whole area.
            r.startRow = headerRow;
            this.ranges.set(firstRanged, r);
        } else {
            // Without a header, names are built from Column and the 1-based number, with no
            // underscore.
            for (int c = 1; c <= totalCols; c++) {
                this.columnNames[c - 1 + this.columnOffset] =
                    FileNameFormatter.concat("Column", c);
            }
        }
        // Detect column types from first non-string data row
        RowSet rowSet2 = tableSheet.cellData.sheetData;
        boolean detected = false;
        // Rows are read in view order, and the scan stops at the first row past the last row, so
        // rows must come in ascending id order. Rows with text content are skipped here and in the
        // output, so the kinds come from the first row that is actually written.
        for (int i = 0; i < rowSet2.getRowCount(); i++) {
            TableRow probe = rowSet2.getRowAtView(i);
            if (probe.getRowId() > this.rightBound) break;
            if (probe.getRowId() >= headerRow && !probe.hasTextContent()) {
                markColumnKinds(probe);
                detected = true;
                break;
            }
        }
        // Without such a row, every data column stays text.
        if (!detected) markColumnKinds(null);
        this.writer = new OutputCloser(source);
        // Each sheet with a non-empty area gets its own statement prefix. All sheets share the
        // table name, column names, column kinds and column range found above; only the rows come
        // from each sheet's own area.
        for (int si = 0; si < this.rowOrder.length; si++) {
            CellArea sheetRange = (CellArea) this.ranges.get(si);
            if (sheetRange.isInverted()) continue;
            int sheetIdx2 = this.rowOrder[si];
            int startRow = sheetRange.startRow;
            this.rightBound = sheetRange.endRow;
            Worksheet4 ws2 = this.database.sheets.getSheet(sheetIdx2).cellData;
            RowSet rows2 = ws2.sheetData;
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ");
            sb.append(this.tableName);
            sb.append(" (");
            for (int ni = 0; ni < this.columnNames.length; ni++) {
                sb.append(this.columnNames[ni]);
                if (ni != this.columnNames.length - 1) sb.append(',');
            }
            sb.append(")");
            // fillChar separates the clauses and, unless it is a space, also pads the inside of
            // the value parentheses.
            sb.append(this.options.fillChar);
            sb.append("VALUES");
            sb.append(this.options.fillChar);
            sb.append("(");
            char fc = this.options.fillChar;
            if (fc != ' ') sb.append(fc);
            // Everything before restoreLen is the reusable prefix; each row appends its values
            // after it and is cut back to it once written.
            int restoreLen = sb.length();
            for (int i = 0; i < rows2.getRowCount(); i++) {
                TableRow dr = rows2.getRowAtView(i);
                if (dr.getRowId() > this.rightBound) break;
                if (dr.getRowId() < startRow) continue;
                if (dr.hasTextContent()) continue;
                // Each row takes the next id from the running counter, so ids keep rising across
                // sheets.
                if (this.columnOffset != 0) {
                    sb.append(this.rowIdCounter++);
                    sb.append(',');
                }
                // prevCol tracks the last column written, and gaps before, between and after cells
                // get default values. For columns 1 to 4 with cells only in 1 and 3, the row reads
                // value1, default, value3, default, with commas between and none after column
                // highBound.
                int prevCol = this.lowBound - 1;
                Iterator cellIt = dr.iterator();
                while (cellIt.hasNext()) {
                    Cell7 curCell = (Cell7) cellIt.next();
                    int colIdx = curCell.value.code;
                    if (colIdx < this.lowBound) continue;
                    // A cell past the shared range ends the row, which relies on cells coming in
                    // ascending column order.
                    if (colIdx > this.highBound) break;
                    prevCol++;
                    if (prevCol != colIdx) {
                        for (; prevCol <= colIdx - 1; prevCol++) {
                            appendValue(sb, null, prevCol - this.lowBound + this.columnOffset);
                            if (prevCol != this.highBound) sb.append(',');
                        }
                    }
                    int appendCol = curCell.value.code;
                    appendValue(sb, curCell, appendCol - this.lowBound + this.columnOffset);
                    if (appendCol != this.highBound) sb.append(',');
                    prevCol = curCell.value.code;
                }
                // Pads the columns after the last cell up to highBound.
                prevCol++;
                int endCol = this.highBound;
                if (prevCol <= endCol) {
                    for (; prevCol <= endCol; prevCol++) {
                        appendValue(sb, null, prevCol - this.lowBound + this.columnOffset);
                        if (prevCol != this.highBound) sb.append(',');
                    }
                }
                fc = this.options.fillChar;
                if (fc != ' ') sb.append(fc);
                sb.append(");");
                String sql = TextUtil.asString(sb);
                // Each row is passed to the writer as its own statement.
                this.writer.write(sql);
                // The end index equals sb.length(), so this cuts the builder back to the prefix.
                sb.delete(restoreLen, sb.length() - restoreLen + restoreLen);
            }
        }
        this.writer.finish(true, true);
    }
}
