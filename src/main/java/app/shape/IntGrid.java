/*
 * Presents an int[][] as a Grid whose rows may be null or of different lengths. Each cell is read
 * straight from the array, and cellAt wraps it in a NumberValue.
 */
package app.shape;

public final class IntGrid implements Grid {

    public final int[][] values;

    public IntGrid(int[][] matrix) {
        values = matrix;
    }

    @Override
    public final int columnCount() {
        // The column count is the length of the longest non-null row, found by scanning every row;
        // rows [1,2] and [3,4,5] give 3.
        int maxLength = 0;
        for (int[] row : values) {
            if (row != null && row.length > maxLength) maxLength = row.length;
        }
        return maxLength;
    }

    @Override
    public final int rowCount() {
        return values.length;
    }

    @Override
    public final int rowLength(int rowIndex) {
        int[] row = values[rowIndex];
        return row == null ? 0 : row.length;
    }

    @Override
    public final Selectable cellAt(int rowIndex, int colIndex) {
        // The row must be non-null and colIndex must lie inside it, since a null row throws
        // NullPointerException; rowLength reports 0 for such rows.
        return new NumberValue(values[rowIndex][colIndex]);
    }

    @Override
    public final SegmentTree rowAt(int rowIndex) {
        int[] row = values[rowIndex];
        return row == null ? null : new IntArrayBuffer(row);
    }

    @Override
    public final void appendTo(int rowIndex, int colIndex, StringBuilder sb, FormulaTextBuilder stringBuilder) {
        sb.append(values[rowIndex][colIndex]);
    }

    @Override
    public final Object objectAt(int rowIndex, int colIndex, Traversal collator) {
        return values[rowIndex][colIndex];
    }

    @Override
    public final boolean matchesAt(int rowIndex, int colIndex, Selectable selectable) {
        return selectable.isNumber() && ((NumberValue) selectable).value == values[rowIndex][colIndex];
    }

    @Override
    public final boolean sameAs(Grid grid) {
        // Two grids count as the same only when they share the same array object, not when their
        // contents are equal.
        return grid instanceof IntGrid && ((IntGrid) grid).values == values;
    }

    @Override
    public final int typeAt(int rowIndex) {
        // Every row reports type 0.
        return 0;
    }
}
