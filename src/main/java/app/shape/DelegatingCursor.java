/*
 * A RowCursor that keeps no row position: findRow goes straight to the inherited loadRow, and
 * getRow builds a new TableRow on each call.
 */
package app.shape;

public final class DelegatingCursor extends RowCursor
{
    public DelegatingCursor(final Worksheet4 sheet, final RowSet rows) {
        super(sheet, rows);
    }
    
    /**
     * Returns -1 unconditionally; setRowIndex and clear keep no state, so every lookup goes
     * through loadRow.
     */
    @Override
    public final int getRowIndex() {
        return -1;
    }
    
    @Override
    public final TableRow findRow(final int index, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        return this.loadRow(index, firstFlag, secondFlag, thirdFlag);
    }
    
    @Override
    public final TableRow getRow(final int index) {
        // Wraps the row set's columns child at index in a new TableRow, passing false; nothing is
        // cached, so two calls give two separate objects.
        return new TableRow(this.sheet, this.rowSet, this.rowSet.columns.getChildAt(index), false);
    }
    
    @Override
    public final void setRowIndex(final int index) {
    }
    
    @Override
    public final void clear() {
    }
}
