/*
 * Presents a sorted array of positions as a run of count cells starting at offset: a cell whose
 * position plus offset is listed gives end, and any other cell gives start. computeRange finds the
 * slice of points inside that window, and setRange stores its bounds in the inherited width (first
 * index) and height (end index); the queries treat width equal to height as an empty slice. The
 * inherited index field works as a cursor: refresh puts it before the slice, isHidden steps it,
 * isBold moves it by binary search, and getLinearIndex reads the point under it relative to
 * offset. reversed swaps which axis the run lies along, and applyFormat slides the window as a
 * traversal moves.
 */
package app.shape;

import java.util.Arrays;

public class RunSegmentIterator extends ShapeBase3
{
    /**
     * When true, getAlignment gives count and getRowHeight gives 1; when false it is the other way
     * round, and the row and column roles of the other methods swap with it.
     */
    public final boolean reversed;
    /**
     * Added to a cell position to get its value in points; applyFormat changes it.
     */
    public int offset;
    /**
     * Last traversal row or column seen; a negative value turns tracking off in applyFormat.
     */
    public int lastIndex;
    public final int count;
    
    public RunSegmentIterator(final Selectable start, final Selectable end, final int segments, final int[] points, final boolean reversed, final int offset, final int count, final int lastIndex, final boolean wrapCat) {
        super(start, end, segments, points, wrapCat);
        this.reversed = reversed;
        this.count = count;
        this.offset = offset;
        this.lastIndex = lastIndex;
        final int[] setRange = new int[2];
        this.computeRange(this.offset, count, points, setRange);
        this.setRange(setRange);
    }
    
    public void recompute() {
        final int[] points = super.points;
        final int offset = this.offset;
        final int count = this.count;
        final int[] setRange = new int[2];
        computeRange(offset, count, points, setRange);
        setRange(setRange);
    }
    
    /**
     * Stores a range already computed by the caller without recomputing it, so it has to match
     * offset and count.
     */
    public RunSegmentIterator(final int segments, final int offset, final int count, final int lastIndex, final Selectable start, final Selectable end, final boolean reversed, final boolean wrapCat, final int[] points, final int[] range) {
        super(start, end, segments, points, wrapCat);
        this.reversed = reversed;
        this.count = count;
        this.offset = offset;
        this.lastIndex = lastIndex;
        this.setRange(range);
    }
    
    public RunSegmentIterator(final RunSegmentIterator runSegmentIterator) {
        super(runSegmentIterator);
        this.reversed = runSegmentIterator.reversed;
        this.count = runSegmentIterator.count;
        this.offset = runSegmentIterator.offset;
        this.lastIndex = runSegmentIterator.lastIndex;
    }
    
    /**
     * When not reversed, a request for the full run returns this object, and any other request
     * returns a sub-run with its own window. When reversed, a single cell at delta is returned.
     * subRange does the same with the two cases swapped.
     */
    @Override
    public final Worksheet mergeRange(final int delta, final int offset, final int width, final int segments) {
        if (this.reversed) {
            return new SingleNodeSpan(segments, this.getCell(delta));
        }
        if (offset == 0 && width == this.count) {
            return this;
        }
        return this.subSegment(offset, width);
    }
    
    @Override
    public int getLinearIndex() {
        // Point under the cursor, relative to the window: points {12, 15} with offset 10 give 2
        // and 5.
        return super.points[super.index] - this.offset;
    }

    @Override
    public final Selectable getCellRange(final int primary, final int secondary) {
        final boolean reversed = this.reversed;
        final int position = reversed ? primary : secondary;
        return this.getCell(position);
    }
    
    @Override
    public int getFirstColumn() {
        // Last listed position in the window, relative to offset, or -1 when the slice is empty.
        if (super.width == super.height) {
            return -1;
        }
        return super.points[super.height - 1] - this.offset;
    }
    
    @Override
    public boolean isHidden() {
        // Steps the cursor and reports whether it is still inside the slice; after refresh, the
        // first call lands on the first point.
        return ++super.index < super.height;
    }
    
    @Override
    public final int getRowCount() {
        int result = 0;
        if (!this.reversed) {
            result = this.getLinearIndex();
        }
        return result;
    }
    
    public void setRange(final int[] array) {
        super.width = array[0];
        super.height = array[1];
    }
    
    public RunSegmentIterator subSegment(final int shift, final int length) {
        // The new window starts shift cells later and is length long; its constructor recomputes
        // the slice from the same points array.
        return new RunSegmentIterator(super.start, super.end, super.segments, super.points, this.reversed, this.offset + shift, length, this.lastIndex, super.closed);
    }
    
    @Override
    public final boolean isMerged(final int primary, final int secondary) {
        final boolean reversed = this.reversed;
        int position = primary;
        if (!reversed) {
            position = secondary;
        }
        return this.isBold(position);
    }
    
    @Override
    public final Worksheet subRange(final int delta, final int offset, final int width, final int segments) {
        if (this.reversed) {
            if (offset == 0 && width == this.count) {
                return this;
            }
            return this.subSegment(offset, width);
        }
        return new SingleNodeSpan(segments, this.getCell(delta));
    }
    
    @Override
    public final int getPrintArea() {
        return (super.width == super.height) ? -1 : (this.reversed ? 0 : this.getFillIndex());
    }
    
    @Override
    public int getFillIndex() {
        return (super.width == super.height) ? -1 : (super.points[super.width] - this.offset);
    }
    
    /**
     * Binary search within the slice for position + offset. The cursor ends on the match or, if
     * there is none, on the first larger point. The result is true whenever some listed point at
     * or after the position exists, not only on an exact match.
     */
    @Override
    public boolean isBold(final int position) {
        boolean found = false;
        if (super.height == super.width) {
            return false;
        }
        super.index = Arrays.binarySearch(super.points, super.width, super.height - super.width + super.width, position + this.offset);
        if (super.index < 0) {
            super.index = -super.index - 1;
        }
        if (super.index < super.height) {
            found = true;
        }
        return found;
    }
    
    @Override
    public final Selectable getSelection() {
        return super.end;
    }
    
    // Stores in range[0] and range[1] the span of sorted that covers [from, from + length).
    public static void computeRange(final int from, final int length, final int[] sorted, final int[] range) {
        // Expects sorted in ascending order. Example: sorted {2, 5, 9, 12}, from 4, length 6. The
        // limit is 10; 4 is absent with insertion point 1; 5 is below 10; and the search for 10 in
        // indices 1-3 stops at 3, so the range is [1, 3), covering 5 and 9.
        int first = 0;
        final int limit = length + from;
        // A negative start skips the first search and begins at index 0, unless the whole window
        // ends at or before 0; in that case the range is empty at 0.
        if (from >= 0) {
            if (from == 0) {
                first = 0;
            }
            else {
                first = Arrays.binarySearch(sorted, from);
                if (first < 0) {
                    if ((first = -first - 1) >= sorted.length) {
                        range[0] = first;
                        range[1] = first;
                        return;
                    }
                }
            }
        }
        else if (limit < 1) {
            range[range[1] = 0] = 0;
            return;
        }
        if (first >= sorted.length) {
            range[0] = first;
            range[1] = first;
            return;
        }
        final int firstValue = sorted[first];
        // The slice is empty when the first candidate is already at or past the window's end.
        if (firstValue >= limit) {
            range[0] = first;
            range[1] = first;
            return;
        }
        // The search is cut to limit - firstValue entries, which still reaches every point below
        // limit when the points are distinct. The found or inserted index for limit is the
        // exclusive end.
        int last = Arrays.binarySearch(sorted, first, first + Math.min(limit - firstValue, sorted.length - first), limit);
        if (last < 0) {
            last = -last - 1;
        }
        range[0] = first;
        range[1] = last;
    }
    
    @Override
    public final int getAlignment() {
        return this.reversed ? this.count : 1;
    }
    
    @Override
    public final int getColumnWidth() {
        return this.count;
    }
    
    @Override
    public final int getOutlineLevel() {
        return (super.width == super.height) ? -1 : (this.reversed ? this.getFirstColumn() : 0);
    }
    
    @Override
    public final void applyFormat(final Traversal traversal) {
        final int lastIndex = this.lastIndex;
        if (lastIndex < 0) {
            return;
        }
        // Example: with lastIndex 3, traversal column 5 and offset 10, offset becomes 12 and
        // lastIndex becomes 5, and the slice is recomputed for the new window.
        final int current = this.reversed ? traversal.row : traversal.column;
        if (current != lastIndex) {
            this.offset += current - lastIndex;
            this.lastIndex = current;
            this.recompute();
        }
    }
    
    @Override
    public final boolean isVisible() {
        return !this.reversed && this.lastIndex > -1;
    }
    
    @Override
    public final boolean isLocked() {
        return this.count == 1;
    }
    
    @Override
    public final boolean isProtected() {
        return this.reversed;
    }
    
    @Override
    public final boolean isWrapped() {
        return !this.reversed;
    }
    
    @Override
    public final boolean isUnderlined() {
        return this.reversed && this.lastIndex > -1;
    }
    
    @Override
    public Worksheet reset() {
        // Returns a new object built by the copy constructor, so a later applyFormat on either
        // object does not move the other's offset.
        return new RunSegmentIterator(this);
    }
    
    @Override
    public final Worksheet withIndent(final int position) {
        if (this.reversed) {
            return new SingleNodeSpan(this.segments, this.getCell(position));
        }
        return this;
    }
    
    @Override
    public final int getColumnCount() {
        return (super.width == super.height) ? -1 : (this.reversed ? 0 : this.getFirstColumn());
    }
    
    @Override
    public Selectable getCell(final int position) {
        // An empty slice gives start; otherwise the result is end only for an exact match of
        // position + offset inside the slice.
        return (super.height == super.width) ? super.start : ((Arrays.binarySearch(super.points, super.width, super.height - super.width + super.width, position + this.offset) > -1) ? super.end : super.start);
    }
    
    @Override
    public final int getFirstRow() {
        return this.reversed ? this.getLinearIndex() : 0;
    }
    
    @Override
    public void refresh() {
        // Puts the cursor one before the slice, so the next isHidden moves onto its first point.
        super.index = super.width - 1;
    }
    
    @Override
    public final int getZoom() {
        return (super.width == super.height) ? -1 : (this.reversed ? this.getFillIndex() : 0);
    }
    
    @Override
    public final Worksheet withFont(final int position) {
        if (this.reversed) {
            return this;
        }
        return new SingleNodeSpan(this.segments, this.getCell(position));
    }
    
    @Override
    public final boolean hasMerged() {
        return true;
    }
    
    @Override
    public Worksheet withFormat(final Traversal traversal) {
        return new RunSegmentIterator(this);
    }
    
    @Override
    public final int getRowHeight() {
        return this.reversed ? 1 : this.count;
    }
}
