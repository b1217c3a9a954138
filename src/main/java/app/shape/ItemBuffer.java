/*
 * Holds a growable list of segments, each pairing an Attributes header with its own growable array
 * of CellValue2 items, and exposes both levels through the ItemSequence interface. ItemBuffer
 * answers the segment-level members and throws UnsupportedOperationException for the item-level
 * ones. SegmentCursor, made by getChild or getChildAt, binds to one segment and answers the
 * item-level members. The g_2 searches run over the arrays whose elementAt gives header.row for
 * segments and code for items. A cursor keeps a position and a segment reference: getSize re-finds
 * its segment by row, and removeAt or moveTo rebind it by index.
 */
package app.shape;

import android.support.v4.media.g_2;

/**
 * Buffer of segments: each Segment pairs an Attributes header with its own CellValue2 items, and
 * searches over the buffer compare each segment's header.row.
 */
public final class ItemBuffer extends ItemSequence {

    /**
     * Item capacity for a new segment when insertAt is given a negative count.
     */
    public int defaultCount;
    /**
     * Looks up the values of type-4 items by id in SegmentCursor.removeRange; setListener replaces
     * it.
     */
    public ListStore listener;
    /**
     * Looks up the values of type-5 items by id in SegmentCursor.removeRange.
     */
    public final ItemList5 owner;
    /**
     * size() and the loops in this class use its size field, not segmentArray.length, as the
     * number of segments.
     */
    public final SegmentList segments;

    /**
     * The header plus its items; GrowableArray reaches the item array only through getArray,
     * setArray and allocate, and the size field counts the filled slots.
     */
    public final class Segment extends GrowableArray {
        public Attributes header;
        public CellValue2[] items;

        public Segment(Attributes header, int count) {
            this.header = header;
            items = new CellValue2[count];
        }

        @Override
        public final int elementAt(int index) {
            // An item's element value is its code.
            return items[index].code;
        }

        @Override
        public final void setArray(Object[] array) {
            // The cast needs a CellValue2[], which allocate supplies.
            this.items = (CellValue2[]) array;
        }

        @Override
        public final Object[] getArray() {
            return this.items;
        }

        @Override
        public final Object[] allocate(int length) {
            return new CellValue2[length];
        }
    }

    /**
     * Its element value is a segment's header.row, so a search over the list matches rows rather
     * than positions.
     */
    public final class SegmentList extends GrowableArray {
        public Segment[] segmentArray;

        public SegmentList(int capacity) {
            this.segmentArray = new Segment[capacity];
        }

        @Override
        public final int elementAt(int index) {
            return this.segmentArray[index].header.row;
        }

        @Override
        public final void setArray(Object[] array) {
            this.segmentArray = (Segment[]) array;
        }

        @Override
        public final Object[] getArray() {
            return this.segmentArray;
        }

        @Override
        public final Object[] allocate(int length) {
            return new Segment[length];
        }
    }

    /**
     * position is the segment's index in the list, or -1 when built by getChild; owner gives
     * access to the list and to both resolvers.
     */
    public final class SegmentCursor extends ItemSequence {
        public ItemBuffer owner = ItemBuffer.this;
        public int position;
        public Segment segment;

        public SegmentCursor(int position, Segment segment) {
            super(1);
            this.position = position;
            this.segment = segment;
        }

        @Override
        public final int getSize() {
            // Re-finds the segment by its row through the owner's binarySearch, passing the old
            // position as from, and stores the result as the new position.
            int found = this.owner.binarySearch(this.segment.header.row, this.position);
            this.position = found;
            // Only a non-negative result names a segment; otherwise position becomes negative
            // while the old segment stays bound, and the negative value is returned.
            if (found > -1) {
                this.segment = this.owner.segments.segmentArray[found];
            }
            return found;
        }

        @Override
        public final void removeAt(int index) {
            // Rebinds by index without any search or check against segments.size.
            this.position = index;
            this.segment = this.owner.segments.segmentArray[index];
        }

        /**
         * Backward walks downward: a negative index starts at size, so size 3 gives 2, 1, 0, then
         * -1. The other direction walks upward, and at the last index returns -size - 1 (size 3
         * gives -4).
         */
        @Override
        public final int stepIndex(int index, boolean backward) {
            Segment segment = this.segment;
            if (backward) {
                if (index < 0) {
                    index = segment.size;
                }
            } else {
                int size = segment.size;
                if (index != size - 1) {
                    return index + 1;
                }
                index = -size;
            }
            return index - 1;
        }

        @Override
        public final int findIn(int value, int from, int to) {
            Segment segment = this.segment;
            int size = segment.size;
            int result = -1;
            // An empty segment gives -1; from past the end gives -size - 1 (size 4 and from 6 give
            // -5), the same end marker stepIndex returns.
            if (size >= 1) {
                if (from < 0) {
                    from = 0;
                } else if (from >= size) {
                    return (-size) - 1;
                }
                // A negative to means through the last item, so size 4 with to -1 searches from
                // from up to index 3.
                size = to < 0 ? size - 1 : to;
                result = g_2.findIndexInRange(segment, value, from, size);
            }
            return result;
        }

        @Override
        public final int findIndex(int value) {
            // Same call as binarySearch and findInRange, with -1 in place of their bound.
            return g_2.o(this.segment, value, -1);
        }

        @Override
        public final int binarySearch(int value, int from) {
            return g_2.o(this.segment, value, from);
        }

        @Override
        public final int findInRange(int value, int to) {
            return g_2.o(this.segment, value, to);
        }

        @Override
        public final Cursor3 iterate(int from, int to, boolean reverse) {
            return this.segment.rangeView(this, from, to, reverse);
        }

        @Override
        public final Object getPayload() {
            // Returning the Segment lets ItemBuffer.getChild cast it back into a new cursor.
            return this.segment;
        }

        @Override
        public final boolean isNotSpecial() {
            return true;
        }

        @Override
        public final int getDepth() {
            // skipItem writes this field, truncated to a short.
            return this.segment.header.height;
        }

        @Override
        public final int getLength() {
            // deleteAt writes this field.
            return this.segment.header.styleIndex;
        }

        @Override
        public final int getCount() {
            // The row this segment is keyed by, the value SegmentList.elementAt returns.
            return this.segment.header.row;
        }

        @Override
        public final int size() {
            return this.segment.size;
        }

        @Override
        public final int toOffset(int index) {
            return index;
        }

        @Override
        public final void clear() {
            // Resets only the count; the item references stay in the array until overwritten.
            this.segment.size = 0;
        }

        @Override
        public final Cursor3 cellIterator() {
            return this.segment.rangeView(this, -1, -1, false);
        }

        @Override
        public final Object getObject(int index) {
            return this.segment.items[index].value;
        }

        @Override
        public final int sizeOf(int index) {
            return this.segment.items[index].valueType;
        }

        @Override
        public final int getBlockSize(int index) {
            Object val = this.segment.items[index].value;
            // Type 5 holds a BoxedValue and type 4 an IntHolder2, each carrying an index; every
            // other type gives -1.
            if (sizeOf(index) != 5) {
                return sizeOf(index) != 4 ? -1 : ((IntHolder2) val).index;
            }
            return ((BoxedValue) val).index;
        }

        @Override
        public final int indexOfKey(int index) {
            return this.segment.items[index].refIndex;
        }

        @Override
        public final int keyAt(int index) {
            return this.segment.items[index].code;
        }

        @Override
        public final void setValueAt(int index, int value) {
            // Writes the same refIndex that indexOfKey reads.
            this.segment.items[index].refIndex = value;
        }

        @Override
        public final void setRange(int index, int valueType, CellValue2 cell) {
            // extractRange and readRange hand out the stored item itself, so a cell obtained from
            // them is identical to dst and merging it into itself is skipped.
            CellValue2 dst = this.segment.items[index];
            if (cell != dst) {
                dst.mergeFrom(valueType, cell);
            }
        }

        @Override
        public final CellValue2 extractRange(int index, CellValue2 dst) {
            // Returns the live item and ignores dst, so changing the result changes the segment.
            return this.segment.items[index];
        }

        @Override
        public final CellValue2 readRange(int index, int unused, CellValue2 dst) {
            // As in extractRange, the live item is returned and the other two arguments are
            // ignored; insertFrom checks for exactly this to decide whether it needs a fresh spare
            // holder.
            return this.segment.items[index];
        }

        @Override
        public final void setSegment(int index, CellValue2 cell) {
            CellValue2 dst = this.segment.items[index];
            if (dst != cell) {
                // setRange with the value type fixed at 4.
                dst.mergeFrom(4, cell);
            }
        }

        @Override
        public final Attributes fillBuffer(Attributes dst, int flags) {
            // Copies the header into dst through copyFrom(header, flags) but returns the live
            // header instead of dst, so writing to the result alters the segment; when dst already
            // is the header it is returned as is.
            Attributes header = this.segment.header;
            if (dst != header) {
                dst.copyFrom(header, flags);
                dst = this.segment.header;
            }
            return dst;
        }

        @Override
        public final void putBuffer(Attributes src, int flags) {
            // Copies src into the live header unless src is that header.
            Attributes header = this.segment.header;
            if (src != header) {
                header.copyFrom(src, flags);
            }
        }

        @Override
        public final int writeRange(int index, CellValue2 cell) {
            // Inserts a new CellValue2 built from cell rather than cell itself, and returns what
            // Segment.insert returns.
            return this.segment.insert(index, new CellValue2(cell));
        }

        @Override
        public final int appendRuns(int index, CellValue2[] runs, int count) {
            // Source offset 0, where copyRange passes srcIndex.
            return this.segment.insertAll(runs, index, 0, count);
        }

        @Override
        public final int copyRange(int index, ItemSequence src, int srcIndex, int count, boolean flag) {
            // With nothing to copy, index is returned unchanged.
            if (count < 1) {
                return index;
            }
            boolean shareItems;
            if (!(src instanceof SegmentCursor)) {
                // Sources other than a segment cursor go through ItemSequence's own copyRange.
                return super.copyRange(index, src, srcIndex, count, flag);
            }
            SegmentCursor other = (SegmentCursor) src;
            // A whole source segment copied into an empty one shares its item array
            if (flag || count != other.segment.size || this.segment.size != 0) {
                shareItems = false;
            } else {
                shareItems = true;
            }
            // After sharing, both segments use one array, so changes to its slots through either
            // segment show in the other. A set flag always takes the insertAll path. Example:
            // source size 3, count 3, empty target and flag false share; count 2 inserts element
            // by element.
            if (shareItems) {
                this.segment.items = other.segment.items;
                this.segment.size = count;
                return 0;
            }
            // A negative srcIndex starts at the source's first item.
            return this.segment.insertAll(other.segment.items, index, srcIndex < 0 ? 0 : srcIndex, count);
        }

        @Override
        public final void setStyleByte(byte value, int byteIndex) {
            // Byte 0 is header.flags; every other index selects header.bits.
            if (byteIndex == 0) {
                this.segment.header.flags = value;
            } else {
                this.segment.header.bits = value;
            }
        }

        @Override
        public final byte getStyleByte(int byteIndex) {
            if (byteIndex == 0) {
                return this.segment.header.flags;
            }
            return this.segment.header.bits;
        }

        @Override
        public final void removeRange3(int from, int to) {
            this.segment.removeRange(from, to);
        }

        @Override
        public final boolean matchesAt(int index, int unused) {
            return this.segment.trimTo(index, unused);
        }

        @Override
        public final void deleteAt(int value) {
            this.segment.header.styleIndex = value;
        }

        @Override
        public final void skipItem(int value) {
            this.segment.header.height = (short) value;
        }

        @Override
        public final int countBetween(int from, int to) {
            return this.segment.removeAt(from, to);
        }

        @Override
        public final void clearAll() {
        }

        @Override
        public final void copyAllFrom(SegmentCursor src) {
            if (src instanceof SegmentCursor) {
                Segment source = src.segment;
                Segment target = this.segment;
                // Shares the source's item array and takes its size instead of copying items; a
                // cursor on the same segment leaves it untouched.
                if (source != target) {
                    target.items = source.items;
                    this.segment.size = source.size;
                    return;
                }
                return;
            }
            this.segment.size = 0;
            super.copyRange(0, src, -1, src.segment.size, false);
        }

        @Override
        public final boolean isRootItem() {
            return true;
        }

        // Resolves the referenced value: type 4 through the listener, type 5 through the owner
        @Override
        public final void removeRange(int index, int id) {
            CellValue2 it = this.segment.items[index];
            int t = it.valueType;
            // Items of any other type are left unchanged; id goes to the resolver as given.
            if (t != 5) {
                if (t == 4) {
                    it.value = this.owner.listener.get(id);
                }
                return;
            }
            it.value = this.owner.owner.get(id);
        }

        /** Trims the segment's spare item slots (the arguments are not used, as in ItemBuffer.fillRange). */
        @Override
        public final void fillRange(int from, int to, int offset, int count) {
            this.segment.trimTo(0, 0);
        }

        /** Rebinds to the row at position in the row list (what removeAt does for a row's cursor). */
        @Override
        public final void moveTo(int position) {
            removeAt(position);
        }

        // ---- the row-level members of ItemSequence, for one row ----

        @Override
        public final boolean isEmpty() {
            return this.segment.size == 0;
        }

        /** The row's flag byte (0) or its second flag byte (any other index), as getStyleByte reads them. */
        @Override
        public final byte readByteAt(int byteIndex) {
            return getStyleByte(byteIndex);
        }

        @Override
        public final byte getByteAt(int byteIndex) {
            return getStyleByte(byteIndex);
        }

        @Override
        public final void writeByteAt(byte value, int byteIndex) {
            setStyleByte(value, byteIndex);
        }

        /** The row's live header, as the row list's getSlice hands out a row's header. */
        @Override
        public final Attributes getSlice(int index, int unused, Attributes dst) {
            return this.segment.header;
        }

        /** A row holds cells, not rows: it has no child rows. */
        @Override
        public final ItemSequence getChild(Object payload) {
            throw new UnsupportedOperationException("a row has no child rows");
        }

        @Override
        public final ItemSequence getChildAt(int index) {
            throw new UnsupportedOperationException("a row has no child rows");
        }

        /** Rows are inserted in the row list (ItemBuffer.insertAt), never in a row. */
        @Override
        public final int insertAt(int index, int count, Attributes header) {
            throw new UnsupportedOperationException("rows are inserted in the row list, not in a row");
        }
    }

    /**
     * capacity sizes only the segment array; each segment takes its item capacity from insertAt's
     * count or from defaultCount.
     */
    public ItemBuffer(int capacity, int defaultCount, ListStore listener, ItemList5 owner) {
        super(0);
        this.listener = listener;
        this.owner = owner;
        this.segments = new SegmentList(capacity);
        this.defaultCount = defaultCount;
    }

    /**
     * The list reports false here, while its cursors report true.
     */
    @Override
    public final boolean isNotSpecial() {
        return false;
    }

    @Override
    public final int countBetween(int from, int to) {
        return this.segments.removeAt(from, to);
    }

    @Override
    public final int keyAt(int index) {
        // The key of entry index is its segment's row, the value SegmentList.elementAt returns.
        return this.segments.segmentArray[index].header.row;
    }

    @Override
    public final Cursor3 iterate(int from, int to, boolean reverse) {
        return this.segments.rangeView(this, from, to, reverse);
    }

    @Override
    public final Cursor3 cellIterator() {
        return this.segments.rangeView(this, -1, -1, false);
    }

    @Override
    public final byte getByteAt(int index) {
        // Here index selects a segment and only its flags byte is read, whereas a cursor's
        // getByteAt takes a byte selector.
        return this.segments.segmentArray[index].header.flags;
    }

    @Override
    public final int size() {
        return this.segments.size;
    }

    @Override
    public final void setValueAt(int index, int value) {
    }

    @Override
    public final void writeByteAt(byte value, int index) {
        this.segments.segmentArray[index].header.flags = value;
    }

    @Override
    public final int indexOfKey(int index) {
        // Returns the segment's header.height, whereas a cursor's indexOfKey returns an item's
        // refIndex.
        return this.segments.segmentArray[index].header.height;
    }

    @Override
    public final void setListener(ListStore listener) {
        this.listener = listener;
    }

    @Override
    public final void fillRange(int from, int to, int offset, int count) {
        // Trims the list with trimTo(-10, 0), then each segment with trimTo(0, 0); none of the
        // four arguments is read.
        this.segments.trimTo(-10, 0);
        int i2 = 0;
        while (true) {
            // The list is read again on each pass, and only its first size segments are visited.
            SegmentList list = this.segments;
            if (i2 < list.size) {
                list.segmentArray[i2].trimTo(0, 0);
                i2++;
            } else {
                return;
            }
        }
    }

    @Override
    public final int binarySearch(int value, int from) {
        return g_2.o(this.segments, value, from);
    }

    @Override
    public final Attributes getSlice(int index, int unused, Attributes dst) {
        // Returns the live header instead of filling dst; dst and the second argument are ignored.
        return this.segments.segmentArray[index].header;
    }

    @Override
    public final boolean tryGrow() {
        // The same call fillRange makes as its first step.
        return this.segments.trimTo(-10, 0);
    }

    /**
     * Same walk as SegmentCursor.stepIndex, over segments instead of items. Size 3 backward from
     * -1 gives 2, 1, 0, -1.
     */
    @Override
    public final int stepIndex(int index, boolean backward) {
        if (backward) {
            if (index < 0) {
                index = this.segments.size;
            }
        } else {
            int size = this.segments.size;
            if (index != size - 1) {
                return index + 1;
            }
            // -size becomes -size - 1 below, the end marker that findIn also returns.
            index = -size;
        }
        return index - 1;
    }

    @Override
    public final int toOffset(int index) {
        // Offsets and indexes are the same for the list, with no mapping between them.
        return index;
    }

    @Override
    public final int toIndex(int index) {
        return index;
    }

    @Override
    public final int findIn(int value, int from, int to) {
        GrowableArray segs = this.segments;
        int size = segs.size;
        // Same bounds as SegmentCursor.findIn: an empty list gives -1, from past the end gives
        // -size - 1 (size 2 and from 5 give -3), and a negative to searches through the last
        // segment.
        if (size < 1) {
            return -1;
        }
        if (from < 0) {
            from = 0;
        } else if (from >= size) {
            return (-size) - 1;
        }
        size = to < 0 ? size - 1 : to;
        return g_2.findIndexInRange(segs, value, from, size);
    }

    @Override
    public final void clear() {
        // Resets only the count; the segment references stay in segmentArray.
        this.segments.size = 0;
    }

    @Override
    public final int findIndex(int value) {
        return g_2.o(this.segments, value, -1);
    }

    @Override
    public final int findInRange(int value, int to) {
        return g_2.o(this.segments, value, to);
    }

    @Override
    public final ItemSequence getChild(Object payload) {
        // Position -1 ties the cursor to no index, so its first getSize search passes -1 as from
        // and then stores the index found.
        return new SegmentCursor(-1, (Segment) payload);
    }

    @Override
    public final ItemSequence getChildAt(int index) {
        // Remembers index, so a later getSize search starts from it.
        return new SegmentCursor(index, this.segments.segmentArray[index]);
    }

    @Override
    public final int insertAt(int index, int count, Attributes header) {
        // The segment gets a new header built from header; a negative count gives defaultCount
        // slots (defaultCount 8 and count -1 give 8), and count 0 gives an empty item array.
        return this.segments.insert(index, new Segment(new Attributes(header), count < 0 ? this.defaultCount : count));
    }

    @Override
    public final int insertFrom(int index, SegmentCursor source) {
        if (!(source instanceof ItemBuffer.SegmentCursor)) {
            Attributes header = source.fillBuffer(new Attributes(), 15);
            int count = source.segment.size;
            Segment copy = new Segment(header, count);
            if (count > 0) {
                Cursor3 cursor = source.iterate(-1, -1, false);
                CellValue2 spare = new CellValue2();
                for (int m = 0; m < count; m++) {
                    CellValue2 item = source.readRange(cursor.next(), 7, spare);
                    // An item returned in the spare holder is kept, so the next read needs a fresh one
                    if (item == spare) {
                        copy.items[m] = item;
                        spare = new CellValue2();
                    } else {
                        copy.items[m] = item;
                    }
                }
                copy.size = count;
            }
            return this.segments.insert(index, copy);
        }
        // Inserts the source's own Segment, so the list and the source cursor share it and changes
        // through either show in both.
        return this.segments.insert(index, source.segment);
    }

    @Override
    public final void removeRange3(int from, int to) {
        this.segments.removeRange(from, to);
    }

    // ---- ItemSequence's members for the row list itself ----
    // The row list holds rows (segments, reached through getChildAt); the cell-level members are
    // a row's (SegmentCursor), so the list answers only those that have a meaning for rows.

    @Override
    public final boolean isEmpty() {
        return this.segments.size == 0;
    }

    /** The list's storage: its segments (a row's cursor hands out its segment). */
    @Override
    public final Object getPayload() {
        return this.segments;
    }

    /** Drops every row (the sheet is being emptied), as clear does. */
    @Override
    public final void clearAll() {
        clear();
    }

    /** The flag byte of the row at index, as getByteAt reads it. */
    @Override
    public final byte readByteAt(int index) {
        return getByteAt(index);
    }

    /**
     * Builds the exception rather than throwing it, so each caller's throw statement ends the
     * method with no return needed.
     */
    private static UnsupportedOperationException cellsOnly() {
        return new UnsupportedOperationException("the row list holds rows; cells are reached through a row (getChildAt)");
    }

    @Override
    public final int getCount() {
        throw cellsOnly();
    }

    @Override
    public final int getLength() {
        throw cellsOnly();
    }

    @Override
    public final int getSize() {
        throw cellsOnly();
    }

    @Override
    public final void skipItem(int value) {
        throw cellsOnly();
    }

    @Override
    public final int sizeOf(int index) {
        throw cellsOnly();
    }

    @Override
    public final void setStyleByte(byte value, int byteIndex) {
        throw cellsOnly();
    }

    @Override
    public final void setSegment(int index, CellValue2 cell) {
        throw cellsOnly();
    }

    @Override
    public final CellValue2 extractRange(int index, CellValue2 dst) {
        throw cellsOnly();
    }

    @Override
    public final CellValue2 readRange(int index, int mask, CellValue2 dst) {
        throw cellsOnly();
    }

    @Override
    public final int writeRange(int index, CellValue2 cell) {
        throw cellsOnly();
    }

    @Override
    public final void putBuffer(Attributes src, int flags) {
        throw cellsOnly();
    }

    @Override
    public final Object getObject(int index) {
        throw cellsOnly();
    }

    @Override
    public final Attributes fillBuffer(Attributes dst, int flags) {
        throw cellsOnly();
    }

    @Override
    public final void setRange(int index, int valueType, CellValue2 cell) {
        throw cellsOnly();
    }

    /**
     * For a cursor removeAt rebinds to a row by index, which has no meaning for the list itself.
     */
    @Override
    public final void removeAt(int index) {
        throw cellsOnly();
    }

    @Override
    public final void removeRange(int index, int id) {
        throw cellsOnly();
    }

    @Override
    public final boolean matchesAt(int index, int unused) {
        throw cellsOnly();
    }

    /**
     * In a cursor getDepth and getLength read a segment header; the list has no header of its own.
     */
    @Override
    public final int getDepth() {
        throw cellsOnly();
    }

    @Override
    public final int getBlockSize(int index) {
        throw cellsOnly();
    }

    @Override
    public final void deleteAt(int value) {
        throw cellsOnly();
    }

    @Override
    public final int appendRuns(int index, CellValue2[] runs, int count) {
        throw cellsOnly();
    }
}
