/*
 * Presents a SegmentTree as a grid in which only the line at index pivot carries source nodes,
 * starting at source index start. Every other cell, and any index outside the source, yields
 * empty. When vertical, the grid has length rows and stride columns and the nodes run down column
 * pivot; otherwise it has stride rows and length columns and the nodes run along row pivot.
 * getCell, toArray, subRange and evaluateWith all apply this mapping, and subRange narrows it into
 * a smaller RepeatedArray or a ConstantValueNode of empty cells.
 */
package app.shape;

/**
 * Lays out a one-dimensional source as a single row or column ({@code pivot})
 * inside an area of {@code length} by {@code stride} cells; other cells hold {@code empty}.
 */
public final class RepeatedArray extends CellArray {
    public final SegmentTree source;
    public final boolean vertical;
    public final int start;
    public final int length;
    public final int pivot;
    public final int stride;
    public final Selectable empty;

    /**
     * Spans the whole source as one line: start 0, length equal to its depth, pivot 0 and stride
     * 1, with EmptyValue.INSTANCE as filler.
     */
    public RepeatedArray(SegmentTree segmentTree, boolean vertical) {
        this.source = segmentTree;
        this.vertical = vertical;
        this.start = 0;
        int depth = segmentTree.depth();
        this.length = depth;
        this.pivot = 0;
        this.stride = 1;
        this.empty = EmptyValue.INSTANCE;
    }

    /**
     * The int arguments are, in order, start, length, pivot and stride. A negative start puts
     * empty cells before the first node.
     */
    public RepeatedArray(SegmentTree segmentTree, boolean vertical, int i, int i2, int i3, int i4, Selectable selectable) {
        this.source = segmentTree;
        this.vertical = vertical;
        this.start = i;
        this.length = i2;
        this.pivot = i3;
        this.stride = i4;
        this.empty = selectable;
    }

    @Override
    public final int getOffset(int i, Traversal traversal) {
        if (i == 96 || (this.length <= 1 && this.stride <= 1)) {
            return 0;
        }
        return 2;
    }

    @Override
    public final int rowCount() {
        return this.vertical ? this.length : this.stride;
    }

    @Override
    public final int columnCount() {
        return this.vertical ? this.stride : this.length;
    }

    @Override
    public final Selectable getAll() {
        return this.empty;
    }

    @Override
    public final Object getObject() {
        return this.source;
    }

    /**
     * After a whole-array equality check, asks each source node in the covered range, clipped to 0
     * and the source depth, for a match and returns the first non-null answer.
     */
    @Override
    public final Selectable sameValueOrNull(Selectable ref) {
        if (isEqualTo(ref)) {
            return this;
        }
        int min = Math.min(this.start + this.length, this.source.depth());
        for (int max = Math.max(0, this.start); max < min; max++) {
            Selectable found = this.source.nodeAt(max).sameValueOrNull(ref);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * In both orientations this is true exactly when columnCount() is 1.
     */
    @Override
    public final boolean isEmptySafe(Traversal traversal) {
        if (this.vertical) {
            return this.stride == 1;
        }
        return this.length == 1;
    }

    /**
     * Likewise, this is true exactly when rowCount() is 1.
     */
    @Override
    public final boolean isNumeric(Traversal traversal) {
        if (this.vertical) {
            return this.length == 1;
        }
        return this.stride == 1;
    }

    @Override
    public final boolean isScalar(Traversal traversal) {
        return this.stride == 1 && this.length == 1;
    }

    /**
     * Equal arrays need the same orientation, length, pivot, stride and filler. A negative start
     * must match exactly, and a nonnegative start needs a nonnegative start on the other array.
     * The parts overflowing each source's end must be the same size, and overlapping nodes are
     * compared pairwise, shifted by the start difference. For example, starts 2 and 4 with length
     * 3 over depth 10 compare this source's nodes 2 to 4 with the other's 4 to 6.
     */
    @Override
    public final boolean isEqualTo(Selectable ref) {
        int endIndex;
        if (ref.getType() == 0 && (ref instanceof RepeatedArray)) {
            RepeatedArray repeatedArray = (RepeatedArray) ref;
            if (this.vertical == repeatedArray.vertical && this.length == repeatedArray.length && this.pivot == repeatedArray.pivot && this.stride == repeatedArray.stride && this.empty.isEqualTo(repeatedArray.empty)) {
                int i = this.start;
                int i2 = repeatedArray.start;
                if (i < 0) {
                    if (i != i2) {
                        return false;
                    }
                } else if (i2 < 0) {
                    return false;
                }
                int i3 = i + this.length;
                if (i3 > this.source.depth()) {
                    int overflow = i3 - this.source.depth();
                    int otherOverflow = (repeatedArray.start + repeatedArray.length) - repeatedArray.source.depth();
                    endIndex = this.source.depth();
                    if (overflow != otherOverflow) {
                        return false;
                    }
                } else {
                    if (repeatedArray.start + repeatedArray.length > repeatedArray.source.depth()) {
                        return false;
                    }
                    endIndex = i3;
                }
                int i4 = repeatedArray.start - this.start;
                for (int index = Math.max(0, this.start); index < endIndex; index++) {
                    if (!this.source.nodeAt(index).isEqualTo(repeatedArray.source.nodeAt(index + i4))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches pack (rowCount, columnCount) through BaseValue.packPair.
     */
    @Override
    public final long getPackedSize(Traversal traversal) {
        int first;
        int second;
        if (this.vertical) {
            first = this.length;
            second = this.stride;
        } else {
            first = this.stride;
            second = this.length;
        }
        return BaseValue.packPair(first, second);
    }

    /**
     * Negative indexes count back from the end, so for a vertical array of length 5 the position
     * [-1, 0] reads row 4. A node is returned only when the index across the line equals pivot and
     * the index along it plus start falls inside the source; otherwise the filler is returned.
     */
    @Override
    public final Selectable toArray(int[] position, Traversal traversal, boolean flag) {
        int i = position[0];
        int i1 = position[1];
        if (this.vertical) {
            if (i < 0) {
                i += this.length;
            }
            int i2 = i1 < 0 ? i1 + this.stride : i1;
            // The position array receives the area's dimensions.
            position[0] = this.length;
            position[1] = this.stride;
            if (i2 == this.pivot) {
                int i3 = i + this.start;
                if (i3 >= 0 && i3 < this.source.depth()) {
                    return this.source.nodeAt(i3);
                }
            }
            return this.empty;
        }
        if (i < 0) {
            i += this.stride;
        }
        if (i1 < 0) {
            i1 += this.length;
        }
        position[0] = this.stride;
        position[1] = this.length;
        if (i == this.pivot) {
            int i2 = i1 + this.start;
            if (i2 >= 0 && i2 < this.source.depth()) {
                return this.source.nodeAt(i2);
            }
        }
        return this.empty;
    }

    /**
     * The arguments are first row, row count, first column and column count, and the same window
     * returns this. A window that misses the pivot line, or lies wholly before or past the source,
     * becomes a ConstantValueNode of empty cells. Otherwise the result is a RepeatedArray with
     * shifted start and pivot. For example, a vertical array with pivot 2 and stride 4 given
     * subRange(1, 3, 1, 2) gets pivot 1, start+1 as start, length 3 and stride 2.
     */
    @Override
    public final CellArray subRange(int i, int i3, int i4, int i5) {
        if (this.vertical) {
            if (i == 0 && i4 == 0 && i5 == this.stride && i3 == this.length) {
                return this;
            }
            int i6 = this.pivot;
            if (i4 > i6 || i4 + i5 <= i6) {
                return new ConstantValueNode(i3, i5, this.empty);
            }
            int i7 = i + this.start;
            return (i7 + i3 <= 0 || i7 >= this.source.depth()) ? new ConstantValueNode(i3, i5, this.empty) : new RepeatedArray(this.source, this.vertical, i7, i3, this.pivot - i4, i5, this.empty);
        }
        if (i == 0 && i4 == 0 && i5 == this.length && i3 == this.stride) {
            return this;
        }
        int i8 = this.pivot;
        if (i > i8 || i + i3 <= i8) {
            return new ConstantValueNode(i3, i5, this.empty);
        }
        int i9 = i4 + this.start;
        return (i9 + i5 <= 0 || i9 >= this.source.depth()) ? new ConstantValueNode(i3, i5, this.empty) : new RepeatedArray(this.source, this.vertical, i9, i5, this.pivot - i, i3, this.empty);
    }

    @Override
    public final Worksheet getSpan(Traversal traversal, boolean flag) {
        // A single-line area gets a RangeCursor3, while a wider one needs a WindowCursor that also
        // takes pivot and stride.
        return (this.length == 1 || this.stride == 1) ? new RangeCursor3(this.source, this.vertical, this.start, this.length, 0, this.empty, 0, false, false) : new WindowCursor(this.source, this.vertical, this.start, this.length, this.pivot, this.stride, 0, this.empty, 0, 0, false, false, false);
    }

    @Override
    public final Object valueAt(int i, int i3, Traversal traversal) {
        // Uses the row index when vertical and the column index otherwise, passing it to
        // source.getValue without adding start.
        return this.source.getValue(this.vertical ? i : i3, traversal);
    }

    /**
     * Emits the grid line by line. A vertical array emits length, then leading empty rows for a
     * negative start, one entry per source row, and trailing rows past the source. For example,
     * start -1, length 4, depth 2, stride 3 and pivot 1 emit emitInt(4) and emitTripleWide(0,1,3).
     * Rows 1 and 2 then each emit emitIntPair, emitOffset(0,1), emitTriple(1, row-1, 0) and
     * emitOffset(2,3), and emitTripleWide(3,4,3) comes last.
     */
    @Override
    public final Object evaluateWith(EventSink eventSink) {
        if (this.vertical) {
            eventSink.emitInt(this.length);
            int i = 0;
            if (this.start < 0) {
                i = -this.start;
                eventSink.emitTripleWide(0, i, this.stride);
            }
            int min = Math.min(this.source.depth() - this.start, this.length);
            if (this.stride > 1) {
                int i3 = this.pivot + 1;
                while (i < min) {
                    eventSink.emitIntPair(i, this.stride);
                    int i4 = this.pivot;
                    if (i4 > 0) {
                        eventSink.emitOffset(0, i4);
                    }
                    eventSink.emitTriple(this.pivot, this.start + i, 0);
                    int i5 = this.stride;
                    if (i3 < i5) {
                        eventSink.emitOffset(i3, i5);
                    }
                    i++;
                }
            } else {
                while (i < min) {
                    eventSink.emitIntPair(i, this.stride);
                    eventSink.emitTriple(this.pivot, this.start + i, 0);
                    i++;
                }
            }
            if (min < this.length) {
                eventSink.emitTripleWide(min, this.length, this.stride);
            }
        } else {
            // A horizontal array emits stride, then the rows above pivot, then the pivot row with
            // its leading empties, nodes and trailing empties, then the rows below pivot.
            eventSink.emitInt(this.stride);
            int i5 = this.pivot;
            if (i5 > 0) {
                eventSink.emitTripleWide(0, i5, this.length);
            }
            eventSink.emitIntPair(this.pivot, this.length);
            int i6 = 0;
            if (this.start < 0) {
                i6 = -this.start;
                eventSink.emitOffset(0, i6);
            }
            int min2 = Math.min(this.source.depth() - this.start, this.length);
            while (i6 < min2) {
                eventSink.emitTriple(i6, 0, this.start + i6);
                i6++;
            }
            if (min2 < this.length) {
                eventSink.emitOffset(min2, this.length);
            }
            int i7 = this.pivot;
            int i8 = this.stride;
            if (i7 + 1 < i8) {
                eventSink.emitTripleWide(this.pivot + 1, i8, this.length);
            }
        }
        return eventSink.result();
    }

    @Override
    public final Selectable resolve(Traversal traversal) {
        // Resolves to the first covered node only when start is not negative and pivot is 0,
        // reading a null node as EmptyValue; otherwise it returns the filler.
        if (this.start >= 0 && this.pivot == 0) {
            Selectable node = this.source.nodeAt(this.start);
            return node == null ? EmptyValue.INSTANCE : node.resolve(traversal);
        }
        return this.empty;
    }

    @Override
    public final void appendCells(int i, int i3, StringBuilder sb, FormulaTextBuilder formulaTextBuilder) {
        SegmentTree segmentTree = this.source;
        // For horizontal arrays the column index is used instead of the row index.
        if (!this.vertical) {
            i = i3;
        }
        segmentTree.appendTo(i, sb, formulaTextBuilder);
    }

    @Override
    public final Selectable getCell(int i, int i3) {
        // A vertical array reads column pivot at source index row plus start, and a horizontal one
        // reads row pivot at column plus start. Indexes outside the source give the filler.
        if (this.vertical) {
            if (i3 != this.pivot) {
                return this.empty;
            }
            int i4 = i + this.start;
            return (i4 < 0 || i4 >= this.source.depth()) ? this.empty : this.source.nodeAt(i4);
        }
        if (i != this.pivot) {
            return this.empty;
        }
        int i5 = i3 + this.start;
        return (i5 < 0 || i5 >= this.source.depth()) ? this.empty : this.source.nodeAt(i5);
    }
}
