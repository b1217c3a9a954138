/*
 * Wraps another Worksheet (delegate) and repeats its layout scale times. Positions below
 * primaryLength are handed to the delegate, and later positions are walked directly as a
 * startFrame/endFrame grid with secondaryLength steps per frame. Each rebuilding operation wraps
 * its result in a new RepeatedSpan with the same scale.
 */
package app.shape;

public final class RepeatedSpan extends WrappedSpan {
    public RepeatedSpan(int count, Worksheet inner) {
        super(count, inner);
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
    public final int getOutlineLevel() {
        return this.scale - 1;
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    /**
     * Advances to the next position. While activeFlag is set it follows the delegate and copies
     * its row bounds; once the delegate is exhausted it switches to direct mode at frame
     * primaryLength. In direct mode endFrame counts up to secondaryLength, then wraps to 0 while
     * startFrame advances, ending when startFrame reaches scale; for example, scale 3,
     * primaryLength 1 and secondaryLength 2 visit (1,0), (1,1), (2,0) and (2,1).
     */
    @Override
    public final boolean isHidden() {
        if (this.activeFlag) {
            if (this.delegate.isHidden()) {
                this.startFrame = this.delegate.getFirstRow();
                this.endFrame = this.delegate.getRowCount();
                return true;
            }
            this.activeFlag = false;
            this.startFrame = this.primaryLength;
        } else {
            this.endFrame++;
            if (this.endFrame < this.secondaryLength) {
                return true;
            }
            this.startFrame++;
            if (this.startFrame >= this.scale) {
                return false;
            }
        }
        this.endFrame = 0;
        return true;
    }

    @Override
    public final int getFirstColumn() {
        // Last flat index of the whole grid: scale 3 and secondaryLength 4 give 3*4-1 = 11.
        return (this.scale * this.secondaryLength) - 1;
    }

    @Override
    public final int getColumnCount() {
        return this.secondaryLength - 1;
    }

    @Override
    public final int getFillIndex() {
        int idx = this.delegate.getFillIndex();
        // A negative delegate index means none, so the first direct position,
        // primaryLength*secondaryLength, is reported instead.
        return idx < 0 ? this.primaryLength * this.secondaryLength : idx;
    }

    @Override
    public final Selectable getSelection() {
        return this.activeFlag ? this.delegate.getSelection() : ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.delegate.getActiveCell();
    }

    @Override
    public final int getZoom() {
        int zoom = this.delegate.getZoom();
        return zoom < 0 ? this.primaryLength : zoom;
    }

    @Override
    public final Worksheet reset() {
        Worksheet inner = this.delegate.reset();
        if (inner == null) {
            return null;
        }
        return new RepeatedSpan(this.scale, inner);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new RepeatedSpan(this.scale, source);
    }

    @Override
    public final Worksheet withFormat(Traversal sheet) {
        Worksheet inner = this.delegate.withFormat(sheet);
        return new RepeatedSpan(this.scale, inner);
    }

    /**
     * Below primaryLength it asks the delegate and, on success, enters delegate mode with the
     * delegate's bounds; otherwise it parks at frame primaryLength. At or beyond primaryLength the
     * pair is taken directly, and every branch returns true.
     */
    @Override
    public final boolean isMerged(int col, int span) {
        if (col < this.primaryLength) {
            if (this.delegate.isMerged(col, span)) {
                this.activeFlag = true;
                this.startFrame = this.delegate.getFirstRow();
                this.endFrame = this.delegate.getRowCount();
            } else {
                this.activeFlag = false;
                this.startFrame = this.primaryLength;
                this.endFrame = 0;
            }
        } else {
            this.startFrame = col;
            this.endFrame = span;
            this.activeFlag = false;
        }
        return true;
    }
}
