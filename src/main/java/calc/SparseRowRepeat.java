package calc;

import app.shape.AxisWrapper;
import app.shape.ErrorValue;
import app.shape.Selectable;
import app.shape.Traversal;
import app.shape.Worksheet;

/**
 * A one-row (or one-column) range stretched to span cells, walked sparsely: inside the source's
 * count cells the walk visits only the source's own entries; each cell past them is visited and
 * reads as ErrorValue.NA. The one-dimensional form of RepeatingTileSequence. lastY is the walk's
 * position, lastX the source's pending entry, invalidated whether the source still has one.
 */
public final class SparseRowRepeat extends AxisWrapper {

    public SparseRowRepeat(int span, Worksheet node) {
        super(span, node);
    }

    /** The source's position along the axis. */
    private int sourceIndex() {
        return this.vertical ? this.delegate.getFirstRow() : this.delegate.getRowCount();
    }

    private boolean onSource() {
        return this.invalidated && this.lastX == this.lastY;
    }

    @Override
    public final boolean isHidden() {
        if (this.lastY < this.count && onSource()) {
            // After refresh both positions are -1, so the first step fetches the source's first entry.
            if (this.delegate.isHidden()) {
                this.lastX = sourceIndex();
                this.lastY = this.lastX;
            } else {
                this.invalidated = false;
                this.lastY = this.count;
            }
        } else {
            ++this.lastY;
        }
        return this.lastY < this.span;
    }

    @Override
    public final boolean isBold(int index) {
        if (index < this.count && this.delegate.isBold(index)) {
            this.invalidated = true;
            this.lastX = sourceIndex();
            this.lastY = this.lastX;
        } else {
            this.invalidated = false;
            this.lastY = index < this.count ? this.count : index;
        }
        return this.lastY < this.span;
    }

    @Override
    public final Selectable getSelection() {
        return onSource() ? this.delegate.getSelection() : ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.delegate.getActiveCell();
    }

    @Override
    public final Selectable getUsedRange() {
        return this.delegate.getUsedRange();
    }

    @Override
    public final boolean hasMerged() {
        return this.delegate.hasMerged();
    }

    /**
     * The first cell the walk visits: the source's first entry, or the first NA cell when the
     * source has none; -1 when there is no such cell.
     */
    private int firstIndex() {
        int first = this.delegate.getZoom() < 0 ? this.count : this.delegate.getFillIndex();
        return first < this.span ? first : -1;
    }

    @Override
    public final int getFillIndex() {
        return firstIndex();
    }

    @Override
    public final int getZoom() {
        int first = firstIndex();
        if (first < 0) {
            return -1;
        }
        return this.vertical ? first : 0;
    }

    @Override
    public final int getPrintArea() {
        return this.vertical ? 0 : firstIndex();
    }

    @Override
    public final int getFirstColumn() {
        return this.span - 1;
    }

    @Override
    public final int getOutlineLevel() {
        return getAlignment() - 1;
    }

    @Override
    public final int getColumnCount() {
        return getRowHeight() - 1;
    }

    @Override
    public final Worksheet reset() {
        Worksheet source = this.delegate.reset();
        return source == null ? null : new SparseRowRepeat(this.span, source);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new SparseRowRepeat(this.span, source);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        return new SparseRowRepeat(this.span, this.delegate.withFormat(traversal));
    }
}
