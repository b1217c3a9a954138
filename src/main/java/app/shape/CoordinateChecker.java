package app.shape;

/**
 * Bound checks for cell coordinates: rows run 0..1048575 and columns 0..16383. A coordinate out of
 * bounds throws IllegalArgumentException.
 */
public final class CoordinateChecker {
    public static final int MAX_ROW = 1048575;
    public static final int MAX_COLUMN = 16383;

    public static void checkRow(int row) {
        if (row < 0 || row > MAX_ROW) {
            throw new IllegalArgumentException("Invalid row index: " + row);
        }
    }

    /** Checks a column index. */
    public static void validate(int column) {
        if (column < 0 || column > MAX_COLUMN) {
            throw new IllegalArgumentException("Invalid column index: " + column);
        }
    }

    public static void validate(int row, int column) {
        checkRow(row);
        validate(column);
    }

    /** Checks both corners of a range and that the first row and column come before the last. */
    public static void check(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        validate(firstRow, firstColumn);
        validate(lastRow, lastColumn);
        if (firstRow > lastRow || firstColumn > lastColumn) {
            throw new IllegalArgumentException("Invalid range: the first row or column comes after the last");
        }
    }
}
