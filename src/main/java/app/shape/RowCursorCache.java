/*
 * Holds at most one TableRow and hands it back from getRow and findRow while its cursor count
 * agrees with the requested key, building a new one otherwise. clear empties that slot, and
 * setStore reaches only the row held at the time.
 */
package app.shape;

public final class RowCursorCache extends RowCursor {
    /**
     * Last index given to getRow or setRowIndex; it is -1 until either is called.
     */
    public int rowIndex;
    public TableRow cachedRow;

    public RowCursorCache(final Worksheet4 worksheet4, final RowSet set) {
        super(worksheet4, set);
        this.rowIndex = -1;
    }

    // Reuses the cached row when its cursor already points at the requested position.
    @Override
    public final TableRow getRow(final int rowIndex) {
        this.rowIndex = rowIndex;
        // Reuse is decided by comparing the cursor's count with the column key at rowIndex, not
        // with rowIndex itself.
        if (this.cachedRow == null || this.cachedRow.rowCursor.getCount() != this.rowSet.columns.keyAt(rowIndex)) {
            return this.cachedRow = new TableRow(this.sheet, this.rowSet, this.rowSet.columns.getChildAt(rowIndex), false);
        }
        this.cachedRow.rowCursor.moveTo(rowIndex);
        return this.cachedRow;
    }

    /**
     * A freshly loaded row is returned as loadRow gives it, with b3 passed on. A reused row must
     * also pass matchesRow on b and b2, or the result is null.
     */
    @Override
    public final TableRow findRow(final int n, final boolean b, final boolean b2, final boolean b3) {
        if (this.cachedRow == null || this.cachedRow.rowCursor.getCount() != n) {
            return this.cachedRow = this.loadRow(n, b, b2, b3);
        }
        if (this.matchesRow(this.cachedRow, b, b2)) {
            return this.cachedRow;
        }
        return null;
    }

    @Override
    public final void clear() {
        this.cachedRow = null;
    }

    @Override
    public final void setStore(final ListStore store) {
        // With nothing cached, the store is ignored, and a row built later does not receive it
        // from here.
        if (this.cachedRow != null) {
            this.cachedRow.rowCursor.setStore(store);
        }
    }

    @Override
    public final int getRowIndex() {
        return this.rowIndex;
    }

    @Override
    public final void setRowIndex(final int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
