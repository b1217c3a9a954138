/*
 * Iterates a rowCount by columnCount grid over a delegate Worksheet that supplies cells only
 * within the first tileRows rows and tileColumns columns. isMerged places the cursor and isHidden
 * steps it. While activeFlag is set, the delegate is stepped and its cells are reported; otherwise
 * endFrame walks each remaining column one by one. offsetRow and offsetColumn keep the delegate's
 * pending cell so a later row can switch back to it, and cells not taken from the delegate report
 * ErrorValue.NA.
 */
package app.shape;

public final class RepeatingTileSequence extends TiledRange {

    public RepeatingTileSequence(Worksheet source, int rowInterval, int colInterval) {
        super(source, rowInterval, colInterval);
    }

    @Override
    public final int getColumnCount() {
        return columnCount - 1;
    }

    @Override
    public final Selectable getSelection() {
        return activeFlag ? delegate.getSelection() : ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return delegate.getActiveCell();
    }

    @Override
    public final boolean hasMerged() {
        return delegate.hasMerged();
    }

    @Override
    public final Selectable getUsedRange() {
        return delegate.getUsedRange();
    }

    @Override
    public final Worksheet reset() {
        Worksheet source = this.delegate.reset();
        return source == null ? null : new RepeatingTileSequence(source, rowCount, columnCount);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new RepeatingTileSequence(source, rowCount, columnCount);
    }

    @Override
    public final Worksheet withFormat(Traversal tr) {
        return new RepeatingTileSequence(delegate.withFormat(tr), rowCount, columnCount);
    }

    @Override
    public final boolean isMerged(int row, int col) {
        // Inside the tile, the cursor joins the delegate's next cell only when that cell is on
        // this row; otherwise it resumes at filler column tileColumns.
        if (row < tileRows) {
            if (col < tileColumns) {
                if (delegate.isMerged(row, col)) {
                    visibleFlag = true;
                    offsetRow = delegate.getFirstRow();
                    offsetColumn = delegate.getRowCount();
                    activeFlag = offsetRow == row;
                    if (activeFlag) {
                        startFrame = offsetRow;
                        endFrame = offsetColumn;
                    } else {
                        startFrame = row;
                        endFrame = tileColumns;
                    }
                    return true;
                }
                // The delegate has nothing left, so only the filler columns remain.
                visibleFlag = false;
                activeFlag = false;
                endFrame = tileColumns;
                startFrame = row;
                return true;
            } else {
                // Past the tile's columns the cursor stays on the given cell, and column 0 of the
                // next row is probed so isHidden can switch back to the delegate when that row
                // starts.
                activeFlag = false;
                endFrame = col;
                startFrame = row;
                ++row;
                if (row < tileRows && delegate.isMerged(row, 0)) {
                    visibleFlag = true;
                    offsetRow = delegate.getFirstRow();
                    offsetColumn = delegate.getRowCount();
                    return true;
                }
            }
        } else {
            activeFlag = false;
            endFrame = col;
            startFrame = row;
        }

        visibleFlag = false;
        return true;
    }

    @Override
    public final boolean isHidden() {
        // Stays on the delegate while it remains on this row; if it moved to a later row, that
        // position is kept and filler columns follow.
        if (activeFlag) {
            if (delegate.isHidden()) {
                offsetRow = delegate.getFirstRow();
                offsetColumn = delegate.getRowCount();
                if (offsetRow == startFrame) {
                    endFrame = delegate.getRowCount();
                } else {
                    activeFlag = false;
                    endFrame = tileColumns;
                }
            } else {
                visibleFlag = false;
                activeFlag = false;
                endFrame = tileColumns;
            }
            return true;
        } else if (++endFrame < columnCount) {
            return true;
        } else {
            // Row finished; false once past the last row. With tileColumns 2 and columnCount 5, a
            // row with no pending delegate cell visits columns 2, 3 and 4.
            ++startFrame;
            if (startFrame >= rowCount) return false;
            if (visibleFlag && startFrame == offsetRow) {
                endFrame = offsetColumn;
                activeFlag = true;
                return true;
            }

            endFrame = tileColumns;
            return true;
        }
    }

    @Override
    public final int getFirstColumn() {
        // Linear index of the last cell, e.g. 3 rows by 4 columns gives 11.
        return rowCount * columnCount - 1;
    }

    @Override
    public final int getFillIndex() {
        int index = delegate.getFillIndex();
        return index < 0 ? tileColumns : index;
    }

    @Override
    public final int getOutlineLevel() {
        return rowCount - 1;
    }

    @Override
    public final int getPrintArea() {
        int index = delegate.getPrintArea();
        return index < 0 ? tileColumns : index;
    }

    @Override
    public final int getZoom() {
        return 0;
    }
}
