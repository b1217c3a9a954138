package app.shape;

import cursor.CursorBase;

public final class DelegatingCursor extends CursorBase
{
    public DelegatingCursor(final Worksheet4 sheet, final RowSet rows) {
        super(sheet, rows);
    }
    
    /**
     * Returns -1 unconditionally; seek and reset keep no state, so every lookup goes through
     * searchRow.
     */
    @Override
    public final int getRowLimit() {
        return -1;
    }
    
    @Override
    public final TableRow findRow(final int index, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        return this.searchRow(index, firstFlag, secondFlag, thirdFlag);
    }
    
    @Override
    public final TableRow createRow(final int index) {
        // Each row is built from the element at index of the row set's columns.
        return new TableRow((Worksheet4)super.container, (RowSet)super.rows, ((RowSet)super.rows).columns.elementAt(index), false);
    }
    
    @Override
    public final void seek(final int index) {
    }
    
    @Override
    public final void reset() {
    }
}
