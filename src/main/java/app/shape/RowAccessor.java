package app.shape;

/**
 * A row's access to its cells by column, with a cache of cell views kept by the subclass. The
 * two flags of getCell must both be set for a missing cell to be created: RowSet.getCell passes (create, true),
 * the lookups that only read (getCellNoCreate, SortedIndex.lookup) pass (true, false).
 */
public abstract class RowAccessor {
    public Object owner;

    public RowAccessor(TableRow owner) {
        this.owner = owner;
    }

    /** The cell at storage position position. */
    public abstract Cell7 get(int position);

    public abstract Cell7 getCell(int column, boolean create, boolean insert);

    /** The cached cell of column, or null. */
    public abstract Cell7 peekCell(int column);

    public abstract void clear();

    public abstract int getPosition();

    public abstract void setPosition(int position);

    /** The storage position of column, or -(insertion point) - 1. */
    public final int indexOf(int column) {
        return ((TableRow) this.owner).rowCursor.findIndex(column);
    }

    /**
     * The cell of column. A position of 0 or more is the slot where the missing cell goes; -1 looks
     * the column up. A missing cell is created only when create and insert are both set.
     */
    public final Cell7 createCell(int column, int position, boolean create, boolean insert) {
        TableRow row = (TableRow) this.owner;
        ItemSequence cells = row.rowCursor;
        int slot = position;
        if (slot < 0) {
            int found = cells.findIndex(column);
            if (found >= 0) {
                return new Cell7(found, row);
            }
            slot = -found - 1;
        }
        if (!create || !insert) {
            return null;
        }
        row.checkNotRemoved();
        CellValue2 value = new CellValue2(column);
        int inserted = cells.writeRange(slot, value);
        if (column > row.table.maxOutlineLevel) {
            row.table.maxOutlineLevel = (short) column;
        }
        row.table.cellCount = -1L;
        return new Cell7(inserted, row);
    }

    /**
     * Brings a cached cell of column up to date with the row's storage. False when the column no
     * longer has a cell.
     */
    public final boolean refreshCell(Cell7 cell, int column, boolean create, boolean insert) {
        ItemSequence cells = ((TableRow) this.owner).rowCursor;
        int position = cell.index;
        if (position < 0 || position >= cells.size() || cells.keyAt(position) != column) {
            position = cells.findIndex(column);
            if (position < 0) {
                return false;
            }
            cell.index = position;
        }
        cell.value = cells.readRange(position, 7, cell.value);
        return true;
    }
}
