package app.shape;

/**
 * Walks the cached cells of a linked workbook's sheet (a RowStore) in order: row by row, and in
 * each row entry by entry as BinaryValueBuffer keeps them (entries start at offset 10, and one
 * without a stored column takes the column after the previous one).
 */
public final class NumbersCursor {
    private final RowStore store;
    private int rowIndex;
    private int position;
    private final CellValue2 cell = new CellValue2(-1);

    public NumbersCursor(RowStore store) {
        this.store = store;
        this.rowIndex = 0;
        this.position = 10;
    }

    /** Whether a cell is left; moves past rows that hold no more entries. */
    public final boolean hasNext() {
        while (this.rowIndex < this.store.rows.size()) {
            if (this.position < this.store.getRow(this.rowIndex).getEnd()) {
                return true;
            }
            this.rowIndex++;
            this.position = 10;
            this.cell.code = -1;
        }
        return false;
    }

    /** The row number of the cell next() gives (call after hasNext). */
    public final int getRow() {
        return this.store.getRow(this.rowIndex).getLength();
    }

    /**
     * The next cell: code is its column, valueType and value its cached value. The same object is
     * filled again by the following call.
     */
    public final CellValue2 next() {
        this.position = this.store.getRow(this.rowIndex).readAt(this.position, this.cell);
        return this.cell;
    }
}
