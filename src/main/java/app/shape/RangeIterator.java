package app.shape;

/**
 * Walks a grid column by column (row advances first) and marks when the position equals the pair
 * read from inner: its first row against column and its row count against row.
 */
public final class RangeIterator extends WrappedSpan {
    public int wrappedFirstRow;
    public int wrappedRowCount;

    public RangeIterator(int index, Worksheet cursor) {
        super(index, cursor);
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final Selectable getUsedRange() {
        return ErrorValue.NA;
    }

    /**
     * Advances one cell and returns false only once column reaches columnCount. In that case row
     * is left at or past rowCount.
     */
    @Override
    public final boolean isHidden() {
        row ++;
        if (row >= rowCount){
            column ++;

            if (column >= columnCount){
                return false;
            }

            row = 0;
        }

        // After a position that was served by inner, inner is advanced once. Once inner reports
        // false, innerValid stays false and inner is never compared again.
        if (atInner) {
            if (inner.isHidden()) {
                wrappedFirstRow = inner.getFirstRow();
                wrappedRowCount = inner.getRowCount();

                // Returning here leaves atInner true, so the next matching position is also read
                // from inner.
                if (wrappedRowCount == row && wrappedFirstRow == column){
                    return true;
                }
            } else {
                innerValid = false;
            }
            atInner = false;

        } else {

            if (innerValid) {
                if (wrappedRowCount == row && wrappedFirstRow == column){
                    atInner = true;
                }
            }
        }

        return true;
    }

    @Override
    public final int getFirstColumn() {
        // The last zero-based linear position; for example, 3 columns by 4 rows gives 11.
        return columnCount * rowCount - 1;
    }

    @Override
    public final int getColumnCount() {
        return rowCount - 1;
    }

    @Override
    public final Selectable getSelection() {
        return atInner ? inner.getSelection() : inner.getActiveCell();
    }

    @Override
    public final Selectable getActiveCell() {
        return ErrorValue.NA;
    }

    @Override
    public final Worksheet reset() {
        Worksheet widget = inner.reset();

        // A null from inner ends the chain; otherwise a fresh wrapper starts with no copied cursor
        // state.
        if (widget == null) {
            return null;
        }

        return new RangeIterator(index, widget);
    }

    @Override
    public final Worksheet withFormat(Traversal sort) {
        Worksheet widget = inner.withFormat(sort);
        return new RangeIterator(index, widget);
    }

    /**
     * Only column is range-checked; row is stored as given.
     */
    @Override
    public final boolean isMerged(int column, int row) {
        this.column = column;
        this.row = row;
        boolean matches = false;

        if (column >= columnCount){
            return false;
        }

        if (inner.isMerged(column, row)){

            innerValid = true;
            wrappedFirstRow = inner.getFirstRow();
            int rows = wrappedRowCount = inner.getRowCount();

            if (wrappedFirstRow == this.column && rows == this.row) {
                matches = true;
            }
        } else {
            innerValid = false;
        }

        atInner = matches;
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        return columnCount - 1;
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final int getFillIndex() {
        return 0;
    }

    @Override
    public final int getZoom() {
        return 0;
    }

}
