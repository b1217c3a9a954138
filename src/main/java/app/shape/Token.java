package app.shape;

/**
 * Row lookup over a sheet's row table: the row view, its cells and single cell values by row
 * number, and cursors over a range of rows.
 */
public interface Token {
    /** The number of rows held. */
    int count();

    int getHead();

    int getTail();

    /** Whether the rows are kept in row order, so that lookups can go through this index. */
    boolean isOrdered();

    /** The row number of the entry at position i. */
    int elementAt(int i);

    /** A cursor over rows minRow to maxRow, walking backwards when reverse is set. */
    SheetViewBase newCursor(int minRow, int maxRow, boolean reverse);

    /** The cell at row and column, or null. */
    Cell7 lookup(int row, int column);

    /** The cells of row, or null when the row has none. */
    ItemSequence itemsAt(int row);

    /** The value of the cell at row and value.code read with mask into value, or null. */
    CellValue2 find(int row, int mask, CellValue2 value);

    /** The row view of row, or null. */
    TableRow seek(int row);
}
