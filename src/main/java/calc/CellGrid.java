/*
 * Presents a two-dimensional array of Selectable values through the Grid interface. Reads,
 * equality tests and formula text all go cell by cell to the array it was given. Rows may differ
 * in length or be null, and the column count is that of the longest row.
 */
package calc;

import app.shape.FormulaTextBuilder;
import app.shape.Grid;
import app.shape.SegmentTree;
import app.shape.Selectable;
import app.shape.TokenArray;
import app.shape.Traversal;

public final class CellGrid implements Grid {
    /**
     * Kept by reference, and sameAs compares this reference.
     */
    public final Selectable[][] cells;

    public CellGrid(final Selectable[][] cells) {
        this.cells = cells;
    }

    @Override
    public final Selectable cellAt(final int n, final int n2) {
        // n is the row and n2 the column; indexing is unchecked, so both must lie within rowCount
        // and rowLength(n).
        return this.cells[n][n2];
    }

    @Override
    public final int typeAt(final int n) {
        // Every row reports the same type, whatever n is.
        return 4;
    }

    @Override
    public final Object objectAt(final int n, final int n2, final Traversal traversal) {
        return this.cells[n][n2].evaluateObject(traversal);
    }

    @Override
    public final int rowCount() {
        return this.cells.length;
    }

    @Override
    public final int rowLength(final int n) {
        final Selectable[] array = this.cells[n];
        // A null row counts as length 0.
        return (array == null) ? 0 : array.length;
    }

    @Override
    public final int columnCount() {
        final Selectable[][] cells = this.cells;
        int max = 0;
        // Null rows are skipped; for example, rows of length 3, null and 5 give 5.
        for (int i = 0; i < cells.length; ++i) {
            if (cells[i] != null) {
                max = Math.max(max, cells[i].length);
            }
        }
        return max;
    }

    @Override
    public final boolean matchesAt(final int n, final int n2, final Selectable selectable) {
        // Equality is decided by the argument's isEqualTo, with the stored cell as its parameter.
        return selectable.isEqualTo(this.cells[n][n2]);
    }

    @Override
    public final void appendTo(final int n, final int n2, final StringBuilder sb, final FormulaTextBuilder formulaTextBuilder) {
        this.cells[n][n2].appendTo(sb, formulaTextBuilder);
    }

    @Override
    public final SegmentTree rowAt(final int n) {
        final Selectable[] array = this.cells[n];
        // Wraps the row array in a TokenArray, and a null row gives null.
        return (array == null) ? null : new TokenArray(array);
    }

    @Override
    public final boolean sameAs(final Grid grid) {
        // Compares the backing array, not its contents, so two grids over equal but separate
        // arrays are not the same.
        return grid instanceof CellGrid && ((CellGrid)grid).cells == this.cells;
    }
}
