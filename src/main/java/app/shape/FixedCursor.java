/*
 * Presents count cells laid along one axis as a Worksheet, with reversed choosing which of the two
 * coordinates indexes the cells. A cursor in index starts at -1; isHidden advances it, isMerged
 * and isBold jump to a position, refresh rewinds it, and getLinearIndex, getRowCount and
 * getFirstRow read it back. Sub-ranges come from the subclass's createSlice, or wrap one cell in a
 * SingleNodeSpan.
 */
package app.shape;

public abstract class FixedCursor extends AbstractArrayView
{
    public final boolean reversed;
    public final int count;
    /**
     * -1 means before the first cell, so the first isHidden call lands on 0.
     */
    public int index;
    public boolean flag;

    public FixedCursor(int count, boolean reversed) {
        index = -1;
        flag = false;
        this.count = count;
        this.reversed = reversed;
    }

    public abstract Worksheet createSlice(int i, int j);

    @Override
    public final Worksheet subRange(int i, int j, int k, int l) {
        // Along the cell axis the full span (j 0, k count) returns this and any other span is
        // sliced; across it only cell i is kept.
        return reversed ? j != 0 || k != count ? createSlice(j, k) : this
                : new SingleNodeSpan(getCellRange(0, i));
    }

    @Override
    public final Worksheet mergeRange(int i, int j, int k, int l) {
        // Mirror of subRange; a span of one along the cell axis, e.g. j 2 and k 1, becomes cell 2
        // alone rather than a slice.
        return reversed ? new SingleNodeSpan(getCellRange(i, 0))
                : j != 0 || k != count ? k != 1 ? createSlice(j, k) : new SingleNodeSpan(getCellRange(i, j))
                        : this;
    }

    @Override
    public final boolean isLocked() {
        // A single cell lies along both axes, so isLocked, isWrapped and isProtected all hold when
        // count is 1.
        return count == 1;
    }

    @Override
    public final boolean isWrapped() {
        return !reversed || count == 1;
    }

    @Override
    public final boolean isProtected() {
        return reversed || count == 1;
    }

    @Override
    public final Worksheet withFont(int i) {
        return reversed ? this : new SingleNodeSpan(getCellRange(0, i));
    }

    @Override
    public final Worksheet withIndent(int i) {
        return reversed ? new SingleNodeSpan(getCellRange(i, 0)) : this;
    }

    @Override
    public final void applyFormat(Traversal traversal) {
    }

    @Override
    public final boolean isActive() {
        return flag;
    }

    @Override
    public final Selectable getCellRange(int row, int col) {
        return getCell(!reversed ? col : row);
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final int getZoom() {
        return 0;
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final int getRowCount() {
        return reversed ? 0 : index;
    }

    @Override
    public final boolean isHidden() {
        // Pre-increments: from -1 the first call moves to 0, and the call that reaches count
        // returns false, leaving index at count.
        return ++index < count;
    }

    @Override
    public final int getFirstRow() {
        return reversed ? index : 0;
    }

    @Override
    public final int getAlignment() {
        return reversed ? count : 1;
    }

    @Override
    public final boolean isMerged(int i, int j) {
        if (reversed) {
            if (i >= count)
                return false;
            index = i;
        } else {
            if (j >= count)
                return false;
            index = j;
        }
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        return reversed ? count - 1 : 0;
    }

    @Override
    public final void refresh() {
        index = -1;
    }

    @Override
    public final void setActive(boolean value) {
        flag = value;
    }

    @Override
    public final int getColumnCount() {
        return reversed ? 0 : count - 1;
    }

    @Override
    public final boolean isBold(int i) {
        if (i >= count) {
            return false;
        } else {
            index = i;
            return true;
        }
    }

    @Override
    public final int getRowHeight() {
        return reversed ? 1 : count;
    }

    @Override
    public final int getLinearIndex() {
        return index;
    }

    @Override
    public final int getColumnWidth() {
        return count;
    }
}
