package app.shape;

import android.support.v4.media.a_2;
import android.support.v4.media.d_2;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import app.util.ListUtil;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.parse.IntParser;

/**
 * Builds cell styles for the regions of a pivot table and writes them into the sheet. styleIds and
 * sheet.cellIndexes are both indexed [row][col] relative to the table's first row and column, and
 * every pass updates them together.
 */
public final class SubtotalStyler {
    public PivotTable2 sheet;
    public Worksheet2 cellMap;
    public Worksheet4 grid;
    public Workbook3 workbook = null;
    public int layoutMode = 0;
    public int columnOffset = 0;
    public int rowLevels = 0;
    public int columnLevels = 0;
    public int diagLines = 0;
    public SheetPaginator renderer;
    public boolean columnSubtotals;
    public boolean dirty;
    public boolean autoFit = false;
    public int rowCount = 0;
    public int columnCount = 0;
    public int[][] styleIds = null;
    public int[][] borderWidths = null;
    public BorderStyle headerBorder;
    public BorderStyle colDefs;
    public int lineCount = 0;
    public int columnCount2 = 0;
    public int offset = 0;
    public HashMap rowLabels = new HashMap();  // row index -> label string
    public ArrayList labelList = new ArrayList();
    public HashMap columnLabels = new HashMap();

    public boolean filterBottom;
    public boolean exported;
    public boolean frozen;
    public ArrayList regions;
    public ArrayList cellStyles;
    public ArrayList mergeList;
    public ArrayList mergeRanges;

    // Adds the pending area to the list (replacing a last entry with the same start) and restarts it at the given position
    public static void flushMergedRegion(ArrayList regions, int[] startCol, int[] startRow, int[] endCol, int[] endRow, int newStart, int nextEnd) {
        int row = startCol[0];
        int col = startRow[0];
        // Each array is a single-element in/out holder. Index 0 of the first two is the start, and
        // index 0 of the last two is the span. A start of 3 with a span of 2 ends at 4.
        CellArea region = CellArea.create(row, col, (row + endCol[0]) - 1, (col + endRow[0]) - 1);

        Object lastObj = RecordUtil.fromEnd(regions, 1);
        if (lastObj instanceof CellArea) {
            CellArea last = (CellArea) lastObj;
            // A region already flushed from the same start is dropped. This way a run that kept
            // growing is stored once, with its final extent.
            if (last.startRow == startCol[0] && last.startColumn == startRow[0]) {
                DrawingUtils.removeLast(regions, 1);
            }
        }
        ListUtil.add(region, regions);
        // The caller's holders now describe a new one-cell run at the given position.
        startCol[0] = newStart;
        startRow[0] = nextEnd;
        endCol[0] = 1;
        endRow[0] = 1;
    }

    // Lets the wider of two touching borders win between vertically and horizontally adjacent cells
    public final void resolveBorderConflicts(int[][] styleIndexGrid, int[][] widthGrid, int rowCount) {
        // Row 0 has no row above it, so the vertical pass starts at 1.
        for (int row = 1; row < rowCount; row++) {
            int prevRow;
            if (this.offset == this.sheet.pivotAxis()) {
                prevRow = row - 1;
            } else {
                // A pivotAxis of zero only reaches this modulo when offset differs from it, and
                // then the division throws ArithmeticException.
                boolean insideBlock = (row % this.sheet.pivotAxis()) != 0;
                int block = row / this.sheet.pivotAxis();
                if (this.sheet.getAutoSortFlag() == 0) {
                    // Inside a block this equals row - 1, because (row % pivotAxis) + block *
                    // pivotAxis is row itself. The first row of each block gets -1 and is not
                    // compared, so with a block size of 3, rows 3 and 6 have no upper neighbour.
                    prevRow = insideBlock ? (row % this.sheet.pivotAxis()) + (block * this.sheet.pivotAxis()) - 1 : -1;
                } else {
                    // Pairs a row with the same position in the previous block. With a block size
                    // of 3, row 4 is compared with row 1, and rows 0 to 2 are skipped.
                    prevRow = block != 0 ? row - this.sheet.pivotAxis() : -1;
                }
            }
            if (prevRow != -1) {
                // Only columns 0 and 1 are reconciled. The horizontal pass below likewise pairs
                // only column 1 with column 0.
                for (int col = 0; col < 2; col++) {
                    CellStyle2 curCell = createCell(styleIndexGrid[row][col]);
                    if (curCell.isSet(4) && StringUtil.edgeWidth(widthGrid[row][col], 4) > StringUtil.edgeWidth(widthGrid[prevRow][col], 8)) {
                        CellStyle2 prevCell = createCell(styleIndexGrid[prevRow][col]);
                        a_2.j(curCell, 4, prevCell.getBorders().getSide(8), prevCell, 5);
                        // The grid holds style indexes, not styles, so the changed style must be
                        // stored back as an index or the change is lost.
                        styleIndexGrid[prevRow][col] = this.sheet.itemLayout.indexOfSheetData(prevCell);
                    }
                    // The style is read again here because the branch above may already have
                    // replaced the style index of prevRow.
                    CellStyle2 prevCell2 = createCell(styleIndexGrid[prevRow][col]);
                    // Widths are read from widthGrid, which this method never updates, and this
                    // test is the strict opposite of the one above. So at most one side of each
                    // pair is rewritten, and equal widths leave both cells untouched.
                    if (prevCell2.isSet(5) && StringUtil.edgeWidth(widthGrid[prevRow][col], 8) > StringUtil.edgeWidth(widthGrid[row][col], 4)) {
                        CellStyle2 curCell2 = createCell(styleIndexGrid[row][col]);
                        a_2.j(prevCell2, 8, curCell2.getBorders().getSide(4), curCell2, 4);
                        styleIndexGrid[row][col] = this.sheet.itemLayout.indexOfSheetData(curCell2);
                    }
                }
            }
        }
        for (int rIdx = 0; rIdx < rowCount; rIdx++) {
            for (int cIdx = 1; cIdx < 2; cIdx++) {
                // Same rule applied horizontally, between column 1 and column 0 of every row.
                CellStyle2 leftCell = createCell(styleIndexGrid[rIdx][cIdx]);
                if (leftCell.isSet(2) && StringUtil.edgeWidth(widthGrid[rIdx][cIdx], 1) > StringUtil.edgeWidth(widthGrid[rIdx][cIdx - 1], 2)) {
                    CellStyle2 leftPrev = createCell(styleIndexGrid[rIdx][cIdx - 1]);
                    a_2.j(leftCell, 1, leftPrev.getBorders().getSide(2), leftPrev, 3);
                    styleIndexGrid[rIdx][cIdx - 1] = this.sheet.itemLayout.indexOfSheetData(leftPrev);
                }
                CellStyle2 rightCell = createCell(styleIndexGrid[rIdx][cIdx - 1]);
                if (rightCell.isSet(3) && StringUtil.edgeWidth(widthGrid[rIdx][cIdx - 1], 2) > StringUtil.edgeWidth(widthGrid[rIdx][cIdx], 1)) {
                    CellStyle2 rightPrev = createCell(styleIndexGrid[rIdx][cIdx]);
                    a_2.j(rightCell, 2, rightPrev.getBorders().getSide(1), rightPrev, 2);
                    styleIndexGrid[rIdx][cIdx] = this.sheet.itemLayout.indexOfSheetData(rightPrev);
                }
            }
        }
    }

    /**
     * Each region gets its own new CellStyle2. The apply calls run in this order, and each one
     * starts from the styles written by the calls before it.
     */
    public final void buildHeaderBorders() {
        CellStyle2 headerFill = new CellStyle2(this.workbook);
        headerFill.setBorder(3, "thin", 2, Color2.fromRgb(128, 128, 0).argb, 0.0d);
        applyInnerFilters(headerFill);

        CellStyle2 leftRightOnly = DocUtils.thinBorderStyleFourB(this.workbook);
        applyLeftBorder(leftRightOnly);
        applyRightBorder(leftRightOnly);

        CellStyle2 hiddenBorder = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(hiddenBorder, true, 11).setColor(Color2.white());
        hiddenBorder.setFillPattern(1);
        hiddenBorder.setFillColor(Color2.black());
        hiddenBorder.setBorder(3, "none", 2, Color2.black().argb, 0.0d);
        applyColumnBorders(hiddenBorder);

        CellStyle2 borderBase = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(borderBase, true, 11).setColor(Color2.white());
        borderBase.setFillPattern(1);
        borderBase.setFillColor(Color2.black());
        borderBase.setAlignment(8);
        applyRowBorders(borderBase);

        CellStyle2 headerLabelStyle = new CellStyle2(this.workbook);
        headerLabelStyle.getFont().setBold(true);
        headerLabelStyle.getFont().setSize(16);
        headerLabelStyle.setAlignment(7);

        CellStyle2 bottomLabelStyle = new CellStyle2(this.workbook);
        bottomLabelStyle.getFont().setBold(true);
        bottomLabelStyle.getFont().setSize(16);

        CellStyle2 topAccentBase = new CellStyle2(this.workbook);
        MixedHelpers.setFlagAndGet(topAccentBase, true).setColor(Color2.white());
        topAccentBase.setAlignment(7);
        topAccentBase.setFillPattern(1);
        topAccentBase.setFillColor(Color2.fromRgb(128, 128, 0));
        topAccentBase.setBorder(0, "none", 2, Color2.black().argb, 0.0d);

        CellStyle2 subtitleHairline = new CellStyle2(this.workbook);
        subtitleHairline.setAlignment(7);
        subtitleHairline.setBorder(0, "hair", 2, Color2.fromRgb(128, 128, 0).argb, 0.0d);

        CellStyle2 blankRowStyle = new CellStyle2(this.workbook);
        MixedHelpers.setFlagAndGet(blankRowStyle, true).setColor(Color2.white());
        blankRowStyle.setAlignment(5);
        blankRowStyle.setFillPattern(1);
        blankRowStyle.setFillColor(Color2.fromRgb(128, 128, 0));
        blankRowStyle.setBorder(0, "none", 2, Color2.black().argb, 0.0d);

        CellStyle2 accentTop = new CellStyle2(this.workbook);
        accentTop.getFont().setBold(true);
        accentTop.setAlignment(7);
        accentTop.setBorder(0, "medium", 2, Color2.black().argb, 0.0d);

        CellStyle2 accentTopRow = new CellStyle2(this.workbook);
        accentTopRow.getFont().setBold(true);
        accentTopRow.setAlignment(5);
        accentTopRow.setBorder(0, "medium", 2, Color2.black().argb, 0.0d);

        CellStyle2 bodyBase = new CellStyle2(this.workbook);
        bodyBase.getFont().setColor(Color2.fromRgb(128, 128, 0));
        bodyBase.setAlignment(7);

        CellStyle2 totalRowStyle = new CellStyle2(this.workbook);
        totalRowStyle.getFont().setColor(Color2.fromRgb(128, 128, 0));
        totalRowStyle.setBorder(4, "hair", 2, Color2.fromRgb(128, 128, 0).argb, 0.0d);

        styleSubtotalRows(headerLabelStyle, null, bottomLabelStyle, topAccentBase, subtitleHairline, blankRowStyle, accentTop, accentTop, accentTopRow, bodyBase, totalRowStyle);

        CellStyle2 leftOnly = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(leftOnly, true, 11).setColor(Color2.white());
        leftOnly.setFillPattern(1);
        leftOnly.setFillColor(Color2.black());
        leftOnly.setBorder(3, "none", 2, Color2.black().argb, 0.0d);
        applyInnerBorders2(leftOnly);
    }

    public final void applyBlankRowBorders(CellStyle2 blankBorder) {
        if (this.rowLevels <= 1) {
            return;
        }
        // Converts the sheet row of the first item into an index into the table grids, which count
        // from firstRow.
        int firstDataRow = this.sheet.itemRowBase - this.sheet.firstRow;
        for (int row = firstDataRow; row < this.rowCount; row++) {
            String label = (String) d_2.f(row, firstDataRow, this.rowLabels);
            // Only an exact "blank" label matches here. applySubtitleBorders treats any label
            // starting with "blank" as blank.
            if (label != null && "blank".equals(label)) {
                for (int col = 0; col < this.columnCount; col++) {
                    EdgeFlags flags = new EdgeFlags();
                    setVerticalFlags(flags, col, 0, this.columnCount - 1);
                    flags.top = true;
                    flags.bottom = true;
                    CellStyle2 cell = createCell(this.sheet.cellIndexes[row][col]);
                    // The cell's current style is read from cellIndexes, so these edges are
                    // layered over those written by earlier passes. Both styleIds and cellIndexes
                    // are written back so the two grids stay in step.
                    this.styleIds[row][col] = StringUtil.applyEdges(cell, blankBorder, flags, 18, this.styleIds[row][col]);
                    this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.indexOfSheetData(cell);
                }
            }
        }
    }

    public final boolean isInMergedRegion(Cell7 cell) {
        MergedRegions mergedRegions = this.grid.mergedRanges;
        if (mergedRegions != null) {
            for (int i = 0; i < mergedRegions.size(); i++) {
                CellArea range = mergedRegions.getRegion(i);
                // Only merged regions lying wholly inside firstRow..dataFirstRow and
                // firstCol..dataFirstCol are considered, with all bounds inclusive. A null region
                // list gives false.
                if (range.startRow >= this.sheet.firstRow && range.endRow <= this.sheet.dataFirstRow && range.startColumn >= this.sheet.firstCol && range.endColumn <= this.sheet.dataFirstCol && cell.getRowIndex() >= range.startRow && cell.getRowIndex() <= range.endRow) {
                    short columnIndex = cell.value.code;
                    if (columnIndex >= range.startColumn && columnIndex <= range.endColumn) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scheme as buildHeaderBorders, using thin black borders. The order of the apply calls
     * decides which borders end up on top.
     */
    public final void buildTableBorders() {
        CellStyle2 tableCornerBorder = new CellStyle2(this.workbook);
        tableCornerBorder.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        tableCornerBorder.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        tableCornerBorder.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        tableCornerBorder.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyInnerFilters(tableCornerBorder);

        CellStyle2 rightEdgeBorder = new CellStyle2(this.workbook);
        rightEdgeBorder.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        rightEdgeBorder.setBorder(7, "thin", 2, Color2.black().argb, 0.0d);
        applyLeftBorder(rightEdgeBorder);

        CellStyle2 grayTopBar = new CellStyle2(this.workbook);
        grayTopBar.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(grayTopBar, true).argb, 0.0d);
        grayTopBar.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        grayTopBar.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        grayTopBar.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyTopBorder(grayTopBar);

        CellStyle2 boldHeader = new CellStyle2(this.workbook);
        boldHeader.getFont().setBold(true);
        applyColumnBorders(boldHeader);

        applyRightFilter(DocUtils.thinBorders(this.workbook));
        applyOuterFilter(DocUtils.thinBorderStyleFour(this.workbook));

        CellStyle2 bottomRowInner = new CellStyle2(this.workbook);
        bottomRowInner.setBorder(3, "none", 2, Color2.black().argb, 0.0d);
        bottomRowInner.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        bottomRowInner.setBorder(5, "none", 2, Color2.black().argb, 0.0d);
        bottomRowInner.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyInnerBorders(bottomRowInner);

        CellStyle2 subtotalColBorder = new CellStyle2(this.workbook);
        subtotalColBorder.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        subtotalColBorder.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        applySubtotalColumns(subtotalColBorder, subtotalColBorder, subtotalColBorder);

        CellStyle2 centeredBold = DocUtils.styledCenterBold(this.workbook);
        int dataFirstCol = this.sheet.dataCols - this.sheet.firstCol;
        int headerRow = this.columnLevels > 0 ? 1 : 0;
        for (int col = dataFirstCol; col < this.columnCount; col++) {
            EdgeFlags flags = new EdgeFlags();
            CellStyle2 cell = createCell(this.sheet.cellIndexes[headerRow][col]);
            this.styleIds[headerRow][col] = StringUtil.applyEdges(cell, centeredBold, flags, 22, this.styleIds[headerRow][col]);
            this.sheet.cellIndexes[headerRow][col] = this.sheet.itemLayout.indexOfSheetData(cell);
        }

        CellStyle2 fullBorderTopThin = new CellStyle2(this.workbook);
        fullBorderTopThin.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        fullBorderTopThin.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        fullBorderTopThin.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        fullBorderTopThin.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);

        CellStyle2 grayOuterThinLeft = new CellStyle2(this.workbook);
        grayOuterThinLeft.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(grayOuterThinLeft, true).argb, 0.0d);
        grayOuterThinLeft.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        grayOuterThinLeft.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        grayOuterThinLeft.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyColumnSubtotals(fullBorderTopThin, grayOuterThinLeft, grayOuterThinLeft);
        CellStyle2 headerLast = new CellStyle2(this.workbook);
        headerLast.getFont().setSize(9);
        headerLast.getFont().setBold(true);
        headerLast.setAlignment(1);
        // The corner style built at the start is applied here a second time, after the header,
        // column and grand-total passes.
        applyInnerFilters(tableCornerBorder);
        applyColumnStyles(DocUtils.styledCenterBold(this.workbook));
        boolean allRowsVisible = allRowsVisible(this.sheet.fieldSet.fields);
        CellStyle2 dataCellBorder = new CellStyle2(this.workbook);
        // When allRowsVisible is false, dataCellBorder carries no borders and grayDataLeft is only
        // bold. The subtitle underlines further down are also skipped.
        if (allRowsVisible) {
            dataCellBorder.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
            dataCellBorder.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
            dataCellBorder.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
            dataCellBorder.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        }
        CellStyle2 grayDataLeft = new CellStyle2(this.workbook);
        grayDataLeft.getFont().setBold(true);
        if (allRowsVisible) {
            grayDataLeft.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
            grayDataLeft.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
            grayDataLeft.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
            grayDataLeft.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        }
        applyRowSubtotals(dataCellBorder, grayDataLeft, dataCellBorder);
        CellStyle2 plainLeftOnly = new CellStyle2(this.workbook);
        plainLeftOnly.getFont().setColor(Color2.white());
        plainLeftOnly.getFont().setBold(true);
        plainLeftOnly.setFillPattern(1);
        plainLeftOnly.setFillColor(Color2.black());
        plainLeftOnly.setBorder(3, "none", 2, Color2.black().argb, 0.0d);
        plainLeftOnly.setBorder(4, "none", 2, Color2.black().argb, 0.0d);
        plainLeftOnly.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        CellStyle2 allBordersWhite = new CellStyle2(this.workbook);
        allBordersWhite.setBorder(5, "thin", 2, FileInfoJsonAdapter.applyFlag(allBordersWhite, true).argb, 0.0d);
        allBordersWhite.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        CellStyle2 bottomBorderOnly = new CellStyle2(this.workbook);
        bottomBorderOnly.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        bottomBorderOnly.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyRowSubtotalBorders(plainLeftOnly, allBordersWhite, bottomBorderOnly);

        if (allRowsVisible) {
            applySubtitleBorders(DocUtils.singleThinBorder(this.workbook));
        }
        applyColumnSubtitleBorders(DocUtils.thinBorderStyle(this.workbook));

        CellStyle2 innerBorder = new CellStyle2(this.workbook);
        innerBorder.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        innerBorder.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        innerBorder.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        innerBorder.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyDataBorders(innerBorder);
        CellStyle2 blankRow = new CellStyle2(this.workbook);
        blankRow.setBorder(3, "none", 2, Color2.black().argb, 0.0d);
        blankRow.setBorder(4, "none", 2, Color2.black().argb, 0.0d);
        blankRow.setBorder(8, "none", 2, Color2.black().argb, 0.0d);
        // This runs after applyDataBorders, so blank rows are restyled on top of the data borders
        // already written.
        applyBlankRowBorders(blankRow);
        CellStyle2 grayOuterThinRight = new CellStyle2(this.workbook);
        grayOuterThinRight.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(grayOuterThinRight, true).argb, 0.0d);
        grayOuterThinRight.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        grayOuterThinRight.setBorder(5, "thin", 2, Color2.black().argb, 0.0d);
        grayOuterThinRight.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyInnerBorders2(grayOuterThinRight);
    }

    public final void applySubtitleBorders(CellStyle2 subtitleBorder) {
        if (this.rowLevels <= 1) {
            return;
        }
        // Starts one column before dataCols - firstCol, which is the column where the header loop
        // in buildTableBorders begins.
        int startCol = this.sheet.dataCols - 1 - this.sheet.firstCol;
        int endCol = this.columnCount - 1;
        int firstDataRow = this.sheet.itemRowBase - this.sheet.firstRow;
        int subtotalLabelLevel = this.rowLevels - 2;
        for (int row = firstDataRow; row < this.rowCount; row++) {
            String label = (String) d_2.f(row, firstDataRow, this.rowLabels);
            // Subtotal and blank rows never get this edge. Only the row just before such a row, or
            // before a shallow enough subtitle, is underlined.
            if (label == null || (!label.startsWith("rowsubtotal") && !label.startsWith("blank"))) {
                boolean nextIsBoundary = false;
                // The last row never gets a bottom edge here, because it has no next row.
                if (row < this.rowCount - 1) {
                    // Labels are keyed by the row's offset from firstDataRow.
                    String nextLabel = (String) this.rowLabels.get((row + 1) - firstDataRow);
                    if (nextLabel != null) {
                        if (nextLabel.startsWith("rowsubtotal") || nextLabel.startsWith("blank")) {
                            nextIsBoundary = true;
                        } else if (nextLabel.startsWith("rowsubtitle")) {
                            // 11 is the length of "rowsubtitle", so only the text after that
                            // prefix is parsed, with '+' as the separator. A null result leaves
                            // nextIsBoundary false.
                            int[] levels = a_2.l(nextLabel, 11, '+');
                            if (levels != null) {
                                int j = 0;
                                while (true) {
                                    if (j >= levels.length) {
                                        break;
                                    } else if (levels[j] <= subtotalLabelLevel + 1) {
                                        nextIsBoundary = true;
                                        break;
                                    } else {
                                        j++;
                                    }
                                }
                            }
                        }
                    }
                }
                if (nextIsBoundary) {
                    EdgeFlags flags = new EdgeFlags();
                    flags.bottom = true;
                    for (int col = startCol; col <= endCol; col++) {
                        CellStyle2 cell = createCell(this.sheet.cellIndexes[row][col]);
                        this.styleIds[row][col] = StringUtil.applyEdges(cell, subtitleBorder, flags, 50, this.styleIds[row][col]);
                        this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.indexOfSheetData(cell);
                    }
                }
            }
        }
    }

    public boolean initialized;

    /**
     * Each step builds its style from what the earlier steps left in the cells. Reordering the
     * calls changes the input each step starts from.
     */
    public final void applyBaseStyles() {
        CellStyle2 cellStyle;

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyInnerFilters(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyRightFilter(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyOuterFilter(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "none", 2, FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, 0.0);
        cellStyle.setBorder(4, "none", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "none", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyTopBorder(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, 0.0);
        cellStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(8, "thin", 2, Color2.black().argb, 0.0);
        applyColumnBorders(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "none", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "none", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyInnerBorders(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        // The same style is given for all three arguments.
        applySubtotalColumns(cellStyle, cellStyle, cellStyle);

        // Header cells of the data columns
        cellStyle = new CellStyle2(workbook);
        MixedHelpers.fontOf(cellStyle, true).setColor(Color2.fromRgb(51, 51, 153));
        cellStyle.setFillPattern(1);
        cellStyle.setFillColor(Color2.fromRgb(192, 192, 192));

        // The header row is row 1 when column levels exist and row 0 otherwise.
        int sectionIndex = (columnLevels > 0) ? 1 : 0;
        // dataCols - firstCol turns the sheet column of the first data column into an area column.
        // For example, dataCols 3 and firstCol 1 start at area column 2.
        for (int j = sheet.dataCols - sheet.firstCol; j < columnCount; j++) {
            EdgeFlags dirtyFlags = new EdgeFlags();
            CellStyle2 cs = createCell(sheet.cellIndexes[sectionIndex][j]);
            styleIds[sectionIndex][j] = StringUtil.applyStyle(cs, cellStyle, dirtyFlags, 22, styleIds[sectionIndex][j]);
            sheet.cellIndexes[sectionIndex][j] = sheet.itemLayout.addStyle(cs);
        }

        CellStyle2 firstStyle = new CellStyle2(workbook);
        firstStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        firstStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        firstStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        firstStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        CellStyle2 otherStyle = new CellStyle2(workbook);
        otherStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(otherStyle, true).argb, 0.0);
        otherStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        otherStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        otherStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyColumnSubtotals(firstStyle, otherStyle, otherStyle);

        // The outer and inner row-subtotal styles, and the merge borders later on, get borders
        // only when this is true. innerStyle is italic either way.
        boolean isMerge = allRowsVisible(sheet.fieldSet.rowFields);
        CellStyle2 outerStyle = new CellStyle2(workbook);
        if (isMerge) {
            outerStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            outerStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
            outerStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
            outerStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        }

        CellStyle2 innerStyle = new CellStyle2(workbook);
        innerStyle.getFont().setItalic(true);
        if (isMerge) {
            innerStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            innerStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
            innerStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
            innerStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        }

        applyRowSubtotals(outerStyle, innerStyle, outerStyle);

        cellStyle = new CellStyle2(workbook);
        MixedHelpers.fontOf(cellStyle, true).setColor(Color2.fromRgb(51, 51, 153));
        cellStyle.getFont().setFontSize(11);
        cellStyle.setFillPattern(1);
        cellStyle.setFillColor(Color2.fromRgb(192, 192, 192));
        cellStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        applyRowSubtitles2(cellStyle);

        //Data cell border
        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyDataBorders(cellStyle);
        if (isMerge) {
            applyMergeBorders(DocUtils.mergeStyle(workbook));
        }
        applySubtitleBorders(DocUtils.subtitleStyle(workbook));

        CellStyle2 titleStyle = new CellStyle2(workbook);
        MixedHelpers.fontOf(titleStyle, true).setColor(Color2.white());
        titleStyle.getFont().setFontSize(11);
        titleStyle.setFillPattern(1);
        titleStyle.setFillColor(Color2.fromRgb(102, 102, 153));
        titleStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        titleStyle.setBorder(8, "none", 2, Color2.black().argb, 0.0);

        CellStyle2 boldStyle = new CellStyle2(workbook);
        boldStyle.getFont().setItalic(true);
        boldStyle.setFillPattern(1);
        boldStyle.setFillColor(Color2.fromRgb(192, 192, 192));
        boldStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        boldStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        CellStyle2 plainStyle = new CellStyle2(workbook);
        plainStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        plainStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        applyRowSubtotalBorders(titleStyle, boldStyle, plainStyle);

        cellStyle = new CellStyle2(workbook);
        MixedHelpers.fontOf(cellStyle, true).setColor(Color2.fromRgb(102, 102, 153));
        cellStyle.setFillPattern(1);
        cellStyle.setFillColor(Color2.fromRgb(192, 192, 192));
        cellStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(7, "none", 2, Color2.black().argb, 0.0);
        cellStyle.setBorder(8, "none", 2, Color2.black().argb, 0.0);
        applyInnerBorders2(cellStyle);
    }

    public final void applyDataBorders(CellStyle2 borderStyle) {

        // Nothing to do on unmerged sheets, or with a single column level on a data field
        if (!sheet.isMerged() || (this.columnLevels == 1 && sheet.fieldSet.columnFields.fieldAt(0).isDataField())) {
            return;
        }

        //If column titles exist
        int baseRow = (this.columnLevels != 0) ? 1 : 0;
        int lastRow = rowCount - 1;

        int lastCol = columnCount - 1;
        int startCol = lastCol;

        if (layoutMode == 2 && columnLevels > 1) {
            // Only the trailing diagLines columns get data borders. For example, columnCount 10
            // and diagLines 3 give lastCol 9 and startCol 7, so columns 7 to 9 are styled. With
            // diagLines 0, startCol is lastCol + 1 and no column is styled.
            startCol -= (diagLines - 1);
        }

        for (int i = baseRow; i <= lastRow; i++) {
            for (int j = startCol; j <= lastCol; j++) {
                EdgeFlags dirtyFlags = new EdgeFlags();

                setHorizontalFlags(dirtyFlags, i, baseRow, lastRow);
                setVerticalFlags(dirtyFlags, j, startCol, lastCol);
                CellStyle2 cs = createCell(sheet.cellIndexes[i][j]);
                styleIds[i][j] = StringUtil.applyStyle(cs, borderStyle, dirtyFlags, 28, styleIds[i][j]);
                sheet.cellIndexes[i][j] = sheet.itemLayout.addStyle(cs);
            }
        }
    }

    /**
     * Like applyBaseStyles, this is a layered sequence: each call starts from the cell state left
     * by the calls before it.
     */
    public final void applyFullLayout() {
        CellStyle2 cell = new CellStyle2(workbook);
        cell.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyInnerFilters(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        applyLeftBorder(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyOuterFilter(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(5, "none", 2, Color2.black().argb, 0.0);
        cell.setBorder(4, "none", 2, Color2.black().argb, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyInnerBorders(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(7, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(8, "thin", 2, Color2.black().argb, 0.0);
        applyColumnBorders(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(4, "none", 2, Color2.black().argb, 0.0);
        cell.setBorder(5, "none", 2, Color2.black().argb, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyTopBorder(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyColumnSubtotals(cell, cell, cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.getFont().setFontSize(11);
        applyRowSubtitles2(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(0, "medium", 2, FileInfoJsonAdapter.applyFlag(cell, true).argb, 0.0);

        CellStyle2 style10 = new CellStyle2(workbook);
        style10.setBorder(0, "medium", 2, Color2.black().argb, 0.0);

        applyRowSubtotalBorders(cell, style10, style10);

        cell = new CellStyle2(workbook);
        cell.setAlignment(1);
        formatColumnSubtitles(cell);

        formatRowSubtotals(DocUtils.headerStyle(workbook));
        applyRowSubtitles2(DocUtils.headerStyle(workbook));

        cell = new CellStyle2(workbook);
        cell.setBorder(5, "medium", 2, FileInfoJsonAdapter.applyFlag(cell, true).argb, 0.0);
        cell.setBorder(0, "medium", 2, Color2.black().argb, 0.0);
        applyInnerBorders2(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        applyDataBorders(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(cell, true).argb, 0.0);
        styleColumnTotals(cell, false);

        // This is the sheet's item-row base, not converted to an area row.
        int subtotalFirstCell = sheet.itemRowBase;
        // This pass writes row 1 of the area, so it runs only with two or more column levels.
        if (columnLevels >= 2) {
            int colCounter = sheet.dataCols - sheet.firstCol;

            // Only every other first-level column subtitle gets the shaded style
            boolean isFirstCell = true;
            for (int j = colCounter; j < columnCount; j++) {
                String colsubtitle0 = (String) android.support.v4.media.d_2.f(j, colCounter, this.columnLabels);
                if (colsubtitle0 == null || !colsubtitle0.startsWith("columnsubtitle")) {
                    continue;
                }

                int[] indexes = android.support.v4.media.a_2.l(colsubtitle0, 14, '+');
                if (indexes[0] != 1) {
                    continue;
                }

                if (isFirstCell) {
                    isFirstCell = false;

                    //find the cell that ends this subtitle
                    int endIndex;
                    // The block ends at the first "columnsubtotal1" column or at the next
                    // first-level column subtitle, whichever comes first.
                    for (endIndex = j + 1; endIndex < this.columnCount; endIndex++) {
                        String colsubtitle = (String) android.support.v4.media.d_2.f(endIndex, colCounter, this.columnLabels);
                        if (colsubtitle != null && ("columnsubtotal1".equals(colsubtitle) || ((colsubtitle.startsWith("columnsubtitle")) && (android.support.v4.media.a_2.l(colsubtitle, 14, '+')[0] == 1)))) {
                            break;
                        }
                    }
                    // If no end marker is found, endIndex is set to the last column. The styling
                    // loop below stops before endIndex, so the last column is not styled in that
                    // case.
                    if (endIndex == this.columnCount) {
                        endIndex = this.columnCount - 1;
                    }

                    CellStyle2 headerStyle = new CellStyle2(workbook);
                    MixedHelpers.fontOf(headerStyle, true).setColor(Color2.white());
                    headerStyle.setFillPattern(1);
                    headerStyle.setFillColor(Color2.fromRgb(51, 51, 51));

                    //actual style for subtitles
                    CellStyle2 dynCellStyle = new CellStyle2(workbook);
                    dynCellStyle.getFont().setColor(Color2.white());
                    dynCellStyle.getFont().setBold(true);
                    dynCellStyle.setAlignment(1);
                    dynCellStyle.setFillPattern(1);
                    dynCellStyle.setFillColor(Color2.fromRgb(51, 51, 51));

                    //style for the cells between subtitles
                    CellStyle2 dynCellStyleMid = new CellStyle2(workbook);
                    dynCellStyleMid.getFont().setColor(Color2.white());
                    dynCellStyleMid.getFont().setBold(true);
                    dynCellStyleMid.setFillPattern(1);
                    dynCellStyleMid.setFillColor(Color2.fromRgb(51, 51, 51));

                    CellStyle2 cellStyleNew;
                    for (int k = j; k < endIndex; k++) {
                        // One EdgeFlags instance is shared by the header cell and every data cell
                        // of column k.
                        EdgeFlags dirtyFlags = new EdgeFlags();
                        CellStyle2 cs = createCell(sheet.cellIndexes[1][k]);
                        styleIds[1][k] = StringUtil.applyStyle(cs, headerStyle, dirtyFlags, 3, styleIds[1][k]);
                        sheet.cellIndexes[1][k] = sheet.itemLayout.addStyle(cs);

                        // This is the first item row, given relative to the area.
                        int l = sheet.itemRowBase - sheet.firstRow;

                        String colsubtitle = (String) android.support.v4.media.d_2.f(k, colCounter, this.columnLabels);
                        if (colsubtitle != null && colsubtitle.startsWith("columnsubtitle")) {
                            cellStyleNew = dynCellStyle;
                        }
                        else {
                            cellStyleNew = dynCellStyleMid;
                        }

                        for (int m = l; m < rowCount; m++) {

                            String row = (String) android.support.v4.media.d_2.f(m, l, this.rowLabels);

                            // Rows labelled "blank" keep their style. Rows with no label are still
                            // styled.
                            if ((row != null) && ("blank".equals(row))) {
                                continue;
                            }

                            CellStyle2 cs1 = createCell(sheet.cellIndexes[m][k]);
                            styleIds[m][k] = StringUtil.applyStyle(cs1, cellStyleNew, dirtyFlags, 3, styleIds[m][k]);
                            sheet.cellIndexes[m][k] = sheet.itemLayout.addStyle(cs1);
                        }

                    }
                    // After this assignment the outer j++ moves past endIndex, so the cell at
                    // endIndex is never checked by the outer loop. That is true even when it is
                    // the next first-level subtitle, and in that case isFirstCell is not toggled
                    // for it.
                    j = endIndex;
                } else {
                    isFirstCell = true;
                }

            }
        }

        //row subtitlestyles
        int rowCounter = sheet.itemRowBase - sheet.firstRow;
        for (int k = rowCounter; k < rowCount; k++) {
            String rowsubtitle0 = (String) android.support.v4.media.d_2.f(k, rowCounter, this.rowLabels);
            if (rowsubtitle0 == null || !rowsubtitle0.startsWith("rowsubtitle")) {
                continue;
            }
            // The 11 passed here equals the length of the "rowsubtitle" prefix. The column passes
            // pass 14, which is the length of "columnsubtitle".
            int[] indexes = android.support.v4.media.a_2.l(rowsubtitle0, 11, '+');
            // First-level row subtitles get a border across the whole row
            if (indexes[0] == 1) {
                CellStyle2 cellStyleSu2 = new CellStyle2(workbook);
                cellStyleSu2.setBorder(5, "thin", 2, Color2.black().argb, 0.0);

                for (int l = 0; l < this.columnCount; l++) {

                    final EdgeFlags dirtyFlags = new EdgeFlags();
                    // This border spans every column from 0, including the row-label columns.
                    dirtyFlags.outer = true;
                    CellStyle2 cs = createCell(sheet.cellIndexes[k][l]);
                    styleIds[k][l] = StringUtil.applyStyle(cs, cellStyleSu2, dirtyFlags, 50, styleIds[k][l]);
                    sheet.cellIndexes[k][l] = sheet.itemLayout.addStyle(cs);
                }
            }

            // Last-level row subtitles mark the data columns of their row
            if (indexes[indexes.length - 1] == this.rowLevels) {
                CellStyle2 cellStyleSu22 = new CellStyle2(workbook);
                cellStyleSu22.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
                cellStyleSu22.setBorder(0, "medium", 2, Color2.black().argb, 0.0);
                for (int l = sheet.dataCols - sheet.firstCol; l < this.columnCount; l++) {

                    EdgeFlags dirtyFlags = new EdgeFlags();
                    int start = sheet.dataCols - sheet.firstCol;
                    int end = columnCount - 1;
                    // Edge flags are set from the data-column span, so the first and last data
                    // columns are flagged as edges.
                    setVerticalFlags(dirtyFlags, l, start, end);
                    dirtyFlags.subtotalRow = true;
                    CellStyle2 cs = createCell(sheet.cellIndexes[k][l]);
                    styleIds[k][l] = StringUtil.applyStyle(cs, cellStyleSu22, dirtyFlags, 0, styleIds[k][l]);
                    sheet.cellIndexes[k][l] = sheet.itemLayout.addStyle(cs);
                }
            }
        }

        //If there are 3 column levels or more, also mark the columns underneath column subtitles
        if (columnLevels >= 3) {
            int colBase = sheet.dataCols - sheet.firstCol;
            for (int k = colBase; k < columnCount; k++) {
                String colsubtitle0 = (String) android.support.v4.media.d_2.f(k, colBase, this.columnLabels);
                if (colsubtitle0 == null || !colsubtitle0.startsWith("columnsubtitle")) {
                    continue;
                }

                int[] indexes = android.support.v4.media.a_2.l(colsubtitle0, 14, '+');

                // Since && binds tighter than ||, this reads as indexes[0] == 2 or (at least two
                // entries and indexes[1] == 2). The length check keeps indexes[1] from going out
                // of bounds on a one-entry result.
                if ((indexes[0] == 2) || (indexes.length >= 2) && (indexes[1] == 2)) {
                    CellStyle2 cellStyleSu2 = new CellStyle2(workbook);
                    cellStyleSu2.setBorder(3, "thick", 2, Color2.black().argb, 0.0);

                    //find the cell that ends this subtitle
                    int endIndex;
                    // The block ends at the first "columnsubtotal2" column or at the next
                    // second-level subtitle. Columns with no label are passed over.
                    for (endIndex = k + 1; endIndex < this.columnCount; endIndex++) {
                        String colsubtitle = (String) android.support.v4.media.d_2.f(endIndex, colBase, this.columnLabels);
                        if (colsubtitle == null) {
                            continue;
                        }
                        if ("columnsubtotal2".equals(colsubtitle)) {
                            break;
                        }
                        if (colsubtitle.startsWith("columnsubtitle")) {
                            int indexes2[] = android.support.v4.media.a_2.l(colsubtitle, 14, '+');
                            if ((indexes2[0] == 2) || (indexes2.length >= 2) && (indexes2[1] == 2)) {
                                break;
                            }
                        }
                    }

                    if (endIndex == this.columnCount) {
                        endIndex = this.columnCount - 1;
                    }
                    for (int l = k; l < endIndex; l++) {
                        EdgeFlags dirtyFlags = new EdgeFlags();
                        dirtyFlags.subtitleLine = true;
                        // Row 2 is the third row of the area. This pass runs only with three or
                        // more column levels.
                        CellStyle2 cs = createCell(sheet.cellIndexes[2][l]);
                        styleIds[2][l] = StringUtil.applyStyle(cs, cellStyleSu2, dirtyFlags, 50, styleIds[2][l]);
                        sheet.cellIndexes[2][l] = sheet.itemLayout.addStyle(cs);

                        //Apply vertical lines
                        int m = rowCounter = sheet.itemRowBase - sheet.firstRow;
                        for (; m < rowCount; m++) {

                            CellStyle2 cs2 = createCell(sheet.cellIndexes[m][l]);
                            styleIds[m][l] = StringUtil.applyStyle(cs2, cellStyleSu2, dirtyFlags, 50, styleIds[m][l]);
                            sheet.cellIndexes[m][l] = sheet.itemLayout.addStyle(cs2);
                        }
                    }
                    // As in the two-level pass, k++ then skips the cell at endIndex.
                    k = endIndex;
                }
            }
        }

        //Horizontal markings on every second row level, if there are 3 or more row levels
        if (rowLevels >= 3) {
            int rowSubtotalColumnCount = rowLevels - 1;
            int rowMiddleCounter = rowSubtotalColumnCount / 2;
            ArrayList rowMiddles = new ArrayList<>();

            int i = -1;
            // The update expression's result becomes the new j. The body runs first, so i goes 1,
            // 3, 5 and so on. For example, rowLevels 5 gives rowSubtotalColumnCount 4 and
            // rowMiddleCounter 2, so the update is called with i = 1 and then i = 3.
            for (int j = 0; j < rowMiddleCounter; j = android.support.v4.media.b_2.e(i, rowMiddles, j, 1)) {
                i = i + 2;
            }
            for (int k = rowCounter; k < rowCount; k++) {
                String rowsubtitle0 = (String) android.support.v4.media.d_2.f(k, rowCounter, this.rowLabels);

                if (rowsubtitle0 == null || !rowsubtitle0.startsWith("rowsubtitle")) {
                    continue;
                }

                int[] indexes = android.support.v4.media.a_2.l(rowsubtitle0, 11, '+');
                for (int l = 0; l < indexes.length; l++) {
                    // Level n is written into area column n - 1. So entries must be at least 1 and
                    // no more than columnCount, or the indexing below fails. Level 1 always gets
                    // the line, and other levels get it when n - 1 is in rowMiddles.
                    boolean cond = (indexes[l] - 1) == 0;

                    if (rowMiddles.contains(indexes[l] - 1)) {
                        cond = true;
                    }

                    if (cond) {
                        CellStyle2 cellStyleSu2 = new CellStyle2(workbook);
                        cellStyleSu2.setBorder(3, "thin", 2, Color2.black().argb, 0.0);

                        EdgeFlags dirtyFlags = new EdgeFlags();
                        dirtyFlags.subtitleLine = true;
                        CellStyle2 cs = createCell(sheet.cellIndexes[k][indexes[l] - 1]);
                        styleIds[k][indexes[l] - 1] = StringUtil.applyStyle(cs, cellStyleSu2, dirtyFlags, 50, styleIds[k][indexes[l] - 1]);
                        sheet.cellIndexes[k][indexes[l] - 1] = sheet.itemLayout.addStyle(cs);
                    }

                }

            }
        }
    }

   /**
    * Only tables with more than one column level have column subtitles to border; otherwise
    * nothing changes.
    */
   public final void applyColumnSubtitleBorders(CellStyle2 border) {
      if (this.columnLevels > 1) {
         // Converts the sheet's first data column into an index of this grid, which starts at
         // sheet.firstCol.
         int firstColumn = this.sheet.dataCols - this.sheet.firstCol;

         for (int col = firstColumn; col < this.columnCount; ++col) {
            String label = (String) android.support.v4.media.d_2.f(col, firstColumn, this.columnLabels);
            // 14 is the length of "columnsubtitle", so the text after that prefix is passed on;
            // only columns whose first entry there is 1 get the border.
            if (label != null && label.startsWith("columnsubtitle") && android.support.v4.media.a_2.l(label, 14, '+')[0] == 1) {
               this.applyRangeFilter(border, 1, col, true);
            }
         }
      }
   }

   /**
    * Each pass below merges into the style the earlier passes left in the cell, so reordering the
    * passes changes the final look.
    */
   public final void applyTableStyles() {
      CellStyle2 style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyInnerFilters(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      this.applyLeftBorder(style);
      this.applyOuterFilter(DocUtils.thinBorderStyleFour(this.workbook));
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "none", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(4, "none", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "none", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyInnerBorders(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(7, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(8, "thin", 2, Color2.black().argb, 0.0D);
      this.applyColumnBorders(style);
      CellStyle2 topStyle = new CellStyle2(this.workbook);
      topStyle.setBorder(4, "none", 2, FileInfoJsonAdapter.applyFlag(topStyle, true).argb, 0.0D);
      topStyle.setBorder(5, "none", 2, Color2.black().argb, 0.0D);
      topStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyTopBorder(topStyle);
      CellStyle2 totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.setAlignment(1);
      totalStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyColumnSubtotals(totalStyle, totalStyle, totalStyle);
      CellStyle2 boldStyle = new CellStyle2(this.workbook);
      boldStyle.getFont().setBold(true);
      // Only the second slot gets a style here; how a null slot is treated is up to
      // applyRowSubtotals.
      this.applyRowSubtotals((CellStyle2) null, boldStyle, (CellStyle2) null);
      totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.setFillPattern(1);
      totalStyle.setFillColor(Color2.fromRgb(255, 255, 204));
      totalStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyRowSubtitles2(totalStyle);
      totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.getFont().setItalic(true);
      totalStyle.setFillPattern(1);
      totalStyle.setFillColor(Color2.fromRgb(255, 255, 204));
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0D);
      CellStyle2 lineStyle = new CellStyle2(this.workbook);
      lineStyle.setBorder(5, "thin", 2, FileInfoJsonAdapter.applyFlag(lineStyle, true).argb, 0.0D);
      lineStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      // The null third style means rows whose level picks that slot are left untouched by
      // applyRowSubtotalBorders.
      this.applyRowSubtotalBorders(totalStyle, lineStyle, (CellStyle2) null);
      CellStyle2 blankStyle = new CellStyle2(this.workbook);
      blankStyle.setBorder(8, "thin", 2, Color2.black().argb, 0.0D);
      this.applyBlankRowBorders(blankStyle);
      blankStyle = new CellStyle2(this.workbook);
      blankStyle.setBorder(8, "none", 2, Color2.black().argb, 0.0D);
      // Clear the diagonal border on the label cells of blank rows
      int lastLabelColumn = this.sheet.dataCols - 1 - this.sheet.firstCol;
      int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
      for (int row = firstRow; row < this.rowCount; ++row) {
         String label = (String) android.support.v4.media.d_2.f(row, firstRow, this.rowLabels);
         if (label != null && label.startsWith("blank")) {
            for (int col = 0; col <= lastLabelColumn; ++col) {
               EdgeFlags flags = new EdgeFlags();
               setVerticalFlags(flags, col, 0, lastLabelColumn);
               flags.outer = true;
               flags.inner = true;
               // Every cell update follows the same steps: copy the cell's current style, merge
               // the new one in, register the result and store its index back. Later passes then
               // start from this merged style.
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
               // styleIds holds, per cell, the value mergeStyle returned last time, and it is
               // passed into the next merge of the same cell.
               this.styleIds[row][col] = StringUtil.mergeStyle(cell, blankStyle, flags, 19, this.styleIds[row][col]);
               this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
            }
         }
      }

      totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.setFillPattern(1);
      totalStyle.setFillColor(Color2.fromRgb(255, 255, 204));
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(8, "none", 2, Color2.black().argb, 0.0D);
      this.applyInnerBorders2(totalStyle);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      this.applyDataBorders(style);
      style = new CellStyle2(this.workbook);
      style.getFont().setBold(true);
      this.styleColumnTotals(style, false);
      // Grid row of the first item row; the column framing and the row subtitle loop below both
      // start here.
      int headerRow = this.sheet.itemRowBase - this.sheet.firstRow;
      if (this.columnLevels >= 2) {
         int firstColumn = this.sheet.dataCols - this.sheet.firstCol;
         CellStyle2 frameStyle = new CellStyle2(this.workbook);
         frameStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
         boolean groupOpen = false;
         for (int col = firstColumn; col < this.columnCount; ++col) {
            String label = (String) android.support.v4.media.d_2.f(col, firstColumn, this.columnLabels);
            if (label != null && label.startsWith("columnsubtitle")) {
               // Only a first entry of 1 in the text after the 14-character prefix starts or
               // shades a group; other subtitles just get a frame edge.
               if (android.support.v4.media.a_2.l(label, 14, '+')[0] != 1) {
                  this.applyRangeFilter(frameStyle, headerRow, col, false);
               } else {
                  // A level-1 subtitle with no group open starts a frame (below). The next one,
                  // while the group is open, shades columns from itself up to the next level-1
                  // subtitle or "columnsubtotal1".
                  if (groupOpen) {
                     // Find where the current top-level group ends
                     int groupEnd;
                     for (groupEnd = col + 1; groupEnd < this.columnCount; ++groupEnd) {
                        String next = (String) android.support.v4.media.d_2.f(groupEnd, firstColumn, this.columnLabels);
                        if (next != null && ("columnsubtotal1".equals(next) || next.startsWith("columnsubtitle")
                              && android.support.v4.media.a_2.l(next, 14, '+')[0] == 1)) {
                           break;
                        }
                     }

                     // No ending label was found, so the group runs to the last column. This keeps
                     // the frame call after the loop inside the grid.
                     if (groupEnd == this.columnCount) {
                        groupEnd = this.columnCount - 1;
                     }

                     CellStyle2 shadeStyle = new CellStyle2(this.workbook);
                     shadeStyle.setFillPattern(1);
                     shadeStyle.setFillColor(Color2.fromRgb(192, 192, 192));
                     CellStyle2 subtitleShadeStyle = new CellStyle2(this.workbook);
                     subtitleShadeStyle.setAlignment(8);
                     subtitleShadeStyle.setFillPattern(1);
                     subtitleShadeStyle.setFillColor(Color2.fromRgb(192, 192, 192));

                     // The ending column is excluded, so it is not shaded and only gets the frame
                     // call after this loop.
                     for (int groupCol = col; groupCol < groupEnd; ++groupCol) {
                        if (groupCol == col) {
                           this.applyRangeFilter(frameStyle, headerRow, groupCol, true);
                        } else {
                           this.applyRangeFilter(frameStyle, headerRow, groupCol, false);
                        }

                        EdgeFlags flags = new EdgeFlags();
                        // Row 1 is the header row that gets the grey fill for each shaded column.
                        CellStyle2 headerCell = this.createCell(this.sheet.cellIndexes[1][groupCol]);
                        this.styleIds[1][groupCol] = StringUtil.mergeStyle(headerCell, shadeStyle, flags, 3, this.styleIds[1][groupCol]);
                        this.sheet.cellIndexes[1][groupCol] = this.sheet.itemLayout.addStyle(headerCell);
                        String groupLabel = (String) android.support.v4.media.d_2.f(groupCol, firstColumn, this.columnLabels);
                        CellStyle2 fillStyle = groupLabel != null && groupLabel.startsWith("columnsubtitle") ? subtitleShadeStyle : shadeStyle;
                        headerRow = this.sheet.itemRowBase - this.sheet.firstRow;
                        for (int row = headerRow; row < this.rowCount; ++row) {
                           String rowLabel = (String) android.support.v4.media.d_2.f(row, headerRow, this.rowLabels);
                           // Rows labelled exactly "blank" or "rowsubtotal1" keep their own
                           // styling and are not shaded.
                           if (rowLabel == null || !"blank".equals(rowLabel) && !"rowsubtotal1".equals(rowLabel)) {
                              CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][groupCol]);
                              this.styleIds[row][groupCol] = StringUtil.mergeStyle(cell, fillStyle, flags, 3, this.styleIds[row][groupCol]);
                              this.sheet.cellIndexes[row][groupCol] = this.sheet.itemLayout.addStyle(cell);
                           }
                        }
                     }

                     this.applyRangeFilter(frameStyle, headerRow, groupEnd, false);
                     // The scan resumes after the ending column, so that column's own label is
                     // never examined and cannot open a new group.
                     col = groupEnd;
                     groupOpen = false;
                     continue;
                  }

                  this.applyRangeFilter(frameStyle, headerRow, col, true);
                  groupOpen = true;
               }
            } else {
               this.applyRangeFilter(frameStyle, headerRow, col, false);
            }
         }
      }

      for (int row = headerRow; row < this.rowCount; ++row) {
         String label = (String) android.support.v4.media.d_2.f(row, headerRow, this.rowLabels);
         if (label != null && label.startsWith("rowsubtitle")) {
            // 11 is the length of "rowsubtitle".
            int[] levels = android.support.v4.media.a_2.l(label, 11, '+');
            // Only level-1 row subtitles get this border, and it spans every column, label columns
            // included.
            if (levels[0] == 1) {
               CellStyle2 subtitleStyle = new CellStyle2(this.workbook);
               subtitleStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
               for (int col = 0; col < this.columnCount; ++col) {
                  EdgeFlags flags = new EdgeFlags();
                  flags.outer = true;
                  CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                  this.styleIds[row][col] = StringUtil.mergeStyle(cell, subtitleStyle, flags, 50, this.styleIds[row][col]);
                  this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
               }
            }
         }
      }
   }

   public final void applyRowSubtotalBorders(CellStyle2 firstStyle, CellStyle2 secondStyle, CellStyle2 thirdStyle) {
      // With a single row level there are no intermediate subtotal rows to border.
      if (this.rowLevels > 1) {
         int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
         for (int row = firstRow; row < this.rowCount; ++row) {
            String label = (String) android.support.v4.media.d_2.f(row, firstRow, this.rowLabels);
            if (label != null && label.startsWith("rowsubtotal")) {
               // The text after the 11-character "rowsubtotal" prefix, e.g. "2" for
               // "rowsubtotal2".
               int level = IntParser.parseInt(label.substring(11));
               // Returns the style chosen for this level and the merge mode to use with it; a null
               // style skips the row.
               Object[] picked = pickFillCell(level, new CellStyle2[]{firstStyle, secondStyle, thirdStyle});
               CellStyle2 style = (CellStyle2) picked[0];
               int mode = (Integer) picked[1];
               if (style != null) {
                  // The leading-column count uses the level above the subtotal, e.g.
                  // countLeadingColumns(1) for "rowsubtotal2".
                  level--;
                  int startColumn = this.countLeadingColumns(level);
                  for (int col = startColumn; col < this.columnCount; ++col) {
                     EdgeFlags flags = new EdgeFlags();
                     // Tells mergeStyle where col sits within the span from startColumn to the
                     // last column.
                     setVerticalFlags(flags, col, startColumn, this.columnCount - 1);
                     flags.outer = true;
                     flags.inner = true;
                     CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                     this.styleIds[row][col] = StringUtil.mergeStyle(cell, style, flags, mode, this.styleIds[row][col]);
                     this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                  }
               }
            }
         }
      }
   }

   /**
    * Alternate look for the same table areas; as in applyTableStyles, each pass merges over the
    * previous ones.
    */
   public final void applyAlternateStyles() {
      this.applyLeftBorder(DocUtils.createEdgeStyle(this.workbook));
      this.applyRightBorder(DocUtils.createEdgeStyle(this.workbook));
      CellStyle2 style = new CellStyle2(this.workbook);
      style.getFont().setBold(true);
      this.applyInnerBorders(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(0, "medium", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      this.applyColumnBorders(style);
      style = new CellStyle2(this.workbook);
      style.getFont().setBold(true);
      this.applyTopBorder(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applySubtotalColumns(style, style, style);
      CellStyle2 rotatedStyle = new CellStyle2(this.workbook);
      rotatedStyle.getFont().setBold(true);
      rotatedStyle.getFont().setSize(12);
      rotatedStyle.setRotation(90);
      int firstColumn = this.sheet.dataCols - this.sheet.firstCol;
      int titleRow;
      // With column levels the titles sit in grid row 1; without them, in row 0.
      if (this.columnLevels > 0) {
         titleRow = 1;
      } else {
         titleRow = 0;
      }
      // Rotate the titles of top-level subtitle, subtotal and grand total columns
      for (int col = firstColumn; col < this.columnCount; ++col) {
         String label = (String) android.support.v4.media.d_2.f(col, firstColumn, this.columnLabels);
         // Level-1 subtitles qualify by their first entry after the 14-character prefix; subtotal
         // and grand total columns qualify by exact label.
         if (label != null && (label.startsWith("columnsubtitle") ? android.support.v4.media.a_2.l(label, 14, '+')[0] == 1
               : "columnsubtotal1".equals(label) || "grandtotalcolumn".equals(label))) {
            EdgeFlags flags = new EdgeFlags();
            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[titleRow][col]);
            this.styleIds[titleRow][col] = StringUtil.mergeStyle(cell, rotatedStyle, flags, 22, this.styleIds[titleRow][col]);
            this.sheet.cellIndexes[titleRow][col] = this.sheet.itemLayout.addStyle(cell);
         }
      }

      CellStyle2 outerStyle = new CellStyle2(this.workbook);
      outerStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      outerStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      CellStyle2 innerStyle = new CellStyle2(this.workbook);
      innerStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(innerStyle, true).argb, 0.0D);
      innerStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      innerStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      innerStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyColumnSubtotals(outerStyle, innerStyle, innerStyle);
      CellStyle2 headerStyle = new CellStyle2(this.workbook);
      headerStyle.getFont().setColor(Color2.white());
      headerStyle.getFont().setBold(true);
      headerStyle.setFillPattern(1);
      headerStyle.setFillColor(Color2.black());
      this.applyColumnStyles(headerStyle);
      CellStyle2 boldStyle = new CellStyle2(this.workbook);
      boldStyle.getFont().setBold(true);
      this.applyRowSubtotals(boldStyle, (CellStyle2) null, (CellStyle2) null);
      // With more than one row level, the row above the first item row is cleared from the last
      // label column to the right edge.
      if (this.rowLevels > 1) {
         int col = this.sheet.dataCols - 1 - this.sheet.firstCol;
         // One row above the first item row in grid coordinates.
         int labelRow = this.sheet.itemRowBase - this.sheet.firstRow - 1;
         CellStyle2 noneStyle = new CellStyle2(this.workbook);
         noneStyle.setBorder(0, "none", 2, Color2.black().argb, 0.0D);
         for (; col < this.columnCount; ++col) {
            EdgeFlags flags = new EdgeFlags();
            flags.inner = true;
            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[labelRow][col]);
            this.styleIds[labelRow][col] = StringUtil.mergeStyle(cell, noneStyle, flags, 22, this.styleIds[labelRow][col]);
            this.sheet.cellIndexes[labelRow][col] = this.sheet.itemLayout.addStyle(cell);
         }
      }

      this.applyRowSubtitles2(DocUtils.createTotalStyle(this.workbook));
      this.formatColumnSubtitles(DocUtils.createTotalStyle(this.workbook));
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      this.applyRowSubtotalBorders(style, (CellStyle2) null, (CellStyle2) null);
      CellStyle2 subtotalStyle = new CellStyle2(this.workbook);
      subtotalStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      subtotalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      // Same level and column choice as in applyRowSubtotalBorders, but limited to the label
      // columns: it stops at the last label column, inclusive.
      if (this.rowLevels > 1) {
         int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
         for (int row = firstRow; row < this.rowCount; ++row) {
            String label = (String) android.support.v4.media.d_2.f(row, firstRow, this.rowLabels);
            if (label != null && label.startsWith("rowsubtotal")) {
               int level = IntParser.parseInt(label.substring(11));
               // A null first slot means level-1 subtotal rows are skipped if that level picks it.
               Object[] picked = pickFillCell(level, new CellStyle2[]{null, subtotalStyle, subtotalStyle});
               CellStyle2 fillStyle = (CellStyle2) picked[0];
               int mode = (Integer) picked[1];
               if (fillStyle != null) {
                  level--;
                  int startColumn = this.countLeadingColumns(level);
                  int lastLabelColumn = this.sheet.dataCols - 1 - this.sheet.firstCol;
                  for (int col = startColumn; col <= lastLabelColumn; ++col) {
                     EdgeFlags flags = new EdgeFlags();
                     setVerticalFlags(flags, col, startColumn, lastLabelColumn);
                     flags.outer = true;
                     flags.inner = true;
                     CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                     this.styleIds[row][col] = StringUtil.mergeStyle(cell, fillStyle, flags, mode, this.styleIds[row][col]);
                     this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                  }
               }
            }
         }
      }

      int dataColumn = this.sheet.dataCols - this.sheet.firstCol;
      int dataRow = this.sheet.itemRowBase - this.sheet.firstRow;
      CellStyle2 levelOneStyle = DocUtils.thinBorderStyleForRule(1, this.workbook);
      CellStyle2 levelTwoStyle = DocUtils.thinBorderStyleForRule(2, this.workbook);
      CellStyle2 levelFiveStyle = DocUtils.thinBorderStyleForRule(5, this.workbook);
      // Frames the data area starting at its top-left grid cell.
      this.applyRangeFilter(levelOneStyle, dataRow, dataColumn, true);
      if (this.columnLevels > 1) {
         for (int col = dataColumn; col < this.columnCount; ++col) {
            String label = (String) android.support.v4.media.d_2.f(col, dataColumn, this.columnLabels);
            if (label != null && label.startsWith("columnsubtitle")) {
               int[] levels = android.support.v4.media.a_2.l(label, 14, '+');
               if (levels[0] == 1) {
                  // Level-1 subtitles are framed in header row 1; level-2 ones are framed in row 2
                  // below.
                  this.applyRangeFilter(levelTwoStyle, 1, col, true);
               }
               // A level of 2 may appear as the first or second entry; the length check keeps the
               // second read within the array when there is only one entry.
               if (levels[0] == 2 || levels.length >= 2 && levels[1] == 2) {
                  this.applyRangeFilter(levelFiveStyle, 2, col, true);
               }
            }
         }
      }

      // Data borders are set near the end so they merge over the header and subtotal styling
      // applied above.
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "medium", 2, Color2.black().argb, 0.0D);
      style.setBorder(4, "medium", 2, Color2.black().argb, 0.0D);
      this.applyDataBorders(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(5, "thick", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyInnerBorders2(style);
   }
    public ArrayList extraItems;

    // Labels each column as a subtitle, subtotal or grand total column, walking the column tree.
    public final void buildColumnLabels(BorderStyle dimInfo, FieldList fieldList, int level) {
        if (dimInfo == null) {
            return;
        }
        if (dimInfo.items == null || dimInfo.items.size() == 0) {
            return;
        }
        for (int i = 0; i < dimInfo.items.size(); i++) {
            BorderStyle child = (BorderStyle) dimInfo.items.get(i);
            int childLevel = level + 1;

            // A child at the deepest field level starts a new subtitle label, unless an ancestor
            // already opened one on this column. In that case its level is appended instead.
            if (childLevel == fieldList.size()) {
                String existing = (String) columnLabels.get(columnCount2);
                if (existing == null || !existing.startsWith("columnsubtitle")) {
                    columnLabels.put(columnCount2, "columnsubtitle" + childLevel);
                } else {
                    columnLabels.put(columnCount2, existing + "+" + childLevel);
                }
            } else if (child.entry.hasFlag(2)) {
                String existing = (String) columnLabels.get(columnCount2);
                if (existing == null || !existing.startsWith("columnsubtitle")) {
                    columnLabels.put(columnCount2, "columnsubtitle" + childLevel);
                } else {
                    columnLabels.put(columnCount2, existing + "+" + childLevel);
                }
            } else {
                String existing = (String) columnLabels.get(columnCount2);
                if (existing != null && existing.startsWith("columnsubtitle")) {
                    columnLabels.put(columnCount2, existing + "+" + childLevel);
                } else {
                    columnLabels.put(columnCount2, "columnsubtitle" + childLevel);
                }
                // No column is consumed here. The recursive call labels the same column, so its
                // first leaf appends its own level, giving labels such as "columnsubtitle1+2+3"
                // where several groups begin on one column.
                buildColumnLabels(child, fieldList, childLevel);
                continue;
            }
            // Only children at the deepest level and children flagged 2 advance the counter, and
            // each of them takes exactly one column.
            columnCount2++;
        }

        // Once the children are done, the root may add grand total columns and each inner level
        // may add one subtotal column. These land after every column of the group.
        if (level == 0) {
            if (!sheet.isMerged()) {
                return;
            }

            // In layoutMode 2 the root adds diagLines grand total columns, or none when there is
            // at most one column level. Example: diagLines 3 with columnLevels 2 writes three
            // labels and moves the counter by three.
            if (layoutMode == 2) {
                if (columnLevels > 1) {
                    for (int i = 0; i < diagLines; i++) {
                        columnLabels.put(columnCount2, "grandtotalcolumn");
                        columnCount2++;
                    }
                }
                return;
            }

            columnLabels.put(columnCount2, "grandtotalcolumn");
        } else {
            if (level + 1 <= fieldList.size()) {
                ConnectionRequest field = fieldList.get(level - 1);
                if (!field.hidesSubtotal()) {
                    if (layoutMode == 2) {
                        // In layoutMode 2 a field whose index is columnOffset or columnOffset - 1
                        // gets no subtotal column. A field further before columnOffset gets
                        // diagLines of them.
                        if (field.getIndex() - columnOffset == -1 || field.getIndex() == columnOffset) {
                            return;
                        }
                        if (field.getIndex() < columnOffset) {
                            for (int i = 0; i < diagLines; i++) {
                                columnLabels.put(columnCount2, "columnsubtotal" + level);
                                columnCount2++;
                            }
                            return;
                        }
                    }
                    columnLabels.put(columnCount2, "columnsubtotal" + level);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // This is the shared advance for the single grand total or subtotal label written above.
        // Every early return skips it.
        columnCount2++;
    }

    /**
     * Compact layout only. Styles the bottom row, or the last diagLines rows in layoutMode 1 with
     * more than one column level. Example: rowCount 10 and diagLines 3 give rows 7 to 9. Skipped
     * when the only row field is the values field, or when there are no row fields and diagLines
     * exceeds 1.
     */
    public final void applyInnerBorders2(CellStyle2 cellStyle) {
        if (sheet.isCompact()) {
            if (rowLevels == 1 && sheet.fieldSet.rowFields.fieldAt(0).isValues()) {
                return;
            }
            if (rowLevels == 0 && diagLines > 1) {
                return;
            }


            int maxCol = columnCount - 1;
            int startRow = rowCount - 1;
            if (layoutMode == 1 && columnLevels > 1) {
                startRow = (startRow - diagLines) + 1;
            }
            for (int col = 0; col <= maxCol; col++) {
                for (int row = startRow; row <= rowCount - 1; row++) {
                    EdgeFlags flags = new EdgeFlags();
                    // Edge flags are relative to the styled block, so only its outer cells get the
                    // outer edges.
                    setVerticalFlags(flags, col, 0, maxCol);
                    setHorizontalFlags(flags, row, startRow, rowCount - 1);
                    CellStyle2 styleDestination = createCell(sheet.cellIndexes[row][col]);
                    styleIds[row][col] = StringUtil.mergeStyle(styleDestination,
                            cellStyle,
                            flags,
                            29,
                            styleIds[row][col]);
                    sheet.cellIndexes[row][col] = sheet.itemLayout.register(styleDestination);
                }
            }
        }
    }

    /**
     * Each pass merges into the ids already held in styleIds and cellIndexes. The order of passes
     * therefore decides how styles combine on cells that more than one pass touches.
     */
    public final void applyClassicStyles() {
        int count;
        CellStyle2 topBandStyle = new CellStyle2(workbook);
        topBandStyle.setBorder(3, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        topBandStyle.setBorder(4, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        topBandStyle.setBorder(5, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        topBandStyle.setBorder(0, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyInnerFilters(topBandStyle);

        CellStyle2 frameStyle = new CellStyle2(workbook);
        frameStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        frameStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        frameStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        frameStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyLeftBorder(frameStyle);
        applyRightBorder(frameStyle);

        CellStyle2 cornerConnectorStyle = new CellStyle2(workbook);
        cornerConnectorStyle.setBorder(3, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        cornerConnectorStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cornerConnectorStyle.setBorder(5, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        cornerConnectorStyle.setBorder(0, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyOuterFilter(cornerConnectorStyle);

        CellStyle2 sideSeparatorStyle = new CellStyle2(workbook);
        sideSeparatorStyle.setBorder(3, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        sideSeparatorStyle.setBorder(4, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        sideSeparatorStyle.setBorder(5, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyInnerBorders(sideSeparatorStyle);

        CellStyle2 subtitleEdgeStyle = new CellStyle2(workbook);
        subtitleEdgeStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        subtitleEdgeStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        applyColumnBorders(subtitleEdgeStyle);

        CellStyle2 headerHighlight = new CellStyle2(workbook);
        headerHighlight.getFont().setBold(true);
        headerHighlight.setBorder(5, "thin", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        headerHighlight.setFillPattern(1);
        headerHighlight.setFillColor(Color2.fromRgb(128, 128, 0));
        applyTopBorder(headerHighlight);

        CellStyle2 dataStartHighlight = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataStartHighlight, true).setColor(Color2.fromRgb(128, 128, 0));
        dataStartHighlight.setFillPattern(1);
        dataStartHighlight.setFillColor(Color2.fromRgb(51, 51, 0));
        int[][] ids = this.styleIds;
        // The highlight goes on row 1 when there are column fields and on row 0 otherwise.
        int row = columnLevels > 0 ? 1 : 0;
        // Starts at the first data column, converted to a table-relative index.
        for (int col = sheet.dataCols - sheet.firstCol; col < columnCount; col++) {
            EdgeFlags flags = new EdgeFlags();
            CellStyle2 styleDestination = createCell(sheet.cellIndexes[row][col]);
            ids[row][col] = StringUtil.mergeStyle(styleDestination,
                    dataStartHighlight,
                    flags,
                    22,
                    ids[row][col]);
            sheet.cellIndexes[row][col] = sheet.itemLayout.register(styleDestination);
        }

        CellStyle2 plainValueStyle = new CellStyle2(workbook);
        plainValueStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        plainValueStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        applySubtotalColumns(plainValueStyle, plainValueStyle, plainValueStyle);

        CellStyle2 firstColumnStyle = new CellStyle2(workbook);
        firstColumnStyle.setBorder(3, "none", 2, Color2.black().argb, 0.0);
        styleColumnTotals(firstColumnStyle, true);

        CellStyle2 rowFillStyle = new CellStyle2(workbook);
        rowFillStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        applyRowSubtotals(rowFillStyle, rowFillStyle, rowFillStyle);

        CellStyle2 answerBandStyle = new CellStyle2(workbook);
        answerBandStyle.getFont().setBold(true);
        answerBandStyle.setFillPattern(1);
        answerBandStyle.setFillColor(Color2.fromRgb(128, 128, 0));
        CellStyle2 columnNameStyle = new CellStyle2(workbook);
        columnNameStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        columnNameStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        columnNameStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        columnNameStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyRowSubtotalBorders(answerBandStyle, columnNameStyle, columnNameStyle);

        if (allRowsVisible(sheet.fieldSet.rowFields)) {
            applySubtitleBorders(DocUtils.singleThinBorder(workbook));
        }

        CellStyle2 blankSpacerStyle = new CellStyle2(workbook);
        blankSpacerStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        blankSpacerStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        applyBlankRowBorders(blankSpacerStyle);

        CellStyle2 groupBoundaryStyle = new CellStyle2(workbook);
        groupBoundaryStyle.getFont().setBold(true);
        groupBoundaryStyle.setBorder(5, "thick", 2, Color2.fromRgb(128, 0, 0).argb, 0.0);
        groupBoundaryStyle.setBorder(0, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0);
        applyInnerBorders2(groupBoundaryStyle);

        CellStyle2 groupRowStyle = new CellStyle2(workbook);
        groupRowStyle.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0);
        groupRowStyle.setBorder(4, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0);
        applyDataBorders(groupRowStyle);
        if (columnLevels > 1) {
            // Red lines for first-level subtitle and grand total columns, black for first-level subtotal columns.
            CellStyle2 nestedColumnStyle = new CellStyle2(workbook);
            nestedColumnStyle.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0);
            CellStyle2 plainColumnStyle = new CellStyle2(workbook);
            plainColumnStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            // Same table-relative first data column as in the highlight loop above.
            count = this.sheet.dataCols - this.sheet.firstCol;
            for (int col = count; col < this.columnCount; col++) {
                String key = (String) android.support.v4.media.d_2.f(col, count, columnLabels);
                if (key != null) {
                    if (key.startsWith("columnsubtitle")) {
                        if (android.support.v4.media.a_2.l(key, 14, '+')[0] != 1) {
                            continue;
                        }
                    } else if (!"grandtotalcolumn".equals(key)) {
                        if ("columnsubtotal1".equals(key)) {
                            applyRangeFilter(plainColumnStyle, 1, col, true);
                        }
                        continue;
                    }
                    applyRangeFilter(nestedColumnStyle, 1, col, true);
                }
            }
        }
    }

    // Where neighbouring cells share an edge, the heavier border is carried over to the other cell.
    public final void unifyBorders(int[][] styleIndexes, int[][] borderCodes, int rows, int cols) {
        CellStyle2 style;
        int width;
        // Starts at row 1 because each cell is compared with the one above it. The horizontal pass
        // below starts at column 1 for the same reason, comparing with the left neighbour.
        for (int row = 1; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                style = createCell(styleIndexes[row][col]);
                if (style.isSet(4)) {
                    width = StringUtil.borderWidth(borderCodes[row][col], 4);
                    if (width > StringUtil.borderWidth(borderCodes[row - 1][col], 8)) {
                        CellStyle2 above = createCell(styleIndexes[row - 1][col]);
                        android.support.v4.media.a_2.j(style, 4, above.getBorders().getSide(8), above, 5);
                        // The id returned by register is written back, so later comparisons in
                        // this pass read the updated style. borderCodes is never updated, so
                        // widths always come from the codes passed in.
                        styleIndexes[row - 1][col] = sheet.itemLayout.register(above);
                    }
                }
                style = createCell(styleIndexes[row - 1][col]);
                if (style.isSet(5) && StringUtil.borderWidth(borderCodes[row - 1][col], 8) > StringUtil.borderWidth(borderCodes[row][col], 4)) {
                    CellStyle2 current = createCell(styleIndexes[row][col]);
                    android.support.v4.media.a_2.j(style, 8, current.getBorders().getSide(4), current, 4);
                    styleIndexes[row][col] = sheet.itemLayout.register(current);
                }
            }
        }

        for (int row = 0; row < rows; row++) {
            for (int col = 1; col < cols; col++) {
                style = createCell(styleIndexes[row][col]);
                if (style.isSet(2)) {
                    width = StringUtil.borderWidth(borderCodes[row][col], 1);
                    if (width > StringUtil.borderWidth(borderCodes[row][col - 1], 2)) {
                        CellStyle2 left = createCell(styleIndexes[row][col - 1]);
                        android.support.v4.media.a_2.j(style, 1, left.getBorders().getSide(2), left, 3);
                        styleIndexes[row][col - 1] = sheet.itemLayout.register(left);
                    }
                }
                style = createCell(styleIndexes[row][col - 1]);
                if (style.isSet(3) && StringUtil.borderWidth(borderCodes[row][col - 1], 2) > StringUtil.borderWidth(borderCodes[row][col], 1)) {
                    CellStyle2 current = createCell(styleIndexes[row][col]);
                    android.support.v4.media.a_2.j(style, 2, current.getBorders().getSide(1), current, 2);
                    styleIndexes[row][col] = sheet.itemLayout.register(current);
                }
            }
        }
    }

    /**
     * Recomputes all row and column labels. Counters and maps are reset first because
     * buildColumnLabels appends to labels already in the map and continues from columnCount2.
     * Without the reset, a second run would build longer "+n" chains and shifted columns.
     */
    public final void rebuildLabels() {
        workbook.book.context.check();
        lineCount = 0;
        columnCount2 = 0;
        rowLabels = new HashMap();
        columnLabels = new HashMap();
        // collectSubtitles fills the same maps and list under its own names.
        rowLabelMap = rowLabels;
        columnLabelMap = columnLabels;
        labelList = new ArrayList();
        rowLabelList = labelList;
        collectSubtitles(headerBorder, sheet.fieldSet.rowFields, 0);
        if (sheet.fieldSet.rowFields.hidesBlankRows()) {
            // Drop blank rows unless they come right before a first-level subtitle or the grand total row.
            int i = rowLabels.size() - 1;
            // The loop reads the label at index + 1, so it stops one short. The last label has no
            // successor and is tested on its own below. Removing a key leaves a gap in the
            // indices; later rows keep their numbers.
            for (int index = 0; index < i; index++) {
                if (!((String) rowLabels.get(index + 1)).startsWith("rowsubtitle1")
                        && !"grandtotalrow".equals((String) rowLabels.get(index + 1))
                        && "blank".equals((String) rowLabels.get(index))) {
                    rowLabels.remove(index);
                }
            }

            if ("blank".equals((String) rowLabels.get(i))) {
                rowLabels.remove(i);
            }
        }
        buildColumnLabels(colDefs, sheet.fieldSet.columnFields, 0);

    }

    /**
     * Counts the row fields before position i that take a column of their own. Grouped, collapsed,
     * non-values fields are not counted. The values field is not counted when both showSubtotals
     * and showColGrand are set. i is clamped to rowLevels - 1, so i = 5 with three row levels
     * looks at fields 0 and 1. With no row levels the loop never runs and 0 is returned.
     */
    public final int countLeadingColumns(int i) {
        if (i >= rowLevels) {
            i = rowLevels - 1;
        }
        int count = 0;

        for (int index = 0; index < i; index++) {
            ConnectionRequest connectionRequest = sheet.fieldSet.rowFields.fieldAt(index);
            if (connectionRequest.isGrouped()
                    && connectionRequest.collapsed
                    && !connectionRequest.isValues()) {
                continue;
            } else if (connectionRequest.isValues()
                    && sheet.showSubtotals
                    && sheet.showColGrand) {
                continue;
            }
            count++;
        }
        return count;
    }

    public final void applyCellStyles() {
        CellStyle2 mergeRangeVariable;
        Cell7 cellVariable;
        int i;
        int j;
        workbook.book.context.check();
        if (sheet.cellIndexes != null) {
            // cellIndexes is relative to the table origin, so sheet coordinates are shifted by
            // firstRow and firstCol.
            for (i = sheet.firstRow; i <= sheet.lastRow; i++) {
                for (j = sheet.firstCol; j <= sheet.lastCol; j++) {
                    cellVariable = grid.getCell(i, j, false);
                    mergeRangeVariable = sheet.itemLayout.lookup(sheet.cellIndexes[i - sheet.firstRow][j - sheet.firstCol]);
                    StringUtil.copyFormat(mergeRangeVariable, cellVariable.getStyle());
                    cellVariable.setStyle(mergeRangeVariable);
                }
            }
        }
        if (sheet.cellValues != null
                && offset > 0) {
            // Styles the header block above the table: offset rows by two columns, ending two rows
            // above firstRow. Example: firstRow 10 and offset 2 give rows 7 and 8, and row 9 is
            // not touched.
            for (i = 0; i < offset; i++) {
                for (j = 0; j < 2; j++) {
                    cellVariable = grid.getCell(sheet.firstRow - 1 - offset + i, sheet.firstCol + j, false);
                    mergeRangeVariable = sheet.itemLayout.lookup(sheet.cellValues[i][j]);
                    StringUtil.copyFormat(mergeRangeVariable, cellVariable.getStyle());
                    cellVariable.setStyle(mergeRangeVariable);
                }
            }
        }

    }

    /**
     * Counts exactly the fields that countLeadingColumns leaves out, over the same clamped range.
     * For a clamped i of at least 0 the two results add up to i.
     */
    public final int countTrailingColumns(int i) {
        if (i >= rowLevels) {
            i = rowLevels - 1;
        }
        int count = 0;

        for (int index = i - 1; index >= 0; index--) {
            ConnectionRequest connectionRequest = sheet.fieldSet.rowFields.fieldAt(index);
            if (connectionRequest.isValues()
                    || !connectionRequest.isGrouped()
                    || !connectionRequest.collapsed) {
                if (connectionRequest.isValues()
                        && sheet.showSubtotals
                        && sheet.showColGrand) {
                    count++;
                }
            } else {
                count++;
            }
        }
        return count;
    }
	public boolean showColumnHeaders;
	public boolean showColumnStripes;
	public boolean showRowHeaders;
	public boolean showRowStripes;

	/** 페이지 필드 영역이 있는지 여부 */
	public boolean autoFit_lines = false;

	/**
	 * The steps run in a fixed order: flags, a fresh item layout, array sizing, defaults, then the
	 * layered merges, then storing. Every index written here refers to the layout created at the
	 * top, so that layout must exist before the first findOrAddIndex call.
	 */
	public final void applyStyles() {

		byte style = sheet.styleIndex;
		int cs2 = 1;

		// 스타일 플래그 비트
		showColumnHeaders = (style & 0xFF & 2) != 0;
		showRowHeaders = (style & 0xFF & 1) != 0;
		showColumnStripes = (style & 0xFF & 8) != 0;
		showRowStripes = (style & 0xFF & 4) != 0;
		// The preset passes read the same two options under the names their pieces gave them:
		// column headers gate the header-row and column-subheading passes, row headers the
		// first-column, corner and row-subheading passes.
		columnSubtotals = showColumnHeaders;
		filterBottom = showRowHeaders;
		initialized = showRowHeaders;

		sheet.itemLayout = new ElementList(1, workbook);
		CellStyle2 itemDefs = new CellStyle2(workbook);
		itemDefs.loadBuiltIn(15, workbook);
		ElementList layout = sheet.itemLayout;
		ListUtil.add(itemDefs, layout.items);

		autoFit_lines = offset > 0;
		autoFit = autoFit_lines;

		if (autoFit_lines)
		{
			// Each page-field row has two cells. Their width slots start at -1, the value passed
			// to the first mergeStyle call.
			sheet.pageFieldStyles = new int[offset][2];
			// The page-field passes and applyCellStyles read the same grid as sheet.cellValues.
			sheet.cellValues = sheet.pageFieldStyles;
			borderWidths = new int[offset][2];

			for (int i = 0; i < offset; i++) {
				for (int j = 0; j < 2; j++) {
					borderWidths[i][j] = -1;
				}
			}
		}

		// Bounds are inclusive, so firstRow 3 and lastRow 7 give 5 rows. A negative count makes
		// the array allocation below throw.
		rowCount = sheet.lastRow - sheet.firstRow + 1;
		columnCount = sheet.lastCol - sheet.firstCol + 1;

		// The arrays are reallocated on every call. cellIndexes starts at 0, so the first
		// createCell in each cell reads index 0.
		sheet.cellIndexes = new int[rowCount][columnCount];
		// applyBorders2 and applySubtotalStyles reach the same grid and style list as
		// sheet.cellStyleIds and sheet.styleTable.
		sheet.cellStyleIds = sheet.cellIndexes;
		sheet.styleTable = sheet.itemLayout;
		styleIds = new int[rowCount][columnCount];

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				styleIds[i][j] = -1;
			}
		}

		applyDefaultStyles();

		if (sheet.stale)
		{
			formatTable();

			CellStyle2 header, label1, label2, subtitle1, subtitle2, col1, col2;
			CellStyle2 columnSubtotals1, columnSubtotals2, columnSubtotals3;
			CellStyle2 rowSubtotals1, rowSubtotals2, rowSubtotals3;
			CellStyle2 rowsTotal, columnsTotal, subtotal, rowSubtotal;
			CellStyle2 columnsSubtotal, columnSubtotal;
			CellStyle2 list[];

			int cs1, rs1, rs2;
			int columnCycle, rowCycle;

			// Returning here skips both store calls at the end, so the arrays sized above are
			// never stored.
			if (sheet.getPivotStyleInfo() == null)
				return;

			NodeReference rend = sheet.getPivotStyleInfo().elements.getEntry(0);
			header = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(1);
			label1 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(2);
			label2 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(3);
			subtitle1 = (rend != null) ? rend.resolve() : null;
			// Stripe run lengths default to 1 when an element is absent. With cs1 2 and cs2 1 the
			// cycle is 3: two columns get subtitle1, then one gets subtitle2. A zero cycle would
			// make the % below throw once column stripes are drawn.
			cs1 = (subtitle1 != null) ? rend.level : 1;

			rend = sheet.getPivotStyleInfo().elements.getEntry(4);
			subtitle2 = (rend != null) ? rend.resolve() : null;
			if (subtitle2 != null)
				cs2 = rend.level;

			columnCycle = cs1 + cs2;

			int stripeStartCol = sheet.dataFirstCol - sheet.firstCol;
			int stripeStartRow = sheet.dataFirstRow - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(5);
			col1 = (rend != null) ? rend.resolve() : null;
			rs1 = (col1 != null) ? rend.level : 1;

			rend = sheet.getPivotStyleInfo().elements.getEntry(6);
			col2 = (rend != null) ? rend.resolve() : null;
			rs2 = (col2 != null) ? rend.level : 1;

			rowCycle = rs1 + rs2;

			int rowStripeStart = sheet.dataFirstRow - sheet.firstRow;
			rend = sheet.getPivotStyleInfo().elements.getEntry(8);
			subtotal = (rend != null) ? rend.resolve() : null;
			int lastHeaderCol = sheet.dataFirstCol - 1 - sheet.firstCol;

			rend = sheet.getPivotStyleInfo().elements.getEntry(9);
			rowsTotal = (rend != null) ? rend.resolve() : null;
			int lastHeaderRow = sheet.dataFirstRow - 1 - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(11);
			columnsTotal = (rend != null) ? rend.resolve() : null;

			// The header row is dataFirstRow - 1 and the corner ends one row above it. For
			// example, firstRow 2 and dataFirstRow 5 give lastHeaderRow 2 and cornerLastRow 1.
			int cornerLastRow = sheet.dataFirstRow - 2 - sheet.firstRow;
			int cornerLastCol = sheet.dataFirstCol - 1 - sheet.firstCol;
			rend = sheet.getPivotStyleInfo().elements.getEntry(15);
			columnSubtotals1 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(16);
			columnSubtotals2 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(17);
			columnSubtotals3 = (rend != null) ? rend.resolve() : null;

			int subtotalStartCol = sheet.dataFirstCol - sheet.firstCol;
			// The entries run in level order, from level 1 to level 3, as handed to
			// columnSubtotalStyle.
			list = new CellStyle2[] { columnSubtotals1, columnSubtotals2, columnSubtotals3 };

			rend = sheet.getPivotStyleInfo().elements.getEntry(18);
			columnSubtotal = (rend != null) ? rend.resolve() : null;
			int blankStartRow = sheet.dataFirstRow - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(19);
			columnsSubtotal = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(20);
			rowSubtotal = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(21);
			rowSubtotals1 = (rend != null) ? rend.resolve() : null;

			int rowSubtotalStartRow = sheet.dataFirstRow - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(28);
			rowSubtotals2 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(29);
			rowSubtotals3 = (rend != null) ? rend.resolve() : null;

			// 페이지 필드 영역
			if (autoFit_lines) {
				for (int i = 0; i < offset; i++)
				{
					for (int j = 0; j < 2; j++)
					{
						if (header != null)
						{
							EdgeFlags h = new EdgeFlags();
							setHorizontalFlags(h, i, 0, offset - 1);
							setVerticalFlags(h, j, 0, 1);
							CellStyle2 style_ = createCell(sheet.pageFieldStyles[i][j]);
							borderWidths[i][j] = StringUtil.mergeStyle(style_, header, h, 0, borderWidths[i][j]);
							sheet.pageFieldStyles[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}
					if (label1 != null)
					{
						EdgeFlags h = new EdgeFlags();
						// Setting both column edges treats each page-field column as its own
						// one-cell-wide band.
						h.left = true;
						h.right = true;
						setHorizontalFlags(h, i, 0, offset - 1);
						CellStyle2 style_ = createCell(sheet.pageFieldStyles[i][0]);
						borderWidths[i][0] = StringUtil.mergeStyle(style_, label1, h, 1, borderWidths[i][0]);
						sheet.pageFieldStyles[i][0] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (label2 != null) {
						EdgeFlags rect = new EdgeFlags();
						rect.left = true;
						rect.right = true;
						setHorizontalFlags(rect, i, 0, offset - 1);
						CellStyle2 style_ = createCell(sheet.pageFieldStyles[i][1]);
						borderWidths[i][1] = StringUtil.mergeStyle(style_, label2, rect, 2, borderWidths[i][1]);
						sheet.pageFieldStyles[i][1] = sheet.itemLayout.findOrAddIndex(style_);
					}
				}
			}

			// Each layer starts from the index the previous layer wrote for the same cell.
			// Reordering these blocks therefore changes which element is merged last. Except for
			// the subtotal blocks, the number passed to mergeStyle equals the element entry it
			// came from.
			for (int i = 0; i < rowCount; i++)
			{
				for (int j = 0; j < columnCount; j++)
				{
					if (header != null)
					{
						EdgeFlags h = new EdgeFlags();
						setHorizontalFlags(h, i, 0, rowCount - 1);
						setVerticalFlags(h, j, 0, columnCount - 1);
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, header, h, 0, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					// 열 줄무늬
					if (showColumnStripes && (subtitle1 != null || subtitle2 != null) &&
							j >= stripeStartCol && i >= stripeStartRow) {
						// j is never below stripeStartCol here, so v is never negative. w is
						// negative while v is still inside the first stripe.
						int v = (j - stripeStartCol) % columnCycle;
						if (v >= 0 && v < cs1 && subtitle1 != null) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, v, 0, cs1 - 1);
							setHorizontalFlags(z, i, stripeStartRow, rowCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, subtitle1, z, 3, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
						int w = v - cs1;
						if (w >= 0 && w < cs2 && subtitle2 != null) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, w, 0, cs2 - 1);
							setHorizontalFlags(z, i, stripeStartRow, rowCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, subtitle2, z, 4, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					// 행 줄무늬
					if (showRowStripes && (col1 != null || col2 != null) && (i >= rowStripeStart && j >= 0)) {
						int v = (i - rowStripeStart) % rowCycle;
						if (v >= 0 && (v < rs1 && col1 != null)) {
							EdgeFlags z = new EdgeFlags();
							setHorizontalFlags(z, v, 0, rs1 - 1);
							setVerticalFlags(z, j, 0, columnCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, col1, z, 5, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
						int w = v - rs1;
						if (w >= 0 && (w < rs2 && col2 != null)) {
							EdgeFlags z = new EdgeFlags();
							setHorizontalFlags(z, w, 0, rs2 - 1);
							setVerticalFlags(z, j, 0, columnCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, col2, z, 6, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					if (showRowHeaders && (rowLevels > 0 || columnLevels > 0) && subtotal != null && j <= lastHeaderCol) {
						EdgeFlags z = new EdgeFlags();
						setHorizontalFlags(z, i, 0, rowCount - 1);
						setVerticalFlags(z, j, 0, lastHeaderCol);
						// On the last header row both column edges are set, so that row is treated
						// as a band of its own.
						if (i == lastHeaderRow) {
							z.left = true;
							z.right = true;
						}
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, subtotal, z, 8, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (showColumnHeaders && rowsTotal != null && i <= lastHeaderRow) {
						EdgeFlags z = new EdgeFlags();
						setHorizontalFlags(z, i, 0, lastHeaderRow);
						setVerticalFlags(z, j, 0, columnCount - 1);
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, rowsTotal, z, 9, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (showRowHeaders && showColumnHeaders && columnLevels > 0 && columnsTotal != null
							&& (i <= cornerLastRow && j <= cornerLastCol)) {
						EdgeFlags z = new EdgeFlags();
						setHorizontalFlags(z, i, 0, cornerLastRow);
						setVerticalFlags(z, j, 0, cornerLastCol);
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, columnsTotal, z, 11, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (columnLevels > 1 && (columnSubtotals1 != null || columnSubtotals2 != null || columnSubtotals3 != null)
							&& j >= subtotalStartCol) {
						String s = (String) d_2.f(j, subtotalStartCol, columnLabels);
						// "columnsubtotal" is 14 characters long, so the rest of the label is the
						// level. For example, "columnsubtotal2" gives level 2. Only rows at or
						// below that level are styled.
						if (s != null && s.startsWith("columnsubtotal")) {
							int level = IntParser.parse(s.substring(14));
							Object[] picked = pickBorderCell(level, list);
							CellStyle2 levelStyle = (CellStyle2) picked[0];
							int styleId = (Integer) picked[1];
							if (i >= level && levelStyle != null) {
								EdgeFlags z = new EdgeFlags();
								setHorizontalFlags(z, i, level, rowCount - 1);
								z.left = true;
								z.right = true;
								CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
								styleIds[i][j] = StringUtil.mergeStyle(style_, levelStyle, z, styleId, styleIds[i][j]);
								sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
							}
						}
					}

					if (rowLevels > 1 && columnSubtotal != null && i >= blankStartRow) {
						String s = (String) d_2.f(i, blankStartRow, rowLabels);
						if (s != null && "blank".equals(s)) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, j, 0, columnCount - 1);
							z.top = true;
							z.bottom = true;
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, columnSubtotal, z, 18, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					if (rowLevels > 1 && (columnsSubtotal != null || rowSubtotal != null || rowSubtotals1 != null)
							&& i >= rowSubtotalStartRow) {
						String s = (String) d_2.f(i, rowSubtotalStartRow, rowLabels);
						// "rowsubtotal" is 11 characters long, so "rowsubtotal3" gives level 3.
						// Cells left of that level's column offset are left as they are.
						if (s != null && s.startsWith("rowsubtotal")) {
							int level = IntParser.parse(s.substring(11));
							Object[] picked = pickFillCell(level, new CellStyle2[] { columnsSubtotal, rowSubtotal, rowSubtotals1 });
							CellStyle2 levelStyle = (CellStyle2) picked[0];
							int styleId = (Integer) picked[1];
							int startCol = countLeadingColumns(level - 1);
							if (j >= startCol && levelStyle != null) {
								EdgeFlags z = new EdgeFlags();
								setVerticalFlags(z, j, startCol, columnCount - 1);
								z.top = true;
								z.bottom = true;
								CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
								styleIds[i][j] = StringUtil.mergeStyle(style_, levelStyle, z, styleId, styleIds[i][j]);
								sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
							}
						}
					}

					// 총합계 열
					if (sheet.showsGrandTotalColumn() && rowSubtotals2 != null
							&& (columnLevels != 1 || !sheet.fields.columnFields.fieldAt(0).isDataField())) {
						int firstRow;
						if (columnLevels == 0) {
							firstRow = 0;
						} else {
							firstRow = 1;
						}
						int lastRow = rowCount - 1;
						int lastCol = columnCount - 1;
						int firstCol;
						// In layout mode 2 the band widens to the last diagLines columns. For
						// example, 10 columns and diagLines 3 give columns 7 to 9.
						if (layoutMode == 2 && diagLines > 1) {
							firstCol = lastCol - diagLines + 1;
						} else {
							firstCol = lastCol;
						}
						if (i >= firstRow && i <= lastRow && j >= firstCol && j <= lastCol) {
							EdgeFlags z = new EdgeFlags();
							setHorizontalFlags(z, i, firstRow, lastRow);
							setVerticalFlags(z, j, firstCol, lastCol);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, rowSubtotals2, z, 28, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					// 총합계 행
					if (sheet.showsGrandTotalRow() && rowSubtotals3 != null
							&& (rowLevels != 1 || !sheet.fields.rowFields.fieldAt(0).isDataField())
							&& (rowLevels != 0 || diagLines <= 1)) {
						int lastCol = columnCount - 1;
						int lastRow = rowCount - 1;
						int firstRow;
						// In layout mode 1 the band covers the last diagLines rows. For example,
						// 12 rows and diagLines 2 give rows 10 and 11.
						if (layoutMode == 1 && diagLines > 1) {
							firstRow = lastRow - diagLines + 1;
						} else {
							firstRow = lastRow;
						}
						if (i >= firstRow && i <= lastRow && j >= 0 && j <= lastCol) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, j, 0, lastCol);
							setHorizontalFlags(z, i, firstRow, lastRow);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, rowSubtotals3, z, 29, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}
				}
			}

			// Subheadings run after the cell loop, so they merge over every layer above.
			NodeReference heading1 = sheet.getPivotStyleInfo().elements.getEntry(22);
			NodeReference heading2 = sheet.getPivotStyleInfo().elements.getEntry(23);
			NodeReference heading3 = sheet.getPivotStyleInfo().elements.getEntry(24);
			CellStyle2 columnHeading1 = (heading1 != null) ? heading1.resolve() : null;
			CellStyle2 columnHeading2 = (heading2 != null) ? heading2.resolve() : null;
			CellStyle2 columnHeading3 = (heading3 != null) ? heading3.resolve() : null;
			if (columnHeading1 != null || columnHeading2 != null || columnHeading3 != null) {
				applyColumnSubtotals(columnHeading1, columnHeading2, columnHeading3);
			}

			heading1 = sheet.getPivotStyleInfo().elements.getEntry(25);
			heading2 = sheet.getPivotStyleInfo().elements.getEntry(26);
			heading3 = sheet.getPivotStyleInfo().elements.getEntry(27);
			CellStyle2 rowHeading1 = (heading1 != null) ? heading1.resolve() : null;
			CellStyle2 rowHeading2 = (heading2 != null) ? heading2.resolve() : null;
			CellStyle2 rowHeading3 = (heading3 != null) ? heading3.resolve() : null;
			if (rowHeading1 != null || rowHeading2 != null || rowHeading3 != null) {
				applyRowSubtotals(rowHeading1, rowHeading2, rowHeading3);
			}
		}
		else
		{
			// 기본 제공 스타일
			switch (sheet.table.autoFormat) {
				case 0:
				{
					// Preset 0 only sets thin borders on sides 0, 3, 4 and 5, then applies them to
					// the header and data areas.
					CellStyle2 border = new CellStyle2(workbook);
					border.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
					border.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
					border.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
					border.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
					applyRightFilter(border);
					applyDataBorder(border);
					break;
				}
				case 1:
					buildHeaderBorders();
					break;
				case 2:
					buildTableBorders();
					break;
				case 3:
					applyBaseStyles();
					break;
				case 4:
					applyFullLayout();
					break;
				case 5:
					applyTableStyles();
					break;
				case 6:
					applyAlternateStyles();
					break;
				case 7:
					applyClassicStyles();
					break;
				case 8:
					build();
					break;
				case 9:
					applyBorders();
					break;
				case 10:
					buildLayout();
					break;
				case 11:
					formatColumns();
					break;
				case 12:
					formatTable();
					break;
				case 13:
					applyBorders2();
					break;
				case 14:
					buildHeaderStyles();
					break;
				case 15:
					buildHeaderRows();
					break;
				case 16:
					buildSubtotalRows();
					break;
				case 17:
					buildDetailRows();
					break;
				case 18:
					buildTotalRows();
					break;
				case 19:
					applyDefaultStyles();
					break;
				case 20:
					applyDefaultStyles2();
					break;
				case 21:
					buildDefaultStyles();
					break;
				default:
					break;
			}
		}

		// borderWidths is allocated only when offset is positive, so page-field styles are stored
		// only in that case.
		if (autoFit_lines) {
			resolveBorderConflicts(sheet.pageFieldStyles, borderWidths, offset);
		}
		unifyBorders(sheet.cellIndexes, styleIds, rowCount, columnCount);
	}

	/**
	 * Merges subtitleStyle into the last header column, but only on rows whose label starts with
	 * "rowsubtitle" and whose last parsed level equals rowLevels. This needs dataFirstCol to be
	 * past firstCol, or col is -1. No edge flags are set, and the merge always uses id 50.
	 */
	public final void applyRowSubtitleStyle(CellStyle2 subtitleStyle)
	{
		if (rowLevels > 0) {
			int col = sheet.dataFirstCol - 1 - sheet.firstCol;
			int startRow = sheet.dataFirstRow - sheet.firstRow;
			for (int row = startRow; row < rowCount; row++) {
				String s = (String) d_2.f(row, startRow, rowLabels);
				if (s != null && s.startsWith("rowsubtitle")) {
					int[] levels = a_2.l(s, 11, '+');
					if (levels[levels.length - 1] == rowLevels) {
						EdgeFlags z = new EdgeFlags();
						CellStyle2 style_ = createCell(sheet.cellIndexes[row][col]);
						styleIds[row][col] = StringUtil.mergeStyle(style_, subtitleStyle, z, 50, styleIds[row][col]);
						sheet.cellIndexes[row][col] = sheet.itemLayout.findOrAddIndex(style_);
					}
				}
			}
		}
	}

    public final void applyColumnSubtotals(CellStyle2 first, CellStyle2 second, CellStyle2 third)
    {
        if (this.columnSubtotals && (this.columnLevels > 0))
        {
            // Grid-relative index of the first data column. columnLabels is keyed by a column's
            // offset from it, as the next-column lookup shows, so the keys must be Integer values
            // for get to find them.
            int firstCol = this.sheet.dataCols - this.sheet.firstCol;
            // vertical borders down each column subtotal, from its level to the last header row
            for (int col = firstCol; col < this.columnCount; col++)
            {
                String label = (String)d_2.f(col, firstCol, this.columnLabels);
                if ((label != null) && label.startsWith("columnsubtotal"))
                {
                    // The level is the number after the 14-character "columnsubtotal" prefix, e.g.
                    // "columnsubtotal2" gives 2.
                    int level = IntParser.parse(label.substring(14));
                    Object[] picked = pickFontCell(level, new CellStyle2[] {first, second, third});
                    CellStyle2 template = (CellStyle2)picked[0];
                    int styleKey = (Integer)picked[1];
                    if (template != null)
                    {
                        // Last header row in grid coordinates: the row before itemRowBase, shifted
                        // by sheet.firstRow.
                        int lastRow = (this.sheet.itemRowBase - 1) - this.sheet.firstRow;
                        // Each subtotal column is bordered from the row of its own level down to
                        // the last header row. A level beyond lastRow styles nothing.
                        for (int row = level; row <= lastRow; row++)
                        {
                            EdgeFlags flags = new EdgeFlags();
                            setHorizontalFlags(flags, row, level, lastRow);
                            flags.top = true;
                            flags.bottom = true;
                            // Copy the cell's current style, merge the template in, and store the
                            // new index back. Every later pass starts from this result, so the
                            // order of passes in build decides which border wins where they
                            // overlap.
                            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                            this.styleIds[row][col] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][col]);
                            this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                        }
                    }
                }
            }
            int lastRow = (this.sheet.itemRowBase - 1) - this.sheet.firstRow;
            int lastCol = this.columnCount - 1;
            // In a merged layout the last column is left out of the runs. In layout mode 2 with
            // more than one column level, the last diagLines columns are left out instead. In
            // layout mode 2 with one column level, nothing is removed.
            if (this.sheet.isMerged())
            {
                if (this.layoutMode == 2)
                {
                    if (this.columnLevels > 1)
                    {
                        lastCol = lastCol - this.diagLines;
                    }
                }
                else
                {
                    lastCol = lastCol - 1;
                }
            }
            // horizontal runs of each header row, split at the subtotals of that level
            int skipNext = 0;
            // The level also serves as the row index: header row n carries level n. Row 0 is never
            // styled by this loop.
            for (int level = 1; level <= lastRow; level++)
            {
                Object[] picked = pickFontCell(level, new CellStyle2[] {first, second, third});
                CellStyle2 template = (CellStyle2)picked[0];
                int styleKey = (Integer)picked[1];
                if (template != null)
                {
                    int prevStart = firstCol;
                    int runEnd = lastCol;
                    int runStart = -1;
                    int nextStart = -1;
                    for (int col = firstCol; col <= lastCol; col++)
                    {
                        if (skipNext != 0)
                        {
                            skipNext = 0;
                        }
                        else
                        {
                            // A runStart of -1 means the current run goes on, and it is restored
                            // from prevStart. runEnd is exact only on the last column of a run. It
                            // becomes col only when the next column splits the run; otherwise it
                            // stays lastCol.
                            if (runStart != -1)
                            {
                                runEnd = lastCol;
                            }
                            else
                            {
                                nextStart = runStart;
                                runStart = prevStart;
                            }
                            String label = (String)d_2.f(col, firstCol, this.columnLabels);
                            // A subtotal at this level or a shallower one splits the header row.
                            // The subtotal cell gets no horizontal border on this row, and the
                            // next run starts one column to its right. Example: firstCol 2,
                            // lastCol 6, "columnsubtotal1" at column 4, level 1 gives runs 2..3
                            // and 5..6.
                            if ((label != null) && label.startsWith("columnsubtotal") && (IntParser.parse(label.substring(14)) <= level))
                            {
                                prevStart = runStart;
                                runStart = col + 1;
                            }
                            else
                            {
                                if (col < lastCol)
                                {
                                    String nextLabel = (String)this.columnLabels.get((col + 1) - firstCol);
                                    // If the next column is a splitting subtotal, this column
                                    // closes the run. That subtotal column is skipped, and the
                                    // next run begins two columns on.
                                    if ((nextLabel != null) && nextLabel.startsWith("columnsubtotal") && (IntParser.parse(nextLabel.substring(14)) <= level))
                                    {
                                        nextStart = col + 2;
                                        skipNext = 1;
                                        runEnd = col;
                                    }
                                }
                                EdgeFlags flags = new EdgeFlags();
                                setVerticalFlags(flags, col, runStart, runEnd);
                                flags.left = true;
                                flags.right = true;
                                CellStyle2 cell = this.createCell(this.sheet.cellIndexes[level][col]);
                                this.styleIds[level][col] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[level][col]);
                                this.sheet.cellIndexes[level][col] = this.sheet.itemLayout.addStyle(cell);
                                prevStart = runStart;
                                runStart = nextStart;
                            }
                        }
                        // Cleared on every column, skipped ones too, so a restart point never
                        // outlives the column that set it.
                        nextStart = -1;
                    }
                }
                // Cleared per header row so a pending skip never carries into the next row.
                skipNext = 0;
            }
        }
        return;
    }
    public final void applyRowSubtotals(CellStyle2 first, CellStyle2 second, CellStyle2 third)
    {
        // Row subtotals are styled only when filterBottom is set and there are at least two row
        // levels. The last row field never gets a pass of its own.
        if (this.filterBottom && (this.rowLevels > 1))
        {
            int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
            int lastRow = this.rowCount - 1;
            if (this.sheet.isCompact())
            {
                if (this.layoutMode == 1)
                {
                    if (this.rowLevels > 1)
                    {
                        lastRow = lastRow - this.diagLines;
                    }
                }
                else
                {
                    lastRow = lastRow - 1;
                }
            }
            // col and startRow carry across fields. A non-outline field that gets a template moves
            // one column right. An outline field moves the start one row down and, unless compact,
            // one column right.
            int col = 0;
            int startRow = firstRow;
            int skipNext = 0;
            // level is the zero-based row field index, while labels carry one-based levels, hence
            // every comparison against level + 1.
            for (int level = 0; level < (this.rowLevels - 1); level++)
            {
                ConnectionRequest field = this.sheet.fieldSet.rowFields.fieldAt(level);
                if (!field.isOutline())
                {
                    Object[] picked = pickAltCell(level, new CellStyle2[] {first, second, third});
                    CellStyle2 template = (CellStyle2)picked[0];
                    int styleKey = (Integer)picked[1];
                    if (template != null)
                    {
                        int nextStart = -1;
                        int runEnd = lastRow;
                        int runStart = startRow;
                        for (int row = startRow; row <= lastRow; row++)
                        {
                            if (skipNext != 0)
                            {
                                skipNext = 0;
                            }
                            else
                            {
                                if (nextStart != -1)
                                {
                                    runEnd = lastRow;
                                    runStart = nextStart;
                                    nextStart = -1;
                                }
                                String label = (String)d_2.f(row, firstRow, this.rowLabels);
                                if (label != null)
                                {
                                    if (label.startsWith("rowsubtotal"))
                                    {
                                        // "rowsubtotal" is 11 characters, so "rowsubtotal2" gives
                                        // 2. A subtotal at this field's level or shallower, or a
                                        // blank row, ends the run, and that row gets no border.
                                        // The continue skips the nextStart assignment at the
                                        // bottom, so the next run starts at row + 1.
                                        if (IntParser.parse(label.substring(11)) <= (level + 1))
                                        {
                                            nextStart = row + 1;
                                            continue;
                                        }
                                    }
                                    else if (label.startsWith("blank"))
                                    {
                                        nextStart = row + 1;
                                        continue;
                                    }
                                }
                                // where the run restarts after this row
                                int pending;
                                nextCheck:
                                {
                                    if (row < lastRow)
                                    {
                                        pending = row + 1;
                                        String nextLabel = (String)d_2.f(pending, firstRow, this.rowLabels);
                                        if (nextLabel != null)
                                        {
                                            if (nextLabel.startsWith("rowsubtotal"))
                                            {
                                                // A deeper subtotal below does not split the run for
                                                // this field.
                                                if (IntParser.parse(nextLabel.substring(11)) > (level + 1))
                                                {
                                                    pending = nextStart;
                                                }
                                                else
                                                {
                                                    // A splitting subtotal directly below closes the run
                                                    // on this row, and that row is skipped. Example: row
                                                    // 10 followed by "rowsubtotal1" while level is 0
                                                    // gives runEnd 10 and a restart at row 12.
                                                    pending = row + 2;
                                                    skipNext = 1;
                                                    runEnd = row;
                                                }
                                            }
                                            else if (!nextLabel.startsWith("blank"))
                                            {
                                                if (nextLabel.startsWith("rowsubtitle"))
                                                {
                                                    int[] levels = a_2.l(nextLabel, 11, '+');
                                                    if (levels != null)
                                                    {
                                                        for (int k = 0; k < levels.length; k++)
                                                        {
                                                            // If any of the subtitle's levels is at this field's
                                                            // level or shallower, the run ends on this row. The
                                                            // break leaves pending at row + 1, so the subtitle
                                                            // row is not skipped and starts the next run.
                                                            if (levels[k] <= (level + 1))
                                                            {
                                                                runEnd = row;
                                                                break nextCheck;
                                                            }
                                                        }
                                                    }
                                                    pending = nextStart;
                                                }
                                                else
                                                {
                                                    pending = nextStart;
                                                }
                                            }
                                            else
                                            {
                                                pending = row + 2;
                                                skipNext = 1;
                                                runEnd = row;
                                            }
                                        }
                                        else
                                        {
                                            pending = nextStart;
                                        }
                                    }
                                    else
                                    {
                                        pending = nextStart;
                                    }
                                }
                                EdgeFlags flags = new EdgeFlags();
                                setHorizontalFlags(flags, row, runStart, runEnd);
                                flags.top = true;
                                flags.bottom = true;
                                CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                                this.styleIds[row][col] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][col]);
                                this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                                Object styleRef = this.sheet.styleId;
                                int styleValue;
                                // sheet.styleId may be null, a String, a RecordSet or an Integer.
                                // Any other type fails the cast with a ClassCastException.
                                if (styleRef == null)
                                {
                                    styleValue = 0;
                                }
                                else if (styleRef instanceof String)
                                {
                                    styleValue = 85;
                                }
                                else if (styleRef instanceof RecordSet)
                                {
                                    styleValue = ColorIndexer.indexOf(((RecordSet)styleRef).label);
                                }
                                else
                                {
                                    styleValue = ((Integer)styleRef).intValue();
                                }
                                // When styleValue is 0 and col + 2 equals dataCols, the same
                                // template goes on every column from col + 1 through dataFirstCol.
                                // These cells reuse this row's flags with the top and bottom edges
                                // cleared.
                                if ((styleValue == 0) && ((col + 2) == this.sheet.dataCols))
                                {
                                    flags.top = false;
                                    flags.bottom = false;
                                    for (int extraCol = col + 1; extraCol <= this.sheet.dataFirstCol; extraCol++)
                                    {
                                        CellStyle2 extraCell = this.createCell(this.sheet.cellIndexes[row][extraCol]);
                                        this.styleIds[row][extraCol] = StringUtil.merge(extraCell, template, flags, styleKey, this.styleIds[row][extraCol]);
                                        this.sheet.cellIndexes[row][extraCol] = this.sheet.itemLayout.addStyle(extraCell);
                                    }
                                }
                                // Applied on the next non-skipped row, where runStart moves to it
                                // and runEnd resets to lastRow.
                                nextStart = pending;
                            }
                        }
                        col++;
                    }
                }
                else
                {
                    startRow++;
                    if (!field.compact)
                    {
                        col++;
                    }
                }
                // Cleared per field so a pending skip never crosses into the next field's pass.
                skipNext = 0;
            }
            // borders of row subtitles that belong to outline fields
            for (int row = firstRow; row <= lastRow; row++)
            {
                String label = (String)d_2.f(row, firstRow, this.rowLabels);
                if ((label != null) && label.startsWith("rowsubtitle"))
                {
                    int[] levels = a_2.l(label, 11, '+');
                    // A subtitle whose only level is the last row level gets nothing from this
                    // loop.
                    if ((levels != null) && ((levels.length != 1) || (levels[levels.length - 1] != this.rowLevels)))
                    {
                        for (int k = 0; k < levels.length; k++)
                        {
                            if (this.sheet.fieldSet.rowFields.fieldAt(levels[k] - 1).isOutline())
                            {
                                int fieldIndex = levels[k] - 1;
                                boolean reachedLast = false;
                                Object[] picked = pickAltCell(fieldIndex, new CellStyle2[] {first, second, third});
                                CellStyle2 template = (CellStyle2)picked[0];
                                int styleKey = (Integer)picked[1];
                                if (template != null)
                                {
                                    int startCol = this.countLeadingColumns(levels[k] - 1);
                                    // Each level of the subtitle except the last gets one cell
                                    // boxed on all four edges at its leading column. The last
                                    // level gets a span.
                                    if (k != (levels.length - 1))
                                    {
                                        EdgeFlags flags = new EdgeFlags();
                                        flags.left = true;
                                        flags.right = true;
                                        flags.top = true;
                                        flags.bottom = true;
                                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][startCol]);
                                        this.styleIds[row][startCol] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][startCol]);
                                        this.sheet.cellIndexes[row][startCol] = this.sheet.itemLayout.addStyle(cell);
                                    }
                                    else
                                    {
                                        int nextLevel = levels[k];
                                        // A subtitle ending at the last row level gets no span.
                                        if (nextLevel != this.rowLevels)
                                        {
                                            int endCol = this.columnCount - 1;
                                            nextLevel--;
                                            while (true)
                                            {
                                                if (nextLevel >= (this.rowLevels - 1))
                                                {
                                                    reachedLast = true;
                                                    break;
                                                }
                                                if (this.sheet.fieldSet.rowFields.fieldAt(nextLevel).isOutline())
                                                {
                                                    break;
                                                }
                                                nextLevel++;
                                            }
                                            // With reachedLast the span stops at the last label
                                            // column rather than the last grid column.
                                            if (reachedLast)
                                            {
                                                endCol = (this.sheet.dataCols - 1) - this.sheet.firstCol;
                                            }
                                            for (int spanCol = startCol; spanCol <= endCol; spanCol++)
                                            {
                                                EdgeFlags flags = new EdgeFlags();
                                                setVerticalFlags(flags, spanCol, startCol, endCol);
                                                flags.left = true;
                                                flags.right = true;
                                                CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][spanCol]);
                                                this.styleIds[row][spanCol] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][spanCol]);
                                                this.sheet.cellIndexes[row][spanCol] = this.sheet.itemLayout.addStyle(cell);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs the styling passes in a fixed order. Each pass merges over the indexes stored by the
     * earlier ones, so reordering them changes the result wherever two passes touch the same cell.
     */
    public final void build()
    {
        CellStyle2 outline = new CellStyle2(this.workbook);
        outline.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(7, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        this.applyLeftBorder(outline);
        this.applyRightBorder(outline);
        CellStyle2 blank = new CellStyle2(this.workbook);
        blank.getFont().setBold(true);
        this.applyInnerBorders(blank);
        CellStyle2 columnHeader = new CellStyle2(this.workbook);
        MixedHelpers.setFlagAndGet(columnHeader, true).setColor(Color2.white());
        columnHeader.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        columnHeader.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        columnHeader.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        columnHeader.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        columnHeader.setFillPattern(1);
        columnHeader.setFillColor(Color2.black());
        this.applyColumnBorders(columnHeader);
        CellStyle2 top = new CellStyle2(this.workbook);
        top.getFont().setBold(true);
        this.applyTopBorder(top);
        // Shading happens only with two or more column levels, and only in header row 1 from the
        // first data column on.
        if (this.columnLevels >= 2)
        {
            CellStyle2 shade = new CellStyle2(this.workbook);
            shade.setFillPattern(1);
            shade.setFillColor(Color2.fromRgb(192, 192, 192));
            int firstCol = this.sheet.dataCols - this.sheet.firstCol;
            for (int col = firstCol; col < this.columnCount; col++)
            {
                String label = (String)d_2.f(col, firstCol, this.columnLabels);
                // the first-level subtotal and the grand total column stay unshaded
                if ((label == null) || (!"columnsubtotal1".equals(label) && !"grandtotalcolumn".equals(label)))
                {
                    EdgeFlags flags = new EdgeFlags();
                    CellStyle2 cell = this.createCell(this.sheet.cellIndexes[1][col]);
                    this.styleIds[1][col] = StringUtil.merge(cell, shade, flags, 22, this.styleIds[1][col]);
                    this.sheet.cellIndexes[1][col] = this.sheet.itemLayout.addStyle(cell);
                }
            }
        }
        // COLUMN SUBTOTALS
        CellStyle2 subtotal = new CellStyle2(this.workbook);
        // One template serves all three levels of column subtotals.
        subtotal.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(subtotal, true).argb, 0.0);
        this.applyColumnSubtotals(subtotal, subtotal, subtotal);
        CellStyle2 columnTitle = new CellStyle2(this.workbook);
        MixedHelpers.setFlagAndGet(columnTitle, true).setColor(Color2.white());
        columnTitle.setFillPattern(1);
        columnTitle.setFillColor(Color2.black());
        this.applyColumnStyles(columnTitle);
        // ROWSUBTOTALS
        CellStyle2 rowSubtotal = new CellStyle2(this.workbook);
        rowSubtotal.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(rowSubtotal, true).argb, 0.0);
        rowSubtotal.setFillPattern(1);
        rowSubtotal.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 rowSubtotalStart = new CellStyle2(this.workbook);
        rowSubtotalStart.setBorder(4, "thin", 2, FileInfoJsonAdapter.applyFlag(rowSubtotalStart, true).argb, 0.0);
        rowSubtotalStart.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        rowSubtotalStart.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 rowSubtotalEnd = new CellStyle2(this.workbook);
        rowSubtotalEnd.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        rowSubtotalEnd.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        rowSubtotalEnd.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        this.applyRowSubtotalBorders(rowSubtotal, rowSubtotalStart, rowSubtotalEnd);
        // ROWSUBTOTALS/TITLE HORIZONTAL FILTERBOTTOM BORDERS
        boolean allVisible = allRowsVisible(this.sheet.fieldSet.rowFields);
        CellStyle2 filterRow = new CellStyle2(this.workbook);
        filterRow.getFont().setBold(true);
        if (allVisible)
        {
            filterRow.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            filterRow.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
            filterRow.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        }
        CellStyle2 filterRowEnd = new CellStyle2(this.workbook);
        if (allVisible)
        {
            filterRowEnd.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            filterRowEnd.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
            filterRowEnd.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        }
        this.applyRowSubtotals(filterRow, filterRow, filterRowEnd);
        // COLUMN SUBTITLE
        CellStyle2 subtitle = new CellStyle2(this.workbook);
        subtitle.setAlignment(1);
        this.formatColumnSubtitles(subtitle);
        CellStyle2 inner = new CellStyle2(this.workbook);
        inner.setBorder(5, "medium", 2, FileInfoJsonAdapter.applyFlag(inner, true).argb, 0.0);
        inner.setBorder(0, "medium", 2, Color2.black().argb, 0.0);
        inner.setBorder(4, "medium", 2, Color2.black().argb, 0.0);
        this.applyInnerBorders2(inner);
        // GRANDTOTAL BOTTOM
        CellStyle2 grandTotal = new CellStyle2(this.workbook);
        grandTotal.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        grandTotal.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        int lastLabelCol = (this.sheet.dataCols - 1) - this.sheet.firstCol;
        int bodyFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
        for (int row = bodyFirstRow; row < this.rowCount; row++)
        {
            String label = (String)d_2.f(row, bodyFirstRow, this.rowLabels);
            if ((label != null) && label.startsWith("grandtotalrow"))
            {
                // Grand total rows are bordered only across label columns 0..lastLabelCol, passed
                // to setVerticalFlags as a single run.
                for (int col = 0; col <= lastLabelCol; col++)
                {
                    EdgeFlags flags = new EdgeFlags();
                    setVerticalFlags(flags, col, 0, lastLabelCol);
                    flags.left = true;
                    flags.right = true;
                    CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                    this.styleIds[row][col] = StringUtil.merge(cell, grandTotal, flags, 19, this.styleIds[row][col]);
                    this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                }
            }
        }
        CellStyle2 totalLabel = new CellStyle2(this.workbook);
        totalLabel.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        totalLabel.setBorder(4, "medium", 2, Color2.black().argb, 0.0);
        totalLabel.setAlignment(1);
        this.applyDataBorders(totalLabel);
        // CELL LABEL
        CellStyle2 cellLabel = new CellStyle2(this.workbook);
        cellLabel.getFont().setBold(true);
        cellLabel.setAlignment(1);
        cellLabel.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        this.styleColumnTotals(cellLabel, false);
        CellStyle2 topTitle = new CellStyle2(this.workbook);
        topTitle.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        // apply lefttop cell borders
        if (this.rowLevels > 1)
        {
            // The top title border starts at column 0 of the first body row and is applied only
            // with two or more row levels.
            this.applyRangeFilter(topTitle, this.sheet.itemRowBase - this.sheet.firstRow, 0, true);
        }
        // apply columnsubtitle1 borders
        if (this.columnLevels > 1)
        {
            int firstCol = this.sheet.dataCols - this.sheet.firstCol;
            for (int col = firstCol; col < this.columnCount; col++)
            {
                String label = (String)d_2.f(col, firstCol, this.columnLabels);
                // In header row 1, a column subtitle whose first level is 1, or the level-1
                // subtotal column, gets the top title border.
                if ((label != null) && (label.startsWith("columnsubtitle") ? (a_2.l(label, 14, '+')[0] == 1) : "columnsubtotal1".equals(label)))
                {
                    this.applyRangeFilter(topTitle, 1, col, true);
                }
            }
        }
        CellStyle2 blankRow = new CellStyle2(this.workbook);
        blankRow.setBorder(3, "none", 2, Color2.black().argb, 0.0);
        blankRow.setBorder(5, "medium", 2, Color2.black().argb, 0.0);
        blankRow.setBorder(0, "medium", 2, Color2.black().argb, 0.0);
        this.applyBlankRowBorders(blankRow);
        if (allVisible)
        {
            this.applySubtitleBorders(DocUtils.singleThinBorder(this.workbook));
        }
        CellStyle2 subtitleBottom = new CellStyle2(this.workbook);
        subtitleBottom.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        // first-level row subtitles get the border across all columns
        if (this.rowLevels > 1)
        {
            int subtitleFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
            for (int row = subtitleFirstRow; row < this.rowCount; row++)
            {
                String label = (String)d_2.f(row, subtitleFirstRow, this.rowLabels);
                // The first-level row subtitle rows get the subtitleBottom border on every grid
                // column, not only the label columns.
                if ((label != null) && label.startsWith("rowsubtitle") && (a_2.l(label, 11, '+')[0] == 1))
                {
                    for (int col = 0; col < this.columnCount; col++)
                    {
                        EdgeFlags flags = new EdgeFlags();
                        flags.left = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                        this.styleIds[row][col] = StringUtil.merge(cell, subtitleBottom, flags, 50, this.styleIds[row][col]);
                        this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                    }
                }
            }
        }
        int titleFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
        for (int row = titleFirstRow; row < this.rowCount; row++)
        {
            String label = (String)d_2.f(row, titleFirstRow, this.rowLabels);
            if ((label != null) && label.startsWith("rowsubtitle"))
            {
                int[] levels = a_2.l(label, 11, '+');
                if (levels[0] == 1)
                {
                    int levelCount = this.rowLevels;
                    // A first-level subtitle whose last level is the deepest row level gets noTop
                    // on the last label column. Because this pass runs after the one above, it
                    // merges over that cell.
                    if ((levelCount > 1) && (levels[levels.length - 1] == levelCount))
                    {
                        CellStyle2 noTop = new CellStyle2(this.workbook);
                        noTop.setBorder(3, "none", 2, Color2.black().argb, 0.0);
                        int lastCol = (this.sheet.dataCols - 1) - this.sheet.firstCol;
                        EdgeFlags flags = new EdgeFlags();
                        flags.top = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][lastCol]);
                        this.styleIds[row][lastCol] = StringUtil.merge(cell, noTop, flags, 50, this.styleIds[row][lastCol]);
                        this.sheet.cellIndexes[row][lastCol] = this.sheet.itemLayout.addStyle(cell);
                    }
                }
            }
        }
        // SPLIT TABLES META BORDER
        if ((this.rowLevels > 2) && (this.columnLevels > 2))
        {
            // Only cells where a row subtotal and a column subtotal both sit below level 1 get the
            // thin top border. Both axes need more than two levels for this pass to run.
            int splitFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
            int splitFirstCol = this.sheet.dataCols - this.sheet.firstCol;
            CellStyle2 thinTop = new CellStyle2(this.workbook);
            thinTop.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            for (int row = splitFirstRow; row < this.rowCount; row++)
            {
                String label = (String)d_2.f(row, splitFirstRow, this.rowLabels);
                if ((label != null) && label.startsWith("rowsubtotal") && (IntParser.parse(label.substring(11)) != 1))
                {
                    for (int col = splitFirstCol; col < this.columnCount; col++)
                    {
                        String columnLabel = (String)d_2.f(col, splitFirstCol, this.columnLabels);
                        if ((columnLabel != null) && columnLabel.startsWith("columnsubtotal") && (IntParser.parse(columnLabel.substring(14)) != 1))
                        {
                            EdgeFlags flags = new EdgeFlags();
                            flags.top = true;
                            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                            this.styleIds[row][col] = StringUtil.merge(cell, thinTop, flags, 50, this.styleIds[row][col]);
                            this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                        }
                    }
                }
            }
        }
    }

    /**
     * For each pivot format, this rebuilds the cell ranges it covers in the data area. It then
     * gives them to the conditional format whose first rule refers to that pivot format.
     */
    public final void collectFormatRanges() {
        BlockList formats = cellMap.getConditionalFormats();
        int formatCount = formats.getCount();
        int pivotFormatCount = this.sheet.pageSetup2().getCount();
        // Nothing is mapped unless both lists are non-empty. The document cache is reset first in
        // every case.
        if (formatCount != 0 && pivotFormatCount != 0) {
            int refIndex = 0;
            pivotLoop: for (int pivotIndex = 0; pivotIndex < pivotFormatCount; pivotIndex++) {
                FormulaEvaluator pivotFormat = this.sheet.pageSetup2().getEntry(pivotIndex);
                ArrayList refs = pivotFormat.stack;
                CellAreaList ranges = new CellAreaList(4);
                int cellIndex = 0;
                while (refIndex < refs.size()) {
                    ArrayList cells = selectCells(new CellSpan((PivotAreaRule) refs.get(refIndex)));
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
                                ListUtil.append(CellRange.of(row, col, row, col), group);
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
                                    && !((CellRange) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(group,
                                    1)).contains(row, col)) {
                                ListUtil.append(CellRange.of(row, col, row + spanRows - 1, col + spanCols - 1), group);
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
                if (ranges.size > 0) {
                    for (int f = 0; f < formatCount; f++) {
                        ConditionalFormats format = formats.getRow(f);
                        // ruleCount > 0 guards getRule(0). Only the first active format whose
                        // first rule points at this pivot format receives the list, and it
                        // receives this RangeList object itself. A new list is built for each
                        // pivot format.
                        if (format.enabled && format.ruleCount > 0 && format.rules[0].priority == pivotFormat.depth) {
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
        MixedHelpers.fontOf(style3, true).setColor(Color2.fromRgb(128, 0, 0));
        style3.setBorder(3, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(4, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(8, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style3.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        applyColumnBorders(style3);
        Workbook3 workbook34 = this.workbook;
        CellStyle2 style4 = new CellStyle2(workbook34);
        MixedHelpers.fontOf(style4, true).setColor(Color2.fromRgb(128, 128, 0));
        style4.getFont().setFontSize(12);
        style4.setRotation(90);
        style4.setAlignment(7);
        style4.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style4.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        style4.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style4.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        // With a single column level, the rotated style is swapped for one that differs only in
        // its font colour.
        if (this.columnLevels == 1) {
            Workbook3 workbook35 = this.workbook;
            CellStyle2 style5 = new CellStyle2(workbook35);
            MixedHelpers.fontOf(style5, true).setColor(Color2.fromRgb(0, 0, 0));
            style5.getFont().setFontSize(12);
            style5.setRotation(90);
            style5.setAlignment(7);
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
        style7.setAlignment(7);
        styleColumnTotals(style7, true);
        Workbook3 workbook38 = this.workbook;
        CellStyle2 style8 = new CellStyle2(workbook38);
        style8.setBorder(3, "thin", 2, Color2.black().argb, 0.0d);
        style8.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
        applySubtotalColumns(style8, style8, style8);
        Workbook3 workbook39 = this.workbook;
        CellStyle2 style9 = new CellStyle2(workbook39);
        style9.setBorder(3, "none", 2, Color2.black().argb, 0.0d);
        style9.setBorder(0, "thin", 2, Color2.black().argb, 0.0d);
        style9.setBorder(8, "none", 2, Color2.black().argb, 0.0d);
        style9.setFillPattern(1);
        style9.setFillColor(Color2.fromRgb(192, 192, 192));
        Workbook3 workbook310 = this.workbook;
        CellStyle2 style10 = new CellStyle2(workbook310);
        style10.setBorder(4, "thin", 2, Color2.black().argb, 0.0d);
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
        style13.setAlignment(1);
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
        style15.setAlignment(7);
        applyDataBorders(style15);
        Workbook3 workbook316 = this.workbook;
        CellStyle2 style16 = new CellStyle2(workbook316);
        style16.getFont().setBold(true);
        style16.getFont().setFontSize(12);
        style16.setRotation(90);
        style16.setBorder(5, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        style16.setBorder(0, "thin", 2, Color2.fromRgb(128, 0, 0).argb, 0.0d);
        // This runs only for a merged pivot. With exactly one column level, it also requires
        // its column field not to be the data field.
        if (this.sheet.isMerged() && (this.columnLevels != 1 || !this.sheet.fieldSet.columnFields.fieldAt(0).isDataField())) {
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
	public boolean repeatLabels;
	public boolean showEmpty;
	public ArrayList rowHeaders;
	public ArrayList dataHeaders;

	/**
	 * Apply general pivot table formats such as alignment, fill color, text rotation, cell borders etc.
	 */
	public final void buildLayout()
	{
		// Set general borders
		CellStyle2 style = new CellStyle2(workbook);
		CellStyle2 lightStyle;
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyLeftBorder(style);
		applyRightBorder(style);

		// Each step gets a fresh style, so the borders and fonts set for the previous step do not
		// carry over.
		style = new CellStyle2(workbook);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyRightFilter(style);

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		applyInnerBorders(style);

		style = new CellStyle2(workbook);

		style.setBorder(4, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyColumnBorders(style);

		style = new CellStyle2(workbook);
		style.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0);
		applyTopBorder(style);

		// Holds a column offset of the data area from firstColumn, though named startRow.
		int startRow = sheet.dataColumn - sheet.firstColumn;
		// Column subtitles of the first column level
		if(columnLevels >= 2)
		{
			CellStyle2 edgeStyle = new CellStyle2(workbook);
			edgeStyle.setFillPattern(1);
			edgeStyle.setFillColor(Color2.fromRgb(192,192, 192));
			for(int i = startRow; i < columnCount; i++)
			{
				String value = (String)android.support.v4.media.d_2.f(i, startRow, columnLabels);
				if(value != null && value.startsWith("columnsubtitle"))
				{
					// "columnsubtitle" has 14 characters, so parsing starts right after that
					// prefix and splits on '+'. Element 0 is compared against the column level.
					int[] indexes = android.support.v4.media.a_2.l(value, 14,'+');
					// Only first-level subtitles get the grey fill. The result is written to row 1
					// of both styleIds and cellIndexes.
					if(indexes[0] == 1)
					{
						EdgeFlags borderAttrs = new EdgeFlags();
						CellStyle2	oldfmt = createCell(sheet.cellIndexes[1][i]);
						styleIds[1][i] = StringUtil.mergeStyle(oldfmt, edgeStyle, borderAttrs, 22, styleIds[1][i]);
						// oldfmt is registered again after the merge, and its new index replaces
						// the old one for this cell.
						sheet.cellIndexes[1][i] = sheet.itemLayout.addStyle(oldfmt);
					}
				}
			}
		}

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		style.setRotation(90);
		style.setAlignment(7);
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);

		lightStyle = new CellStyle2(workbook);
		lightStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(lightStyle, true).argb, 0);
		lightStyle.setBorder(4, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(5, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(0, "thin", 2, Color2.black().argb, 0);
		// The same light style is passed for both trailing arguments.
		applyColumnSubtotals(style, lightStyle, lightStyle);

		lightStyle = new CellStyle2(workbook);
		lightStyle.setBorder(3, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(4, "thin", 2, Color2.black().argb, 0);
		applyBlankRowBorders(lightStyle);

		style = new CellStyle2(workbook);
		style.setAlignment(1);
		applyColumnStyles(style);

		style = new CellStyle2(workbook);
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		// One style serves all three arguments.
		applySubtotalColumns(style, style, style);

		startRow = sheet.dataRow - sheet.firstRow;
		int startColumn = sheet.dataColumn - sheet.firstColumn;
		style = new CellStyle2(workbook);
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		// Applied twice with the same style, once from the data column and once from column 0.
		applyRangeFilter(style, startRow, startColumn, true);
		applyRangeFilter(style,startRow, 0, true);

		CellStyle2 captionStyle = new CellStyle2(workbook);
		MixedHelpers.setFlagAndGet(captionStyle, true).setColor(Color2.white());
		captionStyle.setBorder(0, "thin", 2, Color2.black().argb, 0);
		captionStyle.setBorder(8, "none", 2, Color2.black().argb, 0);
		captionStyle.setFillPattern(1);
		captionStyle.setFillColor(Color2.fromRgb(51,51,51));

		lightStyle = new CellStyle2(workbook);
		lightStyle.setBorder(4, "thin", 2, FileInfoJsonAdapter.applyFlag(lightStyle, true).argb, 0);
		lightStyle.setBorder(5, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(0, "thin", 2, Color2.black().argb, 0);

		style = new CellStyle2(workbook);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyRowSubtotalBorders(captionStyle, lightStyle, style);

		// The row subtotal and subtitle borders below are drawn only when every row is visible.
		// Otherwise the first style keeps just the bold font.
		boolean noFilters = allRowsVisible(sheet.fieldSet.fields);

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		if(noFilters)
		{
			style.setBorder(3, "thin", 2, Color2.black().argb, 0);
			style.setBorder(4, "thin", 2, Color2.black().argb, 0);
			style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		}

		lightStyle = new CellStyle2(workbook);
		if(noFilters)
		{
			lightStyle.setBorder(3, "thin", 2, Color2.black().argb, 0);
			lightStyle.setBorder(4, "thin", 2, Color2.black().argb, 0);
			lightStyle.setBorder(5, "thin", 2, Color2.black().argb, 0);
		}
		applyRowSubtotals(style, lightStyle, lightStyle);

		if(noFilters)
		{
			applySubtitleBorders(DocUtils.singleThinBorder(workbook));
		}

		style = new CellStyle2(workbook);
		style.setAlignment(1);
		formatColumnSubtitles(style);

		style = new CellStyle2(workbook);
		style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyInnerBorders2(style);

		style = new CellStyle2(workbook);
		style.setBorder(3, "medium", 2, Color2.black().argb, 0);
		style.setBorder(4, "medium", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		style.setAlignment(7);
		applyDataBorders(style);

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		style.setRotation(90);
		styleColumnTotals(style, false);
		// The medium border is only added when there are at least two column levels.
		if(columnLevels > 1) {
			style = new CellStyle2(workbook);
			style.setBorder(3, "medium", 2, Color2.black().argb, 0);

			startRow = sheet.dataColumn - sheet.firstColumn;
			startColumn = startRow;

			for(int i = startColumn; i < columnCount; i++)
			{
				String value = (String)android.support.v4.media.d_2.f(i, startColumn, columnLabels);

				if(value == null)
					continue;

				if(value.startsWith("columnsubtitle"))
				{
					int[] indexes = android.support.v4.media.a_2.l(value, 14,'+');
					// Subtitles above the deepest level go through applyRangeFilter at their own
					// level row. Those at the deepest level are merged with only the right edge
					// flagged.
					if(indexes[0] != columnLevels) {
						applyRangeFilter(style, indexes[0], i, true);
						continue;
					}

					EdgeFlags borderAttrs = new EdgeFlags();
					borderAttrs.right = true;
					CellStyle2 oldfmt = createCell(sheet.cellIndexes[indexes[0]][i]);
					styleIds[indexes[0]][i] = StringUtil.mergeStyle(oldfmt, style, borderAttrs, 50, styleIds[indexes[0]][i]);
					sheet.cellIndexes[indexes[0]][i] = sheet.itemLayout.addStyle(oldfmt);
				}
				else if("columnsubtotal1".equals(value))
				{
					// A first-level column subtotal gets the same style applied from row 1.
					applyRangeFilter(style, 1, i, true);
				}
			}
		}
	}

	/**
	 * Re-applies the row formats and, if label merging is enabled, merges empty cells
	 * in the row and column label areas into the cells before them.
	 */
	public final void mergeCells()
	{
		// A dirty layout is left as is, with no formats pasted and no merges.
		if(dirty) return;

		for(int ri=0; ri < sheet.rowLayout.size(); ri++)
			pasteFormat(sheet.rowLayout.getElement(ri));

		// Option 16 turns on the merging of label cells below.
		if(sheet.pivotInfo.hasOption(16))
		{
			// Set when at least one merged region lies wholly inside the pivot bounds. All such
			// regions are then removed so the merges below start from none.
			boolean notMerged = false;
			MergedRegions mergedRanges = grid.mergedRanges;
			if(mergedRanges != null)
			{
				for(int i = 0; i < mergedRanges.size(); i++)
				{
					CellArea area = mergedRanges.get(i);
					if(area.startRow >= sheet.firstRow && area.endRow <= sheet.lastRow
						&& area.startColumn >= sheet.firstColumn && area.endColumn <= sheet.lastColumn)
					{
						notMerged = true;
						break;
					}
				}
			}
			if(notMerged)
			{
				mergedRanges = grid.mergedRanges;
				if(mergedRanges != null)
				{
					for(int i = 0; i < mergedRanges.size(); i++)
					{
						CellArea area = mergedRanges.get(i);
						if(area.startRow >= sheet.firstRow && area.endRow <= sheet.lastRow
							&& area.startColumn >= sheet.firstColumn && area.endColumn <= sheet.lastColumn)
						{
							mergedRanges.remove(i);
							// Step back because remove shifts the later regions down by one index.
							i--;
						}
					}
				}
			}

			// Merge empty cells in the row label area
			CellStyle2 mergedStyle = null;
			// Shared by both label-area loops and kept across columns. It holds the row of the
			// last labelled cell visited.
			int startRow = -1;
			for(int column = sheet.firstColumn; column < sheet.dataColumn; column++)
			{
				boolean lastMerged = false;
				int count = 1;
				for(int row = sheet.dataRow; row <= sheet.lastRow; row++)
				{
					Cell7 cell = grid.getCell(row, column, true);
					if(StringUtil.isEmpty(cell.getText()))
					{
						// Empty cells extend the run only when a labelled cell came before, the
						// cell is not already merged, and it sits directly below the run. startRow
						// is not updated for them, so it stays on the run's first row, and
						// startRow + count is the next expected row.
						if(!lastMerged || isInMergedRegion(cell) || cell.getRow() != startRow + count)
							continue;
						count++;
						// An empty run is flushed here only when it reaches the last row.
						// Otherwise it is flushed when the next labelled cell arrives.
						if(row != sheet.lastRow)
							continue;
						grid.merge(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						// The merged range takes the style captured from the previous labelled
						// cell, then mergedStyle moves on to this cell's style.
						mergedStyle = cell.getStyle();
						count = 1;
					} else if(count > 1)
					{
						grid.merge(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						mergedStyle = cell.getStyle();
						// The label spans right over empty neighbours when its vertical run ends
						// here: the next row has text, this is the last row, or the next cell is
						// already merged. && binds tighter than ||, so the bounds check guards
						// only the text test.
						if((row + 1) <= sheet.lastRow && !StringUtil.isEmpty(grid.getCell(row + 1, column, true).getText()) || row == sheet.lastRow || isInMergedRegion(grid.getCell(row + 1, column, true)))
						{
							int span = 1;
							for(int prevIndex = column + 1; prevIndex < sheet.dataColumn && StringUtil.isEmpty(grid.getCell(row, prevIndex, true).getText()); prevIndex++)
								span++;
							if(span > 1)
							{
								grid.merge(row, column, 1, span);
								StyleSink spanRange = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									spanRange.apply(mergedStyle);
								}
							}
						}
						count = 1;
						lastMerged = true;
					} else
					{
						mergedStyle = cell.getStyle();
						if((row + 1) <= sheet.lastRow && !StringUtil.isEmpty(grid.getCell(row + 1, column, true).getText()) || row == sheet.lastRow || isInMergedRegion(grid.getCell(row + 1, column, true)))
						{
							int span = 1;
							for(int prevIndex = column + 1; prevIndex < sheet.dataColumn && StringUtil.isEmpty(grid.getCell(row, prevIndex, true).getText()); prevIndex++)
								span++;
							if(span > 1)
							{
								grid.merge(row, column, 1, span);
								StyleSink range = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									range.apply(mergedStyle);
								}
							}
						}
						lastMerged = true;
					}
					startRow = row;
				}
			}

			// Merge empty cells in the column label area
			int startColumn;
			// Holds a starting row, though named startColumn. The first pivot row is skipped when
			// there are column levels.
			if(columnLevels > 0)
				startColumn = sheet.firstRow + 1;
			else
				startColumn = sheet.firstRow;

			for(int column = sheet.dataColumn; column <= sheet.lastColumn; column++)
			{
				boolean lastMerged = false;
				int count = 1;
				for(int row = startColumn; row < sheet.dataRow; row++)
				{
					Cell7 cell = grid.getCell(row, column, true);
					if(StringUtil.isEmpty(cell.getText()))
					{
						if(!lastMerged || isInMergedRegion(cell))
							continue;
						count++;
						// Flush an empty run once it reaches the last header row, dataRow - 1.
						if(row != sheet.dataRow - 1)
							continue;
						grid.merge(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						mergedStyle = cell.getStyle();
						count = 1;
					} else if(count > 1)
					{
						grid.merge(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						mergedStyle = cell.getStyle();
						if((row + 1) < sheet.dataRow && !StringUtil.isEmpty(grid.getCell(row + 1, column, true).getText()) || isInMergedRegion(grid.getCell(row + 1, column, true)))
						{
							int span = 1;
							// The span here stops before lastColumn and also requires the same
							// border as the anchor cell.
							for(int prevIndex = column + 1; prevIndex < sheet.lastColumn && StringUtil.isEmpty(grid.getCell(row, prevIndex, true).getText()) && isSameBorder(row, startColumn, column, prevIndex); prevIndex++)
								span++;

							if(span > 1)
							{
								grid.merge(row, column, 1, span);
								StyleSink spanRange = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									spanRange.apply(mergedStyle);
								}
							}
						}
						count = 1;
						lastMerged = true;
					} else
					{
						mergedStyle = cell.getStyle();
						if((row + 1) < sheet.dataRow && !StringUtil.isEmpty(grid.getCell(row + 1, column, true).getText()) || isInMergedRegion(grid.getCell(row + 1, column, true)))
						{
							int span = 1;
							for(int prevIndex = column + 1; prevIndex < sheet.lastColumn; prevIndex++) {
								// mergeRanges is indexed by column offset from dataColumn. A
								// flagged or hidden header ends the span.
								int index = prevIndex - sheet.dataColumn;
								NodeHeader item = (NodeHeader)mergeRanges.get(index);
								boolean fieldIsFilter = false;
								if(item.isFlagged() || item.isHidden())
									fieldIsFilter = true;
								if(StringUtil.isEmpty(grid.getCell(row, prevIndex, true).getText()) && isSameBorder(row, startColumn, column, prevIndex) && !fieldIsFilter)
									span++;
								else
									break;
							}

							if(span > 1)
							{
								grid.merge(row, column, 1, span);
								StyleSink range = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									range.apply(mergedStyle);
								}
							}
						}
						lastMerged = true;
					}
					startRow = row;
				}
			}
		}
	}

   /**
    * Styles the column-oriented layout one region at a time. Regions can share cells, and each
    * step starts from the cell's current style, so reordering the calls changes the result.
    */
   public final void formatColumns() {
      CellStyle2 cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyLeftBorder(cellStyle);
      this.applyRightBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setWrapText(true);
      this.applyInnerBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      // This top border takes its color from the applyFlag result rather than black.
      cellStyle.setBorder(3, "thin", 2, app.chart.math.FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(0, "thin", 2, app.chart.math.FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, (double)0.0F);
      this.applyTopBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      // Header cells get a solid fill with black text. The fill color is set on the returned
      // object before the pattern is chosen.
      app.chart.math.MixedHelpers.setFlagAndGet(cellStyle, true); cellStyle.setFillColor(Color2.fromRgb(255, 204, 0));
      cellStyle.setFillPattern(1);
      cellStyle.getFont().setColor(Color2.black());
      PivotTable2 table = this.sheet;
      // Converts the absolute first data column into an index into this grid, where column 0 is
      // the table's first column.
      int column = table.dataCols - table.firstCol;
      // With any column levels the header row is row 1, otherwise row 0.
      int headerRow = this.columnLevels > 0 ? 1 : 0;

      for(; column < this.columnCount; ++column) {
         EdgeFlags flags = new EdgeFlags();
         // The cell is rebuilt from its current style index and the merged result is stored back.
         // Later steps in this method therefore work on what earlier steps left. styleIds and
         // cellIndexes for one cell must always be updated together.
         CellStyle2 cell = this.createCell(this.sheet.cellIndexes[headerRow][column]);
         int[] ids = this.styleIds[headerRow];
         ids[column] = StringUtil.applyStyleIndex(cell, cellStyle, flags, 22, ids[column]);
         PivotTable2 target = this.sheet;
         target.cellIndexes[headerRow][column] = target.itemLayout.storeStyle(cell);
      }

      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnSubtotals(cellStyle, cellStyle, cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyBlankRowBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setWrapText(true);
      cellStyle.setVerticalAlignment(9);
      cellStyle.setAlignment(1);
      this.applyColumnStyles(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applySubtotalColumns(cellStyle, cellStyle, cellStyle);
      table = this.sheet;
      // These are the grid-relative starts of the item rows and data columns, used by the two
      // range calls below.
      int rowStart = table.itemRowBase - table.firstRow;
      int columnStart = table.dataCols - table.firstCol;
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      // The same style is applied from the first data column and again from column 0, starting at
      // the first item row both times.
      this.applyRangeFilter(cellStyle, rowStart, columnStart, true);
      this.applyRangeFilter(cellStyle, rowStart, 0, true);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, app.chart.math.FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(8, "none", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setFillPattern(1);
      cellStyle.getFont().setColor(Color2.fromRgb(255, 204, 0));
      CellStyle2 sideStyle = new CellStyle2(this.workbook);
      sideStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      sideStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      sideStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      // The filled style is passed only in the first position. The other two positions share the
      // side-border style.
      this.applyRowSubtotalBorders(cellStyle, sideStyle, sideStyle);
      // This one flag decides both whether the next style gets borders and whether subtitle
      // borders are added afterwards.
      boolean compact = allRowsVisible(this.sheet.fieldSet.rowFields);
      cellStyle = new CellStyle2(this.workbook);
      if (compact) {
         cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      }

      // When compact is false, the style passed here carries no borders.
      this.applyRowSubtotals(cellStyle, cellStyle, cellStyle);
      if (compact) {
         this.applySubtitleBorders(app.util.DocUtils.singleThinBorder(this.workbook));
      }

      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setAlignment(1);
      this.formatColumnSubtitles(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      app.chart.math.MixedHelpers.setFlagAndGet(cellStyle, true); cellStyle.setFillColor(Color2.fromRgb(255, 204, 0));
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setFillPattern(1);
      cellStyle.getFont().setColor(Color2.black());
      this.applyColumnSubtitleBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setAlignment(1);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyDataBorders(cellStyle);
      // Separators for multi-level column headers: thin for level 1, dotted for level 2 and hair
      // for level 3.
      if (this.columnLevels > 1) {
         CellStyle2 thinStyle = new CellStyle2(this.workbook);
         thinStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
         CellStyle2 dottedStyle = new CellStyle2(this.workbook);
         dottedStyle.setBorder(3, "dotted", 2, Color2.black().argb, (double)0.0F);
         CellStyle2 hairStyle = new CellStyle2(this.workbook);
         hairStyle.setBorder(3, "hair", 2, Color2.black().argb, (double)0.0F);
         table = this.sheet;
         rowStart = table.itemRowBase - table.firstRow;
         if (this.columnLevels > 1) {
            columnStart = table.dataCols - table.firstCol;

            for(int col = columnStart; col < this.columnCount; ++col) {
               String label = (String)android.support.v4.media.d_2.f(col, columnStart, this.columnLabels);
               if (label != null) {
                  if (label.startsWith("columnsubtitle")) {
                     // 14 is the length of "columnsubtitle", so only the part after that prefix is
                     // split on '+'.
                     int[] levels = android.support.v4.media.a_2.l(label, 14, '+');
                     if (levels[0] == 1) {
                        this.applyRangeFilter(thinStyle, 1, col, true);
                     }

                     // The columnLevels test runs first. So levels[1] is read, and header row 2 is
                     // touched, only when there are at least three column levels.
                     if (this.columnLevels >= 3 && levels[1] == 2) {
                        EdgeFlags flags = new EdgeFlags();
                        flags.inner = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[2][col]);
                        int[] ids = this.styleIds[2];
                        ids[col] = StringUtil.applyStyleIndex(cell, dottedStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[2][col] = target.itemLayout.storeStyle(cell);
                     }

                     // In the same way, levels[2] is read and row 3 is written only with four or
                     // more column levels. A 3 in either the second or the third position selects
                     // the hair border.
                     if (this.columnLevels >= 4 && (levels[2] == 3 || levels[1] == 3)) {
                        EdgeFlags flags = new EdgeFlags();
                        flags.inner = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[3][col]);
                        int[] ids = this.styleIds[3];
                        ids[col] = StringUtil.applyStyleIndex(cell, hairStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[3][col] = target.itemLayout.storeStyle(cell);
                     }

                     // For a level-2 subtitle, the dotted separator is applied to header row 2 and
                     // also down the item rows from rowStart.
                     if (this.columnLevels >= 3 && levels[0] == 2) {
                        EdgeFlags flags = new EdgeFlags();
                        flags.inner = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[2][col]);
                        int[] ids = this.styleIds[2];
                        ids[col] = StringUtil.applyStyleIndex(cell, dottedStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[2][col] = target.itemLayout.storeStyle(cell);
                        this.applyRangeFilter(dottedStyle, rowStart, col, true);
                     }

                     if (this.columnLevels >= 4 && levels[0] == 3) {
                        EdgeFlags flags = new EdgeFlags();
                        flags.inner = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[3][col]);
                        int[] ids = this.styleIds[3];
                        ids[col] = StringUtil.applyStyleIndex(cell, hairStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[3][col] = target.itemLayout.storeStyle(cell);
                        this.applyRangeFilter(hairStyle, rowStart, col, true);
                     }
                  } else if ("columnsubtotal1".equals(label)) {
                     this.applyRangeFilter(thinStyle, 1, col, true);
                  }
               }
            }
         }
      }

   }

   /**
    * Applies the style to every item row of each column whose label starts with "columnsubtitle".
    * Columns with no label are left as they are.
    */
   public final void formatColumnSubtitles(CellStyle2 style) {
      PivotTable2 table = this.sheet;
      int columnStart = table.dataCols - table.firstCol;
      int rowStart = table.itemRowBase - table.firstRow;

      for(int col = columnStart; col < this.columnCount; ++col) {
         String label = (String)android.support.v4.media.d_2.f(col, columnStart, this.columnLabels);
         if (label != null && label.startsWith("columnsubtitle")) {
            for(int row = rowStart; row < this.rowCount; ++row) {
               EdgeFlags flags = new EdgeFlags();
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
               int[] ids = this.styleIds[row];
               ids[col] = StringUtil.applyStyleIndex(cell, style, flags, 50, ids[col]);
               PivotTable2 target = this.sheet;
               target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
            }
         }
      }

   }

   /**
    * Styles the same regions as formatColumns, but with border-only styles, and finishes with the
    * inner filters.
    */
   public final void formatTable() {
      CellStyle2 cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyInnerFilters(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyLeftBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyInnerBorders(cellStyle);
      this.applyRightFilter(app.util.DocUtils.thinBorders(this.workbook));
      this.applyOuterFilter(app.util.DocUtils.thinBorderStyleFour(this.workbook));
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(8, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyTopBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnSubtotals(cellStyle, cellStyle, cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyBlankRowBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applySubtotalColumns(cellStyle, cellStyle, cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyRowSubtotalBorders(cellStyle, cellStyle, cellStyle);
      boolean compact = allRowsVisible(this.sheet.fieldSet.rowFields);
      cellStyle = new CellStyle2(this.workbook);
      if (compact) {
         cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      }

      this.applyRowSubtotals(cellStyle, cellStyle, cellStyle);
      if (compact) {
         this.applySubtitleBorders(app.util.DocUtils.singleThinBorder(this.workbook));
      }

      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnSubtitleBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyDataBorders(cellStyle);
      this.applyInnerFilters(app.util.DocUtils.thinBorderStyle(this.workbook));
   }

   /**
    * Gives the label cells of subtitle, subtotal and grand total rows a wrapping, indented style
    * that follows the sheet's right-to-left setting.
    */
   public final void formatRows() {
      PivotTable2 table = this.sheet;
      int rowStart = table.itemRowBase - table.firstRow;
      int lastRow = this.rowCount - 1;
      boolean compact = allRowsVisible(table.fieldSet.rowFields);

      // lastRow is inclusive, so rows rowStart through rowCount - 1 are visited.
      for(int row = rowStart; row <= lastRow; ++row) {
         String label = (String)android.support.v4.media.d_2.f(row, rowStart, this.rowLabels);
         if (label != null) {
            if (label.startsWith("rowsubtitle")) {
               // 11 is the length of "rowsubtitle", so only the part after that prefix is split on
               // '+'. Each resulting entry is one level listed in the label.
               int[] levels = android.support.v4.media.a_2.l(label, 11, '+');

               for(int index = 0; index < levels.length; ++index) {
                  // Levels in the label count from 1, so they are shifted to zero-based before the
                  // column lookups.
                  int col = this.countLeadingColumns(levels[index] - 1);
                  int indent = this.countTrailingColumns(levels[index] - 1);
                  // In compact layout, a level with no trailing columns gets no indented style.
                  // Outside compact layout, every listed level is styled.
                  if (!compact || indent != 0) {
                     // The indent is the trailing-column count for this level. Text direction
                     // comes from the sheet.
                     CellStyle2 style = app.util.DocUtils.styleWithWrap(this.workbook, indent, this.cellMap.isRightToLeft());
                     EdgeFlags flags = new EdgeFlags();
                     CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                     int[] ids = this.styleIds[row];
                     ids[col] = StringUtil.applyStyleIndex(cell, style, flags, 25, ids[col]);
                     PivotTable2 target = this.sheet;
                     target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
                  }
               }
            } else if (label.startsWith("rowsubtotal")) {
               // The text after the 11-character "rowsubtotal" prefix holds the level, counted
               // from 1. For "rowsubtotal2" the remainder is "2", which becomes level index 1
               // after the subtraction.
               int level = IntParser.parse(label.substring(11)) - 1;
               int col = this.countLeadingColumns(level);
               int indent = this.countTrailingColumns(level);
               if (!compact || indent != 0) {
                  CellStyle2 style = app.util.DocUtils.styleWithWrap(this.workbook, indent, this.cellMap.isRightToLeft());
                  EdgeFlags flags = new EdgeFlags();
                  CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                  int[] ids = this.styleIds[row];
                  ids[col] = StringUtil.applyStyleIndex(cell, style, flags, 25, ids[col]);
                  PivotTable2 target = this.sheet;
                  target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
               }
            } else if ("grandtotalrow".equals(label) && !compact) {
               CellStyle2 style = app.util.DocUtils.styleWithWrap(this.workbook, 0, this.cellMap.isRightToLeft());
               EdgeFlags flags = new EdgeFlags();
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][0]);
               int[] ids = this.styleIds[row];
               ids[0] = StringUtil.applyStyleIndex(cell, style, flags, 29, ids[0]);
               PivotTable2 target = this.sheet;
               target.cellIndexes[row][0] = target.itemLayout.storeStyle(cell);
            }
         }
      }

   }

   /**
    * Applies the style to every data cell except those in subtotal and grand total rows.
    */
   public final void formatRowSubtotals(CellStyle2 style) {
      PivotTable2 table = this.sheet;
      int col = table.dataCols - table.firstCol;
      int rowStart = table.itemRowBase - table.firstRow;

      // Columns form the outer loop, so a row's label is looked up again for each column.
      for(; col < this.columnCount; ++col) {
         for(int row = rowStart; row < this.rowCount; ++row) {
            String label = (String)android.support.v4.media.d_2.f(row, rowStart, this.rowLabels);
            // subtotal and grand total rows keep their own style
            if (label == null || !label.startsWith("rowsubtotal") && !"grandtotalrow".equals(label)) {
               EdgeFlags flags = new EdgeFlags();
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
               int[] ids = this.styleIds[row];
               ids[col] = StringUtil.applyStyleIndex(cell, style, flags, 50, ids[col]);
               PivotTable2 target = this.sheet;
               target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
            }
         }
      }

   }
    public ArrayList entries = new ArrayList<>();

    public final void applySubtotalStyles() {
        // Converts the sheet-absolute data start into an index into cellStyleIds. For example,
        // firstRow 4 and dataFirstRow 6 start the loop at 2; the end row is inclusive.
        int districtRowOffset = sheet.dataFirstRow - sheet.firstRow;
        int empNameRow = rowCount - 1;
        // With no style rows nothing is styled, including the page fields at the end.
        if (sheet.cellStyleIds.length == 0) return;
        for (int i = districtRowOffset; i <= empNameRow; i++) {
            String s = (String) android.support.v4.media.d_2.f(i, districtRowOffset, rowLabels);
            if (s != null) {
                if (s.startsWith("rowsubtitle")) {
                    // 11 and 14 are the lengths of the prefixes "rowsubtitle", "rowsubtotal",
                    // "columnsubtitle" and "columnsubtotal", so parsing starts right after the
                    // prefix. Field numbers in the labels are 1-based, hence the -1 when fetching
                    // fields.
                    int[] subParts = android.support.v4.media.a_2.l(s, 11, '+');
                    for (int j = 0; j < subParts.length; j++) {
                        ConnectionRequest sf = sheet.fieldSet.rowFields.getField(subParts[j] - 1);
                        if (!sf.isEmpty()) {
                            int cellCol = countLeadingColumns(subParts[j] - 1);
                            // This copies the cell's current style, overlays the field's style,
                            // number format and type adjustments, and stores the new id. Later
                            // passes therefore build on the result of earlier ones.
                            CellStyle2 cs = createCell(sheet.cellStyleIds[i][cellCol]);
                            ColorIndexer.apply(sf.getStyle(), cs);
                            cs.numberFormat = sf.getNumberFormat();
                            adjustCellForType(sf, cs);
                            sheet.cellStyleIds[i][cellCol] = sheet.styleTable.addStyle(cs);
                        }
                    }
                } else if (s.startsWith("rowsubtotal")) {
                    int idx = IntParser.parse(s.substring(11));
                    ConnectionRequest sf = sheet.fieldSet.rowFields.getField(idx - 1);
                    if (!sf.isEmpty()) {
                        int cellCol = countLeadingColumns(idx - 1);
                        CellStyle2 cs = createCell(sheet.cellStyleIds[i][cellCol]);
                        ColorIndexer.apply(sf.getStyle(), cs);
                        cs.numberFormat = sf.getNumberFormat();
                        adjustCellForType(sf, cs);
                        sheet.cellStyleIds[i][cellCol] = sheet.styleTable.addStyle(cs);
                    }
                } else if ("grandtotalrow".equals(s) && rowLevels > 0) {
                    ConnectionRequest sf = sheet.fieldSet.rowFields.getField(0);
                    CellStyle2 cs = createCell(sheet.cellStyleIds[i][0]);
                    ColorIndexer.apply(sf.getStyle(), cs);
                    cs.numberFormat = sf.getNumberFormat();
                    adjustCellForType(sf, cs);
                    sheet.cellStyleIds[i][0] = sheet.styleTable.addStyle(cs);
                }
            }
        }
        int districtColOffset = sheet.dataFirstColumn - sheet.firstColumn;
        int empColEnd = columnCount - 1;
        for (int j = districtColOffset; j <= empColEnd; j++) {
            String s2 = (String) android.support.v4.media.d_2.f(j, districtColOffset, columnLabels);
            if (s2 != null) {
                if (s2.startsWith("columnsubtitle")) {
                    int[] subParts2 = android.support.v4.media.a_2.l(s2, 14, '+');
                    for (int k = 0; k < subParts2.length; k++) {
                        ConnectionRequest sf2 = sheet.fieldSet.columnFields.getField(subParts2[k] - 1);
                        if (!sf2.isEmpty()) {
                            // For column labels, the 1-based field number itself is used as the
                            // row in cellStyleIds, so field 1 styles row 1. The grand total column
                            // likewise uses row 1, with field 0.
                            int cellRow = subParts2[k];
                            CellStyle2 cs2 = createCell(sheet.cellStyleIds[cellRow][j]);
                            ColorIndexer.apply(sf2.getStyle(), cs2);
                            cs2.numberFormat = sf2.getNumberFormat();
                            adjustCellForType(sf2, cs2);
                            sheet.cellStyleIds[cellRow][j] = sheet.styleTable.addStyle(cs2);
                        }
                    }
                } else if (s2.startsWith("columnsubtotal")) {
                    int idx2 = IntParser.parse(s2.substring(14));
                    ConnectionRequest sf2 = sheet.fieldSet.columnFields.getField(idx2 - 1);
                    if (!sf2.isEmpty()) {
                        CellStyle2 cs2 = createCell(sheet.cellStyleIds[idx2][j]);
                        ColorIndexer.apply(sf2.getStyle(), cs2);
                        cs2.numberFormat = sf2.getNumberFormat();
                        adjustCellForType(sf2, cs2);
                        sheet.cellStyleIds[idx2][j] = sheet.styleTable.addStyle(cs2);
                    }
                } else if ("grandtotalcolumn".equals(s2) && columnLevels > 0) {
                    ConnectionRequest sf2 = sheet.fieldSet.columnFields.getField(0);
                    CellStyle2 cs2 = createCell(sheet.cellStyleIds[1][j]);
                    ColorIndexer.apply(sf2.getStyle(), cs2);
                    cs2.numberFormat = sf2.getNumberFormat();
                    adjustCellForType(sf2, cs2);
                    sheet.cellStyleIds[1][j] = sheet.styleTable.addStyle(cs2);
                }
            }
        }
        if (diagLines > 0) {
            int columnindex;
            // With one data field, or with values not on axis 1, the data field varies by column;
            // otherwise it varies by row. By default fields cycle as dataIndex % diagLines, so
            // with 3 fields the column 7 past the data start uses field 1. mergeRanges and
            // mergeList override this with the header's index.
            if (diagLines <= 1 || sheet.valuesField.axis != 1) {
                for (columnindex = districtColOffset; columnindex <= empColEnd; columnindex++) {
                    int dataIndex = columnindex - districtColOffset;
                    int mergeIndex = dataIndex % diagLines;
                    if (diagLines > 1 && mergeRanges != null) mergeIndex = ((NodeHeader) mergeRanges.get(dataIndex)).getDataIndex();
                    ConnectionRequest sf3 = sheet.fieldSet.dataFields.getField(mergeIndex);
                    for (int datarowindex = districtRowOffset; datarowindex <= empNameRow; datarowindex++) {
                        CellStyle2 cs3 = createCell(sheet.cellStyleIds[datarowindex][columnindex]);
                        ColorIndexer.apply(sf3.getStyle(), cs3);
                        cs3.numberFormat = sf3.getNumberFormat();
                        adjustCellForType(sf3, cs3);
                        sheet.cellStyleIds[datarowindex][columnindex] = sheet.styleTable.addStyle(cs3);
                    }
                }
            } else {
                for (int datarowindex = districtRowOffset; datarowindex <= empNameRow; datarowindex++) {
                    int dataIndex2 = datarowindex - districtRowOffset;
                    int mergeIndex2 = dataIndex2 % diagLines;
                    if (diagLines > 1 && mergeList != null) mergeIndex2 = ((NodeHeader) mergeList.get(dataIndex2)).getDataIndex();
                    ConnectionRequest sf4 = sheet.fieldSet.dataFields.getField(mergeIndex2);
                    for (columnindex = districtColOffset; columnindex <= empColEnd; columnindex++) {
                        CellStyle2 cs4 = createCell(sheet.cellStyleIds[datarowindex][columnindex]);
                        ColorIndexer.apply(sf4.getStyle(), cs4);
                        cs4.numberFormat = sf4.getNumberFormat();
                        adjustCellForType(sf4, cs4);
                        sheet.cellStyleIds[datarowindex][columnindex] = sheet.styleTable.addStyle(cs4);
                    }
                }
            }
        }
        if (autoFit) {
            // Each page field owns two cells, pageStyleIds[field][0] and [1]. offset sets how many
            // page fields are styled.
            for (int columnindex = 0; columnindex < offset; columnindex++) {
                ConnectionRequest sf5 = sheet.fieldSet.pageFields.getField(columnindex);
                for (int datarowindex = 0; datarowindex < 2; datarowindex++) {
                    CellStyle2 cs5 = createCell(sheet.pageStyleIds[columnindex][datarowindex]);
                    ColorIndexer.apply(sf5.getStyle(), cs5);
                    cs5.numberFormat = sf5.getNumberFormat();
                    adjustCellForType(sf5, cs5);
                    sheet.pageStyleIds[columnindex][datarowindex] = sheet.styleTable.addStyle(cs5);
                }
            }
        }
    }

    /**
     * Counts the fields among the first total whose subtotal is shown and that are themselves
     * shown. A field failing that still counts if it is empty and the sheet has both includeHidden
     * and hiddenShown set. A total of 0 gives 0.
     */
    public final int countVisibleFields(int total, FieldList fields) {
        int count = 0;
        for (int i = 0; i < total; i++) {
            ConnectionRequest field = fields.get(i);
            if (!field.showSubtotal || !field.isShown()) {
                if (field.isEmpty()) {
                    if (!sheet.includeHidden || !sheet.hiddenShown) continue;
                } else {
                    continue;
                }
            }
            count++;
        }
        return count;
    }

    /**
     * Returns positions within regions (matchValue 1) or cellStyles (matchValue 2), not the
     * records themselves; any other matchValue returns an empty list. Axis 1 drops item types 0,
     * 13 and 14, axis 0 keeps only type 0, and axis 3 drops type 13 only when scanning regions.
     * Other axis values keep everything.
     */
    public final ArrayList collectMatchingIndexes(byte axisIndex, int matchValue) {
        ArrayList matches = new ArrayList<>();
        if (matchValue == 1) {
            for (int i = 0; i < regions.size(); i++) {
                NodeHeader vt = (NodeHeader) regions.get(i);
                if (axisIndex == 1) {
                    int type = vt.itemType;
                    if (type == 0 || type == 13 || type == 14) continue;
                } else if (axisIndex == 0) {
                    if (vt.itemType != 0) continue;
                    int lastField = sheet.fieldSet.rowFields.count() - 1;
                    boolean allEqual = true;
                    for (int j = 1; j <= lastField; j++) {
                        allEqual = allEqual && vt.payload[j] == 32767;
                    }
                    // skip a top-level item whose remaining field slots are all 32767
                    if (vt.offset == 0 && vt.itemType == 0 && lastField > 0 && allEqual) continue;
                } else if (axisIndex == 3 && vt.itemType == 13) {
                    continue;
                }
                ListUtil.add(i, matches);
            }
        } else if (matchValue == 2) {
            for (int i = 0; i < cellStyles.size(); i++) {
                NodeHeader vt = (NodeHeader) cellStyles.get(i);
                if (axisIndex == 1) {
                    int type = vt.itemType;
                    if (type == 0 || type == 13 || type == 14) continue;
                } else if (axisIndex == 0 && vt.itemType != 0) {
                    continue;
                }
                ListUtil.add(i, matches);
            }
        }
        return matches;
    }

    // Narrows the item indexes of the given axis by each filter in the list.
    public final ArrayList filterRecordIndexes(ArrayList indexes, int maxCount, boolean refreshValue) {
        // Requires at least one filter. The last filter alone decides the match mode below.
        BitFlags3 lastFilter = (BitFlags3) RecordUtil.fromEnd(indexes, 1);
        int depth = ((BitFlags3) RecordUtil.fromEnd(indexes, 1)).getDepth() & 0xFFFF;
        boolean hasParent = false;
        int parentIndex = 0;
        int matchMode = 0;
        if (depth <= 1) {
            // Masked to 16 bits and cast to short, a field index of 0xFFFE compares equal to -2.
            if ((short) (lastFilter.getFieldIndex() & 0xFFFF) == -2 && indexes.size() >= 2
                    && (((BitFlags3) RecordUtil.fromEnd(indexes, 2)).getDepth() & 0xFFFF) > 1) {
                if (((BitFlags3) RecordUtil.fromEnd(indexes, 2)).grandTotal) {
                    matchMode = 3;
                } else if (lastFilter.values.size() <= 0) {
                    matchMode = 1;
                } else {
                    parentIndex = (Integer) lastFilter.values.get(0);
                    // This removes the trailing filter from the caller's own list, so the loop
                    // below and the caller no longer see it. Its first value becomes the parent
                    // index that records must carry.
                    DrawingUtils.removeLast(indexes, 1);
                    matchMode = 1;
                    hasParent = true;
                }
            } else if (maxCount == 1 && indexes.size() < rowLevels) {
                short fldIdx = (short) (((BitFlags3) RecordUtil.fromEnd(indexes, 1)).getFieldIndex() & 0xFFFF);
                int parentCount2 = fldIdx == -2 ? columnOffset : sheet.fieldSet.allFields.getField(fldIdx).getPosition();
                if (fldIdx >= 0 && parentCount2 < rowLevels - 1 && sheet.fieldSet.allFields.getField(fldIdx).isShown()) {
                    matchMode = 3;
                }
            }
        } else if (((BitFlags3) RecordUtil.fromEnd(indexes, 1)).grandTotal) {
            matchMode = 3;
        } else {
            matchMode = 1;
        }

        // maxCount doubles as the list selector: 1 scans regions, 2 scans cellStyles, and any
        // other value gives an empty list and so an empty result.
        ArrayList matchingIndexes = collectMatchingIndexes((byte) matchMode, maxCount);
        if (matchingIndexes.size() == 0) return matchingIndexes;

        for (int k = 0; k < indexes.size(); k++) {
            BitFlags3 filter2 = (BitFlags3) indexes.get(k);
            // Despite its name, this list gathers indexes to drop: everything added here is
            // removed from matchingIndexes once this filter's checks are done.
            ArrayList keepRecordIndexes = new ArrayList<>();
            if (filter2.values.size() > 0) {
                for (int i = 0; i < matchingIndexes.size(); i++) {
                    NodeHeader rec = (NodeHeader) (maxCount == 1 ? regions : cellStyles).get((Integer) matchingIndexes.get(i));
                    short fldIdx2 = (short) (0xFFFF & filter2.getFieldIndex());
                    int parentCount3;
                    if (fldIdx2 != -2 && fldIdx2 != 254) {
                        parentCount3 = sheet.fieldSet.allFields.getField(fldIdx2).getPosition();
                    } else {
                        parentCount3 = columnOffset;
                    }
                    boolean isMatch = true;
                    // A record is dropped when none of the filter values equals its item at the
                    // field's position. It is also dropped when it carries another parent index or
                    // has too few fields to reach that position.
                    if ((!hasParent || rec.getDataIndex() == parentIndex) && parentCount3 <= rec.payload.length - 1) {
                        for (int j = 0; j < filter2.values.size(); j++) {
                            if (fldIdx2 != -2 && fldIdx2 != 254) {
                                int fldIdx = rec.payload[parentCount3];
                                int ind = (Integer) filter2.values.get(j);
                                int[] newIndices = null;
                                if (maxCount == 1 && renderer.rowSortKeys != null) newIndices = renderer.rowSortKeys[parentCount3];
                                else if (maxCount == 2 && renderer.colSortKeys != null) newIndices = renderer.colSortKeys[parentCount3];
                                if (newIndices != null) {
                                    // Values are remapped through the renderer's item map for this
                                    // level. A value past the map's end becomes -1, so it only
                                    // matches a payload slot holding -1.
                                    if (ind < newIndices.length) ind = newIndices[ind];
                                    else ind = -1;
                                }
                                if (fldIdx != ind) continue;
                            } else if (rec.getDataIndex() != (Integer) filter2.values.get(j)) continue;
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch) {
                        ListUtil.add(matchingIndexes.get(i), keepRecordIndexes);
                    }
                }
            } else if (filter2.values.size() == 0) {
                for (int m = 0; m < matchingIndexes.size(); m++) {
                    NodeHeader rec2 = (NodeHeader) (maxCount == 1 ? regions : cellStyles).get((Integer) matchingIndexes.get(m));
                    // An inclusive filter with no values drops every record except totals at this
                    // field's position. A non-inclusive one drops nothing here.
                    if (filter2.inclusive && (!rec2.isTotal() || sheet.fieldSet.allFields.getField(filter2.getFieldIndex() & 0xFFFF).getPosition() != rec2.offset)) ListUtil.add(matchingIndexes.get(m), keepRecordIndexes);
                }
            }
            if (!filter2.inclusive) {
                for (int i = 0; i < keepRecordIndexes.size(); i++) {
                    int rsIndex = (Integer) keepRecordIndexes.get(i);
                    if (((NodeHeader) (maxCount == 1 ? regions : cellStyles).get(rsIndex)).isTotal()) keepRecordIndexes.remove(i);
                }
            }
            // 65534 is -2 read unsigned, the same special field index tested as a short elsewhere.
            if ((filter2.getFieldIndex() & 0xFFFF) != 65534 && (filter2.getDepth() & 0xFFFF) > 2) {
                int visibleIndex = sheet.fieldSet.allFields.getField(0xFFFF & filter2.getFieldIndex()).getPosition();
                for (int i = 0; i < matchingIndexes.size(); i++) {
                    int idx2 = (Integer) matchingIndexes.get(i);
                    int[] rf = ((NodeHeader) (maxCount == 1 ? regions : cellStyles).get(idx2)).payload;
                    if (visibleIndex == 0) {
                        if (rf[0] == 32767) ListUtil.add(idx2, keepRecordIndexes);
                    } else {
                        for (int j = 0; j < visibleIndex; j++) {
                            if (rf[j] != 32767) ListUtil.add(idx2, keepRecordIndexes);
                        }
                    }
                }
            }
            // matchingIndexes holds Integer objects, so this remove resolves to remove(Object) and
            // deletes by value, not by position; an index flagged twice is simply not found the
            // second time.
            for (int tagIndex = 0; tagIndex < keepRecordIndexes.size(); tagIndex++)
                matchingIndexes.remove(keepRecordIndexes.get(tagIndex));
        }
        if (matchMode == 3) {
            short fldIdx3 = (short) (((BitFlags3) RecordUtil.fromEnd(indexes, 1)).getFieldIndex() & 0xFFFF);
            if (fldIdx3 != -2 && sheet.fieldSet.allFields.getField(fldIdx3).isShown()) {
                int visibleIndex = sheet.fieldSet.allFields.getField(fldIdx3).getPosition();
                ArrayList matchingIndexes2 = new ArrayList<>();
                for (int i = 0; i < matchingIndexes.size(); i++) {
                    NodeHeader rec4 = (NodeHeader) regions.get((Integer) matchingIndexes.get(i));
                    if (refreshValue) {
                        int type = rec4.itemType;
                        if (type == 0 || type == 13 || type == 14) continue;
                    } else {
                        if (rec4.itemType != 0) continue;
                        int recOffset = rec4.offset;
                        if (recOffset != visibleIndex) {
                            FieldList fields = sheet.getFieldList(maxCount);
                            int reduceViewIndex = 0;
                            // Hidden fields before the target position are counted, so a record
                            // whose offset skips them still qualifies. For example, position 3
                            // with one hidden field before it accepts offset 2.
                            for (int viewIndex = 0; viewIndex < visibleIndex; viewIndex++) {
                                if (!fields.get(viewIndex).isShown()) reduceViewIndex++;
                            }
                            if (recOffset + reduceViewIndex != visibleIndex) continue;
                        }
                    }
                    ListUtil.add(matchingIndexes.get(i), matchingIndexes2);
                }
                // If this narrowing leaves nothing, the wider list is returned unchanged.
                if (matchingIndexes2.size() > 0) matchingIndexes = matchingIndexes2;
            }
        }
        return matchingIndexes;
    }

    /**
     * Builds a fixed set of styles and runs the border and subtotal helpers in this order, then
     * paints column 0 of the closing rows.
     */
    public final void applyBorders2() {
        CellStyle2 thinBorderStyle = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(thinBorderStyle);
        applyRightBorder(thinBorderStyle);
        CellStyle2 headerRowStyle = DocUtils.centeredStyleFit(workbook);
        applyColumnBorders(headerRowStyle);
        CellStyle2 subRowStyle = DocUtils.centeredStyleFitWrap(workbook);
        applyRowBorders(subRowStyle);
        CellStyle2 lastRowStyle = DocUtils.boldCenteredStyle(workbook);
        CellStyle2 grandTSubStyle = DocUtils.boldCenteredStyle(workbook);
        CellStyle2 grandTotalStyle = new CellStyle2(workbook);
        grandTotalStyle.setAlignment(5);
        CellStyle2 rowSubStyle = new CellStyle2(workbook);
        rowSubStyle.getFont().setSize(11);
        rowSubStyle.setAlignment(7);
        CellStyle2 rowSubTotalStyle = new CellStyle2(workbook);
        rowSubTotalStyle.getFont().setSize(11);
        CellStyle2 colSubStyle = new CellStyle2(workbook);
        colSubStyle.getFont().setItalic(true);
        colSubStyle.setAlignment(7);
        colSubStyle.setFillPattern(1);
        colSubStyle.setFillColor(Color2.rgb(192, 192, 192));
        CellStyle2 colSubTotalStyle = new CellStyle2(workbook);
        colSubTotalStyle.setAlignment(7);
        colSubTotalStyle.setFillPattern(1);
        colSubTotalStyle.setFillColor(Color2.rgb(192, 192, 192));
        CellStyle2 colTotalStyle = new CellStyle2(workbook);
        colTotalStyle.getFont().setBold(true);
        colTotalStyle.setAlignment(5);
        colTotalStyle.setFillPattern(1);
        colTotalStyle.setFillColor(Color2.rgb(192, 192, 192));
        styleSubtotalRows(lastRowStyle, grandTSubStyle, grandTotalStyle, rowSubStyle, null, rowSubTotalStyle, colSubStyle, colSubTotalStyle, colTotalStyle, null, null);
        CellStyle2 tblHeaderStyle = new CellStyle2(workbook);
        tblHeaderStyle.getFont().setBold(true);
        tblHeaderStyle.getFont().setSize(11);
        tblHeaderStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyInnerBorders2(tblHeaderStyle);
        CellStyle2 defaultStyle = new CellStyle2(workbook);
        defaultStyle.getFont().setColor(Color2.white());
        defaultStyle.setFillPattern(1);
        defaultStyle.setFillColor(Color2.black());
        // The closing block runs only for compact layout. It is skipped when the only row field is
        // empty, or when there are no row fields but several data fields.
        if (!sheet.isCompact() || (rowLevels == 1 && sheet.fieldSet.rowFields.getField(0).isEmpty()) || (rowLevels == 0 && diagLines > 1)) return;
        int startRow = rowCount - 1;
        int endRow = rowCount - 1;
        // Normally only the last row is painted. With layoutMode 1 and more than one column level,
        // the last diagLines rows are painted instead; for example, rowCount 10 and diagLines 3
        // give rows 7 to 9.
        if (layoutMode == 1 && columnLevels > 1) startRow = endRow - diagLines + 1;
        for (int i = startRow; i <= endRow; i++) {
            EdgeFlags edgeFlags = new EdgeFlags();
            setHorizontalFlags(edgeFlags, i, startRow, endRow);
            // Left and right edges are always set; top and bottom come from the row's place within
            // the range.
            edgeFlags.left = true;
            edgeFlags.right = true;
            CellStyle2 cs = createCell(sheet.cellStyleIds[i][0]);
            styleIds[i][0] = StringUtil.merge(cs, defaultStyle, edgeFlags, 29, styleIds[i][0]);
            sheet.cellStyleIds[i][0] = sheet.styleTable.addStyle(cs);
        }
    }

    /**
     * Returns the cells a span covers as int[]{row, column} pairs, chosen by the span's area type.
     * Bytes from the span are masked with 0xFF, so they are read as 0..255, and a start of 255 is
     * a marker for one fixed cell rather than an index.
     */
    public final ArrayList selectCells(CellSpan span) {
        ArrayList cells = new ArrayList();
        if (span.areaType() == 6) {
            if (!span.hasRange()) {
                int col = this.sheet.dataCols + this.columnLevels;
                while (col <= this.sheet.dataFirstCol) {
                    ListUtil.append(new int[]{this.sheet.firstRow, col}, cells);
                    col++;
                }
                return cells;
            }
            if ((span.colStart & 0xFF) == 255) {
                ListUtil.append(new int[]{this.sheet.firstRow, this.sheet.dataFirstCol}, cells);
            } else {
                int start = span.colStart & 0xFF;
                int end = span.colEnd & 0xFF;
                for (int i = start; i <= end; i++) {
                    ListUtil.append(new int[]{this.sheet.firstRow, this.sheet.dataCols + this.columnLevels + i}, cells);
                }
            }
            return cells;
        }
        if (span.areaType() == 5) {
            if (span.axis() == 1) {
                FieldList fieldList = null;
                int visibleCount = 0;
                if (span.axis() == 1) {
                    fieldList = this.sheet.fieldSet.rowFields;
                    visibleCount = countVisibleFields(span.fieldIndex & 0xFF, fieldList);
                } else if (span.axis() == 2) {
                    fieldList = this.sheet.fieldSet.columnFields;
                    visibleCount = countVisibleFields(span.fieldIndex & 0xFF, fieldList);
                }

                // The label cell is added only when its column lies left of dataCols, so a field
                // index past the row-label area yields no cell.
                if ((this.sheet.firstCol + (span.fieldIndex & 0xFF)) - visibleCount < this.sheet.dataCols) {
                    ListUtil.append(new int[]{this.sheet.itemRowBase - 1, (this.sheet.firstCol + (span.fieldIndex & 0xFF)) - visibleCount}, cells);
                }
            } else if (span.axis() == 2) {
                ListUtil.append(new int[]{this.sheet.firstRow, this.sheet.dataCols + (span.fieldIndex & 0xFF)}, cells);
            } else if (span.axis() == 4) {
                ListUtil.append(new int[]{(this.sheet.firstRow - 1 - this.offset) + (span.fieldIndex & 0xFF), this.sheet.firstCol}, cells);
            }

            return cells;
        }
        if (span.areaType() == 4) {
            if (!span.hasRange()) {
                // This covers the rows firstRow through itemRowBase - 2 and the columns firstCol
                // through dataCols - 1, both inclusive. It is empty if itemRowBase - 2 < firstRow.
                for (int row = this.sheet.firstRow; row <= (this.sheet.itemRowBase - 1) - 1; row++) {
                    for (int col = this.sheet.firstCol; col <= this.sheet.dataCols - 1; col++) {
                        ListUtil.append(new int[]{row, col}, cells);
                    }
                }
                return cells;
            }

            ArrayList rowList = new ArrayList();
            ArrayList colList = new ArrayList();

            if ((span.colStart & 0xFF) == 255) {
                ListUtil.append(this.sheet.dataCols - 1, rowList);
            } else {
                int start = span.colStart & 0xFF;
                int end = span.colEnd & 0xFF;
                for (int i = start; i <= end; i++) {
                    ListUtil.append(this.sheet.firstCol + i, rowList);
                }
            }

            if ((span.rowStart & 0xFF) == 255) {
                ListUtil.append(this.sheet.itemRowBase - 2, colList);
            } else {
                int start = span.rowStart & 0xFF;
                int end = span.rowEnd & 0xFF;
                for (int i = start; i <= end; i++) {
                    ListUtil.append(this.sheet.firstRow + i, colList);
                }
            }

            for (int r = 0; r < colList.size(); r++) {
                for (int c = 0; c < rowList.size(); c++) {
                    // Despite their names, rowList collects column numbers and colList collects
                    // row numbers. The pair is still built as {row, column}, and the result is
                    // every chosen row crossed with every chosen column.
                    ListUtil.append(new int[]{((Integer) colList.get(r)).intValue(), ((Integer) rowList.get(c)).intValue()}, cells);
                }
            }
            return cells;
        }

        if (span.areaType() == 3) {
            if (this.offset > 0) {
                // The extra header rows sit just above firstRow - 1 and span two columns. For
                // example, firstRow 10 and offset 2 add rows 7 and 8 in columns firstCol and
                // firstCol+1.
                for (int row = (this.sheet.firstRow - 1) - this.offset; row < this.sheet.firstRow - 1; row++) {
                    for (int col = this.sheet.firstCol; col <= this.sheet.firstCol + 1; col++) {
                        ListUtil.append(new int[]{row, col}, cells);
                    }
                }
            }
            for (int row = this.sheet.firstRow; row <= this.sheet.dataFirstRow; row++) {
                for (int col = this.sheet.firstCol; col <= this.sheet.dataFirstCol; col++) {
                    ListUtil.append(new int[]{row, col}, cells);
                }
            }
            return cells;
        }

        if (!span.hasColumnTotal() && !span.hasRowTotal()) {
            if (!span.isDataSelected()) {
                if (span.isLabelSelected()) {
                    collectEdgeCells(span.items, cells, span);
                    return cells;
                }
                collectEdgeCells(span.items, cells, span);
            }

            addInnerSegments(span.items, cells, span.totalsFlag);
            return cells;
        }

        ArrayList recordIndexes = null;
        boolean rowSpecial = false;
        boolean columnSpecial = false;
        if (span.hasRowTotal() && span.hasColumnTotal()) {
            recordIndexes = span.items;
            rowSpecial = true;
            columnSpecial = true;
        } else if (span.hasRowTotal()) {
            if (!span.isDataSelected()) {
                if (span.isLabelSelected()) {
                    addBorderSegments(span.items, cells, span.rule, true);
                    return cells;
                }
                // When dataCols equals dataFirstCol, there are no cells to return for this case.
                if (this.sheet.dataCols == this.sheet.dataFirstCol) {
                    return cells;
                }

                for (int col = this.sheet.firstCol; col <= this.sheet.dataFirstCol; col++) {
                    ListUtil.append(new int[]{this.sheet.dataFirstRow, col}, cells);
                }
                return cells;
            }

            // A row-total span with no items yields the grand-total row only in compact layout,
            // and an empty list otherwise.
            if (span.items.size() == 0) {
                if (this.sheet.isCompact()) {
                    for (int col = this.sheet.firstCol; col <= this.sheet.dataFirstCol; col++) {
                        ListUtil.append(new int[]{this.sheet.dataFirstRow, col}, cells);
                    }
                    return cells;
                }
                return cells;
            }

            recordIndexes = span.items;
            rowSpecial = true;
            columnSpecial = false;
        } else if (span.hasColumnTotal()) {
            if (!span.isDataSelected()) {
                if (span.isLabelSelected()) {
                    addBorderSegments(span.items, cells, span.rule, false);
                    return cells;
                }

                for (int row = this.sheet.firstRow; row <= this.sheet.dataFirstRow; row++) {
                    ListUtil.append(new int[]{row, this.sheet.dataFirstCol}, cells);
                }
                return cells;
            }

            if (span.totalsFlag) {
                // As a short, 0xFFFF-masked 65534 is -2, the special field id handled elsewhere in
                // this class. So an empty list, or a list whose only entry is that id, selects the
                // whole total column from firstRow to dataFirstRow.
                boolean onlyGrandTotalEntry = span.items.size() == 0
                        || (span.items.size() == 1 && (((BitFlags3) span.items.get(0)).fieldId() & 0xFFFF) == 65534);
                if (onlyGrandTotalEntry) {
                    for (int row = this.sheet.firstRow; row <= this.sheet.dataFirstRow; row++) {
                        ListUtil.append(new int[]{row, this.sheet.dataFirstCol}, cells);
                    }
                    return cells;
                }
            }

            recordIndexes = span.items;
            rowSpecial = false;
            columnSpecial = true;
        } else {
            return cells;
        }

        addCornerSegments(recordIndexes, cells, span.rule, rowSpecial, columnSpecial);
        return cells;
    }

    public final void insertSorted(int fieldValue, BitFlags3 entry, ArrayList target) {
        boolean inserted = false;
        for (int i = 0; i < target.size(); i++) {
            short entryValue = (short) (((BitFlags3) target.get(i)).fieldId() & 0xFFFF);
            // A field id of -2 or 254 has no entry in allFields, so it sorts at columnOffset.
            // Other ids sort by their field position.
            int currentValue = entryValue == -2 || entryValue == 254 ? this.columnOffset
                    : this.sheet.fieldSet.allFields.get(entryValue).position();
            // Strict less-than puts a new entry after any existing entries with the same position,
            // so entries with equal keys keep their arrival order.
            if (fieldValue < currentValue) {
                target.add(i, entry);
                inserted = true;
                break;
            }
        }

        if (!inserted) {
            ListUtil.append(entry, target);
        }
    }

    /**
     * Each style is built as a new CellStyle2 on the same workbook and handed to one apply step.
     * The later subtotal and inner-border steps run after the outer, side and column borders are
     * set.
     */
    public final void buildHeaderStyles() {
        Workbook3 workbookRef = this.workbook;
        CellStyle2 outerStyle = new CellStyle2(workbookRef);
        outerStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
        outerStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
        applyInnerFilters(outerStyle);

        CellStyle2 sideStyle = DocUtils.thinBorderStyleFourB(this.workbook);
        applyLeftBorder(sideStyle);
        applyRightBorder(sideStyle);

        CellStyle2 columnStyle = DocUtils.centeredStyle(this.workbook);
        applyColumnBorders(columnStyle);

        CellStyle2 wrapStyle = DocUtils.wrapCenteredStyle(this.workbook);
        applyColumnStyles(wrapStyle);

        Workbook3 workbookB = this.workbook;
        CellStyle2 subtotalLabelStyle = new CellStyle2(workbookB);
        subtotalLabelStyle.getFont().setBold(true);
        subtotalLabelStyle.getFont().setSize(11);
        subtotalLabelStyle.setFillPattern(1);
        subtotalLabelStyle.setFillColor(Color2.fromRgb(255, 255, 204));

        Workbook3 workbookC = this.workbook;
        CellStyle2 subtotalStyle = new CellStyle2(workbookC);
        subtotalStyle.getFont().setBold(true);

        Workbook3 workbookD = this.workbook;
        CellStyle2 subtotalBorderStyle = new CellStyle2(workbookD);
        MixedHelpers.fontOf(subtotalBorderStyle, true).setColor(Color2.fromRgb(51, 51, 51));
        subtotalBorderStyle.setBorder(0, "thin", 2, Color2.fromRgb(51, 51, 51).argb, 0.0D);

        applyRowSubtotalBorders(subtotalLabelStyle, subtotalStyle, subtotalBorderStyle);

        Workbook3 workbookE = this.workbook;
        CellStyle2 rowLabelStyle = new CellStyle2(workbookE);
        rowLabelStyle.getFont().setBold(true);
        rowLabelStyle.getFont().setSize(11);
        rowLabelStyle.setAlignment(7);
        rowLabelStyle.setFillPattern(1);
        rowLabelStyle.setFillColor(Color2.fromRgb(255, 255, 204));

        Workbook3 workbookF = this.workbook;
        CellStyle2 boldAlignedStyle = new CellStyle2(workbookF);
        boldAlignedStyle.getFont().setBold(true);
        boldAlignedStyle.setAlignment(7);

        Workbook3 workbookG = this.workbook;
        CellStyle2 boldStyle = new CellStyle2(workbookG);
        boldStyle.getFont().setBold(true);

        Workbook3 workbookH = this.workbook;
        CellStyle2 fontColorAlignedStyle = new CellStyle2(workbookH);
        MixedHelpers.fontOf(fontColorAlignedStyle, true).setColor(Color2.fromRgb(51, 51, 51));
        fontColorAlignedStyle.setAlignment(7);

        Workbook3 workbookI2 = this.workbook;
        CellStyle2 fontColorStyle = new CellStyle2(workbookI2);
        MixedHelpers.fontOf(fontColorStyle, true).setColor(Color2.fromRgb(51, 51, 51));

        Workbook3 workbookJ2 = this.workbook;
        CellStyle2 colorAlignedStyle = new CellStyle2(workbookJ2);
        colorAlignedStyle.getFont().setColor(Color2.fromRgb(51, 51, 51));
        colorAlignedStyle.setAlignment(7);

        Workbook3 workbookK2 = this.workbook;
        CellStyle2 colorStyle = new CellStyle2(workbookK2);
        colorStyle.getFont().setColor(Color2.fromRgb(51, 51, 51));

        // The null arguments leave those style slots without a style. Only the non-null styles are
        // applied to subtotal rows.
        styleSubtotalRows(rowLabelStyle, null, null, boldAlignedStyle, null, boldStyle, fontColorAlignedStyle, null,
                fontColorStyle, colorAlignedStyle, colorStyle);

        Workbook3 workbookL2 = this.workbook;
        CellStyle2 thickStyle = new CellStyle2(workbookL2);
        thickStyle.getFont().setBold(true);
        thickStyle.getFont().setSize(11);
        thickStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0D);
        applyInnerBorders2(thickStyle);
    }

    /**
     * Sorts entries by field axis. Axis 1 goes to spanB, axis 2 to labels and axis 4 to values,
     * each kept ordered by position. Special ids go to spanB in layout mode 1 and to labels in
     * mode 2, and are dropped in any other mode. Entries of any other axis are dropped too.
     */
    public final void partitionByKind(ArrayList span, ArrayList spanB,
                                      ArrayList labels, ArrayList values) {
        int i = 0;
        while (i < span.size()) {
            BitFlags3 entry = (BitFlags3) span.get(i);
            short entryValue = (short) (entry.fieldId() & 0xFFFF);
            boolean specialEntry = entryValue == -2 || entryValue == 254;
            if (specialEntry) {
                if (this.layoutMode == 1) {
                    insertSorted(this.columnOffset, entry, spanB);
                } else if (this.layoutMode == 2) {
                    insertSorted(this.columnOffset, entry, labels);
                }
            } else {
                int kind = this.sheet.fieldSet.allFields.get(entryValue).axis;
                if (kind == 1) {
                    insertSorted(this.sheet.fieldSet.allFields.get(entryValue).position(), entry, spanB);
                } else if (kind == 2) {
                    insertSorted(this.sheet.fieldSet.allFields.get(entryValue).position(), entry, labels);
                } else if (kind == 4) {
                    insertSorted(this.sheet.fieldSet.allFields.get(entryValue).position(), entry, values);
                }
            }
            i++;
        }
    }

    /**
     * Applies subtitleStyle only when there is more than one row level. rowLabels is keyed by the
     * row relative to baseOffset.
     */
    public final void applyRowSubtitles2(CellStyle2 subtitleStyle) {
        if (this.rowLevels > 1) {
            int baseOffset = this.sheet.itemRowBase - this.sheet.firstRow;
            int endRow = this.rowCount - 1;
            // Compact layout drops trailing rows from the scan: diagLines rows in layout mode 1,
            // otherwise one row.
            if (this.sheet.isCompact()) {
                if (this.layoutMode == 1) {
                    if (this.rowLevels > 1) {
                        endRow -= this.diagLines;
                    }
                } else {
                    endRow--;
                }
            }

            for (int relRow = baseOffset; relRow <= endRow; relRow++) {
                String tag = (String) this.rowLabels.get(relRow - baseOffset);
                // Only rows tagged with the 11-character prefix "rowsubtitle" are styled, and the
                // parsing below starts right after that prefix.
                if (tag == null || !tag.startsWith("rowsubtitle")) {
                    continue;
                }

                int[] parts = android.support.v4.media.a_2.l(tag, 11, '+');
                // A tag is styled only when its first parsed part is 1. An unparsable or empty
                // result skips the row.
                if (parts == null || parts.length == 0 || parts[0] != 1) {
                    continue;
                }

                EdgeFlags borderFlags = new EdgeFlags();
                borderFlags.left = true;
                borderFlags.bottom = true;
                borderFlags.right = true;
                borderFlags.top = true;

                int endCol = 0;
                // A single-part tag on a row not in labelList spans all label columns, up to
                // dataCols - 1 - firstCol. Otherwise only column 0 is styled.
                if (parts.length == 1 && !this.labelList.contains(relRow - baseOffset)) {
                    endCol = this.sheet.dataCols - 1 - this.sheet.firstCol;
                }

                for (int col = 0; col <= endCol; col++) {
                    CellStyle2 cell = createCell(this.sheet.cellIndexes[relRow][col]);
                    // The merged style id replaces the old one, and the cell index is then pointed
                    // at the newly registered style, so both tables stay in step.
                    this.styleIds[relRow][col] =
                            StringUtil.mergeStyle(cell, subtitleStyle, borderFlags, 50, this.styleIds[relRow][col]);
                    this.sheet.cellIndexes[relRow][col] = this.sheet.itemLayout.registerStyle(cell);
                }
            }
        }
    }

    public final void collectEdgeCells(ArrayList entries, ArrayList cells, CellSpan rowSpan) {
        ArrayList cornerEntries = new ArrayList();
        ArrayList rowEntries = new ArrayList();
        ArrayList columnEntries = new ArrayList();

        // Through partitionByKind, axis-1 fields land in cornerEntries, axis-2 fields in
        // rowEntries and axis-4 fields in columnEntries.
        partitionByKind(entries, cornerEntries, rowEntries, columnEntries);

        // No entry matched any axis. A cell is produced only for an empty span on axis 8 with
        // field index 0, and which cell depends on how many row and column levels and diagonal
        // lines exist.
        if (cornerEntries.size() == 0 && rowEntries.size() == 0 && columnEntries.size() == 0) {
            if (entries.size() == 0 && rowSpan.axis() == 8 && rowSpan.fieldIndex == 0) {
                if (this.rowLevels == 0 && this.columnLevels > 0 && this.diagLines == 1) {
                    ListUtil.append(new int[]{this.sheet.itemRowBase, this.sheet.firstCol}, cells);
                } else if (this.columnLevels == 0 && this.rowLevels > 0 && this.diagLines == 1) {
                    ListUtil.append(new int[]{this.sheet.firstRow, this.sheet.dataCols}, cells);
                } else if (this.columnLevels == 0 && this.rowLevels == 0) {
                    ListUtil.append(new int[]{this.sheet.firstRow, this.sheet.firstCol}, cells);
                } else if (this.diagLines != 0) {
                    for (int col = this.sheet.dataCols; col <= this.sheet.dataFirstCol; col++) {
                        ListUtil.append(new int[]{this.sheet.firstRow, col}, cells);
                    }
                }
            }
            return;
        }

        if (columnEntries.size() > 0) {
            for (int i = 0; i < columnEntries.size(); i++) {
                BitFlags3 entry = (BitFlags3) columnEntries.get(i);
                int entryValue = entry.fieldId() & 0xFFFF;
                if (entryValue == -2 || !entry.isSelected()) {
                    continue;
                }

                int offset = this.sheet.fieldSet.allFields.get(entryValue).position();
                ListUtil.append(new int[]{(this.sheet.firstRow - 1 - this.offset) + offset, this.sheet.firstCol + 1}, cells);
            }
        }

        // With both row and column entries, only the axis-4 cells added above are returned, and
        // neither record block below runs.
        if (rowEntries.size() > 0 && columnEntries.size() > 0) {
            return;
        }

        if (rowEntries.size() > 0) {
            ArrayList rowRecords = filterRecordIndexes(rowEntries, 1, rowSpan.totalsFlag);
            if (rowRecords.size() == 0) {
                return;
            }

            // The field position comes from this element of rowEntries. The special id -2 uses
            // columnOffset.
            short fieldValue = (short) (((BitFlags3) RecordUtil.fromEnd(rowEntries, 1)).fieldId() & 0xFFFF);
            int fieldPosition;
            if (fieldValue == -2) {
                fieldPosition = this.columnOffset;
            } else {
                fieldPosition = this.sheet.fieldSet.allFields.get(fieldValue).position();
            }

            // relativeOffset is the column, relative to firstCol, where this field's cells start.
            int relativeOffset = countLeadingColumns(fieldPosition);

            ArrayList targetCols = new ArrayList();
            boolean treatAsSingle = (((BitFlags3) RecordUtil.fromEnd(rowEntries, 1)).itemType() & 0xFFFF) == 1;
            // An item type of 1, or a collapsed row field, skips the full-width range.
            if (!treatAsSingle && !this.sheet.fieldSet.rowFields.get(fieldPosition).isCollapsed()) {
                if (!rowSpan.hasRange()) {
                    while (relativeOffset < this.sheet.dataCols - this.sheet.firstCol) {
                        relativeOffset = android.support.v4.media.b_2.e(relativeOffset, targetCols, relativeOffset, 1);
                    }
                } else if ((rowSpan.colStart & 0xFF) != 255) {
                    int start = (rowSpan.colStart & 0xFF) + relativeOffset;
                    int end = (rowSpan.colEnd & 0xFF) + relativeOffset;
                    for (int col = start; col <= end; col = android.support.v4.media.b_2.e(col, targetCols, col, 1)) {
                    }
                } else {
                    // A range start of 255 selects only the last label column.
                    ListUtil.append(this.sheet.dataCols - 1 - this.sheet.firstCol, targetCols);
                }
            } else if (fieldPosition != this.rowLevels - 1
                    && this.sheet.fieldSet.rowFields.get(fieldPosition).hasSubtotals() && rowSpan.hasRange()) {
                if ((rowSpan.rowStart & 0xFF) == 255) {
                    int startCol = rowSpan.colStart & 0xFF;
                    if (startCol != 255) {
                        int start = startCol + relativeOffset;
                        int end = (rowSpan.colEnd & 0xFF) + relativeOffset;
                        for (int col = start; col <= end; col = android.support.v4.media.b_2.e(col, targetCols, col, 1)) {
                        }
                    } else {
                        ArrayList nested = new ArrayList();
                        for (int i = 0; i < rowRecords.size(); i++) {
                            int recordIndex = findEdgeIndex(((Integer) rowRecords.get(i)).intValue(), fieldPosition, 1);
                            ListUtil.append(recordIndex, nested);
                        }
                        rowRecords = nested;
                        ListUtil.append(relativeOffset, targetCols);
                    }
                } else {
                    int startEnd = rowSpan.rowStart & 0xFF;
                    int endEnd = rowSpan.rowEnd & 0xFF;
                    ArrayList nested = new ArrayList();
                    for (int i = 0; i < rowRecords.size(); i++) {
                        for (int offset = startEnd; offset <= endEnd; offset++) {
                            ListUtil.append(((Integer) rowRecords.get(i)).intValue() + offset, nested);
                        }
                    }
                    rowRecords = nested;
                    ListUtil.append(relativeOffset, targetCols);
                }
            } else {
                ListUtil.append(relativeOffset, targetCols);
            }

            // Row cells sit at itemRowBase plus a record index and firstCol plus a relative
            // column.
            for (int rowIdx = 0; rowIdx < rowRecords.size(); rowIdx++) {
                for (int colIdx = 0; colIdx < targetCols.size(); colIdx++) {
                    ListUtil.append(new int[]{this.sheet.itemRowBase + ((Integer) rowRecords.get(rowIdx)).intValue(), this.sheet.firstCol + ((Integer) targetCols.get(colIdx)).intValue()}, cells);
                }
            }
        }

        if (columnEntries.size() > 0) {
            ArrayList columnRecords = filterRecordIndexes(columnEntries, 2, rowSpan.totalsFlag);
            if (columnRecords.size() == 0) {
                return;
            }

            short fieldValue = (short) (((BitFlags3) RecordUtil.fromEnd(columnEntries, 1)).fieldId() & 0xFFFF);
            int fieldPosition;

            if (fieldValue == -2) {
                // In compact layout without auto refresh, the special id starts one position
                // earlier. For example, columnOffset 3 gives 2.
                if (this.sheet.compactLayout && !this.sheet.autoRefresh) {
                    fieldPosition = this.columnOffset - 1;
                } else {
                    fieldPosition = this.columnOffset;
                }
            } else {
                fieldPosition = this.sheet.fieldSet.allFields.get(fieldValue).position();
            }

            // topRow keeps the position before the increment, because findEdgeIndex below needs
            // it.
            int topRow = fieldPosition;
            fieldPosition++;
            // Compact layout without refresh on load undoes the increment for the special id. For
            // example, with columnOffset 3, no auto refresh and no refresh on load, both topRow
            // and fieldPosition end at 2. Without compact layout they end at 3 and 4.
            if (this.sheet.compactLayout && !this.sheet.refreshOnLoad && fieldValue == -2) {
                fieldPosition = topRow;
            }

            ArrayList targetRows = new ArrayList();
            boolean treatAsSingle = (((BitFlags3) RecordUtil.fromEnd(columnEntries, 1)).itemType() & 0xFFFF) == 1;
            if (!treatAsSingle) {
                if (!rowSpan.hasRange()) {
                    // This collects every header row from fieldPosition down to the row just above
                    // itemRowBase, relative to firstRow.
                    while (fieldPosition <= this.sheet.itemRowBase - 1 - this.sheet.firstRow) {
                        fieldPosition = android.support.v4.media.b_2.e(fieldPosition, targetRows, fieldPosition, 1);
                    }
                } else if ((rowSpan.rowStart & 0xFF) != 255) {
                    int start = (rowSpan.rowStart & 0xFF) + fieldPosition;
                    int end = (rowSpan.rowEnd & 0xFF) + fieldPosition;
                    for (int row = start; row <= end; row = android.support.v4.media.b_2.e(row, targetRows, row, 1)) {
                    }
                } else {
                    // A range start of 255 selects only the last header row.
                    ListUtil.append(this.sheet.itemRowBase - 1 - this.sheet.firstRow, targetRows);
                }
            } else {
                if (rowSpan.hasRange()) {
                    if ((rowSpan.colStart & 0xFF) == 255) {
                        ArrayList nested = new ArrayList();
                        for (int i = 0; i < columnRecords.size(); i++) {
                            // Each record is mapped to its edge index at topRow on axis 2, and
                            // this replaces columnRecords.
                            int recordIndex = findEdgeIndex(((Integer) columnRecords.get(i)).intValue(), topRow, 2);
                            ListUtil.append(recordIndex, nested);
                        }
                        ListUtil.append(fieldPosition, targetRows);
                        columnRecords = nested;
                    } else {
                        int startHeader = rowSpan.colStart & 0xFF;
                        int endHeader = rowSpan.colEnd & 0xFF;
                        ArrayList nested = new ArrayList();
                        for (int i = 0; i < columnRecords.size(); i++) {
                            // Each record is expanded by every offset in the range, so two records
                            // with offsets 0..1 give four entries.
                            for (int offset = startHeader; offset <= endHeader; offset++) {
                                ListUtil.append(((Integer) columnRecords.get(i)).intValue() + offset, nested);
                            }
                        }
                        ListUtil.append(fieldPosition, targetRows);
                        columnRecords = nested;
                    }
                } else {
                    ListUtil.append(Integer.valueOf(fieldPosition), targetRows);
                }
            }

            for (int rowIdx = 0; rowIdx < targetRows.size(); rowIdx++) {
                for (int colIdx = 0; colIdx < columnRecords.size(); colIdx++) {
                    // Column cells sit at firstRow plus a relative row and dataCols plus a record
                    // index.
                    ListUtil.append(new int[]{this.sheet.firstRow + ((Integer) targetRows.get(rowIdx)).intValue(), this.sheet.dataCols + ((Integer) columnRecords.get(colIdx)).intValue()}, cells);
                }
            }
        }
    }

    /**
     * The header preset's white-on-black labels. Inner borders are applied last, after the
     * subtotal row styles.
     */
    public final void buildHeaderRows()
    {
        // One style object is shared by both border passes. They write different columns (0 and
        // 1), so neither overwrites the other.
        CellStyle2 headerTopDownsideLeftSideRightSide = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(headerTopDownsideLeftSideRightSide);
        applyRightBorder(headerTopDownsideLeftSideRightSide);
        CellStyle2 headerLabelStyle = new CellStyle2(workbook);
        DrawingUtils.configureFlags(headerLabelStyle, true, 11).setColor(Color2.white());
        headerLabelStyle.setFillPattern(1);
        headerLabelStyle.setFillColor(Color2.black());
        headerLabelStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        applyColumnBorders(headerLabelStyle);
        CellStyle2 columnHeaderStyle = new CellStyle2(workbook);
        DrawingUtils.configureFlags(columnHeaderStyle, true, 11).setColor(Color2.white());
        columnHeaderStyle.setFillPattern(1);
        columnHeaderStyle.setFillColor(Color2.black());
        columnHeaderStyle.setAlignment(8);
        columnHeaderStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        applyRowBorders(columnHeaderStyle);
        CellStyle2 rowHeaderStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(rowHeaderStyle, true).setColor(Color2.white());
        rowHeaderStyle.setFillPattern(1);
        rowHeaderStyle.setFillColor(Color2.fromRgb(51, 51, 51));
        rowHeaderStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerLeftBorderStyle = new CellStyle2(workbook);
        headerLeftBorderStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerTopDownsideLeftSidex = new CellStyle2(workbook);
        headerTopDownsideLeftSidex.getFont().setBold(true);
        CellStyle2 headerTopDownsidex = new CellStyle2(workbook);
        headerTopDownsidex.getFont().setBold(true);
        headerTopDownsidex.setFillPattern(1);
        headerTopDownsidex.setFillColor(Color2.fromRgb(192, 192, 192));
        headerTopDownsidex.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerTopDownsideRightSide = new CellStyle2(workbook);
        headerTopDownsideRightSide.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerTopDownsideRightSidex = new CellStyle2(workbook);
        // Java evaluates arguments left to right, so applyFlag runs on this style before setBorder
        // reads the color it returns.
        headerTopDownsideRightSidex.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(headerTopDownsideRightSidex, true).argb, 0.0);
        // The same rowHeaderStyle fills both the first and third slots.
        styleSubtotalRows(rowHeaderStyle, headerLeftBorderStyle, rowHeaderStyle,
                headerTopDownsideLeftSidex, null, headerTopDownsideLeftSidex, headerTopDownsidex,
                headerTopDownsideRightSide, headerTopDownsideRightSidex, null, null);
        CellStyle2 headerTopDownside = new CellStyle2(workbook);
        DrawingUtils.configureFlags(headerTopDownside, true, 11).setColor(Color2.white());
        headerTopDownside.setFillPattern(1);
        headerTopDownside.setFillColor(Color2.fromRgb(51, 51, 51));
        applyInnerBorders2(headerTopDownside);
    }

    /**
     * Styles the row at index columnLevels for each value column, skipping subtotal and grand
     * total columns.
     */
    public final void applyColumnStyles(final CellStyle2 style)
    {
        final int first = sheet.labelWidth - sheet.labelIndent;
        int n = columnLevels;
        // A negative columnLevels is clamped to 0, so the styled row index is never negative.
        if (n <= 0)
            n = 0;
        for (int c = first; c < columnCount; c++)
        {
            // A null code means the column has no label. Such a column is still styled.
            final String code = (String)android.support.v4.media.d_2.f(c, first, columnLabels);
            // exclude column subtotals and grand total columns
            if (code != null && (code.startsWith("columnsubtotal") || code.startsWith("grandtotalcolumn")))
                continue;
            final EdgeFlags flags = new EdgeFlags();
            // Copy the cell's current style, merge the new one into it, then register the result.
            // The returned index replaces the old one in the sheet, and the value from applyStyle
            // replaces the styleIds entry.
            CellStyle2 css = createCell(sheet.cellIndexes[n][c]);
            styleIds[n][c] = StringUtil.applyStyle(css, style, flags, 24, styleIds[n][c]);
            sheet.cellIndexes[n][c] = sheet.itemLayout.addStyle(css);
        }
    }

    /**
     * Same pass order as buildHeaderRows, with a purple and lavender palette.
     * applyRowSubtotalBorders runs between the row label and subtotal row passes.
     */
    public final void buildSubtotalRows()
    {
        CellStyle2 subtotalsTopDownside = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(subtotalsTopDownside);
        applyRightBorder(subtotalsTopDownside);
        CellStyle2 dataHeaderStyle = new CellStyle2(workbook);
        DrawingUtils.configureFlags(dataHeaderStyle, true, 11).setColor(Color2.white());
        dataHeaderStyle.setFillPattern(1);
        dataHeaderStyle.setFillColor(Color2.fromRgb(102, 102, 153));
        applyColumnBorders(dataHeaderStyle);
        CellStyle2 topdownsidetopdownside = new CellStyle2(workbook);
        DrawingUtils.configureFlags(topdownsidetopdownside, true, 11).setColor(Color2.white());
        topdownsidetopdownside.setFillPattern(1);
        topdownsidetopdownside.setFillColor(Color2.fromRgb(102, 102, 153));
        topdownsidetopdownside.setAlignment(8);
        applyRowBorders(topdownsidetopdownside);
        CellStyle2 rowHeaderStyle0 = new CellStyle2(workbook);
        rowHeaderStyle0.getFont().setBold(true);
        rowHeaderStyle0.getFont().setFontSize(11);
        rowHeaderStyle0.setFillPattern(1);
        rowHeaderStyle0.setFillColor(Color2.fromRgb(204, 204, 255));
        CellStyle2 downsidetopdownside = new CellStyle2(workbook);
        downsidetopdownside.getFont().setBold(true);
        downsidetopdownside.setBorder(0, "thick", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        CellStyle2 rowHeaderStyle1 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(rowHeaderStyle1, true).setColor(Color2.fromRgb(51, 51, 153));
        rowHeaderStyle1.setBorder(5, "thin", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        rowHeaderStyle1.setBorder(0, "thick", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        applyRowSubtotalBorders(rowHeaderStyle0, downsidetopdownside, rowHeaderStyle1);
        CellStyle2 rowHeaderStyle2 = new CellStyle2(workbook);
        rowHeaderStyle2.getFont().setBold(true);
        rowHeaderStyle2.getFont().setFontSize(11);
        rowHeaderStyle2.setAlignment(7);
        rowHeaderStyle2.setFillPattern(1);
        rowHeaderStyle2.setFillColor(Color2.fromRgb(204, 204, 255));
        CellStyle2 topdownsidetopdownside2 = new CellStyle2(workbook);
        topdownsidetopdownside2.getFont().setBold(true);
        topdownsidetopdownside2.setAlignment(7);
        topdownsidetopdownside2.setBorder(0, "thick", 2, Color2.fromRgb(102, 102, 153).argb, 0.0);
        CellStyle2 topdownsidetopdownside3 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(topdownsidetopdownside3, true).setColor(Color2.fromRgb(51, 51, 153));
        topdownsidetopdownside3.setAlignment(7);
        CellStyle2 dataAreaLeftBorder = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaLeftBorder, true).setColor(Color2.fromRgb(51, 51, 153));
        CellStyle2 dataAreaTopBorder = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaTopBorder, true).setColor(Color2.fromRgb(102, 102, 153));
        dataAreaTopBorder.setAlignment(7);
        CellStyle2 topdownside0 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(topdownside0, true).setColor(Color2.fromRgb(102, 102, 153));
        styleSubtotalRows(rowHeaderStyle2, null, null, topdownsidetopdownside2, null, null,
                topdownsidetopdownside3, null, dataAreaLeftBorder, dataAreaTopBorder, topdownside0);
        CellStyle2 topdownsideRightSide = new CellStyle2(workbook);
        DrawingUtils.configureFlags(topdownsideRightSide, true, 11).setColor(Color2.white());
        topdownsideRightSide.setFillPattern(1);
        topdownsideRightSide.setFillColor(Color2.fromRgb(102, 102, 153));
        applyInnerBorders2(topdownsideRightSide);
    }

    /**
     * Adds a border to column 0 of the label rows.
     */
    public final void applyLeftBorder(final CellStyle2 style)
    {
        // Nothing is written unless autoFit is true. Only the first offset rows of column 0 are
        // touched.
        if (autoFit)
        {
            for (int row = 0; row < offset; row++)
            {
                EdgeFlags flags = new EdgeFlags();
                flags.left = true;
                flags.right = true;
                // The horizontal span covers every field in the source's field set. With an empty
                // set, the end index is -1.
                setHorizontalFlags(flags, row, 0, sheet.fieldSet.pageFields.size() - 1);
                CellStyle2 src = createCell(sheet.cellValues[row][0]);
                borderWidths[row][0] = StringUtil.applyStyle(src, style, flags, 1, borderWidths[row][0]);
                sheet.cellValues[row][0] = sheet.itemLayout.addStyle(src);
            }
        }
    }

    /**
     * The preset for detail rows. The centered fit style is shared by the column border and data
     * label passes, and the wrapping variant styles the row labels.
     */
    public final void buildDetailRows()
    {
        CellStyle2 headerTopDownsideDowndownLeftSideLeftSideRightSideLeftSideRightSide = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(headerTopDownsideDowndownLeftSideLeftSideRightSideLeftSideRightSide);
        applyRightBorder(headerTopDownsideDowndownLeftSideLeftSideRightSideLeftSideRightSide);
        CellStyle2 seperator = DocUtils.centeredStyleFit(workbook);
        applyColumnBorders(seperator);
        applyColumnStyles(seperator);
        CellStyle2 some = DocUtils.centeredStyleFitWrap(workbook);
        applyRowBorders(some);
        CellStyle2 rowHeaderStyle0 = new CellStyle2(workbook);
        rowHeaderStyle0.getFont().setBold(true);
        rowHeaderStyle0.setFillPattern(1);
        rowHeaderStyle0.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 downsidetopdownside = new CellStyle2(workbook);
        downsidetopdownside.setBorder(5, "thin", 2, FileInfoJsonAdapter.applyFlag(downsidetopdownside, true).argb, 0.0);
        CellStyle2 all = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(all, true).setColor(Color2.fromRgb(128, 128, 128));
        all.setBorder(5, "dashed", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyRowSubtotalBorders(rowHeaderStyle0, downsidetopdownside, all);
        CellStyle2 downTopSideLeftSide = new CellStyle2(workbook);
        downTopSideLeftSide.setAlignment(7);
        downTopSideLeftSide.setFillPattern(1);
        downTopSideLeftSide.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 topdownside = new CellStyle2(workbook);
        topdownside.getFont().setBold(true);
        topdownside.setAlignment(7);
        topdownside.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerHeaderStyleLeftSide = new CellStyle2(workbook);
        headerHeaderStyleLeftSide.getFont().setBold(true);
        CellStyle2 rowHeaderStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(rowHeaderStyle, true).setColor(Color2.fromRgb(128, 128, 128));
        rowHeaderStyle.setAlignment(7);
        CellStyle2 dataAreaLeftBorder = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaLeftBorder, true).setColor(Color2.fromRgb(128, 128, 128));
        CellStyle2 dataAreaTopBorder = new CellStyle2(workbook);
        dataAreaTopBorder.getFont().setColor(Color2.fromRgb(51, 51, 51));
        dataAreaTopBorder.setAlignment(7);
        CellStyle2 dataAreaTopBorder2 = new CellStyle2(workbook);
        dataAreaTopBorder2.getFont().setColor(Color2.fromRgb(51, 51, 51));
        styleSubtotalRows(downTopSideLeftSide, null, null, topdownside, null, headerHeaderStyleLeftSide,
                rowHeaderStyle, null, dataAreaLeftBorder, dataAreaTopBorder, dataAreaTopBorder2);
        CellStyle2 subtotalColumnStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(subtotalColumnStyle, true).setColor(Color2.white());
        subtotalColumnStyle.setFillPattern(1);
        subtotalColumnStyle.setFillColor(Color2.black());
        applyInnerBorders2(subtotalColumnStyle);
    }

    /**
     * Adjusts a value cell's number format according to the data type of its source.
     */
    public final void adjustCellForType(final ConnectionRequest t_ds, final CellStyle2 css)
    {
        switch (t_ds.getType())
        {
            case 1:
            case 6:
                break;
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                // A number format is reset only when the style already has one. Types 1 and 6 keep
                // theirs untouched.
                if (css.hasNumberFormat())
                    css.setNumberFormat(0);
                break;
            default:
                final ArrayList v = sheet.dataSource.children;
                // A field index outside the data source's field list leaves css unchanged.
                if (t_ds.index >= v.size() || t_ds.index < 0)
                    break;
                final Cell4 dc = (Cell4)v.get(t_ds.index);
                // Only a date field without a time part, with no number format and a blank format
                // code, gets format index 14. An explicit format is never overwritten.
                if (dc.isDate() && !dc.isDateTime() && css.getFormatIndex() == 0 && StringUtil.isBlank(css.numberFormat))
                    css.formatIndex = 14;
                break;
        }
    }

    /**
     * Styles each column subtotal column with the border style picked for its level. first, second
     * and third are offered in that order.
     */
    public final void applySubtotalColumns(final CellStyle2 first, final CellStyle2 second, final CellStyle2 third)
    {
        // With one column level or none there are no nested column subtotals, so nothing is
        // styled.
        if (columnLevels <= 1)
            return;
        // This local offset shadows the field of the same name. Here it is the first column after
        // the row labels, while the field bounds the rows that applyLeftBorder and
        // applyRightBorder walk.
        final int offset = sheet.labelWidth - sheet.labelIndent;
        for (int c = offset; c < columnCount; c++)
        {
            String code = (String)android.support.v4.media.d_2.f(c, offset, columnLabels);
            if (code == null || !code.startsWith("columnsubtotal"))
                continue;
            // the level follows the "columnsubtotal" prefix
            int level = IntParser.parse(code.substring(14));
            Object[] parts = pickBorderCell(level, new CellStyle2[]{first, second, third});
            CellStyle2 borderStyle = (CellStyle2) parts[0];
            int borderWidth = (Integer) parts[1];
            // A column whose level yields no border style is skipped entirely.
            if (borderStyle != null)
            {
                // Only rows from the subtotal's level down are styled, so column header rows above
                // that level keep their look.
                for (int r = level; r < rowCount; r++)
                {
                    final EdgeFlags flags = new EdgeFlags();
                    // includeStart and includeEnd are set after this call, so both stay true
                    // whatever setHorizontalFlags sets. applyLeftBorder sets them before the call
                    // instead.
                    setHorizontalFlags(flags, r, level, rowCount-1);
                    flags.left = true;
                    flags.right = true;
                    // The cell's current style index is read before the new index overwrites it,
                    // so each pass builds on what earlier passes left in the cell.
                    final CellStyle2 src = createCell(sheet.cellIndexes[r][c]);
                    styleIds[r][c] = StringUtil.applyStyle(src, borderStyle, flags, borderWidth, styleIds[r][c]);
                    sheet.cellIndexes[r][c] = sheet.itemLayout.addStyle(src);
                }
            }
        }
    }

    /**
     * Adds a border to column 1 of the label rows.
     */
    public final void applyRightBorder(final CellStyle2 style)
    {
        if (autoFit)
        {
            // Mirrors applyLeftBorder but writes column 1 and passes 2 where the left border
            // passes 1.
            for (int i = 0; i < offset; i++)
            {
                final EdgeFlags flags = new EdgeFlags();
                flags.left = true;
                flags.right = true;
                setHorizontalFlags(flags, i, 0, sheet.fieldSet.pageFields.size() - 1);
                final CellStyle2 src = createCell(sheet.cellValues[i][1]);
                borderWidths[i][1] = StringUtil.applyStyle(src, style, flags, 2, borderWidths[i][1]);
                sheet.cellValues[i][1] = sheet.itemLayout.addStyle(src);
            }
        }
    }

    /**
     * Outer borders are applied first. Every later pass reads the cell's current style, so later
     * layers are merged over this thick frame.
     */
    public final void buildTotalRows()
    {
        CellStyle2 left = new CellStyle2(workbook);
        left.setBorder(3, "thick", 2, Color2.black().argb, 0.0);
        left.setBorder(5, "thick", 2, Color2.black().argb, 0.0);
        // Only the total preset applies outer borders. The other presets start from the left and
        // right label borders.
        applyInnerFilters(left);
        CellStyle2 topdownsideLeftSideRightSide = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(topdownsideLeftSideRightSide);
        applyRightBorder(topdownsideLeftSideRightSide);
        CellStyle2 totalColumn = new CellStyle2(workbook);
        DrawingUtils.configureFlags(totalColumn, true, 11).setColor(Color2.fromRgb(153, 51, 0));
        applyColumnBorders(totalColumn);
        applyColumnStyles(totalColumn);
        CellStyle2 headerTopDownside = new CellStyle2(workbook);
        DrawingUtils.configureFlags(headerTopDownside, true, 11).setColor(Color2.fromRgb(153, 51, 0));
        headerTopDownside.setAlignment(8);
        applyRowBorders(headerTopDownside);
        CellStyle2 dataStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataStyle, true).setColor(Color2.white());
        dataStyle.setAlignment(7);
        dataStyle.setFillPattern(1);
        dataStyle.setFillColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerDataStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(headerDataStyle, true).setColor(Color2.white());
        headerDataStyle.setAlignment(7);
        headerDataStyle.setFillPattern(1);
        headerDataStyle.setFillColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerHeaderDataStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(headerHeaderDataStyle, true).setColor(Color2.white());
        headerHeaderDataStyle.setAlignment(5);
        headerHeaderDataStyle.setFillPattern(1);
        headerHeaderDataStyle.setFillColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerHeaderDownTopSide = new CellStyle2(workbook);
        headerHeaderDownTopSide.getFont().setBold(true);
        headerHeaderDownTopSide.setAlignment(7);
        headerHeaderDownTopSide.setBorder(0, "thin", 2, Color2.fromRgb(153, 51, 0).argb, 0.0);
        CellStyle2 headerHeaderLeftSide = new CellStyle2(workbook);
        headerHeaderLeftSide.getFont().setBold(true);
        headerHeaderLeftSide.setAlignment(7);
        headerHeaderLeftSide.setBorder(0, "thin", 2, Color2.fromRgb(153, 51, 0).argb, 0.0);
        CellStyle2 dataAreaLeftSide = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaLeftSide, true).setColor(Color2.white());
        dataAreaLeftSide.setAlignment(5);
        dataAreaLeftSide.setFillPattern(1);
        dataAreaLeftSide.setFillColor(Color2.fromRgb(128, 128, 128));
        // The border is set explicitly to "none" with a color, not left unset.
        dataAreaLeftSide.setBorder(0, "none", 2, Color2.black().argb, 0.0);
        CellStyle2 dataAreaRightSide = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaRightSide, true).setColor(Color2.fromRgb(0, 0, 128));
        dataAreaRightSide.setAlignment(7);
        dataAreaRightSide.setBorder(0, "thick", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        CellStyle2 topdownside3 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(topdownside3, true).setColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerHeaderStyle = new CellStyle2(workbook);
        headerHeaderStyle.getFont().setColor(Color2.fromRgb(0, 0, 128));
        headerHeaderStyle.setAlignment(7);
        headerHeaderStyle.setBorder(3, "dashed", 2, Color2.fromRgb(0, 0, 128).argb, 0.0);
        CellStyle2 dataAreaTopBorder3 = new CellStyle2(workbook);
        dataAreaTopBorder3.getFont().setColor(Color2.fromRgb(0, 0, 128));
        dataAreaTopBorder3.setBorder(4, "dashed", 2, Color2.fromRgb(0, 0, 128).argb, 0.0);

        styleSubtotalRows(dataStyle, headerDataStyle, headerHeaderDataStyle, headerHeaderDownTopSide, headerHeaderLeftSide,
                dataAreaLeftSide, dataAreaRightSide, null, topdownside3, headerHeaderStyle, dataAreaTopBorder3);
        // All four sides get the same thick grey border before the inner border pass.
        CellStyle2 style = new CellStyle2(workbook);
        DrawingUtils.configureFlags(style, true, 11).setColor(Color2.fromRgb(0, 0, 128));
        style.setBorder(3, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        style.setBorder(4, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        style.setBorder(5, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        style.setBorder(0, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyInnerBorders2(style);
    }
    public PivotTable2 activeSheet;
    /**
     * Keys are line numbers counted from the first item row (startRow), not sheet rows. Values are
     * labels such as rowsubtitle1+2, rowsubtotal1, blank or grandtotalrow.
     */
    public HashMap rowLabelMap = new HashMap<>();
    /**
     * Holds the lines of nodes that take the hasFlag(2) branch in collectSubtitles.
     */
    public ArrayList rowLabelList = new ArrayList<>();
    public HashMap columnLabelMap = new HashMap<>();
    public int rowLevelCount = 0;
    public int dataRowCount = 0;
    public int inset = 0;

    /**
     * 为行分类汇总应用样式
     */
    public final void styleSubtotalRows(
            CellStyle2 styleA,
            CellStyle2 styleB,
            CellStyle2 styleC,
            CellStyle2 styleD,
            CellStyle2 styleE,
            CellStyle2 styleF,
            CellStyle2 styleG,
            CellStyle2 styleH,
            CellStyle2 styleI,
            CellStyle2 styleJ,
            CellStyle2 styleK) {

        // A table with a single row level has no subtotal rows, so there is nothing to frame.
        if (initialized == false || rowLevelCount <= 1) {
            return;
        }

        // 计算分类汇总行范围
        PivotTable2 s = activeSheet;
        // Table-relative row of the first item. Label lookups subtract it again, as with row + 1 -
        // startRow below.
        int startRow = s.itemRowBase - s.firstRow;
        int endRow = rowCount - 1;

        // 末尾的总计行不参与
        if (activeSheet.isCompact()) {
            if (layoutMode == 1) {
                if (rowLevelCount > 1) {
                    endRow -= dataRowCount;
                }
            } else {
                endRow--;
            }
        }

        // 第一遍：逐层级为行标签列加框
        int currentRow = startRow;
        int currentColIdx = 0;
        int consecutiveEmpty = 0;

        // The last level is skipped because it gets no subtotal boxes. One label column is framed
        // per level that is not in outline form.
        for (int level = 0; level < rowLevelCount - 1; level++) {
            // After a box closes, this holds the first row of the next box; -1 means the current
            // box is still open.
            int mergeEndRow = -1;
            ConnectionRequest field = activeSheet.fieldSet.rowFields.getField(level);

            if (!field.isOutlineForm()) {
                Object[] ret = pickAltCell(level, new CellStyle2[]{styleA, styleD, styleG});
                CellStyle2 cellStyle = (CellStyle2) ret[0];
                int cellStyleId = (Integer) ret[1];
                if (cellStyle != null) {
                    // Despite the names, both hold rows: boxColumn is the top and boxRow the
                    // bottom of the current box. setHorizontalFlags takes (row, first, last), as
                    // its call in styleColumnTotals shows.
                    int boxRow = endRow;
                    int boxColumn = currentRow;

                    for (int row = currentRow; row <= endRow; row++) {
                        // Skips the subtotal or blank row that the previous iteration already used
                        // to close a box.
                        if (consecutiveEmpty != 0) {
                            consecutiveEmpty = 0;
                            continue;
                        }

                        if (mergeEndRow != -1) {
                            boxRow = endRow;
                            boxColumn = mergeEndRow;
                            mergeEndRow = -1;
                        }

                        String str = (String) android.support.v4.media.d_2.f(row, startRow, rowLabelMap);
                        if (str != null) {
                            if (str.startsWith("rowsubtotal")) {
                                // Only subtotals at this level or a shallower one end the box;
                                // deeper ones stay inside it. For example, at level 0 rowsubtotal1
                                // ends a box but rowsubtotal2 does not.
                                if (IntParser.parse(str.substring("rowsubtotal".length())) <= level + 1) {
                                    mergeEndRow = row + 1;
                                    continue;
                                }
                            } else if (str.startsWith("blank")) {
                                mergeEndRow = row + 1;
                                continue;
                            }
                        }

                        // 下一行是分类汇总或空行时，当前框在此结束
                        if (row < endRow) {
                            // The next row closes the box here. Its label starts the next box two
                            // rows down, and that row is skipped by the flag.
                            String str2 = (String) rowLabelMap.get(row + 1 - startRow);
                            if (str2 != null && (str2.startsWith("rowsubtotal")
                                    ? IntParser.parse(str2.substring("rowsubtotal".length())) <= level + 1
                                    : str2.startsWith("blank"))) {
                                mergeEndRow = row + 2;
                                consecutiveEmpty = 1;
                                boxRow = row;
                            }
                        }

                        EdgeFlags edgeFlags = new EdgeFlags();
                        setHorizontalFlags(edgeFlags, row, boxColumn, boxRow);
                        edgeFlags.left = true;
                        edgeFlags.right = true;

                        // Each cell is styled the same way: copy its current registered style, add
                        // the border, then store the new index register returns. Skipping the
                        // register step would leave the old look in cellIndexes.
                        CellStyle2 cell = createCell(activeSheet.cellIndexes[row][currentColIdx]);
                        int[] array = styleIds[row];
                        array[currentColIdx] = StringUtil.applyBorder(cell, cellStyle, edgeFlags, cellStyleId, array[currentColIdx]);
                        PivotTable2 s2 = activeSheet;
                        s2.cellIndexes[row][currentColIdx] = s2.itemLayout.register(cell);
                    }

                    // The next label column is used only when this level actually drew a box.
                    currentColIdx++;
                }
            } else {
                // An outline-form level starts one row lower for the levels after it. It also
                // takes its own column unless it is in compact form.
                currentRow++;
                if (!field.compactForm) {
                    currentColIdx++;
                }
            }

            // Resets the flag so a skip pending from this level cannot swallow the first row of
            // the next level.
            consecutiveEmpty = 0;
        }

        // 第二遍：为分类汇总标题行应用样式
        for (int row = startRow; row <= endRow; row++) {
            String str3 = (String) android.support.v4.media.d_2.f(row, startRow, rowLabelMap);
            if (str3 == null) continue;
            if (str3.startsWith("rowsubtitle") == false) continue;

            // collectSubtitles joins levels with '+' when they start on the same line, for example
            // rowsubtitle1+2. Each entry here is used as one such level number.
            int[] array = android.support.v4.media.a_2.l(str3, "rowsubtitle".length(), '+');

            for (int i3 = 0; i3 < array.length; i3++) {
                int currentColIdx2 = countLeadingColumns(array[i3] - 1);

                // A title at the deepest level boxes only the label cell (styleJ) and the last
                // column (styleK), both with id 27.
                if (array[i3] == rowLevelCount) {
                    if (styleJ != null) {
                        EdgeFlags edgeFlags3 = new EdgeFlags();
                        edgeFlags3.top = true;
                        edgeFlags3.bottom = true;
                        edgeFlags3.left = true;
                        edgeFlags3.right = true;
                        CellStyle2 cell2 = createCell(activeSheet.cellIndexes[row][currentColIdx2]);
                        int[] array5 = styleIds[row];
                        array5[currentColIdx2] = StringUtil.applyBorder(cell2, styleJ, edgeFlags3, 27, array5[currentColIdx2]);
                        PivotTable2 s2 = activeSheet;
                        s2.cellIndexes[row][currentColIdx2] = s2.itemLayout.register(cell2);
                    }
                    if (styleK != null) {
                        int colIdx = columnCount - 1;
                        EdgeFlags edgeFlags4 = new EdgeFlags();
                        edgeFlags4.top = true;
                        edgeFlags4.bottom = true;
                        edgeFlags4.left = true;
                        edgeFlags4.right = true;
                        CellStyle2 cell3 = createCell(activeSheet.cellIndexes[row][colIdx]);
                        int[] array6 = styleIds[row];
                        array6[colIdx] = StringUtil.applyBorder(cell3, styleK, edgeFlags4, 27, array6[colIdx]);
                        PivotTable2 s2 = activeSheet;
                        s2.cellIndexes[row][colIdx] = s2.itemLayout.register(cell3);
                    }
                } else {
                    FieldList fieldList = activeSheet.fieldSet.rowFields;
                    int idx = array[i3] - 1;
                    if (fieldList.get(idx).isOutlineForm()) {
                        // Only the last level on a combined title line draws the full row band.
                        // Earlier levels on that line get just their label cell.
                        if (i3 != array.length - 1) {
                            Object[] ret = pickAltCell(array[i3] - 1, new CellStyle2[]{styleA, styleD, styleG});
                            if (ret[0] != null) {
                                EdgeFlags edgeFlags1 = new EdgeFlags();
                                edgeFlags1.top = true;
                                edgeFlags1.bottom = true;
                                edgeFlags1.left = true;
                                edgeFlags1.right = true;
                                CellStyle2 cell1 = createCell(activeSheet.cellIndexes[row][currentColIdx2]);
                                int[] array4 = styleIds[row];
                                array4[currentColIdx2] = StringUtil.applyBorder(cell1, (CellStyle2) ret[0], edgeFlags1, (int) ret[1], array4[currentColIdx2]);
                                PivotTable2 s2 = activeSheet;
                                s2.cellIndexes[row][currentColIdx2] = s2.itemLayout.register(cell1);
                            }
                        } else {
                            Object[] ret3 = pickAltCell(array[i3] - 1, new CellStyle2[]{styleB, styleE, styleH});
                            if (ret3[0] != null) {
                                int endColIdx = columnCount - 1;
                                // 以下层级都不是大纲形式时，只加框到数据区之前
                                boolean noOutlineBelow = true;
                                // Levels from this one to rowLevelCount - 2 are checked. If none
                                // of them is in outline form, the band stops before the data
                                // columns (dataCols - 1 - firstCol) instead of reaching the last
                                // column.
                                for (int k = array[i3] - 1; k < rowLevelCount - 1; k++) {
                                    if (activeSheet.fieldSet.rowFields.getField(k).isOutlineForm()) {
                                        noOutlineBelow = false;
                                        break;
                                    }
                                }
                                if (noOutlineBelow) {
                                    PivotTable2 s3 = activeSheet;
                                    endColIdx = s3.dataCols - 1 - s3.firstCol;
                                }

                                for (int colIdx2 = currentColIdx2; colIdx2 <= endColIdx; colIdx2++) {
                                    EdgeFlags edgeFlags5 = new EdgeFlags();
                                    setVerticalFlags(edgeFlags5, colIdx2, currentColIdx2, endColIdx);
                                    edgeFlags5.top = true;
                                    edgeFlags5.bottom = true;
                                    CellStyle2 ns3 = createCell(activeSheet.cellIndexes[row][colIdx2]);
                                    int[] array7 = styleIds[row];
                                    array7[colIdx2] = StringUtil.applyBorder(ns3, (CellStyle2) ret3[0], edgeFlags5, (int) ret3[1], array7[colIdx2]);
                                    PivotTable2 s4 = activeSheet;
                                    s4.cellIndexes[row][colIdx2] = s4.itemLayout.register(ns3);
                                }
                            }

                            // The label cell is styled after the band, so its box is applied on
                            // top of the band's style for that cell.
                            Object[] ret2 = pickAltCell(array[i3] - 1, new CellStyle2[]{styleA, styleD, styleG});
                            if (ret2[0] != null) {
                                EdgeFlags edgeFlags2 = new EdgeFlags();
                                edgeFlags2.top = true;
                                edgeFlags2.bottom = true;
                                edgeFlags2.left = true;
                                edgeFlags2.right = true;
                                CellStyle2 cell3 = createCell(activeSheet.cellIndexes[row][currentColIdx2]);
                                int[] array71 = styleIds[row];
                                array71[currentColIdx2] = StringUtil.applyBorder(cell3, (CellStyle2) ret2[0], edgeFlags2, (int) ret2[1], array71[currentColIdx2]);
                                PivotTable2 s5 = activeSheet;
                                s5.cellIndexes[row][currentColIdx2] = s5.itemLayout.register(cell3);
                                PivotTable2 s6 = activeSheet;
                                // Applies only when the sheet is not stale, viewState.mode is 6,
                                // and the next line is not another title. One copy of the label
                                // style, keeping the alignment of the first cell after the label,
                                // is registered once and shared by every remaining cell in the
                                // row.
                                if (!s6.stale && s6.viewState.mode == 6) {
                                    int nextRow = row + 1 - startRow;
                                    if (nextRow < rowLabelMap.size() && ((String) rowLabelMap.get(Integer.valueOf(nextRow)))
                                            .indexOf("rowsubtitle") == -1) {
                                        // 标题行其余单元格共用复制出的同一样式
                                        int sharedIndex = 0;
                                        for (int colIdx4 = currentColIdx2 + 1; colIdx4 < columnCount; colIdx4++) {
                                            if (sharedIndex == 0) {
                                                CellStyle2 ns4 = createCell(activeSheet.cellIndexes[row][colIdx4]);
                                                int alignment = ns4.getAlignment();
                                                int verticalAlignment = ns4.getVerticalAlignment();
                                                PivotTable2 s7 = activeSheet;
                                                ns4.copyFrom(s7.itemLayout.styleAt(s7.cellIndexes[row][currentColIdx2]), null);
                                                ns4.setAlignment(alignment);
                                                ns4.setVerticalAlignment(verticalAlignment);
                                                sharedIndex = activeSheet.itemLayout.register(ns4);
                                            }
                                            activeSheet.cellIndexes[row][colIdx4] = sharedIndex;
                                        }
                                    }
                                }
                            }

                            // The last column gets its own box from styleC, styleF or styleI.
                            ret3 = pickAltCell(array[i3] - 1, new CellStyle2[]{styleC, styleF, styleI});
                            if (ret3[0] != null) {
                                EdgeFlags edgeFlags5 = new EdgeFlags();
                                int k2 = columnCount - 1;
                                edgeFlags5.top = true;
                                edgeFlags5.bottom = true;
                                edgeFlags5.left = true;
                                edgeFlags5.right = true;
                                CellStyle2 ns5 = createCell(activeSheet.cellIndexes[row][k2]);
                                int[] array72 = styleIds[row];
                                array72[k2] = StringUtil.applyBorder(ns5, (CellStyle2) ret3[0], edgeFlags5, (int) ret3[1], array72[k2]);
                                PivotTable2 s8 = activeSheet;
                                s8.cellIndexes[row][k2] = s8.itemLayout.register(ns5);

                                PivotTable2 s3 = activeSheet;
                                // With viewState.mode 7, columns from dataCols - currentColIdx2 up
                                // to columnCount - 2 take the last column's index. For example,
                                // dataCols 5, currentColIdx2 1 and columnCount 8 copy column 7
                                // into columns 4 to 6.
                                if (!s3.stale && s3.viewState.mode == 7) {
                                    int l = s3.dataCols - currentColIdx2;
                                    while (l < columnCount - 1) {
                                        int[] array8 = activeSheet.cellIndexes[row];
                                        array8[l] = array8[columnCount - 1];
                                        l++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one default style set and applies it step by step. styleSubtotalRows starts each cell
     * from its current registered style, so it builds on what the calls before it left.
     */
    public final void applyDefaultStyles() {
        CellStyle2 thinBorderStyle = new CellStyle2(workbook);
        thinBorderStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        thinBorderStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        applyInnerFilters(thinBorderStyle);

        CellStyle2 sideBorderStyle = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(sideBorderStyle);
        applyRightBorder(sideBorderStyle);

        applyColumnBorders(DocUtils.centeredStyle(workbook));

        applyColumnStyles(DocUtils.wrapCenteredStyle(workbook));

        CellStyle2 headerStyle = new CellStyle2(workbook);
        boldFontOfSize(headerStyle, true, 12).setColor(Color2.white());
        headerStyle.setFillPattern(1);
        headerStyle.setFillColor(Color2.black());

        CellStyle2 headerFillStyle = new CellStyle2(workbook);
        headerFillStyle.setFillPattern(1);
        headerFillStyle.setFillColor(Color2.fromRgb(192, 192, 192));

        CellStyle2 headerBoldStyle = new CellStyle2(workbook);
        headerBoldStyle.getFont().setBold(true);
        applyRowSubtotalBorders(headerStyle, headerFillStyle, headerBoldStyle);

        // 行字段分类汇总
        CellStyle2 subtotalRowStyle = new CellStyle2(workbook);
        boldFontOfSize(subtotalRowStyle, true, 12).setColor(Color2.white());
        subtotalRowStyle.setFillPattern(1);
        subtotalRowStyle.setFillColor(Color2.black());

        CellStyle2 manualRow1Style = new CellStyle2(workbook);
        manualRow1Style.setFillPattern(1);
        manualRow1Style.setFillColor(Color2.fromRgb(192, 192, 192));
        manualRow1Style.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        manualRow1Style.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        CellStyle2 manualRow2Style = new CellStyle2(workbook);
        manualRow2Style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(manualRow2Style, true).argb, 0.0);
        manualRow2Style.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        CellStyle2 tabularBorderStyle = new CellStyle2(workbook);
        tabularBorderStyle.getFont().setBold(true);

        CellStyle2 styleDashed = new CellStyle2(workbook);
        styleDashed.setBorder(3, "dashed", 2, Color2.fromRgb(0, 0, 128).argb, 0.0);
        styleDashed.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        CellStyle2 bottomBorderStyle = new CellStyle2(workbook);
        bottomBorderStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        styleSubtotalRows(
                subtotalRowStyle,
                null,
                null,
                manualRow1Style,
                null,
                null,
                manualRow2Style,
                null,
                tabularBorderStyle,
                styleDashed,
                bottomBorderStyle
        );

        // 总计行：粗框线
        CellStyle2 totalHeaderStyle = new CellStyle2(workbook);
        totalHeaderStyle.getFont().setBold(true);
        totalHeaderStyle.getFont().setSize(12);
        totalHeaderStyle.setBorder(5, "thick", 2, Color2.black().argb, 0.0);
        totalHeaderStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        applyInnerBorders2(totalHeaderStyle);
    }

    /**
     * 为列分类汇总或总计列应用样式。
     *
     * @param style      需要应用的 CellStyle2
     * @param combineRow true 时处理列分类汇总，false 时处理总计列
     */
    public final void styleColumnTotals(CellStyle2 style, boolean combineRow) {
        // The header block runs from row 1 to the row just above the first item row. Row 0 is
        // never styled here.
        PivotTable2 s = activeSheet;
        int startRow = 1;
        int endRow = s.itemRowBase - 1 - s.firstRow;
        int startCol = s.dataCols - s.firstCol;

        for (int colIdx = startCol; colIdx < columnCount; colIdx++) {
            // Column labels are keyed relative to the first data column, startCol.
            String labelKey = (String) android.support.v4.media.d_2.f(colIdx, startCol, columnLabelMap);
            if (labelKey == null) continue;
            String prefix = combineRow ? "columnsubtotal" : "grandtotalcolumn";
            if (labelKey.startsWith(prefix) == false) continue;

            // Each matching column gets one vertical box over the header rows, with the top edge
            // on the first row and the bottom edge on the last, using id 50.
            for (int rowIdx = startRow; rowIdx <= endRow; rowIdx++) {
                EdgeFlags edgeFlags = new EdgeFlags();
                setHorizontalFlags(edgeFlags, rowIdx, startRow, endRow);
                edgeFlags.left = true;
                edgeFlags.right = true;

                CellStyle2 ns = createCell(activeSheet.cellIndexes[rowIdx][colIdx]);
                int[] array = styleIds[rowIdx];
                int idx = colIdx;
                array[idx] = StringUtil.applyBorder(ns, style, edgeFlags, 50, array[idx]);
                PivotTable2 s2 = activeSheet;
                s2.cellIndexes[rowIdx][colIdx] = s2.itemLayout.register(ns);
            }
        }
    }

    /**
     * 递归收集行标签：按行号记录 rowsubtitle、rowsubtotal、blank 和 grandtotalrow 标记。
     */
    public final void collectSubtitles(BorderStyle rootBorder, FieldList fieldSet, int depth) {
        // A missing node or a node with no children adds no lines and leaves lineCount unchanged.
        if (rootBorder == null)
            return;
        ArrayList arrayList = rootBorder.items;
        if (arrayList == null || arrayList.size() == 0)
            return;

        int repeat = 0;
        for (int i = 0; i < rootBorder.items.size(); i++) {
            BorderStyle node = (BorderStyle) rootBorder.items.get(i);
            int nextLevel = depth + 1;

            // A child at the deepest field level is a title line only. It falls through to the
            // shared lineCount++ at the end of the loop.
            if (nextLevel == fieldSet.count()) {
                String str2 = (String) rowLabelMap.get(lineCount);
                if (str2 != null && str2.startsWith("rowsubtitle")) {
                    rowLabelMap.put(lineCount, str2 + "+" + nextLevel);
                } else {
                    rowLabelMap.put(lineCount, "rowsubtitle" + nextLevel);
                }
            } else {
                // A node not flagged 2 keeps its children on its own line unless its field is in
                // outline form. The recursion then continues numbering from lineCount.
                if (!node.entry.hasFlag(2)) {
                    ConnectionRequest dataField = fieldSet.getField(depth);

                    String str4 = (String) rowLabelMap.get(lineCount);
                    if (str4 != null && str4.startsWith("rowsubtitle")) {
                        rowLabelMap.put(lineCount, str4 + "+" + nextLevel);
                    } else {
                        rowLabelMap.put(lineCount, "rowsubtitle" + nextLevel);
                    }

                    if (dataField.isOutlineForm()) {
                        lineCount++;
                    }

                    collectSubtitles(node, fieldSet, nextLevel);
                    continue;
                }

                String str3 = (String) rowLabelMap.get(lineCount);
                if (str3 != null && str3.startsWith("rowsubtitle")) {
                    rowLabelMap.put(lineCount, str3 + "+" + nextLevel);
                } else {
                    rowLabelMap.put(lineCount, "rowsubtitle" + nextLevel);
                }

                ArrayList arrayList2 = rowLabelList;
                ListUtil.add(lineCount, arrayList2);
                lineCount++;
                // Without a blank line this continue skips the shared increment, because the line
                // was already counted. With one, the shared increment steps past the blank line.
                if (!fieldSet.get(depth).hasBlankLine()) {
                    continue;
                }
                rowLabelMap.put(lineCount, "blank");
            }

            lineCount++;
        }

        // After the top level, compact layouts add the grand total lines that styleSubtotalRows
        // trims from its range. Non-compact layouts add nothing.
        if (depth == 0) {
            // 第一层结束：总计行
            if (!activeSheet.isCompact()) {
                return;
            }
            if (layoutMode == 1) {
                if (rowLevelCount > 1) {
                    int count = dataRowCount;
                    for (; repeat < count; repeat++) {
                        rowLabelMap.put(lineCount, "grandtotalrow");
                        lineCount++;
                    }
                }
                return;
            }
            rowLabelMap.put(lineCount, "grandtotalrow");
        } else {
            // Deeper than the field list, so no subtotal or blank line is added.
            if (depth + 1 > fieldSet.count()) {
                return;
            }

            // The subtotal closing this group belongs to the parent field and is labelled with the
            // current depth, for example rowsubtotal1 at depth 1.
            ConnectionRequest field = fieldSet.get(depth - 1);
            if (!field.isSubtotalHidden()) {
                if (layoutMode == 1) {
                    boolean b = fieldSet.count() > 2
                            && !field.isSubtotalHidden()
                            && activeSheet.valuesField != null
                            && field.getIndex() < activeSheet.valuesField.getIndex()
                            && (activeSheet.valuesField.getIndex() != fieldSet.count() - 1
                                    || activeSheet.valuesField.getIndex() == fieldSet.count() - 1
                                            && field.getIndex() < fieldSet.count() - 2);
                    boolean b2 = !field.isOutlineForm()
                            && !field.isSubtotalHidden()
                            && field.getIndex() + 1 < fieldSet.count()
                            && !fieldSet.getField(field.getIndex() + 1).isDataField();
                    boolean b3 = field.isOutlineForm()
                            && !field.isSubtotalAtTop()
                            && field.getIndex() + 1 < fieldSet.count()
                            && !fieldSet.getField(field.getIndex() + 1).isDataField();

                    // In layoutMode 1 the subtotal spans dataRowCount lines. Only one of the two
                    // repeat loops can run per call, so the shared counter does not need
                    // resetting.
                    if (b || b2 || b3) {
                        int count = dataRowCount;
                        for (; repeat < count; repeat++) {
                            rowLabelMap.put(lineCount, "rowsubtotal" + depth);
                            lineCount++;
                        }
                    }
                } else if (field.isOutlineForm() && !field.isSubtotalAtTop() || !field.isOutlineForm()) {
                    rowLabelMap.put(lineCount, "rowsubtotal" + depth);
                    lineCount++;
                }
            }

            // Blank lines are added only for fields that ask for them and are not data fields.
            if (!field.hasBlankLine() || field.isDataField()) {
                return;
            }
            HashMap labels = rowLabelMap;
            String str5 = (String) android.support.v4.media.d_2.f(lineCount, 1, labels);
            // If the lookup already yields blank, no further blank line is added.
            if (str5 != null && "blank".equals(str5)) {
                return;
            }
            rowLabelMap.put(lineCount, "blank");
        }

        // Reached only after a grandtotalrow or blank entry was written, so this counts that line.
        lineCount++;
    }

    public final void applyDefaultStyles2() {
        CellStyle2 styleG = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(styleG);
        applyRightBorder(styleG);

        CellStyle2 style2 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(style2, true).setColor(Color2.white());
        style2.setFillPattern(1);
        style2.setFillColor(Color2.fromRgb(51, 51, 51));
        applyColumnBorders(style2);

        CellStyle2 style3 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(style3, true).setColor(Color2.white());
        style3.setFillPattern(1);
        style3.setFillColor(Color2.fromRgb(51, 51, 51));
        style3.setAlignment(8);
        applyColumnStyles(style3);

        CellStyle2 subtotalLevel1Style = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(subtotalLevel1Style, true).setColor(Color2.white());
        subtotalLevel1Style.setFillPattern(1);
        subtotalLevel1Style.setFillColor(Color2.fromRgb(102, 102, 153));

        CellStyle2 evenLevelStyle = new CellStyle2(workbook);
        evenLevelStyle.setBorder(5, "thin", 2, FileInfoJsonAdapter.applyFlag(evenLevelStyle, true).argb, 0.0);
        evenLevelStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);

        CellStyle2 oddLevelStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(oddLevelStyle, true).setColor(Color2.fromRgb(128, 128, 128));
        oddLevelStyle.setBorder(5, "dashed", 2, Color2.black().argb, 0.0);
        oddLevelStyle.setBorder(0, "dashed", 2, Color2.black().argb, 0.0);

        // Level-based subtotal bands need at least two row levels, which matches the guard in
        // styleSubtotalRows.
        if (rowLevelCount > 1) {
            PivotTable2 s = activeSheet;
            int startRow = s.itemRowBase - s.firstRow;
            // Exclusive bound, so grand total lines are scanned too. They are passed over because
            // their labels do not start with rowsubtotal.
            int endRow = rowCount;

            for (int i = startRow; i < endRow; i++) {
                String str2 = (String) android.support.v4.media.d_2.f(i, startRow, rowLabelMap);
                if (str2 == null)
                    continue;
                if (str2.startsWith("rowsubtotal") == false)
                    continue;

                int num3;
                String val = str2.substring("rowsubtotal".length());
                int row = IntParser.parse(val);
                CellStyle2 levelStyle;
                // 第 1 级单独样式，之后偶数级与奇数级交替
                if (row == 1) {
                    num3 = 19;
                    levelStyle = subtotalLevel1Style;
                } else if (row == 2) {
                    num3 = 21;
                    levelStyle = evenLevelStyle;
                } else if (row == 3) {
                    num3 = 20;
                    levelStyle = oddLevelStyle;
                } else if (row <= 0) {
                    levelStyle = null;
                    num3 = 0;
                } else if (row % 2 == 0) {
                    num3 = 21;
                    levelStyle = evenLevelStyle;
                } else {
                    num3 = 20;
                    levelStyle = oddLevelStyle;
                }

                CellStyle2 cellStyle = levelStyle;
                Object[] ret;
                ret = new Object[]{cellStyle, num3};
                if (ret[0] != null) {
                    int colIdx = countLeadingColumns(row - 1);

                    // The band runs from the column of the subtotal's level to the last column.
                    // Vertical edges are set only at the two ends, and every cell gets top and
                    // bottom edges.
                    for (int curColIdx = colIdx; curColIdx < columnCount; curColIdx++) {
                        EdgeFlags edgeFlags = new EdgeFlags();
                        setVerticalFlags(edgeFlags, curColIdx, colIdx, columnCount - 1);
                        edgeFlags.top = true;
                        edgeFlags.bottom = true;
                        CellStyle2 ns = createCell(activeSheet.cellIndexes[i][curColIdx]);
                        int[] array = styleIds[i];
                        array[curColIdx] = StringUtil.applyBorder(ns, (CellStyle2) ret[0], edgeFlags, (int) ret[1], array[curColIdx]);
                        PivotTable2 s2 = activeSheet;
                        s2.cellIndexes[i][curColIdx] = s2.itemLayout.register(ns);
                    }
                }
            }
        }

        CellStyle2 style4 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(style4, true).setColor(Color2.white());
        style4.setAlignment(7);
        style4.setFillPattern(1);
        style4.setFillColor(Color2.fromRgb(102, 102, 153));

        CellStyle2 style5 = new CellStyle2(workbook);
        style5.getFont().setBold(true);
        style5.setAlignment(7);

        CellStyle2 style6 = new CellStyle2(workbook);
        style6.getFont().setBold(true);
        style6.setAlignment(7);

        CellStyle2 grayFontStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(grayFontStyle, true).setColor(Color2.fromRgb(128, 128, 128));
        grayFontStyle.setAlignment(7);

        CellStyle2 style7 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(style7, true).setColor(Color2.fromRgb(128, 128, 128));

        CellStyle2 style8 = new CellStyle2(workbook);
        style8.getFont().setColor(Color2.fromRgb(128, 128, 128));
        style8.setAlignment(7);

        CellStyle2 grandTotalStyle = new CellStyle2(workbook);
        grandTotalStyle.getFont().setColor(Color2.fromRgb(128, 128, 128));

        styleSubtotalRows(
                style4,
                null,
                null,
                style5,
                null,
                style6,
                grayFontStyle,
                null,
                style7,
                style8,
                grandTotalStyle
        );

        CellStyle2 style9 = new CellStyle2(workbook);
        style9.setBorder(5, "dashed", 2, FileInfoJsonAdapter.applyFlag(style9, true).argb, 0.0);
        style9.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        applyInnerBorders2(style9);
    }
    public boolean rowSubtotals;
    public boolean stylesApplied = false;
    public int[][] totalStyleIds = null;

    public SubtotalStyler(SheetPaginator renderer) {
        this.renderer = renderer;
        this.loadSettings();
    }

    // Applies the cursor's style to every selected cell (mode 1) or gives each
    // selected cell a fresh default style (mode 0).
    public final void pasteFormat(VisibleShapeCursor cursor) {
        CellStyle2 style = cursor.nextVisibleShape();
        // Only the low byte of version selects the mode, so 0x101 means mode 1. Modes other than 0
        // and 1 leave every cell unchanged.
        int n = cursor.version & 0xFF;
        ArrayList arrayList = this.selectCells(new CellSpan(cursor.scratch));
        int i = 0;
        while (i < arrayList.size()) {
            int n2 = ((int[])arrayList.get(i))[0];
            int n3 = ((int[])arrayList.get(i))[1];
            // Negative coordinates from the selection are skipped.
            if (n2 >= 0 && n3 >= 0) {
                Cell7 cell = this.grid.getCell(n2, n3, false);
                if (n == 0) {
                    cell.resetStyle(new CellStyle2(this.workbook));
                } else if (n == 1) {
                    int n4;
                    // The cell's style is edited through a copy and written back once, after all
                    // attributes.
                    CellStyle2 cellStyle2 = cell.copyStyle();
                    if (style != null) {
                        // Flag 11 gates the whole group of font attributes below, and each
                        // attribute still needs its own flag.
                        if (style.isSet(11)) {
                            if (style.isSet(13)) {
                                cellStyle2.getFont().setFamily(style.getFont().getFontName(), style.getFont().getFamilyType(), true);
                            }
                            if (style.isSet(12)) {
                                cellStyle2.getFont().setSize(style.getFont().getSize());
                            }
                            if (style.isSet(16)) {
                                cellStyle2.getFont().copyColor(style.getFont());
                                cellStyle2.markSet(16);
                            }
                            if (style.isSet(17)) {
                                cellStyle2.getFont().setBold(style.getFont().isBold());
                            }
                            if (style.isSet(18)) {
                                cellStyle2.getFont().setItalic(style.getFont().isItalic());
                            }
                            if (style.isSet(19)) {
                                cellStyle2.getFont().setUnderline(style.getFont().getUnderline());
                            }
                            if (style.isSet(23)) {
                                cellStyle2.getFont().setEscapement(style.getFont().escapement);
                            }
                            if (style.isSet(20)) {
                                cellStyle2.getFont().setStrikeout(style.getFont().isStrikeout());
                            }
                        }
                        if (style.isSet(1)) {
                            // An edge is passed on only when its flag is set and the source line
                            // style is non-zero. A source with no line on an edge leaves the
                            // cell's edge as it was.
                            if (style.isSet(2) && style.getBorders().getSide(1).sign != 0) {
                                android.support.v4.media.a_2.j(style, 1, cellStyle2.getBorders().getSide(1), cellStyle2, 2);
                            }
                            if (style.isSet(3) && style.getBorders().getSide(2).sign != 0) {
                                android.support.v4.media.a_2.j(style, 2, cellStyle2.getBorders().getSide(2), cellStyle2, 3);
                            }
                            if (style.isSet(4) && style.getBorders().getSide(4).sign != 0) {
                                android.support.v4.media.a_2.j(style, 4, cellStyle2.getBorders().getSide(4), cellStyle2, 4);
                            }
                            if (style.isSet(5) && style.getBorders().getSide(8).sign != 0) {
                                android.support.v4.media.a_2.j(style, 8, cellStyle2.getBorders().getSide(8), cellStyle2, 5);
                            }
                            if (style.isSet(10) && style.getBorders().getSide(32).sign != 0) {
                                android.support.v4.media.a_2.j(style, 32, cellStyle2.getBorders().getSide(32), cellStyle2, 10);
                            }
                            if (style.isSet(9) && style.getBorders().getSide(16).sign != 0) {
                                android.support.v4.media.a_2.j(style, 16, cellStyle2.getBorders().getSide(16), cellStyle2, 9);
                            }
                        }
                        if (style.isSet(32)) {
                            // Any fill flag on the source first turns off an existing gradient, so
                            // the cell keeps the plain fill set below.
                            if (cellStyle2.isGradient()) {
                                cellStyle2.setGradient(false);
                            }
                            // Pattern 0 is never copied, so a flagged source without a pattern
                            // leaves the cell's own pattern in place.
                            if (style.isSet(33) && (n4 = style.fillPattern) != 0) {
                                cellStyle2.setFillPattern(n4);
                            }
                            if (style.isSet(34)) {
                                cellStyle2.foreground.copyFrom(style.foreground);
                                cellStyle2.markSet(34);
                                // A foreground on a cell with no pattern gets solid pattern 1,
                                // unless a background flag follows, which sets the pattern itself
                                // below.
                                if (cellStyle2.fillPattern == 0 && !style.isSet(35)) {
                                    cellStyle2.setFillPattern(1);
                                }
                            }
                            // A background on a pattern other than 0 or 1 stays a background. On
                            // no pattern or a solid one it becomes the solid foreground instead.
                            // So when the source sets both colours on such a cell, the source
                            // background replaces the foreground copied just above.
                            if (style.isSet(35)) {
                                n4 = cellStyle2.fillPattern;
                                if (n4 != 0 && n4 != 1) {
                                    cellStyle2.background.copyFrom(style.background);
                                    cellStyle2.markSet(35);
                                } else {
                                    cellStyle2.setGradient(false);
                                    cellStyle2.setFillPattern(1);
                                    cellStyle2.foreground.copyFrom(style.background);
                                    cellStyle2.markSet(34);
                                }
                            }
                        }
                        // This runs after the fill block, so a gradient source overrides the
                        // pattern and colours set above, and both colour flags end up marked.
                        if (style.isGradient()) {
                            cellStyle2.setGradient(true);
                            cellStyle2.setGradientType(style.getGradientType());
                            cellStyle2.setGradientStops(style.getGradientStops());
                            cellStyle2.setForegroundColor(style.getForegroundColor());
                            cellStyle2.markSet(34);
                            cellStyle2.setBackgroundColor(style.getBackgroundColor());
                            cellStyle2.markSet(35);
                        }
                        if (style.isSet(25)) {
                            n4 = style.getAlignment();
                            cellStyle2.setAlignment(n4);
                        }
                        if (style.isSet(26)) {
                            n4 = style.getVerticalAlignment();
                            cellStyle2.setVerticalAlignment(n4);
                        }
                        if (style.isSet(28)) {
                            n4 = style.rotation;
                            cellStyle2.setRotation(n4);
                        }
                        if (style.isSet(27)) {
                            n4 = style.getIndent();
                            cellStyle2.setIndent(n4);
                        }
                        // This is applied after an absolute indent, so with both flags the delta
                        // is added to the new value. The result is clamped at zero: indent 1 with
                        // delta -3 gives 0, and indent 2 with delta 1 gives 3.
                        if (style.isSet(48)) {
                            n4 = cellStyle2.getIndent() + style.getRelativeIndent();
                            if (n4 < 0) {
                                n4 = 0;
                            }
                            cellStyle2.setIndent(n4);
                        }
                        if (style.isSet(24)) {
                            cellStyle2.numberFormat = style.numberFormat;
                            cellStyle2.formatIndex = style.getFormatIndex();
                        }
                        if (style.isSet(29)) {
                            cellStyle2.setWrapText(style.isWrapText());
                        }
                        if (style.isSet(30)) {
                            cellStyle2.setShrinkToFit(style.isShrinkToFit());
                        }
                    }
                    // This flag reshapes alignment whether or not the cursor had a style. It runs
                    // after the pasted attributes, so it overrides them. Rows above itemRowBase
                    // get horizontal align 1, and those below firstRow in data columns also get
                    // vertical align 1 and wrapping. Rows from itemRowBase on get both alignments
                    // and wrapping only in the label columns left of dataCols.
                    if (this.sheet.pivotInfo.hasFlag(16)) {
                        n4 = n2;
                        if (n4 < this.sheet.itemRowBase) {
                            cellStyle2.setAlignment(1);
                            n4 = n2;
                            if (n4 > this.sheet.firstRow && n3 >= this.sheet.dataCols) {
                                cellStyle2.setVerticalAlignment(1);
                                cellStyle2.setWrapText(true);
                            }
                        } else if (n3 < this.sheet.dataCols) {
                            cellStyle2.setAlignment(1);
                            cellStyle2.setVerticalAlignment(1);
                            cellStyle2.setWrapText(true);
                        }
                    }
                    cell.setStyle(cellStyle2);
                }
            }
            ++i;
        }
    }

    public static boolean allRowsVisible(FieldList pivotField) {
        // An empty field counts as all visible, and the first hidden item ends the scan.
        for (int i = 0; i < pivotField.count(); ++i) {
            if (!pivotField.get(i).isHidden()) continue;
            return false;
        }
        return true;
    }

    /**
     * Maps 1 to 12 to single bit flags, though not in bit order. 4 gives 256, while 5 to 8 give 16
     * to 128, so 5 gives 16. Any other value, 0 included, gives 1.
     */
    public static int toBorderFlag(int n) {
        int n2;
        switch (n) {
            case 1: {
                n2 = 2;
                break;
            }
            case 2: {
                n2 = 4;
                break;
            }
            case 3: {
                n2 = 8;
                break;
            }
            case 4: {
                n2 = 256;
                break;
            }
            case 5: {
                n2 = 16;
                break;
            }
            case 6: {
                n2 = 32;
                break;
            }
            case 7: {
                n2 = 64;
                break;
            }
            case 8: {
                n2 = 128;
                break;
            }
            case 9: {
                n2 = 512;
                break;
            }
            case 10: {
                n2 = 1024;
                break;
            }
            case 11: {
                n2 = 2048;
                break;
            }
            case 12: {
                n2 = 4096;
                break;
            }
            default: {
                n2 = 1;
            }
        }
        return n2;
    }

    public static int[] toColorIndices(String[] stringArray) {
        // An empty array gives null rather than an empty array. A null array throws on its length.
        if (stringArray.length == 0) {
            return null;
        }
        int n = stringArray.length;
        int[] nArray = new int[n];
        int n2 = 0;
        while (n2 < n) {
            nArray[n2] = IntParser.parse(stringArray[n2]);
            ++n2;
        }
        return nArray;
    }

    /**
     * Sets the top and bottom flags for row n of a block running from n2 to n3. Left and right are
     * left alone so the vertical call can follow. Over rows 0 to 2, row 0 gets top and
     * innerBottom, row 1 innerTop and innerBottom, and row 2 innerTop and bottom. A one-row block
     * gets top and bottom.
     */
    public static void setHorizontalFlags(EdgeFlags edgeFlags, int n, int n2, int n3) {
        edgeFlags.top = false;
        edgeFlags.bottom = false;
        edgeFlags.innerTop = false;
        edgeFlags.innerBottom = false;
        if (n == n2) {
            edgeFlags.top = true;
            if (n == n3) {
                edgeFlags.bottom = true;
            } else {
                edgeFlags.innerBottom = true;
            }
        } else {
            if (n == n3) {
                edgeFlags.bottom = true;
            } else {
                edgeFlags.innerBottom = true;
            }
            edgeFlags.innerTop = true;
        }
    }

    /**
     * Same rule across columns n2 to n3 for the left and right flags, leaving top and bottom
     * untouched.
     */
    public static void setVerticalFlags(EdgeFlags edgeFlags, int n, int n2, int n3) {
        edgeFlags.left = false;
        edgeFlags.right = false;
        edgeFlags.innerLeft = false;
        edgeFlags.innerRight = false;
        if (n == n2) {
            edgeFlags.left = true;
            if (n == n3) {
                edgeFlags.right = true;
            } else {
                edgeFlags.innerRight = true;
            }
        } else {
            if (n == n3) {
                edgeFlags.right = true;
            } else {
                edgeFlags.innerRight = true;
            }
            edgeFlags.innerLeft = true;
        }
    }

    // Builds the default styles and applies them to the regions of the table.
    public final void buildDefaultStyles() {
        CellStyle2 cellStyle2 = DocUtils.thinBorderStyleFourB(this.workbook);
        this.applyLeftBorder(cellStyle2);
        this.applyRightBorder(cellStyle2);
        // Each region gets its own style instance, even where the settings match.
        CellStyle2 cellStyle22 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle22, true, 11).setColor(Color2.white());
        cellStyle22.setFillPattern(1);
        cellStyle22.setFillColor(Color2.black());
        this.applyColumnBorders(cellStyle22);
        CellStyle2 cellStyle23 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle23, true, 11).setColor(Color2.white());
        cellStyle23.setFillPattern(1);
        cellStyle23.setFillColor(Color2.black());
        cellStyle23.setAlignment(8);
        this.applyBottomBorder(cellStyle23);
        CellStyle2 cellStyle24 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle24, true, 11).setColor(Color2.white());
        cellStyle24.setFillPattern(1);
        cellStyle24.setFillColor(Color2.fromRgb(128, 128, 128));
        CellStyle2 cellStyle25 = new CellStyle2(this.workbook);
        cellStyle25.getFont().setItalic(true);
        cellStyle25.setFillPattern(1);
        cellStyle25.setFillColor(Color2.fromRgb(192, 192, 192));
        cellStyle25.setBorder(3, "thick", 2, Color2.black().argb, 0.0);
        CellStyle2 cellStyle26 = new CellStyle2(this.workbook);
        cellStyle26.getFont().setItalic(true);
        cellStyle26.setFillPattern(1);
        cellStyle26.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 cellStyle27 = new CellStyle2(this.workbook);
        cellStyle27.getFont().setColor(Color2.white());
        cellStyle27.setFillPattern(1);
        cellStyle27.setFillColor(Color2.black());
        cellStyle27.setBorder(3, "thick", 2, Color2.fromRgb(150, 150, 150).argb, 0.0);
        CellStyle2 cellStyle28 = new CellStyle2(this.workbook);
        cellStyle28.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        cellStyle28.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        cellStyle28.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 cellStyle29 = new CellStyle2(this.workbook);
        cellStyle29.getFont().setBold(true);
        this.styleSubtotalRows(cellStyle24, cellStyle24, null, cellStyle25, cellStyle26, null, cellStyle27, cellStyle28, null, cellStyle29, null);
        CellStyle2 cellStyle210 = new CellStyle2(this.workbook);
        DrawingUtils.configureFlags(cellStyle210, true, 11).setColor(Color2.white());
        cellStyle210.setFillPattern(1);
        cellStyle210.setFillColor(Color2.black());
        this.applyInnerBorders2(cellStyle210);
    }

    // Returns a new style for id 0, a copy of a stored style for a valid id, else null.
    public final CellStyle2 createCell(int n) {
        CellStyle2 cellStyle2 = null;
        if (n == 0) {
            cellStyle2 = new CellStyle2(this.workbook);
        } else if (n > 0 && n < this.sheet.itemLayout.styleCount()) {
            cellStyle2 = new CellStyle2(this.workbook);
            cellStyle2.copyFrom(this.sheet.itemLayout.getStyle(n), null);
        }
        return cellStyle2;
    }

    public final boolean isSameBorder(int n, int n2, int n3, int n4) {
        int[] nArray;
        int[] nArray2;
        // Once n4 reaches the number of item ranges, the test changes: every cell from row n2 to
        // row n in column n4 must be blank. An empty span, where n2 > n, counts as the same.
        if (n4 >= this.sheet.colItemRanges.size()) {
            // Past the item ranges: the cells in between must all be blank.
            int n5 = n2;
            while (n5 <= n) {
                if (StringUtil.isBlank(this.grid.getCell(n5, n4, true).getValue())) {
                    ++n5;
                    continue;
                }
                return false;
            }
            return true;
        }
        // The item ranges are indexed from the first data column, so n3 and n4 must both be at
        // least dataCols here. The slot compared is 4 plus the row span less one. A span n - n2 of
        // 0 or 1 reads slot 4, and a span of 2 reads slot 5.
        nArray = (int[])this.sheet.colItemRanges.get(n3 - this.sheet.dataCols);
        nArray2 = (int[])this.sheet.colItemRanges.get(n4 - this.sheet.dataCols);
        int n6 = n - n2;
        int n7 = n6 + 4;
        if (n6 > 0) {
            --n7;
        }
        return nArray[n7] == nArray2[n7];
    }

    // Maps an index through the row (1) or column (2) sort keys; -1 when it is not found.
    public final int mapIndex(int n, int n2, int n3) {
        int[] nArray;
        block2: {
            block1: {
                nArray = null;
                if (n2 != 1 || this.renderer.rowSortKeys == null) break block1;
                nArray = this.renderer.rowSortKeys[n3];
                break block2;
            }
            if (n2 != 2 || this.renderer.colSortKeys == null) break block2;
            nArray = this.renderer.colSortKeys[n3];
        }
        if (nArray == null) {
            return n;
        }
        if (n < nArray.length) {
            int n5 = 0;
            while (n5 < nArray.length) {
                if (nArray[n5] == n) {
                    return n5;
                }
                ++n5;
            }
        }
        return -1;
    }

    /**
     * Takes references from the renderer at call time. If the renderer later replaces one of these
     * objects, this styler keeps the old one until this runs again. columnCount, styleIds and
     * totalStyleIds are not set here, yet the apply methods index styleIds and columnCount, so
     * those must be set before they run.
     */
    public final void loadSettings() {
        this.sheet = this.renderer.viewport;
        this.headerBorder = this.renderer.rowGroupTree;
        this.colDefs = this.renderer.colGroupTree;
        this.grid = this.renderer.grid;
        this.cellMap = this.renderer.sheet;
        this.workbook = this.renderer.context;
        this.columnOffset = this.renderer.headerIndex;
        this.layoutMode = this.renderer.headerMode;
        this.dirty = this.renderer.emptyLayout;
        this.regions = this.renderer.rowKeys;
        this.cellStyles = this.renderer.colKeys;
        this.rowLevels = this.renderer.rowCount;
        this.columnLevels = this.renderer.colCount;
        this.diagLines = this.renderer.itemCount;
        this.offset = this.renderer.pointCount;
        this.mergeList = this.renderer.rowHeaders;
        this.mergeRanges = this.renderer.colHeaders;
        // The subtotal-row passes (styleSubtotalRows, styleColumnTotals, collectSubtitles) read the
        // same settings under their own names.
        this.activeSheet = this.sheet;
        this.rowLevelCount = this.rowLevels;
        this.dataRowCount = this.diagLines;
    }

    /**
     * Scans the headers after n for the first whose offset is at most n2 and returns the index
     * just before it. If none is found, it returns the last index. With offsets 0, 3, 1 and n = 0,
     * n2 = 1, the answer is 1. An empty list gives -1.
     */
    public final int findEdgeIndex(int n, int n2, int n3) {
        ArrayList arrayList = n3 == 1 ? this.regions : this.cellStyles;
        int n5 = n + 1;
        while (n5 < arrayList.size()) {
            if (((NodeHeader)arrayList.get(n5)).offset <= n2) {
                return n5 - 1;
            }
            ++n5;
        }
        return arrayList.size() - 1;
    }

    /**
     * Levels count from 0 here, so from 3 on odd levels take the second style and even ones the
     * third: 3 gives the second, 4 the third. A negative odd level has remainder -1 and falls to
     * the third style. The flag is returned boxed beside the style.
     */
    public static Object[] pickAltCell(int n, CellStyle2[] cellStyle2Array) {
        int n2;
        Object object;
        if (n == 0) {
            object = cellStyle2Array[0];
            n2 = 25;
        } else if (n == 1) {
            object = cellStyle2Array[1];
            n2 = 26;
        } else if (n == 2) {
            object = cellStyle2Array[2];
            n2 = 27;
        } else if (n % 2 == 1) {
            object = cellStyle2Array[1];
            n2 = 26;
        } else {
            object = cellStyle2Array[2];
            n2 = 27;
        }
        return new Object[]{object, n2};
    }

    /**
     * Levels count from 1 here: 4 takes the second style and 5 the third. Levels of 0 or below
     * give a null style with flag 0.
     */
    public static Object[] pickFontCell(int n, CellStyle2[] cellStyle2Array) {
        int n2 = 24;
        Object object = null;
        if (n == 1) {
            object = cellStyle2Array[0];
            n2 = 22;
        } else if (n == 2) {
            object = cellStyle2Array[1];
            n2 = 23;
        } else if (n == 3) {
            object = cellStyle2Array[2];
            n2 = 24;
        } else if (n <= 0) {
            n2 = 0;
        } else if (n % 2 == 0) {
            object = cellStyle2Array[1];
            n2 = 23;
        } else {
            object = cellStyle2Array[2];
            n2 = 24;
        }
        return new Object[]{object, n2};
    }

    /**
     * Same level rule as pickFontCell, with flags 19 to 21.
     */
    public static Object[] pickFillCell(int n, CellStyle2[] cellStyle2Array) {
        int n2 = 21;
        Object object = null;
        if (n == 1) {
            object = cellStyle2Array[0];
            n2 = 19;
        } else if (n == 2) {
            object = cellStyle2Array[1];
            n2 = 20;
        } else if (n == 3) {
            object = cellStyle2Array[2];
            n2 = 21;
        } else if (n <= 0) {
            n2 = 0;
        } else if (n % 2 == 0) {
            object = cellStyle2Array[1];
            n2 = 20;
        } else {
            object = cellStyle2Array[2];
            n2 = 21;
        }
        return new Object[]{object, n2};
    }

    // Picks the style and its flag for a level: the first three levels have their
    // own, deeper levels alternate between the second and third.
    public static Object[] pickBorderCell(int n, CellStyle2[] cellStyle2Array) {
        int n2 = 17;
        Object object = null;
        if (n == 1) {
            object = cellStyle2Array[0];
            n2 = 15;
        } else if (n == 2) {
            object = cellStyle2Array[1];
            n2 = 16;
        } else if (n == 3) {
            object = cellStyle2Array[2];
            n2 = 17;
        } else if (n <= 0) {
            // Levels of 0 or below give a null style and flag 0.
            n2 = 0;
        } else if (n % 2 == 0) {
            object = cellStyle2Array[1];
            n2 = 16;
        } else {
            object = cellStyle2Array[2];
            n2 = 17;
        }
        return new Object[]{object, n2};
    }

    public final void applyRowBorders(CellStyle2 cellStyle2) {
        if (this.columnLevels > 0) {
            // Covers the header rows above itemRowBase and the data columns from dataCols to the
            // last. Indexes are relative to firstRow and firstCol. Every row gets top and bottom
            // edges, but left and right only at the ends of the column run.
            int n = this.sheet.dataCols - this.sheet.firstCol;
            int n2 = this.sheet.itemRowBase - 1 - this.sheet.firstRow;
            int n3 = 0;
            while (n3 <= n2) {
                int n4 = n;
                while (n4 < this.columnCount) {
                    EdgeFlags edgeFlags = new EdgeFlags();
                    setVerticalFlags(edgeFlags, n4, n, this.columnCount - 1);
                    edgeFlags.top = true;
                    edgeFlags.bottom = true;
                    // createCell reads the cell's old style id before it is replaced just below by
                    // the id of the merged copy.
                    CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[n3][n4]);
                    this.styleIds[n3][n4] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 22, this.styleIds[n2][n4]);
                    this.sheet.cellIndexes[n3][n4] = this.sheet.itemLayout.addStyle(cellStyle22);
                    ++n4;
                }
                ++n3;
            }
        }
    }

    public final void applyColumnBorders(CellStyle2 cellStyle2) {
        if (this.rowLevels > 0) {
            // Same pass over the label columns left of dataCols. With no header rows n2 is
            // negative and nothing runs.
            int n = this.sheet.dataCols - 1 - this.sheet.firstCol;
            int n2 = this.sheet.itemRowBase - 1 - this.sheet.firstRow;
            if (n2 >= 0) {
                int n3 = 0;
                while (n3 <= n2) {
                    int n4 = 0;
                    while (n4 <= n) {
                        EdgeFlags edgeFlags = new EdgeFlags();
                        setVerticalFlags(edgeFlags, n4, 0, n);
                        edgeFlags.top = true;
                        edgeFlags.bottom = true;
                        CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[n3][n4]);
                        this.styleIds[n3][n4] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 22, this.styleIds[n2][n4]);
                        this.sheet.cellIndexes[n3][n4] = this.sheet.itemLayout.addStyle(cellStyle22);
                        ++n4;
                    }
                    ++n3;
                }
            }
        }
    }

    public final void applyInnerBorders(CellStyle2 cellStyle2) {
        if (this.filterBottom && this.columnSubtotals && this.columnLevels > 0) {
            // Covers all header rows except the last, with both flag sets, so the block gets its
            // outer edges and the inner flags between them. With itemRowBase - firstRow = 4, rows
            // 0 to 2 are covered. Unlike the row and column passes, each cell's own prior id is
            // passed.
            int n = this.sheet.itemRowBase - 2 - this.sheet.firstRow;
            int n2 = this.sheet.dataCols - 1 - this.sheet.firstCol;
            int n3 = 0;
            while (n3 <= n) {
                int n4 = 0;
                while (n4 <= n2) {
                    EdgeFlags edgeFlags = new EdgeFlags();
                    setHorizontalFlags(edgeFlags, n3, 0, n);
                    setVerticalFlags(edgeFlags, n4, 0, n2);
                    CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[n3][n4]);
                    this.styleIds[n3][n4] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 11, this.styleIds[n3][n4]);
                    this.sheet.cellIndexes[n3][n4] = this.sheet.itemLayout.addStyle(cellStyle22);
                    ++n4;
                }
                ++n3;
            }
        }
    }

    public final void applyTopBorder(CellStyle2 cellStyle2) {
        if (this.columnLevels > 0) {
            // Only the first row, across the data columns.
            int n = this.sheet.dataCols - this.sheet.firstCol;
            int n2 = n;
            while (n2 < this.columnCount) {
                EdgeFlags edgeFlags = new EdgeFlags();
                setVerticalFlags(edgeFlags, n2, n, this.columnCount - 1);
                edgeFlags.top = true;
                edgeFlags.bottom = true;
                CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[0][n2]);
                this.styleIds[0][n2] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 22, this.styleIds[0][n2]);
                this.sheet.cellIndexes[0][n2] = this.sheet.itemLayout.addStyle(cellStyle22);
                ++n2;
            }
        }
    }

    public final void applyBottomBorder(CellStyle2 cellStyle2) {
        // Styles one cell, the last column of the first row, with all four edges. columnCount must
        // be at least 1.
        EdgeFlags edgeFlags = new EdgeFlags();
        edgeFlags.top = true;
        edgeFlags.bottom = true;
        edgeFlags.left = true;
        edgeFlags.right = true;
        CellStyle2 cellStyle22 = this.createCell(this.sheet.cellIndexes[0][this.columnCount - 1]);
        this.styleIds[0][this.columnCount - 1] = StringUtil.mergeStyle(cellStyle22, cellStyle2, edgeFlags, 50, this.styleIds[0][this.columnCount - 1]);
        this.sheet.cellIndexes[0][this.columnCount - 1] = this.sheet.itemLayout.addStyle(cellStyle22);
    }

    /**
     * 行総計・列総計の枠線追加処理
     *
     * @param boundarys　件数分の分割情報
     * @param styleList　スタイルを適用するセルのインデックス
     * @param boundary　総計情報（行・列共通）
     * @param rowFlag　行・列区別
     */
    public final void addBorderSegments(ArrayList boundarys, ArrayList styleList, PivotAreaRule boundary, boolean rowFlag) {

        // 行総計の枠線追加処理
        if (rowFlag && this.sheet.isCompact()) {
            // 行総計の枠線追加処理(コンパクト形式)

            boolean Ret = false;

            // 使用する行区分を集める
            ArrayList addBorderIndex = new ArrayList();
            // Only layout mode 1 uses per-group row offsets. Ret then stays true even if no group
            // has entries, and in that case no cell is added instead of the single-total position.
            if (layoutMode == 1) {
                ArrayList groupBoundarys = new ArrayList();
                ArrayList innerGroupBoundarys = new ArrayList();
                partitionByKind(boundarys, groupBoundarys, new ArrayList(), innerGroupBoundarys);

                for (int i = 0; i < groupBoundarys.size(); i++) {
                    BitFlags3 groupIndex = (BitFlags3) groupBoundarys.get(i);
                    for (int j = 0; j < groupIndex.entries.size(); j++) {
                        ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
                    }
                }
                Ret = true;
            }

            // 行総計の追加
            if (!boundary.isStyleFlag()) {
                // This covers columns firstCol through dataCols-1 inclusive. For example, firstCol
                // 1 and dataCols 5 give columns 1 to 4. If dataCols does not exceed firstCol,
                // nothing is added.
                for (int z = 0; z <= this.sheet.dataCols - 1 - this.sheet.firstCol; z++) {
                    if (Ret) {
                        // 必要な分だけ総計欄を追加
                        for (int t = 0; t < addBorderIndex.size(); t++) {
                            int col = this.sheet.firstCol + z;
                            // The row is dataFirstRow minus diagLines plus one plus the group
                            // offset. For example, dataFirstRow 12, diagLines 3 and offset 2 give
                            // row 12.
                            int row = this.sheet.dataFirstRow - diagLines + 1 + (Integer) addBorderIndex.get(t);

                            // 書式を追加
                            int ubPos[] = new int[]{row, col};
                            ListUtil.append(ubPos, styleList);
                        }
                    } else {
                        // 総計1つ
                        // 書式を追加
                        int ubPos[] = new int[]{this.sheet.dataFirstRow, this.sheet.firstCol + z};
                        ListUtil.append(ubPos, styleList);
                    }
                }
            } else {
                // 列ごとに書式を付与
                // 左
                int startCol = boundary.borderRight & 0xFF;

                // 255 の場合は最終列だけに書式を付与
                if (startCol == 255) {

                    // This path runs only for the 255 marker. Every position goes in column
                    // dataCols-1, whatever diagonal holds.
                    if (Ret) {
                        // 必要な分だけ総計欄を追加
                        for (int t = 0; t < addBorderIndex.size(); t++) {
                            int col = this.sheet.dataCols - 1;
                            int row = this.sheet.dataFirstRow - diagLines + 1 + (Integer) addBorderIndex.get(t);
                            // 書式を追加
                            int ubPos[] = new int[]{row, col};
                            ListUtil.append(ubPos, styleList);
                        }
                    } else {
                        // 総計1つ
                        // 書式を追加
                        int ubPos[] = new int[]{this.sheet.dataFirstRow, this.sheet.dataCols - 1};
                        ListUtil.append(ubPos, styleList);
                    }

                } else {
                    // Masking with 0xFF reads borderRight and diagonal as unsigned offsets from
                    // firstCol, with both ends included. For example, firstCol 2, start 1 and end
                    // 3 cover columns 3 to 5.
                    for (int z = this.sheet.firstCol + startCol; z <= (this.sheet.firstCol + (boundary.diagonal & 0xFF)); z++) {
                        // Columns at or past firstCol+dataCols are skipped, so an end offset
                        // beyond that adds no positions.
                        if (z < this.sheet.dataCols + this.sheet.firstCol) {
                            if (Ret) {
                                // 必要な分だけ総計欄を追加
                                for (int t = 0; t < addBorderIndex.size(); t++) {
                                    int col = z;
                                    int row = this.sheet.dataFirstRow - diagLines + 1 + (Integer) addBorderIndex.get(t);

                                    // 書式を追加
                                    int ubPos[] = new int[]{row, col};
                                    ListUtil.append(ubPos, styleList);
                                }
                            } else {
                                // 総計1つ
                                // 書式を追加
                                int ubPos[] = new int[]{this.sheet.dataFirstRow, z};
                                ListUtil.append(ubPos, styleList);
                            }

                        }
                    }
                }
            }
        } // 列総計の枠線追加処理
        else if (!rowFlag && this.sheet.isMerged()) {
            // 列総計の枠線追加処理(Merged版)

            boolean Ret = false;

            ArrayList addBorderIndex = new ArrayList();
            // Mode 2 is the column counterpart. Offsets come from the second partition list and
            // shift the column instead of the row.
            if (layoutMode == 2) {
                ArrayList groupBoundarys = new ArrayList();

                ArrayList cloumboundary = new ArrayList();

                ArrayList innerGroupBoundarys = new ArrayList();
                partitionByKind(boundarys, groupBoundarys, cloumboundary, innerGroupBoundarys);

                for (int i = 0; i < cloumboundary.size(); i++) {
                    BitFlags3 groupIndex = (BitFlags3) cloumboundary.get(i);
                    for (int j = 0; j < groupIndex.entries.size(); j++) {
                        ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
                    }
                }
                Ret = true;
            }

            // 列総計の追加
            int startRow = this.sheet.firstRow;
            // With any row levels the first row is skipped, so column totals start one row below
            // firstRow.
            if (rowLevels != 0) {
                startRow = this.sheet.firstRow + 1;
            }
            if (!boundary.isStyleFlag()) {
                // This covers rows startRow through itemRowBase-1 inclusive. For example, firstRow
                // 3 with nonzero rowLevels and itemRowBase 8 give rows 4 to 7.
                for (int z = startRow; z <= this.sheet.itemRowBase - 1; z++) {

                    if (Ret) {
                        // 必要な分だけ総計欄を追加
                        for (int t = 0; t < addBorderIndex.size(); t++) {
                            int row = z;
                            // This mirrors the row case on columns: dataFirstCol minus diagLines
                            // plus one plus the offset.
                            int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) addBorderIndex.get(t);

                            // 書式を付与
                            int ubPos[] = new int[]{row, col};
                            ListUtil.append(ubPos, styleList);
                        }
                    } else {
                        // 書式を付与
                        int ubPos[] = new int[]{z, this.sheet.dataFirstCol};
                        ListUtil.append(ubPos, styleList);
                    }

                }
            } else {

                // 行ごとに書式を付与
                // 上
                int startRow2 = (boundary.borderBottom & 0xFF) + startRow;
                // 下
                int endRow2 = ((boundary.borderLeft & 0xFF) + startRow);

                // 255 の場合は最終行だけに書式を付与
                if ((boundary.borderBottom & 0xFF) == 255) {
                    // startRow2 and endRow2 are not used on this path. The 255 marker in
                    // borderBottom sends every position to row itemRowBase-1.
                    if (Ret) {
                        // 必要な分だけ総計欄を追加
                        for (int t = 0; t < addBorderIndex.size(); t++) {

                            int row = this.sheet.itemRowBase - 1;
                            int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) addBorderIndex.get(t);

                            // 書式を付与
                            int ubPos[] = new int[]{row, col};
                            ListUtil.append(ubPos, styleList);
                        }

                    } else {
                        // 書式を付与
                        int ubPos[] = new int[]{this.sheet.itemRowBase - 1, this.sheet.dataFirstCol};
                        ListUtil.append(ubPos, styleList);
                    }
                } else {


                    // borderBottom and borderLeft are offsets from startRow, with both ends
                    // included. For example, startRow 4 with offsets 0 and 2 gives rows 4 to 6.
                    for (int z = startRow2; z <= endRow2; z++) {
                        if (Ret) {
                            // 必要な分だけ総計欄を追加
                            for (int t = 0; t < addBorderIndex.size(); t++) {

                                int row = z;
                                int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) addBorderIndex.get(t);

                                // 書式を付与
                                int ubPos[] = new int[]{row, col};
                                ListUtil.append(ubPos, styleList);
                            }
                        } else {
                            // 書式を付与
                            int ubPos[] = new int[]{z, this.sheet.dataFirstCol};
                            ListUtil.append(ubPos, styleList);
                        }
                    }
                }
            }
        }
    }

    /**
     * 行・列総計の枠線追加処理
     *
     * @param boundarys　件数分の分割情報
     * @param styleList　スタイルを適用するセルのインデックス
     * @param boundary　総計情報（行・列共通）
     * @param rowFlag　行総計
     * @param columnFlag　列総計
     */
    public final void addCornerSegments(ArrayList boundarys, ArrayList styleList, PivotAreaRule boundary, boolean rowFlag, boolean columnFlag) {

        // When both flags are set, nothing is added unless the sheet is both compact and merged.
        if (rowFlag && columnFlag) {
            // 行・列総計の枠線追加処理

            if (this.sheet.isCompact() && this.sheet.isMerged()) {
                // コンパクト形式＋集約形式もある場合

                // 行＋列総計の欄だけ追加
                ArrayList groupBoundarys = new ArrayList();
                ArrayList cloumboundary = new ArrayList();
                ArrayList innerGroupBoundarys = new ArrayList();
                partitionByKind(boundarys, groupBoundarys, cloumboundary, innerGroupBoundarys);

                ArrayList addBorderIndex = new ArrayList();
                // Mode 1 varies the row by group offset in the fixed column dataFirstCol. Mode 2
                // varies the column in the fixed row dataFirstRow. Any other mode adds the single
                // cell at dataFirstRow, dataFirstCol.
                if (layoutMode == 1) {
                    // 列データをセット
                    for (int i = 0; i < groupBoundarys.size(); i++) {
                        BitFlags3 groupIndex = (BitFlags3) groupBoundarys.get(i);
                        for (int j = 0; j < groupIndex.entries.size(); j++) {
                            ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
                        }
                    }
                    // 追加
                    for (int t = 0; t < addBorderIndex.size(); t++) {
                        int col = this.sheet.dataFirstCol;
                        int row = this.sheet.dataFirstRow - diagLines + 1 + (Integer) addBorderIndex.get(t);
                        // 書式を付与
                        int ubPos[] = new int[]{row, col};
                        ListUtil.append(ubPos, styleList);
                    }
                } else if (layoutMode == 2) {
                    // 行データをセット
                    for (int i = 0; i < cloumboundary.size(); i++) {
                        BitFlags3 groupIndex = (BitFlags3) cloumboundary.get(i);
                        for (int j = 0; j < groupIndex.entries.size(); j++) {
                            ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
                        }
                    }
                    // 追加
                    for (int t = 0; t < addBorderIndex.size(); t++) {
                        int row = this.sheet.dataFirstRow;
                        int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) addBorderIndex.get(t);
                        // 書式を付与
                        int ubPos[] = new int[]{row, col};
                        ListUtil.append(ubPos, styleList);
                    }
                } else {
                    // 1個

                    int ubPos[] = new int[]{this.sheet.dataFirstRow, this.sheet.dataFirstCol};
                    ListUtil.append(ubPos, styleList);
                }


            }
        } else if (rowFlag) {
            // 行総計の枠線追加処理
            if (this.sheet.isCompact()) {
                // コンパクト形式の場合のみ

                // 行＋列総計の欄だけ追加
                ArrayList groupBoundarys = new ArrayList();
                ArrayList cloumboundary = new ArrayList();
                ArrayList innerGroupBoundarys = new ArrayList();

                // With no split information, the whole block from itemRowBase to dataFirstRow by
                // dataCols to dataFirstCol is styled and the method ends. If either start exceeds
                // its end, nothing is added.
                if (boundarys.size() == 0) {
                    for (int i = this.sheet.itemRowBase; i <= this.sheet.dataFirstRow; i++) {
                        for (int j = this.sheet.dataCols; j <= this.sheet.dataFirstCol; j++) {
                            int ubPos[] = new int[]{i, j};
                            ListUtil.append(ubPos, styleList);
                        }
                    }
                    return;
                } else {
                    partitionByKind(boundarys, groupBoundarys, cloumboundary, innerGroupBoundarys);
                }


                // Without second-kind entries this branch adds nothing.
                if (cloumboundary.size() != 0) {
                    // Column offsets come from the second-kind entries filtered by the total's
                    // locked flag. Rows come from group offsets in mode 1, or sit at dataFirstRow
                    // otherwise.
                    ArrayList addBorderIndex = filterRecordIndexes(cloumboundary, 2, boundary.locked);
                    if (layoutMode == 1) {
                        // In mode 1 with no first-kind groups, no cell is added.
                        if (groupBoundarys.size() > 0) {
                            ArrayList groupBoundary1 = new ArrayList();
                            // 列データをセット
                            for (int i = 0; i < groupBoundarys.size(); i++) {
                                BitFlags3 groupIndex = (BitFlags3) groupBoundarys.get(i);
                                for (int j = 0; j < groupIndex.entries.size(); j++) {
                                    ListUtil.append((Integer) groupIndex.entries.get(j), groupBoundary1);
                                }
                            }

                            // 追加
                            for (int t = 0; t < addBorderIndex.size(); t++) {

                                for (int z = 0; z < groupBoundary1.size(); z++) {
                                    // Every filtered column offset is paired with every group row
                                    // offset. For example, 2 columns and 3 groups give 6
                                    // positions.
                                    int col = this.sheet.dataCols + (Integer) addBorderIndex.get(t);
                                    int row = this.sheet.dataFirstRow - diagLines + 1 + (Integer) groupBoundary1.get(z);
                                    // 書式を付与
                                    int ubPos[] = new int[]{row, col};
                                    ListUtil.append(ubPos, styleList);
                                }
                            }
                        }

                    } else {
                        // 追加
                        for (int t = 0; t < addBorderIndex.size(); t++) {
                            int col = this.sheet.dataCols + (Integer) addBorderIndex.get(t);
                            int row = this.sheet.dataFirstRow;
                            // 書式を付与
                            int ubPos[] = new int[]{row, col};
                            ListUtil.append(ubPos, styleList);
                        }
                    }
                }
            }
        } else if (columnFlag && this.sheet.isMerged()) {
            // 列総計の枠線追加処理(Merged版)
            // 行＋列総計の欄だけ追加
            ArrayList groupBoundarys = new ArrayList();
            ArrayList cloumboundary = new ArrayList();
            ArrayList innerGroupBoundarys = new ArrayList();
            partitionByKind(boundarys, groupBoundarys, cloumboundary, innerGroupBoundarys);

            // This is the same fallback block as the row-only branch when there is no split
            // information.
            if (boundarys.size() == 0) {
                for (int i = this.sheet.itemRowBase; i <= this.sheet.dataFirstRow; i++) {
                    for (int j = this.sheet.dataCols; j <= this.sheet.dataFirstCol; j++) {
                        int ubPos[] = new int[]{i, j};
                        ListUtil.append(ubPos, styleList);
                    }
                }
                return;
            }

            // Column totals need first-kind entries. Without them nothing is added.
            if (groupBoundarys.size() == 0) {
                return;
            }
            // Filtered first-kind offsets shift the row from itemRowBase. Mode 2 pairs each one
            // with every second-kind column offset, and other modes keep the column at
            // dataFirstCol.
            ArrayList addBorderIndex = filterRecordIndexes(groupBoundarys, 1, boundary.locked);

            // In mode 2 with no second-kind entries, no cell is added.
            if (layoutMode == 2) {

                if (cloumboundary.size() > 0) {
                    ArrayList groupBoundary1 = new ArrayList();
                    // 行データをセット
                    for (int i = 0; i < cloumboundary.size(); i++) {
                        BitFlags3 groupIndex = (BitFlags3) cloumboundary.get(i);
                        for (int j = 0; j < groupIndex.entries.size(); j++) {
                            ListUtil.append((Integer) groupIndex.entries.get(j), groupBoundary1);
                        }
                    }

                    // 追加
                    for (int t = 0; t < addBorderIndex.size(); t++) {

                        for (int z = 0; z < groupBoundary1.size(); z++) {
                            int row = this.sheet.itemRowBase + (Integer) addBorderIndex.get(t);
                            int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) groupBoundary1.get(z);
                            // 書式を付与
                            int ubPos[] = new int[]{row, col};
                            ListUtil.append(ubPos, styleList);
                        }
                    }

                }


            } else {
                // １個

                // 追加
                for (int t = 0; t < addBorderIndex.size(); t++) {
                    int row = this.sheet.itemRowBase + (Integer) addBorderIndex.get(t);
                    int col = this.sheet.dataFirstCol;
                    // 書式を付与
                    int ubPos[] = new int[]{row, col};
                    ListUtil.append(ubPos, styleList);
                }
            }


        }
    }

    /**
     * 内部総計の枠線追加処理
     *
     * @param boundarys　件数分の分割情報
     * @param styleList　スタイルを適用するセルのインデックス
     * @param innersub　filterRecordIndexes に渡すフラグ
     */
    public final void addInnerSegments(ArrayList boundarys, ArrayList styleList, boolean innersub) {
        // 内部総計の追加処理

        // 使用する区分を集める
        ArrayList addBorderIndex1 = null;
        ArrayList addBorderIndex2 = null;

        ArrayList groupBoundarys = new ArrayList();
        ArrayList cloumboundary = new ArrayList();
        ArrayList innerGroupBoundarys = new ArrayList();
        partitionByKind(boundarys, groupBoundarys, cloumboundary, innerGroupBoundarys);

        // null means that kind did not occur at all. An empty list means it occurred but the
        // filter kept none. The two cases lead to different results below.
        if (groupBoundarys.size() > 0) {
            addBorderIndex1 = filterRecordIndexes(groupBoundarys, 1, innersub);
        }
        if (cloumboundary.size() > 0) {
            addBorderIndex2 = filterRecordIndexes(cloumboundary, 2, innersub);
        }

        // 一つだけの場合
        if (addBorderIndex1 == null && addBorderIndex2 == null) {
            // 総計1つ
            for (int n = this.sheet.itemRowBase; n <= this.sheet.dataFirstRow; n++) {
                for (int m = this.sheet.dataCols; m <= this.sheet.dataFirstCol; m++) {
                    // 書式を付与
                    int ubPos[] = new int[]{n, m};
                    ListUtil.append(ubPos, styleList);
                }
            }
            return;
        }

        // If either kind is present but filtered down to nothing, no cell is added, even when the
        // other side has offsets.
        if ((addBorderIndex1 != null && addBorderIndex1.size() == 0) || (addBorderIndex2 != null && addBorderIndex2.size() == 0)) {
            return;
        }

        // A missing side stands for a single total. It is offset 0 when that axis has no levels,
        // otherwise the indexes collectMatchingIndexes returns for that axis.
        if (addBorderIndex1 == null) {
            // 行総計が１つの場合
            if (rowLevels == 0) {
                addBorderIndex1 = new ArrayList();
                ListUtil.append(0, addBorderIndex1);
            } else {
                addBorderIndex1 = collectMatchingIndexes((byte) 2, 1);
            }
        }
        if (addBorderIndex2 == null) {
            // 列総計が１つの場合
            if (columnLevels == 0) {
                addBorderIndex2 = new ArrayList();
                ListUtil.append(0, addBorderIndex2);
            } else {
                addBorderIndex2 = collectMatchingIndexes((byte) 2, 2);
            }
        }

        // This is the cross product of row and column offsets. For example, row offsets {0,2} and
        // column offsets {1} give (itemRowBase, dataCols+1) and (itemRowBase+2, dataCols+1).
        for (int k = 0; k < addBorderIndex1.size(); k++) {

            for (int t = 0; t < addBorderIndex2.size(); t++) {
                // 必要な分だけ総計欄を追加
                int col = this.sheet.dataCols + (Integer) addBorderIndex2.get(t);
                int row = this.sheet.itemRowBase + (Integer) addBorderIndex1.get(k);
                // 書式を追加
                int ubPos[] = new int[]{row, col};
                ListUtil.append(ubPos, styleList);
            }
        }
    }

    public final void applyInnerFilters(CellStyle2 style) {
        // 内部セル
        if (autoFit) {
            // The autoFit pass works on an offset-by-2 block of cellValues and borderWidths,
            // separate from the main grid.
            for (int i = 0; i < offset; i++) {
                for (int j = 0; j < 2; j++) {
                    EdgeFlags flags = new EdgeFlags();
                    // Each cell's flags are set from its position against the block's first and
                    // last index.
                    setHorizontalFlags(flags, i, 0, offset - 1);
                    setVerticalFlags(flags, j, 0, 2 - 1);
                    CellStyle2 cf = createCell(this.sheet.cellValues[i][j]);
                    // applyFilter returns the value kept in borderWidths. cf is registered only
                    // after the filter, and the returned index replaces the cell's entry.
                    this.borderWidths[i][j] = StringUtil.applyFilter(cf, style, flags, 0, this.borderWidths[i][j]);
                    this.sheet.cellValues[i][j] = this.sheet.itemLayout.register(cf);
                }
            }
        }
        // The main grid is rowCount by columnCount, so cellIndexes and styleIds must be at least
        // that size.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                EdgeFlags flags = new EdgeFlags();
                setHorizontalFlags(flags, i, 0, rowCount - 1);
                setVerticalFlags(flags, j, 0, columnCount - 1);
                CellStyle2 cf = createCell(this.sheet.cellIndexes[i][j]);
                this.styleIds[i][j] = StringUtil.applyFilter(cf, style, flags, 0, this.styleIds[i][j]);
                this.sheet.cellIndexes[i][j] = this.sheet.itemLayout.register(cf);
            }
        }
    }

    public final void applyRangeFilter(CellStyle2 style, int j, int x0, boolean insideSubtotal) {
        // 指定領域
        int xmrows = rowCount - 1;
        // Inside a subtotal, all rows up to rowCount-1 are styled. Otherwise a compact sheet
        // leaves out trailing rows: diagLines rows in mode 1 with more than one row level, and one
        // row in any other mode.
        if (!insideSubtotal) {
            if (this.sheet.isCompact()) {

                if (layoutMode == 1) {
                    if (rowLevels > 1) {
                        // For example, rowCount 10 and diagLines 2 end at row 7.
                        xmrows = xmrows - diagLines;
                    }
                } else {
                    xmrows = xmrows - 1;
                }

            }

        }
        // The loop starts at row j, so a j above xmrows styles nothing. Only column x0 is touched.
        for (int i = j; i <= xmrows; i++) {
            EdgeFlags flags = new EdgeFlags();
            // 既存データ上書き
            flags.overwrite = true;
            CellStyle2 cf = createCell(this.sheet.cellIndexes[i][x0]);
            this.styleIds[i][x0] = StringUtil.applyFilter(cf, style, flags, 50, this.styleIds[i][x0]);
            this.sheet.cellIndexes[i][x0] = this.sheet.itemLayout.register(cf);
        }

    }

    public final void applyOuterFilter(CellStyle2 style) {

        // Nothing happens before initialization, or when neither axis has levels.
        if (!initialized || (rowLevels <= 0 && columnLevels <= 0)) {
            return;
        }

        // 小計・総計・外側
        int subMaxCloum = this.sheet.dataCols - 1 - this.sheet.firstCol;
        // Columns run from 0 to dataCols-1-firstCol. This is the same span addBorderSegments walks
        // from firstCol, counted from zero here.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j <= subMaxCloum; j++) {
                EdgeFlags flags = new EdgeFlags();
                setHorizontalFlags(flags, i, 0, rowCount - 1);
                setVerticalFlags(flags, j, 0, subMaxCloum);
                CellStyle2 cf = createCell(this.sheet.cellIndexes[i][j]);
                this.styleIds[i][j] = StringUtil.applyFilter(cf, style, flags, 8, this.styleIds[i][j]);
                this.sheet.cellIndexes[i][j] = this.sheet.itemLayout.register(cf);
            }
        }

    }

    public final void applyRightFilter(CellStyle2 style) {

        // 指定領域
        if (this.columnSubtotals) {
            // This runs only when columnSubtotals is set. Rows run from 0 to
            // itemRowBase-1-firstRow, so firstRow 2 and itemRowBase 5 give rows 0 to 2.
            int cyItems = this.sheet.itemRowBase - 1 - this.sheet.firstRow;
            for (int i = 0; i <= cyItems; i++) {
                for (int j = 0; j < columnCount; j++) {
                    EdgeFlags flags = new EdgeFlags();
                    setHorizontalFlags(flags, i, 0, cyItems);
                    setVerticalFlags(flags, j, 0, columnCount - 1);
                    CellStyle2 cf = createCell(this.sheet.cellIndexes[i][j]);
                    this.styleIds[i][j] = StringUtil.applyFilter(cf, style, flags, 9, this.styleIds[i][j]);
                    this.sheet.cellIndexes[i][j] = this.sheet.itemLayout.register(cf);
                }
            }
        }

    }
    /** A header style's font made bold (MixedHelpers.fontOf) and set to the given point size. */
    private static CellStyle boldFontOfSize(CellStyle2 style, boolean bold, double size) {
        CellStyle font = MixedHelpers.fontOf(style, bold);
        font.setSize(size);
        return font;
    }

    /**
     * Built-in style 0's data pass: the style goes over the data area (the item rows right of the
     * row labels) as one block, its outer sides on the block's border and its inner lines inside.
     */
    public final void applyDataBorder(CellStyle2 style) {
        int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
        int firstCol = this.sheet.dataCols - this.sheet.firstCol;
        for (int row = firstRow; row < this.rowCount; row++) {
            for (int col = firstCol; col < this.columnCount; col++) {
                EdgeFlags flags = new EdgeFlags();
                setHorizontalFlags(flags, row, firstRow, this.rowCount - 1);
                setVerticalFlags(flags, col, firstCol, this.columnCount - 1);
                CellStyle2 cell = createCell(this.sheet.cellIndexes[row][col]);
                this.styleIds[row][col] = StringUtil.mergeStyle(cell, style, flags, 50, this.styleIds[row][col]);
                this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
            }
        }
    }

    /**
     * Merge-and-centre labels: merges the style into each label cell (rows above the data area or
     * columns left of it) that lies in one of the sheet's merged label regions.
     */
    public final void applyMergeBorders(CellStyle2 style) {
        int dataRow = this.sheet.dataFirstRow - this.sheet.firstRow;
        int dataCol = this.sheet.dataFirstCol - this.sheet.firstCol;
        for (int row = 0; row < this.rowCount; row++) {
            for (int col = 0; col < this.columnCount; col++) {
                if ((row < dataRow || col < dataCol) && isInMergedRegion(this.grid.getCell(row + this.sheet.firstRow, col + this.sheet.firstCol, true))) {
                    CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                    this.styleIds[row][col] = StringUtil.applyStyleIndex(cell, style, new EdgeFlags(), 50, this.styleIds[row][col]);
                    this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.storeStyle(cell);
                }
            }
        }
    }
}
