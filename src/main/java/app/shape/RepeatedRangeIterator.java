/*
 * Wraps a Worksheet delegate and walks positions tracked as startFrame (the row) and endFrame (the
 * column), across secondaryLength rows with columns running up to scale. Output comes from the
 * delegate only while activeFlag is set; everywhere else the selection is the NA error. isMerged
 * sets the starting position and isHidden advances it. Both ask the delegate for its next block
 * and cache that block's first row in wrapCount and its row count in wrapSize. reset, wrap and
 * withFormat build new wrappers with this.scale as their repeat count.
 */
package app.shape;

public final class RepeatedRangeIterator
extends WrappedLayoutBase {
    public RepeatedRangeIterator(int repeatCount, Worksheet iterator) {
        super(repeatCount, iterator);
    }

    @Override
    public final boolean hasMerged() {
        return this.delegate.hasMerged();
    }

    @Override
    public final Selectable getUsedRange() {
        return this.delegate.getUsedRange();
    }

    @Override
    public final boolean isHidden() {
        // While active, the delegate is advanced. If it has another entry, the walk stays active
        // only when that entry's first row equals the current row, continuing at the entry's row
        // count. Otherwise, or once the delegate is exhausted, the row continues from
        // primaryLength with activeFlag off.
        if (this.activeFlag) {
            if (this.delegate.isHidden()) {
                this.wrapCount = this.delegate.getFirstRow();
                this.wrapSize = this.delegate.getRowCount();
                if (this.wrapCount == this.startFrame) {
                    this.endFrame = this.delegate.getRowCount();
                } else {
                    this.activeFlag = false;
                    this.endFrame = this.primaryLength;
                }
            } else {
                this.visibleFlag = false;
                this.activeFlag = false;
                this.endFrame = this.primaryLength;
            }
            return true;
        }
        // Outside a delegate block, endFrame steps toward scale. Reaching scale moves to the next
        // row, and passing secondaryLength rows ends the walk with false.
        if (++this.endFrame < this.scale) {
            return true;
        }
        if (++this.startFrame >= this.secondaryLength) {
            return false;
        }
        // With no cached delegate entry, the new row starts at primaryLength. A row equal to the
        // cached first row resumes delegate output at column wrapSize.
        if (!this.visibleFlag) {
            this.endFrame = this.primaryLength;
            return true;
        }
        if (this.startFrame != this.wrapCount) {
            this.endFrame = this.primaryLength;
            return true;
        } else {
            int drawId2 = this.wrapSize;
            this.endFrame = drawId2;
            this.activeFlag = true;
        }
        return true;
    }

    @Override
    public final int getFirstColumn() {
        // Worked value: scale 4 and secondaryLength 3 give 11.
        return this.scale * this.secondaryLength - 1;
    }

    @Override
    public final int getColumnCount() {
        return this.scale - 1;
    }

    @Override
    public final Selectable getSelection() {
        if (this.activeFlag) {
            return this.delegate.getSelection();
        }
        return ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.delegate.getActiveCell();
    }

    /**
     * Returns null when the delegate's reset returns null; otherwise a fresh wrapper with the same
     * scale.
     */
    @Override
    public final Worksheet reset() {
        Worksheet iterator = this.delegate.reset();
        if (iterator == null) {
            return null;
        }
        return new RepeatedRangeIterator(this.scale, iterator);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new RepeatedRangeIterator(this.scale, source);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        Worksheet iterator = this.delegate.withFormat(traversal);
        return new RepeatedRangeIterator(this.scale, iterator);
    }

    @Override
    public final boolean isMerged(int targetRow, int targetColumn) {
        // Columns below primaryLength belong to the delegate. If it reports a block there, its
        // first row and row count are cached, and output is active only when that first row equals
        // targetRow.
        if (targetColumn < this.primaryLength) {
            if (this.delegate.isMerged(targetRow, targetColumn)) {
                this.visibleFlag = true;
                this.wrapCount = this.delegate.getFirstRow();
                this.wrapSize = this.delegate.getRowCount();
                if (this.wrapCount == targetRow) {
                    this.startFrame = targetRow;
                    this.endFrame = this.wrapSize;
                    this.activeFlag = true;
                } else {
                    this.startFrame = targetRow;
                    this.endFrame = this.primaryLength;
                    this.activeFlag = false;
                }
            } else {
                this.visibleFlag = false;
                this.activeFlag = false;
                this.startFrame = targetRow;
                this.endFrame = this.primaryLength;
            }
        } else {
            // Beyond primaryLength the position is taken as given. The delegate is probed at
            // column 0 of the next row, if one exists, so the step into that row knows whether a
            // delegate block starts there.
            this.startFrame = targetRow;
            this.endFrame = targetColumn;
            this.activeFlag = false;
            if (targetRow + 1 < this.secondaryLength && this.delegate.isMerged(targetRow + 1, 0)) {
                this.visibleFlag = true;
                this.wrapCount = this.delegate.getFirstRow();
                this.wrapSize = this.delegate.getRowCount();
            } else {
                this.visibleFlag = false;
            }
        }
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        return this.secondaryLength - 1;
    }

    @Override
    public final int getPrintArea() {
        int n = this.delegate.getPrintArea();
        // A negative delegate result falls back to primaryLength; getFillIndex applies the same
        // rule.
        if (n < 0) {
            return this.primaryLength;
        }
        return n;
    }

    @Override
    public final int getZoom() {
        return 0;
    }

    @Override
    public final int getFillIndex() {
        int n = this.delegate.getFillIndex();
        if (n < 0) {
            return this.primaryLength;
        }
        return n;
    }
}
