package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects {row, col} positions for total and subtotal borders of a PivotTable2 sheet. It applies
 * a CellStyle2 across index grids, keeping styleIds and the sheet's cell indexes in step.
 */
public final class SubtotalStyler {
    public boolean columnSubtotals;
    public boolean initialized;
    public PivotTable2 sheet;
    public ArrayList regions;
    public boolean autoFit = false;
    public int rowCount = 0;
    public int columnCount = 0;
    public int[][] styleIds = null;
    public int[][] borderWidths = null;
    public int columnCount2 = 0;
    public ArrayList labelList = new ArrayList();
    public HashMap columnLabels = new HashMap();
    public int layoutMode = 0;
    public int rowLevels = 0;
    public int columnLevels = 0;
    public int diagLines = 0;
    public int offset = 0;

    /**
     * 行総計・列総計の枠線追加処理
     *
     * @param boundarys　件数分の分割情報
     * @param styleList　スタイルを適用するセルのインデックス
     * @param boundary　総計情報（行・列共通）
     * @param rowFlag　行・列区別
     */
    public final void addBorderSegments(ArrayList boundarys, ArrayList styleList, CellFormat2 boundary, boolean rowFlag) {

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
                        EntryHelper.ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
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
                            EntryHelper.ListUtil.append(ubPos, styleList);
                        }
                    } else {
                        // 総計1つ
                        // 書式を追加
                        int ubPos[] = new int[]{this.sheet.dataFirstRow, this.sheet.firstCol + z};
                        EntryHelper.ListUtil.append(ubPos, styleList);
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
                            EntryHelper.ListUtil.append(ubPos, styleList);
                        }
                    } else {
                        // 総計1つ
                        // 書式を追加
                        int ubPos[] = new int[]{this.sheet.dataFirstRow, this.sheet.dataCols - 1};
                        EntryHelper.ListUtil.append(ubPos, styleList);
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
                                    EntryHelper.ListUtil.append(ubPos, styleList);
                                }
                            } else {
                                // 総計1つ
                                // 書式を追加
                                int ubPos[] = new int[]{this.sheet.dataFirstRow, z};
                                EntryHelper.ListUtil.append(ubPos, styleList);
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
                        EntryHelper.ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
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
                            EntryHelper.ListUtil.append(ubPos, styleList);
                        }
                    } else {
                        // 書式を付与
                        int ubPos[] = new int[]{z, this.sheet.dataFirstCol};
                        EntryHelper.ListUtil.append(ubPos, styleList);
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
                            EntryHelper.ListUtil.append(ubPos, styleList);
                        }

                    } else {
                        // 書式を付与
                        int ubPos[] = new int[]{this.sheet.itemRowBase - 1, this.sheet.dataFirstCol};
                        EntryHelper.ListUtil.append(ubPos, styleList);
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
                                EntryHelper.ListUtil.append(ubPos, styleList);
                            }
                        } else {
                            // 書式を付与
                            int ubPos[] = new int[]{z, this.sheet.dataFirstCol};
                            EntryHelper.ListUtil.append(ubPos, styleList);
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
    public final void addCornerSegments(ArrayList boundarys, ArrayList styleList, CellFormat2 boundary, boolean rowFlag, boolean columnFlag) {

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
                            EntryHelper.ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
                        }
                    }
                    // 追加
                    for (int t = 0; t < addBorderIndex.size(); t++) {
                        int col = this.sheet.dataFirstCol;
                        int row = this.sheet.dataFirstRow - diagLines + 1 + (Integer) addBorderIndex.get(t);
                        // 書式を付与
                        int ubPos[] = new int[]{row, col};
                        EntryHelper.ListUtil.append(ubPos, styleList);
                    }
                } else if (layoutMode == 2) {
                    // 行データをセット
                    for (int i = 0; i < cloumboundary.size(); i++) {
                        BitFlags3 groupIndex = (BitFlags3) cloumboundary.get(i);
                        for (int j = 0; j < groupIndex.entries.size(); j++) {
                            EntryHelper.ListUtil.append((Integer) groupIndex.entries.get(j), addBorderIndex);
                        }
                    }
                    // 追加
                    for (int t = 0; t < addBorderIndex.size(); t++) {
                        int row = this.sheet.dataFirstRow;
                        int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) addBorderIndex.get(t);
                        // 書式を付与
                        int ubPos[] = new int[]{row, col};
                        EntryHelper.ListUtil.append(ubPos, styleList);
                    }
                } else {
                    // 1個

                    int ubPos[] = new int[]{this.sheet.dataFirstRow, this.sheet.dataFirstCol};
                    EntryHelper.ListUtil.append(ubPos, styleList);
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
                            EntryHelper.ListUtil.append(ubPos, styleList);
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
                                    EntryHelper.ListUtil.append((Integer) groupIndex.entries.get(j), groupBoundary1);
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
                                    EntryHelper.ListUtil.append(ubPos, styleList);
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
                            EntryHelper.ListUtil.append(ubPos, styleList);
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
                        EntryHelper.ListUtil.append(ubPos, styleList);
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
                            EntryHelper.ListUtil.append((Integer) groupIndex.entries.get(j), groupBoundary1);
                        }
                    }

                    // 追加
                    for (int t = 0; t < addBorderIndex.size(); t++) {

                        for (int z = 0; z < groupBoundary1.size(); z++) {
                            int row = this.sheet.itemRowBase + (Integer) addBorderIndex.get(t);
                            int col = this.sheet.dataFirstCol - diagLines + 1 + (Integer) groupBoundary1.get(z);
                            // 書式を付与
                            int ubPos[] = new int[]{row, col};
                            EntryHelper.ListUtil.append(ubPos, styleList);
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
                    EntryHelper.ListUtil.append(ubPos, styleList);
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
                    EntryHelper.ListUtil.append(ubPos, styleList);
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
                EntryHelper.ListUtil.append(0, addBorderIndex1);
            } else {
                addBorderIndex1 = collectMatchingIndexes((byte) 2, 1);
            }
        }
        if (addBorderIndex2 == null) {
            // 列総計が１つの場合
            if (columnLevels == 0) {
                addBorderIndex2 = new ArrayList();
                EntryHelper.ListUtil.append(0, addBorderIndex2);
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
                EntryHelper.ListUtil.append(ubPos, styleList);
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
                    this.borderWidths[i][j] = bytes.StringUtil.applyFilter(cf, style, flags, 0, this.borderWidths[i][j]);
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
                this.styleIds[i][j] = bytes.StringUtil.applyFilter(cf, style, flags, 0, this.styleIds[i][j]);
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
            this.styleIds[i][x0] = bytes.StringUtil.applyFilter(cf, style, flags, 50, this.styleIds[i][x0]);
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
                this.styleIds[i][j] = bytes.StringUtil.applyFilter(cf, style, flags, 8, this.styleIds[i][j]);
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
                    this.styleIds[i][j] = bytes.StringUtil.applyFilter(cf, style, flags, 9, this.styleIds[i][j]);
                    this.sheet.cellIndexes[i][j] = this.sheet.itemLayout.register(cf);
                }
            }
        }

    }
}
