package app.shape;

import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import java.util.ArrayList;
import java.util.HashMap;
import app.util.DocUtils;
import app.util.StringUtil;

/**
 * Styles one pivot area cell by cell. styleIds and sheet.cellIndexes are indexed [row][column],
 * and both must cover rowCount rows and columnCount columns. Each cell write builds a style from
 * the current cell entry and passes in the old style id. It then stores the returned id in
 * styleIds and the added style's index in sheet.cellIndexes, so later writes start from earlier
 * ones.
 */
public final class SubtotalStyler {

    public PivotTable2 sheet;
    public Workbook3 workbook = null;

    /** Row count of the area we're styling. */
    public int rowCount = 0;
    /** Column count of the area we're styling. */
    public int columnCount = 0;

    /** Style identifiers, by row and column. */
    public int[][] styleIds = null;
    /** Row labels such as "rowsubtitle..." or "blank". */
    public HashMap rowLabels = new HashMap<>();
    /** Column labels such as "columnsubtitle..." or "columnsubtotal1". */
    public HashMap columnLabels = new HashMap<>();

    public int layoutMode = 0;
    public int rowLevels = 0;
    public int columnLevels = 0;
    /** Number of trailing columns given data borders when layoutMode is 2. */
    public int diagLines = 0;
    public int offset = 0;

    public boolean initialized;
    public boolean dirty;
    public ArrayList cellStyles;
    public ArrayList mergeRanges;

    /**
     * Each step builds its style from what the earlier steps left in the cells. Reordering the
     * calls changes the input each step starts from.
     */
    public final void applyBaseStyles() {
        CellStyle2 cellStyle;

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyInnerFilters(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyRightFilter(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyOuterFilter(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "none", 2, FileInfoJsonAdapter.applyFlag(cellStyle, true).value, 0.0);
        cellStyle.setBorder(4, "none", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "none", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyTopBorder(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(cellStyle, true).value, 0.0);
        cellStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(8, "thin", 2, Color2.black().value, 0.0);
        applyColumnBorders(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "none", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "none", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyInnerBorders(cellStyle);

        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        // The same style is given for all three arguments.
        styleColumnTotals(cellStyle, cellStyle, cellStyle);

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
        firstStyle.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        firstStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        firstStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        firstStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);

        CellStyle2 otherStyle = new CellStyle2(workbook);
        otherStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(otherStyle, true).value, 0.0);
        otherStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        otherStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        otherStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyColumnSubtotals(firstStyle, otherStyle, otherStyle);

        // The outer and inner row-subtotal styles, and the merge borders later on, get borders
        // only when this is true. innerStyle is italic either way.
        boolean isMerge = allRowsVisible(sheet.fieldSet.rowFields);
        CellStyle2 outerStyle = new CellStyle2(workbook);
        if (isMerge) {
            outerStyle.setBorder(3, "thin", 2, Color2.black().value, 0.0);
            outerStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
            outerStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
            outerStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        }

        CellStyle2 innerStyle = new CellStyle2(workbook);
        innerStyle.getFont().setItalic(true);
        if (isMerge) {
            innerStyle.setBorder(3, "thin", 2, Color2.black().value, 0.0);
            innerStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
            innerStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
            innerStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        }

        applyRowSubtotals(outerStyle, innerStyle, outerStyle);

        cellStyle = new CellStyle2(workbook);
        MixedHelpers.fontOf(cellStyle, true).setColor(Color2.fromRgb(51, 51, 153));
        cellStyle.getFont().setFontSize(11);
        cellStyle.setFillPattern(1);
        cellStyle.setFillColor(Color2.fromRgb(192, 192, 192));
        cellStyle.setBorder(0, "thick", 2, Color2.black().value, 0.0);
        applyRowSubtitles2(cellStyle);

        //Data cell border
        cellStyle = new CellStyle2(workbook);
        cellStyle.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);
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
        titleStyle.setBorder(0, "thick", 2, Color2.black().value, 0.0);
        titleStyle.setBorder(8, "none", 2, Color2.black().value, 0.0);

        CellStyle2 boldStyle = new CellStyle2(workbook);
        boldStyle.getFont().setItalic(true);
        boldStyle.setFillPattern(1);
        boldStyle.setFillColor(Color2.fromRgb(192, 192, 192));
        boldStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        boldStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);

        CellStyle2 plainStyle = new CellStyle2(workbook);
        plainStyle.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        plainStyle.setBorder(0, "thin", 2, Color2.black().value, 0.0);

        applyRowSubtotalBorders(titleStyle, boldStyle, plainStyle);

        cellStyle = new CellStyle2(workbook);
        MixedHelpers.fontOf(cellStyle, true).setColor(Color2.fromRgb(102, 102, 153));
        cellStyle.setFillPattern(1);
        cellStyle.setFillColor(Color2.fromRgb(192, 192, 192));
        cellStyle.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(0, "thick", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(7, "none", 2, Color2.black().value, 0.0);
        cellStyle.setBorder(8, "none", 2, Color2.black().value, 0.0);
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
        cell.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyInnerFilters(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        applyLeftBorder(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyOuterFilter(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(5, "none", 2, Color2.black().value, 0.0);
        cell.setBorder(4, "none", 2, Color2.black().value, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyInnerBorders(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(7, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(8, "thin", 2, Color2.black().value, 0.0);
        applyColumnBorders(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(4, "none", 2, Color2.black().value, 0.0);
        cell.setBorder(5, "none", 2, Color2.black().value, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyTopBorder(cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.setAlignment(1);
        cell.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(4, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(5, "thin", 2, Color2.black().value, 0.0);
        cell.setBorder(0, "thin", 2, Color2.black().value, 0.0);
        applyColumnSubtotals(cell, cell, cell);

        cell = new CellStyle2(workbook);
        cell.getFont().setItalic(true);
        cell.getFont().setFontSize(11);
        applyRowSubtitles2(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(0, "medium", 2, FileInfoJsonAdapter.applyFlag(cell, true).value, 0.0);

        CellStyle2 style10 = new CellStyle2(workbook);
        style10.setBorder(0, "medium", 2, Color2.black().value, 0.0);

        applyRowSubtotalBorders(cell, style10, style10);

        cell = new CellStyle2(workbook);
        cell.setAlignment(1);
        formatColumnSubtitles(cell);

        formatRowSubtotalsPlaceholder(DocUtils.headerStyle(workbook));
        applyRowSubtitles(DocUtils.headerStyle(workbook));

        cell = new CellStyle2(workbook);
        cell.setBorder(5, "medium", 2, FileInfoJsonAdapter.applyFlag(cell, true).value, 0.0);
        cell.setBorder(0, "medium", 2, Color2.black().value, 0.0);
        applyInnerBorders2(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(3, "thin", 2, Color2.black().value, 0.0);
        applyDataBorders(cell);

        cell = new CellStyle2(workbook);
        cell.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(cell, true).value, 0.0);
        styleColumnTotalsFlagged(cell, false);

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
                cellStyleSu2.setBorder(5, "thin", 2, Color2.black().value, 0.0);

                for (int l = 0; l < this.columnCount; l++) {

                    final EdgeFlags dirtyFlags = new EdgeFlags();
                    // This border spans every column from 0, including the row-label columns.
                    dirtyFlags.wholeRow = true;
                    CellStyle2 cs = createCell(sheet.cellIndexes[k][l]);
                    styleIds[k][l] = StringUtil.applyStyle(cs, cellStyleSu2, dirtyFlags, 50, styleIds[k][l]);
                    sheet.cellIndexes[k][l] = sheet.itemLayout.addStyle(cs);
                }
            }

            // Last-level row subtitles mark the data columns of their row
            if (indexes[indexes.length - 1] == this.rowLevels) {
                CellStyle2 cellStyleSu22 = new CellStyle2(workbook);
                cellStyleSu22.setBorder(3, "thin", 2, Color2.black().value, 0.0);
                cellStyleSu22.setBorder(0, "medium", 2, Color2.black().value, 0.0);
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
                    cellStyleSu2.setBorder(3, "thick", 2, Color2.black().value, 0.0);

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
                        cellStyleSu2.setBorder(3, "thin", 2, Color2.black().value, 0.0);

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

}
