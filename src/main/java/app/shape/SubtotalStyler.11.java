package app.shape;

import app.fonts.FontHelper;
import app.util.ListUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordHelper;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds mutable layout state for one sheet. It maps selection spans to {row, column} cell lists
 * and writes header and subtotal styles into the sheet's style tables, so the fields must be
 * filled before any method here is called.
 */
public final class SubtotalStyler {

    public Workbook3 workbook = null;
    public PivotTable2 sheet = null;
    public int rowCount = 0;
    public int columnCount = 0;
    public int[][] styleIds = null;
    public int[][] borderWidths = null;
    public int lineCount = 0;
    public int columnCount2 = 0;
    public HashMap rowLabels = new HashMap();
    public ArrayList labelList = new ArrayList();
    public HashMap columnLabels = new HashMap();
    public int layoutMode = 0;
    public int columnOffset = 0;
    public int rowLevels = 0;
    public int columnLevels = 0;
    public int diagLines = 0;
    public int offset = 0;
    public BorderStyle headerBorder;
    public BorderStyle colDefs;
    public boolean dirty;
    public ArrayList mergeList;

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
                    addBorderSegments(span.items, cells, span, true);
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
                    addBorderSegments(span.items, cells, span, false);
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

        addCornerSegments(recordIndexes, cells, span, rowSpecial, columnSpecial);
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
        applyOuterBorder(outerStyle);

        CellStyle2 sideStyle = DocUtils.thinBorderStyleFourB(this.workbook);
        applyLeftBorder(sideStyle);
        applyRightBorder(sideStyle);

        CellStyle2 columnStyle = DocUtils.centeredStyle(this.workbook);
        applyColumnBorders(columnStyle);

        CellStyle2 wrapStyle = DocUtils.wrapCenteredStyle(this.workbook);
        applyWrapStyle(wrapStyle);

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
        FontHelper.fontOf(subtotalBorderStyle, true).setColor(Color2.fromRgb(51, 51, 51));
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
        FontHelper.fontOf(fontColorAlignedStyle, true).setColor(Color2.fromRgb(51, 51, 51));
        fontColorAlignedStyle.setAlignment(7);

        Workbook3 workbookI2 = this.workbook;
        CellStyle2 fontColorStyle = new CellStyle2(workbookI2);
        FontHelper.fontOf(fontColorStyle, true).setColor(Color2.fromRgb(51, 51, 51));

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
            short fieldValue = (short) (((BitFlags3) RecordHelper.elementFromEnd(rowEntries, 1)).fieldId() & 0xFFFF);
            int fieldPosition;
            if (fieldValue == -2) {
                fieldPosition = this.columnOffset;
            } else {
                fieldPosition = this.sheet.fieldSet.allFields.get(fieldValue).position();
            }

            // relativeOffset is the column, relative to firstCol, where this field's cells start.
            int relativeOffset = countLeadingColumns(fieldPosition);

            ArrayList targetCols = new ArrayList();
            boolean treatAsSingle = (((BitFlags3) RecordHelper.elementFromEnd(rowEntries, 1)).itemType() & 0xFFFF) == 1;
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

            short fieldValue = (short) (((BitFlags3) RecordHelper.elementFromEnd(columnEntries, 1)).fieldId() & 0xFFFF);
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
            boolean treatAsSingle = (((BitFlags3) RecordHelper.elementFromEnd(columnEntries, 1)).itemType() & 0xFFFF) == 1;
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
}
