package app.shape;

import app.collect.ListUtils;
import app.style.StyleColors;
import app.style.StyleFonts;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

// This file shows part of the class SubtotalStyler. The other parts hold its other members: a member that looks
// unassigned, unused or undeclared here may be assigned, used or declared there.
// Used here, declared in other parts:
//   public static void flushMergedRegion(ArrayList group, int[] startRow, int[] startCol, int[] spanRows, int[] spanCols, int row, int col)
//   public final void applyBlankRowBorders(CellStyle2 style)
//   public final void applySubtitleBorders(CellStyle2 style)
//   public final void applyDataBorders(CellStyle2 style)
//   public final void applyRowSubtotalBorders(CellStyle2 a, CellStyle2 b, CellStyle2 c)
//   public final void applyInnerBorders2(CellStyle2 style)
//   public final void applyColumnSubtotals(CellStyle2 a, CellStyle2 b, CellStyle2 c)
//   public final void applyRowSubtotals(CellStyle2 a, CellStyle2 b, CellStyle2 c)
//   public final void formatColumnSubtitles(CellStyle2 style)
//   public final ArrayList selectCells(CellFormat2 cell)
//   public final void applyLeftBorder(CellStyle2 style)
//   public final void applySubtotalColumns(CellStyle2 a, CellStyle2 b, CellStyle2 c)
//   public final void applyRightBorder(CellStyle2 style)
//   public final void styleColumnTotals(CellStyle2 style, boolean flag)
//   public static boolean allRowsVisible(FieldList list)
//   public static void setVerticalFlags(EdgeFlags edge, int value, int start, int end)
//   public final CellStyle2 createCell(int index)
//   public final void applyColumnBorders(CellStyle2 style)
//   public final void applyRangeFilter(CellStyle2 style, int start, int end, boolean flag)
public final class SubtotalStyler {
    public PivotTable2 sheet;
    public ArrayList regions;
    public Worksheet2 cellMap;
    public boolean initialized;
    public Workbook3 workbook = null;
    public Worksheet4 grid;
    public int columnCount = 0;
    public boolean dirty;
    /**
     * styleIds is indexed [row][col] like sheet.cellIndexes and holds the resolved style id for
     * each header cell written in applyBorders.
     */
    public int[][] styleIds = null;
    public int[][] borderWidths = null;
    public HashMap columnLabels = new HashMap();
    public int layoutMode = 0;
    public int columnOffset = 0;
    public int columnLevels = 0;
    public int diagLines = 0;
    public ArrayList cellStyles;
    public ArrayList mergeRanges;

    /**
     * For each pivot format, this rebuilds the cell ranges it covers in the data area. It then
     * gives them to the conditional format whose first rule refers to that pivot format.
     */
    public final void collectFormatRanges() {
        this.workbook.document.cache.reset();
        FormatList formats = grid.getFormats();
        int formatCount = formats.getCount();
        int pivotFormatCount = this.sheet.getPivotFormats().getCount();
        // Nothing is mapped unless both lists are non-empty. The document cache is reset first in
        // every case.
        if (formatCount != 0 && pivotFormatCount != 0) {
            int refIndex = 0;
            pivotLoop: for (int pivotIndex = 0; pivotIndex < pivotFormatCount; pivotIndex++) {
                PivotFormat pivotFormat = this.sheet.getPivotFormats().getFormat(pivotIndex);
                ArrayList refs = pivotFormat.refs;
                RangeList ranges = new RangeList(4);
                int cellIndex = 0;
                while (refIndex < refs.size()) {
                    ArrayList cells = selectCells((CellFormat2) refs.get(refIndex));
                    ArrayList group = new ArrayList<>();
                    int spanCols = 1;
                    int startRow = -1;
                    int startCol = -1;
                    int spanRows = 1;
                    // cellIndex lives outside the while loop and is reset after each ref, so every
                    // ref's selection is scanned from its start.
                    for (; cellIndex < cells.size(); cellIndex++) {
                        int row = ((int[]) cells.get(cellIndex))[0];
                        int col = ((int[]) cells.get(cellIndex))[1];
                        PivotTable2 pivot = this.sheet;
                        // Cells above itemRowBase or left of dataCols are skipped, so header cells
                        // never enter a range. If every cell is skipped, this ref adds no range.
                        if (row >= pivot.itemRowBase && col >= pivot.dataCols) {
                            CellEntry cell = this.cellMap.getCell(row, col, false);
                            if (-1 == startRow) {
                                startRow = cell.getRowIndex();
                            }
                            if (-1 == startCol) {
                                startCol = cell.position.column;
                            }
                            // The first data cell of each ref always lands here, because startRow
                            // and startCol were just taken from it. So group is never empty by the
                            // time the end-of-loop check reads from it. The run is tracked in the
                            // cell entry's own row and column, while the ranges are built from the
                            // selected row and col.
                            if (cell.getRowIndex() == startRow && cell.position.column == startCol) {
                                ListUtils.append(CellRange.of(row, col, row, col), group);
                            } else {
                                int cellRow = cell.getRowIndex();
                                int nextRow = startRow + spanRows;
                                // This grows the block downward: the cell is in the start column
                                // on the row just below the block. For example, start row 4 with
                                // spanRows 2 accepts row 6.
                                if (cellRow == nextRow && cell.position.column == startCol) {
                                    spanRows++;
                                    // In the growing branches the run is flushed only at the ref's
                                    // last selected cell; otherwise it keeps growing.
                                    if (cellIndex == cells.size() - 1) {
                                        // Java has no out-parameters, so the four running values
                                        // go into one-element arrays that flushMergedRegion can
                                        // update, and are copied back afterwards. The same round
                                        // trip repeats in each branch below.
                                        int[] startRowRef = {startRow};
                                        int[] startColRef = {startCol};
                                        int[] spanRowsRef = {spanRows};
                                        int[] spanColsRef = {spanCols};
                                        flushMergedRegion(group, startRowRef, startColRef, spanRowsRef, spanColsRef, row, col);
                                        startRow = startRowRef[0];
                                        startCol = startColRef[0];
                                        spanRows = spanRowsRef[0];
                                        spanCols = spanColsRef[0];
                                    }
                                } else if (cell.getRowIndex() == startRow && cell.position.column == startCol + spanCols) {
                                    // This grows the block rightward: the cell is on the same
                                    // start row, in the column just past the block.
                                    spanCols++;
                                    if (cellIndex == cells.size() - 1) {
                                        int[] startRowRef = {startRow};
                                        int[] startColRef = {startCol};
                                        int[] spanRowsRef = {spanRows};
                                        int[] spanColsRef = {spanCols};
                                        flushMergedRegion(group, startRowRef, startColRef, spanRowsRef, spanColsRef, row, col);
                                        startRow = startRowRef[0];
                                        startCol = startColRef[0];
                                        spanRows = spanRowsRef[0];
                                        spanCols = spanColsRef[0];
                                    }
                                } else if (cell.getRowIndex() == --nextRow && cell.position.column < startCol + spanCols) {
                                    // This branch is reached when the cell lies on the block's
                                    // last row (nextRow was decremented in the test) in a column
                                    // already covered. The span does not grow, and only the last
                                    // cell forces a flush.
                                    if (cellIndex == cells.size() - 1) {
                                        int[] startRowRef = {startRow};
                                        int[] startColRef = {startCol};
                                        int[] spanRowsRef = {spanRows};
                                        int[] spanColsRef = {spanCols};
                                        flushMergedRegion(group, startRowRef, startColRef, spanRowsRef, spanColsRef, row, col);
                                        startRow = startRowRef[0];
                                        startCol = startColRef[0];
                                        spanRows = spanRowsRef[0];
                                        spanCols = spanColsRef[0];
                                    }
                                } else {
                                    // Any other cell breaks the run, so the block collected so far
                                    // is flushed at once, whether or not this is the last cell.
                                    int[] startRowRef = {startRow};
                                    int[] startColRef = {startCol};
                                    int[] spanRowsRef = {spanRows};
                                    int[] spanColsRef = {spanCols};
                                    flushMergedRegion(group, startRowRef, startColRef, spanRowsRef, spanColsRef, row, col);
                                    startRow = startRowRef[0];
                                    startCol = startColRef[0];
                                    spanRows = spanRowsRef[0];
                                    spanCols = spanColsRef[0];
                                }
                            }
                            // After the last selected cell, a range anchored there with the
                            // current span is added, unless the entry read from the end of group
                            // already contains that cell.
                            if (cellIndex == cells.size() - 1
                                    && !((CellRange) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordListUtil.fromEnd(group,
                                    1)).contains(row, col)) {
                                ListUtils.append(CellRange.of(row, col, row + spanRows - 1, col + spanCols - 1), group);
                            }
                        }
                    }
                    // Only CellRange entries are copied. group is a raw list filled both by append
                    // and by flushMergedRegion.
                    for (int g = 0; g < group.size(); g++) {
                        if (group.get(g) instanceof CellRange) {
                            ranges.add((CellRange) group.get(g));
                        }
                    }
                    refIndex++;
                    cellIndex = 0;
                }
                // With no ranges collected, every conditional format keeps the ranges it already
                // had.
                if (ranges.count > 0) {
                    for (int f = 0; f < formatCount; f++) {
                        ConditionalFormat format = formats.getEntry(f);
                        // ruleCount > 0 guards getRule(0). Only the first active format whose
                        // first rule points at this pivot format receives the list, and it
                        // receives this RangeList object itself. A new list is built for each
                        // pivot format.
                        if (format.active && format.ruleCount > 0 && format.getRule(0).pivotFormatId == pivotFormat.id) {
                            format.ranges = ranges;
                            // refIndex is reset on both exits so the next pivot format walks its
                            // refs from 0.
                            refIndex = 0;
                            continue pivotLoop;
                        }
                    }
                }
                refIndex = 0;
            }
        }
    }

    /**
     * Builds one style per pivot area and hands each to its applier in a fixed order. The merged
     * header cells and the column-level marks are then styled in place through styleIds and
     * sheet.cellIndexes.
     */
    public final void applyBorders() {
        Workbook3 workbook3 = this.workbook;
        CellStyle2 style = new CellStyle2(workbook3);
        style.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        style.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        style.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyLeftBorder(style);
        applyRightBorder(style);
        PivotTable2 pivot = this.sheet;
        // These are the data-area offsets from the pivot's top-left corner; for example,
        // itemRowBase 5 with firstRow 2 gives rowStart 3.
        int rowStart = pivot.itemRowBase - pivot.firstRow;
        int colStart = pivot.dataCols - pivot.firstCol;
        Workbook3 workbook32 = this.workbook;
        CellStyle2 style2 = new CellStyle2(workbook32);
        style2.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        applyRangeFilter(style2, rowStart, colStart, true);
        // The same style is applied twice, once from the data column offset and once from column
        // 0.
        applyRangeFilter(style2, rowStart, 0, true);
        Workbook3 workbook33 = this.workbook;
        CellStyle2 style3 = new CellStyle2(workbook33);
        StyleFonts.fontOf(style3, true).setColor(Color2.fromRgb(128, 0, 0));
        style3.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(4, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(8, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyColumnBorders(style3);
        Workbook3 workbook34 = this.workbook;
        CellStyle2 style4 = new CellStyle2(workbook34);
        StyleFonts.fontOf(style4, true).setColor(Color2.fromRgb(128, 128, 0));
        style4.getFont().setFontSize(12);
        style4.setRotation(90);
        style4.setHorizontalAlign(7);
        style4.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style4.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        style4.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style4.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        // With a single column level, the rotated style is swapped for one that differs only in
        // its font colour.
        if (this.columnLevels == 1) {
            Workbook3 workbook35 = this.workbook;
            CellStyle2 style5 = new CellStyle2(workbook35);
            StyleFonts.fontOf(style5, true).setColor(Color2.fromRgb(0, 0, 0));
            style5.getFont().setFontSize(12);
            style5.setRotation(90);
            style5.setHorizontalAlign(7);
            style5.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
            style5.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
            style5.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
            style5.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
            style4 = style5;
        }
        Workbook3 workbook36 = this.workbook;
        CellStyle2 style6 = new CellStyle2(workbook36);
        style6.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style6.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        style6.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        style6.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        // style6 fills both of the last two slots.
        applyColumnSubtotals(style4, style6, style6);
        Workbook3 workbook37 = this.workbook;
        CellStyle2 style7 = new CellStyle2(workbook37);
        style7.getFont().setColor(Color2.black());
        style7.setHorizontalAlign(7);
        styleColumnTotals(style7, true);
        Workbook3 workbook38 = this.workbook;
        CellStyle2 style8 = new CellStyle2(workbook38);
        style8.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style8.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        applySubtotalColumns(style8, style8, style8);
        Workbook3 workbook39 = this.workbook;
        CellStyle2 style9 = new CellStyle2(workbook39);
        style9.setBorder(3, "none", 2, StyleColors.colorOf(style9, true).argb, 0.0d);
        style9.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        style9.setBorder(8, "none", 2, Color2.black().argb, 0.0d);
        style9.setPattern(1);
        style9.setFillColor(Color2.fromRgb(192, 192, 192));
        Workbook3 workbook310 = this.workbook;
        CellStyle2 style10 = new CellStyle2(workbook310);
        style10.setBorder(4, "thin", 2, StyleColors.colorOf(style10, true).argb, 0.0d);
        style10.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        style10.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyRowSubtotalBorders(style9, style10, style10);
        boolean allRowsVisible = allRowsVisible(this.sheet.fieldSet.fieldList);
        Workbook3 workbook311 = this.workbook;
        CellStyle2 style11 = new CellStyle2(workbook311);
        // When not all rows are visible, style11 stays plain but is still passed to
        // applyRowSubtotals. allRowsVisible is reused for the subtitle borders further down.
        if (allRowsVisible) {
            style11.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
            style11.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
            style11.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        }
        applyRowSubtotals(style11, style11, style11);
        Workbook3 workbook312 = this.workbook;
        CellStyle2 style12 = new CellStyle2(workbook312);
        style12.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style12.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        applyBlankRowBorders(style12);
        Workbook3 workbook313 = this.workbook;
        CellStyle2 style13 = new CellStyle2(workbook313);
        style13.setHorizontalAlign(1);
        formatColumnSubtitles(style13);
        Workbook3 workbook314 = this.workbook;
        CellStyle2 style14 = new CellStyle2(workbook314);
        style14.getFont().setBold(true);
        style14.getFont().setFontSize(11);
        style14.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style14.setBorder(5, "thick", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style14.setBorder(0, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        applyInnerBorders2(style14);
        Workbook3 workbook315 = this.workbook;
        CellStyle2 style15 = new CellStyle2(workbook315);
        style15.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style15.setBorder(4, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style15.setHorizontalAlign(7);
        applyDataBorders(style15);
        Workbook3 workbook316 = this.workbook;
        CellStyle2 style16 = new CellStyle2(workbook316);
        style16.getFont().setBold(true);
        style16.getFont().setFontSize(12);
        style16.setRotation(90);
        style16.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style16.setBorder(0, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        // This runs only for a merged pivot. With exactly one column level, it also requires
        // option 0 not to be hidden.
        if (this.sheet.isMerged() && (this.columnLevels != 1 || !this.sheet.fieldSet.options.getOption(0).isHidden())) {
            int levels = this.columnLevels;
            int levelRow;
            // The header row is 0 when there are no column levels and 1 otherwise.
            if (levels == 0) {
                levelRow = 0;
            } else {
                levelRow = 1;
            }
            int lastCol = this.columnCount - 1;
            int firstCol;
            // Normally only the last column is styled. In layout mode 2 with several levels, the
            // last columnOffset columns are styled instead; for example, columnCount 10 and
            // columnOffset 3 give columns 7 to 9.
            if (layoutMode == 2 && levels > 1) {
                firstCol = lastCol - columnOffset + 1;
            } else {
                firstCol = lastCol;
            }
            for (int col = firstCol; col <= lastCol; col++) {
                EdgeFlags edgeFlags = new EdgeFlags();
                setVerticalFlags(edgeFlags, col, firstCol, lastCol);
                edgeFlags.top = true;
                edgeFlags.bottom = true;
                // cellStyle starts from the cell's current style index. After resolveStyle, its
                // registered index replaces that entry in sheet.cellIndexes, and styleIds keeps
                // the resolved id at the same [row][col]. This keeps both arrays in step for later
                // passes.
                CellStyle2 cellStyle = createCell(this.sheet.cellIndexes[levelRow][col]);
                int[] ids = styleIds[levelRow];
                ids[col] = StringUtil.resolveStyle(cellStyle, style16, edgeFlags, 28, ids[col]);
                PivotTable2 pivot1 = this.sheet;
                pivot1.cellIndexes[levelRow][col] = pivot1.itemLayout.registerStyle(cellStyle);
            }
        }
        if (allRowsVisible) {
            applySubtitleBorders(DocUtils.singleThinBorder(this.workbook));
        }
        if (this.columnLevels > 1) {
            Workbook3 workbook317 = this.workbook;
            CellStyle2 style17 = new CellStyle2(workbook317);
            style17.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
            Workbook3 workbook318 = this.workbook;
            CellStyle2 style18 = new CellStyle2(workbook318);
            style18.setBorder(3, "dotted", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
            Workbook3 workbook319 = this.workbook;
            CellStyle2 style19 = new CellStyle2(workbook319);
            style19.setBorder(3, "hair", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
            PivotTable2 pivot2 = this.sheet;
            int headerRow = pivot2.itemRowBase - pivot2.firstRow;
            if (this.columnLevels > 1) {
                int col;
                int firstCol = col = pivot2.dataCols - pivot2.firstCol;
                for (; col < this.columnCount; col++) {
                    String label = (String) android.support.v4.media.d_2.f(col, firstCol, columnLabels);
                    if (label != null) {
                        if (label.startsWith("columnsubtitle")) {
                            // "columnsubtitle" is 14 characters long, the offset passed here.
                            // levelMarks[0] is always read, [1] only when columnLevels >= 3, and
                            // [2] only when columnLevels >= 4, thanks to the short-circuit guards.
                            int[] levelMarks = android.support.v4.media.a_2.l(label, 14, '+');
                            // The marks choose the row and stroke: 1 gives a thin border through
                            // row 1, 2 a dotted one on row 2, and 3 a hair one on row 3. Row 2 is
                            // touched only with at least three levels, and row 3 only with at
                            // least four.
                            if (levelMarks[0] == 1) {
                                applyRangeFilter(style17, 1, col, true);
                            }
                            if (this.columnLevels >= 3 && levelMarks[1] == 2) {
                                EdgeFlags edgeFlags = new EdgeFlags();
                                edgeFlags.inner = true;
                                CellStyle2 cellStyle = createCell(this.sheet.cellIndexes[2][col]);
                                int[] ids = styleIds[2];
                                ids[col] = StringUtil.resolveStyle(cellStyle, style18, edgeFlags, 50, ids[col]);
                                PivotTable2 pivot3 = this.sheet;
                                pivot3.cellIndexes[2][col] = pivot3.itemLayout.registerStyle(cellStyle);
                            }
                            if (this.columnLevels >= 4 && (levelMarks[2] == 3 || levelMarks[1] == 3)) {
                                EdgeFlags edgeFlags = new EdgeFlags();
                                edgeFlags.inner = true;
                                CellStyle2 cellStyle = createCell(this.sheet.cellIndexes[3][col]);
                                int[] ids = styleIds[3];
                                ids[col] = StringUtil.resolveStyle(cellStyle, style19, edgeFlags, 50, ids[col]);
                                PivotTable2 pivot3 = this.sheet;
                                pivot3.cellIndexes[3][col] = pivot3.itemLayout.registerStyle(cellStyle);
                            }
                            // A first mark of 2 or 3 also sends the same style through
                            // applyRangeFilter from headerRow.
                            if (this.columnLevels >= 3 && levelMarks[0] == 2) {
                                EdgeFlags edgeFlags = new EdgeFlags();
                                edgeFlags.inner = true;
                                CellStyle2 cellStyle = createCell(this.sheet.cellIndexes[2][col]);
                                int[] ids = styleIds[2];
                                ids[col] = StringUtil.resolveStyle(cellStyle, style18, edgeFlags, 50, ids[col]);
                                PivotTable2 pivot3 = this.sheet;
                                pivot3.cellIndexes[2][col] = pivot3.itemLayout.registerStyle(cellStyle);
                                applyRangeFilter(style18, headerRow, col, true);
                            }
                            if (this.columnLevels >= 4 && levelMarks[0] == 3) {
                                EdgeFlags edgeFlags = new EdgeFlags();
                                edgeFlags.inner = true;
                                CellStyle2 cellStyle = createCell(this.sheet.cellIndexes[3][col]);
                                int[] ids = styleIds[3];
                                ids[col] = StringUtil.resolveStyle(cellStyle, style19, edgeFlags, 50, ids[col]);
                                PivotTable2 pivot3 = this.sheet;
                                pivot3.cellIndexes[3][col] = pivot3.itemLayout.registerStyle(cellStyle);
                                applyRangeFilter(style19, headerRow, col, true);
                            }
                        } else if ("columnsubtotal1".equals(label)) {
                            // "columnsubtotal1" labels get the same thin level-1 border as
                            // subtitles marked 1.
                            applyRangeFilter(style17, 1, col, true);
                        }
                    }
                }
            }
        }
    }
}
