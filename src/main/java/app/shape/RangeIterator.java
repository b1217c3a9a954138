package app.shape;

/**
 * Walks a grid column by column (row advances first) and marks when the position equals the pair
 * read from delegate: its first row against column and its row count against row.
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
     * Advances one cell and returns false only once column reaches scale. In that case row
     * is left at or past secondaryLength.
     */
    @Override
    public final boolean isHidden() {
        endFrame ++;
        if (endFrame >= secondaryLength){
            startFrame ++;

            if (startFrame >= scale){
                return false;
            }

            endFrame = 0;
        }

        // After a position that was served by delegate, delegate is advanced once. Once delegate reports
        // false, visibleFlag stays false and delegate is never compared again.
        if (activeFlag) {
            if (delegate.isHidden()) {
                wrappedFirstRow = delegate.getFirstRow();
                wrappedRowCount = delegate.getRowCount();

                // Returning here leaves activeFlag true, so the next matching position is also read
                // from delegate.
                if (wrappedRowCount == endFrame && wrappedFirstRow == startFrame){
                    return true;
                }
            } else {
                visibleFlag = false;
            }
            activeFlag = false;

        } else {

            if (visibleFlag) {
                if (wrappedRowCount == endFrame && wrappedFirstRow == startFrame){
                    activeFlag = true;
                }
            }
        }

        return true;
    }

    @Override
    public final int getFirstColumn() {
        // The last zero-based linear position; for example, 3 columns by 4 rows gives 11.
        return scale * secondaryLength - 1;
    }

    @Override
    public final int getColumnCount() {
        return secondaryLength - 1;
    }

    @Override
    public final Selectable getSelection() {
        return activeFlag ? delegate.getSelection() : delegate.getActiveCell();
    }

    @Override
    public final Selectable getActiveCell() {
        return ErrorValue.NA;
    }

    @Override
    public final Worksheet reset() {
        Worksheet widget = delegate.reset();

        // A null from delegate ends the chain; otherwise a fresh wrapper starts with no copied cursor
        // state.
        if (widget == null) {
            return null;
        }

        return new RangeIterator(scale, widget);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new RangeIterator(scale, source);
    }

    @Override
    public final Worksheet withFormat(Traversal sort) {
        Worksheet widget = delegate.withFormat(sort);
        return new RangeIterator(scale, widget);
    }

    /**
     * Only column is range-checked; row is stored as given.
     */
    @Override
    public final boolean isMerged(int column, int row) {
        this.startFrame = column;
        this.endFrame = row;
        boolean matches = false;

        if (column >= scale){
            return false;
        }

        if (delegate.isMerged(column, row)){

            visibleFlag = true;
            wrappedFirstRow = delegate.getFirstRow();
            int rows = wrappedRowCount = delegate.getRowCount();

            if (wrappedFirstRow == this.startFrame && rows == this.endFrame) {
                matches = true;
            }
        } else {
            visibleFlag = false;
        }

        activeFlag = matches;
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        return scale - 1;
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
