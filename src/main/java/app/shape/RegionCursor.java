/*
 * Presents the inclusive rectangle of a token source spanning columns offsetX..right and rows
 * offsetY..bottom as a worksheet view. The source is walked column by column through a
 * SheetViewBase. Each column yields an ItemSequence whose Cursor3 entries are filtered by
 * advanceToMatch down to non-empty ones, which are decoded into the shared scratchBuffer. isMerged
 * starts that walk at a given cell, isHidden continues it and refresh restarts it, with
 * rowIterator, currentRow and runCursor carrying the position between calls. scan lazily finds the
 * bounding box of non-empty content, and once it has run that box narrows both the walk and cell
 * lookups.
 */
package app.shape;

import android.support.v4.media.g_2;
import androidx.activity.l_2;

public final class RegionCursor extends TrackCursor {
    public final Token source;
    public final int offsetX;
    public final int offsetY;
    public final int right;
    public final int bottom;

    /**
     * Reused for every decode and lookup, so a result held in cachedState or passed to wrapCell
     * shares this object.
     */
    public final CellValue2 scratchBuffer = new CellValue2();
    public boolean inverted = false;

    public SheetViewBase rowIterator;
    public ItemSequence currentRow;
    /**
     * Position inside currentRow and may be null, which is why every caller checks it before
     * calling advanceToMatch.
     */
    public Cursor3 runCursor;

    /**
     * The bounds are relative to offsetX/offsetY once scan has run, and all four stay -1 when the
     * region has no content.
     */
    public boolean scanned = false;
    public int minX = -1, maxX = -1, minY = -1, maxY = -1;

    /**
     * x0..x1 and y0..y1 are absolute and inclusive, so a region from (10,20) to (15,27) is 6 wide
     * and 8 high.
     */
    public RegionCursor(Traversal context, Worksheet4 root, int x0, int y0, int x1, int y1) {
        super(context, root.workbook);
        this.source = root.sheetData.tokens;
        this.offsetX = x0;
        this.offsetY = y0;
        this.right = x1;
        this.bottom = y1;
    }

    /**
     * x0 and y0 are relative to this region, while x1 and y1 are a width and a height. A 1x1
     * request becomes a single cell, width 1 becomes a column slice and height 1 becomes a row
     * slice. Otherwise the result is a translated region: on an origin of (10,20),
     * createView(2,3,4,5,p) covers x 12..15 and y 23..27.
     */
    @Override
    public Worksheet createView(int x0, int y0, int x1, int y1, int pad) {
        if (x1 == 1) {
            if (y1 == 1) {
                return new SingleNodeSpan(pad, getCellRange(x0, y0));
            }
            return mergeRange(x0, y0, y1, pad);
        }
        if (y1 == 1) {
            return subRange(y0, x0, x1, pad);
        }
        return new RegionCursor(context, tracks.rowMap, x0 + offsetX, y0 + offsetY, (x0 + offsetX) + x1 - 1, (y0 + offsetY) + y1 - 1);
    }

    /**
     * Pulls entries from runCursor until one has a nonzero size, then decodes it into cachedState
     * and clears cachedCursor. It returns false as soon as the cursor reports a negative index,
     * leaving the column's remaining entries unread.
     */
    public boolean advanceToMatch() {
        int i = runCursor.next();
        if (i < 0) return false;
        while (true) {
            if (currentRow.sizeOf(i) != 0) {
                cachedState = currentRow.readRange(i, level, scratchBuffer);
                cachedCursor = null;
                return true;
            }
            int i2 = runCursor.next();
            if (i2 < 0) return false;
            if (currentRow.sizeOf(i2) != 0) {
                cachedState = currentRow.readRange(i2, level, scratchBuffer);
                cachedCursor = null;
                return true;
            }
            i = i2;
        }
    }

    @Override
    public Worksheet withFormat(Traversal formatTraversal) {
        // The format traversal is not applied. The copy shares the bounds and the base-class
        // state, and it inherits scan results only when scan has already run here.
        RegionCursor copy = new RegionCursor(context, tracks.rowMap, offsetX, offsetY, right, bottom);
        copy.copyFrom(this);
        if (scanned) {
            copy.scanned = true;
            copy.minX = minX;
            copy.minY = minY;
            copy.maxX = maxX;
            copy.maxY = maxY;
        }
        return copy;
    }

    @Override
    public int getRowCount() {
        // Relative row of the cell most recently loaded by advanceToMatch.
        return cachedState.rowIndex - offsetY;
    }

    @Override
    public boolean hasMerged() {
        return scanned;
    }

    @Override
    public boolean isHidden() {
        // A region that has been scanned and found empty (minX still -1) stops at once. Otherwise
        // the current column is finished first, and the walk then moves to each later column in
        // turn.
        if (!scanned || minX >= 0) {
            if (runCursor != null && advanceToMatch()) return true;
            while (rowIterator.hasNext()) {
                advanceRow();
                if (runCursor != null && advanceToMatch()) return true;
            }
        }
        return false;
    }

    @Override
    public int getFirstRow() {
        // Relative column of the sequence currently being walked.
        return currentRow.getCount() - offsetX;
    }

    @Override
    public int getLinearIndex() {
        int height = currentRow.getCount() - offsetX;
        // Combines the relative column with bottom and offsetY, the same way getFirstColumn and
        // getFillIndex do, then adds the relative row.
        int span = l_2.d(bottom, offsetY, 1, height);
        return (cachedState.rowIndex - offsetY) + span;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public int getFirstColumn() {
        if (!scanned) {
            scan();
        }
        // The scanned maxX and maxY are combined in the same way as in getLinearIndex.
        return l_2.d(bottom, offsetY, 1, maxX) + maxY;
    }

    public void advanceRow() {
        ItemSequence itemSequenceView = rowIterator.getSheetData();
        currentRow = itemSequenceView;
        // After a scan only the occupied row band is opened, translated back to absolute rows;
        // before one, the full height is opened.
        runCursor = scanned ? itemSequenceView.openCursor(minY + offsetY, maxY + offsetY, false) : itemSequenceView.openCursor(offsetY, bottom, false);
    }

    // Finds the bounds of the non-empty cells in this region, relative to its origin; minY is -1 when there are none.
    public void scan() {
        scanned = true;
        // Filled by intersects with two entry positions that bound this column's overlap with the
        // row range, and then used as the limits of each rangeCursor.
        int[] iArr = {-1, -1};
        SheetViewBase openView = source.newCursor(offsetX, right, false);
        // Starting one past bottom marks "nothing found yet"; the final check turns it into the -1
        // sentinel.
        minY = bottom + 1;
        scan_rows:
        while (openView.hasNext()) {
            ItemSequence itemSequenceView = openView.getSheetData();
            if (itemSequenceView.size() > 0 && itemSequenceView.intersects(offsetY, iArr, bottom)) {
                int i = minY;
                // While the top edge has not reached offsetY, every column with content can lower
                // minY. The first such column also fixes minX, and maxX moves to the latest column
                // seen.
                if (i > offsetY) {
                    Cursor3 cursor = itemSequenceView.rangeCursor(offsetY, iArr[0], bottom, iArr[1], false);
                    int i2;
                    do {
                        i2 = cursor.next();
                        if (i2 < 0) {
                            continue scan_rows;
                        }
                    } while (itemSequenceView.sizeOf(i2) == 0);
                    maxX = itemSequenceView.getCount();
                    if (minX < 0) {
                        minX = maxX;
                    }
                    // minY becomes the smaller of itself and the endOf value of the column's first
                    // non-empty entry.
                    int i3 = itemSequenceView.endOf(i2);
                    if (i3 < minY) {
                        i = i3;
                    }
                    minY = i;
                    // Within this column, the search for a larger maxY starts at that entry and
                    // stops early once an endOf value falls below the current maxY.
                    if (maxY < bottom) {
                        if (i2 < iArr[1]) {
                            Cursor3 cursor2 = itemSequenceView.rangeCursor(i3, i2, bottom, iArr[1], true);
                            int i4;
                            do {
                                i4 = cursor2.next();
                                i3 = itemSequenceView.endOf(i4);
                                if (i3 < maxY) {
                                    continue scan_rows;
                                }
                            } while (itemSequenceView.sizeOf(i4) == 0);
                        } else if (maxY >= i3) {
                            continue;
                        }
                        maxY = i3;
                    }
                    continue;
                }
                // Once minY has reached the top edge, later columns can only raise maxY and maxX,
                // and this continues until maxY reaches bottom.
                int i5 = maxY;
                if (i5 < bottom) {
                    Cursor3 cursor3 = itemSequenceView.rangeCursor(offsetY, iArr[0], bottom, iArr[1], true);
                    int i6;
                    do {
                        i6 = cursor3.next();
                        if (i6 < 0) {
                            continue scan_rows;
                        }
                    } while (itemSequenceView.sizeOf(i6) == 0);
                    maxX = itemSequenceView.getCount();
                    int i7 = itemSequenceView.endOf(i6);
                    if (maxY < i7) {
                        maxY = i7;
                    }
                    continue;
                }
                // With both row bounds at the region edges, only maxX can still change. The
                // current column is checked, then the remaining columns after maxX are searched
                // and the first one with content found there sets maxX, ending the scan.
                Cursor3 cursor4 = itemSequenceView.rangeCursor(offsetY, iArr[0], bottom, iArr[1], false);
                while (true) {
                    int i8 = cursor4.next();
                    if (i8 >= 0) {
                        if (itemSequenceView.sizeOf(i8) != 0) {
                            maxX = itemSequenceView.getCount();
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (openView.hasNext()) {
                    SheetViewBase openView2 = source.newCursor(maxX + 1, right, true);
                    boolean show_out = false;
                    while (openView2.hasNext()) {
                        ItemSequence itemSequenceView2 = openView2.getSheetData();
                        Cursor3 cursor5 = itemSequenceView2.openCursor(offsetY, bottom, false);
                        if (cursor5 != null) {
                            while (true) {
                                int i9 = cursor5.next();
                                if (i9 >= 0) {
                                    if (itemSequenceView2.sizeOf(i9) != 0) {
                                        show_out = true;
                                        maxX = itemSequenceView2.getCount();
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        if (show_out) {
                            break;
                        }
                    }
                }
                break;
            }
        }
        // Turns absolute results into relative ones. For an origin of (10,20) with content at x
        // 12..14 and y 25..30, the bounds become minX 2, maxX 4, minY 5, maxY 10.
        if (minY > bottom) {
            minY = -1;
        } else {
            minY -= offsetY;
            maxY -= offsetY;
            minX -= offsetX;
            maxX -= offsetX;
        }
    }

    @Override
    public boolean isWrapped() {
        return false;
    }

    @Override
    public int getColumnCount() {
        if (!scanned) {
            scan();
        }
        return maxY;
    }

    @Override
    public Worksheet subRange(int start, int len, int end, int origin) {
        // Row slice: start is a relative row, and len/end give the first relative column and the
        // column count.
        return new SliceCursor(context, tracks, start + offsetY, offsetX + len, (offsetX + len) + end - 1);
    }

    @Override
    public Worksheet mergeRange(int start, int len, int h, int origin) {
        // Column slice at relative column start, covering rows len..len+h-1. A column with no
        // sequence becomes a constant fill of height h.
        ItemSequence s = source.itemsAt(start + offsetX);
        return s == null ? new ConstantFillLayout(null, 11, 1, h) : new SequenceCursor(context, tracks, s, offsetY + len, (offsetY + len) + h - 1);
    }

    @Override
    public Worksheet withIndent(int start) {
        ItemSequence s = source.itemsAt(start + offsetX);
        // Whole column at relative index start, over the region's full height.
        return s == null ? new ConstantFillLayout(null, 11, 1, getRowHeight()) : new SequenceCursor(context, tracks, s, offsetY, bottom);
    }

    @Override
    public Worksheet reset() {
        return withFormat(null);
    }

    @Override
    public Worksheet withFont(int formatId) {
        // Row slice at relative row formatId, across the full width.
        return new SliceCursor(context, tracks, offsetY + formatId, offsetX, right);
    }

    @Override
    public Selectable getCellRange(int ref, int depth) {
        // Once scanned, cells outside the bounding box return EmptyValue without touching the
        // source.
        if (scanned && (ref < minX || ref > maxX || depth < minY || depth > maxY)) {
            return EmptyValue.INSTANCE;
        }
        CellValue2 cell = scratchBuffer;
        // The absolute row is written into the shared scratch cell, which then serves as the
        // search key for find.
        cell.code = (short) (offsetY + depth);
        CellValue2 state = source.find(offsetX + ref, 4, cell);
        return state == null ? EmptyValue.INSTANCE : wrapCell(state);
    }

    @Override
    public int getRowHeight() {
        return (bottom - offsetY) + 1;
    }

    @Override
    public int getColumnWidth() {
        // Total cell count, width times height.
        return getAlignment() * getRowHeight();
    }

    @Override
    public boolean isMerged(int ref, int depth) {
        // Clamps the start point into the scanned box. A column before minX jumps to (minX, minY),
        // and a row past maxY moves to the top of the next column. For example, with minX 2, maxX
        // 4, minY 1 and maxY 6, a call with (3,7) starts at (4,1).
        if (scanned) {
            if (ref > maxX) {
                return false;
            }
            if (ref < minX) {
                ref = minX;
                depth = minY;
            } else if (depth > maxY) {
                ref++;
                if (ref > maxX) {
                    return false;
                }
                depth = minY;
            }
            if (rowIterator == null) {
                rowIterator = source.newCursor(minX + offsetX, maxX + offsetX, false);
            }
        } else if (rowIterator == null && (rowIterator = source.newCursor(offsetX, right, false)) == null) {
            scanned = true;
            return false;
        }
        ItemSequence itemSequenceView = currentRow;
        // If currentRow is already this column, the existing runCursor continues from where it
        // stopped and depth is not applied.
        if (itemSequenceView == null || itemSequenceView.getCount() != ref + offsetX) {
            rowIterator.setZoom(offsetX + ref);
            if (!rowIterator.hasNext()) {
                return false;
            }
            ItemSequence itemSequenceView2 = rowIterator.getSheetData();
            currentRow = itemSequenceView2;
            // The row range opened here runs from the requested row to maxY when scanned, or to
            // bottom otherwise.
            runCursor = itemSequenceView2.openCursor(offsetY + depth, scanned ? offsetY + maxY : bottom, false);
        }
        if (runCursor != null && advanceToMatch()) {
            return true;
        }
        while (rowIterator.hasNext()) {
            advanceRow();
            if (runCursor != null && advanceToMatch()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getOutlineLevel() {
        if (!scanned) {
            scan();
        }
        return maxX;
    }

    @Override
    public void setActive(boolean state) {
        inverted = state;
    }

    @Override
    public boolean isBold(int flatIndex) {
        // flatIndex is read column by column: with a height of 5, index 12 is column 2, row 2.
        int rowHeight = getRowHeight();
        return isMerged(flatIndex / rowHeight, flatIndex % rowHeight);
    }

    @Override
    public int getPrintArea() {
        if (!scanned) {
            scan();
        }
        return minY;
    }

    @Override
    public int getFillIndex() {
        if (!scanned) {
            scan();
        }
        return l_2.d(bottom, offsetY, 1, minX) + minY;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public int getZoom() {
        if (!scanned) {
            scan();
        }
        return minX;
    }

    @Override
    public void refresh() {
        // When an iterator already exists, it is handed to c1 and the walk below starts over
        // through it.
        g_2 r = rowIterator;
        if (r != null) {
            r.c1();
        } else if (scanned) {
            // A region that has been scanned and found empty has nothing to iterate.
            if (maxX < 0) {
                return;
            } else {
                rowIterator = source.newCursor(minX + offsetX, maxX + offsetX, false);
            }
        } else if ((rowIterator = source.newCursor(offsetX, right, false)) == null) {
            scanned = true;
            return;
        }
        // Stops at the first column that gives a non-null runCursor. If none does, the iterator is
        // dropped and the region is marked scanned.
        if (rowIterator.hasNext()) {
            advanceRow();
            if (runCursor != null) {
                return;
            }
            while (rowIterator.hasNext()) {
                advanceRow();
                if (runCursor != null) {
                    return;
                }
            }
        }
        rowIterator = null;
        scanned = true;
    }

    @Override
    public boolean isActive() {
        return inverted;
    }

    @Override
    public int getAlignment() {
        // Region width, the counterpart of getRowHeight.
        return (right - offsetX) + 1;
    }
}
