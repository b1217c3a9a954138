package coding;

/**
 * Stand-in for the shrunk coding library merged into the app: a bit matrix with a column count,
 * each row packed 32 columns to an int (column j is bit j mod 32 of word j / 32).
 */
public class ErrorCorrectionTable {
    public final int columns;
    public final int[][] rows;

    public ErrorCorrectionTable(int columns, int[][] rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public boolean get(int row, int column) {
        return ((rows[row][column >>> 5] >>> (column & 31)) & 1) != 0;
    }
}
