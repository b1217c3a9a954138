package app.shape;

/**
 * A cell of a sheet with the position it was fetched at (Worksheet2.getCell(row, column, create)):
 * the cell itself (null when absent and not created), its row and its column (position.column).
 */
public final class CellEntry {
    /** A cell position: row and column, zero-based. */
    public static final class Position {
        public final int row;
        public final int column;

        public Position(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public final Cell7 cell;
    public final Position position;

    public CellEntry(Cell7 cell, int row, int column) {
        this.cell = cell;
        this.position = new Position(row, column);
    }

    public final int getRowIndex() {
        return this.position.row;
    }
}
