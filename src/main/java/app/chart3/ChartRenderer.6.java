package app.chart3;

import app.events.Listener;
import app.pdf.DrawingUtils;
import app.pdf.ScreenMetrics;
import app.shape.Attributes;
import app.shape.Cell6;
import app.shape.Cell7;
import app.shape.CellArea;
import app.shape.CellFormatContext;
import app.shape.CellStyle2;
import app.shape.CellValue2;
import app.shape.ColumnIndex;
import app.shape.Cursor3;
import app.shape.FormulaResult;
import app.shape.FormulaTokenReader;
import app.shape.FragmentLifecycleHolder;
import app.shape.IntStack;
import app.shape.IntervalSeries;
import app.shape.ItemSequence;
import app.shape.RandomSource;
import app.shape.RowSet;
import app.shape.RowStore2;
import app.shape.SheetViewBase;
import app.shape.StringValue;
import app.shape.TextLine;
import app.shape.TextMetrics2;
import app.shape.ViewFlags;
import app.shape.Worksheet2;
import app.shape.Worksheet4;
import app.util.DocUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
    public static final AxisHelper helper = new AxisHelper();
    public static final ChartRenderer instance = new ChartRenderer();

    /**
     * Recomputes the heights of the rows from firstRow to lastRow from the contents and styles of their cells.
     */
    public static void layoutLines(Worksheet4 worksheet, int firstRow, int lastRow, ViewFlags viewFlags) {
        // 1440 twips make an inch, so 96 dpi gives 15 twips per pixel. Pixel heights are turned
        // into twips with this factor when rows are stored.
        float twipsPerPixel = 1440.0F / (int) ScreenMetrics.dpi();
        HashMap styleHeights = new HashMap<>();
        int defaultHeight = TextMetrics2.measureLineHeight(worksheet.workbook.document.defaultFont());
        styleHeights.put(android.support.v4.media.c_2.e(defaultHeight, styleHeights, -1, 15), defaultHeight);
        int spaceWidth = TextMetrics2.measureSpaceWidth(worksheet.workbook.document.defaultFont());
        RowSet rowSet = worksheet.sheetData;
        Worksheet2 workbook = worksheet.workbook;
        CellArea activeArea = new CellArea();
        boolean hasActiveRange;
        if (workbook.hasActiveRange()) {
            activeArea = workbook.activeRange().area;
            hasActiveRange = true;
        } else {
            hasActiveRange = false;
        }
        // With many merged ranges, index them by row
        HashMap rowMerges;
        // With more than 1024 merges, each row in [firstRow, lastRow] maps to the indexes of the
        // merges covering it. With fewer, every cell scans the whole list.
        if (worksheet.mergedRanges.size() > 1024) {
            rowMerges = new HashMap<>();
            for (int mergeIndex = 0; mergeIndex < worksheet.mergedRanges.size(); mergeIndex++) {
                CellArea area = worksheet.mergedRanges.get(mergeIndex);
                int row = area.firstRow;
                if (row <= lastRow && area.lastRow >= firstRow) {
                    for (; row <= area.lastRow; row++) {
                        if (row >= firstRow) {
                            if (row > lastRow) {
                                break;
                            }
                            Object entry = rowMerges.get(row);
                            if (entry == null) {
                                entry = new IntStack(4);
                                rowMerges.put(row, entry);
                            }
                            ((IntStack) entry).push(mergeIndex);
                        }
                    }
                }
            }
        } else {
            rowMerges = null;
        }
        // Holds one slot per column up to the last described column (capped at 16383), plus a
        // final slot for the default column entry. A last column of 5 gives length 7, with slot 6
        // as the default.
        int[] columnHeights;
        if (worksheet.columnInfos.size() > 0) {
            IntervalSeries columns = worksheet.columnInfos;
            short lastColumn = columns.getEntry(columns.size() - 1).column;
            if (lastColumn < 0) {
                columnHeights = new int[1];
            } else {
                int length;
                if (16383 > lastColumn) {
                    length = lastColumn - 0;
                } else {
                    length = 16383;
                }
                length += 2;
                columnHeights = new int[length];
            }
            Arrays.fill(columnHeights, 0, columnHeights.length, defaultHeight);
        } else {
            columnHeights = new int[]{defaultHeight};
        }
        if (worksheet.columnInfos.defaultEntry() != null && worksheet.columnInfos.defaultEntry().hasStyle()) {
            Cell6 defaultColumn = worksheet.columnInfos.defaultEntry();
            if (defaultColumn.hasStyle()) {
                // The final slot is used for any column past the described ones.
                columnHeights[columnHeights.length - 1] = TextMetrics2.measureLineHeight(defaultColumn.style().font());
            }
        }
        for (Cell6 columnInfo : (Iterable<Cell6>) worksheet.columnInfos) {
            short index = columnInfo.column;
            if (index >= 0 && index <= 16383) {
                int columnHeight = columnInfo.hasStyle() ? TextMetrics2.measureLineHeight(columnInfo.style().font()) : defaultHeight;
                columnHeights[columnInfo.column + 0] = columnHeight;
            }
        }
        // In auto-height mode, the default becomes the tallest column font height.
        if (viewFlags.autoHeight && worksheet.autoRowHeight()) {
            int maxHeight = -1;
            for (int index = 0; index < columnHeights.length; index++) {
                int value = columnHeights[index];
                if (value > maxHeight) {
                    maxHeight = value;
                }
            }
            if (maxHeight != -1) {
                defaultHeight = maxHeight;
            }
            if (viewFlags.updateDefaultHeight || viewFlags.autoHeight && firstRow == 0 && firstRow > 65535) {
                double pixels = defaultHeight;
                Random random = RandomSource.random;
                // Stores the default height in twips: pixels / dpi × 72 points × 20 twips per
                // point, rounded. For example, 20 px at 96 dpi gives 300.
                worksheet.defaultRowHeight = (int) (pixels / (int) (double) (int) ScreenMetrics.dpi() * 72.0 * 20.0 + 0.5);
            }
        }
        new HashMap<>();
        FragmentLifecycleHolder formatHolder = new FragmentLifecycleHolder();
        formatHolder.formatOptions = worksheet.workbook.document.fileFormat.settings.formatOptions;
        SheetViewBase rows = rowSet.cache.rows(firstRow, lastRow, false);
        Attributes attributes = new Attributes();
        CellValue2 cell = new CellValue2();
        CellValue2 nextCell = new CellValue2();
        // 16384 columns on a large grid, 256 otherwise. A row with that many cells gets no
        // default-style flags.
        int maxColumns = worksheet.workbook.document.fileFormat.isLargeGrid() ? 16384 : 256;
        int rowFlags = RowStore2.rowFlags(worksheet.workbook.document.defaultStyle()) & 0xff;
        CellValue2 cellBuffer = cell;
        int previousRow = -1;
        int styleIndex = -1;
        CellStyle2 nextStyle = null;
        int nextCellIndex = 0;
        int cellIndex = 0;
        int flags = rowFlags >> 2;
        CellValue2 nextCellBuffer = nextCell;
        ItemSequence previousRowData = null;
        while (rows.hasNext()) {
            ItemSequence rowData = rows.next();
            Attributes rowAttributes = rowData.readAttributes(attributes, 15);
            int row = rowAttributes.row;
            // Rows that are not adjacent restart the flag bits from the default style. Adjacent
            // rows shift them left by two, so bits 2–3 then hold what bits 0–1 held for the
            // previous row.
            if (row != ++previousRow) {
                if (rowFlags != 0 && rowData.cellCount() != maxColumns) {
                    flags = rowFlags & 0xc;
                    if ((rowFlags & 4) == 0 && row > 0 && (rowFlags & 1) != 0) {
                        flags |= 0xc;
                    }
                } else {
                    flags = 0;
                }
                previousRowData = null;
            } else {
                row = previousRow;
                flags <<= 2;
            }
            // Hidden rows are left unmeasured when hidden rows are kept or the row lies in the
            // active range. previousRow still advances so adjacency checks stay correct.
            if (rowAttributes.isHidden() && (viewFlags.keepHiddenRows || hasActiveRange && row >= activeArea.firstRow && row <= activeArea.lastRow)) {
                previousRow = row;
                continue;
            }
            // Otherwise the row is unhidden, and flag byte 0 is rewritten before it is measured.
            if (rowAttributes.isHidden() && !viewFlags.keepHiddenRows) {
                rowAttributes.setHidden(false);
                rowData.setFlagByte(rowAttributes.flags, 0);
            }
            if (rowMerges != null) {
                // Drops the preceding row's entry once the next row is reached, so the index does
                // not keep rows already handled.
                rowMerges.remove(Integer.valueOf(row - 1));
            }
            int rowStyleIndex = rowAttributes.hasStyle() ? rowAttributes.styleIndex : -1;
            int height;
            boolean useColumnHeights;
            if (rowStyleIndex > -1) {
                CellStyle2 rowStyle = worksheet.workbook.document.getStyle(rowStyleIndex);
                if (styleHeights.get(rowStyleIndex) != null) {
                    height = (Integer) styleHeights.get(rowStyleIndex);
                } else {
                    height = TextMetrics2.measureLineHeight(rowStyle.font());
                    // Wrap-text row styles are measured every time and never cached.
                    if (!rowStyle.isWrapText()) {
                        styleHeights.put(rowStyleIndex, height);
                    }
                }
                flags = mergeTypeFlags(flags, rowStyle);
                useColumnHeights = false;
            } else {
                // Column styles count toward the height only when the row has no style of its own.
                useColumnHeights = true;
                height = defaultHeight;
            }
            // Only columns 0 to 16383 are walked here. Cells stored beyond them are reached only
            // through the overflow scan.
            Cursor3 cursor = rowData.cells(0, 16383, false);
            int column;
            if (cursor != null) {
                CellStyle2 cellStyle = null;
                // When false, `cell` already holds a cell read ahead by the overflow scan, and the
                // next pass reuses it instead of advancing the cursor.
                boolean readNext = true;
                column = -1;
                while (true) {
                    if (readNext) {
                        cellIndex = cursor.next();
                        if (cellIndex < 0) {
                            break;
                        }
                        cell = rowData.readCell(cellIndex, 7, cellBuffer);
                    }
                    int minHeight;
                    // Empty columns between the previous cell and this one contribute their column
                    // heights. For example, after column 2, a cell at column 6 scans columns 3 to
                    // 5. Columns past the array fall back to the final default slot.
                    if (useColumnHeights) {
                        int cellColumn = cell.code;
                        if (cellColumn > ++column) {
                            column += 0;
                            cellColumn--;
                            int end = cellColumn + 0;
                            minHeight = -1;
                            for (; column < columnHeights.length && column <= end; column++) {
                                int value = columnHeights[column];
                                if (value > minHeight) {
                                    minHeight = value;
                                }
                            }
                            if (minHeight == -1) {
                                minHeight = columnHeights[columnHeights.length - 1];
                            }
                            if (height >= minHeight) {
                                minHeight = height;
                            }
                        } else {
                            minHeight = height;
                        }
                    } else {
                        minHeight = height;
                    }
                    column = cell.code;
                    CellArea mergedArea;
                    findMerge: {
                        if (rowMerges == null) {
                            int index = 0;
                            while (true) {
                                if (index >= worksheet.mergedRanges.size()) {
                                    mergedArea = null;
                                    break;
                                }
                                mergedArea = worksheet.mergedRanges.get(index);
                                if (mergedArea.firstRow <= row && mergedArea.lastRow >= row && mergedArea.firstColumn <= column && mergedArea.lastColumn >= column) {
                                    break;
                                }
                                index++;
                            }
                        } else {
                            Object entry = rowMerges.get(row);
                            if (entry != null) {
                                IntStack indexes = (IntStack) entry;
                                for (int index = 0; index < indexes.count; index++) {
                                    mergedArea = worksheet.mergedRanges.get(indexes.values[index]);
                                    if (mergedArea.firstColumn <= column && mergedArea.lastColumn >= column) {
                                        break findMerge;
                                    }
                                }
                            }
                            mergedArea = null;
                        }
                    }
                    if (mergedArea != null) {
                        int mergeFirstRow = mergedArea.firstRow;
                        // Any cell in a merge, other than the top-left cell of a single-row merge,
                        // is skipped. It only keeps the height at least minHeight.
                        if (mergeFirstRow != mergedArea.lastRow || row != mergeFirstRow || column != mergedArea.firstColumn) {
                            readNext = true;
                            height = minHeight;
                            continue;
                        }
                    }
                    // A read-ahead cell already has its style in cellStyle, so only freshly read
                    // cells look theirs up here.
                    if (readNext) {
                        styleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, cell);
                        cellStyle = worksheet.workbook.document.getStyle(styleIndex);
                        flags = mergeTypeFlags(flags, cellStyle);
                    } else {
                        readNext = true;
                    }
                    boolean fillsCell;
                    if (!cellStyle.isWrapText() && cellStyle.alignment() != 6) {
                        fillsCell = false;
                    } else {
                        fillsCell = true;
                    }
                    measure: {
                        // Only non-empty kind-5 cells that wrap, use alignment 6 or are rotated
                        // are measured against a width. All other cells use a height cached per
                        // style index.
                        if ((fillsCell || cellStyle.rotation != 0) && cell.kind() == 5) {
                            int type = cell.type;
                            boolean isEmpty;
                            // Type 0 is empty. Type 4 is empty when its text is "". For type 5,
                            // the formula result decides the same way. Every other type counts as
                            // non-empty.
                            if (type != 0) {
                                String text;
                                if (type != 4) {
                                    if (type == 5) {
                                        FormulaResult result = (FormulaResult) cell.value;
                                        int resultType = result.type;
                                        if (resultType == 0) {
                                            isEmpty = true;
                                        } else if (resultType == 4) {
                                            text = (String) result.value;
                                            isEmpty = "".equals(text);
                                        } else {
                                            isEmpty = false;
                                        }
                                    } else {
                                        isEmpty = false;
                                    }
                                } else {
                                    text = ((StringValue) cell.value).text;
                                    isEmpty = "".equals(text);
                                }
                            } else {
                                isEmpty = true;
                            }
                            if (!isEmpty) {
                                // The width starts with the cell's own column, plus the rest of
                                // its merge.
                                int availableWidth = worksheet.getColumnWidth(column);
                                if (mergedArea != null) {
                                    availableWidth += worksheet.columnIndex.widthBetween(column + 1, mergedArea.lastColumn);
                                }
                                // Text may spread into following columns that use the same overflow mode
                                if (cellStyle.overflowMode() == 2) {
                                    column++;
                                    while (true) {
                                        nextCellIndex = cursor.next();
                                        if (nextCellIndex < 0) {
                                            break;
                                        }
                                        nextCell = rowData.readCell(nextCellIndex, 7, nextCellBuffer);
                                        // Columns in the gap before the next cell extend the width
                                        // while their styles keep overflow mode 2. A blocking
                                        // column ends the scan, and the next cell is handed to the
                                        // outer loop.
                                        if (nextCell.code > column) {
                                            int col;
                                            for (col = column; col < nextCell.code; col++) {
                                                CellStyle2 style = worksheet.workbook.document.getStyle(Cell7.styleIndexAt(worksheet, rowStyleIndex, col));
                                                flags = mergeTypeFlags(flags, style);
                                                if (style.overflowMode() != 2) {
                                                    break;
                                                }
                                            }
                                            if (col < nextCell.code) {
                                                if (col > column) {
                                                    availableWidth += worksheet.columnIndex.widthBetween(column, col - 1);
                                                }
                                                int nextStyleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, nextCell);
                                                nextStyle = worksheet.workbook.document.getStyle(nextStyleIndex);
                                                flags = mergeTypeFlags(flags, nextStyle);
                                                readNext = false;
                                                column = col;
                                                break;
                                            }
                                            availableWidth += worksheet.columnIndex.widthBetween(column, col - 1);
                                            column = col;
                                        }
                                        int nextStyleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, nextCell);
                                        nextStyle = worksheet.workbook.document.getStyle(nextStyleIndex);
                                        flags = mergeTypeFlags(flags, nextStyle);
                                        // A non-empty next cell, or one without overflow mode 2,
                                        // stops the spread and becomes the next cell to process.
                                        if (nextCell.type != 0 || nextStyle.overflowMode() != 2) {
                                            readNext = false;
                                            break;
                                        }
                                        availableWidth += worksheet.columnIndex.widthAt(nextCell.code);
                                        column = nextCell.code + 1;
                                    }
                                    // The cursor ran out, so the spread continues through styled
                                    // columns up to 16383 and then through cells stored beyond it.
                                    if (readNext) {
                                        if (column <= 16383) {
                                            int col;
                                            for (col = column; col <= 16383; col++) {
                                                CellStyle2 style = worksheet.workbook.document.getStyle(Cell7.styleIndexAt(worksheet, rowStyleIndex, col));
                                                flags = mergeTypeFlags(flags, style);
                                                if (style.overflowMode() != 2) {
                                                    break;
                                                }
                                            }
                                            availableWidth += worksheet.columnIndex.widthBetween(column, col - 1);
                                            column = col;
                                        }
                                        if (column > 16383) {
                                            Cursor3 extraCursor = rowData.cells(16384, -1, false);
                                            if (extraCursor != null) {
                                                while (true) {
                                                    nextCellIndex = extraCursor.next();
                                                    if (nextCellIndex < 0) {
                                                        break;
                                                    }
                                                    nextCell = rowData.readCell(nextCellIndex, 7, nextCellBuffer);
                                                    if (nextCell.code > column) {
                                                        int col;
                                                        for (col = column; col < nextCell.code; col++) {
                                                            CellStyle2 style = worksheet.workbook.document.getStyle(Cell7.styleIndexAt(worksheet, rowStyleIndex, col));
                                                            flags = mergeTypeFlags(flags, style);
                                                            if (style.overflowMode() != 2) {
                                                                break;
                                                            }
                                                        }
                                                        if (col < nextCell.code) {
                                                            if (col > column) {
                                                                availableWidth = worksheet.columnIndex.widthBetween(column, col - 1) + availableWidth;
                                                            }
                                                            column = col;
                                                            break;
                                                        }
                                                        availableWidth = worksheet.columnIndex.widthBetween(column, col - 1) + availableWidth;
                                                        column = col;
                                                    }
                                                    int nextStyleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, nextCell);
                                                    nextStyle = worksheet.workbook.document.getStyle(nextStyleIndex);
                                                    flags = mergeTypeFlags(flags, nextStyle);
                                                    if (nextCell.type != 0 || nextStyle.overflowMode() != 2) {
                                                        break;
                                                    }
                                                    availableWidth += worksheet.columnIndex.widthAt(nextCell.code);
                                                    column = nextCell.code + 1;
                                                }
                                            } else {
                                                nextCellIndex = -1;
                                            }
                                            // Past all stored cells, the row style decides whether
                                            // text spreads further. Without a row style, the
                                            // default style and the column entries decide it.
                                            if (nextCellIndex < 0) {
                                                boolean overflows;
                                                resolve: {
                                                    notOverflowing: {
                                                        if (rowStyleIndex <= -1) {
                                                            int count = worksheet.columnInfos.size();
                                                            if (worksheet.workbook.document.defaultStyle().overflowMode() == 2) {
                                                                overflows = true;
                                                            } else {
                                                                overflows = false;
                                                            }
                                                            if (count > 0) {
                                                                nextCellIndex = worksheet.columnInfos.search(column);
                                                                if (nextCellIndex < 0) {
                                                                    // A negative search result encodes the insertion
                                                                    // point as -(point) - 1.
                                                                    nextCellIndex = -nextCellIndex - 1;
                                                                }
                                                                for (; nextCellIndex < count; nextCellIndex++) {
                                                                    Cell6 columnInfo = worksheet.columnInfos.getEntry(nextCellIndex);
                                                                    int infoColumn = columnInfo.column;
                                                                    if (infoColumn > column) {
                                                                        if (!overflows) {
                                                                            break;
                                                                        }
                                                                        ColumnIndex columnIndex = worksheet.columnIndex;
                                                                        infoColumn--;
                                                                        availableWidth += columnIndex.widthBetween(column, infoColumn);
                                                                    }
                                                                    CellStyle2 style = worksheet.workbook.document.getStyle(columnInfo.styleIndex);
                                                                    flags = mergeTypeFlags(flags, style);
                                                                    if (style.overflowMode() != 2) {
                                                                        break notOverflowing;
                                                                    }
                                                                    availableWidth += columnInfo.isHidden() ? 0 : columnInfo.width();
                                                                }
                                                            }
                                                            break resolve;
                                                        }
                                                        if (worksheet.workbook.document.getStyle(rowStyleIndex).overflowMode() == 2) {
                                                            overflows = true;
                                                            break resolve;
                                                        }
                                                    }
                                                    overflows = false;
                                                }
                                                if (overflows) {
                                                    // A negative remaining width is treated as
                                                    // unbounded.
                                                    int remaining = worksheet.columnIndex.widthBetween(column, 16383);
                                                    if (remaining < 0) {
                                                        availableWidth = Integer.MAX_VALUE;
                                                    } else {
                                                        availableWidth += remaining;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The indent is removed only when it leaves some width. For
                                // example, indent 2 with a 4 px space takes 8 px.
                                if (cellStyle.indent() != 0) {
                                    int indentWidth = cellStyle.indent() * spaceWidth;
                                    if (availableWidth > indentWidth) {
                                        availableWidth -= indentWidth;
                                    }
                                }
                                int nextIndex;
                                Cell7 layoutCell = new Cell7(rows.rowStore(), nextIndex = cellIndex, cell, cell == cellBuffer);
                                CellValue2 savedBuffer = cellBuffer;
                                CellStyle2 layoutStyle;
                                formatHolder.formatContext = new CellFormatContext(worksheet, layoutCell.value(), cell.code, layoutStyle = cellStyle, styleIndex < 0 || styleIndex == 15);
                                ArrayList lines = layoutCell.splitLines(formatHolder, layoutStyle);
                                // A single merged cell keeps only its first line
                                if (mergedArea != null) {
                                    int mergeFirstRow = mergedArea.firstRow;
                                    if (mergeFirstRow == mergedArea.lastRow && row == mergeFirstRow && column == mergedArea.firstColumn) {
                                        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                                            TextLine line = (TextLine) lines.get(lineIndex);
                                            // 10 is the newline character. Text after the first
                                            // newline and all later lines are dropped.
                                            int indexOf = line.text.indexOf(10);
                                            if (indexOf != -1) {
                                                String text = line.text;
                                                indexOf += 0;
                                                line.text = text.substring(0, indexOf);
                                                for (int k = lines.size() - 1; k > lineIndex; k--) {
                                                    lines.remove(k);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                // This overwrites the running row height, but minHeight already
                                // holds that running value (or more), so nothing is lost once the
                                // larger of the two is taken below.
                                height = measureRotatedHeight(layoutCell, layoutStyle, lines, availableWidth, (int) ScreenMetrics.dpi(), viewFlags);
                                // The cell read ahead during the overflow scan becomes the current
                                // cell. The two value buffers swap roles so the next read into
                                // nextCellBuffer cannot overwrite the cell still to be processed.
                                if (!readNext) {
                                    cell = nextCell;
                                    nextIndex = nextCellIndex;
                                    cellStyle = nextStyle;
                                    cellBuffer = nextCellBuffer;
                                    nextCell = savedBuffer;
                                    nextCellBuffer = nextCell;
                                } else {
                                    cellStyle = layoutStyle;
                                    cellBuffer = savedBuffer;
                                }
                                cellIndex = nextIndex;
                                break measure;
                            }
                        }
                        // Unmeasured cells share one height per style index, computed once with
                        // unbounded width.
                        if (styleHeights.get(styleIndex) != null) {
                            height = (Integer) styleHeights.get(styleIndex);
                        } else {
                            Cell7 layoutCell = new Cell7(rows.rowStore(), cellIndex, cell, cell == cellBuffer);
                            height = measureRotatedHeight(layoutCell, cellStyle, layoutCell.textLines(), Integer.MAX_VALUE, (int) ScreenMetrics.dpi(), viewFlags);
                            styleHeights.put(styleIndex, height);
                        }
                    }
                    // The row height is the largest seen so far across cells and column minimums.
                    if (height <= minHeight) {
                        height = minHeight;
                    }
                }
            } else {
                column = -1;
            }
            // Columns to the right of the last cell also contribute their column heights.
            if (useColumnHeights && 16383 >= ++column) {
                column += 0;
                int maxHeight = -1;
                for (; column < columnHeights.length && column <= 16383; column++) {
                    int value = columnHeights[column];
                    if (value > maxHeight) {
                        maxHeight = value;
                    }
                }
                if (maxHeight == -1) {
                    maxHeight = columnHeights[columnHeights.length - 1];
                }
                if (height < maxHeight) {
                    height = maxHeight;
                }
            }
            // Raises the previous row by one pixel and flags it. This runs only while bit 0x20 of
            // its flag byte 1 is clear. The height round-trips through pixels: 300 twips at 15
            // twips per pixel is 20 px, becomes 21 px, and is written back as 315 twips, capped at
            // 8190.
            if (previousRowData != null && ((flags & 8) != 0
                    || (previousRowData.getFlagByte(1) & 0xff & 0x20) == 0 && rowAttributes.isHidden() && previousRowData.rowIndex() + 1 == rowData.rowIndex() && (flags & 2) != 0)) {
                byte previousFlags = previousRowData.getFlagByte(1);
                if ((previousFlags & 0xff & 0x20) == 0) {
                    previousRowData.setFlagByte(Attributes.withFlag(previousFlags, true), 1);
                    int previousHeight = (int) (((int) (previousRowData.height() / twipsPerPixel + 0.5) + 1) * twipsPerPixel + 0.5);
                    if (previousHeight > 8190.0) {
                        previousHeight = (int) 8190.0;
                    }
                    previousRowData.setHeight(previousHeight);
                    rowData.markDirty();
                }
            }
            // Clears bits 0x10 and 0x20 so they are rebuilt only from this row's flags. Each bit
            // that is set also adds one pixel of height.
            byte rowFlagByte = (byte) (rowData.getFlagByte(1) & 0xff & 0xcf);
            if ((flags & 4) != 0) {
                rowFlagByte |= 0x10;
                height++;
            }
            if ((flags & 2) != 0) {
                rowFlagByte = Attributes.withFlag(rowFlagByte, true);
                height++;
            }
            rowData.setFlagByte(rowFlagByte, 1);
            // Converts pixels to twips with rounding, for example 20 px × 15 = 300 twips, and caps
            // the result at 8190.
            int rowHeight = (int) (height * twipsPerPixel + 0.5);
            if (rowHeight > 8190.0) {
                rowHeight = (int) 8190.0;
            }
            rowData.setHeight(rowHeight);
            // Bit 0x40 of flag byte 0 is cleared in auto-height mode and set otherwise.
            rowData.setFlagByte((byte) (viewFlags.autoHeight ? rowData.getFlagByte(0) & 0xbf : rowData.getFlagByte(0) | 0x40), 0);
            previousRow = row;
            previousRowData = rowData;
        }
        // After the last row, the same one-pixel raise is applied when the default style sets bit
        // 3 and the final row did not set bit 1. It is skipped on the grid's last row (1048575 or
        // 65535).
        if (previousRowData != null && (flags & 2) == 0 && (rowFlags & 8) != 0 && previousRow > -1 && previousRow < (worksheet.workbook.document.fileFormat.isLargeGrid() ? 1048575 : 65535)) {
            previousRowData.setFlagByte(Attributes.withFlag(previousRowData.getFlagByte(1), true), 1);
            int lastHeight = (int) (((int) (previousRowData.height() / twipsPerPixel + 0.5) + 1) * twipsPerPixel + 0.5);
            previousRowData.setHeight(lastHeight > 8190.0 ? (int) 8190.0 : lastHeight);
        }
    }

    /**
     * Reads a formula that holds a single constant (string, integer, negated integer or number);
     * returns null for anything else.
     */
    public static Object readConstant(FormulaTokenReader formulaTokenReader) {
        byte currentByte = formulaTokenReader.currentByte();
        String noValue = null;
        if (currentByte != 23) {
            if (currentByte != 30) {
                if (currentByte != 31) {
                    return null;
                }
                byte[] data = formulaTokenReader.data;
                double value = DocUtils.bytesToDouble(formulaTokenReader.pos + 1, data);
                formulaTokenReader.pos += 9;
                if (formulaTokenReader.hasMore()) {
                    return null;
                }
                return value;
            }
            byte[] data = formulaTokenReader.data;
            // The value is read as unsigned, so it ranges from 0 to 65535 before any negation.
            int value = DocUtils.readUnsignedShort(formulaTokenReader.pos + 1, data) & 0xffff;
            formulaTokenReader.pos += 3;
            if (formulaTokenReader.hasMore()) {
                if (formulaTokenReader.currentByte() == 19) {
                    formulaTokenReader.skipBytes(1);
                    if (formulaTokenReader.hasMore()) {
                        return null;
                    }
                    return -value;
                }
                return null;
            }
            return value;
        }
        formulaTokenReader.skipBytes(1);
        String text = formulaTokenReader.toFormula(false);
        return !formulaTokenReader.hasMore() ? text : noValue;
    }

    /**
     * Inserts a decimal point before the last two digits.
     */
    public static String formatDecimal(String str) {
        return str.length() != 0 ? str.length() != 1 ? str.length() != 2 ? str.length() != 3 ? str.substring(0, (str.length() - 2) + 0) + "." + str.substring(str.length() - 2, (str.length() - 2) + 2) : str.charAt(0) == '-' ? androidx.appcompat.widget.o1_2.g(str, 1, DrawingUtils.newBuilder("-0.")) : str.charAt(0) + "." + str.substring(1) : str.charAt(0) == '-' ? DrawingUtils.newBuilder("-0.0").append(str.charAt(1)).toString() : android.support.v4.media.a_2.g("0.", str) : str.charAt(0) == '0' ? "0" : android.support.v4.media.a_2.g("0.0", str) : "0.00";
    }
}
