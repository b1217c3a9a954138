package app.shape;

import app.util.ListUtil;
import fonts.FontHelper;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import app.parse.IntParser;

/*
 * 透视表分类汇总样式：为行、列分类汇总以及总计行列应用边框和填充样式。
 */
public final class SubtotalStyler {
    /**
     * Checked first by styleSubtotalRows, which does nothing until this is true.
     */
    public boolean initialized;
    public PivotTable2 activeSheet;
    public boolean dirty;
    public ArrayList columnLabels;
    public ArrayList mergeRanges;
    public Workbook3 workbook = null;
    public int rowCount = 0;
    public int columnCount = 0;
    /**
     * Indexed [row][column] like activeSheet.cellIndexes. Each entry is replaced by the value
     * StringUtil.applyBorder returns for that cell, so it needs at least rowCount rows of
     * columnCount entries.
     */
    public int[][] styleIds = null;
    /**
     * Running line counter for collectSubtitles. Each recursive call keeps advancing it, so it
     * must be at the first item line before the top-level call.
     */
    public int lineCount = 0;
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
    public int layoutMode = 0;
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
                    if (fieldList.getField(idx).isOutlineForm()) {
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
        FontHelper.applyFont(headerStyle, true, 12).setColor(Color2.white());
        headerStyle.setFillPattern(1);
        headerStyle.setFillColor(Color2.black());

        CellStyle2 headerFillStyle = new CellStyle2(workbook);
        headerFillStyle.setFillPattern(1);
        headerFillStyle.setFillColor(Color2.fromRgb(192, 192, 192));

        CellStyle2 headerBoldStyle = new CellStyle2(workbook);
        headerBoldStyle.font().setBold(true);
        applyRowHeaderStyles(headerStyle, headerFillStyle, headerBoldStyle);

        // 行字段分类汇总
        CellStyle2 subtotalRowStyle = new CellStyle2(workbook);
        FontHelper.applyFont(subtotalRowStyle, true, 12).setColor(Color2.white());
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
        tabularBorderStyle.font().setBold(true);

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
        totalHeaderStyle.font().setBold(true);
        totalHeaderStyle.font().setSize(12);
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
        ArrayList arrayList = rootBorder.children;
        if (arrayList == null || arrayList.size() == 0)
            return;

        int repeat = 0;
        for (int i = 0; i < rootBorder.children.size(); i++) {
            BorderStyle node = (BorderStyle) rootBorder.children.get(i);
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
                if (!node.value.hasFlag(2)) {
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
                ListUtil.addInt(lineCount, arrayList2);
                lineCount++;
                // Without a blank line this continue skips the shared increment, because the line
                // was already counted. With one, the shared increment steps past the blank line.
                if (!fieldSet.getField(depth).hasBlankLine()) {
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
            ConnectionRequest field = fieldSet.getField(depth - 1);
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
        style5.font().setBold(true);
        style5.setAlignment(7);

        CellStyle2 style6 = new CellStyle2(workbook);
        style6.font().setBold(true);
        style6.setAlignment(7);

        CellStyle2 grayFontStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(grayFontStyle, true).setColor(Color2.fromRgb(128, 128, 128));
        grayFontStyle.setAlignment(7);

        CellStyle2 style7 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(style7, true).setColor(Color2.fromRgb(128, 128, 128));

        CellStyle2 style8 = new CellStyle2(workbook);
        style8.font().setColor(Color2.fromRgb(128, 128, 128));
        style8.setAlignment(7);

        CellStyle2 grandTotalStyle = new CellStyle2(workbook);
        grandTotalStyle.font().setColor(Color2.fromRgb(128, 128, 128));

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
}
