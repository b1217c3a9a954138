/*
 * Presents a window of length positions over a SegmentTree, starting at tree index origin, as a
 * single row or column of cells. Positions outside the tree, and those where cells.containsAt(pos,
 * defaultValue) holds (called gaps here), read as defaultValue. recompute derives bounds from
 * origin, and resolve narrows first and last lazily to the outermost non-gap positions. The bound
 * getters, tryFillInto, fillFromArray and indexOf rely on those bounds to skip leading and
 * trailing gaps. isHidden and isBold move a cursor (pos, current) over non-gaps. With autoShift,
 * applyFormat slides origin as the traversal moves from anchor. The slicing methods return this
 * cursor, new cursors over the same tree, constant fills or single-node spans.
 */
package app.shape;

import java.util.Arrays;

public final class RangeCursor3 extends AbstractArrayView {
    public final SegmentTree cells;
    public final int typeId;
    /**
     * Value for gaps and for positions outside the tree; also what getUsedRange, getActiveCell and
     * containsRange use when the window spans more than one position.
     */
    public final Selectable defaultValue;
    public final boolean transposed;
    /**
     * When set, applyFormat moves origin with the traversal, and tryFillInto clips its scan to the
     * traversal's span.
     */
    public final boolean autoShift;
    public final int length;
    /**
     * True for length 0 or 1; the cursor then never moves and most readers answer with current.
     */
    public final boolean singleCell;
    public final boolean sticky;

    /**
     * Tree index of window position 0; it may be negative or past the tree's end, which recompute
     * treats as fully or partly outside.
     */
    public int origin;
    /**
     * Traversal row or column that origin corresponds to; applyFormat shifts origin by the
     * distance from it.
     */
    public int anchor;
    /**
     * Tree indexes bounding the non-gap part. Before resolve they are only the window clipped to
     * the tree, and both are -1 once empty.
     */
    public int first;
    public int last;
    /**
     * Cursor over tree indexes; one below first (or origin) means before the first element.
     */
    public int pos;
    public Selectable current;
    public boolean resolved;
    public boolean empty;
    public boolean marked = false;

    @Override
    public boolean isHidden() {
        if (this.singleCell || this.empty) {
            return false;
        }
        this.pos++;
        if (this.pos <= this.last) {
            while (this.cells.containsAt(this.pos, this.defaultValue)) {
                if (++this.pos > this.last) {
                    return false;
                }
            }
            this.current = this.cells.nodeAt(this.pos);
            return true;
        }
        return false;
    }

    @Override
    public boolean isVisible() { return this.autoShift && !this.transposed; }
    @Override
    public boolean isLocked() { return this.singleCell; }
    @Override
    public boolean isBold(int index) {
        if (this.singleCell || this.empty) {
            return false;
        }
        index += this.origin;
        if (index <= this.first) {
            if (this.resolved) {
                this.pos = this.first;
                this.current = this.cells.nodeAt(this.first);
                return true;
            }
            if (this.pos == this.first) return true;
            // Unresolved first may be a gap, so restart just before it and let isHidden skip
            // ahead.
            this.pos = this.first - 1;
        } else {
            // Already positioned there: true only while still inside the bounds.
            if (index == this.pos) return this.pos <= this.last;
            if (index > this.last) {
                this.pos = this.last + 1;
                return false;
            }
            this.pos = index - 1;
        }
        return this.isHidden();
    }
    @Override
    public boolean isMerged(int row, int column) { return this.isBold(this.transposed ? row : column); }
    @Override
    public boolean hasMerged() { return this.resolved; }
    @Override
    public boolean isItalic() { return this.sticky; }
    @Override
    public boolean isWrapped() { return this.singleCell || !this.transposed; }
    @Override
    public boolean isUnderlined() { return this.autoShift && this.transposed; }
    @Override
    public int getOutlineLevel() {
        if (!this.resolved) { this.resolve(); }
        return this.empty ? -1 : (this.transposed ? (this.last - this.origin) : 0);
    }

    @Override
    public int getAlignment() { return !this.transposed ? 1 : this.length; }
    @Override
    public int getColumnWidth() { return this.length; }
    @Override
    public int getRowHeight() { return this.transposed ? 1 : this.length; }
    @Override
    public Selectable getUsedRange() { return !this.singleCell ? this.defaultValue : this.current; }
    @Override
    public Selectable getSelection() { return this.current; }
    @Override
    public void setActive(boolean flag) { this.marked = flag; }
    @Override
    public boolean containsRange(Selectable other) { return AbstractArrayView.containsOrEqual(other, this.singleCell ? this.current : this.defaultValue); }
    /**
     * Same window, bounds and cursor read along the other axis, with auto-shifting off.
     */
    @Override
    public Worksheet getParentSheet() { return new RangeCursor3(this, !this.transposed, this.typeId, false); }
    @Override
    public boolean isActive() { return this.marked; }
    @Override
    public boolean isProtected() { return this.singleCell || this.transposed; }

    @Override
    public boolean tryReadFrom(final Traversal traversal, final int[] array) {
        if (!this.tryFillInto(traversal, array)) {
            return false;
        }
        if (this.transposed) {
            array[2] = array[1];
            array[1] = 0;
            array[3] = 0;
        }
        else {
            array[3] = array[1];
            array[1] = array[0];
            array[0] = 0;
            array[2] = 0;
        }
        return true;
    }

    @Override
    public boolean tryFillInto(final Traversal traversal, final int[] array) {
        if (!this.autoShift) {
            if (!this.resolved) {
                this.resolve();
            }
            if (this.empty) {
                return false;
            }
            array[0] = this.first - this.origin;
            array[1] = this.last - this.origin;
            return true;
        }
        // The scan end is the window end moved by the traversal's end along the axis relative to
        // anchor, capped at the tree depth.
        int min2 = this.origin + this.length + (this.transposed ? traversal.state.endRow : traversal.state.endColumn) - this.anchor;
        final int min3 = Math.min(this.cells.depth(), min2);
        // offset of the traversal's start, relative to which the bounds are reported
        min2 = this.origin + (this.transposed ? traversal.state.startRow : traversal.state.startColumn) - this.anchor;
        final int max2 = Math.max(0, min2);
        // Example: origin 0, anchor 2, length 4, traversal columns 2 to 3, depth 10. The end is
        // min(10, 5) = 5 and the offset is 0, so indexes 0..4 are scanned; non-gaps at 1 and 3
        // give [1, 3].
        for (int i = max2; i < min3; ++i) {
            if (!this.cells.containsAt(i, this.defaultValue)) {
                final int start = i - min2;
                array[0] = start;
                int depth;
                // Searches back from the scan end for the last non-gap. When only i qualifies,
                // both bounds equal it.
                for (depth = min3 - 1; depth > i; --depth) {
                    if (!this.cells.containsAt(depth, this.defaultValue)) {
                        array[1] = depth - min2;
                        return true;
                    }
                }
                array[1] = start;
                return true;
            }
        }
        return false;
    }

    @Override
    public Selectable getCell(final int n) {
        if (this.singleCell) {
            return this.current;
        }
        if (this.empty) {
            return this.defaultValue;
        }
        final int pos = this.origin + n;
        if (pos >= this.first && pos <= this.last) {
            return this.cells.nodeAt(pos);
        }
        return this.defaultValue;
    }

    @Override
    public Selectable getCellRange(final int n, final int n2) {
        if (this.singleCell) {
            return this.current;
        }
        if (this.empty) {
            return this.defaultValue;
        }
        if (this.transposed) {
            final int pos = this.origin + n;
            if (pos >= this.first && pos <= this.last) {
                return this.cells.nodeAt(pos);
            }
        }
        else {
            final int pos2 = this.origin + n2;
            if (pos2 >= this.first && pos2 <= this.last) {
                return this.cells.nodeAt(pos2);
            }
        }
        return this.defaultValue;
    }

    @Override
    public int getFirstRow() {
        return this.transposed ? (this.pos - this.origin) : 0;
    }

    @Override
    public int getLinearIndex() {
        return this.pos - this.origin;
    }

    @Override
    public Selectable getActiveCell() {
        return this.singleCell ? this.current : this.defaultValue;
    }

    @Override
    public int getColumnCount() {
        if (!this.resolved) {
            this.resolve();
        }
        return this.empty ? -1 : (this.transposed ? 0 : (this.last - this.origin));
    }

    @Override
    public int getFirstColumn() {
        if (!this.resolved) {
            this.resolve();
        }
        return this.empty ? -1 : (this.last - this.origin);
    }

    @Override
    public int getRowCount() {
        return this.transposed ? 0 : (this.pos - this.origin);
    }

    @Override
    public void refresh() {
        if (!this.singleCell && !this.empty) {
            this.pos = this.first - 1;
        }
    }

    @Override
    public int getFillIndex() {
        if (!this.resolved) {
            this.resolve();
        }
        return this.empty ? -1 : (this.first - this.origin);
    }

    @Override
    public int getPrintArea() {
        if (!this.resolved) {
            this.resolve();
        }
        return this.empty ? -1 : (this.transposed ? 0 : (this.first - this.origin));
    }

    @Override
    public int getZoom() {
        if (!this.resolved) {
            this.resolve();
        }
        return this.empty ? -1 : (this.transposed ? (this.first - this.origin) : 0);
    }

    /**
     * b sets transposed. recompute reads origin, length, singleCell and cells, so these must all
     * be assigned before it runs.
     */
    public RangeCursor3(final SegmentTree cells, final boolean b, final int origin, final int length, final int typeId, final Selectable defaultValue, final int anchor, final boolean autoShift, final boolean sticky) {
        this.marked = false;
        this.cells = cells;
        this.typeId = typeId;
        this.defaultValue = defaultValue;
        this.transposed = b;
        this.autoShift = autoShift;
        this.length = length;
        this.singleCell = (length < 2);
        this.origin = origin;
        this.anchor = anchor;
        this.sticky = sticky;
        this.recompute();
    }

    /**
     * Shares the tree and copies window, bounds and cursor state, but orientation, typeId and
     * autoShift come from the arguments and marked starts false.
     */
    public RangeCursor3(final RangeCursor3 rangeCursor3, final boolean flag, final int n, final boolean flag2) {
        this.marked = false;
        this.cells = rangeCursor3.cells;
        this.typeId = n;
        this.defaultValue = rangeCursor3.defaultValue;
        this.transposed = flag;
        this.autoShift = flag2;
        this.length = rangeCursor3.length;
        this.singleCell = rangeCursor3.singleCell;
        this.origin = rangeCursor3.origin;
        this.anchor = rangeCursor3.anchor;
        this.first = rangeCursor3.first;
        this.last = rangeCursor3.last;
        this.resolved = rangeCursor3.resolved;
        this.empty = rangeCursor3.empty;
        this.pos = rangeCursor3.pos;
        this.current = rangeCursor3.current;
        this.sticky = rangeCursor3.sticky;
    }

    @Override
    public Selectable fillFromArray(final double[] array, final Traversal traversal, final NumberCoercionOptions options) {
        if (this.singleCell) {
            return AbstractArrayView.resolveFirst(array, this.current, traversal, options);
        }
        if (this.empty) {
            return AbstractArrayView.resolveFilled(array, this.defaultValue, traversal, options, this.length);
        }
        int i = this.first - this.origin;
        NumberValue numberValue = null;
        // The default only needs evaluating when the window has leading or trailing gaps.
        if ((options.isLocked() || options.isHidden()) && (i > 0 || this.last - this.origin < this.length - 1)) {
            final Selectable evaluateWith = this.defaultValue.evaluateWith(traversal);
            if (evaluateWith.isError()) {
                // An error default ends the fill when isBold is set, with vAlign taking
                // precedence. Otherwise, under isLocked, the leading offset is dropped so cells
                // start at slot 0.
                if (options.isBold()) {
                    final Selectable vAlign = options.getVAlign();
                    if (vAlign != null) {
                        return vAlign;
                    }
                    return evaluateWith;
                }
                else if (options.isLocked()) {
                    i = 0;
                }
            }
            else {
                numberValue = evaluateWith.numberAt(options.getPatternId(), traversal);
                if (numberValue != null) {
                    if (i > 0 && options.isHidden()) {
                        Arrays.fill(array, 0, i, numberValue.value);
                    }
                }
                else if (options.getHAlign() != null) {
                    return options.getHAlign();
                }
                else if (options.isLocked()) {
                    i = 0;
                }
            }
        }
        // The count is capped so the cells never run past the array's end when written from slot
        // i.
        final Selectable fillRange = this.cells.fillRange(this.first, array, i, Math.min(this.last - this.first + 1, array.length - i), traversal, options);
        if (fillRange.isError()) {
            return fillRange;
        }
        // Trailing gaps are counted into the result only when the default is numeric, and written
        // only under isHidden.
        if (numberValue != null && this.last - this.origin < this.length - 1) {
            final int n = (int)((NumberValue)fillRange).value;
            final int value = i + n;
            final int n2 = this.length - 1 - this.last + this.origin;
            if (options.isHidden()) {
                Arrays.fill(array, value, value + n2, numberValue.value);
            }
            return new NumberValue(value + n2);
        }
        if (i > 0) {
            return new NumberValue(i + (int)((NumberValue)fillRange).value);
        }
        return fillRange;
    }

    @Override
    public ErrorValue fillFromValues(final double[][] array, final Traversal traversal, final NumberCoercionOptions options) {
        double[] array2;
        if (this.transposed) {
            array2 = new double[Math.min(array.length, this.length)];
        }
        else {
            array2 = array[0];
        }
        Selectable selectable;
        if (options.isLocked()) {
            // The wrap-text option is cleared only for this call and is set to true afterwards.
            options.setWrapText(false);
            selectable = this.fillFromArray(array2, traversal, options);
            options.setWrapText(true);
        }
        else {
            selectable = this.fillFromArray(array2, traversal, options);
        }
        if (selectable.isError()) {
            return (ErrorValue)selectable;
        }
        if (this.transposed) {
            for (int i = 0; i < array2.length; ++i) {
                array[i][0] = array2[i];
            }
        }
        return null;
    }

    @Override
    public int indexOf(final Traversal traversal) {
        if (this.singleCell) {
            return this.current.evaluateWith(traversal).isError() ? 0 : -1;
        }
        if (this.empty) {
            return this.defaultValue.evaluateWith(traversal).isError() ? 0 : -1;
        }
        boolean b = true;
        // Leading gaps occupy index 0, so an error default answers 0. A non-error default clears
        // b, so trailing gaps are not evaluated again.
        if (this.first > this.origin) {
            if (this.defaultValue.evaluateWith(traversal).isError()) {
                return 0;
            }
            b = false;
        }
        // For cells.size() 4, each position first..last is evaluated. For size 3 only node 0 is,
        // and its error is reported at first.
        if (this.cells.size() == 4) {
            for (int i = this.first; i <= this.last; ++i) {
                if (this.cells.nodeAt(i).evaluateWith(traversal).isError()) {
                    return i - this.origin;
                }
            }
        }
        else if (this.cells.size() == 3 && this.cells.nodeAt(0).evaluateWith(traversal).isError()) {
            return this.first - this.origin;
        }
        if (b && this.last - this.origin + 1 < this.length && this.defaultValue.evaluateWith(traversal).isError()) {
            return this.last - this.origin + 1;
        }
        return -1;
    }

    @Override
    public Worksheet subRange(final int rowOffset, final int columnOffset, final int rowHeight, final int columnWidth) {
        if (this.transposed) {
            if (columnOffset == 0 && rowHeight == this.length) {
                return this;
            }
            final int n = columnOffset + this.origin;
            // Same overlap test as recompute: n + rowHeight >= 1 means the window ends at or after
            // index 0.
            if (n < this.cells.depth() && n + rowHeight >= 1) {
                return new RangeCursor3(this.cells, true, n, rowHeight, columnWidth, this.defaultValue, this.anchor, this.autoShift, this.sticky);
            }
            return new ConstantFillLayout(this.defaultValue, columnWidth, rowHeight, 1);
        }
        else {
            final int pos = rowOffset + this.origin;
            return new SingleNodeSpan(columnWidth, (pos >= this.first && pos <= this.last) ? this.cells.nodeAt(pos) : this.defaultValue);
        }
    }

    @Override
    public Worksheet copy() {
        return new RangeCursor3(new ReversedModel(this.cells), this.transposed, this.cells.depth() - this.origin - this.length, this.length, this.typeId, this.defaultValue, this.anchor, false, this.sticky);
    }

    @Override
    public Worksheet mergeRange(final int rowOffset, final int columnOffset, final int rowHeight, final int columnWidth) {
        if (this.transposed) {
            final int pos = rowOffset + this.origin;
            return new SingleNodeSpan(columnWidth, (pos >= this.first && pos <= this.last) ? this.cells.nodeAt(pos) : this.defaultValue);
        }
        if (columnOffset == 0 && rowHeight == this.length) {
            return this;
        }
        final int n = columnOffset + this.origin;
        if (n < this.cells.depth() && n + rowHeight >= 1) {
            return new RangeCursor3(this.cells, false, n, rowHeight, columnWidth, this.defaultValue, this.anchor, this.autoShift, this.sticky);
        }
        return new ConstantFillLayout(this.defaultValue, columnWidth, 1, rowHeight);
    }

    @Override
    public Worksheet withBorder(final int columnOffset, final int columnWidth, final int n, final boolean b) {
        if (b == this.transposed && columnOffset == 0 && columnWidth == this.length) {
            return this;
        }
        final int n2 = columnOffset + this.origin;
        if (n2 + columnWidth >= 1 && n2 < this.cells.depth()) {
            return new RangeCursor3(this.cells, b, n2, columnWidth, n, this.defaultValue, this.anchor, this.autoShift, this.sticky);
        }
        if (b) {
            return new ConstantFillLayout(this.defaultValue, n, columnWidth, 1);
        }
        return new ConstantFillLayout(this.defaultValue, n, 1, columnWidth);
    }

    @Override
    public Worksheet withFormat(final Traversal traversal) {
        return new RangeCursor3(this, this.transposed, this.typeId, this.autoShift);
    }

    @Override
    public Worksheet reset() {
        return new RangeCursor3(this, this.transposed, this.typeId, this.autoShift);
    }

    @Override
    public Worksheet withFont(final int n) {
        if (this.transposed) {
            return this;
        }
        final int pos = n + this.origin;
        return new SingleNodeSpan(this.typeId, (pos >= this.first && pos <= this.last) ? this.cells.nodeAt(pos) : this.defaultValue);
    }

    @Override
    public Worksheet withIndent(final int rowOffset) {
        if (this.transposed) {
            final int pos = rowOffset + this.origin;
            return new SingleNodeSpan(this.typeId, (pos >= this.first && pos <= this.last) ? this.cells.nodeAt(pos) : this.defaultValue);
        }
        return this;
    }

    @Override
    public void applyFormat(final Traversal traversal) {
        if (!this.autoShift) {
            return;
        }
        if (this.transposed) {
            if (traversal.row == this.anchor) {
                return;
            }
            this.origin += traversal.row - this.anchor;
            this.anchor = traversal.row;
        }
        else {
            if (traversal.column == this.anchor) {
                return;
            }
            this.origin += traversal.column - this.anchor;
            this.anchor = traversal.column;
        }
        this.recompute();
    }

    @Override
    public int getStyleIndex() {
        return this.typeId;
    }

    public void markEmpty() { this.empty = true; this.first = -1; this.last = -1; }

    /**
     * A window wholly outside 0..depth-1 is empty at once, e.g. depth 10 with origin 10, or origin
     * -3 with length 3.
     */
    public void recompute() {
        this.pos = this.origin - 1;
        this.resolved = false;
        this.empty = false;
        if (this.origin >= this.cells.depth() || this.origin <= -this.length) {
            this.resolved = true;
            this.markEmpty();
            return;
        }
        // In these cases only one tree index can fall in the window: a single-cell window, one
        // starting at the last index, or one ending at index 0. That index is checked at once.
        if (this.singleCell || this.origin == this.cells.depth() - 1) {
            this.pos = this.origin;
        }
        else if (this.origin + this.length == 1) {
            this.pos = 0;
        }
        // bounds are narrowed lazily by resolve()
        if (this.pos < this.origin) {
            // Example: origin -2, length 5, depth 10 gives first 0 and last 2.
            this.first = Math.max(0, this.origin);
            this.last = Math.min(this.cells.depth(), this.origin + this.length) - 1;
            return;
        }
        this.resolved = true;
        if (!this.cells.containsAt(this.pos, this.defaultValue)) {
            this.current = this.cells.nodeAt(this.pos);
            this.first = this.pos;
            this.last = this.pos;
            return;
        }
        this.current = this.defaultValue;
        this.markEmpty();
    }

    /**
     * Callers run this only while resolved is false. It moves first forward and last backward past
     * gaps, and the window is empty if first overtakes last. current is set only when the two end
     * equal.
     */
    public void resolve() {
        this.resolved = true;
        while (this.cells.containsAt(this.first, this.defaultValue)) {
            if (++this.first > this.last) {
                this.markEmpty();
                return;
            }
        }
        if (this.first < this.last) {
            while (this.cells.containsAt(this.last, this.defaultValue)) {
                if (--this.last == this.first) {
                    this.current = this.cells.nodeAt(this.first);
                    return;
                }
            }
        }
        else {
            this.current = this.cells.nodeAt(this.first);
        }
    }
}
