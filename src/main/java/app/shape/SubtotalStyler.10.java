package app.shape;

import app.util.ListUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordLists;
import java.util.ArrayList;
import java.util.HashMap;
import app.pdf.DrawingUtils;
import app.parse.IntParser;
import app.util.DocUtils;
import util.StyleMerger;

/**
 * Styles pivot table cells by copying each cell's current style, layering field styles onto the
 * copy and storing the new id from sheet.styleTable back into the cell.
 */
public final class SubtotalStyler {
    public Worksheet4 grid;
    public PivotTable2 sheet;
    public int rowCount = 0;
    public int columnCount = 0;
    public int[][] styleIds = null;
    public ArrayList regions;
    public ArrayList cellStyles;
    public PivotLayout renderer;
    public ArrayList mergeList;
    public ArrayList mergeRanges;
    public boolean autoFit = false;
    public int offset = 0;
    public Worksheet2 cellMap;
    public int rowLevels = 0;
    public int columnLevels = 0;
    public int columnOffset = 0;
    public int layoutMode = 0;
    public int diagLines = 0;
    public boolean dirty;
    public Workbook workbook = null;
    public HashMap rowLabels = new HashMap<>();
    public ArrayList entries = new ArrayList<>();
    public HashMap columnLabels = new HashMap<>();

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
                    if (diagLines > 1 && mergeRanges != null) mergeIndex = ((NodeHeader) mergeRanges.get(dataIndex)).getIndex();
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
                    if (diagLines > 1 && mergeList != null) mergeIndex2 = ((NodeHeader) mergeList.get(dataIndex2)).getIndex();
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
            ConnectionRequest field = fields.getField(i);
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
        BitFlags3 lastFilter = (BitFlags3) RecordLists.fromEnd(indexes, 1);
        int depth = ((BitFlags3) RecordLists.fromEnd(indexes, 1)).getDepth() & 0xFFFF;
        boolean hasParent = false;
        int parentIndex = 0;
        int matchMode = 0;
        if (depth <= 1) {
            // Masked to 16 bits and cast to short, a field index of 0xFFFE compares equal to -2.
            if ((short) (lastFilter.getFieldIndex() & 0xFFFF) == -2 && indexes.size() >= 2
                    && (((BitFlags3) RecordLists.fromEnd(indexes, 2)).getDepth() & 0xFFFF) > 1) {
                if (((BitFlags3) RecordLists.fromEnd(indexes, 2)).grandTotal) {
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
                short fldIdx = (short) (((BitFlags3) RecordLists.fromEnd(indexes, 1)).getFieldIndex() & 0xFFFF);
                int parentCount2 = fldIdx == -2 ? columnOffset : sheet.fieldSet.allFields.getField(fldIdx).getPosition();
                if (fldIdx >= 0 && parentCount2 < rowLevels - 1 && sheet.fieldSet.allFields.getField(fldIdx).isShown()) {
                    matchMode = 3;
                }
            }
        } else if (((BitFlags3) RecordLists.fromEnd(indexes, 1)).grandTotal) {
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
                    if ((!hasParent || rec.getIndex() == parentIndex) && parentCount3 <= rec.fieldCount - 1) {
                        for (int j = 0; j < filter2.values.size(); j++) {
                            if (fldIdx2 != -2 && fldIdx2 != 254) {
                                int fldIdx = rec.payload[parentCount3];
                                int ind = (Integer) filter2.values.get(j);
                                int[] newIndices = null;
                                if (maxCount == 1 && renderer.rowItemMap != null) newIndices = renderer.rowItemMap[parentCount3];
                                else if (maxCount == 2 && renderer.columnItemMap != null) newIndices = renderer.columnItemMap[parentCount3];
                                if (newIndices != null) {
                                    // Values are remapped through the renderer's item map for this
                                    // level. A value past the map's end becomes -1, so it only
                                    // matches a payload slot holding -1.
                                    if (ind < newIndices.length) ind = newIndices[ind];
                                    else ind = -1;
                                }
                                if (fldIdx != ind) continue;
                            } else if (rec.getIndex() != (Integer) filter2.values.get(j)) continue;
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
            short fldIdx3 = (short) (((BitFlags3) RecordLists.fromEnd(indexes, 1)).getFieldIndex() & 0xFFFF);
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
                                if (!fields.getField(viewIndex).isShown()) reduceViewIndex++;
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
            styleIds[i][0] = StyleMerger.merge(cs, defaultStyle, edgeFlags, 29, styleIds[i][0]);
            sheet.cellStyleIds[i][0] = sheet.styleTable.addStyle(cs);
        }
    }

}
