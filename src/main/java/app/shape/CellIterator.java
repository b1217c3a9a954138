/*
 * Keeps one row or column of cell values in an array window and scans it for entries that differ
 * from a default value, which is resolved lazily from the worksheet's active cell. An external row
 * or column index maps to an array slot by adding offset, and only slots below end count as inside
 * the window. Every stored value goes through the UsageTracker, whose counts let createView pick
 * the dominant value and return a compact view for the whole span. When shifting is on,
 * applyPattern slides the window as the traversal moves, and withStyle makes a sibling that shares
 * the same array and tracker.
 */
package app.shape;

public final class CellIterator implements CellCache {
    /**
     * Exclusive upper slot of the window: offset plus span, capped at the array length.
     */
    public int end;
    public final Worksheet worksheet;
    /**
     * Added to an external row or column index to get the array slot.
     */
    public int offset;
    /**
     * Scan cursor, -1 before the first slot and equal to end once a scan finds nothing more.
     */
    public int position;
    public final int span;
    public final Selectable[] cells;
    /**
     * When true, every two-coordinate method uses the column; when false, it uses the row.
     */
    public final boolean vertical;
    /**
     * applyPattern moves the window only when this is true.
     */
    public final boolean shifting;
    public Selectable defaultValue;
    public Selectable current;
    /**
     * Traversal coordinate that the current offset is aligned to.
     */
    public int anchor;
    /**
     * True until setDefault has stored a default, and while true every scanned cell counts as
     * differing.
     */
    public boolean needsDefault = true;
    public final UsageTracker tracker;

    public CellIterator(Worksheet worksheet, Selectable range) {
        this.worksheet = worksheet;
        // One slot per index from the fill index to the first column inclusive. For example, first
        // column 10 and fill index 4 give 7 slots, and with offset -4, index 4 maps to slot 0 and
        // index 10 to slot 6.
        this.cells = new Selectable[worksheet.getFirstColumn() - worksheet.getFillIndex() + 1];
        this.tracker = new UsageTracker(this.cells.length);
        if (range != null) {
            setDefault(range);
        } else {
            this.needsDefault = true;
        }
        this.span = worksheet.getColumnWidth();
        this.vertical = worksheet.isProtected();
        this.shifting = false;
        this.offset = -worksheet.getFillIndex();
        this.anchor = 0;
        this.end = Math.min(this.cells.length, this.offset + this.span);
    }

    public CellIterator(Selectable[] cells, Worksheet worksheet, Selectable range, int offset, int span, int anchor, boolean vertical, boolean shifting, UsageTracker tracker) {
        this.cells = cells;
        this.worksheet = worksheet;
        this.tracker = tracker;
        if (range != null) {
            setDefault(range);
        } else {
            this.needsDefault = true;
        }
        this.vertical = vertical;
        this.shifting = shifting;
        this.anchor = anchor;
        this.span = span;
        this.offset = offset;
        this.end = Math.min(cells.length, offset + span);
    }

    public final void setDefault(Selectable value) {
        this.needsDefault = false;
        // Stores the tracker's resolved key rather than the argument. The scans compare cells to
        // it by reference, so only that very object counts as the default.
        this.defaultValue = this.tracker.resolveKey(value);
    }

    @Override
    public final boolean inBounds(int column, int row) {
        return isSet(this.vertical ? column : row);
    }

    // Advances to the next cell that differs from the default value
    @Override
    public final boolean isEmpty() {
        if (++this.position < this.end) {
            this.current = this.cells[this.position];
            if (this.needsDefault || this.current != this.defaultValue)
                return true;
            for (++this.position; this.position < this.end; this.position++) {
                this.current = this.cells[this.position];
                if (this.needsDefault || this.current != this.defaultValue)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final Selectable getRange() {
        return this.current;
    }

    @Override
    public final boolean isSet(int index) {
        // Returns whether a non-default cell lies at or after index inside the window, and leaves
        // position on that cell. A target of 0 or below restarts from slot 0, and a target equal
        // to position answers without rescanning. Example: offset 2 and index 3 give target 5, so
        // position becomes 4 and isEmpty tests slot 5 onward.
        int target = index + this.offset;
        if (target <= 0) {
            this.position = -1;
        } else {
            if (target == this.position)
                return (this.position < this.end);
            if (target >= this.end) {
                this.position = this.end;
                return false;
            }
            this.position = target - 1;
        }
        return isEmpty();
    }

    @Override
    public final Selectable getAt(int column, int row) {
        return getItem(this.vertical ? column : row);
    }

    @Override
    public final Selectable getItem(int index) {
        // Outside the window the default stands in, taken from the active cell the first time it
        // is needed; inside it the slot is returned as is, null included.
        int n = index + this.offset;
        if (n >= 0 && n < this.end)
            return this.cells[n];
        if (this.needsDefault)
            setDefault(this.worksheet.getActiveCell());
        return this.defaultValue;
    }

    @Override
    public final int getSize() {
        // Scanned length relative to the window start, reported only for the row direction;
        // getRowCount gives the same count in both directions.
        return this.vertical ? 0 : (this.position - this.offset);
    }

    @Override
    public final void reset() {
        // Writes the default over the current slot unconditionally, then into each later empty
        // slot, counting each write with recordHit. Position ends at end.
        if (this.position < this.end) {
            if (this.needsDefault)
                setDefault(this.worksheet.getActiveCell());
            this.cells[this.position] = this.defaultValue;
            this.tracker.recordHit();
            while (++this.position < this.end) {
                if (this.cells[this.position] == null) {
                    this.cells[this.position] = this.defaultValue;
                    this.tracker.recordHit();
                }
            }
        }
    }

    @Override
    public final void clearAll() {
        // Rewinds so the next isEmpty starts at slot offset, or at slot 0 when offset is negative.
        this.position = Math.max(this.offset - 1, -1);
    }

    @Override
    public final int getRowCount() {
        return this.position - this.offset;
    }

    @Override
    public final int getColumnCount() {
        return this.vertical ? (this.position - this.offset) : 0;
    }

    @Override
    public final CellCache rowAt(int index) {
        return this;
    }

    @Override
    public final CellCache columnAt(int index) {
        return this;
    }

    @Override
    public final CellCache withStyle(Worksheet worksheet) {
        // The sibling shares this array and tracker, so writes through either one are seen by
        // both; its default is resolved again through setDefault.
        return new CellIterator(this.cells, worksheet, this.defaultValue, this.offset, this.span, this.anchor, this.vertical, this.shifting, this.tracker);
    }

    @Override
    public final void setSpan(int column, int row) {
        removeRow(this.vertical ? column : row);
    }

    @Override
    public final void removeRow(int index) {
        // Moves only forward. It overwrites the slot at position with the default, fills empty
        // slots up to the target, and leaves position and current on the target slot. Example:
        // position 2 and target 5 write slot 2, fill slots 3 and 4 if they are null, then stop at
        // 5. A target of position plus one skips the loop.
        if ((index += this.offset) > this.position) {
            if (this.needsDefault)
                setDefault(this.worksheet.getActiveCell());
            this.cells[this.position] = this.defaultValue;
            this.tracker.recordHit();
            if (index > ++this.position)
                do {
                    if (this.cells[this.position] == null) {
                        this.cells[this.position] = this.defaultValue;
                        this.tracker.recordHit();
                    }
                } while (++this.position != index);
            this.current = this.cells[index];
        }
    }

    @Override
    public final void set(int column, int row, Selectable value) {
        // Stores whatever recordAccess returns, so the tracker sees every write made through set,
        // addItem and insertAt.
        this.cells[(this.vertical ? column : row) + this.offset] = this.tracker.recordAccess(value);
    }

    @Override
    public final void addItem(Selectable value) {
        this.current = this.tracker.recordAccess(value);
        this.cells[this.position] = this.current;
    }

    @Override
    public final void insertAt(int index, Selectable value) {
        this.cells[index + this.offset] = this.tracker.recordAccess(value);
    }

    @Override
    public final void applyPattern(Traversal traversal) {
        int newCol;
        if (!this.shifting)
            return;
        if (!this.vertical) {
            if (traversal.row == this.anchor)
                return;
            // Slides the window by the distance moved since the anchor. Example: anchor 3, offset
            // 0 and row 5 give offset 2, anchor 5 and end equal to min(length, 2 + span).
            this.offset = newCol = traversal.row - this.anchor + this.offset;
            this.anchor = traversal.row;
            this.end = Math.min(this.cells.length, newCol + this.span);
        } else {
            if (traversal.column == this.anchor)
                return;
            this.offset = newCol = traversal.column - this.anchor + this.offset;
            this.anchor = traversal.column;
            this.end = Math.min(this.cells.length, newCol + this.span);
        }
    }

    @Override
    public final Worksheet createView(int row, Traversal traversal) {
        // No view is built until the tracker has recorded at least limit accesses.
        if (this.tracker.accesses < this.tracker.limit)
            return null;
        // n is the number of cells the view must cover: the span, widened by the extra rows or
        // columns of a pending multi-row or multi-column traversal state. Example: span 5 on a
        // vertical, visible sheet whose state has three columns gives n 7.
        int n = this.span;
        if (traversal.pending) {
            if (this.vertical) {
                if (this.worksheet.isVisible() && !traversal.state.isSingleColumn())
                    n += traversal.state.columnCount() - 1;
            } else if (this.worksheet.isUnderlined() && !traversal.state.isSingleRow()) {
                n += traversal.state.rowCount() - 1;
            }
        }
        Selectable value;
        int count;
        // When n exceeds the tracked limit, the cells beyond it are counted as the default. If no
        // default exists, the used range supplies one, and without a used range there is no view.
        if (n > this.tracker.limit) {
            if (this.defaultValue == null) {
                Selectable used = this.worksheet.getUsedRange();
                if (used == null)
                    return null;
                setDefault(used);
            }
            value = this.defaultValue;
            count = this.tracker.countOf(value) + (n - this.tracker.limit);
        } else {
            Selectable mostUsed = this.tracker.mostUsedKey();
            value = (mostUsed == null) ? this.defaultValue : mostUsed;
            count = this.tracker.countOf(value);
            value = (mostUsed == null) ? this.defaultValue : mostUsed;
        }
        // The dominant value already covers the whole span
        if (count >= n) {
            if (this.vertical)
                return new ConstantFillLayout(value, row, this.span, 1);
            return new ConstantFillLayout(value, row, 1, this.span);
        }
        // Boolean cells that are all TRUE or FALSE get a mask view
        if (value == BoolValue.TRUE) {
            BoolValue.FalseValue other = BoolValue.FALSE;
            int otherCount = this.tracker.countOf(other);
            // The mask view applies only when TRUE and FALSE together cover all n cells, and it is
            // passed the other value's count.
            if (count + otherCount >= n) {
                return android.support.v4.media.FormulaFunctions.matchCursor(this.cells, other, BoolValue.TRUE, row, otherCount, this.cells.length, this.offset, this.span, this.vertical, this.anchor, this.shifting);
            }
        } else if (value == BoolValue.FALSE) {
            BoolValue.TrueValue other = BoolValue.TRUE;
            int otherCount = this.tracker.countOf(other);
            if (count + otherCount >= n) {
                return android.support.v4.media.FormulaFunctions.matchCursor(this.cells, other, BoolValue.FALSE, row, otherCount, this.cells.length, this.offset, this.span, this.vertical, this.anchor, this.shifting);
            }
        }
        // Otherwise the whole array, not just the window, is searched from both ends for cells
        // that differ from the dominant value. Two or more such cells give a cursor over the slice
        // between the first and last, so [v,a,v,b,v] gives [a,v,b] with first 1. Exactly one gives
        // a single-tile layer, and none falls through to a constant fill.
        for (int first = 0; first < this.cells.length; first++) {
            if (this.cells[first] != value) {
                for (int last = this.cells.length - 1; last > first; last--) {
                    if (this.cells[last] != value) {
                        int length = last - first + 1;
                        Selectable[] values = new Selectable[length];
                        for (; last >= first; last--) {
                            values[last - first] = this.cells[last];
                        }
                        // offset - first re-bases the slice so that slot first becomes its index
                        // 0.
                        return new RangeCursor3(android.support.v4.media.FormulaFunctions.toTokenArray(0, length, null, values), this.vertical, this.offset - first, this.span, row, value, this.anchor, this.shifting, false);
                    }
                }
                if (this.vertical)
                    return new TileLayer(this.cells[first], value, row, this.span, 1, first - this.offset, 0, this.anchor, 0, this.shifting, false, false);
                return new TileLayer(this.cells[first], value, row, 1, this.span, 0, first - this.offset, 0, this.anchor, false, this.shifting, false);
            }
        }
        if (this.vertical)
            return new ConstantFillLayout(value, row, this.span, 1);
        return new ConstantFillLayout(value, row, 1, this.span);
    }
}
