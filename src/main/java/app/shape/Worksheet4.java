/*
 * Holds the cell storage of one sheet and the sheet-level lists tied to it, and carries out edits
 * that must keep them consistent. Cells live in a two-level table: currentRow maps row numbers to
 * per-row ItemSequence children keyed by column, and sheetData, a RowSet over that same table,
 * hands out TableRow and Cell7 views of it. Slots of kind 4 and 5 hold indices into the workbook's
 * calcEngine store and into drawingList, so removing cells must release those entries first.
 * Several mutators call clearEntries on the workbook's book and set cellCount to -1, so
 * getCellCount recounts on next use. copyRow carries one row, with its names, tables, merged
 * areas, hyperlinks, conditional formats, validations, shapes and sparklines, to a row of this or
 * another sheet. The constructor must create drawingList before createCellTable, which passes it
 * into the new table.
 */
package app.shape;

import app.core.Disposable;
import app.util.ListUtil;
import app.common.RangeUtil;
import app.formula.FormulaShifter;
import app.mapping.DefaultIntMapper;
import app.util.TextUtil;
import app.pdf.TimeSource;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Worksheet4 implements Disposable, Iterable
{
    /**
     * Column helper that getColumnIndexValue reads through getRaw. initColumnHelper installs a
     * SheetValues over this sheet. invalidateCaches swaps in a ScaledValueProvider bounded at
     * 16383 when flag 2 is requested and the tracker does not hold it yet. refreshCaches installs
     * a SheetValues again once that flag is refreshed.
     */
    public ValueSource columnIndex;
    /**
     * Maps a column number to that column's style index for getColumnStyleIndex. A negative result
     * means the column has no style of its own, and getCellStyle then keeps its default of 15.
     * initRowMap installs a DefaultIntMapper, and invalidateCaches may replace it with a
     * CharWidths for flag 4 until refreshCaches restores the default.
     */
    public IntMapper rowMap;
    /**
     * Bit flags for the default row. Bit 1 is set by setDefaultRowHeight and makes
     * isDefaultRowHeightSynced return false, and with it autoRowHeight and isAutoSizeEnabled. Bit
     * 2 is what isDefaultRowHidden reports. Both bits are tested on the value masked with 0xff.
     */
    public byte defaultFlag = 0;
    /**
     * Read only by createCellTable, which hands it to each new table through setFlag, including
     * the tables that rebuildCellTable makes. It starts from
     * WorkbookConstants.multiThreadReadingFlag when the sheet is built.
     */
    public boolean storageFlag = WorkbookConstants.multiThreadReadingFlag;
    /**
     * Cached number of cell slots summed over all rows, or -1 when it is stale. getCellCount
     * rebuilds it lazily. clearCellData, fitToXlsLimits, clear and copyRow set it back to -1
     * instead of adjusting the count.
     */
    public long cellCount = -1L;
    /**
     * Used here as the highest used column. getUsedRange starts its last column from this value,
     * and fitToXlsLimits trims the cells of each row past column 255 only when it is above 255,
     * then stores 255. With the initial -1 and no merged areas or counted shapes, getUsedRange
     * returns null.
     */
    public short maxOutlineLevel = -1;
    public Worksheet2 workbook;
    public ItemList5 drawingList;
    public PageBreakList sheetRangesA;
    public PageBreakList sheetRangesB;
    /**
     * Merged areas, stored as CellArea items with inclusive bounds. merge adds to this list and
     * refuses partial overlaps. copyRow moves the areas that lie in one row. getUsedRange widens
     * the used range by them, and findSpanEnd stops a span at the first column of an area found by
     * findMergedRegion.
     */
    public MergedRegions mergedRanges;
    /**
     * Default row height in twentieths of a point. getDefaultRowHeight divides it by 20, and
     * setDefaultRowHeight stores height * 20 rounded, so 300 means 15.0 points. The constructor
     * seeds it from the book's defaultColumnWidth, truncated to int.
     */
    public int defaultRowHeight;
    /**
     * The row table. getChildAt(slot) gives a row's own ItemSequence of cell slots keyed by
     * column, and getCount() on that child is compared with row numbers elsewhere. sheetData is
     * built over this same object, so rebuildCellTable must replace both at once through
     * setColumns.
     */
    public ItemSequence currentRow;
    /**
     * RowSet over currentRow. Its columns field is that same table. Its cache (a Token) answers
     * lookups by row number, and its rowCursor is cleared wherever rows are cut or copied.
     */
    public RowSet sheetData;
    /**
     * Returned by getInfo. The constructor builds it with the owning Worksheet2 as both arguments.
     */
    public Info calcEngine;
    /**
     * Per-column entries (Cell6) holding width and hidden flag, plus defaultValue for columns
     * without an entry. fitToXlsLimits removes entries from the end while the column is above 255,
     * and findSpanEnd binary-searches them, so entries are kept in column order.
     */
    public IntervalSeries columnInfos;

    public Worksheet4(final Worksheet2 workbook) {
        this.workbook = workbook;
        // The drawing list must exist before createCellTable below, which passes it into the new
        // table together with the workbook's calcEngine store.
        this.drawingList = new ItemList5(workbook);
        new NodeList(0);
        this.sheetRangesA = new PageBreakList();
        this.sheetRangesB = new PageBreakList();
        this.mergedRanges = new MergedRegions();
        final Workbook3 book = this.workbook.workbook;
        final int charWidth = book.fontHeight;
        final int paddedWidth = charWidth * 8 + book.defaultStyleIndex;
        // paddedWidth is raised to the next multiple of 8 strictly above it, and the extra is
        // divided by charWidth and added to 8. With book.fontHeight = 7 and book.defaultStyleIndex = 5: paddedWidth = 61,
        // 61 / 8 = 7, 64 - 61 = 3, and 3 / 7 + 8 = 8.43.
        final double defaultWidth = ((paddedWidth / 8 + 1) * 8 - paddedWidth) * 1.0 / charWidth + 8.0;
        // The value is taken from book.defaultColumnWidth and treated as twentieths of a point.
        // This is the unit setDefaultRowHeight stores, so getDefaultRowHeight returns it divided
        // by 20.
        this.defaultRowHeight = (int)book.defaultColumnWidth;
        // A layoutMode of 1 gives a block-based PackedPageList with block size 32, increment 16
        // and 16 blocks. Any other value gives an ItemBuffer of capacity 64 with increment 16. The
        // same table becomes currentRow and backs sheetData, so both views start out identical.
        final ItemSequence cellTable = this.currentRow = this.createCellTable(book.book.settings.layoutMode, 64, 32, 16, 16);
        this.sheetData = new RowSet(this, cellTable);
        this.calcEngine = new Info(this.workbook, this.workbook);
        // Column entries start empty, with defaultWidth as the default value.
        // getDefaultColumnWidth reads this value and setDefaultColumnWidthInches replaces it.
        this.columnInfos = new IntervalSeries(this.workbook, defaultWidth);
        // These are the same two calls that refreshCaches uses to restore the default helpers, so
        // a fresh sheet and a refreshed one start from the same row map and column helper.
        this.initRowMap();
        this.initColumnHelper();
    }

    /**
     * Makes a cell's top and bottom borders agree with the rows above and below it. Side 4 of this
     * style is compared with side 8 of the cell above, and side 8 with side 4 of the cell below.
     * When the neighbour's weight (sign through UnsignedUtil.i) is greater, its sign and state are
     * copied onto this style. With copyOnWrite the first change goes into a new CellStyle2 copied
     * from style, and the caller's style is left untouched. The returned style is the one to use.
     */
    public static CellStyle2 applyAdjacentBorders(final CellStyle2 style, final int row, final int column, boolean copyOnWrite, final Token rows) {
        CellStyle2 result;
        // Row 0 has no row above it, so only the downward check runs for the first row.
        if (row != 0) {
            // A style with no border data (borders == null) counts as weight 0.
            final int ownTop = style.borders == null ? 0 : style.getBorders().getSide(4).sign;
            final TableRow above = rows.seek(row - 1);
            // A missing row, a row for which isAlternate holds, or a missing cell in that row
            // leaves the top side as it is.
            if (above != null && !above.isAlternate()) {
                final Cell7 cell = above.getCellNoCreate(column);
                if (cell != null) {
                    final CellStyle2 neighbour = cell.getStyle();
                    final int neighbourBottom = neighbour.borders == null ? 0 : neighbour.getBorders().getSide(8).sign;
                    final int ownWeight = UnsignedUtil.i(ownTop);
                    // Only a strictly greater neighbour weight wins, so on a tie this style keeps
                    // its own side. Example: an own top weight of 1 and a weight of 2 on the
                    // bottom of the cell above give 2 > 1, so side 4 takes the neighbour's sign
                    // and state.
                    if (UnsignedUtil.i(neighbourBottom) > ownWeight) {
                        if (copyOnWrite) {
                            result = new CellStyle2(style.workbook);
                            result.copyFrom(style, null);
                            // Clearing copyOnWrite makes the bottom step below write into this
                            // same copy instead of making a second one.
                            copyOnWrite = false;
                        }
                        else {
                            result = style;
                        }
                        result.getBorders().getSide(4).setSign(neighbour.getBorders().getSide(8).sign);
                        result.getBorders().getSide(4).state.copyFrom(neighbour.getBorders().getSide(8).state);
                    }
                    else {
                        result = style;
                    }
                }
                else {
                    result = style;
                }
            }
            else {
                result = style;
            }
        }
        else {
            result = style;
        }
        // 1048575 is the last row index this class accepts (see copyRow's range check), so the
        // last row has no row below it.
        if (row != 1048575) {
            // The bottom weight is read from result, which may already be the copy made for the
            // top side.
            final int ownBottom = result.borders == null ? 0 : result.getBorders().getSide(8).sign;
            final TableRow below = rows.seek(row + 1);
            if (below != null && !below.isAlternate()) {
                final Cell7 cell = below.getCellNoCreate(column);
                if (cell != null) {
                    final CellStyle2 neighbour = cell.getStyle();
                    final int neighbourTop = neighbour.borders == null ? 0 : neighbour.getBorders().getSide(4).sign;
                    final int ownWeight = UnsignedUtil.i(ownBottom);
                    if (UnsignedUtil.i(neighbourTop) > ownWeight) {
                        // This copy is made only when none was made for the top side. At that
                        // point result is still style, so copying from style loses nothing.
                        if (copyOnWrite) {
                            result = new CellStyle2(result.workbook);
                            result.copyFrom(style, null);
                        }
                        result.getBorders().getSide(8).setSign(neighbour.getBorders().getSide(4).sign);
                        result.getBorders().getSide(8).state.copyFrom(neighbour.getBorders().getSide(4).state);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes the cell slots in rows firstRow..lastRow and columns firstColumn..lastColumn,
     * inclusive, and first releases what they own. A kind 4 slot frees its entry in the workbook's
     * calcEngine store, and a kind 5 slot removes its record from drawingList, each at the index
     * getBlockSize returns. After the cells, every table lying wholly inside the area is dropped,
     * and tables that only overlap it stay.
     */
    public final void clearCellData(final int firstRow, final int firstColumn, final int lastRow, final int lastColumn) {
        // Linked formula cells in these rows are replaced through detachSharedFormulas before any
        // slot below is released or removed, with notify on so clearEntries can run once.
        this.detachSharedFormulas(firstRow, lastRow, true);
        final RowSet rows = this.sheetData;
        final ItemSequence rowTable = rows.columns;
        int index = 0;
        // The third argument is false for a forward walk (searchCell passes true when searching
        // backward). A null cursor means no row is stored in the span, and only the table pass at
        // the end runs.
        final Cursor3 rowCursor = rowTable.openCursor(firstRow, lastRow, false);
        if (rowCursor != null) {
            rows.sheet.workbook.workbook.book.clearEntries();
            final Worksheet4 grid = rows.sheet;
            final ListStore store = grid.workbook.workbook.calcEngine;
            final ItemList5 formulas = grid.drawingList;
            // The two pending flags let the per-cell scan be skipped once both the store and the
            // formula list are empty, since no later slot can own an entry in either.
            boolean pendingStore = store.size() > 0;
            boolean pendingFormulas = formulas.size > 0;
            while (true) {
                final int rowIndex = rowCursor.next();
                if (rowIndex < 0) {
                    rows.sheet.cellCount = -1L;
                    break;
                }
                final ItemSequence row = rows.columns.getChildAt(rowIndex);
                // A row with no slots is passed over entirely.
                if (row.size() < 1) {
                    continue;
                }
                // Slots are looked at only while something may still need releasing. When both
                // lists are already empty, the row goes straight to removeKeys.
                if (pendingStore || pendingFormulas) {
                    final Cursor3 cellCursor = row.openCursor(firstColumn, lastColumn, false);
                    if (cellCursor == null) {
                        continue;
                    }
                    while (true) {
                        final int cellIndex = cellCursor.next();
                        if (cellIndex < 0) {
                            break;
                        }
                        // sizeOf gives the slot kind. Kind 4 holds an index into the calcEngine
                        // store and kind 5 an index into drawingList, both read with getBlockSize.
                        // Other kinds are not released here.
                        final int type = row.sizeOf(cellIndex);
                        if (type == 4) {
                            store.releaseAt(row.getBlockSize(cellIndex));
                            // When the store empties and no formulas are pending, the cell loop
                            // stops early. With formulas still pending it goes on, so the kind 5
                            // slots left in this row are still removed.
                            if (store.size() < 1) {
                                if (!pendingFormulas) {
                                    pendingStore = false;
                                    break;
                                }
                                pendingStore = false;
                            }
                        }
                        else if (type == 5) {
                            formulas.removeAt(row.getBlockSize(cellIndex));
                            if (formulas.size < 1) {
                                if (!pendingStore) {
                                    pendingFormulas = false;
                                    break;
                                }
                                pendingFormulas = false;
                            }
                        }
                    }
                }
                // The column span is removed only after that row's entries were released.
                row.removeKeys(firstColumn, lastColumn);
                index = 0;
            }
        }
        // index is 0 here whether or not any row was visited, so every table is checked. Example:
        // an area of rows 0..10 and columns 0..5 drops a table at rows 2..4, columns 1..3, but
        // keeps one at rows 2..4, columns 4..7.
        final TableList tables = this.workbook.getTables();
        for (; index < tables.size(); index++) {
            final NamedRange2 table = tables.getTable(index);
            if (table.firstRow >= firstRow && table.lastRow <= lastRow && table.firstCol >= firstColumn && table.lastCol <= lastColumn) {
                // After removeAt the next table moves into this index, so index steps back to
                // check it on the next pass.
                tables.removeAt(index);
                index--;
            }
        }
    }

    /**
     * firstRow == -1 means every row. Each formula cell whose record is linked (isLinked) is replaced
     * through D0(..., 3, ...) and Cell7.a(). With notify, t1.s() is called once, just before the
     * first such cell, and never when no such cell exists.
     */
    public final void detachSharedFormulas(final int firstRow, final int lastRow, boolean notify) {
        // Nothing is done when the row table is empty or no formula record exists.
        if (this.currentRow.size() >= 1 && this.drawingList.size >= 1) {
            final int rowCount = this.currentRow.size();
            final ItemList5 formulas = this.drawingList;
            // With few formulas, first check whether any of them lies in the rows at all
            if (rowCount > formulas.size << 1) {
                final BoxedValue[] records = (BoxedValue[])formulas.items;
                // The scan runs from the last used slot down and skips null slots. Example: 10
                // stored rows and 3 records give 10 > 6, so this scan decides whether any row walk
                // is needed. With 5 records, 10 > 10 fails and the rows are walked directly.
                int index = formulas.limit - 1;
                boolean noneInRange;
                while (true) {
                    if (index <= -1) {
                        noneInRange = true;
                        break;
                    }
                    final BoxedValue record = records[index];
                    if (record != null && record.isLinked()) {
                        // With a negative firstRow, any linked record counts as lying
                        // inside the rows.
                        if (firstRow < 0) {
                            noneInRange = false;
                            break;
                        }
                        final int recordRow = record.row;
                        if (recordRow >= firstRow && recordRow <= lastRow) {
                            noneInRange = false;
                            break;
                        }
                    }
                    index--;
                }
                if (noneInRange) {
                    return;
                }
            }
            Cursor3 rowCursor;
            if (firstRow == -1) {
                // With firstRow equal to -1 every stored row is walked and lastRow is not used.
                rowCursor = this.currentRow.cellIterator();
            }
            else {
                rowCursor = this.currentRow.openCursor(firstRow, lastRow, false);
            }
            // A null cursor means no stored row falls in the span, so there is nothing to detach.
            if (rowCursor == null) {
                return;
            }
            // One holder is reused for every cell. Before each readRange call it gets the record
            // as its value, with valueType fixed at 5. readRange may return the holder itself or
            // another CellValue2, and that choice reaches Cell7 as the data == holder argument.
            final CellValue2 holder = new CellValue2();
            holder.valueType = 5;
            while (true) {
                final int rowIndex = rowCursor.next();
                if (rowIndex < 0) {
                    return;
                }
                final TableRow rowView = this.sheetData.getRow(rowIndex);
                final ItemSequence row = rowView.rowCursor;
                if (row.size() > 0) {
                    final Cursor3 cellCursor = row.cellIterator();
                    while (true) {
                        final int cellIndex = cellCursor.next();
                        if (cellIndex < 0) {
                            break;
                        }
                        // Only kind 5 slots hold formula records, so every other cell in the row
                        // is passed over.
                        if (row.sizeOf(cellIndex) == 5) {
                            final BoxedValue record = (BoxedValue)row.getObject(cellIndex);
                            if (record.isLinked()) {
                                holder.value = record;
                                final CellValue2 data = row.readRange(cellIndex, 3, holder);
                                if (notify) {
                                    this.workbook.workbook.book.clearEntries();
                                    notify = false;
                                }
                                new Cell7(rowView, cellIndex, data, data == holder).a();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a cell's style index in three steps: the cell's own entry, then the row's style
     * from TableRow.getStyleIndex, then the column's style from rowMap. Each step treats a
     * negative value as unset. A cell without its own style in a styled row therefore gets the row
     * style even when its column has one. Without a stored row, only the column is consulted.
     */
    public final int getStyleIndex(final int row, final int column) {
        final TableRow rowView = this.sheetData.cache.seek(row);
        if (rowView != null) {
            // indexOf gives the slot of this column in the row, or a negative value when no cell
            // exists there.
            final int cellIndex = rowView.cellAccess.indexOf(column);
            if (cellIndex > -1) {
                final int style = rowView.rowCursor.indexOfKey(cellIndex);
                if (style > -1) {
                    return style;
                }
            }
            final int rowStyle = TableRow.getStyleIndex(rowView.rowCursor);
            if (rowStyle > -1) {
                return rowStyle;
            }
        }
        return this.getColumnStyleIndex(column);
    }

    /**
     * Converts columnInfos.defaultValue to pixels through StringUtil2.widthToPixels. The result is
     * doubled when row and column headers are hidden, the same factor that setColumnWidthPixels
     * divides out and getColumnWidthPixels applies. Example: a width that converts to 64 pixels is
     * reported as 128 with headers hidden.
     */
    public final int getDefaultColumnWidth() {
        if (this.workbook.isRowColHeadersHidden()) {
            return StringUtil2.widthToPixels(this.columnInfos.defaultValue, this.workbook.workbook) << 1;
        }
        return StringUtil2.widthToPixels(this.columnInfos.defaultValue, this.workbook.workbook);
    }

    /**
     * Cuts the sheet down to rows 0..65535 and columns 0..255. Column entries, rows, merged areas,
     * both IntRange lists and tables that reach past these bounds are removed or clipped, and
     * cells past column 255 are trimmed when the column bound is above 255. For each table that
     * stays, the formulas of its cells go through a two-pass token rewrite. The first pass counts
     * the references of kind 24/25, and the second copies the tokens into a resized array. The
     * layout, with a four-byte or two-byte length prefix, is chosen by isExtendedFormat.
     */
    public final void fitToXlsLimits() {
        this.workbook.workbook.book.clearEntries();
        // Entries are in column order, so removing from the end can stop at the first entry at or
        // below column 255.
        for (int index = this.columnInfos.getCount() - 1; index >= 0 && this.columnInfos.entryAt(index).column > 255; index--) {
            this.columnInfos.removeAt(index);
        }
        this.cellCount = -1L;
        // The row cursor is cleared before rows are cut, as copyRow and clear also do when they
        // change rows.
        this.sheetData.rowCursor.clear();
        final int found = this.currentRow.findIndex(65536);
        // Turns findIndex's result into a slot. A non-negative result is used as it is, and a
        // negative result r becomes -r - 1, so -5 gives slot 4. countBetween is then called from
        // that slot with -1 as the other bound.
        final int firstExtraRow = found < 0 ? -found - 1 : found;
        this.currentRow.countBetween(firstExtraRow, -1);
        // Per-row column trimming runs only when the column bound is above 255. The same slot
        // conversion as for rows is applied to column 256 in each row.
        if (this.maxOutlineLevel > 255) {
            final Cursor3 rowCursor = this.currentRow.cellIterator();
            while (true) {
                final int rowIndex = rowCursor.next();
                if (rowIndex < 0) {
                    // Set once every row is trimmed, so the bound matches the new column limit.
                    this.maxOutlineLevel = 255;
                    break;
                }
                final ItemSequence row = this.currentRow.getChildAt(rowIndex);
                int firstExtraColumn = row.findIndex(256);
                if (firstExtraColumn < 0) {
                    firstExtraColumn = -firstExtraColumn - 1;
                }
                row.countBetween(firstExtraColumn, -1);
            }
        }
        final MergedRegions merged = this.mergedRanges;
        if (merged != null) {
            // Walked backward so that remove(index) does not shift entries still to be visited.
            // Example: rows 65000..70000 with columns 10..300 become rows 65000..65535 with
            // columns 10..255. An area starting at row 70000 or at column 300 is removed.
            for (int index = merged.items.size() - 1; index >= 0; index--) {
                final CellArea range = (CellArea)merged.items.get(index);
                if (range.startRow <= 65535 && range.startColumn <= 255) {
                    if (range.endRow > 65535) {
                        range.endRow = 65535;
                        if (range.endColumn > 255) {
                            range.endColumn = 255;
                        }
                    }
                    else {
                        if (range.endColumn <= 255) {
                            // An area already inside both limits is left alone and is not written
                            // back.
                            continue;
                        }
                        range.endColumn = 255;
                    }
                    merged.items.set(index, range);
                }
                else {
                    merged.items.remove(index);
                }
            }
        }
        final PageBreakList pageBreaks = this.sheetRangesA;
        if (pageBreaks != null && pageBreaks.getCount() > 0) {
            // Walked backward for the same reason as the merged areas, since removeAt shifts later
            // entries.
            for (int index = this.sheetRangesA.getCount() - 1; index >= 0; index--) {
                final IntRange pageBreak = this.sheetRangesA.getPageBreak(index);
                // Page breaks are kept when value <= 65535 and min <= 255, with max clipped to 255. The
                // row ranges below use the opposite pairing of limits.
                if (pageBreak.value <= 65535 && pageBreak.min <= 255) {
                    if (pageBreak.max > 255) {
                        pageBreak.max = 255;
                    }
                }
                else {
                    this.sheetRangesA.removeAt(index);
                }
            }
        }
        final PageBreakList rowRanges = this.sheetRangesB;
        if (rowRanges != null && rowRanges.getCount() > 0) {
            for (int index = this.sheetRangesB.getCount() - 1; index >= 0; index--) {
                final IntRange rowRange = this.sheetRangesB.getPageBreak(index);
                // Example: value 10 with min 60000 and max 70000 is kept with max clipped to
                // 65535. An entry with value 300 is removed.
                if (rowRange.value <= 255 && rowRange.min <= 65535) {
                    if (rowRange.max > 65535) {
                        rowRange.max = 65535;
                    }
                }
                else {
                    this.sheetRangesB.removeAt(index);
                }
            }
        }
        // A table is kept only when all four of its bounds fit the limits. Any other table is
        // removed in the else branch at the end of this loop.
        if (this.workbook.getTables().size() != 0) {
            final TableList tables = this.workbook.getTables();
            int tableRefCount = 0;
            for (int tableIndex = 0; tableIndex < tables.size(); tableIndex++) {
                final NamedRange2 table = tables.getTable(tableIndex);
                int row = table.firstRow;
                if (row <= 65535 && table.firstCol <= 255 && table.lastRow <= 65535 && table.lastCol <= 255) {
                    // Each cell of a kept table is reached through the row cache, and rows without
                    // a stored row view are skipped.
                    for (; row <= table.lastRow; row++) {
                        final TableRow rowView = this.sheetData.cache.seek(row);
                        if (rowView != null) {
                            for (int column = table.firstCol; column <= table.lastCol; column++) {
                                final Cell7 cell = rowView.getCellNoCreate(column);
                                // Only formula cells are rewritten. n0 gives the formula record
                                // whose tokens array is replaced after the convert block.
                                if (cell != null && cell.hasFormula()) {
                                    final BoxedValue formula = cell.n0();
                                    final byte[] tokens = formula.tokens;
                                    final Worksheet2 sheet = this.workbook;
                                    final boolean extended = sheet.workbook.book.isExtendedFormat();
                                    // pos starts past the four-byte length prefix of the extended
                                    // layout. The XLS branch below starts at 2 for its two-byte
                                    // prefix.
                                    int pos = 4;
                                    byte[] converted;
                                    // Structured table references are rewritten as plain area references
                                    convert: {
                                        if (extended) {
                                            // end is the first byte after the formula tokens: the
                                            // four-byte length at offset 0 (read with readIntLE)
                                            // plus its 4 bytes. The bytes from end on are extra
                                            // data that the copy pass moves unchanged.
                                            final int end = DocUtils.readIntLE(tokens, 0) + 4;
                                            while (true) {
                                                // First pass: count the table references
                                                scan: {
                                                    if (pos < end) {
                                                        // Each case moves pos by the size of that token
                                                        // code, and the sizes must match the copy pass
                                                        // below, since both passes walk the same bytes.
                                                        // Token 1 and the codes that leave through skipSeven
                                                        // take 7 bytes, codes leaving skipFour take 4, and
                                                        // codes leaving skipThirteen take 13. An unlisted
                                                        // code, 26 and 27 included, ends the scan, and the
                                                        // count found so far decides.
                                                        final byte token = tokens[pos];
                                                        skipSeven: {
                                                            if (token != 1) {
                                                                skipFour: switch (token) {
                                                                    case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                                                                    case 10: case 11: case 12: case 13: case 14: case 15: case 16:
                                                                    case 17: case 18: case 19: case 20: case 21: case 22:
                                                                        pos++;
                                                                        continue;
                                                                    case 23:
                                                                        // The size is the two-byte count at pos + 1, times
                                                                        // 2, plus 3, kept to 16 bits. A count of 5 gives 13
                                                                        // bytes.
                                                                        pos += (DocUtils.readUnsignedShort(pos + 1, tokens) & 0xffff) * 2 + 3
                                                                                & 0xffff;
                                                                        continue;
                                                                    case 24: {
                                                                        final int next = pos + 1;
                                                                        final byte subType = tokens[next];
                                                                        // Subtype 25 marks the token that gets rewritten. It
                                                                        // spans 14 bytes here and becomes a 15-byte token in
                                                                        // the copy pass.
                                                                        if (subType == 25) {
                                                                            tableRefCount++;
                                                                            pos += 14;
                                                                            continue;
                                                                        }
                                                                        if (subType == 29) {
                                                                            pos += 6;
                                                                            continue;
                                                                        }
                                                                        pos = next;
                                                                        continue;
                                                                    }
                                                                    case 25: {
                                                                        final byte subType = tokens[pos + 1];
                                                                        // Only subtype 4 moves pos to the value returned by
                                                                        // c. Any other subtype leaves the switch and takes 4
                                                                        // bytes.
                                                                        if (subType != 1 && subType != 2 && subType == 4) {
                                                                            pos = com.itextpdf.text.pdf.a_2.c(DocUtils.readUnsignedShort(pos
                                                                                    + 2, tokens) & 0xffff, 2, 6, pos);
                                                                            continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    default:
                                                                        skipThirteen: switch (token) {
                                                                            case 28: case 29:
                                                                                pos += 2;
                                                                                continue;
                                                                            case 30: case 33: case 41:
                                                                                pos += 3;
                                                                                continue;
                                                                            case 31:
                                                                                pos += 9;
                                                                                continue;
                                                                            case 32:
                                                                                pos += 15;
                                                                                continue;
                                                                            case 34:
                                                                                break skipFour;
                                                                            case 35:
                                                                                pos += 5;
                                                                                continue;
                                                                            case 36: case 38: case 39: case 40: case 42: case 44:
                                                                                break skipSeven;
                                                                            case 37: case 43: case 45:
                                                                                break;
                                                                            default:
                                                                                switch (token) {
                                                                                    case 57:
                                                                                        break skipSeven;
                                                                                    case 58: case 60:
                                                                                        pos += 9;
                                                                                        continue;
                                                                                    case 59: case 61:
                                                                                        pos += 15;
                                                                                        continue;
                                                                                    default:
                                                                                        switch (token) {
                                                                                            case 64:
                                                                                                pos += 15;
                                                                                                continue;
                                                                                            case 65: case 73:
                                                                                                pos += 3;
                                                                                                continue;
                                                                                            case 66:
                                                                                                break skipFour;
                                                                                            case 67:
                                                                                                pos += 5;
                                                                                                continue;
                                                                                            case 68: case 70: case 71: case 72: case 74: case 76:
                                                                                                break skipSeven;
                                                                                            case 69: case 75: case 77:
                                                                                                break skipThirteen;
                                                                                            default:
                                                                                                switch (token) {
                                                                                                    case 89:
                                                                                                        break skipSeven;
                                                                                                    case 90: case 92:
                                                                                                        pos += 9;
                                                                                                        continue;
                                                                                                    case 91: case 93:
                                                                                                        pos += 15;
                                                                                                        continue;
                                                                                                    default:
                                                                                                        switch (token) {
                                                                                                            case 96:
                                                                                                                pos += 15;
                                                                                                                continue;
                                                                                                            case 97: case 105:
                                                                                                                pos += 3;
                                                                                                                continue;
                                                                                                            case 98:
                                                                                                                break skipFour;
                                                                                                            case 99:
                                                                                                                pos += 5;
                                                                                                                continue;
                                                                                                            case 100: case 102: case 103: case 104: case 106: case 108:
                                                                                                                break skipSeven;
                                                                                                            case 101: case 107: case 109:
                                                                                                                break skipThirteen;
                                                                                                            default:
                                                                                                                switch (token) {
                                                                                                                    case 121:
                                                                                                                        break skipSeven;
                                                                                                                    case 122: case 124:
                                                                                                                        pos += 9;
                                                                                                                        continue;
                                                                                                                    case 123: case 125:
                                                                                                                        pos += 15;
                                                                                                                        continue;
                                                                                                                    default:
                                                                                                                        break scan;
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                        pos += 13;
                                                                        continue;
                                                                }
                                                                pos += 4;
                                                                continue;
                                                            }
                                                        }
                                                        pos += 7;
                                                        continue;
                                                    }
                                                }
                                                // With no counted token the formula keeps its own
                                                // array (see the assignment at the end of the
                                                // convert block).
                                                if (tableRefCount == 0) {
                                                    break;
                                                }
                                                // Second pass: copy the tokens, expanding each table reference
                                                converted = new byte[tokens.length + tableRefCount];
                                                final int length = DocUtils.readIntLE(tokens, 0);
                                                final int formulaEnd = length + 4;
                                                int newLength = tableRefCount * 1 + length;
                                                System.arraycopy(DocUtils.intToBytes(newLength), 0, converted, 0, 4);
                                                // Bytes after the formula are copied straight to
                                                // their new place at newLength + 4, past the
                                                // rewritten tokens and the prefix. Example:
                                                // tokens.length 40, a length of 30 and two tokens
                                                // copy 6 bytes from offset 34 to offset 36.
                                                if (formulaEnd <= tokens.length) {
                                                    newLength += 4;
                                                    System.arraycopy(tokens, formulaEnd, converted, newLength, tokens.length - formulaEnd);
                                                }
                                                final Workbook3 book = sheet.workbook;
                                                // sheetRef is this sheet's entry in the book's
                                                // reference table. refPrefix is byte 91 followed by
                                                // the first two bytes that intToBytes gives for
                                                // sheetRef, and each rewritten token starts with
                                                // these three bytes.
                                                final int sheetRef = book.refTable.getSheetRef(book.activeSheetId, sheet.sheetIndex);
                                                final byte[] refPrefix = new byte[3];
                                                refPrefix[0] = 91;
                                                System.arraycopy(DocUtils.intToBytes(sheetRef), 0, refPrefix, 1, 2);
                                                // src and dst advance separately from here, since
                                                // each rewritten token is one byte longer than the
                                                // original.
                                                int src = 4;
                                                int dst = 4;
                                                copyTokens: while (src < formulaEnd) {
                                                    // Every labelled block ends in a copy of a fixed
                                                    // size. copySeven and copySevenRef lead to 7 bytes,
                                                    // copyFour and copyFourAlt to 4, copyFive to 5, and
                                                    // copyNine to 9. A case that copies its own bytes
                                                    // leaves through copied. These sizes mirror the scan
                                                    // above.
                                                    final byte token = tokens[src];
                                                    int nextDst;
                                                    int nextSrc;
                                                    advance: {
                                                        copied: {
                                                            copySeven: {
                                                                copySevenRef: {
                                                                    if (token != 1) {
                                                                        copiedOther: {
                                                                            copyFour: {
                                                                                copyFourAlt: {
                                                                                    copyFive: switch (token) {
                                                                                        case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                                                                                        case 10: case 11: case 12: case 13: case 14: case 15: case 16:
                                                                                        case 17: case 18: case 19: case 20: case 21: case 22: {
                                                                                            final int following = dst + 1;
                                                                                            src++;
                                                                                            converted[dst] = token;
                                                                                            dst = following;
                                                                                            break copied;
                                                                                        }
                                                                                        case 23: {
                                                                                            final int size = (DocUtils.readUnsignedShort(src + 1, tokens) & 0xffff) * 2
                                                                                                    + 3;
                                                                                            System.arraycopy(tokens, src, converted, dst, size);
                                                                                            dst += size;
                                                                                            src += size;
                                                                                            break copied;
                                                                                        }
                                                                                        case 24: {
                                                                                            nextSrc = src + 1;
                                                                                            final byte subType = tokens[nextSrc];
                                                                                            if (subType == 25) {
                                                                                                // The table id sits at src + 6 as four bytes, and
                                                                                                // the column offset within the table at src + 10 as
                                                                                                // two. The flag byte at src + 5 chooses the first
                                                                                                // byte written.
                                                                                                final int tableId = DocUtils.readIntLE(tokens, src + 6);
                                                                                                final int columnOffset = DocUtils.readUnsignedShort(src + 10, tokens) & 0xffff;
                                                                                                final NamedRange2 target = sheet.getTables().findById(tableId);
                                                                                                if (target != null && columnOffset < target.ref.size()) {
                                                                                                    System.arraycopy(refPrefix, 0, converted, dst, 3);
                                                                                                    final int flags = tokens[src + 5] & 0xff;
                                                                                                    // Bit 8 takes precedence over bit 4. With neither
                                                                                                    // bit set, 59 is written.
                                                                                                    if ((flags & 8) != 0) {
                                                                                                        converted[dst] = 123;
                                                                                                    } else if ((flags & 4) != 0) {
                                                                                                        converted[dst] = 91;
                                                                                                    } else {
                                                                                                        converted[dst] = 59;
                                                                                                    }
                                                                                                    // Example: a table at rows 5..20 and columns 2..6
                                                                                                    // with a header row and a column offset of 1 gives
                                                                                                    // rows 6..20 (6..19 when isHidden holds) in column
                                                                                                    // 3. These are written as first row, last row, and
                                                                                                    // then the same column twice.
                                                                                                    final int targetColumn = target.firstCol + columnOffset;
                                                                                                    int refFirstRow = target.firstRow;
                                                                                                    if (target.hasHeaderRow()) {
                                                                                                        refFirstRow++;
                                                                                                    }
                                                                                                    int refLastRow = target.lastRow;
                                                                                                    if (target.isHidden()) {
                                                                                                        refLastRow--;
                                                                                                    }
                                                                                                    System.arraycopy(DocUtils.intToBytes(refFirstRow), 0, converted, dst + 3, 4);
                                                                                                    System.arraycopy(DocUtils.intToBytes(refLastRow), 0, converted, dst + 7, 4);
                                                                                                    System.arraycopy(DocUtils.intToBytes(targetColumn), 0, converted, dst + 11, 2);
                                                                                                    System.arraycopy(DocUtils.intToBytes(targetColumn), 0, converted, dst + 13, 2);
                                                                                                } else {
                                                                                                    // When the table is gone or the offset lies outside
                                                                                                    // it, only byte 61 is written. The other 14 bytes
                                                                                                    // stay zero from the new array, and the token still
                                                                                                    // takes 15 bytes, as the length field assumes.
                                                                                                    converted[dst] = 61;
                                                                                                }
                                                                                                dst += 15;
                                                                                                src += 14;
                                                                                                continue;
                                                                                            }
                                                                                            if (subType == 29) {
                                                                                                System.arraycopy(tokens, src, converted, dst, 6);
                                                                                                dst += 6;
                                                                                                src += 6;
                                                                                                break copied;
                                                                                            }
                                                                                            // For any other subtype, only the code byte is
                                                                                            // copied and both positions move by one, matching
                                                                                            // the scan.
                                                                                            nextDst = dst + 1;
                                                                                            converted[dst] = token;
                                                                                            break advance;
                                                                                        }
                                                                                        case 25:
                                                                                            if (tokens[src + 1] != 4) {
                                                                                                break copyFourAlt;
                                                                                            }
                                                                                            // src takes the value that c returns, and the bytes
                                                                                            // from tokenStart up to that value are copied
                                                                                            // unchanged.
                                                                                            final int tokenStart = src;
                                                                                            src = com.itextpdf.text.pdf.a_2.c(DocUtils.readUnsignedShort(src
                                                                                                    + 2, tokens) & 0xffff, 2, 6, src);
                                                                                            System.arraycopy(tokens, tokenStart, converted, dst, src - tokenStart);
                                                                                            dst += src - tokenStart;
                                                                                            break copiedOther;
                                                                                        case 26: case 27:
                                                                                            // Codes 26 and 27 copy their one byte and end the
                                                                                            // copy loop. An unlisted code ends it without being
                                                                                            // copied, and the remaining bytes of the buffer stay
                                                                                            // as allocated.
                                                                                            converted[dst] = token;
                                                                                            break copyTokens;
                                                                                        case 28: case 29:
                                                                                            System.arraycopy(tokens, src, converted, dst, 2);
                                                                                            dst += 2;
                                                                                            src += 2;
                                                                                            break copiedOther;
                                                                                        case 30: case 33: case 41:
                                                                                            System.arraycopy(tokens, src, converted, dst, 3);
                                                                                            dst += 3;
                                                                                            src += 3;
                                                                                            break copied;
                                                                                        case 31:
                                                                                            System.arraycopy(tokens, src, converted, dst, 9);
                                                                                            dst += 9;
                                                                                            src += 9;
                                                                                            break copied;
                                                                                        case 37: case 43: case 45:
                                                                                            System.arraycopy(tokens, src, converted, dst, 13);
                                                                                            dst += 13;
                                                                                            src += 13;
                                                                                            break copied;
                                                                                        case 32:
                                                                                            System.arraycopy(tokens, src, converted, dst, 15);
                                                                                            dst += 15;
                                                                                            src += 15;
                                                                                            break copied;
                                                                                        case 34:
                                                                                            break copyFourAlt;
                                                                                        case 35:
                                                                                            break;
                                                                                        case 36: case 38: case 39: case 40: case 42: case 44:
                                                                                            break copySevenRef;
                                                                                        default:
                                                                                            copyNine: switch (token) {
                                                                                                case 57:
                                                                                                    break copySeven;
                                                                                                case 58: case 60:
                                                                                                    break;
                                                                                                case 59: case 61:
                                                                                                    System.arraycopy(tokens, src, converted, dst, 15);
                                                                                                    dst += 15;
                                                                                                    src += 15;
                                                                                                    break copied;
                                                                                                default:
                                                                                                    switch (token) {
                                                                                                        case 64:
                                                                                                            System.arraycopy(tokens, src, converted, dst, 15);
                                                                                                            dst += 15;
                                                                                                            src += 15;
                                                                                                            break;
                                                                                                        case 65: case 73:
                                                                                                            System.arraycopy(tokens, src, converted, dst, 3);
                                                                                                            dst += 3;
                                                                                                            src += 3;
                                                                                                            break;
                                                                                                        case 66:
                                                                                                            break copyFour;
                                                                                                        case 67:
                                                                                                            break copyFive;
                                                                                                        case 68: case 70: case 71: case 72: case 74: case 76:
                                                                                                            break copySeven;
                                                                                                        case 69: case 75: case 77:
                                                                                                            System.arraycopy(tokens, src, converted, dst, 13);
                                                                                                            dst += 13;
                                                                                                            src += 13;
                                                                                                            break;
                                                                                                        default:
                                                                                                            switch (token) {
                                                                                                                case 89:
                                                                                                                    break copySeven;
                                                                                                                case 90: case 92:
                                                                                                                    break copyNine;
                                                                                                                case 91: case 93:
                                                                                                                    System.arraycopy(tokens, src, converted, dst, 15);
                                                                                                                    dst += 15;
                                                                                                                    src += 15;
                                                                                                                    break;
                                                                                                                default:
                                                                                                                    switch (token) {
                                                                                                                        case 96:
                                                                                                                            System.arraycopy(tokens, src, converted, dst, 15);
                                                                                                                            dst += 15;
                                                                                                                            src += 15;
                                                                                                                            break;
                                                                                                                        case 97: case 105:
                                                                                                                            System.arraycopy(tokens, src, converted, dst, 3);
                                                                                                                            dst += 3;
                                                                                                                            src += 3;
                                                                                                                            break;
                                                                                                                        case 98:
                                                                                                                            break copyFour;
                                                                                                                        case 99:
                                                                                                                            break copyFive;
                                                                                                                        case 100: case 102: case 103: case 104: case 106: case 108:
                                                                                                                            break copySeven;
                                                                                                                        case 101: case 107: case 109:
                                                                                                                            System.arraycopy(tokens, src, converted, dst, 13);
                                                                                                                            dst += 13;
                                                                                                                            src += 13;
                                                                                                                            break;
                                                                                                                        default:
                                                                                                                            switch (token) {
                                                                                                                                case 121:
                                                                                                                                    break copySeven;
                                                                                                                                case 122: case 124:
                                                                                                                                    break copyNine;
                                                                                                                                case 123: case 125:
                                                                                                                                    System.arraycopy(tokens, src, converted, dst, 15);
                                                                                                                                    dst += 15;
                                                                                                                                    src += 15;
                                                                                                                                    break copied;
                                                                                                                                default:
                                                                                                                                    break copyTokens;
                                                                                                                            }
                                                                                                                    }
                                                                                                                    break;
                                                                                                            }
                                                                                                            break;
                                                                                                    }
                                                                                                    break copied;
                                                                                            }
                                                                                            System.arraycopy(tokens, src, converted, dst, 9);
                                                                                            dst += 9;
                                                                                            src += 9;
                                                                                            break copied;
                                                                                    }
                                                                                    System.arraycopy(tokens, src, converted, dst, 5);
                                                                                    dst += 5;
                                                                                    src += 5;
                                                                                    break copied;
                                                                                }
                                                                            }
                                                                            System.arraycopy(tokens, src, converted, dst, 4);
                                                                            dst += 4;
                                                                            src += 4;
                                                                        }
                                                                        break copied;
                                                                    }
                                                                }
                                                            }
                                                            System.arraycopy(tokens, src, converted, dst, 7);
                                                            dst += 7;
                                                            src += 7;
                                                        }
                                                        nextSrc = src;
                                                        nextDst = dst;
                                                    }
                                                    dst = nextDst;
                                                    src = nextSrc;
                                                }
                                                // The finished array replaces formula.tokens after
                                                // the convert block.
                                                break convert;
                                            }
                                        } else {
                                            // XLS layout: a two-byte length at offset 0, then the
                                            // tokens from offset 2.
                                            final int length = DocUtils.readUnsignedShort(0, tokens) & 0xffff;
                                            int offset = 2;
                                            final int end = length + 2;
                                            int refCount = 0;
                                            while (true) {
                                                // First pass: count the table references
                                                scanXls: {
                                                    if (offset < end) {
                                                        final byte token = tokens[offset];
                                                        skipFive: {
                                                            if (token != 1) {
                                                                skipFourXls: switch (token) {
                                                                    case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                                                                    case 10: case 11: case 12: case 13: case 14: case 15: case 16:
                                                                    case 17: case 18: case 19: case 20: case 21: case 22:
                                                                        offset++;
                                                                        continue;
                                                                    case 23: {
                                                                        // A string token's size depends on its own bytes:
                                                                        // the character count at offset + 1, doubled when
                                                                        // the byte at offset + 2 is nonzero, plus 3.
                                                                        // Example: 5 characters take 13 bytes with that byte
                                                                        // set and 8 without it.
                                                                        final byte charCount = tokens[offset + 1];
                                                                        final byte wide = tokens[offset + 2];
                                                                        int size = charCount & 0xff;
                                                                        if (wide != 0) {
                                                                            size *= 2;
                                                                        }
                                                                        offset += size + 3 & 0xffff;
                                                                        continue;
                                                                    }
                                                                    case 24: {
                                                                        final int next = offset + 1;
                                                                        final byte subType = tokens[next];
                                                                        // In this layout a counted token is also 14 bytes
                                                                        // long, but its rewrite takes 11.
                                                                        if (subType == 25) {
                                                                            refCount++;
                                                                            offset += 14;
                                                                            continue;
                                                                        }
                                                                        if (subType == 29) {
                                                                            offset += 6;
                                                                            continue;
                                                                        }
                                                                        offset = next;
                                                                        continue;
                                                                    }
                                                                    case 25: {
                                                                        final byte subType = tokens[offset + 1];
                                                                        if (subType != 1 && subType != 2 && subType == 4) {
                                                                            offset = com.itextpdf.text.pdf.a_2.c(DocUtils.readUnsignedShort(offset
                                                                                    + 2, tokens) & 0xffff, 2, 6, offset);
                                                                            continue;
                                                                        }
                                                                        break;
                                                                    }
                                                                    default:
                                                                        skipSevenXls: switch (token) {
                                                                            case 28: case 29:
                                                                                offset += 2;
                                                                                continue;
                                                                            case 30: case 33: case 41:
                                                                                offset += 3;
                                                                                continue;
                                                                            // Some sizes differ from the extended scan: 37, 43
                                                                            // and 45 take 9 here instead of 13, and 32 takes 8
                                                                            // instead of 15. This is why each layout has its own
                                                                            // scan and copy pass.
                                                                            case 31: case 37: case 43: case 45:
                                                                                offset += 9;
                                                                                continue;
                                                                            case 32:
                                                                                offset += 8;
                                                                                continue;
                                                                            case 34:
                                                                                break skipFourXls;
                                                                            case 35: case 36: case 42: case 44:
                                                                                break skipFive;
                                                                            case 38: case 39: case 40:
                                                                                break;
                                                                            default:
                                                                                skipEleven: switch (token) {
                                                                                    case 57: case 58: case 60:
                                                                                        break skipSevenXls;
                                                                                    case 59: case 61:
                                                                                        break;
                                                                                    default:
                                                                                        switch (token) {
                                                                                            case 64:
                                                                                                offset += 8;
                                                                                                continue;
                                                                                            case 65: case 73:
                                                                                                offset += 3;
                                                                                                continue;
                                                                                            case 66:
                                                                                                break skipFourXls;
                                                                                            case 67: case 68: case 74: case 76:
                                                                                                break skipFive;
                                                                                            case 69: case 75: case 77:
                                                                                                offset += 9;
                                                                                                continue;
                                                                                            case 70: case 71: case 72:
                                                                                                break skipSevenXls;
                                                                                            default:
                                                                                                switch (token) {
                                                                                                    case 89: case 90: case 92:
                                                                                                        break skipSevenXls;
                                                                                                    case 91: case 93:
                                                                                                        break skipEleven;
                                                                                                    default:
                                                                                                        switch (token) {
                                                                                                            case 96:
                                                                                                                offset += 8;
                                                                                                                continue;
                                                                                                            case 97: case 105:
                                                                                                                offset += 3;
                                                                                                                continue;
                                                                                                            case 98:
                                                                                                                break skipFourXls;
                                                                                                            case 99: case 100: case 106: case 108:
                                                                                                                break skipFive;
                                                                                                            case 101: case 107: case 109:
                                                                                                                offset += 9;
                                                                                                                continue;
                                                                                                            case 102: case 103: case 104:
                                                                                                                break skipSevenXls;
                                                                                                            default:
                                                                                                                switch (token) {
                                                                                                                    case 121: case 122: case 124:
                                                                                                                        break skipSevenXls;
                                                                                                                    case 123: case 125:
                                                                                                                        break skipEleven;
                                                                                                                    default:
                                                                                                                        break scanXls;
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                                offset += 11;
                                                                                continue;
                                                                        }
                                                                        offset += 7;
                                                                        continue;
                                                                }
                                                                offset += 4;
                                                                continue;
                                                            }
                                                        }
                                                        offset += 5;
                                                        continue;
                                                    }
                                                }
                                                if (refCount == 0) {
                                                    break;
                                                }
                                                // Second pass: copy the tokens, shrinking each table reference
                                                final int tokensLength = tokens.length;
                                                // Each rewrite turns 14 bytes into 11, so both the
                                                // buffer and the length field shrink by 3 per token.
                                                // Example: a length of 50 with two tokens gives a
                                                // length of 44 and a buffer of tokens.length - 6.
                                                // The new length is cut to a short before it is
                                                // written as two bytes.
                                                final int removed = refCount * 3;
                                                converted = new byte[tokensLength - removed];
                                                final int formulaLength = DocUtils.readUnsignedShort(0, tokens) & 0xffff;
                                                final int formulaEnd = formulaLength + 2;
                                                int newLength = (short) (formulaLength - removed);
                                                System.arraycopy(DocUtils.intToBytes(newLength), 0, converted, 0, 2);
                                                // Trailing bytes go to newLength + 2, right after
                                                // the shortened tokens and the two-byte prefix.
                                                if (formulaEnd <= tokens.length) {
                                                    newLength += 2;
                                                    System.arraycopy(tokens, formulaEnd, converted, newLength, tokens.length - formulaEnd);
                                                }
                                                final Workbook3 book = sheet.workbook;
                                                final int sheetRef = book.refTable.getSheetRef(book.activeSheetId, sheet.sheetIndex);
                                                final byte[] refPrefix = new byte[3];
                                                refPrefix[0] = 91;
                                                System.arraycopy(DocUtils.intToBytes(sheetRef), 0, refPrefix, 1, 2);
                                                int src = 2;
                                                int dst = 2;
                                                copyXls: while (src < formulaEnd) {
                                                    final byte token = tokens[src];
                                                    int nextSrc;
                                                    int nextDst;
                                                    advanceXls: {
                                                        copiedXls: {
                                                            copyFiveA: {
                                                                copyFiveB: {
                                                                    if (token != 1) {
                                                                        copyFourA: {
                                                                            copyFourB: {
                                                                                copySevenXls: switch (token) {
                                                                                    case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                                                                                    case 10: case 11: case 12: case 13: case 14: case 15: case 16:
                                                                                    case 17: case 18: case 19: case 20: case 21: case 22: {
                                                                                        final int following = dst + 1;
                                                                                        src++;
                                                                                        converted[dst] = token;
                                                                                        dst = following;
                                                                                        break copiedXls;
                                                                                    }
                                                                                    case 23: {
                                                                                        final byte charCount = tokens[src + 1];
                                                                                        final byte wide = tokens[src + 2];
                                                                                        int size = charCount & 0xff;
                                                                                        if (wide != 0) {
                                                                                            size *= 2;
                                                                                        }
                                                                                        size += 3;
                                                                                        System.arraycopy(tokens, src, converted, dst, size);
                                                                                        dst += size;
                                                                                        src += size & 0xffff;
                                                                                        break copiedXls;
                                                                                    }
                                                                                    case 24: {
                                                                                        nextSrc = src + 1;
                                                                                        final byte subType = tokens[nextSrc];
                                                                                        if (subType == 25) {
                                                                                            final int tableId = DocUtils.readIntLE(tokens, src + 6);
                                                                                            final int columnOffset = DocUtils.readUnsignedShort(src + 10, tokens) & 0xffff;
                                                                                            final NamedRange2 target = sheet.getTables().findById(tableId);
                                                                                            if (target != null && columnOffset < target.ref.size()) {
                                                                                                System.arraycopy(refPrefix, 0, converted, dst, 3);
                                                                                                final int flags = tokens[src + 5] & 0xff;
                                                                                                if ((flags & 8) != 0) {
                                                                                                    converted[dst] = 123;
                                                                                                } else if ((flags & 4) != 0) {
                                                                                                    converted[dst] = 91;
                                                                                                } else {
                                                                                                    converted[dst] = 59;
                                                                                                }
                                                                                                final int targetColumn = target.firstCol + columnOffset;
                                                                                                int refFirstRow = target.firstRow;
                                                                                                if (target.hasHeaderRow()) {
                                                                                                    refFirstRow++;
                                                                                                }
                                                                                                int refLastRow = target.lastRow;
                                                                                                if (target.isHidden()) {
                                                                                                    refLastRow--;
                                                                                                }
                                                                                                System.arraycopy(DocUtils.intToBytes(refFirstRow), 0, converted, dst + 3,
                                                                                                        2);
                                                                                                // The first row went to dst + 3 as two bytes.
                                                                                                // refLastRow's bytes, converted and dst are handed
                                                                                                // to d, and the column is stored as a single byte
                                                                                                // both at dst + 9 and at the index that d returns.
                                                                                                converted[dst + 9] = converted[android.support.v4.media.b_2.d(dst,
                                                                                                        5, DocUtils.intToBytes(refLastRow), 0, converted, 2, dst, 7)] = (byte) targetColumn;
                                                                                            } else {
                                                                                                converted[dst] = 61;
                                                                                            }
                                                                                            // 11 bytes are written for a 14-byte source token,
                                                                                            // matching the shrink of 3 counted above.
                                                                                            dst += 11;
                                                                                            src += 14;
                                                                                            break copiedXls;
                                                                                        }
                                                                                        if (subType == 29) {
                                                                                            System.arraycopy(tokens, src, converted, dst, 6);
                                                                                            dst += 6;
                                                                                            src += 6;
                                                                                            break copiedXls;
                                                                                        }
                                                                                        nextDst = dst + 1;
                                                                                        converted[dst] = token;
                                                                                        break advanceXls;
                                                                                    }
                                                                                    case 25:
                                                                                        if (tokens[src + 1] != 4) {
                                                                                            break copyFourB;
                                                                                        }
                                                                                        src = com.itextpdf.text.pdf.a_2.c(DocUtils.readUnsignedShort(src
                                                                                                + 2, tokens) & 0xffff, 2, 6, src);
                                                                                        continue;
                                                                                    // Codes 26 and 27 copy one byte and stop the copy.
                                                                                    // Any unlisted code stops it through copyXls without
                                                                                    // being copied.
                                                                                    case 26: case 27:
                                                                                        converted[dst] = token;
                                                                                        break copyXls;
                                                                                    case 28: case 29:
                                                                                        System.arraycopy(tokens, src, converted, dst, 2);
                                                                                        dst += 2;
                                                                                        src += 2;
                                                                                        continue;
                                                                                    case 30: case 33: case 41:
                                                                                        System.arraycopy(tokens, src, converted, dst, 3);
                                                                                        dst += 3;
                                                                                        src += 3;
                                                                                        break copiedXls;
                                                                                    case 31: case 37: case 43: case 45:
                                                                                        System.arraycopy(tokens, src, converted, dst, 9);
                                                                                        dst += 9;
                                                                                        src += 9;
                                                                                        break copiedXls;
                                                                                    case 32:
                                                                                        System.arraycopy(tokens, src, converted, dst, 8);
                                                                                        dst += 8;
                                                                                        src += 8;
                                                                                        break copiedXls;
                                                                                    case 34:
                                                                                        break copyFourB;
                                                                                    case 35: case 36: case 42: case 44:
                                                                                        break copyFiveB;
                                                                                    case 38: case 39: case 40:
                                                                                        break;
                                                                                    default:
                                                                                        copyElevenXls: switch (token) {
                                                                                            case 57: case 58: case 60:
                                                                                                break copySevenXls;
                                                                                            case 59: case 61:
                                                                                                break;
                                                                                            default:
                                                                                                switch (token) {
                                                                                                    case 64:
                                                                                                        System.arraycopy(tokens, src, converted, dst, 8);
                                                                                                        dst += 8;
                                                                                                        src += 8;
                                                                                                        break;
                                                                                                    case 65: case 73:
                                                                                                        System.arraycopy(tokens, src, converted, dst, 3);
                                                                                                        dst += 3;
                                                                                                        src += 3;
                                                                                                        break;
                                                                                                    case 66:
                                                                                                        break copyFourA;
                                                                                                    case 67: case 68: case 74: case 76:
                                                                                                        break copyFiveA;
                                                                                                    case 69: case 75: case 77:
                                                                                                        System.arraycopy(tokens, src, converted, dst, 9);
                                                                                                        dst += 9;
                                                                                                        src += 9;
                                                                                                        break;
                                                                                                    case 70: case 71: case 72:
                                                                                                        break copySevenXls;
                                                                                                    default:
                                                                                                        switch (token) {
                                                                                                            case 89: case 90: case 92:
                                                                                                                break copySevenXls;
                                                                                                            case 91: case 93:
                                                                                                                break copyElevenXls;
                                                                                                            default:
                                                                                                                switch (token) {
                                                                                                                    case 96:
                                                                                                                        System.arraycopy(tokens, src, converted, dst, 8);
                                                                                                                        dst += 8;
                                                                                                                        src += 8;
                                                                                                                        break;
                                                                                                                    case 97: case 105:
                                                                                                                        System.arraycopy(tokens, src, converted, dst, 3);
                                                                                                                        dst += 3;
                                                                                                                        src += 3;
                                                                                                                        break;
                                                                                                                    case 98:
                                                                                                                        break copyFourA;
                                                                                                                    case 99: case 100: case 106: case 108:
                                                                                                                        break copyFiveA;
                                                                                                                    case 101: case 107: case 109:
                                                                                                                        System.arraycopy(tokens, src, converted, dst, 9);
                                                                                                                        dst += 9;
                                                                                                                        src += 9;
                                                                                                                        break;
                                                                                                                    case 102: case 103: case 104:
                                                                                                                        break copySevenXls;
                                                                                                                    default:
                                                                                                                        switch (token) {
                                                                                                                            case 121: case 122: case 124:
                                                                                                                                break copySevenXls;
                                                                                                                            case 123: case 125:
                                                                                                                                break copyElevenXls;
                                                                                                                            default:
                                                                                                                                break copyXls;
                                                                                                                        }
                                                                                                                }
                                                                                                                break copiedXls;
                                                                                                        }
                                                                                                }
                                                                                                break copiedXls;
                                                                                        }
                                                                                        // Reached from copyElevenXls, so 11 bytes are
                                                                                        // copied, matching the scan's skipEleven for codes
                                                                                        // 59, 61, 91, 93, 123 and 125.
                                                                                        System.arraycopy(tokens, src, converted, dst, 11);
                                                                                        dst += 11;
                                                                                        src += 11;
                                                                                        break copiedXls;
                                                                                }
                                                                                System.arraycopy(tokens, src, converted, dst, 7);
                                                                                dst += 7;
                                                                                src += 7;
                                                                                break copiedXls;
                                                                            }
                                                                        }
                                                                        System.arraycopy(tokens, src, converted, dst, 4);
                                                                        dst += 4;
                                                                        src += 4;
                                                                        break copiedXls;
                                                                    }
                                                                }
                                                            }
                                                            System.arraycopy(tokens, src, converted, dst, 5);
                                                            dst += 5;
                                                            src += 5;
                                                        }
                                                        nextSrc = src;
                                                        nextDst = dst;
                                                    }
                                                    dst = nextDst;
                                                    src = nextSrc;
                                                }
                                                break convert;
                                            }
                                        }
                                        // Reached only when no token was counted, so the formula
                                        // keeps its own array.
                                        converted = tokens;
                                    }
                                    formula.tokens = converted;
                                    // Reset so that the next formula's tokens are counted from
                                    // zero.
                                    tableRefCount = 0;
                                }
                            }
                        }
                    }
                }
                else {
                    // A table that does not fit the limits is removed. Stepping back keeps the
                    // table that moves into this index from being skipped.
                    final int previous = tableIndex - 1;
                    tables.removeAt(tableIndex);
                    tableIndex = previous;
                }
            }
        }
    }

    /**
     * Merges rowCount rows and columnCount columns starting at (firstRow, firstColumn), and both
     * counts must be nonzero. Example: (2, 1, 3, 2) merges rows 2..4 and columns 1..2. A 1x1
     * request is bounds-checked and otherwise ignored. Existing areas lying wholly inside the new
     * one are dropped, and a partial overlap throws SheetStateException. The first non-empty cell
     * in row order gives the anchor its value, and every other non-empty cell is cleared.
     */
    public final void merge(final int firstRow, final int firstColumn, final int rowCount, final int columnCount) {
        final MergedRegions merged = this.mergedRanges;
        if (rowCount == 0 || columnCount == 0) {
            throw new IllegalArgumentException("Row number or column number cannot be zero");
        }
        final int rowEnd = firstRow + rowCount;
        final int lastRow = rowEnd - 1;
        final int columnEnd = firstColumn + columnCount;
        final int lastColumn = columnEnd - 1;
        // Checks the inclusive bounds. Example: firstRow 2 with rowCount 3 gives a last row of 4.
        CoordinateChecker.check(firstRow, firstColumn, lastRow, lastColumn);
        if (columnCount != 1 || rowCount != 1) {
            final CellArea area = new CellArea();
            area.startRow = firstRow;
            area.startColumn = firstColumn;
            area.endRow = lastRow;
            area.endColumn = lastColumn;
            for (int index = 0; index < merged.items.size(); index++) {
                final CellArea existing = (CellArea)merged.items.get(index);
                final CellArea overlap = RangeUtil.intersect(area, existing);
                if (overlap != null) {
                    // overlap equals existing exactly when existing lies wholly inside the new
                    // area. Anything less is a partial overlap and is refused before any cell is
                    // changed.
                    if (overlap.startRow != existing.startRow || overlap.startColumn != existing.startColumn || overlap.endRow != existing.endRow || overlap.endColumn != existing.endColumn) {
                        final StringBuilder builder = TextUtil.builder("Cells in range ");
                        RangeUtil.appendRange(builder, area.startRow, area.startColumn, area.endRow, area.endColumn);
                        builder.append(" cannot be merged because cells in range ");
                        RangeUtil.appendRange(builder, existing.startRow, existing.startColumn, existing.endRow, existing.endColumn);
                        final StringBuilder message = builder.append(" have already been merged.");
                        throw new SheetStateException(10, StringUtil2.toText(message));
                    }
                    // A contained area gives way to the new one, and index steps back so the area
                    // moved into this slot is still checked.
                    merged.items.remove(index);
                    index--;
                }
            }
            // The anchor cell is created up front, so a value can be moved onto it even when the
            // area holds no cell there yet.
            final Cell7 anchor = this.getCell(firstRow, firstColumn, true);
            boolean valueTaken = false;
            for (int row = firstRow; row < rowEnd; row++) {
                final TableRow rowView = this.sheetData.findRow(row, true, false, false);
                if (rowView != null) {
                    for (int column = firstColumn; column < columnEnd; column++) {
                        final Cell7 cell = rowView.getCellNoCreate(column);
                        if (cell != null) {
                            final CellValue2 data = cell.value;
                            final int type = data.valueType;
                            if (type != 0) {
                                // The first non-empty cell supplies the value of the merged area
                                if (!valueTaken) {
                                    valueTaken = true;
                                    if (cell != anchor) {
                                        // Types 1 and 6 go through t(type, value, true), and type
                                        // 4 goes through S(cell, null). Other types skip both, but
                                        // M still receives cell.D0(). When the anchor itself is
                                        // the first non-empty cell, it keeps its own value.
                                        if (type != 1) {
                                            if (type != 4) {
                                                if (type == 6) {
                                                    anchor.t(type, data.value, true);
                                                }
                                            }
                                            else {
                                                anchor.S(cell, null);
                                            }
                                        }
                                        else {
                                            anchor.t(type, data.value, true);
                                        }
                                        anchor.M(cell.D0());
                                    }
                                }
                                // Every non-empty cell except the anchor is cleared, including the
                                // cell that supplied the value.
                                if (row != firstRow || column != firstColumn) {
                                    cell.setValue(null);
                                }
                            }
                        }
                    }
                }
            }
            // The new area is appended only after contained areas are gone and partial overlaps
            // were refused, so it overlaps none of the areas left in the list.
            ListUtil.add(area, merged.items);
        }
    }

    /**
     * Returns the area from (0, 0) to the furthest row and column in use, judged by stored rows,
     * the column bound in maxOutlineLevel, merged areas and counted shapes. Returns null when
     * either bound stays negative. Example: a last row of 9 and a last column of 4 give
     * getRange(0, 0, 10, 5), rows 0..9 and columns 0..4.
     */
    public final CellArea getUsedRange() {
        int lastRow = this.sheetData.cache.getTail();
        int lastColumn = this.maxOutlineLevel;
        for (int index = 0; index < this.mergedRanges.size(); index++) {
            final CellArea range = this.mergedRanges.getRegion(index);
            final int rangeLastRow = range.endRow;
            if (rangeLastRow > lastRow) {
                lastRow = rangeLastRow;
            }
            final int rangeLastColumn = range.endColumn;
            if (rangeLastColumn > lastColumn) {
                lastColumn = rangeLastColumn;
            }
        }
        int index = 0;
        while (true) {
            // The shape count is read again on every pass through getCellTable.
            final int shapeCount = this.workbook.getCellTable().size();
            boolean counts = true;
            if (index >= shapeCount) {
                break;
            }
            final SheetShape shape = this.workbook.getCellTable().getShape(index);
            // Shapes for which P0() or z() holds are not counted at all.
            if (!shape.P0() && !shape.z()) {
                final int shapeLastRow = shape.r0();
                final int shapeLastColumn = shape.q0();
                if (shapeLastRow > lastRow) {
                    // A shape whose r0 and G0 both reach row 1048575 does not raise the last row,
                    // but it can still raise the last column.
                    if (shapeLastRow >= 1048575 && shape.G0() >= 1048575) {
                        counts = false;
                    }
                    if (counts) {
                        lastRow = shapeLastRow;
                    }
                }
                if (shapeLastColumn > lastColumn) {
                    lastColumn = shapeLastColumn;
                }
            }
            index++;
        }
        if (lastRow >= 0 && lastColumn >= 0) {
            // Indices are clamped to 1048575 and 16383 and then turned into counts by adding 1,
            // since getRange takes counts, not last indices.
            return this.getRange(0, 0, Math.min(lastRow, 1048575) + 1, Math.min(lastColumn, 16383) + 1).area;
        }
        return null;
    }

    /**
     * Stores a width given in pixels. pixels is halved when headers are hidden
     * (getColumnWidthPixels doubles it again) and then converted to a width. That width is rounded
     * through widthToPixels and back, so the stored value matches a whole number of pixels.
     */
    public final void setColumnWidthPixels(final int column, final int pixels) {
        final double width = StringUtil2.pixelsToWidth(this.workbook.isRowColHeadersHidden() ? pixels >> 1 : pixels, this.workbook.workbook);
        final Workbook3 book = this.workbook.workbook;
        // The 0..255 check applies only when settings.printable is set. Otherwise any converted width is
        // accepted.
        if (book.book.settings.printable && (width > 255.0 || width < 0.0)) {
            throw new SheetStateException(6, "Column width must be between 0 and 255");
        }
        final double rounded = StringUtil2.pixelsToWidth(StringUtil2.widthToPixels(width, book), this.workbook.workbook);
        // getOrAdd creates the column's entry when it does not exist yet, so this also works for a
        // column that has no entry.
        this.columnInfos.getOrAdd(column).setValue(rounded);
    }

    /**
     * Sets one row's height in points, from 0 to 409.5. It is stored in twips, 20 per point
     * rounded half up, so 15.0 gives 300 and 409.5 gives 8190. Out-of-range heights throw
     * SheetStateException before the row is touched.
     */
    public final void setRowHeight(final double height, final int row) {
        if (height < 0.0 || height > 409.5) {
            throw new SheetStateException(6, "Row height must be between 0 and 409.");
        }
        final TableRow rowView = this.sheetData.findRow(row, true, true, false);
        final ItemSequence rowCells = rowView.rowCursor;
        final int twips = (int) (20.0 * height + 0.5) & 0xffff;
        // A positive twips value clears the hidden state and stores the height in the row's
        // attribute buffer at 5. A zero result, from any height under 0.025, sets bit 0x20 in flag
        // byte 0 and leaves the stored height alone.
        if (twips > 0) {
            final Attributes format = rowCells.fillBuffer(new Attributes(), 5);
            format.setHidden(false);
            format.height = (short) twips;
            rowCells.putBuffer(format, 5);
        }
        else {
            rowCells.setStyleByte((byte) (rowCells.readByteAt(0) | 0x20), 0);
        }
        ItemSequence target;
        int flags;
        // Bit 0x40 follows the height as given, not twips: 0.0 clears it and anything else sets
        // it. So 0.01 sets both 0x20 and 0x40.
        if (height != 0.0) {
            target = rowView.rowCursor;
            flags = target.readByteAt(0) | 0x40;
        }
        else {
            target = rowView.rowCursor;
            flags = target.readByteAt(0) & 0xbf;
        }
        target.setStyleByte((byte) flags, 0);
    }

    /**
     * Checks the bounds, refuses to cut through an array formula or data table, and only then
     * clears the area through clearCellData.
     */
    public final void clearRange(final int firstRow, final int firstColumn, final int lastRow, final int lastColumn) {
        this.workbook.workbook.book.clearEntries();
        CoordinateChecker.check(firstRow, firstColumn, lastRow, lastColumn);
        final ItemList5 formulas = this.drawingList;
        final CellArea area = CellArea.create(firstRow, firstColumn, lastRow, lastColumn);
        final CellArea reference = CellArea.EMPTY;
        if (formulas.size >= 1) {
            // Only records that are array formulas or FormulaCell instances are checked. Records
            // are walked from the last used slot down, and null slots are skipped.
            for (int index = formulas.limit - 1; index > -1; index--) {
                final BoxedValue record = ((BoxedValue[]) formulas.items)[index];
                if (record != null && (record.isArrayFormula() || record instanceof FormulaCell)) {
                    final CellArea recordRange = ((RangeStyleApplier) record).range;
                    final int relation = area.relationTo(recordRange);
                    // Relations 2 and 3 from p() reject the clear. Other relations pass, unless
                    // CellArea.EMPTY is not s() and itself relates to the record range with 2 or 3.
                    if (relation != 3 && relation != 2) {
                        if (reference.isInverted()) {
                            continue;
                        }
                        final int referenceRelation = reference.relationTo(recordRange);
                        if (referenceRelation != 3 && referenceRelation != 2) {
                            continue;
                        }
                    }
                    throw new SheetStateException(10,
                            TextUtil.builder("You can not change part of ")
                            .append(record instanceof FormulaCell ? "a data table" : "an array").toString());
                }
            }
        }
        // Reached only when no record refused the clear, so nothing is cleared when an exception
        // is thrown.
        this.clearCellData(firstRow, firstColumn, lastRow, lastColumn);
    }

    public final void setRowHeightPixels(final int row, final int pixels) {
        // Computes pixels * 72 / TimeSource.getDpi(). 20 pixels with a divisor of 96 give 15.0, which
        // setRowHeight then range-checks.
        this.setRowHeight(pixels * 72.0F / (int) TimeSource.getDpi(), row);
    }

    /**
     * Sets the default row height in points and applies it to every stored row, setting bit 0x40
     * on each. Unlike setRowHeight, values outside 0..409.5 are ignored without an error. Example:
     * 12.75 stores 255 twips.
     */
    public final void setDefaultRowHeight(final double height) {
        if (height <= 409.5 && height >= 0.0) {
            final int twips = this.defaultRowHeight = (int) (height * 20.0 + 0.5);
            final RowSet rows = this.sheetData;
            final Cursor3 rowCursor = rows.columns.cellIterator();
            int rowIndex = rowCursor.next();
            for (; rowIndex > -1; rowIndex = rowCursor.next()) {
                final ItemSequence row = rows.columns.getChildAt(rowIndex);
                row.setHeight(twips);
                row.setStyleByte((byte) (row.readByteAt(0) | 0x40), 0);
            }
            // Bit 1 marks the default height as set explicitly, so isDefaultRowHeightSynced
            // returns false from then on.
            this.defaultFlag |= 1;
        }
    }

    /**
     * Copies sourceRow of source to targetRow of this sheet, together with what is tied to that
     * row. This covers defined names when the mapper asks for them, tables, cells, merged areas
     * within the row, hyperlinks, conditional formats, validations, comments, anchored shapes and
     * sparkline entries. Copying a row onto itself in the same sheet does nothing. A SheetMapper
     * in mode 2 is passed to every copy step.
     */
    public final void copyRow(final Worksheet4 source, final int sourceRow, final int targetRow) {
        this.workbook.workbook.book.clearEntries();
        // Both rows must lie in 0..1048575.
        if (sourceRow < 0 || sourceRow > 1048575 || targetRow < 0 || targetRow > 1048575) {
            throw new IllegalArgumentException("Row index is out of range.");
        }
        if (source != this || sourceRow != targetRow) {
            final SheetMapper context = new SheetMapper(2, source.workbook, this.workbook);
            // The mappings are built before any step below receives context.
            context.buildMappings();
            // When context.copyNames holds, defined names are created in the target first, and each source
            // index is mapped to its new index in context.externalNameMap. Definitions are filled in afterwards
            // by the loop over copiedNames, so every mapping already exists when any definition is
            // copied.
            if (context.copyNames) {
                context.externalNameMap = new HashMap<>();
                // copiedNames collects source indices whose target entries are filled in only
                // after every name exists.
                final ArrayList copiedNames = new ArrayList<>();
                final Workbook3 sourceBook = context.sourceSheet.sheets;
                final SheetNameTable sourceNames = sourceBook.names;
                final SheetNameTable targetNames = context.targetSheet.sheets.names;
                final int mode = context.mode;
                // Modes 1 and 2 use the sheet-copy rules in the else branch, mode 3 copies every
                // source name, and other modes copy none.
                if (mode != 1 && mode != 2) {
                    if (mode == 3 && sourceNames != null && sourceNames.A0() > 0) {
                        final HashMap sheetMap = new HashMap<>();
                        // sheetMap maps each source sheet index to itself, and -1 (workbook scope)
                        // to -1.
                        sheetMap.put(-1, -1);
                        for (int index = 0; index < sourceBook.size(); index++) {
                            sheetMap.put(index, index + 0);
                        }
                        for (int index = 0; index < sourceNames.A0(); index++) {
                            final DefinedName name = sourceNames.getEntryAt(index);
                            final RecordBuffer key = name.record;
                            // count - 1 is the name's scope: -1 means workbook level, and any
                            // other value is a sheet index.
                            int scope = key.count - 1;
                            String text = key.name;
                            // A workbook-level name that already exists in the target moves to the
                            // sheet scope given by getReferencedSheet() when that is a valid, different sheet.
                            // Otherwise it gets "_1" appended.
                            if (scope == -1 && targetNames.findIndex(text, scope, false) != -1) {
                                final int sheetIndex = name.getReferencedSheet();
                                if (sheetIndex >= 0 && sheetIndex < sourceBook.size() && sheetIndex != scope) {
                                    scope = sheetIndex;
                                }
                                else {
                                    text = android.support.v4.media.a_2.g(text, "_1");
                                }
                            }
                            final int targetScope = scope != -1 ? ((Integer) sheetMap.get(Integer.valueOf(scope))).intValue() : -1;
                            // When the chosen name still exists at the target scope, text is
                            // replaced by g("_", text) and cut to its first 255 characters.
                            if (targetNames.findIndex(text, targetScope, false) != -1) {
                                text = android.support.v4.media.a_2.g("_", text);
                                if (text.length() > 255) {
                                    text = text.substring(0, 255);
                                }
                            }
                            // getOrAddName gives the index of the target entry, and the source
                            // index is mapped to it for the fill-in loop.
                            final int added = targetNames.getOrAddName(targetScope, text);
                            context.externalNameMap.put(index, added);
                            ListUtil.add(index, copiedNames);
                        }
                    }
                }
                else {
                    final boolean notSameBook = !context.isSameSheet();
                    // Names are copied only between different sheets (isSameSheet false). In mode
                    // 2 with keepsSharedReferences, no name is copied at all.
                    if (context.mode == 2 && context.keepsSharedReferences() ? false : notSameBook) {
                        final int nameCount = sourceNames.A0();
                        final ArrayList copiedTargets = new ArrayList<>();
                        for (int index = 0; index < nameCount; index++) {
                            final DefinedName name = sourceNames.getEntryAt(index);
                            final RecordBuffer key = name.record;
                            final String text = key.name;
                            final int scope = key.count - 1;
                            int targetScope;
                            boolean copy;
                            decide: {
                                // Workbook-level names are normally copied at workbook scope. One
                                // tied to the source sheet (getReferencedSheet() equal to context.sourceIndex) goes to sheet
                                // scope targetEntry.sheetIndex when e() holds or when it already exists at workbook
                                // level, and is skipped if it also exists at targetEntry.sheetIndex. Sheet-level
                                // names are copied only from sheet context.sourceIndex, into targetEntry.sheetIndex.
                                if (scope == -1) {
                                    global: {
                                        if (name.getReferencedSheet() == context.sourceIndex) {
                                            targetScope = context.targetEntry.sheetIndex;
                                            if (context.keepsSharedReferences()) {
                                                copy = true;
                                                break decide;
                                            }
                                            final String nameText = name.record.name;
                                            copy = false;
                                            final int existing = targetNames.findIndex(nameText, -1, false);
                                            if (existing != -1) {
                                                if (existing < nameCount && targetNames.findIndex(name.record.name, targetScope, false) != -1) {
                                                    break decide;
                                                }
                                                copy = true;
                                                break decide;
                                            }
                                        }
                                        else {
                                            // A workbook-level name not tied to the source sheet
                                            // and with a non-null n() is skipped. The exception is
                                            // a name starting with Slicer whose text equals the c
                                            // of a slicer in the source sheet's list. Such a name
                                            // leaves through global and is copied at workbook
                                            // scope.
                                            if (name.n() != null) {
                                                if (text.startsWith("Slicer")) {
                                                    final SlicerList slicers = context.sourceSheet.getSlicers();
                                                    final int slicerCount = slicers.A0();
                                                    int slicerIndex = 0;
                                                    while (true) {
                                                        boolean found;
                                                        if (slicerIndex < slicerCount) {
                                                            if (!text.equals(slicers.l1(slicerIndex).c)) {
                                                                slicerIndex++;
                                                                continue;
                                                            }
                                                            found = true;
                                                        }
                                                        else {
                                                            found = false;
                                                        }
                                                        if (found) {
                                                            break global;
                                                        }
                                                        break;
                                                    }
                                                }
                                                targetScope = 0;
                                                copy = false;
                                                break decide;
                                            }
                                            // Other workbook-level names are skipped when the
                                            // target already has one with the same text at
                                            // workbook scope, and are copied there otherwise.
                                            if (targetNames.findIndex(name.record.name, -1, false) != -1) {
                                                targetScope = 0;
                                                copy = false;
                                                break decide;
                                            }
                                        }
                                    }
                                    targetScope = -1;
                                    copy = true;
                                }
                                else if (scope != context.sourceIndex) {
                                    targetScope = 0;
                                    copy = false;
                                }
                                else {
                                    targetScope = context.targetEntry.sheetIndex;
                                    copy = true;
                                }
                            }
                            if (copy) {
                                final int added = targetNames.getOrAddName(targetScope, text);
                                final DefinedName addedName = targetNames.getEntryAt(added);
                                // getOrAddName can return an entry already given to an earlier
                                // source name. The first name keeps it, so each target entry is
                                // filled in only once.
                                if (!copiedTargets.contains(addedName)) {
                                    ListUtil.add(addedName, copiedTargets);
                                    context.externalNameMap.put(index, added);
                                    ListUtil.add(index, copiedNames);
                                }
                            }
                        }
                    }
                }
                for (Integer integer : (ArrayList<Integer>) copiedNames) {
                    final int nameIndex = integer;
                    final DefinedName name = sourceNames.getEntryAt(nameIndex);
                    targetNames.getEntryAt((Integer) context.externalNameMap.get(nameIndex)).copyInto(name, context);
                }
            }
            // Tables are copied only when source.workbook.tables is set.
            if (source.workbook.tables != null) {
                // Both spans cover all 16384 columns of one row, since sourceRow + 1 - 1 is just
                // sourceRow.
                final CellArea sourceRange = CellArea.create(sourceRow, 0, sourceRow + 1 - 1, 16383);
                final CellArea targetRange = CellArea.create(targetRow, 0, targetRow + 1 - 1, 16383);
                this.workbook.getTables().copyTables(source.workbook.getTables(), sourceRange, targetRange, context);
            }
            final RowSet targetRows = this.sheetData;
            final RowSet sourceRows = source.sheetData;
            // The target's cell count and row cursor are reset, and linked formulas in the target
            // row are detached without calling clearEntries, before any of its cells are replaced.
            targetRows.sheet.cellCount = -1L;
            targetRows.rowCursor.clear();
            final Worksheet4 targetGrid = targetRows.sheet;
            final int afterTarget = targetRow + 1;
            final int lastTarget = afterTarget - 1;
            targetGrid.detachSharedFormulas(targetRow, lastTarget, false);
            final Worksheet4 sourceGrid = sourceRows.sheet;
            if (sourceRows != targetRows) {
                for (int index = 0; index < sourceGrid.columnInfos.getCount(); index++) {
                    final Cell6 info = sourceGrid.columnInfos.entryAt(index);
                    if (info.hasContent() && !info.isSameAs(targetRows.sheet.columnInfos.findEntry(info.column))) {
                        for (int offset = 0; offset < 1; offset++) {
                            sourceGrid.getCell(sourceRow + offset, info.column, false);
                        }
                    }
                }
            }
            if (sourceRows == targetRows && sourceRow < targetRow && sourceRow + 1 > targetRow) {
                for (int offset = 0; offset >= 0; offset--) {
                    final TableRow sourceRowView = sourceRows.findRow(sourceRow + offset, true, true, false);
                    if (sourceRowView != null) {
                        final int destination = offset + targetRow;
                        final int slot = targetRows.seekRow(destination);
                        TableRow targetRowView;
                        if (slot < 0) {
                            targetRowView = targetRows.openRow(destination, -slot - 1);
                            sourceRowView.checkNotRemoved();
                        }
                        else {
                            targetRowView = targetRows.getRow(slot);
                        }
                        targetRowView.copyContentFrom(sourceRowView);
                        sourceRowView.checkNotRemoved();
                        for (int cellIndex = 0; cellIndex < sourceRowView.getCellCount(); cellIndex++) {
                            final Cell7 cell = sourceRowView.getCellByIndex(cellIndex);
                            final int position = targetRowView.rowCursor.findIndex(cell.value.code);
                            Cell7 targetCell;
                            if (position < 0) {
                                final short column = cell.value.code;
                                targetCell = targetRowView.cellAccess.createCell(column, -position - 1, false, true);
                                cell.F();
                            }
                            else {
                                targetCell = targetRowView.getCell(position);
                            }
                            targetCell.w(cell, context);
                        }
                    }
                    else {
                        final TableRow targetRowView = targetRows.findRow(targetRow + offset, true, true, false);
                        if (targetRowView != null) {
                            final ItemSequence rowCells = targetRowView.rowCursor;
                            rowCells.setStyleByte((byte) (rowCells.readByteAt(0) & 0x7f), 0);
                            targetRowView.clearRow();
                        }
                    }
                }
            }
            else {
                // sameSet is true when both rows live in one sheet's row set.
                final boolean sameSet = sourceRows == targetRows;
                for (int offset = 0; offset < 1; offset++) {
                    final TableRow sourceRowView = sourceRows.findRow(sourceRow + offset, true, true, false);
                    if (sourceRowView != null) {
                        final int destination = offset + targetRow;
                        final int slot = targetRows.seekRow(destination);
                        TableRow targetRowView;
                        // A negative seekRow result r becomes the slot -r - 1, and openRow is
                        // called with it.
                        if (slot < 0) {
                            targetRowView = targetRows.openRow(destination, -slot - 1);
                            if (sameSet) {
                                sourceRowView.checkNotRemoved();
                            }
                        }
                        else {
                            targetRowView = targetRows.getRow(slot);
                        }
                        // The target row is emptied first. Its cells are removed from the first
                        // slot on, cellAccess is cleared and the cell count goes stale, so
                        // copyContentFrom and the cell loop start from an empty row.
                        final int cellTotal = targetRowView.getCellCount();
                        final int firstCell = targetRowView.rowCursor.toOffset(0);
                        targetRowView.table.workbook.workbook.book.clearEntries();
                        targetRowView.rowCursor.removeCount(firstCell, cellTotal);
                        targetRowView.cellAccess.clear();
                        targetRowView.table.cellCount = -1L;
                        targetRowView.copyContentFrom(sourceRowView);
                        if (sameSet) {
                            sourceRowView.checkNotRemoved();
                        }
                        // Each source cell is copied into the target cell at the same column. A
                        // missing target cell is created at the slot derived from findIndex, in
                        // the same way as the row above.
                        final Cursor3 cellCursor = sourceRowView.rowCursor.cellIterator();
                        for (int cellIndex = cellCursor.next(); cellIndex > -1; cellIndex = cellCursor.next()) {
                            final Cell7 cell = new Cell7(cellIndex, sourceRowView);
                            final int position = targetRowView.rowCursor.findIndex(cell.value.code);
                            Cell7 targetCell;
                            if (position < 0) {
                                final short column = cell.value.code;
                                targetCell = targetRowView.cellAccess.createCell(column, -position - 1, false, true);
                                if (sameSet) {
                                    cell.F();
                                }
                            }
                            else {
                                targetCell = targetRowView.getCell(position);
                            }
                            targetCell.w(cell, context);
                            // Within one set both rows share one table, so after each copy the
                            // source row is checked with checkNotRemoved. The cursor is then told
                            // the cell's column and index through update before it moves on.
                            if (sameSet) {
                                sourceRowView.checkNotRemoved();
                                cellCursor.update(cell.value.code, cellIndex);
                            }
                        }
                    }
                    else {
                        // When the source row is not stored, the target row is emptied instead:
                        // bit 0x80 of its flag byte is cleared and clearRow runs.
                        final TableRow targetRowView = targetRows.findRow(targetRow + offset, true, true, false);
                        if (targetRowView != null) {
                            final ItemSequence rowCells = targetRowView.rowCursor;
                            rowCells.setStyleByte((byte) (rowCells.readByteAt(0) & 0x7f), 0);
                            targetRowView.clearRow();
                        }
                    }
                }
            }
            final MergedRegions targetMerged = this.mergedRanges;
            final MergedRegions sourceMerged = source.mergedRanges;
            // Target areas lying wholly in the target row are removed first, walking backward.
            // Areas that reach other rows stay.
            for (int index = targetMerged.size() - 1; index >= 0; index--) {
                final CellArea range = targetMerged.getRegion(index);
                if (range.startRow >= targetRow && range.endRow < afterTarget) {
                    targetMerged.items.remove(range);
                }
            }
            final int mergedCount = sourceMerged.size();
            for (int index = 0; index < mergedCount; index++) {
                final CellArea range = sourceMerged.getRegion(index);
                // Only areas lying wholly in the source row are copied. Example: sourceRow 3 and
                // targetRow 10 turn rows 3..3, columns 1..4 into rows 10..10, columns 1..4.
                if (range.startRow >= sourceRow && range.endRow < sourceRow + 1) {
                    final CellArea moved = new CellArea();
                    final int first = range.startRow;
                    final int height = range.endRow - first;
                    moved.endRow = (moved.startRow = first - sourceRow + targetRow) + height;
                    moved.startColumn = range.startColumn;
                    moved.endColumn = range.endColumn;
                    ListUtil.add(moved, targetMerged.items);
                }
            }
            final HyperlinkTable targetItems = this.workbook.hyperlinks;
            final HyperlinkTable sourceItems = source.workbook.hyperlinks;
            final int afterSource = sourceRow + 1;
            final int lastSource = afterSource - 1;
            final CellArea sourceArea = CellArea.create(sourceRow, 0, lastSource, 16383);
            final CellArea targetArea = CellArea.create(targetRow, 0, lastTarget, 16383);
            // Hyperlinks are copied only while the target list holds fewer than 65530 items.
            if (targetItems.getCount() < 65530) {
                final boolean sameList = sourceItems.getWorksheet() == targetItems.getWorksheet();
                int itemCount = targetItems.getCount();
                if (!sameList) {
                    // Between two lists, target links crossing the target row are cut first. The
                    // parts outside the row are attached as new links and the original is removed,
                    // so the row is left without links before the copies arrive.
                    for (int index = 0; index < itemCount; index++) {
                        final HyperlinkInfo item = targetItems.getHyperlink(index);
                        final CellArea overlap = RangeUtil.intersect(item.cellRef, targetArea);
                        if (overlap != null) {
                            // RangeUtil.subtract gives the pieces of item.cellRef outside the overlap. Each
                            // piece becomes a new item copied with d(item, context), and the
                            // original item is removed.
                            final ArrayList rest = RangeUtil.subtract(item.cellRef, overlap);
                            if (rest.size() != 0) {
                                for (CellArea part : (ArrayList<CellArea>) rest) {
                                    final HyperlinkInfo split = new HyperlinkInfo(targetItems, part);
                                    split.copyFrom(item, context);
                                    targetItems.attach(split);
                                }
                            }
                            targetItems.items.remove(index);
                            index--;
                            itemCount--;
                        }
                    }
                }
                int sourceCount = sourceItems.getCount();
                items: for (int index = 0; index < sourceCount; index++) {
                    final HyperlinkInfo item = sourceItems.getHyperlink(index);
                    // Within one list the same cut is made on each source link as it is met. index
                    // and sourceCount step back because the item was removed from this very list.
                    if (sameList) {
                        final CellArea targetOverlap = RangeUtil.intersect(item.cellRef, targetArea);
                        if (targetOverlap != null) {
                            final ArrayList rest = RangeUtil.subtract(item.cellRef, targetOverlap);
                            if (rest.size() != 0) {
                                for (CellArea part : (ArrayList<CellArea>) rest) {
                                    final HyperlinkInfo split = new HyperlinkInfo(targetItems, part);
                                    split.copyFrom(item, context);
                                    targetItems.attach(split);
                                }
                            }
                            targetItems.items.remove(index);
                            index--;
                            sourceCount--;
                        }
                    }
                    final CellArea sourceOverlap = RangeUtil.intersect(item.cellRef, sourceArea);
                    if (sourceOverlap != null) {
                        // Example: with sourceRow 3, a link on rows 1..5 and columns 2..4 overlaps
                        // at row 3, columns 2..4, giving rowShift 0 and columnShift 2. With
                        // targetRow 10 the copy covers row 10, columns 2..4.
                        final int rowShift = sourceOverlap.startRow - sourceArea.startRow;
                        final int columnShift = sourceOverlap.startColumn - sourceArea.startColumn;
                        final int newFirstRow = targetArea.startRow + rowShift;
                        final int newFirstColumn = targetArea.startColumn + columnShift;
                        final CellArea moved = new CellArea();
                        moved.startRow = newFirstRow;
                        moved.startColumn = newFirstColumn;
                        moved.endRow = newFirstRow + sourceOverlap.endRow - sourceOverlap.startRow;
                        moved.endColumn = newFirstColumn + sourceOverlap.endColumn - sourceOverlap.startColumn;
                        // Within one list and with context.f, the moved part is joined onto the
                        // item's own range when RangeUtil.union reports that they combine, instead of
                        // adding a new item.
                        if (sameList && context.mergeEnabled) {
                            final CellArea current = item.cellRef;
                            final boolean[] joined = {true};
                            final CellArea union = RangeUtil.union(current, moved, joined);
                            if (joined[0]) {
                                item.cellRef = union;
                                continue;
                            }
                        }
                        final HyperlinkInfo copy = new HyperlinkInfo(targetItems, moved);
                        copy.copyFrom(item, context);
                        // Within one list the copy is attached as it is.
                        if (sameList) {
                            targetItems.attach(copy);
                        }
                        else {
                            final CellArea copyRange = copy.cellRef;
                            for (int other = 0; other < targetItems.getCount(); other++) {
                                final HyperlinkInfo existing = targetItems.getHyperlink(other);
                                // Between lists, a copy with the same target, tooltip and display
                                // text as an existing link is joined to it when union reports that
                                // they combine. The loop then moves to the next source link
                                // without attaching anything.
                                if (StringUtil.areEqual(copy.target, existing.target) && StringUtil.areEqual(copy.tooltip, existing.tooltip) && StringUtil.areEqual(copy.displayText, existing.displayText)) {
                                    final CellArea existingRange = existing.cellRef;
                                    final boolean[] joined = {false};
                                    final CellArea union = RangeUtil.union(existingRange, copyRange, joined);
                                    if (joined[0]) {
                                        existing.cellRef = union;
                                        continue items;
                                    }
                                }
                            }
                            targetItems.attach(copy);
                        }
                    }
                }
            }
            if (source.workbook.getConditionalFormats().count() != 0) {
                final BlockList targetFormats = this.workbook.getConditionalFormats();
                final BlockList sourceFormats = source.workbook.getConditionalFormats();
                // Between different sets, each format touching the source row is copied as a new
                // format that holds only its moved ranges.
                if (sourceFormats != targetFormats) {
                    // When context.mode is 2, rule priorities of copied formats are offset by
                    // the highest priority already in targetFormats, so the copies rank after its
                    // rules. Otherwise priorities are copied unchanged.
                    int priorityBase;
                    if (context.mode == 2) {
                        priorityBase = targetFormats.maxPriority();
                    }
                    else {
                        priorityBase = -1;
                    }
                    int maxPriority = priorityBase;
                    for (int index = 0; index < sourceFormats.count(); index++) {
                        final ConditionalFormats format = sourceFormats.getRow(index);
                        final CellAreaList ranges = format.ranges;
                        final CellAreaList movedRanges = new CellAreaList(ranges.size);
                        for (int rangeIndex = ranges.size - 1; rangeIndex >= 0; rangeIndex--) {
                            final CellArea range = ranges.get(rangeIndex);
                            final CellArea overlap = RangeUtil.rowPart(sourceRow, range);
                            if (overlap != null) {
                                // Example: a range at rows 1..5 with sourceRow 3 gives an offset
                                // of -2, which is clamped to 0. The moved range then starts at
                                // targetRow and is as tall as the overlap.
                                int offset = range.startRow - sourceRow;
                                if (offset < 0) {
                                    offset = 0;
                                }
                                final int first = offset + targetRow;
                                final int height = overlap.endRow - overlap.startRow + 1;
                                final CellArea moved = new CellArea();
                                moved.startRow = first;
                                moved.endRow = first + height - 1;
                                moved.startColumn = range.startColumn;
                                moved.endColumn = range.endColumn;
                                movedRanges.addEntry(moved);
                            }
                        }
                        int formatMax;
                        // A format with no range on the source row is not copied.
                        if (movedRanges.size != 0) {
                            final ConditionalFormats copy = new ConditionalFormats(targetFormats);
                            ListUtil.add(copy, targetFormats.items);
                            copy.enabled = format.enabled;
                            copy.rules = new ConditionalFormatRule[format.ruleCount];
                            copy.legacyFormat = format.legacyFormat;
                            copy.ranges = movedRanges;
                            formatMax = priorityBase;
                            for (int ruleIndex = 0; ruleIndex < format.ruleCount; ruleIndex++) {
                                final ConditionalFormatRule rule = new ConditionalFormatRule(copy);
                                rule.copyFrom(format.rules[ruleIndex], context);
                                if (priorityBase > -1) {
                                    final int priority = rule.priority + priorityBase;
                                    rule.priority = priority;
                                    if (priority > formatMax) {
                                        formatMax = priority;
                                    }
                                }
                                final ConditionalFormatRule[] rules = copy.rules;
                                final int next = copy.ruleCount;
                                copy.ruleCount = next + 1;
                                rules[next] = rule;
                            }
                        }
                        else {
                            formatMax = priorityBase;
                        }
                        if (formatMax > maxPriority) {
                            maxPriority = formatMax;
                        }
                    }
                }
                else {
                    // Within one set, the target row is cut out of every range first, and then the
                    // source row's part is copied onto it.
                    final int formatCount = targetFormats.count();
                    for (int index = 0; index < formatCount; index++) {
                        final CellAreaList ranges = targetFormats.getRow(index).ranges;
                        // Cut the target row out of the existing ranges
                        for (int rangeIndex = ranges.size - 1; rangeIndex >= 0; rangeIndex--) {
                            final CellArea range = ranges.get(rangeIndex);
                            final ArrayList kept = new ArrayList<>();
                            final CellArea tail = new CellArea();
                            tail.startColumn = range.startColumn;
                            tail.endColumn = range.endColumn;
                            final int first = range.startRow;
                            // Example: with targetRow 5, a range at rows 2..8 is replaced by rows
                            // 2..4 and 6..8, and a range at rows 5..8 keeps rows 6..8. Ranges at
                            // rows 9..12 or 0..3 are kept whole.
                            if (targetRow < first) {
                                if (lastTarget >= first) {
                                    final int last = range.endRow;
                                    if (lastTarget < last) {
                                        tail.startRow = lastTarget + 1;
                                        tail.endRow = last;
                                    }
                                }
                                else {
                                    ListUtil.add(range, kept);
                                }
                            }
                            else if (targetRow >= first) {
                                if (targetRow <= range.endRow) {
                                    if (targetRow != first) {
                                        tail.startRow = first;
                                        tail.endRow = targetRow - 1;
                                        ListUtil.add(tail, kept);
                                    }
                                    if (lastTarget < range.endRow) {
                                        range.startRow = lastTarget + 1;
                                        ListUtil.add(range, kept);
                                    }
                                }
                                else {
                                    ListUtil.add(range, kept);
                                }
                            }
                            // The range is removed, and its kept parts are added back through
                            // addSpan.
                            ranges.removeAt(rangeIndex);
                            if (kept.size() > 0) {
                                for (CellArea part : (ArrayList<CellArea>) kept) {
                                    ranges.addSpan(part.startRow, part.startColumn, part.endRow, part.endColumn);
                                }
                            }
                        }
                        // Next, each range's part on the source row is copied to the target row.
                        // It is joined with that range when RangeUtil.union says they combine, and
                        // added separately otherwise.
                        for (int rangeIndex = ranges.size - 1; rangeIndex >= 0; rangeIndex--) {
                            final CellArea range = ranges.get(rangeIndex);
                            final CellArea overlap = RangeUtil.rowPart(sourceRow, range);
                            if (overlap != null) {
                                // Example: an overlap on row 3 with targetRow 10 gives a moved
                                // range on row 10 with the range's columns. union then decides
                                // whether it is joined to the range or added by itself.
                                final int first = overlap.startRow;
                                final int movedFirst = first - sourceRow + targetRow;
                                final int height = overlap.endRow - first + 1;
                                final CellArea moved = new CellArea();
                                moved.startRow = movedFirst;
                                moved.endRow = movedFirst + height - 1;
                                moved.startColumn = range.startColumn;
                                moved.endColumn = range.endColumn;
                                final boolean[] joined = {false};
                                final CellArea union = RangeUtil.union(range, moved, joined);
                                if (joined[0]) {
                                    ranges.removeAt(rangeIndex);
                                    ranges.addSpan(union.startRow, union.startColumn, union.endRow, union.endColumn);
                                }
                                else {
                                    ranges.addSpan(moved.startRow, moved.startColumn, moved.endRow, moved.endColumn);
                                }
                            }
                        }
                        // With two or more ranges left, they are rechecked from slot 1 using z(),
                        // A() and C(). The loop ends once remaining is no longer above ranges.size.
                        int remaining = ranges.size;
                        if (remaining >= 2) {
                            ranges.size = 1;
                            while (true) {
                                final int[] starts = ranges.rowStarts;
                                final int current = ranges.size;
                                final int found = ranges.z(starts[current], ranges.colStarts[current], ranges.packedEnds[current]);
                                if (found < 0) {
                                    remaining = ranges.A(-found - 1, remaining);
                                    if (remaining <= ranges.size) {
                                        break;
                                    }
                                }
                                else {
                                    final int before = ranges.size;
                                    ranges.C(found, remaining);
                                    final int after = ranges.size;
                                    remaining += after - before;
                                    if (remaining <= after) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (source.workbook.getValidations().count() != 0) {
                final RangeList targetValidations = this.workbook.getValidations();
                final RangeList sourceValidations = source.workbook.getValidations();
                final CellAreaList pieces = new CellAreaList(4);
                // sameList is true when both sheets share one validation list.
                final boolean sameList = sourceValidations == targetValidations;
                for (int index = 0; index < sourceValidations.count(); index++) {
                    final CellValidation validation = sourceValidations.get(index);
                    final CellAreaList ranges = validation.cache;
                    pieces.size = 0;
                    int firstHit;
                    if (ranges.size >= 1) {
                        firstHit = -1;
                        // rowStarts and colStarts are used here as a range's first and last row.
                        // The loop stops at the first range starting after the source row, so
                        // ranges are expected in order of first row.
                        for (int rangeIndex = 0; rangeIndex < ranges.size; rangeIndex++) {
                            final int start = ranges.rowStarts[rangeIndex];
                            if (start > lastSource) {
                                break;
                            }
                            final int end = ranges.colStarts[rangeIndex];
                            if (end >= sourceRow) {
                                if (firstHit < 0) {
                                    firstHit = rangeIndex;
                                }
                                // Each piece is the range clipped to the source row and keeps its
                                // packedEnds value. Example: rows 1..6 with sourceRow 3 give the
                                // piece 3..3.
                                pieces.add(Math.max(start, sourceRow), Math.min(end, lastSource), ranges.packedEnds[rangeIndex]);
                            }
                        }
                    }
                    else {
                        firstHit = -1;
                    }
                    if (firstHit >= 0) {
                        // Every piece is shifted by targetRow - sourceRow rows and by no columns.
                        final int shift = targetRow - sourceRow;
                        final Iterator iterator = pieces.iterator();
                        while (true) {
                            final Iterator rangeIterator = iterator;
                            if (!rangeIterator.hasNext()) {
                                break;
                            }
                            final CellArea range = (CellArea) rangeIterator.next();
                            range.shift(shift, 0);
                            if (sameList) {
                                // Within one list, the shifted piece is added to the same
                                // validation.
                                ranges.addEntry(range);
                                continue;
                            }
                            // Between lists, each piece becomes a new validation that copies every
                            // field. Its own range list is reset to a capacity of 4, and its
                            // formulas are rewritten by FrameRewriter with context.
                            final CellValidation copy = new CellValidation(targetValidations);
                            copy.kind = validation.kind;
                            copy.mode = validation.mode;
                            copy.lineMode = validation.lineMode;
                            copy.openTag = validation.openTag;
                            copy.closeTag = validation.closeTag;
                            copy.prefix = validation.prefix;
                            copy.suffix = validation.suffix;
                            copy.template = validation.template;
                            copy.autoWrap = validation.autoWrap;
                            copy.needsRecalc = validation.needsRecalc;
                            copy.depth = validation.depth;
                            copy.visible = validation.visible;
                            copy.enabled = validation.enabled;
                            final CellAreaList copyRanges = copy.cache;
                            copyRanges.size = 0;
                            if (4 != copyRanges.rowStarts.length) {
                                copyRanges.rowStarts = new int[4];
                                copyRanges.colStarts = new int[4];
                                copyRanges.packedEnds = new int[4];
                            }
                            copyRanges.addEntry(range);
                            final Workbook3 validationBook = validation.owner.document.workbook;
                            final Workbook3 copyBook = copy.owner.document.workbook;
                            final byte[] firstFormula = validation.compiledFormula;
                            if (firstFormula != null) {
                                copy.compiledFormula = FrameRewriter.rewriteFrames(firstFormula, -1, context);
                            }
                            final byte[] secondFormula = validation.compiledSecondary;
                            if (secondFormula != null) {
                                copy.compiledSecondary = FrameRewriter.rewriteFrames(secondFormula, -1, context);
                            }
                            ListUtil.add(copy, targetValidations.items);
                        }
                    }
                }
            }
            final ShapeList shapes = source.workbook.cellTable;
            boolean hasEntries = true;
            int groupIndex = 0;
            if (shapes != null && shapes.size() != 0) {
                final ShapeList targetShapes = this.workbook.getCellTable();
                final ShapeList sourceShapes = source.workbook.cellTable;
                // Shapes are copied unless both the row and the shape list are the same for source
                // and target.
                if (sourceRow != targetRow || sourceShapes != targetShapes) {
                    final int shift = targetRow - sourceRow;
                    final int shapeCount = sourceShapes.size();
                    for (int index = 0; index < shapeCount; index++) {
                        final SheetShape shape = sourceShapes.getShape(index);
                        // Double.MIN_VALUE is the smallest positive double, so shapes whose
                        // I0(true) or I0(false) is zero or negative are skipped, as are shapes for
                        // which z() holds.
                        if (!(shape.I0(true) < Double.MIN_VALUE) && (!(shape.I0(false) < Double.MIN_VALUE) && !shape.z())) {
                            // Shapes with t0() 25 are comment shapes. Their comment is recreated
                            // at the shifted row in the same column, carrying both I0 values.
                            if (shape.t0() == 25) {
                                final SheetCellView commentShape = (SheetCellView) shape;
                                final CellComment comment = commentShape.context;
                                final int commentRow = comment.index;
                                // Example: a comment at row 3 with sourceRow 3 and targetRow 10 is
                                // recreated at row 10 with the same flags.
                                if (commentRow >= sourceRow && commentRow < afterSource) {
                                    final int created = targetShapes.sheet.comments.indexAt(commentRow + targetRow - sourceRow, comment.flags);
                                    final CellComment copy = targetShapes.sheet.comments.recordAt(created);
                                    copy.copyFrom(comment, context);
                                    copy.refs.x(commentShape.I0(true), true);
                                    copy.refs.x(commentShape.I0(false), false);
                                }
                            }
                            else if (shape.D() != 0) {
                                final int topRow = shape.G0();
                                final int bottomRow = shape.r0();
                                final double[] start = shape.F();
                                // A shape starting at fraction 256.0 of its top row counts from
                                // the next row, and one ending at fraction 0 of its bottom row
                                // counts up to the row before. Example: rows 3..5 with those
                                // fractions count as row 4 only.
                                final int firstRow = shape.rowFraction((int) start[0], start[1]) == 256.0 ? topRow + 1 : topRow;
                                final double[] end = shape.H();
                                final int lastRow = shape.rowFraction((int) end[0], end[1]) == 0 ? bottomRow - 1 : bottomRow;
                                // Only shapes lying within the source row by this count are
                                // copied.
                                if (firstRow >= sourceRow && lastRow <= lastSource) {
                                    final SheetShape copy = targetShapes.copyShape(shape, null, context);
                                    final int anchorType = copy.D();
                                    // Anchor type 2 moves both the start and end rows by shift,
                                    // and type 1 moves only the start row. Other types keep the
                                    // rows that copyShape gave them.
                                    if (anchorType != 1) {
                                        if (anchorType == 2) {
                                            copy.startRow = topRow + shift;
                                            copy.endRow = bottomRow + shift;
                                        }
                                    }
                                    else {
                                        copy.startRow = topRow + shift;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (source.workbook.getSparklineGroups().count() != 0) {
                final ConnectionList targetGroups = this.workbook.getSparklineGroups();
                final RecordList2 sourceGroups = source.workbook.getSparklineGroups();
                final int groupCount = sourceGroups.count();
                int entryIndex = 0;
                // For each source group, the inner loop checks whether any entry lies on the
                // source row, and hasEntries stays true only then. Both hasEntries and entryIndex
                // are reset after each group.
                while (groupIndex < groupCount) {
                    final LayoutBox group = (LayoutBox) sourceGroups.items.get(groupIndex);
                    int entry = 0;
                    while (true) {
                        if (entry >= group.listener.count()) {
                            hasEntries = false;
                            break;
                        }
                        final int entryRow = group.listener.getItem(entry).row;
                        if (entryRow >= sourceRow && entryRow <= lastSource) {
                            break;
                        }
                        entry++;
                    }
                    if (hasEntries) {
                        // A matching group gets one new group in the target, copying flags,
                        // scales, size and name bytes, with each node copied through copyNode.
                        final LayoutBox copy = new LayoutBox(targetGroups);
                        ListUtil.add(copy, targetGroups.items);
                        targetGroups.count();
                        copy.flags = group.flags;
                        copy.hintEdge = copy.copyNode(group.hintEdge, context);
                        copy.topEdge = copy.copyNode(group.topEdge, context);
                        copy.cursorEdge = copy.copyNode(group.cursorEdge, context);
                        copy.scaleX = group.scaleX;
                        copy.outerEdge = copy.copyNode(group.outerEdge, context);
                        copy.scaleY = group.scaleY;
                        copy.bottomEdge = copy.copyNode(group.bottomEdge, context);
                        copy.innerEdge = copy.copyNode(group.innerEdge, context);
                        copy.leftEdge = copy.copyNode(group.leftEdge, context);
                        copy.rightEdge = copy.copyNode(group.rightEdge, context);
                        copy.loadFactor = group.loadFactor;
                        copy.size = group.size;
                        copy.nameBytes = group.nameBytes;
                        for (; entryIndex < group.listener.count(); entryIndex++) {
                            final CellRangeResolver sourceEntry = group.listener.getItem(entryIndex);
                            final int entryRow = sourceEntry.row;
                            // Only entries on the source row are copied. Each keeps its column,
                            // moves by targetRow - sourceRow rows, and has its formula rewritten
                            // for context and then passed to FormulaShifter.r with the shift and
                            // source row.
                            if (entryRow >= sourceRow && entryRow <= lastSource) {
                                HyperlinkTable entries;
                                final CellRangeResolver newEntry = new CellRangeResolver(entries = copy.listener);
                                ListUtil.add(newEntry, entries.items);
                                newEntry.column = sourceEntry.column;
                                newEntry.row = sourceEntry.row;
                                final int shift = targetRow - sourceRow;
                                newEntry.row = sourceEntry.row + shift;
                                final byte[] formula = sourceEntry.data;
                                if (formula != null) {
                                    final byte[] copied = newEntry.data = FrameRewriter.rewriteFrames(formula, -1, context);
                                    FormulaShifter.r(((Worksheet2) ((LayoutBox) newEntry.listener.owner).context.owner).workbook, shift, sourceEntry.row, 0, 0, 0, copied);
                                }
                            }
                        }
                    }
                    groupIndex++;
                    hasEntries = true;
                    entryIndex = 0;
                }
            }
        }
    }

    public final void setDefaultColumnWidthInches(final double inches) {
        // inches * TimeSource.getDpi() rounded to the nearest pixel, so 1.0 with 96 gives 96. The
        // result is halved when the row and column headers are hidden. In view mode 2 it is also
        // divided by the sheet's scale factor, computed once and kept in sheet.scaleFactors.
        final int pixels = (int) (inches * (int) TimeSource.getDpi() + 0.5);
        final IntervalSeries columns = this.columnInfos;
        final Worksheet2 sheet = this.workbook;
        double width = sheet.isRowColHeadersHidden() ? pixels >> 1 : pixels;
        final Workbook3 book = this.workbook.workbook;
        if (sheet.getView().mode == 2) {
            if (sheet.scaleFactors == null) {
                sheet.scaleFactors = app.draw.AngleMath.computeDefaults(sheet);
            }
            // Example: 100 pixels with a scale factor of 1.25 give 80.
            width = (int) (width / sheet.scaleFactors[0] + 0.5);
        }
        // The width becomes columnInfos' default value, and columns with their own entry keep
        // their widths.
        columns.setDefaultValue(StringUtil2.pixelsToWidth(width, book));
    }

    /**
     * Clears bit 0x20 of the flag byte on each row where Attributes.k reports it, the bit that
     * setRowHeight sets for a zero height. Rows that do not exist are left alone. A single row
     * uses a direct slot lookup instead of a cursor.
     */
    public final void showRows(final int firstRow, final int count) {
        final RowSet rows = this.sheetData;
        final ItemSequence table = this.currentRow;
        if (count == 1) {
            final int slot = rows.seekRow(firstRow);
            if (slot > -1) {
                final byte flags = table.getByteAt(slot);
                if (Attributes.isFlagSet(flags)) {
                    // The mask 0xdf clears only bit 0x20 and keeps the other flag bits.
                    table.writeByteAt((byte) (flags & 0xdf), slot);
                }
            }
        }
        else {
            // The span is inclusive: firstRow 5 with count 3 covers rows 5..7.
            final Cursor3 rowCursor = table.openCursor(firstRow, count + firstRow - 1, false);
            if (rowCursor != null) {
                while (true) {
                    final int rowIndex = rowCursor.next();
                    if (rowIndex < 0) {
                        return;
                    }
                    final byte flags = table.getByteAt(rowIndex);
                    if (Attributes.isFlagSet(flags)) {
                        table.writeByteAt((byte) (flags & 0xdf), rowIndex);
                    }
                }
            }
        }
    }

    /**
     * Empties the sheet's cells and drops all of its tables. When rows are stored, the formula
     * list is reset first. If the calcEngine store holds entries, kind 4 slots release theirs
     * until the store is empty, and only then are all rows removed and the cell count made stale.
     */
    public final void clear() {
        final RowSet rows = this.sheetData;
        if (rows.columns.size() >= 1) {
            rows.sheet.drawingList.reset();
            final ListStore store = rows.sheet.workbook.workbook.calcEngine;
            if (store.size() > 0) {
                final Cursor3 rowCursor = rows.columns.openCursor(-1, -1, false);
                if (rowCursor != null) {
                    rowLoop: while (true) {
                        final int rowIndex = rowCursor.next();
                        if (rowIndex < 0) {
                            break;
                        }
                        final ItemSequence row = rows.columns.getChildAt(rowIndex);
                        final Cursor3 cellCursor = row.iterate(-1, -1, false);
                        if (cellCursor == null) {
                            continue;
                        }
                        while (true) {
                            final int cellIndex = cellCursor.next();
                            if (cellIndex >= 0) {
                                if (row.sizeOf(cellIndex) != 4) {
                                    continue;
                                }
                                store.releaseAt(row.getBlockSize(cellIndex));
                                // Once the store is empty, no later slot can own an entry, so the
                                // walk over the rows ends.
                                if (store.size() >= 1) {
                                    continue;
                                }
                            }
                            if (store.size() < 1) {
                                break rowLoop;
                            }
                            break;
                        }
                    }
                    rows.columns.clearAll();
                    rows.rowCursor.clear();
                    rows.sheet.cellCount = -1L;
                }
            }
            else {
                rows.columns.clearAll();
                rows.rowCursor.clear();
                rows.sheet.cellCount = -1L;
            }
        }
        // Tables are cleared even when no row is stored.
        this.workbook.getTables().clear();
    }

    /**
     * Answers from the column's own entry. Without one, head is used when its column is at or
     * before this column, and otherwise the result is false.
     */
    public final boolean isColumnHidden(final int column) {
        final Cell6 info = this.columnInfos.findEntry(column);
        if (info == null) {
            final Cell6 fallback = this.columnInfos.head;
            return fallback != null && fallback.column <= column ? fallback.isHiddenFlag() : false;
        }
        return info.isHiddenFlag();
    }

    @Override
    public final Iterator iterator() {
        return new IteratorAdapter(new NodeCursor(this, -1, (short) -1, -1, (short) -1, false, 7));
    }

    /**
     * Reverses invalidateCaches for the requested flags. For each requested flag that the tracker
     * also holds, the normal helper is rebuilt: 1 the series, 2 the column helper, 4 the row map,
     * and 9 or 0x1000000 the row cache. When any of 0x1000009 is requested and the tracker is
     * dirty, every conditional format's rules are cleared once. Example: after
     * invalidateCaches(2), refreshCaches(2) replaces the ScaledValueProvider with a new
     * SheetValues.
     */
    public final void refreshCaches(final int flags) {
        final FlagSet tracker = this.workbook.eventHandler;
        if (StringUtil.hasFlag(flags, 1) && tracker.hasFlags(1)) {
            this.sheetData.resetSeries();
        }
        if (StringUtil.hasFlag(flags, 2) && tracker.hasFlags(2)) {
            this.initColumnHelper();
        }
        if (StringUtil.hasFlag(flags, 4) && tracker.hasFlags(4)) {
            this.initRowMap();
        }
        if (StringUtil.hasFlag(flags, 9) && tracker.hasFlags(9)) {
            this.sheetData.initCache();
        }
        if (StringUtil.hasFlag(flags, 16777216) && tracker.hasFlags(9)) {
            this.sheetData.initCache();
        }
        if ((0x1000009 & flags) != 0 && tracker.dirty) {
            tracker.dirty = false;
            final Iterator iterator = tracker.context.getConditionalFormats().iterator();
            while (iterator.hasNext()) {
                ((ConditionalFormats) iterator.next()).clearRules();
            }
        }
        // Only the requested flags are cleared from tracker.bits. Others stay marked.
        tracker.bits = ~flags & tracker.bits;
    }

    /**
     * Returns a row's height in pixels. For a stored row this is its height in twips divided by
     * 20, and for rows not stored or outside 0..1048575 it is the default height. The result is
     * times the screen DPI over 72, truncated. Example: 300 twips at 96 DPI give 15 points and 20
     * pixels.
     */
    public final int getRowHeightPixels(final int row) {
        double height;
        if (row >= 0 && row <= 1048575) {
            final int slot = this.sheetData.seekRow(row);
            height = slot < 0 ? this.getDefaultRowHeight() : this.currentRow.indexOfKey(slot) / 20.0;
        }
        else {
            height = this.getDefaultRowHeight();
        }
        return (int) (height * (int) TimeSource.getDpi() / 72.0);
    }

    /**
     * The same store that createCellTable hands to cell tables and that clearCellData and clear
     * release kind 4 slots from.
     */
    public final ListStore getListStore() {
        return this.workbook.workbook.calcEngine;
    }

    /**
     * Builds a style for one cell from the first index found (cell, then row, then column), with
     * 15 when none is set. Without a row view only the column is tried, and cellIndex stays -1.
     * With withBorders, borders from the cells above, below, left and right are folded in.
     */
    public final CellStyle2 getCellStyle(final TableRow rowView, final int row, final int column, final boolean withBorders) {
        int styleIndex = 15;
        int found = -1;
        int cellIndex;
        if (rowView != null) {
            cellIndex = rowView.cellAccess.indexOf(column);
            if (cellIndex > -1) {
                found = rowView.rowCursor.indexOfKey(cellIndex);
            }
            if (found >= 0 || (found = TableRow.getStyleIndex(rowView.rowCursor)) >= 0 || (found = this.getColumnStyleIndex(column)) >= 0) {
                styleIndex = found;
            }
        }
        else {
            final int columnStyle = this.getColumnStyleIndex(column);
            cellIndex = -1;
            if (columnStyle != -1) {
                styleIndex = columnStyle;
            }
        }
        final CellStyle2 style = new CellStyle2(this.workbook.workbook);
        style.f(styleIndex, this.workbook.workbook);
        if (withBorders) {
            // With copyOnWrite false, both border helpers change this new style in place, so their
            // return values are not needed.
            applyAdjacentBorders(style, row, column, false, this.sheetData.cache);
        }
        if (rowView != null && withBorders) {
            // The side check needs a row view. cellIndex may be negative here, and
            // applyAdjacentSideBorders turns it into an insertion slot.
            this.applyAdjacentSideBorders(style, rowView.rowCursor, column, cellIndex, false);
        }
        return style;
    }

    /**
     * Width of one column in pixels. It comes from the column's entry, or from effectiveValue when
     * the column has no entry or its width is 0 with the hidden flag set. The result is doubled
     * when headers are hidden.
     */
    public final int getColumnWidthPixels(final int column) {
        final IntervalSeries columns = this.columnInfos;
        CoordinateChecker.validate(column);
        final int slot = columns.indexOf(column);
        double width;
        if (slot > -1) {
            final Cell6 info = columns.entryAt(slot);
            width = info.value;
            if (width == 0.0 && info.isHiddenFlag()) {
                width = columns.effectiveValue(column, true);
            }
        }
        else {
            width = columns.effectiveValue(column, true);
        }
        return columns.owner.isRowColHeadersHidden() ? StringUtil2.widthToPixels(width, columns.owner.workbook) << 1 : StringUtil2.widthToPixels(width, columns.owner.workbook);
    }

    /**
     * Returns the width in characters through valueAt, without pixel rounding or the
     * hidden-headers factor.
     */
    public final double getColumnWidth(final int column) {
        CoordinateChecker.validate(column);
        return this.columnInfos.valueAt(column);
    }

    /**
     * Fills in a style's left and right borders from the neighbouring cells in the same row. A
     * side is filled when it is empty (no border data, or sign 0), the neighbouring column is not
     * hidden, a cell exists there and its facing side has a nonzero sign. Unlike
     * applyAdjacentBorders, weights are not compared, so a side this style already has is kept.
     * copyOnWrite and the return value work as in applyAdjacentBorders.
     */
    public final CellStyle2 applyAdjacentSideBorders(final CellStyle2 style, final ItemSequence row, final int column, int cellIndex, boolean copyOnWrite) {
        if (cellIndex < 0) {
            // A negative cellIndex is an insertion point and becomes -cellIndex - 1, so -3 gives
            // 2. It serves as the starting slot for binarySearch.
            cellIndex = -cellIndex - 1;
        }
        CellStyle2 result;
        // Column 0 has no left neighbour.
        if (column != 0 && (style.borders == null || style.getBorders().getSide(1).sign == 0)) {
            final int left = column - 1;
            int neighbourIndex;
            CellStyle2 neighbour;
            if (!this.isColumnHidden(left) && (neighbourIndex = row.binarySearch(left, cellIndex)) > -1
                    && (neighbour = Cell7.styleAt(this, row, neighbourIndex)).borders != null
                    && neighbour.getBorders().getSide(2).sign != 0) {
                if (copyOnWrite) {
                    result = new CellStyle2(style.workbook);
                    result.copyFrom(style, null);
                    copyOnWrite = false;
                }
                else {
                    result = style;
                }
                result.getBorders().getSide(1).setSign(neighbour.getBorders().getSide(2).sign);
                result.getBorders().getSide(1).state.copyFrom(neighbour.getBorders().getSide(2).state);
            }
            else {
                result = style;
            }
        }
        else {
            result = style;
        }
        // Column 16383 is the last column, so it has no right neighbour.
        if (column != 16383 && (result.borders == null || result.getBorders().getSide(2).sign == 0)) {
            final int right = column + 1;
            if (!this.isColumnHidden(right)) {
                final int neighbourIndex = row.binarySearch(right, cellIndex);
                if (neighbourIndex > -1) {
                    final CellStyle2 neighbour = Cell7.styleAt(this, row, neighbourIndex);
                    if (neighbour.borders != null && neighbour.getBorders().getSide(1).sign != 0) {
                        if (copyOnWrite) {
                            result = new CellStyle2(result.workbook);
                            result.copyFrom(style, null);
                        }
                        result.getBorders().getSide(2).setSign(neighbour.getBorders().getSide(1).sign);
                        result.getBorders().getSide(2).state.copyFrom(neighbour.getBorders().getSide(1).state);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts cell slots over all rows once and keeps the sum in cellCount until it is set to -1
     * again. A sum past Integer.MAX_VALUE throws SheetStateException instead of wrapping.
     */
    public final int getCellCount() {
        if (this.cellCount < 0L) {
            this.cellCount = 0L;
            final Cursor3 rowCursor = this.currentRow.cellIterator();
            while (true) {
                final int rowIndex = rowCursor.next();
                if (rowIndex < 0) {
                    break;
                }
                final ItemSequence row = this.currentRow.getChildAt(rowIndex);
                this.cellCount += (long) row.size();
            }
        }
        final long count = this.cellCount;
        if (count > 2147483647L) {
            throw new SheetStateException(10, "The count of instantiated Cell objects exceeds the limit of int vlaue.");
        }
        return (int) count;
    }

    public final void rebuildCellTable(final int capacity, final int blockSize, final int blockCount) {
        ItemSequence table;
        // The new table keeps the kind of the current one, block-based when usesBlocks() holds. The
        // increment is fixed at 20.
        if (this.currentRow.usesBlocks()) {
            table = this.createCellTable(1, capacity, blockSize, 20, blockCount);
        }
        else {
            table = this.createCellTable(0, capacity, blockSize, 20, blockCount);
        }
        // currentRow and sheetData are pointed at the new table together, so both views keep
        // reading the same rows.
        this.currentRow = table;
        this.sheetData.setColumns(table);
    }

    /**
     * Returns the column where a span starting at column stops, never past limit. It stops at a
     * cell with data, at a style whose getAlignment() is not 2 (centerContinuous), or at the first column of the merged range
     * found by E0. When E0 finds no merged range, s() is true and the plain bound is returned.
     */
    public final int findSpanEnd(final int row, final int column, int limit) {
        // itemsAt returns null when the row is not stored.
        final ItemSequence rowCells = this.sheetData.cache.itemsAt(row);
        int position = 0;
        if (rowCells == null) {
            final CellArea merged = this.mergedRanges.findMergedRegion(row, column, limit);
            final IntervalSeries columns = this.columnInfos;
            final boolean styleFlag = this.workbook.workbook.getDefaultStyle().getAlignment() == 2;
            // With no cells to look at, the end comes from the column entries alone. It is bounded
            // by limit, or by the first column of a merged area found by findMergedRegion.
            return columns.findBoundary(column, 0, merged.isInverted() ? limit : merged.startColumn, styleFlag);
        }
        // Only cells in columns column..limit - 1 are visited.
        final Cursor3 cellCursor = rowCells.openCursor(column, limit - 1, false);
        if (cellCursor == null) {
            final CellArea merged = this.mergedRanges.findMergedRegion(row, column, limit);
            final IntervalSeries columns = this.columnInfos;
            final boolean styleFlag = this.workbook.workbook.getDefaultStyle().getAlignment() == 2;
            return columns.findBoundary(column, 0, merged.isInverted() ? limit : merged.startColumn, styleFlag);
        }
        // holder is reused for every readRange call with 7. From its result, code is read as the
        // cell's column, together with valueType and refIndex.
        final CellValue2 holder = new CellValue2();
        final Workbook3 styles = this.workbook.workbook;
        // When the row has its own style index other than 15, and that style's getAlignment() is 2, the span
        // runs until a cell with data or a cell whose own style getAlignment() is not 2.
        if (Attributes.isNoValue(rowCells.readByteAt(0)) && rowCells.getLength() != 15) {
            if (styles.getStyle(rowCells.getLength()).getAlignment() == 2) {
                CellValue2 data;
                int styleIndex;
                do {
                    final int cellIndex = cellCursor.next();
                    if (cellIndex < 0) {
                        final CellArea merged = this.mergedRanges.findMergedRegion(row, column, limit);
                        return merged.isInverted() ? limit : merged.startColumn;
                    }
                    data = rowCells.readRange(cellIndex, 7, holder);
                    // A cell at or past limit ends the walk as though no cell were left.
                    if (data.code >= limit) {
                        final CellArea merged = this.mergedRanges.findMergedRegion(row, column, limit);
                        return merged.isInverted() ? limit : merged.startColumn;
                    }
                    // A cell holding data ends the span at its own column.
                    if (data.valueType != 0) {
                        break;
                    }
                    styleIndex = data.refIndex;
                } while (styleIndex <= -1 || styles.getStyle(styleIndex).getAlignment() == 2);
                final CellArea merged = this.mergedRanges.findMergedRegion(row, column, data.code);
                // The span ends at the stopping cell's column, unless a merged area begins
                // earlier.
                return merged.isInverted() ? (int) data.code : merged.startColumn;
            }
            // When the row style's getAlignment() is not 2, the span grows only over consecutive cells at
            // column current that are empty and styled with getAlignment() 2.
            int current = column;
            while (true) {
                final int cellIndex = cellCursor.next();
                if (cellIndex < 0) {
                    final CellArea merged = this.mergedRanges.findMergedRegion(row, column, current);
                    return !merged.isInverted() ? merged.startColumn : current;
                }
                final CellValue2 data = rowCells.readRange(cellIndex, 7, holder);
                // The span stops at a gap in the columns or at a cell holding data. Example:
                // starting at column 2, with empty alignment-2 cells at 2 and 3 and the next cell
                // at 5, current reaches 4 and the gap ends the span there.
                if (data.code > current || data.valueType != 0) {
                    break;
                }
                final int styleIndex = data.refIndex;
                if (styleIndex < 0 || styles.getStyle(styleIndex).getAlignment() != 2) {
                    break;
                }
                if (++current >= limit) {
                    return limit;
                }
            }
            final CellArea merged = this.mergedRanges.findMergedRegion(row, column, current);
            return !merged.isInverted() ? merged.startColumn : current;
        }
        // Without a styled row, column entries and cell styles decide together. position remembers
        // where the last binary search in the column entries ended, so later searches start there.
        final boolean styleFlag = this.workbook.workbook.getDefaultStyle().getAlignment() == 2;
        final int lastColumnInfo = this.columnInfos.getCount() - 1;
        int current = column;
        while (true) {
            final int cellIndex = cellCursor.next();
            if (cellIndex <= -1) {
                break;
            }
            final CellValue2 data = rowCells.readRange(cellIndex, 7, holder);
            if (data.valueType == 0) {
                final int styleIndex = data.refIndex;
                // An empty cell without a style is treated as if it were absent.
                if (styleIndex < 0) {
                    continue;
                }
                if (data.code >= limit) {
                    break;
                }
                if (styles.getStyle(styleIndex).getAlignment() == 2) {
                    final short cellColumn = data.code;
                    // When this styled cell lies past current, the columns between must carry the
                    // span through findBoundary. If the boundary falls short of the cell, the span
                    // ends at that boundary, or at a merged area's first column.
                    if (cellColumn > current) {
                        final int end = this.columnInfos.findBoundary(current, position, cellColumn, styleFlag);
                        final short dataColumn = data.code;
                        if (end < dataColumn) {
                            final CellArea merged = this.mergedRanges.findMergedRegion(row, column, end);
                            if (merged.isInverted()) {
                                return end;
                            }
                            return merged.startColumn;
                        }
                        // Otherwise the span moves past this cell, and the search position in the
                        // column entries is moved to the new current.
                        current = dataColumn + 1;
                        if (current >= limit) {
                            return limit;
                        }
                        final IntervalSeries columns = this.columnInfos;
                        if (position < 0) {
                            position = -position - 1;
                        }
                        position = columns.binarySearch(current, position, lastColumnInfo);
                        continue;
                    }
                    if (++current >= limit) {
                        return limit;
                    }
                    continue;
                }
            }
            // A cell holding data, or an empty styled cell whose alignment is not 2, becomes the
            // new limit.
            limit = data.code;
            break;
        }
        // The column entries decide the rest from current up to the limit, or up to a merged
        // area's first column when that lies beyond current.
        final CellArea merged = this.mergedRanges.findMergedRegion(row, column, limit);
        if (merged.isInverted()) {
            return this.columnInfos.findBoundary(current, position, limit, styleFlag);
        }
        final int mergedFirst = merged.startColumn;
        if (mergedFirst <= current) {
            return mergedFirst;
        }
        return this.columnInfos.findBoundary(current, position, mergedFirst, styleFlag);
    }

    /**
     * Moves the cursor to the next index whose slot filter.f accepts. With accept false no match
     * is ever returned: f is called on every remaining slot and the result is -1. A null cursor
     * gives -1 at once.
     */
    public static int nextMatch(final ItemSequence row, final Cursor3 cursor, final CellFilter filter, final boolean accept) {
        if (cursor == null) {
            return -1;
        }
        int index;
        do {
            index = cursor.next();
            if (index < 0) {
                return -1;
            }
        } while (!filter.f(row, index) || !accept);
        return index;
    }

    public final Cell7 getCell(final int row, final int column, final boolean create) {
        return this.sheetData.getCell(row, column, create);
    }

    /**
     * Returns the number of the first row holding a slot whose kind is not 0, or -1 when there is
     * none. row.getCount() is used as the row number, as searchCell also compares it with a row
     * index.
     */
    public final int getFirstDataRow() {
        final Cursor3 rowCursor = this.currentRow.iterate(-1, -1, false);
        rows: while (true) {
            final int rowIndex = rowCursor.next();
            if (rowIndex < 0) {
                return -1;
            }
            final ItemSequence row = this.currentRow.getChildAt(rowIndex);
            final Cursor3 cellCursor = row.cellIterator();
            int cellIndex;
            do {
                cellIndex = cellCursor.next();
                if (cellIndex < 0) {
                    continue rows;
                }
            } while (row.sizeOf(cellIndex) == 0);
            return row.getCount();
        }
    }

    /**
     * Works like getFirstDataRow, but any row with at least one slot counts, and 0 is returned
     * when there is none.
     */
    public final int getFirstRow() {
        final Cursor3 rowCursor = this.currentRow.iterate(-1, -1, false);
        ItemSequence row;
        do {
            final int rowIndex = rowCursor.next();
            if (rowIndex < 0) {
                return 0;
            }
            row = this.currentRow.getChildAt(rowIndex);
        } while (row.size() <= 0);
        return row.getCount();
    }

    /**
     * Records the requested cache flags in the tracker. For each requested flag it did not hold
     * yet, a replacement is installed: 1 builds the series from 0, 2 a ScaledValueProvider bounded
     * at 16383, 4 a CharWidths row map, and 9 updates the row cache with 16. Returns true when
     * flag 9 or any of 1, 2 and 4 is requested. Example: flags 2 give true, flags 0 give false.
     */
    public final boolean invalidateCaches(final int flags) {
        final FlagSet tracker = this.workbook.eventHandler;
        boolean result = true;
        boolean any = false;
        if (StringUtil.hasFlag(flags, 1)) {
            if (!tracker.hasFlags(1)) {
                this.sheetData.buildSeries(0, false);
            }
            any = true;
        }
        if (StringUtil.hasFlag(flags, 2)) {
            if (!tracker.hasFlags(2)) {
                this.columnIndex = new ScaledValueProvider(16383, this);
            }
            any = true;
        }
        if (StringUtil.hasFlag(flags, 4)) {
            if (!tracker.hasFlags(4)) {
                this.rowMap = new CharWidths(this, -1, -1);
            }
            any = true;
        }
        if (StringUtil.hasFlag(flags, 9)) {
            if (!tracker.hasFlags(9)) {
                this.sheetData.updateCache(16);
            }
        }
        else {
            result = any;
        }
        tracker.addFlags(flags);
        return result;
    }

    public final double getRowHeight(final int row) {
        CoordinateChecker.checkRow(row);
        // The height comes from sheetData.series, which invalidateCaches may have rebuilt through
        // buildSeries.
        return this.sheetData.series.getPointSize(row);
    }

    public final int getRowHeightRaw(final int row) {
        CoordinateChecker.checkRow(row);
        return this.sheetData.series.getSize(row);
    }

    public final RowSet getRowSet() {
        return this.sheetData;
    }

    /**
     * Example: 300 twips give 15.0 points.
     */
    public final double getDefaultRowHeight() {
        return this.defaultRowHeight / 20.0;
    }

    public final Cell7 findCell(final int row, final int column) {
        return this.sheetData.cache.lookup(row, column);
    }

    /**
     * A negative result means the column has no style of its own, and getCellStyle then keeps its
     * default.
     */
    public final int getColumnStyleIndex(final int column) {
        return this.rowMap.map(column);
    }

    public final Info getInfo() {
        return this.calcEngine;
    }

    public final boolean isDefaultRowHeightSynced() {
        // The mask 0xff turns the byte into its unsigned value before bit 1 is tested.
        return (this.defaultFlag & 0xff & 1) == 0;
    }

    public final boolean isDefaultRowHidden() {
        return (this.defaultFlag & 0xff & 2) != 0;
    }

    public final void initColumnHelper() {
        this.columnIndex = new SheetValues(this);
    }

    public final void initRowMap() {
        this.rowMap = new DefaultIntMapper(this);
    }

    /**
     * Returns a StyleSink over rowCount rows and columnCount columns from (firstRow, firstColumn).
     * The arguments are counts, not last indices. Example: (2, 3, 4, 5) covers rows 2..5 and
     * columns 3..7. A zero count throws, as do bounds that CoordinateChecker rejects.
     */
    public final StyleSink getRange(final int firstRow, final int firstColumn, final int rowCount, final int columnCount) {
        if (rowCount == 0 || columnCount == 0) {
            throw new IllegalArgumentException("Row number or column number cannot be zero");
        }
        CoordinateChecker.check(firstRow, firstColumn, firstRow + rowCount - 1, firstColumn + columnCount - 1);
        return new StyleSink(firstRow, firstColumn, rowCount, columnCount, this);
    }

    /**
     * Returns whole lines starting at first. With columns true it covers count columns with all
     * 1048576 rows, and otherwise count rows with all 16384 columns. A negative first or a count
     * below 1 throws.
     */
    public final StyleSink getLines(final int first, final int count, final boolean columns) {
        if (first < 0 || count <= 0) {
            throw new IllegalArgumentException();
        }
        if (columns) {
            CoordinateChecker.validate(first + count - 1);
            return new StyleSink(0, first, 1048576, count, this);
        }
        CoordinateChecker.checkRow(first + count - 1);
        return new StyleSink(first, 0, count, 16384, this);
    }

    /**
     * Finds the next cell from (row, column) inside area that filter accepts, forward or backward.
     * The starting row is searched from column on, or up to column when backward, and later rows
     * over the area's whole column span. With accept false the span searches return null, and only
     * the single-cell case checks filter alone.
     */
    public final Cell7 searchCell(final CellArea area, final int row, final int column, final CellFilter filter, final boolean backward, final boolean accept) {
        if (area.isSingleRow()) {
            final ItemSequence rowCells = this.sheetData.cache.itemsAt(row);
            if (rowCells == null) {
                return null;
            }
            if (area.isSingleColumn()) {
                // For a single cell, accept is not consulted.
                final int index = rowCells.findIndex(column);
                if (index > -1 && filter.f(rowCells, index)) {
                    return this.sheetData.cache.seek(row).getCell(index);
                }
                return null;
            }
            final int match = nextMatch(rowCells, backward ? rowCells.openCursor(area.startColumn, column, true) : rowCells.openCursor(column, area.endColumn, false), filter, accept);
            if (accept && match > -1) {
                return this.sheetData.cache.seek(row).getCell(match);
            }
            return null;
        }
        final Token rows = this.sheetData.cache;
        SheetViewBase cursor;
        if (backward) {
            cursor = rows.newCursor(area.startRow, row, true);
        }
        else {
            cursor = rows.newCursor(row, area.endRow, false);
        }
        if (cursor == null) {
            return null;
        }
        // N() is called before each row is read, and false means no row is left.
        if (!cursor.N()) {
            return null;
        }
        ItemSequence rowCells = cursor.getSheetData();
        final int firstColumn = area.startColumn;
        if (area.isSingleColumn()) {
            while (true) {
                final int index = rowCells.findIndex(firstColumn);
                if (index > -1 && filter.f(rowCells, index) && accept) {
                    return cursor.getPageSetup().getCell(index);
                }
                if (!cursor.N()) {
                    return null;
                }
                rowCells = cursor.getSheetData();
            }
        }
        final int lastColumn = area.endColumn;
        // A first row that is the starting row is searched from column on, or from the area's
        // first column up to column when backward. Any other first row reached is searched over
        // the whole span.
        final int match = nextMatch(rowCells, rowCells.getCount() == row ? backward ? rowCells.openCursor(firstColumn, column, true) : rowCells.openCursor(column, lastColumn, false) : rowCells.openCursor(firstColumn, lastColumn, backward), filter, accept);
        if (accept && match > -1) {
            return cursor.getPageSetup().getCell(match);
        }
        while (cursor.N()) {
            final ItemSequence next = cursor.getSheetData();
            final int found = nextMatch(next, next.openCursor(firstColumn, lastColumn, backward), filter, accept);
            if (accept && found > -1) {
                return cursor.getPageSetup().getCell(found);
            }
        }
        return null;
    }

    /**
     * Returns the last stored row number, or 0 when getTail reports none with a negative value.
     */
    public final int getLastRow() {
        final int last = this.sheetData.cache.getTail();
        return last < 0 ? 0 : last;
    }

    /**
     * Uses the cache's direct lookup when the cache is ordered and the lookup finds the cell.
     * Otherwise, or when lookup gives null, it falls back to sheetData.getCell without creating a
     * cell.
     */
    public final Cell7 getCellAt(final int row, final int column) {
        CoordinateChecker.validate(row, column);
        if (this.sheetData.cache.isOrdered()) {
            final Cell7 cell = this.sheetData.cache.lookup(row, column);
            if (cell != null) {
                return cell;
            }
        }
        return this.sheetData.getCell(row, column, false);
    }

    /**
     * Validates the column, then reads whichever column helper is currently installed.
     */
    public final int getColumnIndexValue(final int column) {
        CoordinateChecker.validate(column);
        return this.columnIndex.getRaw(column);
    }

    /**
     * Mode 1 builds a PackedPageList from blockSize, increment and blockCount. Any other mode
     * builds an ItemBuffer from capacity and increment, and the block sizes are not used. Both
     * tables get the workbook's calcEngine store and this sheet's drawingList.
     */
    public final ItemSequence createCellTable(final int mode, final int capacity, final int blockSize, final int increment, final int blockCount) {
        ItemSequence table;
        if (mode != 1) {
            table = new ItemBuffer(capacity, increment, this.workbook.workbook.calcEngine, this.drawingList);
        }
        else {
            table = new PackedPageList(blockSize, increment, blockCount, this.workbook.workbook.calcEngine, this.drawingList);
        }
        table.setFlag(this.storageFlag);
        return table;
    }

    public final IntervalSeries getColumnInfos() {
        return this.columnInfos;
    }

    /**
     * Returns the highest column holding a slot whose kind is not 0, or -1. Each row is walked
     * from its last cell backward (third argument true). A row is dropped once its walk reaches a
     * column below the best found so far.
     */
    public final int getLastColumn() {
        final Cursor3 rowCursor = this.currentRow.cellIterator();
        int last = -1;
        rows: while (true) {
            final int rowIndex = rowCursor.next();
            if (rowIndex < 0) {
                return last;
            }
            final ItemSequence row = this.currentRow.getChildAt(rowIndex);
            final Cursor3 cellCursor = row.iterate(-1, -1, true);
            int cellIndex;
            int column;
            do {
                cellIndex = cellCursor.next();
                if (cellIndex < 0) {
                    continue rows;
                }
                column = row.keyAt(cellIndex);
                if (column < last) {
                    continue rows;
                }
            } while (row.sizeOf(cellIndex) == 0);
            last = column;
        }
    }

    public final int getRowCount() {
        return this.sheetData.cache.count();
    }

    /**
     * Returns the lowest first column over all stored rows with any slot, whatever its kind, or 0
     * when no row has one. The walk stops early at column 0. The first slot of each row is found
     * with stepIndex(-1, false).
     */
    public final int getFirstColumn() {
        final ItemSequence table = this.currentRow;
        final Cursor3 rowCursor = table.iterate(-1, -1, false);
        int first = -1;
        while (true) {
            final int rowIndex = rowCursor.next();
            if (rowIndex < 0) {
                return first >= 0 ? first : 0;
            }
            final ItemSequence row = this.currentRow.getChildAt(rowIndex);
            if (row.size() > 0) {
                final int column = row.keyAt(row.stepIndex(-1, false));
                if (column == 0) {
                    return 0;
                }
                if (column >= first && first >= 0) {
                    continue;
                }
                first = column;
            }
        }
    }

    /**
     * Works like getFirstColumn, but only slots whose kind is not 0 count, and -1 is returned when
     * none exists. Integer.MAX_VALUE marks that nothing was found yet. A row is dropped once its
     * walk passes the best column so far.
     */
    public final int getFirstDataColumn() {
        final Cursor3 rowCursor = this.currentRow.cellIterator();
        int first = Integer.MAX_VALUE;
        rows: while (true) {
            final int rowIndex = rowCursor.next();
            if (rowIndex < 0) {
                if (first == Integer.MAX_VALUE) {
                    return -1;
                }
                return first;
            }
            final ItemSequence row = this.currentRow.getChildAt(rowIndex);
            final Cursor3 cellCursor = row.iterate(-1, -1, false);
            int cellIndex;
            int column;
            do {
                cellIndex = cellCursor.next();
                if (cellIndex < 0) {
                    continue rows;
                }
                column = row.keyAt(cellIndex);
                if (column > first) {
                    continue rows;
                }
            } while (row.sizeOf(cellIndex) == 0);
            if (column == 0) {
                return 0;
            }
            first = column;
        }
    }

    public final StyleSink createRange(final int firstRow, final int firstColumn, final int rowCount, final int columnCount) {
        return this.getRange(firstRow, firstColumn, rowCount, columnCount);
    }

    /** The sheet's text boxes (Worksheet2.getRowData). */
    public final RowData rowData = new RowData();

    /** The cell at (row, column), made when it does not exist yet. */
    public final Cell7 getCell(final int row, final int column) {
        return getCell(row, column, true);
    }

    /**
     * Feeds the cells of area from (row, column) on to the collector, row by row (backward: up to
     * them), as searchCell walks them: a row the collector passes over is skipped, and the walk
     * ends once the collector has finished.
     */
    public final void collect(final CellArea area, final int row, final int column, final calc.ReferenceCollector collector, final boolean backward, final boolean accept) {
        final Token rows = this.sheetData.cache;
        final SheetViewBase cursor = backward ? rows.newCursor(area.startRow, row, true) : rows.newCursor(row, area.endRow, false);
        if (cursor == null) {
            return;
        }
        while (!collector.finished && cursor.N()) {
            final ItemSequence rowCells = cursor.getSheetData();
            if (!collector.accepts(rowCells)) {
                nextMatch(rowCells, backward ? rowCells.openCursor(area.startColumn, column, true) : rowCells.openCursor(column, area.endColumn, false), collector, accept);
            }
        }
    }

    /**
     * Whether the sheet evaluates by the transition (Lotus-style) rules, under which booleans and
     * text in ranges take part in arithmetic: the workbook's option (DocumentConfig.isIterative).
     */
    public final boolean isCompatMode() {
        return this.workbook.workbook.book.settings.isIterative();
    }

    /**
     * Sets a column's width in characters (0..255, as setColumnWidthPixels checks), stored as
     * given; FormulaFunctions.addEvaluationWarning widens the notice's column with it.
     */
    public final void setColumnWidth(final double width, final int column) {
        // Unlike setColumnWidthPixels, the 0..255 check always applies here, and the width is not
        // rounded to whole pixels.
        CoordinateChecker.validate(column);
        if (width > 255.0 || width < 0.0) {
            throw new SheetStateException(6, "Column width must be between 0 and 255");
        }
        this.columnInfos.getOrAdd(column).setValue(width);
    }

    /**
     * Whether the sheet's default row height still follows its fonts (setDefaultRowHeight was not
     * called: isDefaultRowHeightSynced). ChartRenderer.layoutLines lets an auto-height fit raise the
     * default height to the tallest column font only then.
     */
    public final boolean autoRowHeight() {
        return this.isDefaultRowHeightSynced();
    }

    /** Rows take their optimal height (the default row height is not a custom one; the ODS writer's name). */
    public final boolean isAutoSizeEnabled() {
        return this.isDefaultRowHeightSynced();
    }

    /** The height in pixels of the rows first..last together (each as getRowHeightPixels gives it). */
    public final int getRowRangeHeightPixels(final int first, final int last) {
        // Each row is converted and truncated on its own, so the sum can differ from converting
        // the total height, and last below first gives 0. Example: three rows of 300 twips at 96
        // DPI give 60.
        int height = 0;
        for (int row = first; row <= last; row++) {
            height += this.getRowHeightPixels(row);
        }
        return height;
    }

    /** The cell at (row, column) when it exists, else null (getCell without making it). */
    public final Cell7 getCellInternal(final int row, final int column) {
        return getCell(row, column, false);
    }
}
