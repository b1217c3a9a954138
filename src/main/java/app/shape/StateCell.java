package app.shape;

/**
 * The cell cursor of an array formula whose value changes along one side of the formula's area
 * (Traversal.state) only: in mode 2 (byRow) one cell per row of the area, in mode 1 one cell per
 * column. AdResponse.applyRule and ExpressionChain.resolveNode create it when the area has more
 * than one row and more than one column, and store the cell for the traversal's current row or
 * column with setCell; getCell gives it back when the traversal reaches another cell of the same
 * row or column.
 */
public final class StateCell implements CellCursor {

    /** True: one cell per row of the area (mode 2); false: one per column (mode 1). */
    public final boolean byRow;
    /** The area's first row (byRow) or first column. */
    public final int start;
    public final Worksheet[] cells;

    public StateCell(Traversal traversal, boolean byRow) {
        CellArea area = traversal.state;
        this.byRow = byRow;
        this.start = byRow ? area.startRow : area.startColumn;
        this.cells = new Worksheet[byRow ? area.rowCount() : area.columnCount()];
    }

    /** Index of the traversal's current row or column in cells, or -1 outside the area. */
    private int slot(Traversal traversal) {
        int i = (byRow ? traversal.row : traversal.column) - start;
        return i >= 0 && i < cells.length ? i : -1;
    }

    @Override
    public void setCell(Traversal traversal, Worksheet worksheet) {
        int i = slot(traversal);
        if (i >= 0) cells[i] = worksheet;
    }

    @Override
    public Worksheet getCell(Traversal traversal) {
        int i = slot(traversal);
        return i < 0 ? null : cells[i];
    }

    /** The cursor keeps serving its cells; it is never replaced by one of them. */
    @Override
    public CellCursor subCursor(Traversal traversal) {
        return this;
    }

    /** The traversal mode the cursor serves: 2 by row, 1 by column. */
    @Override
    public int getDimensions() {
        return byRow ? 2 : 1;
    }

    @Override
    public void setActive(boolean active) {
        for (Worksheet cell : cells) {
            if (cell != null) cell.setActive(active);
        }
    }

    /** Replaces each held cell by its sub-cursor, activated, as ExpressionChain does for its nodes. */
    @Override
    public void applyFormat(Traversal traversal) {
        for (int i = 0; i < cells.length; i++) {
            Worksheet cell = cells[i];
            if (cell != null) {
                CellCursor next = cell.subCursor(traversal);
                if (next != cell && next instanceof Worksheet) {
                    next.setActive(true);
                    cells[i] = (Worksheet) next;
                }
            }
        }
    }

    /** Whether every held cell is active. */
    @Override
    public boolean isActive() {
        for (Worksheet cell : cells) {
            if (cell != null && !cell.isActive()) return false;
        }
        return true;
    }
}
