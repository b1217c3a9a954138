/*
 * Presents positions start..end of one keyed field in a cached token store as a one-line
 * Worksheet, reading values lazily through cursors opened on source. loadBounds, run on first
 * need, narrows the range to the first and last populated positions; most size and slice queries
 * call it first and answer with empty shapes when nothing is populated. reversed picks which
 * coordinate indexes the line, forward maps index i to end - i instead of start + i, and isBold,
 * isHidden and refresh drive one shared cursor whose last hit is currentPos. A single populated
 * position is served from cachedState or cachedCursor without a cursor.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import java.util.Arrays;

public final class SliceCursor extends TrackCursor
{
    /**
     * When set, index i is position end - i rather than start + i; cursors are opened with this as
     * their third newCursor argument.
     */
    public final boolean forward;
    /**
     * The second coordinate indexes the line when set and the first otherwise, as getCellRange
     * shows.
     */
    public final boolean reversed;
    public final Token source;
    public final int start;
    public final int end;
    public SheetViewBase cursor;

    /**
     * First and last populated positions from loadBounds; both stay -1 when nothing is populated
     * and are equal when only one is.
     */
    public int startPos;
    public int endPos;
    /**
     * Position of the last entry isHidden stopped on; -1 before a walk starts.
     */
    public int currentPos;
    /**
     * Carries the lookup key in code and is passed as the buffer to every readRange and find.
     */
    public final CellValue2 valueBuffer = new CellValue2();
    public boolean flag;
    /**
     * Set once loadBounds has run or a null cursor showed there is nothing to read; the bound
     * checks below only apply when it is set.
     */
    public boolean initialized;

    public SliceCursor(Traversal traversal, Worksheet2 part, int flags, int start, int end) {
        this(traversal, part, flags, start, end, false, false);
    }

    public SliceCursor(Traversal traversal, Worksheet2 part, int flags, int start, int end, boolean reverse, boolean forward) {
        super(traversal, part);
        flag = false;
        initialized = false;
        startPos = -1;
        endPos = -1;
        currentPos = -1;
        source = part.cellData.sheetData.cache;
        valueBuffer.code = (short) flags;
        this.start = start;
        this.end = end;
        reversed = reverse;
        this.forward = forward;
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        if (!initialized)
            loadBounds();
        // Nothing populated: a line of empty values as wide as getAlignment.
        if (endPos < 0)
            return new ConstantFillLayout(EmptyValue.INSTANCE, 11, getAlignment(), 1);
        boolean hasSpecialValue = false;
        boolean single = endPos == startPos;
        Selectable cells[];
        if (single) {
            if (cachedCursor == null)
                cachedCursor = buildCursor();
            cells = new Selectable[] {
                    cachedCursor
            };
        } else {
            // One slot per position between the bounds, e.g. startPos 3 and endPos 7 give 5 slots,
            // empty until a populated entry fills one.
            int length = endPos - startPos + 1;
            cells = new Selectable[length];
            Arrays.fill(cells, 0, length, EmptyValue.INSTANCE);
            int pos;
            // A walk is in progress: remember where it stood, rewind the shared cursor to read
            // every entry, and restore it afterwards.
            if (currentPos > -1) {
                pos = currentPos;
                cursor.c1();
            } else {
                pos = -1;
                if (cursor == null)
                    cursor = source.newCursor(startPos, endPos, forward);
            }
            while (cursor.hasNext()) {
                ItemSequence sheetData = cursor.getSheetData();
                if (sheetData.getSize() < 1)
                    continue;
                int index = sheetData.findIndex(valueBuffer.code);
                if (index >= 0 && sheetData.sizeOf(index) != 0) {
                    CellValue2 cv = sheetData.readRange(index, 4, valueBuffer);
                    if (!hasSpecialValue && cv.valueType == 5)
                        hasSpecialValue = true;
                    int dest;
                    // Slot relative to the bounds in index order: not forward, entry 5 with
                    // startPos 3 goes to slot 2; forward, entry 5 with endPos 7 also goes to slot
                    // 2.
                    if (forward)
                        dest = endPos - sheetData.getCount();
                    else
                        dest = sheetData.getCount() - startPos;
                    cells[dest] = FormulaFunctions.toLiteral(cv);
                }
            }
            // Resume after the saved position in index order (pos - 1 when forward) or leave the
            // cursor rewound for a fresh walk.
            if (pos > -1)
                cursor.setZoom(forward ? pos - 1 : pos + 1);
            else
                cursor.c1();
        }
        SegmentTree values = FormulaFunctions.toTokenArray(0, cells.length, EmptyValue.INSTANCE, cells);
        boolean notReversed = !reversed;
        int upper;
        int lower;
        // The third RangeCursor3 argument is the populated block's offset from the range's first
        // index, e.g. not forward, start 2 and startPos 5 give -3.
        if (forward) {
            upper = endPos;
            lower = end;
        } else {
            upper = start;
            lower = startPos;
        }
        return new RangeCursor3(values, notReversed, upper - lower, getAlignment(), 11, EmptyValue.INSTANCE, -1, false, hasSpecialValue);
    }

    // Finds the first and last populated positions of the range.
    public final void loadBounds() {
        initialized = true;
        SheetViewBase cursor;
        if (forward) {
            // Each scan reuses the stored cursor, rewound by c1, when its third newCursor argument
            // equals forward, the argument the stored cursor was opened with; the other scan opens
            // a fresh one.
            cursor = source.newCursor(start, end, false);
        } else {
            cursor = this.cursor;
            if (cursor == null) {
                cursor = this.source.newCursor(start, end, false);
                this.cursor = cursor;
            } else {
                cursor.c1();
            }
        }
        while (cursor.hasNext()) {
            ItemSequence sheetData = cursor.getSheetData();
            if (sheetData.getSize() < 1)
                continue;
            int pos = sheetData.findIndex(valueBuffer.code);
            if (pos >= 0 && sheetData.sizeOf(pos) != 0) {
                startPos = sheetData.getCount();
                if (cursor.hasNext()) {
                    SheetViewBase cursor2;
                    if (forward) {
                        cursor2 = this.cursor;
                        if (cursor2 == null) {
                            cursor2 = this.source.newCursor(startPos, end, true);
                            this.cursor = cursor2;
                        } else {
                            cursor2.c1();
                        }
                    } else {
                        // The second scan runs over startPos..end opened the other way, and its
                        // first populated entry becomes endPos.
                        cursor2 = this.source.newCursor(startPos, end, true);
                    }
                    while (cursor2.hasNext()) {
                        ItemSequence sheetData2 = cursor2.getSheetData();
                        if (sheetData2.getSize() < 1)
                            continue;
                        pos = sheetData2.findIndex(valueBuffer.code);
                        if (pos >= 0 && sheetData2.sizeOf(pos) != 0) {
                            endPos = sheetData2.getCount();
                            // Meeting startPos again means it is the only populated position; the
                            // break falls through to the single-entry setup.
                            if (endPos == startPos)
                                break;
                            // When the populated span is narrower than start..end on the checked
                            // side, the stored cursor is rebuilt over startPos..endPos if a walk
                            // is in progress, or dropped to be rebuilt lazily; otherwise it is
                            // just repositioned after currentPos or rewound.
                            if ((!forward && startPos > start) || endPos < end) {
                                if (currentPos > -1) {
                                    this.cursor = source.newCursor(startPos, endPos, forward);
                                    this.cursor.setZoom(forward ? currentPos - 1 : currentPos + 1);
                                } else {
                                    this.cursor = null;
                                }
                            } else if (currentPos > -1)
                                this.cursor.setZoom(forward ? currentPos - 1 : currentPos + 1);
                            else
                                this.cursor.c1();
                            return;
                        }
                    }
                }
                // Reached when no second populated position turns up: the one entry is read once
                // into cachedState and the cursor dropped, so later calls take the single-entry
                // paths.
                endPos = startPos;
                if (cachedState == null)
                    cachedState = sheetData.readRange(pos, 7, valueBuffer);
                this.cursor = null;
                break;
            }
        }
    }

    @Override
    public final int getRowCount() {
        if (!reversed)
            return 0;
        else
            return forward ? end - currentPos : currentPos - start;
    }

    @Override
    public final boolean hasMerged() {
        return initialized;
    }

    @Override
    public final boolean isHidden() {
        if (cursor == null) {
            // Without a cursor only the single-entry case yields: startPos once, then false until
            // refresh or isBold sets currentPos back to -1.
            if (startPos == endPos && currentPos < startPos) {
                currentPos = startPos;
                return true;
            }
            return false;
        }
        while (cursor.hasNext()) {
            ItemSequence sheetData = cursor.getSheetData();
            int i = sheetData.findIndex(valueBuffer.code);
            if (i > -1 && sheetData.sizeOf(i) != 0) {
                currentPos = sheetData.getCount();
                cachedState = sheetData.readRange(i, level, valueBuffer);
                cachedCursor = null;
                return true;
            }
        }
        cachedState = null;
        return false;
    }

    @Override
    public final int getFirstRow() {
        if (reversed)
            return 0;
        else
            return forward ? end - currentPos : currentPos - start;
    }

    @Override
    public final int getLinearIndex() {
        return forward ? end - currentPos : currentPos - start;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final int getFirstColumn() {
        if (!initialized)
            loadBounds();
        // Index of the last populated position, e.g. not forward, start 2 and endPos 9 give 7; -1
        // with no data.
        return endPos >= 0 ? (forward ? end : endPos) - (!forward ? start : startPos) : -1;
    }

    public final Worksheet copyWith(boolean copyReversed, boolean copyForward) {
        SliceCursor copy = new SliceCursor(context, tracks, valueBuffer.code, start, end, copyReversed, copyForward);
        // currentPos and, when loaded, the bounds and a cursor over startPos..endPos are carried
        // over; initialized stays false on the copy, so its first size query reruns loadBounds.
        copy.copyFrom(this);
        copy.currentPos = currentPos;
        if (initialized) {
            copy.startPos = startPos;
            copy.endPos = endPos;
            if (endPos > -1)
                copy.cursor = source.newCursor(startPos, endPos, copyForward);
        }
        return copy;
    }

    public final CellValue2 readAt(int x, int y) {
        int zoom = reversed ? y : x;
        zoom = !forward ? start + zoom : end - zoom;
        if (initialized) {
            if (zoom < startPos)
                return null;
            if (zoom > endPos)
                return null;
            if (startPos == endPos)
                return cachedState;
        }
        return source.find(zoom, level, valueBuffer);
    }

    @Override
    public final boolean isWrapped() {
        return reversed;
    }

    @Override
    public final int getColumnCount() {
        if (!initialized)
            loadBounds();
        if (startPos < 0)
            return -1;
        if (!reversed)
            return 0;
        else
            return forward ? end - startPos : endPos - start;
    }

    @Override
    public final Worksheet subRange(int i, int j, int k, int l) {
        if (initialized && endPos < 0)
            return reversed ? new SingleNodeSpan(11, EmptyValue.INSTANCE)
                    : new ConstantFillLayout(EmptyValue.INSTANCE, 11, k, 1);
        if (reversed)
            return TrackCursor.describe(readAt(0, i));
        if (j == 0 && k == end - start + 1)
            return this;
        if (forward) {
            // e.g. end 9, j 2, k 3: x is 7 and the slice covers positions 5..7, still forward;
            // with known bounds it is empty when wholly below startPos or above endPos.
            int x = end - j;
            if (initialized && (x < startPos || x - k >= endPos))
                return new ConstantFillLayout(EmptyValue.INSTANCE, 11, k, 1);
            return new SliceCursor(context, tracks, valueBuffer.code, x - k + 1, x, false, true);
        } else {
            // e.g. start 4, j 1, k 3 give positions 5..7; a slice missing startPos..endPos is
            // filled with empty values once bounds are known.
            int start2 = start + j;
            if (initialized && (start2 > endPos || start2 + k <= startPos))
                return new ConstantFillLayout(EmptyValue.INSTANCE, 11, k, 1);
            return new SliceCursor(context, tracks, valueBuffer.code, start2, (start2 + k) - 1, false, false);
        }
    }

    @Override
    public final Worksheet copy() {
        return copyWith(reversed, !forward);
    }

    @Override
    public final Worksheet mergeRange(int i, int j, int k, int l) {
        if (initialized && endPos < 0)
            return reversed ? new ConstantFillLayout(EmptyValue.INSTANCE, 11, 1, k)
                    : new SingleNodeSpan(11, EmptyValue.INSTANCE);
        if (reversed) {
            if (j == 0 && k == end - start + 1)
                return this;
            if (forward) {
                int x = end - j;
                if (initialized && (x < startPos || x - k >= endPos))
                    return new ConstantFillLayout(EmptyValue.INSTANCE, 11, 1, k);
                return new SliceCursor(context, tracks, valueBuffer.code, x - k + 1, x, true, true);
            }
            int start2 = start + j;
            if (initialized && (start2 > endPos || start2 + k <= startPos))
                return new ConstantFillLayout(EmptyValue.INSTANCE, 11, 1, k);
            return new SliceCursor(context, tracks, valueBuffer.code, start2, (start2 + k) - 1, true, false);
        } else {
            return TrackCursor.describe(readAt(i, 0));
        }
    }

    @Override
    public final Selectable getCell(int i) {
        int j = forward ? end - i : start + i;
        if (initialized) {
            if (j < startPos)
                return EmptyValue.INSTANCE;
            if (j > endPos)
                return EmptyValue.INSTANCE;
            if (startPos == endPos) {
                if (cachedCursor != null)
                    return cachedCursor;
                Selectable selectable = buildCursor();
                cachedCursor = selectable;
                return selectable;
            }
        }
        CellValue2 cv = source.find(j, 4, valueBuffer);
        return cv != null ? FormulaFunctions.toLiteral(cv) : EmptyValue.INSTANCE;
    }

    @Override
    public final Worksheet withIndent(int i) {
        if (initialized && endPos < 0)
            return reversed ? new ConstantFillLayout(EmptyValue.INSTANCE, 11, 1, end - start + 1)
                    : new SingleNodeSpan(11, EmptyValue.INSTANCE);
        if (!reversed)
            return TrackCursor.describe(readAt(i, 0));
        else
            return this;
    }

    @Override
    public final Worksheet reset() {
        return copyWith(reversed, forward);
    }

    @Override
    public final Worksheet withFont(int i) {
        if (initialized && endPos < 0)
            return reversed ? new SingleNodeSpan(11, EmptyValue.INSTANCE)
                    : new ConstantFillLayout(EmptyValue.INSTANCE, 11, end - start + 1, 1);
        if (!reversed)
            return this;
        else
            return TrackCursor.describe(readAt(0, i));
    }

    @Override
    public final Selectable getCellRange(int i, int j) {
        return getCell(!reversed ? i : j);
    }

    @Override
    public final int getRowHeight() {
        return 1 + (reversed ? end - start : 0);
    }

    @Override
    public final Worksheet getCell(Traversal traversal) {
        return copyWith(reversed, forward);
    }

    @Override
    public final int getColumnWidth() {
        return getAlignment();
    }

    @Override
    public final boolean isMerged(int i, int j) {
        return isBold(!reversed ? i : j);
    }

    @Override
    public final int getOutlineLevel() {
        if (!initialized)
            loadBounds();
        return startPos >= 0 ? (!reversed ? forward ? end - startPos : endPos - start : 0) : -1;
    }

    @Override
    public final void setActive(boolean value) {
        flag = value;
    }

    @Override
    public final boolean isBold(int i) {
        int j = !forward ? start + i : end - i;
        if (!initialized) {
            if (cursor == null) {
                cursor = source.newCursor(start, end, forward);
                // A null cursor means nothing to scan: the range is marked loaded with endPos
                // still -1, so later queries treat it as empty.
                if (cursor == null) {
                    initialized = true;
                    return false;
                }
            }
        } else {
            if (j > endPos)
                return false;
            // One populated position: currentPos goes to -1 so the next isHidden call yields
            // startPos.
            if (startPos == endPos) {
                currentPos = -1;
                return true;
            }
            if (j < startPos)
                j = startPos;
            if (cursor == null)
                cursor = source.newCursor(startPos, endPos, forward);
        }
        // The cursor is placed at position j, and isHidden moves to the next populated entry it
        // yields from there, setting currentPos.
        cursor.setZoom(j);
        return isHidden();
    }

    @Override
    public final int getPrintArea() {
        if (!initialized)
            loadBounds();
        return startPos >= 0 ? (!reversed ? 0 : forward ? end - endPos : startPos - start) : -1;
    }

    @Override
    public final int getFillIndex() {
        if (!initialized)
            loadBounds();
        // Index of the first populated position, e.g. start 2 and startPos 5 give 3; forward, end
        // 9 and endPos 7 give 2.
        return startPos >= 0 ? (forward ? end - endPos : startPos - start) : -1;
    }

    @Override
    public final boolean isProtected() {
        return !reversed;
    }

    @Override
    public final int getZoom() {
        if (!initialized)
            loadBounds();
        return startPos >= 0 ? (!reversed ? forward ? end - endPos : startPos - start : 0) : -1;
    }

    @Override
    public final void refresh() {
        // An existing cursor is rewound; the single-entry case only resets currentPos; otherwise a
        // full-range cursor is opened, a null one marking the range loaded and empty.
        if (cursor != null) {
            cursor.c1();
        } else if (initialized && endPos == startPos) {
            currentPos = -1;
            return;
        } else {
            cursor = source.newCursor(start, end, forward);
            if (cursor == null)
                initialized = true;
        }
    }

    @Override
    public final boolean isActive() {
        return flag;
    }

    @Override
    public final Worksheet getParentSheet() {
        return copyWith(!reversed, forward);
    }

    @Override
    public final int getAlignment() {
        // Width is end - start + 1 when the first coordinate indexes the line and 1 otherwise,
        // e.g. start 3 and end 7 give 5; getRowHeight is the mirror.
        return 1 + (reversed ? 0 : end - start);
    }
}
