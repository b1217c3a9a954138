/*
 * Walks a grid of secondaryLength rows by primaryLength columns cell by cell, and keeps it lined
 * up with the wrapped worksheet, whose position is read as row getFirstRow and column getRowCount.
 * isMerged seeks both the cursor and the delegate, and isHidden steps to the next cell.
 * visibleFlag records that the delegate still has a position, and activeFlag that it sits on the
 * current cell. getSelection therefore yields the delegate's selection on matching cells and its
 * getActiveCell result everywhere else.
 */
package app.shape;

public final class SequenceCursor extends WrappedLayoutBase {

    public SequenceCursor(int i, Worksheet wrapped) {
        super(i, wrapped);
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
     * Steps to the next cell, wrapping to column 0 of the next row, and returns false only when it
     * moves past the last row. If the delegate was on the previous cell it advances too, and stays
     * active only if its new position is this cell. Otherwise a waiting delegate becomes active
     * when the cursor reaches its position. Example: in a 2-row, 3-column grid, (0,2) moves to
     * (1,0).
     */
    @Override
    public final boolean isHidden() {
        this.endFrame++;
        int column = this.endFrame;
        if (column >= this.primaryLength) {
            this.startFrame++;
            if (this.startFrame >= this.secondaryLength) {
                return false;
            }
            this.endFrame = 0;
        }
        if (this.activeFlag) {
            if (this.delegate.isHidden()) {
                this.wrapCount = this.delegate.getFirstRow();
                this.wrapSize = this.delegate.getRowCount();
                if (this.wrapSize == this.endFrame && this.wrapCount == this.startFrame) {
                    return true;
                }
            } else {
                // The delegate is exhausted, so no later cell can match it.
                this.visibleFlag = false;
            }
            this.activeFlag = false;
        } else {
            if (this.visibleFlag && this.wrapSize == this.endFrame) {
                int wrapRow = this.wrapCount;
                int row = this.startFrame;
                if (wrapRow == row) {
                    this.activeFlag = true;
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public final int getFirstColumn() {
        int stride = this.scale;
        int columns = this.primaryLength;
        // Linear index of the last cell, using scale as the row stride. Example: 3 rows, 4 columns
        // and scale 10 give 2*10+3 = 23.
        return ((this.secondaryLength - 1) * stride) + columns + -1;
    }

    @Override
    public final int getColumnCount() {
        return this.primaryLength + -1;
    }

    @Override
    public final Selectable getSelection() {
        if (this.activeFlag) {
            return this.delegate.getSelection();
        }
        return this.delegate.getActiveCell();
    }

    @Override
    public final Selectable getActiveCell() {
        return ErrorValue.NA;
    }

    @Override
    public final Worksheet reset() {
        Worksheet reset = this.delegate.reset();
        if (reset == null) {
            return null;
        }
        // A null from the delegate ends the reset; otherwise the result is rewrapped with the same
        // scale.
        return new SequenceCursor(this.scale, reset);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new SequenceCursor(this.scale, source);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        Worksheet result = this.delegate.withFormat(traversal);
        return new SequenceCursor(this.scale, result);
    }

    /**
     * Moves to (row, column) and seeks the delegate to the same cell. A column at or past
     * primaryLength means column 0 of the next row, so (1,4) with 4 columns goes to (2,0); past
     * the last row both flags clear. Always returns true.
     */
    @Override
    public final boolean isMerged(int row, int column) {
        if (column < this.primaryLength) {
            this.startFrame = row;
            this.endFrame = column;
            if (this.delegate.isMerged(this.startFrame, this.endFrame)) {
                this.visibleFlag = true;
                this.wrapCount = this.delegate.getFirstRow();
                this.wrapSize = this.delegate.getRowCount();
                if (this.wrapCount == this.startFrame && this.wrapSize == this.endFrame) {
                    this.activeFlag = true;
                } else {
                    this.activeFlag = false;
                }
            } else {
                this.visibleFlag = false;
                this.activeFlag = false;
            }
        } else {
            this.startFrame = row + 1;
            this.endFrame = 0;
            if (this.startFrame >= this.secondaryLength || !this.delegate.isMerged(this.startFrame, 0)) {
                this.visibleFlag = false;
                this.activeFlag = false;
            } else {
                this.visibleFlag = true;
                this.wrapCount = this.delegate.getFirstRow();
                this.wrapSize = this.delegate.getRowCount();
                if (this.wrapCount == this.startFrame && this.wrapSize == this.endFrame) {
                    this.activeFlag = true;
                } else {
                    this.activeFlag = false;
                }
            }
        }
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        // Index of the last row, just as getColumnCount gives the last column.
        return this.secondaryLength + -1;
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
