/*
 * Presents an array of SegmentTree rows as a Grid, so row index r always selects cells[r] and each
 * column-based call is passed on to that tree. The view holds the caller's array itself, so later
 * changes to that array show through the view. Only rowLength and columnCount accept null rows;
 * every other per-row method needs a non-null tree at the given index.
 */
package app.shape;

public final class CellArrayView implements Grid
{
    public final SegmentTree[] cells;

    public CellArrayView(SegmentTree[] cells)
    {
        this.cells = cells;
    }

    @Override
    public final boolean matchesAt(int row, int column, Selectable selectable)
    {
        return this.cells[row].containsAt(column, selectable);
    }

    @Override
    public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder textBuilder)
    {
        this.cells[row].appendTo(column, builder, textBuilder);
    }

    @Override
    public final int rowLength(int row)
    {
        SegmentTree cell = this.cells[row];
        // A null row counts as length 0 rather than throwing.
        return cell == null ? 0 : cell.depth();
    }

    @Override
    public final boolean sameAs(Grid other)
    {
        // Compares the array reference, not its contents: two views over equal but separate arrays
        // are not the same.
        return other instanceof CellArrayView && ((CellArrayView) other).cells == this.cells;
    }

    @Override
    public final int columnCount()
    {
        // Width is the greatest depth among the non-null rows; for depths 3, null and 5 it returns
        // 5, and for an empty array it returns 0.
        int value = 0;
        for (SegmentTree cell : this.cells)
        {
            if (cell != null && cell.depth() > value)
            {
                value = cell.depth();
            }
        }

        return value;
    }

    @Override
    public final SegmentTree rowAt(int index)
    {
        return this.cells[index];
    }

    @Override
    public final Object objectAt(int row, int column, Traversal traversal)
    {
        return this.cells[row].getValue(column, traversal);
    }

    @Override
    public final int rowCount()
    {
        return this.cells.length;
    }

    @Override
    public final int typeAt(int row)
    {
        return this.cells[row].size();
    }

    @Override
    public final Selectable cellAt(int row, int column)
    {
        return this.cells[row].nodeAt(column);
    }
}
