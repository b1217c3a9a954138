package app.shape;

/**
 * The row cursor of a block-based row table (PackedPageList, RowSet.setColumns): its rows are
 * views into shared pages that move when the table changes, so no row view is kept; each lookup
 * reads the row from the table, as DelegatingCursor does. It remembers the last position sought
 * (RowSet.seekRow), which the next search starts from.
 */
public final class BlockCursor extends RowCursor {
    /** The last position sought; -1 before the first search. */
    public int rowIndex = -1;

    public BlockCursor(final Worksheet4 sheet, final RowSet rows) {
        super(sheet, rows);
    }

    @Override
    public final TableRow getRow(final int position) {
        this.rowIndex = position;
        return new TableRow(this.sheet, this.rowSet, this.rowSet.columns.getChildAt(position), false);
    }

    @Override
    public final TableRow findRow(final int row, final boolean create, final boolean resolve, final boolean track) {
        return this.loadRow(row, create, resolve, track);
    }

    @Override
    public final void clear() {
    }

    @Override
    public final int getRowIndex() {
        return this.rowIndex;
    }

    @Override
    public final void setRowIndex(final int position) {
        this.rowIndex = position;
    }
}
