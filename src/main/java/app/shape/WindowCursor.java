/*
 * Presents one lane of a segment tree as a two-dimensional window and answers cell reads,
 * sub-views, iteration and numeric fills from it, with cells off the lane or off the tree reading
 * as the fill node. recompute derives firstIdx, lastIdx and cursor from offset, lane, extent and
 * the tree depth. The bound getters and tryReadFrom call archiveIdx while exhausted is false,
 * trimming those bounds to non-fill nodes. Iteration keeps state: refresh or isMerged places
 * cursor, isHidden steps it to the next non-fill node and sets current, and getLinearIndex and the
 * row and column getters report that position. applyFormat moves lane and offset when the
 * traversal moves and rebuilds the bounds.
 */
package app.shape;

import java.util.Arrays;

/**
 * Cursor over a rectangular window of cells whose values come from one lane of a {@link SegmentTree};
 * every other cell of the window holds the fill node {@code span}.
 * <p>
 * When {@code transposed} is set, the tree runs down the rows and {@code lane} is the column it sits in;
 * otherwise the tree runs along the columns and {@code lane} is its row.
 * <p>
 * <b>Index convention:</b> {@code offset} is the tree index of the window's first cell along the lane;
 * {@code extent} is the window's length along the lane and {@code breadth} its size across it.
 * Ranges are half-open: {@code [offset, offset + extent)}.
 */
public final class WindowCursor extends BaseSpan {
    /** True when the window covers at most one cell (extent and breadth both below 2). */
    public final boolean single;

    public final boolean transposed;
    /**
     * Only reported by isItalic and passed on to the RangeCursor3, WindowCursor and TileLayer
     * views this cursor builds.
     */
    public final boolean wrapping;
    /** The nodes along the lane. */
    public final SegmentTree lines;

    /**
     * Moved by applyFormat; may be negative or run past the tree's end, and the window cells that
     * then fall outside the tree read as the fill node.
     */
    public int offset;
    /**
     * recompute marks the cursor empty when the lane falls outside [0, breadth).
     */
    public int lane;
    public final int breadth;
    public final int extent;
    /**
     * Inclusive tree-index bounds of the nodes that may differ from the fill: recompute sets them
     * to the part of the window inside the tree, archiveIdx trims fill nodes off both ends, and
     * markEmpty sets both to -1.
     */
    public int firstIdx;
    public int lastIdx;
    /**
     * Tree index of the current node; it starts one before the first candidate so the
     * pre-increment in isHidden lands on it.
     */
    public int cursor;
    /**
     * Set once the bounds are final, either trimmed by archiveIdx or fixed by recompute for a lone
     * node, so the getters skip archiveIdx.
     */
    public boolean exhausted;
    /**
     * True when no cell can differ from the fill node; most methods then answer from span alone.
     */
    public boolean empty;
    public Selectable current;

    /**
     * Fills the rows of {@code output} with the numeric values of the window.
     * Returns an error value when one is met and the options ask for it, else null.
     */
    @Override
    public ErrorValue fillFromValues(double[][] output, Traversal traversal, NumberCoercionOptions fillOpts) {
        int copiedRows;
        // A one-cell window writes just that node into the first row.
        if (single) {
            Selectable errVal = AbstractArrayView.resolveFirst(output[0], current, traversal, fillOpts);
            return errVal.isError() ? (ErrorValue) errVal : null;
        }
        // No cell differs from the fill, so the fill node is written for all extent * breadth
        // cells through output[0].
        if (empty) {
            Selectable errVal = AbstractArrayView.resolveFilled(output[0], span, traversal, fillOpts, extent * breadth);
            return errVal.isError() ? (ErrorValue) errVal : null;
        }
        // With isHidden off in the options, fillColumn writes only the lane's cells and leaves the
        // rest of output as it was.
        if (!fillOpts.isHidden()) {
            return fillColumn(output, traversal, fillOpts);
        }
        // The fill node decides how off-lane cells are written; a null number means it has no
        // numeric form under the options' pattern id.
        Selectable cell = span.resolve(traversal);
        NumberValue sc = cell.toNumber(fillOpts.getPatternId(), traversal);
        if (sc == null) {
            // These early returns apply only when the window holds fill cells: more than one lane,
            // or a lane starting before index 0 or running past the tree's end.
            if (breadth > 1 || offset < 0 || offset + extent > lines.depth()) {
                if (cell.isError()) {
                    if (fillOpts.isBold()) {
                        ErrorValue errVal = fillOpts.getVAlign();
                        // isBold asks to stop on an error; getVAlign, when set, is returned in
                        // place of the fill's own error.
                        return errVal == null ? (ErrorValue) cell : errVal;
                    }
                } else if (fillOpts.getHAlign() != null) {
                    // A non-numeric, non-error fill stops the fill when getHAlign supplies a value
                    // to return.
                    return fillOpts.getHAlign();
                }
            }
            // Otherwise the non-numeric fill cells stay untouched and only the lane is written.
            return fillColumn(output, traversal, fillOpts);
        }
        double fillVal = sc.value;
        // Transposed: each output row is one window row, its lane cell taken from the tree and its
        // other cells given the fill value.
        if (transposed) {
            boolean hasSpill = fillOpts.getHAlign() != null;
            boolean checkBold = fillOpts.isBold();
            int patternId = fillOpts.getPatternId();
            copiedRows = offset;
            // With a negative offset the first -offset window rows lie before the tree and hold
            // only fill; the loop leaves copiedRows at 0, the first tree index.
            if (copiedRows < 0) {
                // Backfill rows before offset
                for (copiedRows = -copiedRows; copiedRows > 0; copiedRows--) {
                    Arrays.fill(output[copiedRows - 1], 0, breadth, fillVal);
                }
            }
            // Tree indices stop at the window's end or the tree's end, whichever comes first; the
            // output row is the tree index minus offset.
            int maxRows = Math.min(lines.depth(), extent + offset);
            while (copiedRows < maxRows) {
                Selectable row = lines.nodeAt(copiedRows);
                // An error node stops the fill only when isBold is set; otherwise its row is
                // skipped.
                if (row.isError()) {
                    if (checkBold) {
                        ErrorValue errVal = fillOpts.getVAlign();
                        return errVal == null ? (ErrorValue) row : errVal;
                    }
                } else {
                    NumberValue rowVal = row.copyFor(patternId, traversal);
                    if (rowVal != null) {
                        // The row gets the fill value before its lane cell is overwritten, so the
                        // row's other cells hold the fill.
                        double[] slice = output[copiedRows - offset];
                        Arrays.fill(slice, 0, breadth, fillVal);
                        slice[lane] = rowVal.value;
                    } else if (hasSpill) {
                        return fillOpts.getHAlign();
                    }
                }
                copiedRows++;
            }
            // Turns copiedRows into a window row and fills every row after the tree's end.
            // Example: offset -2, extent 5, depth 2 gives fill rows 0 and 1, tree rows 2 and 3,
            // and row 4 filled here.
            if ((copiedRows -= offset) < extent) {
                while (copiedRows < extent) {
                    Arrays.fill(output[copiedRows], 0, breadth, fillVal);
                    copiedRows++;
                }
            }
            return null;
        }

        // Normal layout
        if (fillOpts.isLocked()) {
            fillOpts.setWrapText(false);
            cell = fillFromArray(output[lane], traversal, fillOpts);
            // Set back to true before the error check, so the early return also leaves it true.
            fillOpts.setWrapText(true);
            if (cell.isError()) {
                return (ErrorValue) cell;
            }
        } else {
            cell = fillFromArray(output[lane], traversal, fillOpts);
            if (cell.isError()) {
                return (ErrorValue) cell;
            }
        }
        // Every row above and below the lane gets the fill value across the window's extent
        // columns.
        if (lane > 0) {
            for (copiedRows = lane; copiedRows > 0; copiedRows--) {
                Arrays.fill(output[copiedRows - 1], 0, extent, fillVal);
            }
        }
        if (lane < breadth - 1) {
            for (copiedRows = lane + 1; copiedRows < breadth; copiedRows++) {
                Arrays.fill(output[copiedRows], 0, extent, fillVal);
            }
        }
        return null;
    }

    /**
     * Writes only the lane's cells into tableVal and leaves every other cell untouched; returns an
     * error value when the options ask for one, else null.
     */
    public ErrorValue fillColumn(double[][] tableVal, Traversal traversal, NumberCoercionOptions fillOpts) {
        int c;
        int patternId;
        int maxRow;
        if (transposed) {
            boolean hasSpill = fillOpts.getHAlign() != null;
            boolean checkBold = fillOpts.isBold();
            maxRow = Math.min(lines.depth(), extent + offset);
            patternId = fillOpts.getPatternId();
            // Starts at the first tree index inside the window; cells before the tree or past its
            // end are not written.
            for (c = Math.max(0, offset); c < maxRow; c++) {
                Selectable cell = lines.nodeAt(c);
                // An error node stops the fill only when isBold is set; otherwise it is skipped.
                if (cell.isError()) {
                    if (checkBold) {
                        ErrorValue errVal = fillOpts.getVAlign();
                        return errVal == null ? (ErrorValue) cell : errVal;
                    }
                } else {
                    NumberValue sc = cell.copyFor(patternId, traversal);
                    if (sc != null) {
                        // Window row c - offset, column lane.
                        tableVal[c - offset][lane] = sc.value;
                        continue;
                    } else if (hasSpill) {
                        return fillOpts.getHAlign();
                    }
                }
            }
            return null;
        }
        // Normal layout: the lane row goes to fillFromArray whole, with wrap-text off during the
        // call when isLocked is set.
        if (fillOpts.isLocked()) {
            fillOpts.setWrapText(false);
            Selectable errVal = fillFromArray(tableVal[lane], traversal, fillOpts);
            fillOpts.setWrapText(true);
            if (errVal.isError()) {
                return (ErrorValue) errVal;
            }
        } else {
            Selectable sc = fillFromArray(tableVal[lane], traversal, fillOpts);
            if (sc.isError()) {
                return (ErrorValue) sc;
            }
        }
        return null;
    }

    /**
     * Fills {@code output} row by row with the numeric values of the window.
     *
     * @param output    the output array to fill.
     * @param traversal the current traversal.
     * @param fillOpts  fill options.
     * @return a {@link NumberValue} holding the count written, or an error node.
     */
    @Override
    public Selectable fillFromArray(double[] output, Traversal traversal, NumberCoercionOptions fillOpts) {
        // The same early cases as fillFromValues: one cell, all fill, or isHidden off passing the
        // work to the BaseSpan implementation.
        if (single) {
            return AbstractArrayView.resolveFirst(output, current, traversal, fillOpts);
        }
        if (empty) {
            return AbstractArrayView.resolveFilled(output, span, traversal, fillOpts, extent * breadth);
        }
        if (!fillOpts.isHidden()) {
            return super.fillFromArray(output, traversal, fillOpts);
        }
        // A null fillVal means the fill has no numeric value; then only tree nodes are written and
        // fill positions are left alone.
        Selectable firstCell = span.resolve(traversal);
        NumberValue fillVal = firstCell.toNumber(fillOpts.getPatternId(), traversal);
        int start;
        double backfill;
        int newRows;
        if (fillVal == null) {
            // The same option-driven early returns as in fillFromValues.
            if (breadth > 1 || offset < 0 || offset + extent > lines.depth()) {
                if (firstCell.isError()) {
                    if (fillOpts.isBold()) {
                        Selectable errVal = fillOpts.getVAlign();
                        return errVal != null ? errVal : firstCell;
                    }
                } else if (fillOpts.getHAlign() != null) {
                    return fillOpts.getHAlign();
                }
            }
            // isLocked packs only the tree nodes inside the window at the start of output, leaving
            // no gaps for fill cells. Example: offset -2, extent 5, depth 10 copies tree nodes 0
            // to 2 to positions 0 to 2.
            if (fillOpts.isLocked()) {
                start = offset;
                if (start < 0) {
                    return lines.fillRange(0, output, 0, Math.min(lines.depth(), extent + offset), traversal, fillOpts);
                }
                return lines.fillRange(start, output, 0, Math.min(lines.depth() - offset, extent), traversal, fillOpts);
            }
            // Transposed with one column: the output index equals the window row, so tree node i
            // goes to i - offset. Wider transposed windows fall through to the superclass.
            if (transposed) {
                if (breadth == 1) {
                    start = offset;
                    if (start < 0) {
                        firstCell = lines.fillRange(0, output, -start, Math.min(lines.depth(), extent + offset), traversal, fillOpts);
                    } else {
                        firstCell = lines.fillRange(start, output, 0, Math.min(lines.depth() - offset, extent), traversal, fillOpts);
                    }
                    if (firstCell.isError()) {
                        return firstCell;
                    }
                    // The full extent is reported as the count even though fill positions were not
                    // written.
                    return new NumberValue(extent);
                }
            } else {
                // Normal layout: row-major order puts the lane row at lane * extent; the product
                // is also right when lane is 0.
                start = lane;
                if (start > 0) {
                    start *= extent;
                }
                int first = offset;
                if (first < 0) {
                    firstCell = lines.fillRange(0, output, start - first, Math.min(lines.depth(), extent + offset), traversal, fillOpts);
                } else {
                    firstCell = lines.fillRange(first, output, start, Math.min(lines.depth() - offset, extent), traversal, fillOpts);
                }
                if (firstCell.isError()) {
                    return firstCell;
                }
                // Reports all extent * breadth cells as written.
                return new NumberValue(extent * breadth);
            }
        } else {
            // Numeric fill: every position is written, with fill values around the tree nodes.
            backfill = fillVal.value;
            if (transposed) {
                if (breadth == 1) {
                    start = offset;
                    newRows = 0;
                    // Example: offset -2, extent 9, depth 5 fills positions 0 and 1, copies tree
                    // nodes 0 to 4 to positions 2 to 6, and when fillRange reports 5 written the
                    // tail fills 7 and 8 and 9 is returned.
                    if (start < 0) {
                        // Backfill before offset
                        start = -start;
                        newRows = start;
                        Arrays.fill(output, 0, start, backfill);
                        firstCell = lines.fillRange(0, output, start, Math.min(lines.depth(), extent + offset), traversal, fillOpts);
                    } else {
                        firstCell = lines.fillRange(start, output, 0, Math.min(lines.depth() - offset, extent), traversal, fillOpts);
                    }
                    if (firstCell.isError()) {
                        return firstCell;
                    }
                    // The next free position is the backfilled count plus the count fillRange
                    // reports in its NumberValue.
                    start = newRows + (int) ((NumberValue) firstCell).value;
                    // When the tree ends inside the window, the remaining extent - (depth -
                    // offset) positions get the fill.
                    if (lines.depth() - offset < extent) {
                        newRows = start + extent - lines.depth() + offset;
                        Arrays.fill(output, start, newRows, backfill);
                        return new NumberValue(newRows);
                    }
                    return new NumberValue(start);
                }
            } else {
                // Everything before the first tree node, that is the rows above the lane and, with
                // a negative offset, the cells before index 0, gets the fill value.
                start = lane;
                if (start > 0) {
                    start *= extent;
                }
                int first = offset;
                if (first < 0) {
                    start -= first;
                    Arrays.fill(output, 0, start, backfill);
                    firstCell = lines.fillRange(0, output, start, Math.min(lines.depth(), extent + offset), traversal, fillOpts);
                } else {
                    Arrays.fill(output, 0, start, backfill);
                    firstCell = lines.fillRange(first, output, start, Math.min(lines.depth() - offset, extent), traversal, fillOpts);
                }
                if (firstCell.isError()) {
                    return firstCell;
                }
                start += (int) ((NumberValue) firstCell).value;
                // Done when the lane is the last row and the tree reaches the window's end.
                if (lane >= breadth - 1 && lines.depth() - offset >= extent) {
                    return new NumberValue(start);
                }
                // The end position adds the lane row's tail past the tree and every row below the
                // lane. Example: extent 4, breadth 3, lane 1, offset -1, depth 2 puts fill at 0 to
                // 4, tree nodes at 5 and 6, and fill at 7 to 11, returning 12.
                newRows = ((breadth - lane) * extent + start) - lines.depth() + offset;
                Arrays.fill(output, start, newRows, backfill);
                return new NumberValue(newRows);
            }
        }
        // Only transposed windows wider than one column get here.
        return super.fillFromArray(output, traversal, fillOpts);
    }

    /**
     * rows becomes extent and span becomes breadth; the span parameter hides the span field inside
     * this constructor. The copy constructor passes index, span, startOffset, endOffset,
     * underlined and visible to the BaseSpan constructor in the same positions as axis, sample,
     * colCap, rowCap, colStrict and rowStrict here.
     */
    public WindowCursor(SegmentTree seg, boolean transposed, int offset, int rows, int col, int span, int axis, Selectable sample, int colCap, int rowCap, boolean colStrict, boolean rowStrict, boolean wrap) {
        super(axis, sample, colCap, rowCap, colStrict, rowStrict);
        this.lines = seg;
        this.transposed = transposed;
        this.extent = rows;
        this.breadth = span;
        this.single = rows < 2 && span < 2;
        this.offset = offset;
        this.lane = col;
        this.wrapping = wrap;
        // recompute must run last, as it reads lines, extent, breadth, offset, lane and single,
        // all assigned above.
        recompute();
    }

    /**
     * Copies every field, cursor and bounds included, so the copy goes on iterating from where the
     * source stood; the tree reference is shared.
     */
    public WindowCursor(WindowCursor source) {
        super(source.index, source.span, source.startOffset, source.endOffset, source.underlined, source.visible);
        this.lines = source.lines;
        this.extent = source.extent;
        this.breadth = source.breadth;
        this.transposed = source.transposed;
        this.single = source.single;
        this.lane = source.lane;
        this.offset = source.offset;
        this.firstIdx = source.firstIdx;
        this.lastIdx = source.lastIdx;
        this.exhausted = source.exhausted;
        this.empty = source.empty;
        this.cursor = source.cursor;
        this.current = source.current;
        this.wrapping = source.wrapping;
    }

    @Override
    public int getRowCount() {
        // Column of the current cell: the lane in transposed layout, else the cursor's distance
        // from offset.
        return transposed ? lane : cursor - offset;
    }

    @Override
    public boolean hasMerged() {
        return exhausted;
    }

    @Override
    public boolean isHidden() {
        // Steps cursor to the next tree node up to lastIdx that differs from the fill and stores
        // it in current; returns false once past lastIdx. Single and empty cursors have nothing to
        // step through.
        if (single || empty) {
            return false;
        }
        int nextIdx = cursor + 1;
        cursor = nextIdx;
        if (nextIdx > lastIdx) {
            return false;
        }
        current = lines.nodeAt(nextIdx);
        // The first step is written out; the loop below repeats it while nodes equal the fill.
        if (!AbstractArrayView.containsOrEqual(current, span)) {
            return true;
        }
        do {
            nextIdx = cursor + 1;
            cursor = nextIdx;
            if (nextIdx > lastIdx) {
                return false;
            }
            current = lines.nodeAt(nextIdx);
        } while (AbstractArrayView.containsOrEqual(current, span));
        return true;
    }

    @Override
    public int getFirstRow() {
        // Row of the current cell, the counterpart of getRowCount.
        return transposed ? cursor - offset : lane;
    }

    @Override
    public int getLinearIndex() {
        // Row-major position of the current cell. Example: normal layout, extent 5, lane 2, cursor
        // - offset 3 gives 13.
        return transposed
                ? breadth * (cursor - offset) + lane
                : extent * lane + cursor - offset;
    }

    /** Returns true when the window covers at most one cell. */
    @Override
    public boolean isLocked() {
        return single;
    }

    @Override
    public Worksheet createView(int rowOff, int colOff, int rows, int cols, int axisId) {
        int base;
        if (transposed) {
            base = lane;
            if (colOff <= base && colOff + cols > base) {
                base = rowOff + offset;
                // base + rows < 1 means the sub-window ends before tree index 0, and base >= depth
                // means it starts past the tree; either way it holds only fill.
                if (base + rows < 1 || base >= lines.depth()) {
                    return new ConstantFillLayout(span, axisId, rows, cols);
                }
                if (cols == 1) {
                    return new RangeCursor3(lines, true, base, rows, axisId, span, startOffset, underlined, wrapping);
                }
                return new WindowCursor(lines, true, base, rows, lane - colOff, cols, axisId, span, startOffset, endOffset, underlined, visible, wrapping);
            }
        } else {
            base = lane;
            if (rowOff <= base && rowOff + rows > base) {
                base = colOff + offset;
                if (base + cols < 1 || base >= lines.depth()) {
                    return new ConstantFillLayout(span, axisId, rows, cols);
                }
                if (rows == 1) {
                    return new RangeCursor3(lines, false, base, cols, axisId, span, endOffset, visible, wrapping);
                }
                return new WindowCursor(lines, false, base, cols, lane - rowOff, rows, axisId, span, startOffset, endOffset, underlined, visible, wrapping);
            }
        }
        // The sub-window misses the lane, so each cell is the fill node.
        return new ConstantFillLayout(span, axisId, rows, cols);
    }

    public void markEmpty() {
        empty = true;
        lastIdx = -1;
        firstIdx = -1;
    }

    /**
     * Resets iteration and rebuilds firstIdx and lastIdx from offset, extent, lane and the tree
     * depth; run after construction and whenever applyFormat moves offset or lane.
     */
    public void recompute() {
        cursor = offset - 1;
        exhausted = false;
        empty = false;
        // The lane must be a row or column of the window, and offset must lie in (-extent,
        // lines.depth()).
        if (lane >= 0 && lane < breadth && offset < lines.depth() && offset > -extent) {
            // A window that overlaps just one tree node, by ending at index 0 (offset + extent ==
            // 1) or starting at the last index, or a one-cell window, resolves that node now;
            // otherwise cursor stays at offset - 1. Example: offset -2, extent 3 sees only tree
            // index 0, so cursor = 0.
            if (!single && offset != lines.depth() - 1) {
                if (offset + extent == 1) {
                    cursor = 0;
                }
            } else {
                cursor = offset;
            }
            // Several nodes: the bounds cover the window's part of the tree, untrimmed. Example:
            // depth 10, offset 8, extent 5 gives firstIdx 8 and lastIdx 9.
            if (cursor < offset) {
                firstIdx = Math.max(0, offset);
                lastIdx = Math.min(lines.depth(), offset + extent) - 1;
                return;
            }
            // The lone node is final: kept in current when it differs from the fill, else the
            // cursor becomes empty.
            exhausted = true;
            if (!lines.containsAt(cursor, span)) {
                current = lines.nodeAt(cursor);
                firstIdx = cursor;
                lastIdx = cursor;
                return;
            }
            current = span;
        } else {
            // A lane outside the window or an offset range that misses the tree leaves nothing but
            // fill.
            exhausted = true;
        }
        markEmpty();
    }

    /** Narrows {@code [firstIdx, lastIdx]} to the nodes that differ from the fill node. */
    public void archiveIdx() {
        // Leaves exhausted set, so the lazy getters do not run it again until recompute clears the
        // flag.
        exhausted = true;
        // Skips leading fill nodes; when none are left the cursor becomes empty.
        while (lines.containsAt(firstIdx, span)) {
            if (++firstIdx > lastIdx) {
                markEmpty();
                return;
            }
        }
        // Then drops trailing fill nodes; the first loop left firstIdx on a non-fill node, so this
        // stops there at the latest.
        if (firstIdx < lastIdx) {
            while (lines.containsAt(lastIdx, span)) {
                if (--lastIdx == firstIdx) {
                    if (lines.containsAt(firstIdx, span)) {
                        current = span;
                        markEmpty();
                        continue;
                    }
                    // With one node left, it becomes current.
                    current = lines.nodeAt(firstIdx);
                }
            }
        }
    }

    /** Returns whether the window has a single row. */
    @Override
    public boolean isWrapped() {
        return single || (transposed ? extent < 2 : breadth < 2);
    }

    @Override
    public int getColumnCount() {
        // Column of the last non-fill cell after trimming, or -1 when empty.
        if (!exhausted) {
            archiveIdx();
        }
        if (empty) {
            return -1;
        }
        return transposed ? lane : lastIdx - offset;
    }

    @Override
    public Worksheet subRange(int firstRow, int firstCol, int rowCount, int axisId) {
        int currIdx;
        if (transposed) {
            // Transposed: the lane is a column, so any other column holds only fill unless the
            // window is one column wide; otherwise the strip runs down the tree.
            if (firstRow != lane && breadth > 1) {
                return new ConstantFillLayout(span, axisId, rowCount, 1);
            }
            currIdx = firstCol + offset;
            // The same out-of-tree test as in createView.
            if (currIdx + rowCount < 1 || currIdx >= lines.depth()) {
                return new ConstantFillLayout(span, axisId, rowCount, 1);
            }
            return new RangeCursor3(lines, true, currIdx, rowCount, axisId, span, startOffset, underlined, wrapping);
        }
        // Normal layout: the strip crosses the lane row at most once, at tree index firstRow +
        // offset.
        int targetIdx = firstRow + offset;
        if (rowCount > 1) {
            // Only when that index is within bounds, the strip's rows include the lane and the
            // node differs from the fill does a TileLayer place the node at strip row lane -
            // firstCol.
            if (targetIdx >= firstIdx && targetIdx <= lastIdx
                    && firstCol <= lane && firstCol + rowCount > lane
                    && !AbstractArrayView.containsOrEqual(lines.nodeAt(targetIdx), span)) {
                return new TileLayer(lines.nodeAt(targetIdx), span, axisId, rowCount, 1, lane - firstCol, 0, -1, -1, underlined, visible, wrapping);
            }
            return new ConstantFillLayout(span, axisId, rowCount, 1);
        }
        // A one-cell strip reads the node at that index, or the fill node outside [firstIdx,
        // lastIdx].
        Selectable selectable = targetIdx < firstIdx || targetIdx > lastIdx
                ? span
                : lines.nodeAt(targetIdx);
        return new SingleNodeSpan(axisId, selectable);
    }

    @Override
    public Worksheet mergeRange(int firstRow, int firstCol, int rowCount, int axisId) {
        int currIdx;
        if (transposed) {
            // Transposed: the strip crosses the lane column at tree index firstRow + offset, and a
            // TileLayer puts that node at strip column lane - firstCol.
            currIdx = firstRow + offset;
            if (rowCount > 1) {
                if (currIdx >= firstIdx && currIdx <= lastIdx
                        && firstCol <= lane && firstCol + rowCount > lane
                        && !AbstractArrayView.containsOrEqual(lines.nodeAt(currIdx), span)) {
                    return new TileLayer(lines.nodeAt(currIdx), span, axisId, 1, rowCount, 0, lane - firstCol, -1, -1, underlined, visible, wrapping);
                }
                return new ConstantFillLayout(span, axisId, 1, rowCount);
            }
            Selectable selectable = currIdx < firstIdx || currIdx > lastIdx
                    ? span
                    : lines.nodeAt(currIdx);
            return new SingleNodeSpan(axisId, selectable);
        }
        // Normal layout: the lane is a row, so the strip runs along the tree when it is that row
        // or the window has one row.
        if (firstRow != lane && breadth > 1) {
            return new ConstantFillLayout(span, axisId, 1, rowCount);
        }
        currIdx = firstCol + offset;
        if (currIdx + rowCount < 1 || currIdx >= lines.depth()) {
            return new ConstantFillLayout(span, axisId, 1, rowCount);
        }
        return new RangeCursor3(lines, false, currIdx, rowCount, axisId, span, endOffset, visible, wrapping);
    }

    /** Returns the current node. */
    @Override
    public Selectable getSelection() {
        return current;
    }

    @Override
    public Worksheet withIndent(int radius) {
        return mergeRange(radius, 0, getRowHeight(), index);
    }

    @Override
    public Worksheet reset() {
        return new WindowCursor(this);
    }

    @Override
    public Worksheet withFont(int size) {
        return subRange(size, 0, getAlignment(), index);
    }

    /**
     * Returns the node at the given cell of the window.
     * <p>
     * For single cursors, returns the current node.
     * For empty cursors and cells off the lane, returns the fill node.
     *
     * @param x row of the cell.
     * @param y column of the cell.
     * @return the node for this position.
     */
    @Override
    public Selectable getCellRange(int x, int y) {
        if (single) {
            return current;
        }
        if (empty) {
            return span;
        }
        int rowIdx;
        if (transposed) {
            if (y != lane) {
                return span;
            }
            rowIdx = x + offset;
            // Indices outside [firstIdx, lastIdx] read as fill: before trimming these are the
            // cells off the tree, after archiveIdx also the fill nodes trimmed from the ends.
            return rowIdx < firstIdx || rowIdx > lastIdx ? span : lines.nodeAt(rowIdx);
        }
        if (x != lane) {
            return span;
        }
        rowIdx = y + offset;
        return rowIdx < firstIdx || rowIdx > lastIdx ? span : lines.nodeAt(rowIdx);
    }

    /** Returns the number of cells in one row. */
    @Override
    public int getRowHeight() {
        return transposed ? breadth : extent;
    }

    @Override
    public int indexOf(Traversal traversal) {
        if (single) {
            return current.resolve(traversal).isError() ? 0 : -1;
        }
        if (empty) {
            return span.resolve(traversal).isError() ? 0 : -1;
        }
        boolean hasSpan = false;
        // hasSpan: lane 0 with the tree starting at or before the window's first cell, so cell 0
        // is a tree node and the fill is tested after the tree; otherwise an erroring fill is
        // reported at cell 0 at once.
        if (lane <= 0 && firstIdx <= offset) {
            hasSpan = true;
        } else if (span.resolve(traversal).isError()) {
            return 0;
        }
        int nodeCount;
        // How far the tree is scanned depends on lines.size(): at 4 each node in [firstIdx,
        // lastIdx] is resolved, at 3 only the node at firstIdx.
        if ((nodeCount = lines.size()) == 4) {
            for (nodeCount = firstIdx; nodeCount <= lastIdx; nodeCount++) {
                if (lines.nodeAt(nodeCount).resolve(traversal).isError()) {
                    return transposed
                            ? breadth * (nodeCount - offset) + lane
                            : lane * extent + nodeCount - offset;
                }
            }
        } else if (nodeCount == 3 && lines.nodeAt(firstIdx).resolve(traversal).isError()) {
            return transposed
                    ? breadth * (firstIdx - offset) + lane
                    : lane * extent + firstIdx - offset;
        }
        // With the tree ending before the lane's end, the first fill cell after lastIdx is
        // reported when the fill resolves to an error.
        if (hasSpan && lastIdx - offset + 1 < extent && span.resolve(traversal).isError()) {
            return transposed
                    ? breadth * (lastIdx - offset + 1) + lane
                    : lane * extent + lastIdx - offset + 1;
        }
        return -1;
    }

    @Override
    public Worksheet withFormat(Traversal traversal) {
        return new WindowCursor(this);
    }

    @Override
    public int getColumnWidth() {
        // Total number of cells, extent * breadth, with the one-lane cases written out.
        if (single) {
            return 1;
        }
        return extent == 1
                ? breadth
                : breadth == 1 ? extent : extent * breadth;
    }

    @Override
    public boolean isMerged(int row, int column) {
        if (single || empty) {
            return false;
        }
        int candidate;
        if (transposed) {
            // Transposed: a cell after the lane in this row comes later than the row's lane cell,
            // so the search starts at the next row. Example: lane 1, cell (3, 2) starts at tree
            // index 4 + offset.
            if (column > lane) {
                row++;
            }
            candidate = row + offset;
            // When cursor already sits on that index within bounds it is the answer; otherwise
            // cursor goes one before it and isHidden scans on.
            if (candidate > firstIdx) {
                if (candidate != cursor || cursor > lastIdx) {
                    cursor = candidate - 1;
                } else {
                    return true;
                }
            } else if (exhausted) {
                cursor = firstIdx;
                current = lines.nodeAt(firstIdx);
                return true;
            } else {
                cursor = firstIdx - 1;
            }
        } else if (row > lane) {
            // Normal: rows below the lane hold only fill, so nothing follows.
            cursor = lastIdx;
            return false;
        } else if (row < lane) {
            // Rows above the lane come before every tree cell, so the search starts at firstIdx.
            if (exhausted) {
                cursor = firstIdx;
                current = lines.nodeAt(firstIdx);
                return true;
            }
            cursor = firstIdx - 1;
        } else {
            candidate = column + offset;
            if (candidate > firstIdx) {
                if (candidate != cursor || cursor > lastIdx) {
                    cursor = candidate - 1;
                } else {
                    return true;
                }
            } else if (exhausted) {
                cursor = firstIdx;
                current = lines.nodeAt(firstIdx);
                return true;
            } else {
                cursor = firstIdx - 1;
            }
        }
        return isHidden();
    }

    @Override
    public int getOutlineLevel() {
        if (!exhausted) {
            archiveIdx();
        }
        if (empty) {
            return -1;
        }
        return transposed ? lastIdx - offset : lane;
    }

    @Override
    public boolean isBold(int idx) {
        // Splits a row-major index into (row, column) by the row width and seeks there. Example:
        // transposed, breadth 3, index 7 gives row 2, column 1.
        if (single || empty) {
            return false;
        }
        int stride = transposed ? breadth : extent;
        return isMerged(idx / stride, idx % stride);
    }

    @Override
    public int getPrintArea() {
        if (!exhausted) {
            archiveIdx();
        }
        if (empty) {
            return -1;
        }
        return transposed ? lane : firstIdx - offset;
    }

    @Override
    public void applyFormat(Traversal traversal) {
        // Only moving anchors shift the window: underlined ties it to the traversal row through
        // startOffset, visible to the column through endOffset.
        if (!underlined && !visible) {
            return;
        }
        int delta;
        // A move of delta along the tree's axis adds delta to offset; a move across it subtracts
        // delta from lane. Example: normal layout, startOffset 4, traversal row 6 lowers lane by 2
        // and sets startOffset to 6.
        if (transposed) {
            if (visible) {
                if (traversal.column != endOffset) {
                    delta = traversal.column - endOffset;
                    lane -= delta;
                    endOffset = traversal.column;
                }
            }
            if (underlined) {
                if (traversal.row != startOffset) {
                    delta = traversal.row - startOffset;
                    offset += delta;
                    startOffset = traversal.row;
                }
            }
        } else {
            if (underlined) {
                if (traversal.row != startOffset) {
                    delta = traversal.row - startOffset;
                    lane -= delta;
                    startOffset = traversal.row;
                }
            }
            if (visible) {
                if (traversal.column != endOffset) {
                    delta = traversal.column - endOffset;
                    offset += delta;
                    endOffset = traversal.column;
                }
            }
        }
        // The bounds and cursor depend on offset and lane, so they are rebuilt and iteration
        // restarts.
        recompute();
    }

    @Override
    public boolean containsRange(Selectable sel) {
        // A one-cell window compares against its one node, any other against the fill.
        return AbstractArrayView.containsOrEqual(sel, single ? current : span);
    }

    @Override
    public boolean isItalic() {
        return wrapping;
    }

    /** Returns whether the window has a single column. */
    @Override
    public boolean isProtected() {
        return single || (transposed ? breadth < 2 : extent < 2);
    }

    @Override
    public int getZoom() {
        if (!exhausted) {
            archiveIdx();
        }
        if (empty) {
            return -1;
        }
        return transposed ? firstIdx - offset : lane;
    }

    @Override
    public boolean tryFillInto(Traversal traversal, int[] outIdx) {
        int[] idx = new int[4];
        if (tryReadFrom(traversal, idx)) {
            int mapRange = transposed ? breadth : extent;
            // With visible set, the row stride grows by traversal.state.columnCount() - 1.
            if (visible) {
                outIdx[0] = idx[0] * (mapRange + traversal.state.columnCount() - 1) + idx[1];
                outIdx[1] = idx[2] * (mapRange + traversal.state.columnCount() - 1) + idx[3];
                return true;
            }
            outIdx[0] = idx[0] * mapRange + idx[1];
            outIdx[1] = idx[2] * mapRange + idx[3];
            return true;
        }
        return false;
    }

    /**
     * Resets the cursor index to before the first active element, enabling iteration from the start.
     */
    @Override
    public void refresh() {
        if (!single && !empty) {
            cursor = firstIdx - 1;
        }
    }

    @Override
    public boolean tryReadFrom(Traversal traversal, int[] outIdx) {
        int startDepth;
        int endDepth;
        if (transposed) {
            if (visible) {
                // Moving lane: the lane column shifts against the traversal column, so it spans
                // lane - endColumn + endOffset to lane - startColumn + endOffset, clipped to 0 and
                // columnCount + breadth - 1.
                outIdx[1] = Math.max(0, lane - traversal.state.endColumn + endOffset);
                outIdx[3] = Math.min(traversal.state.columnCount() + breadth - 1, lane - traversal.state.startColumn + endOffset);
                if (outIdx[1] > outIdx[3]) {
                    return false;
                }
            } else if (lane < 0 || lane >= breadth) {
                return false;
            } else {
                outIdx[1] = lane;
                outIdx[3] = lane;
            }
            if (underlined) {
                // Moving tree axis: indices run from the window's start at the first row to its
                // end at the last row, clipped to the tree; the end is exclusive.
                startDepth = Math.max(0, offset + traversal.state.startRow - startOffset);
                endDepth = Math.min(lines.depth(), offset + traversal.state.endRow - startOffset + extent);
                if (startDepth >= endDepth) {
                    return false;
                }
                // Trims leading fill nodes; finding only fill marks this cursor empty unless its
                // bounds were already final.
                while (lines.containsAt(startDepth, span)) {
                    if (++startDepth == endDepth) {
                        if (!exhausted) {
                            exhausted = true;
                            markEmpty();
                        }
                        return false;
                    }
                }
                outIdx[0] = startDepth - offset;
                // Makes the end inclusive and trims trailing fill nodes; if only the first node
                // survives, the box is one row tall.
                endDepth--;
                while (startDepth < endDepth) {
                    if (!lines.containsAt(endDepth, span)) {
                        outIdx[2] = endDepth - offset;
                        return true;
                    }
                    if (--endDepth == startDepth) {
                        break;
                    }
                }
                outIdx[2] = outIdx[0];
                return true;
            }
            // Fixed tree axis: the trimmed firstIdx and lastIdx give the box.
            if (!exhausted) {
                archiveIdx();
            }
            if (empty) {
                return false;
            }
            outIdx[0] = firstIdx - offset;
            outIdx[2] = lastIdx - offset;
            return true;
        }
        // Normal layout mirrors the above with rows and columns swapped: underlined moves the lane
        // row, visible the tree's columns.
        if (underlined) {
            outIdx[0] = Math.max(0, lane - traversal.state.endRow + startOffset);
            outIdx[2] = Math.min(traversal.state.rowCount() + breadth - 1, lane - traversal.state.startRow + startOffset);
            if (outIdx[0] > outIdx[2]) {
                return false;
            }
        } else if (lane < 0 || lane >= breadth) {
            return false;
        } else {
            outIdx[0] = lane;
            outIdx[2] = lane;
        }
        if (visible) {
            startDepth = Math.max(0, offset + traversal.state.startColumn - endOffset);
            endDepth = Math.min(lines.depth(), offset + traversal.state.endColumn - endOffset + extent);
            if (startDepth >= endDepth) {
                return false;
            }
            while (lines.containsAt(startDepth, span)) {
                if (++startDepth == endDepth) {
                    if (!exhausted) {
                        exhausted = true;
                        markEmpty();
                    }
                    return false;
                }
            }
            outIdx[1] = startDepth - offset;
            endDepth--;
            while (startDepth < endDepth) {
                if (!lines.containsAt(endDepth, span)) {
                    outIdx[3] = endDepth - offset;
                    return true;
                }
                if (--endDepth == startDepth) {
                    break;
                }
            }
            outIdx[3] = outIdx[1];
            return true;
        }
        if (!exhausted) {
            archiveIdx();
        }
        if (empty) {
            return false;
        }
        outIdx[1] = firstIdx - offset;
        outIdx[3] = lastIdx - offset;
        return true;
    }

    /** Returns the number of rows. */
    @Override
    public int getAlignment() {
        return transposed ? extent : breadth;
    }
}
