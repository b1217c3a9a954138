package app.shape;

import android.support.v4.media.a_2;
import android.support.v4.media.d_2;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import app.util.ListUtil;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds cell styles for the regions of a pivot table and writes them into the sheet. styleIds and
 * sheet.cellIndexes are both indexed [row][col] relative to the table's first row and column, and
 * every pass updates them together.
 */
public final class SubtotalStyler {
    public PivotTable2 sheet;
    public Worksheet4 cellMap;
    public Worksheet2 grid;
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

        Object lastObj = RecordUtils.getLast(regions, 1);
        if (lastObj instanceof CellArea) {
            CellArea last = (CellArea) lastObj;
            // A region already flushed from the same start is dropped. This way a run that kept
            // growing is stored once, with its final extent.
            if (last.firstRow == startCol[0] && last.firstCol == startRow[0]) {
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
                    if (curCell.hasBorder(4) && StringUtil.edgeWidth(widthGrid[row][col], 4) > StringUtil.edgeWidth(widthGrid[prevRow][col], 8)) {
                        CellStyle2 prevCell = createCell(styleIndexGrid[prevRow][col]);
                        a_2.j(curCell, 4, prevCell.getBorders().getEdge(8), prevCell, 5);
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
                    if (prevCell2.hasBorder(5) && StringUtil.edgeWidth(widthGrid[prevRow][col], 8) > StringUtil.edgeWidth(widthGrid[row][col], 4)) {
                        CellStyle2 curCell2 = createCell(styleIndexGrid[row][col]);
                        a_2.j(prevCell2, 8, curCell2.getBorders().getEdge(4), curCell2, 4);
                        styleIndexGrid[row][col] = this.sheet.itemLayout.indexOfSheetData(curCell2);
                    }
                }
            }
        }
        for (int rIdx = 0; rIdx < rowCount; rIdx++) {
            for (int cIdx = 1; cIdx < 2; cIdx++) {
                // Same rule applied horizontally, between column 1 and column 0 of every row.
                CellStyle2 leftCell = createCell(styleIndexGrid[rIdx][cIdx]);
                if (leftCell.hasBorder(2) && StringUtil.edgeWidth(widthGrid[rIdx][cIdx], 1) > StringUtil.edgeWidth(widthGrid[rIdx][cIdx - 1], 2)) {
                    CellStyle2 leftPrev = createCell(styleIndexGrid[rIdx][cIdx - 1]);
                    a_2.j(leftCell, 1, leftPrev.getBorders().getEdge(2), leftPrev, 3);
                    styleIndexGrid[rIdx][cIdx - 1] = this.sheet.itemLayout.indexOfSheetData(leftPrev);
                }
                CellStyle2 rightCell = createCell(styleIndexGrid[rIdx][cIdx - 1]);
                if (rightCell.hasBorder(3) && StringUtil.edgeWidth(widthGrid[rIdx][cIdx - 1], 2) > StringUtil.edgeWidth(widthGrid[rIdx][cIdx], 1)) {
                    CellStyle2 rightPrev = createCell(styleIndexGrid[rIdx][cIdx]);
                    a_2.j(rightCell, 2, rightPrev.getBorders().getEdge(1), rightPrev, 2);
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
        applyFilledHeader(borderBase);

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
        MergedRegions mergedRegions = this.grid.mergedRegions;
        if (mergedRegions != null) {
            for (int i = 0; i < mergedRegions.size(); i++) {
                CellArea range = mergedRegions.getRegion(i);
                // Only merged regions lying wholly inside firstRow..dataFirstRow and
                // firstCol..dataFirstCol are considered, with all bounds inclusive. A null region
                // list gives false.
                if (range.firstRow >= this.sheet.firstRow && range.lastRow <= this.sheet.dataFirstRow && range.firstCol >= this.sheet.firstCol && range.lastCol <= this.sheet.dataFirstCol && cell.getRowIndex() >= range.firstRow && cell.getRowIndex() <= range.lastRow) {
                    short columnIndex = cell.address.column;
                    if (columnIndex >= range.firstCol && columnIndex <= range.lastCol) {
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
        applyGrandTotalColumns(fullBorderTopThin, grayOuterThinLeft, grayOuterThinLeft);
        CellStyle2 headerLast = new CellStyle2(this.workbook);
        headerLast.getFont().setSize(9);
        headerLast.getFont().setBold(true);
        headerLast.setAlignment(1);
        // The corner style built at the start is applied here a second time, after the header,
        // column and grand-total passes.
        applyCornerBorders(tableCornerBorder);
        applyCenteredHeader(DocUtils.styledCenterBold(this.workbook));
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
}
