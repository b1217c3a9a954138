/*
 * Answers presence queries and iterates over the points of a sorted packed-key array that fall
 * inside a row/column window. computeRange finds, by a binary search followed by a forward scan,
 * the slice of the array spanning the window and the bounds of its in-window points, and
 * applyRange stores them. The inherited width and height fields hold that slice's begin and end
 * indices. Lookups binary-search only that slice and return end for a present point and start for
 * an absent one. Cursor methods move index through the slice, skipping out-of-window columns, and
 * the sub-view methods build new windows offset from this one.
 */
package app.shape;

import java.util.Arrays;

/**
 * A {@link Worksheet} view over a rectangular window of a sorted array of packed points.
 *
 * <p>Each point is stored as {@code row * sourceStride + col}. A view covers a
 * {@code spanRows x spanCols} window starting at {@code (rowOffset, colOffset)}. When the window
 * spans the full stride from column 0, {@link #rowStep} holds the packed key of its first slot; otherwise it is
 * {@code -1}.</p>
 *
 * <p>The fields {@link #minKey}, {@link #maxKey}, {@link #minRow}, {@link #maxRow},
 * {@link #minCol} and {@link #maxCol} record the bounds of the points inside the window.</p>
 */
public class RegionIterator extends ShapeBase3
{
    public final int sourceStride;   // row stride of backing array
    /**
     * Not read by this class beyond being passed unchanged to every view it builds.
     */
    public final int sourceWidth;
    public final int spanRows;
    public final int spanCols;
    /**
     * The window origin in source rows and columns; applyFormat shifts it and then calls
     * recalculate to rebuild the slice and bounds.
     */
    public int   rowOffset;
    public int   colOffset;
    /**
     * Reference positions that applyFormat compares against a Traversal; -1 turns off tracking on
     * that axis, which isUnderlined and isVisible report.
     */
    public int   rowPad;
    public int   colPad;
    /**
     * When this is not -1, getLinearIndex subtracts it directly and iteration skips the column
     * check, because every key in the slice then lies in the window.
     */
    public int   rowStep;
    /**
     * All six bounds are -1 while the window holds no point.
     */
    public int   minKey = -1;
    public int   maxKey = -1;
    public int   minRow = -1;
    public int   maxRow = -1;
    public int   minCol = -1;
    public int   maxCol = -1;

    public RegionIterator(int segments, int sourceWidth, int sourceStride, int rowOffset, int colOffset, int spanRows, int spanCols, int rowPad, int colPad, Selectable start, Selectable end, boolean closed, int[] points, int[] metrics) {
        super(start, end, segments, points, closed);
        this.sourceWidth = sourceWidth;
        this.sourceStride = sourceStride;
        this.rowOffset = rowOffset;
        this.colOffset = colOffset;
        this.spanRows = spanRows;
        this.spanCols = spanCols;
        this.rowPad = rowPad;
        this.colPad = colPad;
        // The metrics must come from computeRange on the same points and window, or the slice and
        // bounds will disagree with the lookups.
        this.applyRange(metrics);
    }

    public RegionIterator(Selectable start, Selectable end, int segments, int[] points, int sourceWidth, int sourceStride, int rowOffset, int colOffset, int spanRows, int spanCols, int rowPad, int colPad, boolean closed) {
        // Builds the same view, but computes the range here from the points and window instead of
        // taking it as an argument.
        this(segments, sourceWidth, sourceStride, rowOffset, colOffset, spanRows, spanCols, rowPad, colPad, start, end, closed, points, computeRange(points, sourceStride, rowOffset, colOffset, spanRows, spanCols));
    }

    @Override
    public final int getRowCount() {
        return this.points[this.index] % this.sourceStride - this.colOffset;
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public boolean isHidden() {
        // Pre-increments the cursor, so refresh leaves index one before the slice start. Returns
        // false once index reaches the slice end; otherwise returns true, after skipping
        // out-of-window columns when rowStep is -1.
        ++this.index;
        if (this.index >= this.height) {
            return false;
        }
        return this.rowStep > -1 ? true : this.seekInRange();
    }

    @Override
    public final int getFirstRow() {
        return this.points[this.index] / this.sourceStride - this.rowOffset;
    }

    @Override
    public final int getLinearIndex() {
        if (this.rowStep > -1) {
            // With spanCols equal to sourceStride and colOffset 0, subtracting rowOffset *
            // sourceStride gives the same value as the general formula below, without a division.
            return this.points[this.index] - this.rowStep;
        }
        // Example: sourceStride 10, rowOffset 2, colOffset 3, spanCols 4 and key 55 give row 3 and
        // column 2, so the index is 3*4+2 = 14.
        return (this.points[this.index] / this.sourceStride - this.rowOffset) * this.spanCols + this.points[this.index] % this.sourceStride - this.colOffset;
    }

    @Override
    public final int getFirstColumn() {
        return this.maxKey;
    }

    public final boolean seekInRange() {
        // Rows need no check: the slice runs from the first to the last in-window point, so before
        // height only columns can fall outside the window. Returns false, with index at height,
        // when no later point fits.
        int v = this.points[this.index] % this.sourceStride - this.colOffset;
        if (v > -1 && v < this.spanCols) {
            return true;
        }
        ++this.index;
        while (this.index < this.height) {
            v = this.points[this.index] % this.sourceStride - this.colOffset;
            if (v > -1 && v < this.spanCols) {
                return true;
            }
            ++this.index;
        }
        return false;
    }

    /**
     * Walks the points inside the {@code [rowOffset, rowOffset+spanRows) x [colOffset, colOffset+spanCols)}
     * window and returns its first and end index, first row, min column, last row, max column,
     * first key and last key.
     */
    public static int[] computeRange(int[] points, int sourceStride, int rowOffset, int colOffset, int spanRows, int spanCols) {
        int[] metrics = new int[8];
        // Looks up the window's top-left key; points must be sorted ascending for this search and
        // for the early break below.
        int last = Arrays.binarySearch(points, rowOffset * sourceStride + colOffset);
        int pos;
        int first;
        int lastKey;
        int minColRaw;
        if (last < 0) {
            // The insertion point is the first key after the window origin. If it is past the
            // array end, no point can be inside, so both slice ends equal the length and all
            // bounds are -1.
            pos = -last - 1;
            if (pos == points.length) {
                metrics[0] = pos;
                metrics[1] = pos;
                Arrays.fill(metrics, 2, 8, -1);
                return metrics;
            }
            // The sentinel spanCols lets any in-window column lower the minimum. first is
            // provisional and becomes the empty slice's position if nothing is found.
            minColRaw = spanCols;
            first = pos;
            last = -1;
            lastKey = -1;
        } else {
            // The origin itself is present: it is relative row 0 and column 0, so the bounds start
            // at 0 and the scan continues after it.
            lastKey = 0;
            minColRaw = 0;
            pos = last + 1;
            first = last;
        }
        int lastCol = -1;
        int lastRow = lastKey;
        int firstRow = lastRow;
        int maxColRaw = firstRow;
        int firstKey = maxColRaw;
        for (; pos < points.length; pos++) {
            int key = points[pos];
            int row = key / sourceStride - rowOffset;
            // Keys are sorted, so once a row passes the window, every later key does too.
            if (row >= spanRows) {
                break;
            }
            int col = key % sourceStride - colOffset;
            // Points in window rows but outside its columns are skipped without ending the scan,
            // so the slice can contain such points.
            if (col >= 0 && col < spanCols) {
                if (firstRow < 0) {
                    firstKey = row * spanCols + col;
                    first = pos;
                    firstRow = row;
                }
                if (col < minColRaw) {
                    minColRaw = col;
                }
                if (col > maxColRaw) {
                    maxColRaw = col;
                }
                last = pos;
                lastCol = col;
                lastRow = row;
            }
        }
        int end;
        // With nothing in the window, the slice is empty at first, and minColRaw reverts from the
        // sentinel to -1.
        if (last < 0) {
            end = first;
            minColRaw = -1;
        } else {
            end = last + 1;
            lastKey = spanCols * lastRow + lastCol;
        }
        // Example: sourceStride 10, origin (1, 2), spanRows 2, spanCols 3 and points [5, 13, 18,
        // 24, 31] give [1, 4, 0, 1, 1, 2, 1, 5]. Key 18 sits in the slice but outside the columns,
        // and 31 stops the scan.
        metrics[0] = first;
        metrics[1] = end;
        metrics[2] = firstRow;
        metrics[3] = minColRaw;
        metrics[4] = lastRow;
        metrics[5] = maxColRaw;
        metrics[6] = firstKey;
        metrics[7] = lastKey;
        return metrics;
    }

    public void recalculate() {
        this.applyRange(RegionIterator.computeRange(this.points, this.sourceStride, this.rowOffset, this.colOffset, this.spanRows, this.spanCols));
    }

    public void applyRange(int[] metrics) {
        this.rowStep = this.spanCols != this.sourceStride || this.colOffset != 0 ? -1 : this.rowOffset * this.sourceStride;
        // The inherited width and height receive the slice's begin and end indices, not sizes.
        this.width    = metrics[0];
        this.height  = metrics[1];
        this.minRow = metrics[2];
        this.minCol = metrics[3];
        this.maxRow = metrics[4];
        this.maxCol = metrics[5];
        this.minKey   = metrics[6];
        this.maxKey   = metrics[7];
    }

    @Override
    public final int getColumnCount() {
        return this.maxCol;
    }

    @Override
    public final boolean isVisible() {
        return this.colPad > -1;
    }

    @Override
    public final Worksheet subRange(int col, int row, int rows, int cols) {
        // A one-row view is answered by the single cell at linear index col. A full-height request
        // on a one-column view returns this view; otherwise the result is a one-column view of
        // rows rows starting at (row, col).
        if (this.spanRows == 1) {
            return new SingleNodeSpan(this.segments, this.getCell(col));
        }
        if (this.spanCols == 1 && row == 0 && rows == this.spanRows) {
            return this;
        }
        return this.withOffset(row, col, rows, 1);
    }

    @Override
    public final Worksheet mergeRange(int row, int col, int rows, int cols) {
        // Mirror of subRange across rows: a one-column view gives the cell at row, and a
        // full-width request on a one-row view returns this. Otherwise the result is a one-row
        // view rows columns wide.
        if (this.spanCols == 1) {
            return new SingleNodeSpan(this.segments, this.getCell(row));
        }
        if (this.spanRows == 1 && col == 0 && rows == this.spanCols) {
            return this;
        }
        return this.withOffset(row, col, 1, rows);
    }

    @Override
    public Selectable getCell(int key) {
        // Linear keys outside the in-window key range cannot be present.
        if (key > this.maxKey || key < this.minKey) {
            return this.start;
        }
        // With a single in-window point, only its own key passes the range check above, so no
        // search is needed.
        if (this.minKey != this.maxKey) {
            int row = key / this.spanCols;
            int col = key % this.spanCols;
            // The search covers only the slice [width, height), with the row and column converted
            // back to a source key.
            return Arrays.binarySearch(this.points, this.width, this.height - this.width + this.width, (row + this.rowOffset) * this.sourceStride + col + this.colOffset) > -1 ? this.end : this.start;
        }
        return this.end;
    }

    @Override
    public final Worksheet withIndent(int indent) {
        // Returns row indent as a one-row, full-width view. A one-row view returns itself, and a
        // one-column view returns the single cell at indent.
        if (this.spanRows == 1) {
            return this;
        }
        if (this.spanCols == 1) {
            return new SingleNodeSpan(this.segments, this.getCell(indent));
        }
        return this.withOffset(indent, 0, 1, this.spanCols);
    }

    @Override
    public Worksheet reset() {
        // Rebuilds through the computing constructor using the current offsets, which applyFormat
        // may have shifted; index is not copied.
        RegionIterator clone = new RegionIterator(this.start, this.end, this.segments, this.points, this.sourceWidth, this.sourceStride, this.rowOffset, this.colOffset, this.spanRows, this.spanCols, this.rowPad, this.colPad, this.closed);
        return clone;
    }

    @Override
    public final Worksheet withFont(int col) {
        // Returns column col as a full-height, one-column view. A one-column view returns itself,
        // and a one-row view returns the single cell at col.
        if (this.spanCols == 1) {
            return this;
        }
        if (this.spanRows == 1) {
            return new SingleNodeSpan(this.segments, this.getCell(col));
        }
        return this.withOffset(0, col, this.spanRows, 1);
    }

    @Override
    public Selectable getCellRange(int row, int col) {
        // Checks the bounding box of the in-window points first, then the linear key range, before
        // any search.
        if (row <= this.maxRow && row >= this.minRow && col <= this.maxCol && col >= this.minCol) {
            int key;
            // A one-cell box that passes the check must be the only point.
            if (this.minRow == this.maxRow && this.minCol == this.maxCol) {
                return this.end;
            }
            if ((key = this.spanCols * row + col) > this.maxKey || key < this.minKey) {
                return this.start;
            }
            return Arrays.binarySearch(this.points, this.width, this.height - this.width + this.width, (row + this.rowOffset) * this.sourceStride + col + this.colOffset) > -1 ? this.end : this.start;
        }
        return this.start;
    }

    @Override
    public final int getRowHeight() {
        return this.spanCols;
    }

    @Override
    public Worksheet withFormat(Traversal delta) {
        RegionIterator clone = new RegionIterator(this.start, this.end, this.segments, this.points, this.sourceWidth, this.sourceStride, this.rowOffset, this.colOffset, this.spanRows, this.spanCols, this.rowPad, this.colPad, this.closed);
        return clone;
    }

    @Override
    public final boolean isMerged(int row, int col) {
        int pos;
        // Positions index at the first in-window point at or after (row, col) and returns whether
        // one exists.
        if (row > this.maxRow) {
            return false;
        }
        // Before the first in-window row, the answer is the first in-window point, at width.
        if (row < this.minRow) {
            this.index = this.width;
            return true;
        }
        int key = this.spanCols * row + col;
        if (key > this.maxKey) {
            return false;
        }
        if (key <= this.minKey) {
            this.index = this.width;
            return true;
        }
        this.index = pos = Arrays.binarySearch(this.points, this.width, this.height - this.width + this.width, (row + this.rowOffset) * this.sourceStride + col + this.colOffset);
        if (pos > -1) {
            return true;
        }
        // On a miss, the insertion point is the next key, which may lie outside the window's
        // columns; seekInRange moves past such keys unless rowStep shows that every slice key
        // fits.
        this.index = -pos - 1;
        if (this.index >= this.height) {
            return false;
        }
        return this.rowStep > -1 ? true : this.seekInRange();
    }

    @Override
    public final int getOutlineLevel() {
        return this.maxRow;
    }

    @Override
    public boolean isBold(int key) {
        // Uses the same positioning as isMerged, for a linear key that is split into row and
        // column by spanCols.
        int pos;
        if (key > this.maxKey) {
            return false;
        }
        if (key <= this.minKey) {
            this.index = this.width;
            return true;
        }
        int row = key / this.spanCols;
        int col = key % this.spanCols;
        this.index = pos = Arrays.binarySearch(this.points, this.width, this.height - this.width + this.width, (row + this.rowOffset) * this.sourceStride + col + this.colOffset);
        if (pos > -1) {
            return true;
        }
        this.index = -pos - 1;
        if (this.index >= this.height) {
            return false;
        }
        return this.rowStep > -1 ? true : this.seekInRange();
    }

    @Override
    public final int getPrintArea() {
        return this.minCol;
    }

    @Override
    public final void applyFormat(Traversal delta) {
        int dx = 0;
        // Example: rowPad 3, rowOffset 10 and delta.row 5 give dx 2, so rowOffset becomes 12 and
        // rowPad becomes 5.
        if (this.rowPad > -1) {
            dx = delta.row - this.rowPad;
            if (dx != 0) {
                this.rowOffset += dx;
                this.rowPad = delta.row;
                // The column shift is applied here too, so one recalculate covers both axes.
                if (this.colPad > -1 && (dx = delta.column - this.colPad) != 0) {
                    this.colOffset += dx;
                    this.colPad = delta.column;
                }
                this.recalculate();
                return;
            }
        }
        // Only the columns moved here; when neither axis changed, nothing is recomputed.
        if (this.colPad > -1 && (dx = delta.column - this.colPad) != 0) {
            this.colOffset += dx;
            this.colPad = delta.column;
            this.recalculate();
        }
    }

    @Override
    public final int getFillIndex() {
        return this.minKey;
    }

    @Override
    public final boolean isUnderlined() {
        return this.rowPad > -1;
    }

    @Override
    public final int getZoom() {
        return this.minRow;
    }

    @Override
    public void refresh() {
        // One before the slice start, so the next isHidden call lands on width.
        this.index = this.width - 1;
    }

    @Override
    public final int getAlignment() {
        return this.spanRows;
    }

    public RegionIterator withOffset(int rowOffset, int colOffset, int rowStep, int colStep) {
        // The first two arguments are added to this view's origin, and the last two become the new
        // spanRows and spanCols; the pads and endpoints are copied.
        RegionIterator clone = new RegionIterator(this.start, this.end, this.segments, this.points, this.sourceWidth, this.sourceStride, this.rowOffset + rowOffset, this.colOffset + colOffset, rowStep, colStep, this.rowPad, this.colPad, this.closed);
        return clone;
    }
}
