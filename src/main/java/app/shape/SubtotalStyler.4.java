package app.shape;

import app.chart.math.MixedHelpers;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class SubtotalStyler {
    public Workbook3 workbook = null;
    public PivotTable2 sheet;
    public int rowCount = 0;
    public int columnCount = 0;
    public int[][] styleIds = null;

    public DimensionInfo headerBorder, colDefs;
    public Worksheet4 grid;
    public ArrayList cellStyles;
    public ArrayList mergeRanges;
    public ArrayList extraItems;

    public boolean initialized, dirty;

    public int lineCount = 0;
    public int columnCount2 = 0; // Next column index to receive a label.
    public HashMap rowLabels = new HashMap(); // Row index to row label.
    public HashMap columnLabels = new HashMap(); // Column index to column label.
    public int layoutMode = 0, columnOffset = 0, rowLevels = 0, columnLevels = 0, diagLines = 0, offset = 0;

    // Labels each column as a subtitle, subtotal or grand total column, walking the column tree.
    public final void buildColumnLabels(DimensionInfo dimInfo, FieldList fieldList, int level) {
        if (dimInfo == null) {
            return;
        }
        if (dimInfo.children == null || dimInfo.children.size() == 0) {
            return;
        }
        for (int i = 0; i < dimInfo.children.size(); i++) {
            DimensionInfo child = (DimensionInfo) dimInfo.children.get(i);
            int childLevel = level + 1;

            // A child at the deepest field level starts a new subtitle label, unless an ancestor
            // already opened one on this column. In that case its level is appended instead.
            if (childLevel == fieldList.levelCount()) {
                String existing = (String) columnLabels.get(columnCount2);
                if (existing == null || !existing.startsWith("columnsubtitle")) {
                    columnLabels.put(columnCount2, "columnsubtitle" + childLevel);
                } else {
                    columnLabels.put(columnCount2, existing + "+" + childLevel);
                }
            } else if (child.item.hasFlag(2)) {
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
            if (level + 1 <= fieldList.levelCount()) {
                ConnectionRequest field = fieldList.fieldAt(level - 1);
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
    public final void applyStyles() {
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
        headerHighlight.font().setBold(true);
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
        answerBandStyle.font().setBold(true);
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
        groupBoundaryStyle.font().setBold(true);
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
                if (style.hasBorder(4)) {
                    width = StringUtil.borderWidth(borderCodes[row][col], 4);
                    if (width > StringUtil.borderWidth(borderCodes[row - 1][col], 8)) {
                        CellStyle2 above = createCell(styleIndexes[row - 1][col]);
                        android.support.v4.media.a_2.j(style, 4, above.borders().get(8), above, 5);
                        // The id returned by register is written back, so later comparisons in
                        // this pass read the updated style. borderCodes is never updated, so
                        // widths always come from the codes passed in.
                        styleIndexes[row - 1][col] = sheet.itemLayout.register(above);
                    }
                }
                style = createCell(styleIndexes[row - 1][col]);
                if (style.hasBorder(5) && StringUtil.borderWidth(borderCodes[row - 1][col], 8) > StringUtil.borderWidth(borderCodes[row][col], 4)) {
                    CellStyle2 current = createCell(styleIndexes[row][col]);
                    android.support.v4.media.a_2.j(style, 8, current.borders().get(4), current, 4);
                    styleIndexes[row][col] = sheet.itemLayout.register(current);
                }
            }
        }

        for (int row = 0; row < rows; row++) {
            for (int col = 1; col < cols; col++) {
                style = createCell(styleIndexes[row][col]);
                if (style.hasBorder(2)) {
                    width = StringUtil.borderWidth(borderCodes[row][col], 1);
                    if (width > StringUtil.borderWidth(borderCodes[row][col - 1], 2)) {
                        CellStyle2 left = createCell(styleIndexes[row][col - 1]);
                        android.support.v4.media.a_2.j(style, 1, left.borders().get(2), left, 3);
                        styleIndexes[row][col - 1] = sheet.itemLayout.register(left);
                    }
                }
                style = createCell(styleIndexes[row][col - 1]);
                if (style.hasBorder(3) && StringUtil.borderWidth(borderCodes[row][col - 1], 2) > StringUtil.borderWidth(borderCodes[row][col], 1)) {
                    CellStyle2 current = createCell(styleIndexes[row][col]);
                    android.support.v4.media.a_2.j(style, 2, current.borders().get(1), current, 2);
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
}
