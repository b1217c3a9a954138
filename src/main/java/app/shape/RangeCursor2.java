/*
 * Walks the rows of a RowStore whose keys lie between first and last. Each row's cell is read with
 * readCell in the given mode, and rows whose cell is the filter's emptyValue are skipped.
 * Positions are offsets from base, a row's getLength minus base. The constructor finds the
 * bounding row indices, getCell and mergeRange look rows up by offset, and isBold and isHidden
 * move a shared position cursor. The range getters call computeRange once to trim empty rows at
 * both ends; reserved records that the bounds are final, and all offsets are -1 for an empty
 * range.
 */
package app.shape;

import android.support.v4.media.g_2;

public final class RangeCursor2 extends AbstractRecordFilter {
    public int        startIndex;
    public int        endIndex;
    public int        minOffset;
    public int        maxOffset;
    public boolean    reserved;
    public int        cachedOffset;
    public Selectable currentCue;
    public final RowStore            items;
    public final int              base;
    public final int              limit;
    public final short                   mode;
    public int                   position;

    public RangeCursor2(final Traversal traversal, final RowStore rows, final int n, final int first,
                 final int last) {
        super(traversal, rows.sorted);
        this.reserved = false;
        this.cachedOffset = -1;
        this.items = rows;
        this.base = first;
        this.limit = last;
        this.mode = (short) n;
        // A negative lookup result r becomes -r-1 for the start but -r-2 for the end, so r = -4
        // gives start 3 and end 2.
        this.startIndex = g_2.o(this.items, first, 0);
        if (this.startIndex < 0) {
            this.startIndex = -this.startIndex - 1;
        }
        this.endIndex = g_2.o(this.items, last, 0);
        if (this.endIndex < 0) {
            this.endIndex = -this.endIndex - 2;
        }
        // An inverted span is empty and final at once.
        if (this.endIndex < this.startIndex) {
            this.reserved = true;
        } else if (this.endIndex == this.startIndex) {
            this.reserved = true;
            final BinaryValueBuffer row = this.items.getRow(this.startIndex);
            this.currentCue = this.readCell(row, n);
            if (this.currentCue != this.emptyValue) {
                final int length = row.getLength() - this.base;
                this.minOffset = length;
                this.maxOffset = length;
                this.cachedOffset = length;
                return;
            }
        } else {
            // With several rows the bounds stay provisional (reserved false) until computeRange
            // trims empty cells. Position sits one before startIndex so that the first step of
            // isHidden lands on it.
            this.minOffset = this.items.getRow(this.startIndex).getLength() - first;
            this.maxOffset = this.items.getRow(this.endIndex).getLength() - first;
            this.position = this.startIndex - 1;
            return;
        }
        this.startIndex = -1;
        this.endIndex = -1;
        this.maxOffset = -1;
        this.minOffset = -1;
    }

    @Override
    public final Selectable getCell(int n) {
        // Offsets outside min..max give null, an absent key inside them gives emptyValue, and a
        // one-row range returns its cached cell without a lookup. With base 10, n = 3 looks up key
        // 13.
        if (n >= this.minOffset && n <= this.maxOffset) {
            if (this.minOffset == this.maxOffset) {
                return this.currentCue;
            }
            n += this.base;
            final RowStore rows = this.items;
            final int rowIndex = g_2.o(rows, n, 0);
            if (rowIndex < 0) {
                return this.emptyValue;
            }
            return this.readCell(this.items.getRow(rowIndex), this.mode);
        }
        else {
            return null;
        }
    }

    @Override
    public final Selectable getCellRange(final int n, final int column) {
        return this.getCell(n);
    }

    @Override
    public final boolean isMerged(final int n, final int column) {
        return this.isBold(n);
    }

    @Override
    public final Worksheet mergeRange(final int n, final int column, final int count, final int type) {
        final RowStore rows = this.items;
        // A key without a row still yields a span, holding emptyValue.
        final int key = n + this.base;
        rows.getClass();
        final int rowIndex = g_2.o(rows, key, 0);
        if (rowIndex < 0) {
            return new SingleNodeSpan(type, this.emptyValue);
        }
        return new SingleNodeSpan(type, this.readCell(this.items.getRow(rowIndex), this.mode));
    }

    @Override
    public final boolean isBold(int n) {
        // Moves position to the first row at or beyond offset n whose cell is not empty, and
        // caches that cell and its offset. An n equal to the cached offset answers at once. An n
        // before it restarts from startIndex; otherwise the scan resumes after the current
        // position. A one-row range accepts any n up to maxOffset.
        if (n > this.maxOffset) {
            return false;
        }
        if (this.minOffset == this.maxOffset) {
            this.position = 0;
            return true;
        }
        if (this.cachedOffset == n) {
            return true;
        }
        if (this.cachedOffset > n) {
            this.position = this.startIndex;
        } else {
            ++this.position;
        }
        n += this.base;
        // A failed scan leaves position past endIndex until refresh or a backwards request resets
        // it.
        while (this.position <= this.endIndex) {
            final BinaryValueBuffer row = this.items.getRow(this.position);
            if (row.getLength() >= n) {
                this.currentCue = this.readCell(row, this.mode);
                if (this.currentCue != this.emptyValue) {
                    this.cachedOffset = row.getLength() - this.base;
                    return true;
                }
            }
            ++this.position;
        }
        return false;
    }

    @Override
    public final boolean hasMerged() {
        return this.reserved;
    }

    @Override
    public final boolean isWrapped() {
        return false;
    }

    @Override
    public final boolean isHidden() {
        // A negative minOffset means the range is empty.
        if (this.minOffset < 0) {
            return false;
        }
        // A one-row range yields its cell once: a position of 0 or more means not yet returned,
        // and -1 marks it consumed until refresh.
        if (this.minOffset == this.maxOffset) {
            if (this.position < 0) {
                return false;
            }
            this.position = -1;
            return true;
        }
        else {
            if (this.position >= this.endIndex) {
                return false;
            }
            BinaryValueBuffer row;
            // Steps forward past empty cells; each hit updates currentCue and cachedOffset, which
            // getSelection and getFirstRow report.
            do {
                ++this.position;
                if (this.position > this.endIndex) {
                    return false;
                }
                row = this.items.getRow(this.position);
            } while ((this.currentCue = this.readCell(row, this.mode)) == this.emptyValue);
            this.cachedOffset = row.getLength() - this.base;
            return true;
        }
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isProtected() {
        return true;
    }

    /**
     * Scans forward from startIndex to the first non-empty row and back from endIndex to the last,
     * and stores their offsets. One non-empty row collapses the range to that row; none leaves
     * every bound at -1. reserved is set first, so the lazy getters run this at most once.
     */
    public final void computeRange() {
        this.reserved = true;
        int i = this.startIndex;
        while (true) {
            this.position = i;
            if (this.position > this.endIndex) {
                break;
            }
            final BinaryValueBuffer row = this.items.getRow(this.position);
            this.currentCue = this.readCell(row, this.mode);
            if (this.currentCue != this.emptyValue) {
                this.startIndex = this.position;
                this.minOffset = row.getLength() - this.base;
                if (this.position < this.endIndex) {
                    for (this.position = this.endIndex; this.position > this.startIndex; --this.position) {
                        final BinaryValueBuffer lastRow = this.items.getRow(this.position);
                        this.currentCue = this.readCell(lastRow, this.mode);
                        if (this.currentCue != this.emptyValue) {
                            this.endIndex = this.position;
                            this.maxOffset = lastRow.getLength() - this.base;
                            return;
                        }
                    }
                }
                this.endIndex = this.startIndex;
                this.cachedOffset = (this.maxOffset = this.minOffset);
                return;
            }
            i = this.position + 1;
        }
        this.startIndex = -1;
        this.endIndex = -1;
        this.minOffset = -1;
        this.maxOffset = -1;
    }

    @Override
    public final int getRowCount() {
        return 0;
    }

    @Override
    public final int getColumnCount() {
        if (!this.reserved) {
            this.computeRange();
        }
        // Returns 0 when the range has a usable row and -1 when it is empty.
        return (this.minOffset >= 0) ? 0 : -1;
    }

    @Override
    public final int getFirstRow() {
        return this.cachedOffset;
    }

    @Override
    public final int getLinearIndex() {
        return this.cachedOffset;
    }

    @Override
    public final int getFirstColumn() {
        if (!this.reserved) {
            this.computeRange();
        }
        return this.maxOffset;
    }

    @Override
    public final int getOutlineLevel() {
        if (!this.reserved) {
            this.computeRange();
        }
        return this.maxOffset;
    }

    @Override
    public final int getFillIndex() {
        if (!this.reserved) {
            this.computeRange();
        }
        return this.minOffset;
    }

    @Override
    public final int getZoom() {
        if (!this.reserved) {
            this.computeRange();
        }
        return this.minOffset;
    }

    @Override
    public final int getPrintArea() {
        if (!this.reserved) {
            this.computeRange();
        }
        return (this.minOffset >= 0) ? 0 : -1;
    }

    @Override
    public final void refresh() {
        // Rewinds for isHidden. A multi-row range restarts one before startIndex, while a one-row
        // or empty range uses 0, which for one row re-arms its single result.
        int position = 0;
        if (this.startIndex > -1 && this.minOffset != this.maxOffset) {
            position = this.startIndex - 1;
        }
        this.position = position;
    }

    @Override
    public final Worksheet withFormat(final Traversal traversal) {
        return new RangeCursor2(this, traversal);
    }

    @Override
    public final Worksheet withFont(final int n) {
        return this;
    }

    @Override
    public final Worksheet withIndent(final int n) {
        final RowStore rows = this.items;
        final int key = n + this.base;
        rows.getClass();
        final int rowIndex = g_2.o(rows, key, 0);
        if (rowIndex < 0) {
            return new SingleNodeSpan(11, this.emptyValue);
        }
        return new SingleNodeSpan(this.readCell(this.items.getRow(rowIndex), this.mode));
    }

    @Override
    public final Worksheet reset() {
        return new RangeCursor2(this, this.sheet);
    }

    @Override
    public final Worksheet subRange(final int n, final int offset, final int length, final int type) {
        // The whole range returns this. Anything else builds a new cursor over keys base + offset
        // through base + offset + length - 1, with bounds recomputed from the rows: base 10,
        // offset 2 and length 3 cover keys 12 to 14.
        if (offset == 0 && length == this.getAlignment()) {
            return this;
        }
        final int first = offset + this.base;
        return new RangeCursor2(this.sheet, this.items, this.mode, first, length + first - 1);
    }

    @Override
    public final Selectable getSelection() {
        return this.currentCue;
    }

    @Override
    public final int getRowHeight() {
        return 1;
    }

    @Override
    public final int getColumnWidth() {
        return this.getAlignment();
    }

    @Override
    public final int getAlignment() {
        // Counts the keys spanned with both ends included: base 10 and limit 19 give 10.
        return this.limit - this.base + 1;
    }

    /**
     * Shares the source's RowStore and copies its bounds, cache and current cell; position is not
     * copied and starts at 0. A null traversal keeps the source's sheet.
     */
    public RangeCursor2(final RangeCursor2 source, final Traversal set) {
        super((set == null) ? source.sheet : set, source.emptyValue);
        this.reserved = false;
        this.cachedOffset = -1;
        this.items = source.items;
        this.base = source.base;
        this.limit = source.limit;
        this.mode = source.mode;
        this.cachedOffset = source.cachedOffset;
        this.reserved = source.reserved;
        this.startIndex = source.startIndex;
        this.endIndex = source.endIndex;
        this.minOffset = source.minOffset;
        this.maxOffset = source.maxOffset;
        this.currentCue = source.currentCue;
    }
}
