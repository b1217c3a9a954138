/*
 * Wraps a Worksheet delegate and visits only positions where the delegate's row offset equals
 * stride, exposing them as one row of lastIndex+1 positions. isHidden moves position forward by
 * asking the delegate to seek with isMerged(position, stride), then reads back getFirstRow and
 * getRowCount until the offset matches. isBold seeks to a given position by rewinding one step and
 * calling isHidden. refresh resets position to -1 and refreshes the delegate.
 */
package app.shape;

public final class SparseIntCursor extends BaseCursor {
    public final int stride;
    public final int lastIndex;
    public int position;

    public SparseIntCursor(int alignment, Worksheet worksheet) {
        super(1, worksheet);
        this.stride = alignment;
        // Fixed at construction from the delegate's getAlignment; later changes to the delegate
        // don't alter the width.
        this.lastIndex = delegate.getAlignment() - 1;
    }

    @Override
    public final int getRowCount() {
        return 0;
    }

    // Steps to the next position the delegate accepts for this stride; false once the last index is reached.
    @Override
    public final boolean isHidden() {
        if (position == lastIndex) {
            return false;
        }
        ++position;
        if (!delegate.isMerged(position, stride)) {
            return false;
        }
        // position takes the delegate's getFirstRow, so a seek that spilled into a later column or
        // page continues from there.
        position = delegate.getFirstRow();
        if (delegate.getRowCount() == stride) {
            return true;
        }
        if (position == lastIndex) {
            return false;
        }
        do {
            // A row offset above stride advances one position before the next seek; an offset
            // below stride retries the same position.
            if (delegate.getRowCount() > stride) {
                ++position;
            }
            if (!delegate.isMerged(position, stride)) {
                return false;
            }
            position = delegate.getFirstRow();
            if (delegate.getRowCount() == stride) {
                return true;
            }
        } while (position != lastIndex);
        return false;
    }

    @Override
    public final int getFirstRow() {
        return position;
    }

    @Override
    public final int getLinearIndex() {
        return position;
    }

    @Override
    public final int getFirstColumn() {
        return delegate.getOutlineLevel();
    }

    @Override
    public final Worksheet wrap(Worksheet worksheet) {
        return new SparseIntCursor(stride, worksheet);
    }

    @Override
    public final int getColumnCount() {
        return 0;
    }

    @Override
    public final Selectable getSelection() {
        return delegate.getSelection();
    }

    @Override
    public final Worksheet withIndent(int indent) {
        // A single-cell span at (indent, stride), styled with the delegate's style index.
        Selectable range = delegate.getCellRange(indent, stride);
        return new SingleNodeSpan(delegate.getStyleIndex(), range);
    }

    @Override
    public final Worksheet withFont(int fontIndex) {
        return this;
    }

    @Override
    public final Selectable getCellRange(int row, int col) {
        return delegate.getCellRange(row, stride);
    }

    @Override
    public final int getRowHeight() {
        return 1;
    }

    @Override
    public final int getColumnWidth() {
        return lastIndex + 1;
    }

    @Override
    public final boolean isMerged(int row, int col) {
        return isBold(row);
    }

    @Override
    public final boolean isBold(int row) {
        // Already on row: no seek. Otherwise position rewinds to row-1 so that isHidden starts its
        // search at row.
        if (row == position) {
            return true;
        }
        position = row - 1;
        return isHidden();
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final int getFillIndex() {
        return delegate.getZoom();
    }

    @Override
    public final void refresh() {
        // -1 makes the first isHidden try position 0.
        position = -1;
        delegate.refresh();
    }

    @Override
    public final int getAlignment() {
        return lastIndex + 1;
    }

}
