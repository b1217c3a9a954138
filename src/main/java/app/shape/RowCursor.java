package app.shape;

/**
 * Finds the rows of a row set by row number, keeping whatever cache of row views the subclass
 * holds.
 */
public abstract class RowCursor {
    public Worksheet4 sheet;
    public RowSet rowSet;

    public RowCursor(Worksheet4 sheet, RowSet rowSet) {
        this.sheet = sheet;
        this.rowSet = rowSet;
    }

    /** The row view at storage position position of the row table. */
    public abstract TableRow getRow(int position);

    public abstract TableRow findRow(int row, boolean create, boolean resolve, boolean track);

    /** Drops the cached rows; called whenever the row table changes. */
    public abstract void clear();

    public abstract int getRowIndex();

    public abstract void setRowIndex(int position);

    /** Rebinds cached rows to a new shared-value store; a cursor without cached rows has none. */
    public void setStore(ListStore store) {
    }

    /** The view of row read from the row table, the row added first when missing and create is set. */
    public final TableRow loadRow(int row, boolean create, boolean resolve, boolean track) {
        ItemSequence rows = this.rowSet.columns;
        int position = rows.findIndex(row);
        if (position >= 0) {
            return new TableRow(this.sheet, this.rowSet, rows.getChildAt(position), false);
        }
        if (!create) {
            return null;
        }
        return this.rowSet.openRow(row, -position - 1);
    }

    /** Whether a cached row view still stands for a row of the table (a removed row does not). */
    public final boolean matchesRow(TableRow row, boolean create, boolean resolve) {
        return row.rowCursor.getSize() >= 0;
    }
}
