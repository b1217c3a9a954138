package app.shape;

/**
 * Two-dimensional cell cache for CachedCursor, the grid counterpart of CellIterator. cells holds
 * the rows of the explicit area, each row created on first use with width slots; view position
 * (row, column) is slot (row + firstRow, column + firstCol). A null slot is not read yet; slots
 * outside the area read as blankCell, the view's active cell. The walk goes row by row over the
 * slots not known to hold blankCell. posX is the row and posY the column, as in CellCache.
 */
public final class IndexMap implements CellCache {
    public final Selectable[][] cells;
    public final Worksheet source;
    public final UsageTracker tracker;
    public Selectable blankCell;
    /** True until blankCell is known. */
    public boolean atStart;
    public final int width;
    public final int rowCount;
    public final int colCount;
    public int firstRow;
    public int firstCol;
    public int startRow;
    public int startCol;
    public final boolean wrapRows;
    public final boolean wrapCols;
    /** The slots inside the view: rows minRow..maxRow-1, columns minCol..maxCol-1. */
    public int minRow;
    public int maxRow;
    public int minCol;
    public int maxCol;
    public int cursorRow;
    public int cursorCol;
    public Selectable current;

    /** A cache over the explicit area of worksheet; range is its active cell when known. */
    public IndexMap(Worksheet worksheet, Selectable range) {
        this(new Selectable[worksheet.getZoom() < 0 ? 0 : worksheet.getOutlineLevel() - worksheet.getZoom() + 1][],
                worksheet, range,
                worksheet.getZoom() < 0 ? 0 : worksheet.getColumnCount() - worksheet.getPrintArea() + 1,
                worksheet.getAlignment(), worksheet.getRowHeight(),
                worksheet.getZoom() < 0 ? 0 : -worksheet.getZoom(), worksheet.getZoom() < 0 ? 0 : -worksheet.getPrintArea(),
                0, 0, false, false);
    }

    /**
     * rowOffset and columnOffset give the slot of view position (0, 0); a relative area moves
     * them along with the traversal's row or column (applyPattern), starting from row and column.
     */
    public IndexMap(Selectable[][] cells, Worksheet source, Selectable range, int width, int rows, int columns,
            int rowOffset, int columnOffset, int row, int column, boolean rowRelative, boolean columnRelative) {
        this(cells, source, range, width, rows, columns, rowOffset, columnOffset, row, column, rowRelative,
                columnRelative, new UsageTracker(cells.length * width));
    }

    public IndexMap(Selectable[][] cells, Worksheet source, Selectable range, int width, int rows, int columns,
            int rowOffset, int columnOffset, int row, int column, boolean rowRelative, boolean columnRelative,
            UsageTracker tracker) {
        this.cells = cells;
        this.source = source;
        this.tracker = tracker;
        this.width = width;
        this.rowCount = rows;
        this.colCount = columns;
        this.firstRow = rowOffset;
        this.firstCol = columnOffset;
        this.startRow = row;
        this.startCol = column;
        this.wrapRows = rowRelative;
        this.wrapCols = columnRelative;
        if (range != null) {
            this.atStart = false;
            this.blankCell = tracker.resolveKey(range);
        } else {
            this.atStart = true;
        }
        window();
        clearAll();
    }

    public final void window() {
        this.minRow = Math.max(0, this.firstRow);
        this.maxRow = Math.min(this.cells.length, this.firstRow + this.rowCount);
        this.minCol = Math.max(0, this.firstCol);
        this.maxCol = Math.min(this.width, this.firstCol + this.colCount);
        // No column inside the area leaves no slot at all.
        if (this.minCol >= this.maxCol) {
            this.maxRow = this.minRow;
        }
    }

    public final Selectable blank() {
        if (this.atStart) {
            this.atStart = false;
            this.blankCell = this.tracker.resolveKey(this.source.getActiveCell());
        }
        return this.blankCell;
    }

    public final Selectable[] row(int slotRow) {
        Selectable[] r = this.cells[slotRow];
        if (r == null) {
            r = this.cells[slotRow] = new Selectable[this.width];
        }
        return r;
    }

    /** Moves the cursor one slot on, row by row; false past the last slot. */
    public final boolean step() {
        if (this.cursorCol + 1 < this.maxCol) {
            this.cursorCol++;
        } else {
            this.cursorRow++;
            this.cursorCol = this.minCol;
        }
        return this.cursorRow < this.maxRow;
    }

    @Override
    public final boolean isEmpty() {
        // Lands on the next slot that is not read yet or holds something other than blankCell.
        while (step()) {
            this.current = row(this.cursorRow)[this.cursorCol];
            if (this.current == null || this.atStart || this.current != this.blankCell) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void clearAll() {
        this.cursorRow = this.minRow;
        this.cursorCol = this.minCol - 1;
    }

    @Override
    public final boolean inBounds(int posX, int posY) {
        int r = posX + this.firstRow;
        int c = posY + this.firstCol;
        if (r == this.cursorRow && c == this.cursorCol) {
            return this.cursorRow < this.maxRow;
        }
        if (r >= this.maxRow) {
            this.cursorRow = this.maxRow;
            return false;
        }
        if (r < this.minRow) {
            clearAll();
        } else {
            this.cursorRow = r;
            this.cursorCol = Math.min(Math.max(c, this.minCol), this.maxCol) - 1;
        }
        return isEmpty();
    }

    @Override
    public final boolean isSet(int posX) {
        return inBounds(posX / this.colCount, posX % this.colCount);
    }

    @Override
    public final Selectable getRange() {
        return this.current;
    }

    /** Fills the slots from the cursor up to (r, c), not included, with blankCell: the view skipped them. */
    public final void skipTo(int r, int c) {
        if (this.cursorRow >= this.maxRow || this.cursorCol < this.minCol) {
            return;
        }
        row(this.cursorRow)[this.cursorCol] = blank();
        this.tracker.recordHit();
        while (step() && (this.cursorRow < r || (this.cursorRow == r && this.cursorCol < c))) {
            Selectable[] cellsOfRow = row(this.cursorRow);
            if (cellsOfRow[this.cursorCol] == null) {
                cellsOfRow[this.cursorCol] = this.blankCell;
                this.tracker.recordHit();
            }
        }
    }

    @Override
    public final void setSpan(int posX, int posY) {
        int r = posX + this.firstRow;
        int c = posY + this.firstCol;
        if (r < this.cursorRow || (r == this.cursorRow && c <= this.cursorCol)) {
            return;
        }
        skipTo(r, c);
        this.current = getAt(posX, posY);
    }

    @Override
    public final void removeRow(int posX) {
        setSpan(posX / this.colCount, posX % this.colCount);
    }

    @Override
    public final void reset() {
        skipTo(this.maxRow, this.minCol);
        this.cursorRow = this.maxRow;
    }

    @Override
    public final int getColumnCount() {
        return this.cursorRow - this.firstRow;
    }

    @Override
    public final int getSize() {
        return this.cursorCol - this.firstCol;
    }

    @Override
    public final int getRowCount() {
        return getColumnCount() * this.colCount + getSize();
    }

    @Override
    public final Selectable getAt(int posX, int posY) {
        int r = posX + this.firstRow;
        int c = posY + this.firstCol;
        if (r >= this.minRow && r < this.maxRow && c >= this.minCol && c < this.maxCol) {
            return row(r)[c];
        }
        return blank();
    }

    @Override
    public final Selectable getItem(int index) {
        return getAt(index / this.colCount, index % this.colCount);
    }

    @Override
    public final void set(int posX, int posY, Selectable val) {
        row(posX + this.firstRow)[posY + this.firstCol] = this.tracker.recordAccess(val);
    }

    @Override
    public final void insertAt(int posX, Selectable block) {
        set(posX / this.colCount, posX % this.colCount, block);
    }

    @Override
    public final void addItem(Selectable value) {
        this.current = this.tracker.recordAccess(value);
        row(this.cursorRow)[this.cursorCol] = this.current;
    }

    /** One row of the view, sharing this cache's slots. */
    @Override
    public final CellCache rowAt(int posX) {
        int r = posX + this.firstRow;
        Selectable[] slots = r >= this.minRow && r < this.maxRow ? row(r) : new Selectable[0];
        return new CellIterator(slots, this.source, this.atStart ? null : this.blankCell, this.firstCol,
                this.colCount, this.startCol, false, this.wrapCols, this.tracker);
    }

    /** One column of the view, sharing this cache's slots. */
    @Override
    public final CellCache columnAt(int posY) {
        return new GridCellIterator(this.cells, this.source, this.atStart ? null : this.blankCell, this.firstRow,
                posY + this.firstCol, this.rowCount, this.width, this.startRow, this.startCol, this.wrapRows,
                this.wrapCols, this.tracker);
    }

    /** The copy shares the slots and the tracker, so a write through either one is seen by both. */
    @Override
    public final CellCache withStyle(Worksheet sheet) {
        return new IndexMap(this.cells, sheet, this.atStart ? null : this.blankCell, this.width, this.rowCount,
                this.colCount, this.firstRow, this.firstCol, this.startRow, this.startCol, this.wrapRows,
                this.wrapCols, this.tracker);
    }

    /** A relative area moves with the traversal's row and column. */
    @Override
    public final void applyPattern(Traversal traversal) {
        boolean moved = false;
        if (this.wrapRows && traversal.row != this.startRow) {
            this.firstRow += traversal.row - this.startRow;
            this.startRow = traversal.row;
            moved = true;
        }
        if (this.wrapCols && traversal.column != this.startCol) {
            this.firstCol += traversal.column - this.startCol;
            this.startCol = traversal.column;
            moved = true;
        }
        if (moved) {
            window();
            clearAll();
        }
    }

    /**
     * Once the tracker has seen a value for every slot, a compact view of the cached cells; null
     * keeps the caching cursor.
     */
    @Override
    public final Worksheet createView(int posY, Traversal direction) {
        if (this.tracker.accesses < this.tracker.limit) {
            return null;
        }
        return create(posY, this.cells, this.width, blank(), this.firstRow, this.firstCol, this.rowCount,
                this.colCount, this.startRow, this.startCol, this.wrapRows, this.wrapCols);
    }

    /**
     * A view of kind over rows by columns positions of cells (see the class comment for the
     * offsets): one value everywhere gives a ConstantFillLayout, one other cell a TileLayer. Any
     * other content, or a slot not read yet, gives null.
     */
    public static Worksheet create(int kind, Selectable[][] cells, int width, Selectable blankCell, int firstRow,
            int firstCol, int rows, int columns, int startRow, int startCol, boolean wrapRows, boolean wrapCols) {
        int minRow = Math.max(0, firstRow);
        int maxRow = Math.min(cells.length, firstRow + rows);
        int minCol = Math.max(0, firstCol);
        int maxCol = Math.min(width, firstCol + columns);
        int otherRow = -1;
        int otherCol = -1;
        for (int r = minRow; r < maxRow; r++) {
            for (int c = minCol; c < maxCol; c++) {
                Selectable cell = cells[r] == null ? null : cells[r][c];
                if (cell == null) {
                    return null;
                }
                if (cell != blankCell) {
                    if (otherRow >= 0) {
                        return null;
                    }
                    otherRow = r;
                    otherCol = c;
                }
            }
        }
        if (otherRow < 0) {
            return new ConstantFillLayout(blankCell, kind, rows, columns);
        }
        return new TileLayer(cells[otherRow][otherCol], blankCell, kind, rows, columns, otherRow - firstRow,
                otherCol - firstCol, startRow, startCol, wrapRows, wrapCols, false);
    }
}
