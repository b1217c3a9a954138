/*
 * Manages the rows of one worksheet, kept in the ItemSequence held in columns, with three helpers
 * built over it: rowCursor for positioned lookups, cache for ordered seeks and iteration, and
 * series for row heights. The constructor must set sheet before setColumns, then runs initCache
 * and initSeries. Replacing columns rebuilds the cursor, and updateCache can replace the cache.
 * Most row reads go through findRow to the cursor, while fetchRow tries the cache first.
 * buildSeries rebuilds series from the rows whose height differs from the default.
 */
package app.shape;

import app.pdf.TimeSource;
import java.util.Arrays;
import java.util.Iterator;

public final class RowSet implements Iterable {
    /**
     * Replaced by updateCache when rows exist; iterator and fetchRow read from it.
     */
    public Token cache;
    /**
     * Starts as a SizeProvider and is swapped for a row-height mapping by buildSeries.
     */
    public Mapper series;
    /**
     * Holds the rows despite its name: getRowCount returns its size, and every row lookup indexes
     * into it.
     */
    public ItemSequence columns;
    /**
     * Chosen and rebuilt by setColumns; findRow, getRow and seekRow all go through it.
     */
    public RowCursor rowCursor;
    public byte kind;
    public Worksheet4 sheet;

    /**
     * The sheet is assigned first because setColumns reads sheet.storageFlag to choose the cursor
     * type.
     */
    public RowSet(Worksheet4 sheet, ItemSequence columns) {
        this.sheet = sheet;
        this.setColumns(columns);
        this.initCache();
        this.initSeries();
    }

    public final void initSeries() {
        this.series = new SizeProvider(this.sheet, this);
    }

    public final void initCache() {
        this.cache = new SimpleToken(this.sheet, this);
    }

    public final void setColumns(ItemSequence columns) {
        this.columns = columns;
        Worksheet4 sheet = this.sheet;
        // storageFlag takes priority over block storage. The cursor is rebuilt whenever the column
        // sequence is replaced.
        this.rowCursor = sheet.storageFlag ? new DelegatingCursor(sheet, this) : columns.usesBlocks() ? new BlockCursor(this.sheet, this) : new RowCursorCache(this.sheet, this);
    }

    /**
     * Inserts a new entry at index with attributes built from value and the sheet, then wraps the
     * child at the returned position. After each insert, cellCount is set to -1 and the cursor is
     * cleared, so neither keeps state from before the row was added.
     */
    public final TableRow openRow(int value, int index) {
        Attributes attributes = new Attributes();
        attributes.set(value, this.sheet);
        int position = this.columns.insertAt(index, -1, attributes);
        ItemSequence rows = this.columns.getChildAt(position);
        this.sheet.cellCount = -1L;
        this.rowCursor.clear();
        return new TableRow(this.sheet, this, rows, true);
    }

    /**
     * With an empty sequence the current cache is kept rather than replaced.
     */
    public final void updateCache(int mode) {
        if (this.columns.size() > 0) {
            this.cache = this.columns.newWrapper(mode, this.sheet, this);
        }
    }

    public final TableRow getRowAtView(int index) {
        // Only the upper bound is checked here. The view index is turned into an offset in the
        // sequence before the child is wrapped.
        if (index >= this.getRowCount()) {
            return null;
        }
        ItemSequence rows = this.columns;
        return new TableRow(this.sheet, this, rows.getChildAt(rows.toOffset(index)), true);
    }

    public final int getRowCount() {
        return this.columns.size();
    }

    @Override
    public final Iterator iterator() {
        // The cursor covers the whole range, since -1 is passed for both bounds.
        return new ReaderIterator(this.cache.newCursor(-1, -1, false));
    }

    public final TableRow getRow(int index) {
        return this.rowCursor.getRow(index);
    }

    public final TableRow fetchRow(int row) {
        if (row < 0) {
            throw new IllegalArgumentException("Row index cannot be negative");
        }
        // Only an ordered cache is consulted. A miss, or an unordered cache, falls back to findRow
        // without creating the row.
        if (this.cache.isOrdered()) {
            TableRow cached = this.cache.seek(row);
            if (cached != null) {
                return cached;
            }
        }
        return this.findRow(row, false, true, true);
    }

    public final void resetSeries() {
        // Percent 0 without conversion gives a mapping whose heights are all scaled by the DPI
        // ratio.
        this.buildSeries(0, false);
    }

    /**
     * Rebuilds the row height mapping. Rows whose height equals the default are left out;
     * the heights of the others are kept either in dense arrays indexed by row or in sparse
     * index/value arrays.
     */
    public final void buildSeries(int percent, boolean convert) {
        int defaultHeight;
        // With the default row hidden, rows of height 0 count as default and are left out of the
        // stored heights.
        if (this.sheet.isDefaultRowHidden()) {
            defaultHeight = 0;
        } else {
            defaultHeight = this.sheet.defaultRowHeight;
        }
        int size = this.columns.size();
        // With no rows the mapping is constant. Percent 0 keeps only the scaled default, percent 1
        // keeps only the unscaled one, and any other percent pairs both.
        if (size < 1) {
            if (percent != 0) {
                if (percent != 1) {
                    // The DPI is truncated to an int before the division. At 96 DPI the ratio is
                    // 96 / 1440, about 0.0667, so a default of 300 scales to 20.
                    double ratio = (int) TimeSource.getDpi() / 1440.0;
                    int scaledHeight = (int) (defaultHeight * ratio);
                    // Conversion applies only when the default is not a special index. The first
                    // mapper then holds the encoded default and the second holds the plain scaled
                    // one.
                    if (convert && !TwipConverter.isSpecialIndex(defaultHeight)) {
                        TwipConverter converter = new TwipConverter(ratio);
                        int encoded = converter.encode(defaultHeight);
                        this.series = new PairMapper(converter, new IndexMapper(encoded), new IndexMapper(scaledHeight));
                    } else {
                        this.series = new PairMapper(new PointScale(ratio), new IndexMapper(defaultHeight), new IndexMapper(scaledHeight));
                    }
                    return;
                }
                if (convert && !TwipConverter.isSpecialIndex(defaultHeight)) {
                    TwipConverter converter = new TwipConverter((int) TimeSource.getDpi() / 1440.0);
                    int encoded = converter.encode(defaultHeight);
                    this.series = new DelegatingHandler(converter, new IndexMapper(encoded));
                    return;
                }
                this.series = new DelegatingHandler(new PointScale((int) TimeSource.getDpi() / 1440.0), new IndexMapper(defaultHeight));
                return;
            }
            double ratio = (int) TimeSource.getDpi() / 1440.0;
            this.series = new DelegatingHandler(new PointScale(ratio), new IndexMapper((int) (defaultHeight * ratio)));
            return;
        }
        // Every later loop reads rows from this one iterator; a negative row ends it.
        Cursor3 preBak = this.columns.iterate(-1, -1, true);
        // Allocates half the row count plus one slots, for example 6 for 10 rows. The slots are
        // filled from the back, so slot counts down to the next free index.
        int capacity = (size >> 1) + 1;
        int[] cellArray = new int[capacity];
        int[] valArray = new int[capacity];
        int last = capacity - 1;
        int slot = last;
        // This first pass stops when the slots are full or the rows run out. size drops by one for
        // each row read, so it ends as the number of rows still unread.
        while (slot > -1) {
            int row = preBak.next();
            if (row < 0) {
                break;
            }
            size--;
            int height = TableRow.readShortAttr(this.columns, row);
            if (height != defaultHeight) {
                cellArray[slot] = this.columns.keyAt(row);
                valArray[slot] = height;
                slot--;
            }
        }
        // Rows left unread mean every slot filled, so all slots from 0 to last are valid below.
        if (size > 0) {
            // The dense arrays are sized from cellArray[last], the key of the first non-default
            // row read, so every key stored later must be below it.
            int lastRow = cellArray[last];
            // few enough rows: use arrays indexed directly by row
            if (lastRow < (capacity << 1) + capacity) {
                // A percent other than 0 and 1 fills an unscaled table and a scaled table from the
                // same rows.
                if (percent != 0) {
                    if (percent != 1) {
                        double ratio = (int) TimeSource.getDpi() / 1440.0;
                        int scaledHeight = (int) (defaultHeight * ratio);
                        int length = cellArray[last] + 1;
                        int[] heights = new int[length];
                        int[] scaledHeights = new int[length];
                        Arrays.fill(scaledHeights, 0, length, scaledHeight);
                        ValueCodec scale;
                        boolean converted;
                        TwipConverter converter;
                        // With conversion and a non-special default, every height is encoded from
                        // the start. Otherwise heights stay raw until a non-special height is met.
                        if (convert && !TwipConverter.isSpecialIndex(defaultHeight)) {
                            converter = new TwipConverter(ratio);
                            scale = converter;
                            defaultHeight = converter.encode(defaultHeight);
                            converted = true;
                        } else {
                            scale = new PointScale(ratio);
                            converted = false;
                        }
                        Arrays.fill(heights, 0, length, defaultHeight);
                        for (; last > -1; last--) {
                            int height = valArray[last];
                            int row = cellArray[last];
                            // Scaled heights always come from the raw height, before any encoding.
                            scaledHeights[row] = (int) (height * ratio);
                            if (convert) {
                                if (converted) {
                                    heights[row] = scale.encode(height);
                                } else if (!TwipConverter.isSpecialIndex(height)) {
                                    converter = new TwipConverter(ratio);
                                    scale = converter;
                                    defaultHeight = converter.encode(defaultHeight);
                                    Arrays.fill(heights, 0, row, defaultHeight);
                                    heights[row] = converter.encode(height);
                                    while (++row < length) {
                                        heights[row] = converter.encode(heights[row]);
                                    }
                                    converted = true;
                                } else {
                                    heights[row] = height;
                                }
                            } else {
                                heights[row] = height;
                            }
                        }
                        // Rows left after the first pass are written straight into the same dense
                        // arrays, under the same conversion rules.
                        while (true) {
                            int row = preBak.next();
                            if (row < 0) {
                                // The pair holds the unscaled or encoded table first and the
                                // scaled table second, each built with its own default.
                                this.series = new PairMapper(scale, new CumulativeTable(defaultHeight, heights), new CumulativeTable(scaledHeight, scaledHeights));
                                return;
                            }
                            int index = this.columns.keyAt(row);
                            int height = TableRow.readShortAttr(this.columns, row);
                            scaledHeights[index] = (int) (height * ratio);
                            if (convert) {
                                if (converted) {
                                    heights[index] = scale.encode(height);
                                    continue;
                                }
                                if (!TwipConverter.isSpecialIndex(height)) {
                                    converter = new TwipConverter(ratio);
                                    scale = converter;
                                    defaultHeight = converter.encode(defaultHeight);
                                    Arrays.fill(heights, 0, index, defaultHeight);
                                    heights[index] = converter.encode(height);
                                    while (++index < length) {
                                        heights[index] = converter.encode(heights[index]);
                                    }
                                    converted = true;
                                    continue;
                                }
                                heights[index] = height;
                                continue;
                            }
                            heights[index] = height;
                        }
                    }
                    // Percent 1 keeps only unscaled heights. The codec is built with 1.0 and is
                    // given the DPI ratio through setValue only once all heights are stored.
                    int length = lastRow + 1;
                    int[] heights = new int[length];
                    ValueCodec scale;
                    boolean converted;
                    TwipConverter converter;
                    if (convert && !TwipConverter.isSpecialIndex(defaultHeight)) {
                        converter = new TwipConverter(1.0);
                        scale = converter;
                        defaultHeight = converter.encode(defaultHeight);
                        converted = true;
                    } else {
                        scale = new PointScale(1.0);
                        converted = false;
                    }
                    Arrays.fill(heights, 0, length, defaultHeight);
                    for (; last > -1; last--) {
                        if (convert) {
                            if (converted) {
                                heights[cellArray[last]] = scale.encode(valArray[last]);
                            } else {
                                int height = valArray[last];
                                if (!TwipConverter.isSpecialIndex(height)) {
                                    converter = new TwipConverter(1.0);
                                    scale = converter;
                                    defaultHeight = converter.encode(defaultHeight);
                                    int row = cellArray[last];
                                    Arrays.fill(heights, 0, row, defaultHeight);
                                    heights[row] = converter.encode(height);
                                    while (++row < length) {
                                        heights[row] = converter.encode(heights[row]);
                                    }
                                    converted = true;
                                } else {
                                    heights[cellArray[last]] = height;
                                }
                            }
                        } else {
                            heights[cellArray[last]] = valArray[last];
                        }
                    }
                    while (true) {
                        int row = preBak.next();
                        if (row < 0) {
                            scale.setValue((int) TimeSource.getDpi() / 1440.0);
                            this.series = new DelegatingHandler(scale, new CumulativeTable(defaultHeight, heights));
                            return;
                        }
                        if (convert) {
                            if (converted) {
                                heights[this.columns.keyAt(row)] = scale.encode(TableRow.readShortAttr(this.columns, row));
                                continue;
                            }
                            int height = TableRow.readShortAttr(this.columns, row);
                            if (!TwipConverter.isSpecialIndex(height)) {
                                converter = new TwipConverter(1.0);
                                scale = converter;
                                defaultHeight = converter.encode(defaultHeight);
                                int index = this.columns.keyAt(row);
                                Arrays.fill(heights, 0, index, defaultHeight);
                                heights[index] = converter.encode(height);
                                while (++index < length) {
                                    heights[index] = converter.encode(heights[index]);
                                }
                                converted = true;
                                continue;
                            }
                            heights[this.columns.keyAt(row)] = height;
                            continue;
                        }
                        heights[this.columns.keyAt(row)] = TableRow.readShortAttr(this.columns, row);
                    }
                }
                // Percent 0 keeps only scaled heights: every slot and every remaining row is
                // multiplied by the ratio, and the default is scaled once.
                double ratio = (int) TimeSource.getDpi() / 1440.0;
                int scaledHeight = (int) (defaultHeight * ratio);
                int length = cellArray[last] + 1;
                int[] scaledHeights = new int[length];
                Arrays.fill(scaledHeights, 0, length, scaledHeight);
                for (int k = 0; k < capacity; k++) {
                    scaledHeights[cellArray[k]] = (int) (valArray[k] * ratio);
                }
                while (true) {
                    int row = preBak.next();
                    if (row < 0) {
                        this.series = new DelegatingHandler(new PointScale(ratio), new CumulativeTable(scaledHeight, scaledHeights));
                        return;
                    }
                    scaledHeights[this.columns.keyAt(row)] = (int) (TableRow.readShortAttr(this.columns, row) * ratio);
                }
            }
            // sparse: collect the remaining rows, growing the arrays at the front as needed
            while (true) {
                int row = preBak.next();
                if (row < 0) {
                    break;
                }
                int height = TableRow.readShortAttr(this.columns, row);
                if (height != defaultHeight) {
                    if (slot < 0) {
                        // For example, 6 full slots with 4 rows left give length 10, with the old
                        // entries moved to 4..9 and slot set to 3.
                        int grown = cellArray.length + size;
                        int[] newCells = new int[grown];
                        System.arraycopy(cellArray, 0, newCells, size, cellArray.length);
                        int[] newValues = new int[grown];
                        System.arraycopy(valArray, 0, newValues, size, valArray.length);
                        slot = size - 1;
                        valArray = newValues;
                        cellArray = newCells;
                    }
                    cellArray[slot] = this.columns.keyAt(row);
                    valArray[slot] = height;
                    slot--;
                }
                size--;
            }
        }
        // Free slots at the front are cut off. When no slot was used, both arrays become null, and
        // null later selects a constant mapping.
        int[] rowIndexes;
        int[] rowHeights;
        if (slot > -1) {
            int first = slot + 1;
            if (cellArray.length != first) {
                int count = cellArray.length - first;
                rowIndexes = new int[count];
                System.arraycopy(cellArray, first, rowIndexes, 0, count);
                rowHeights = new int[count];
                System.arraycopy(valArray, first, rowHeights, 0, count);
            } else {
                cellArray = null;
                valArray = null;
                rowIndexes = cellArray;
                rowHeights = valArray;
            }
        } else {
            rowIndexes = cellArray;
            rowHeights = valArray;
        }
        if (percent != 0) {
            if (percent != 1) {
                // Paired mapping over the sparse arrays: scaled heights come from the raw values,
                // while the unscaled heights may be encoded.
                double ratio = (int) TimeSource.getDpi() / 1440.0;
                int scaledHeight = (int) (defaultHeight * ratio);
                if (rowIndexes == null) {
                    if (convert && !TwipConverter.isSpecialIndex(defaultHeight)) {
                        TwipConverter converter = new TwipConverter(ratio);
                        int encoded = converter.encode(defaultHeight);
                        this.series = new PairMapper(converter, new IndexMapper(encoded), new IndexMapper(scaledHeight));
                    } else {
                        this.series = new PairMapper(new PointScale(ratio), new IndexMapper(defaultHeight), new IndexMapper(scaledHeight));
                    }
                    return;
                }
                int[] scaledHeights = new int[rowHeights.length];
                if (convert) {
                    ValueCodec scale;
                    boolean converted;
                    if (!TwipConverter.isSpecialIndex(defaultHeight)) {
                        TwipConverter converter = new TwipConverter(ratio);
                        defaultHeight = converter.encode(defaultHeight);
                        scale = converter;
                        converted = true;
                    } else {
                        scale = new PointScale(ratio);
                        converted = false;
                    }
                    for (int k = 0; k < rowHeights.length; k++) {
                        int height = rowHeights[k];
                        if (converted) {
                            rowHeights[k] = scale.encode(height);
                            scaledHeights[k] = (int) (height * ratio);
                        } else if (!TwipConverter.isSpecialIndex(height)) {
                            TwipConverter converter = new TwipConverter(ratio);
                            defaultHeight = converter.encode(defaultHeight);
                            rowHeights[k] = converter.encode(height);
                            scaledHeights[k] = (int) (height * ratio);
                            for (int j = 0; j < k; j++) {
                                rowHeights[j] = converter.encode(rowHeights[j]);
                            }
                            scale = converter;
                            converted = true;
                        } else {
                            scaledHeights[k] = (int) (height * ratio);
                        }
                    }
                    this.series = new PairMapper(scale, new OffsetSeries(rowIndexes, rowHeights, defaultHeight), new OffsetSeries(rowIndexes, scaledHeights, scaledHeight));
                    return;
                }
                for (int k = 0; k < rowHeights.length; k++) {
                    scaledHeights[k] = (int) (rowHeights[k] * ratio);
                }
                this.series = new PairMapper(new PointScale(ratio), new OffsetSeries(rowIndexes, rowHeights, defaultHeight), new OffsetSeries(rowIndexes, scaledHeights, scaledHeight));
                return;
            }
            // Percent 1 uses conversion when the default or any stored height is not a special
            // index. In that case every stored height and the default are encoded.
            if (convert) {
                boolean needsConversion = !TwipConverter.isSpecialIndex(defaultHeight);
                if (!needsConversion && rowHeights != null) {
                    for (int k = 0; k < rowHeights.length; k++) {
                        if (!TwipConverter.isSpecialIndex(rowHeights[k])) {
                            needsConversion = true;
                            break;
                        }
                    }
                }
                if (needsConversion) {
                    TwipConverter converter = new TwipConverter((int) TimeSource.getDpi() / 1440.0);
                    int encoded = converter.encode(defaultHeight);
                    if (rowIndexes == null) {
                        this.series = new DelegatingHandler(converter, new IndexMapper(encoded));
                        return;
                    }
                    for (int k = 0; k < rowHeights.length; k++) {
                        rowHeights[k] = converter.encode(rowHeights[k]);
                    }
                    this.series = new DelegatingHandler(converter, new OffsetSeries(rowIndexes, rowHeights, encoded));
                    return;
                }
            }
            if (rowIndexes == null) {
                this.series = new DelegatingHandler(new PointScale((int) TimeSource.getDpi() / 1440.0), new IndexMapper(defaultHeight));
                return;
            }
            this.series = new DelegatingHandler(new PointScale((int) TimeSource.getDpi() / 1440.0), new OffsetSeries(rowIndexes, rowHeights, defaultHeight));
            return;
        }
        // Percent 0 scales the stored heights and the default in place; for example, 300 becomes
        // 20 at 96 DPI.
        double ratio = (int) TimeSource.getDpi() / 1440.0;
        if (rowIndexes == null) {
            this.series = new DelegatingHandler(new PointScale(ratio), new IndexMapper((int) (defaultHeight * ratio)));
            return;
        }
        for (int k = 0; k < rowHeights.length; k++) {
            rowHeights[k] = (int) (rowHeights[k] * ratio);
        }
        this.series = new DelegatingHandler(new PointScale(ratio), new OffsetSeries(rowIndexes, rowHeights, (int) (defaultHeight * ratio)));
    }

    /**
     * Delegates to the cursor chosen in setColumns, passing create, resolve and track on
     * unchanged.
     */
    public final TableRow findRow(int row, boolean create, boolean resolve, boolean track) {
        return this.rowCursor.findRow(row, create, resolve, track);
    }

    /**
     * Searches from the cursor's current row index. On a miss, -found - 1 becomes the cursor's new
     * row index, so -4 moves it to 3. The raw result is returned so the caller can tell a hit (0
     * or more) from a miss.
     */
    public final int seekRow(int row) {
        RowCursor cursor = this.rowCursor;
        int found = cursor.rowSet.columns.binarySearch(row, cursor.getRowIndex());
        if (found < 0) {
            cursor.setRowIndex(-found - 1);
        } else {
            cursor.setRowIndex(found);
        }
        return found;
    }

    /**
     * When findIndex misses, the hint is searched from that negative position. The result is -1 if
     * the search returns that same value, or if it misses and the key at its insertion point is
     * below the row's insertion index. Otherwise the insertion index is mapped through toIndex.
     */
    public final int toViewIndex(int row, int hint) {
        int position = this.columns.findIndex(row);
        if (position < 0) {
            int found = this.columns.binarySearch(hint, position);
            if (position == found) {
                return -1;
            }
            position = -position - 1;
            if (found < 0 && this.columns.keyAt(-found - 1) < position) {
                return -1;
            }
        }
        return this.columns.toIndex(position);
    }

    public final void applyDefault(Cell7 cell, TableRow tableRow) {
        // A row with an empty value gives the cell the row's own style reference.
        if (tableRow.isEmptyValue()) {
            cell.setStyle(tableRow.getCellRef());
            return;
        }
        IntervalSeries styles = this.sheet.columnInfos;
        // Otherwise the column info for the cell's column decides. An exact entry without a
        // reference leaves the style alone, and one with a reference supplies its xfIndex.
        int index = styles.indexOf(cell.value.code);
        int none = -1;
        int style;
        if (index > -1) {
            Cell6 range = styles.entryAt(index);
            if (!range.hasReference()) {
                return;
            }
            style = range.xfIndex;
        } else {
            short column = cell.value.code;
            Cell6 tail = styles.head;
            style = tail != null && tail.column <= column && tail.hasReference() ? styles.head.xfIndex : none;
        }
        cell.setStyleIndex(style);
    }

    /**
     * create is passed to both the row lookup and the cell lookup, so with false a missing row or
     * cell gives null. Only cells whose refIndex is -1 get a default style applied.
     */
    public final Cell7 getCell(int row, int column, boolean create) {
        TableRow tableRow = this.findRow(row, create, true, true);
        if (tableRow == null) {
            return null;
        }
        Cell7 cell = tableRow.getCellAt(column, create, true);
        if (cell != null && cell.value.refIndex == -1) {
            this.applyDefault(cell, tableRow);
        }
        return cell;
    }

    /** The table-block readers' name for findRow. */
    public final TableRow getRowAt(int row, boolean create, boolean resolve, boolean track) {
        return findRow(row, create, resolve, track);
    }
}
