package app.shape;

/**
 * Lays the source out in a grid of width by height. Columns before sourceWidth come from the
 * source, and the rest read as NA.
 */
public final class RepeatedRangeIterator
extends WrappedLayoutBase {
    public RepeatedRangeIterator(int repeatCount, RangeIterator iterator) {
        super(repeatCount, iterator);
    }

    @Override
    public final boolean hasMerged() {
        return this.source.hasMerged();
    }

    @Override
    public final Selectable getUsedRange() {
        return this.source.getUsedRange();
    }

    /**
     * Advances one position; returns false once row passes height. wrapCount holds the source's
     * pending row and wrapSize its column, so the walk re-enters the source when row reaches
     * wrapCount.
     */
    @Override
    public final boolean isHidden() {
        // While inside the source, the source is asked to step. If it moves to another row, the
        // rest of this row is padding starting at sourceWidth.
        if (this.inSource) {
            if (this.source.isHidden()) {
                this.wrapCount = this.source.getFirstRow();
                this.wrapSize = this.source.getRowCount();
                if (this.wrapCount == this.row) {
                    this.column = this.source.getRowCount();
                } else {
                    this.inSource = false;
                    this.column = this.sourceWidth;
                }
            } else {
                this.sourceHasRow = false;
                this.inSource = false;
                this.column = this.sourceWidth;
            }
            return true;
        }
        if (++this.column < this.width) {
            return true;
        }
        if (++this.row >= this.height) {
            return false;
        }
        // If the source has nothing pending, a new row starts directly at the padding.
        if (!this.sourceHasRow) {
            this.column = this.sourceWidth;
            return true;
        }
        if (this.row != this.wrapCount) {
            this.column = this.sourceWidth;
            return true;
        } else {
            int drawId2 = this.wrapSize;
            this.column = drawId2;
            this.inSource = true;
        }
        return true;
    }

    @Override
    public final int getFirstColumn() {
        // Last linear index of the grid; width 4 and height 3 give 11.
        return this.width * this.height - 1;
    }

    @Override
    public final int getColumnCount() {
        return this.width - 1;
    }

    @Override
    public final Selectable getSelection() {
        if (this.inSource) {
            return this.source.getSelection();
        }
        return ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.source.getActiveCell();
    }

    /**
     * Returns null when the source cannot reset. The rebuilt iterator gets width as its repeat
     * count.
     */
    @Override
    public final RangeIterator reset() {
        RangeIterator iterator = this.source.reset();
        if (iterator == null) {
            return null;
        }
        return new RepeatedRangeIterator(this.width, iterator);
    }

    @Override
    public final RangeIterator withFormat(Traversal traversal) {
        RangeIterator iterator = this.source.withFormat(traversal);
        return new RepeatedRangeIterator(this.width, iterator);
    }

    /**
     * Always returns true. Inside the source columns it positions the source. Otherwise it checks
     * whether the source has the next row, so the next advance knows where to re-enter.
     */
    @Override
    public final boolean isMerged(int targetRow, int targetColumn) {
        if (targetColumn < this.sourceWidth) {
            if (this.source.isMerged(targetRow, targetColumn)) {
                this.sourceHasRow = true;
                this.wrapCount = this.source.getFirstRow();
                this.wrapSize = this.source.getRowCount();
                if (this.wrapCount == targetRow) {
                    this.row = targetRow;
                    this.column = this.wrapSize;
                    this.inSource = true;
                } else {
                    this.row = targetRow;
                    this.column = this.sourceWidth;
                    this.inSource = false;
                }
            } else {
                this.sourceHasRow = false;
                this.inSource = false;
                this.row = targetRow;
                this.column = this.sourceWidth;
            }
        } else {
            this.row = targetRow;
            this.column = targetColumn;
            this.inSource = false;
            if (targetRow + 1 < this.height && this.source.isMerged(targetRow + 1, 0)) {
                this.sourceHasRow = true;
                this.wrapCount = this.source.getFirstRow();
                this.wrapSize = this.source.getRowCount();
            } else {
                this.sourceHasRow = false;
            }
        }
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        return this.height - 1;
    }

    @Override
    public final int getPrintArea() {
        // A negative value from the source is replaced by sourceWidth.
        int n = this.source.getPrintArea();
        if (n < 0) {
            return this.sourceWidth;
        }
        return n;
    }

    @Override
    public final int getZoom() {
        return 0;
    }

    @Override
    public final int getFillIndex() {
        // A negative value from the source is replaced by sourceWidth.
        int n = this.source.getFillIndex();
        if (n < 0) {
            return this.sourceWidth;
        }
        return n;
    }
}
