package app.shape;

public final class CellRange implements Comparable {
    /** No cells: the first row and column lie after the last, as CellArea.EMPTY. Shared; do not change it. */
    public static final CellRange EMPTY = new CellRange(1, 1, 0, 0);

    public static CellRange of(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        return new CellRange(firstRow, firstColumn, lastRow, lastColumn);
    }

    public int firstRow;
    public int firstColumn;
    public int lastRow;
    public int lastColumn;

    public CellRange() {}

    /**
     * Values are stored as given. Nothing checks that the first row or column is not after the
     * last.
     */
    public CellRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
    }

    /**
     * CellArea top and left become the first row and column, and bottom and right become the last.
     */
    public CellRange(CellArea area) {
        this(area.startRow, area.startColumn, area.endRow, area.endColumn);
    }

    // orders by first row, then by first column
    @Override
    public final int compareTo(Object o) {
        // Ranges with the same first row and column compare as 0 even when their last row or
        // column differs, so a TreeSet keeps only one of them.
        CellRange other = (CellRange) o;
        int row = this.firstRow;
        int otherRow = other.firstRow;
        if (row > otherRow) {
            return 1;
        }
        if (row < otherRow) {
            return -1;
        }
        int column = this.firstColumn;
        int otherColumn = other.firstColumn;
        if (column > otherColumn) {
            return 1;
        }
        if (column < otherColumn) {
            return -1;
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Prints as "firstRow,firstColumn lastRow,lastColumn", for example "1,2 3,4".
        return new StringBuilder().append(firstRow).append(",").append(firstColumn).append(' ').append(lastRow).append(",").append(lastColumn).toString();
    }

    // The bounds as the range records of CellRange.2 held them, with their validity flag.
    public int firstCol;
    public int lastCol;
    public boolean valid;

    public final boolean isSingleCell() {
        return this.firstRow == this.lastRow && this.firstColumn == this.lastColumn;
    }

    /** Whether the cell at row and column lies in the range (bounds inclusive). */
    public final boolean contains(int row, int column) {
        return row >= this.firstRow && row <= this.lastRow && column >= this.firstColumn && column <= this.lastColumn;
    }
}
