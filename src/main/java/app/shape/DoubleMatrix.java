/*
 * Serves Grid queries directly from a caller's double[][]: the column count is the widest row,
 * cells come back as NumberValue or boxed Double, and every row reports the same type tag.
 */
package app.shape;

/**
 * A grid of numbers over double[][] rows, without copying them; each row reads as a DoubleVector.
 * A null row counts as length 0.
 */
public final class DoubleMatrix implements Grid {

    public final double[][] values;

    public DoubleMatrix(double[][] matrix) {
        values = matrix;
    }

    @Override
    public final int columnCount() {
        // For rows of lengths 2, null and 5 this returns 5; an empty array gives 0.
        int maxLength = 0;
        for (double[] row : values) {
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
        double[] row = values[rowIndex];
        return row == null ? 0 : row.length;
    }

    @Override
    public final Selectable cellAt(int rowIndex, int colIndex) {
        // A column past the end of a short row throws ArrayIndexOutOfBoundsException, and a null
        // row throws NullPointerException here, unlike in rowLength and rowAt.
        return new NumberValue(values[rowIndex][colIndex]);
    }

    @Override
    public final SegmentTree rowAt(int rowIndex) {
        double[] row = values[rowIndex];
        return row == null ? null : new DoubleVector(row);
    }

    @Override
    public final void appendTo(int rowIndex, int colIndex, StringBuilder sb, FormulaTextBuilder textBuilder) {
        new DoubleVector(values[rowIndex]).appendTo(colIndex, sb, textBuilder);
    }

    @Override
    public final Object objectAt(int rowIndex, int colIndex, Traversal traversal) {
        return values[rowIndex][colIndex];
    }

    @Override
    public final boolean matchesAt(int rowIndex, int colIndex, Selectable selectable) {
        // A non-number fails the first test before the cast is reached; numbers must be exactly
        // ==, so NaN never matches.
        return selectable.isNumber() && ((NumberValue) selectable).value == values[rowIndex][colIndex];
    }

    @Override
    public final boolean sameAs(Grid grid) {
        // Array identity, as the other grids compare.
        return grid instanceof DoubleMatrix && ((DoubleMatrix) grid).values == values;
    }

    @Override
    public final int typeAt(int rowIndex) {
        // The tag DoubleVector rows carry.
        return 1;
    }
}
