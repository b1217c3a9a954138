package calc;

import app.shape.AxisWrapper;
import app.shape.ErrorValue;
import app.shape.Selectable;
import app.shape.Traversal;
import app.shape.Worksheet;

/**
 * A one-row (or one-column) range stretched to span cells, walked densely: every cell is visited;
 * a cell holding a source entry reads the entry, another cell inside the source reads the source's
 * default and a cell past it ErrorValue.NA. The one-dimensional form of ConstantRunCursor. lastY
 * is the walk's position, lastX the source's pending entry, invalidated whether the source still
 * has one.
 */
public final class DenseRowRepeat extends AxisWrapper {

    public DenseRowRepeat(int span, Worksheet node) {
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
        // The source moves on only once the walk has passed its pending entry; after refresh both
        // positions are -1, so the first step fetches the source's first entry.
        boolean passed = onSource();
        if (++this.lastY >= this.span) {
            return false;
        }
        if (passed) {
            if (this.delegate.isHidden()) {
                this.lastX = sourceIndex();
            } else {
                this.invalidated = false;
            }
        }
        return true;
    }

    @Override
    public final boolean isBold(int index) {
        this.lastY = index;
        if (index >= this.span) {
            return false;
        }
        if (index < this.count && this.delegate.isBold(index)) {
            this.invalidated = true;
            this.lastX = sourceIndex();
        } else {
            this.invalidated = false;
        }
        return true;
    }

    @Override
    public final Selectable getSelection() {
        if (onSource()) {
            return this.delegate.getSelection();
        }
        return this.lastY < this.count ? this.delegate.getActiveCell() : ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return ErrorValue.NA;
    }

    @Override
    public final Selectable getUsedRange() {
        return ErrorValue.NA;
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final int getFillIndex() {
        return 0;
    }

    @Override
    public final int getPrintArea() {
        return 0;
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
    public final int getZoom() {
        return 0;
    }

    @Override
    public final Worksheet reset() {
        Worksheet source = this.delegate.reset();
        return source == null ? null : new DenseRowRepeat(this.span, source);
    }

    @Override
    public final Worksheet wrap(Worksheet source) {
        return new DenseRowRepeat(this.span, source);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        return new DenseRowRepeat(this.span, this.delegate.withFormat(traversal));
    }
}
