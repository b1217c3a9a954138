/*
 * Presents one cell and one attribute set through the ItemSequence interface, as a sequence that
 * reports a single item. Values, keys, reference indexes, lengths and style bytes are read and
 * written straight on the owned `cell` and `state` objects, and most position arguments are
 * ignored. Search and range queries answer fixed values such as 0, -1 or false. Bulk writes copy
 * only one value into `cell`, and copy-in methods skip the work when handed the very object this
 * visitor already owns.
 */
package app.shape;

public final class CellVisitor extends ItemSequence {
    /**
     * The single value slot: every value, key and reference-index accessor uses this object, and
     * readRange and extractRange return it rather than a copy.
     */
    public final CellValue2 cell = new CellValue2();
    public Attributes state = new Attributes();

    @Override
    public final int getBlockSize(int i) {
        // The position is ignored; the size is kept on the wrapped value, an IntHolder2 for type 4
        // or a BoxedValue for type 5, and any other type reports -1.
        CellValue2 cellValue2 = this.cell;
        int i2 = cellValue2.valueType;
        if (i2 == 4) {
            return ((IntHolder2) cellValue2.value).index;
        }
        if (i2 != 5) {
            return -1;
        }
        return ((BoxedValue) cellValue2.value).index;
    }

    @Override
    public final int keyAt(int i) {
        return this.cell.code;
    }

    @Override
    public final int getCount() {
        return this.state.row;
    }

    @Override
    public final int getDepth() {
        return this.state.height;
    }

    @Override
    public final int getLength() {
        return this.state.styleIndex;
    }

    @Override
    public final Object getPayload() {
        return null;
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final int findIn(int i, int i2, int i3) {
        return 0;
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final void fillRange(int i, int i2, int i3, int i4) {
    }

    @Override
    public final void removeRange(int i, int i2) {
        // Mirrors getBlockSize: i2 becomes the index of an IntHolder2 or BoxedValue value, and for
        // any other value type the call changes nothing.
        CellValue2 cellValue2 = this.cell;
        int i3 = cellValue2.valueType;
        if (i3 == 4) {
            ((IntHolder2) cellValue2.value).index = i2;
        } else if (i3 == 5) {
            ((BoxedValue) cellValue2.value).index = i2;
        }
    }

    @Override
    public final void skipItem(int i) {
        // Sets the depth that getDepth reports, narrowed to short, so 70000 is stored as 4464.
        this.state.height = (short) i;
    }

    @Override
    public final byte readByteAt(int i) {
        // Index 0 selects the flags byte and any other index, negative ones included, selects the
        // bits byte, matching setStyleByte.
        return i == 0 ? this.state.flags : this.state.bits;
    }

    @Override
    public final int binarySearch(int i, int i2) {
        return 0;
    }

    @Override
    public final int findInRange(int i, int i2) {
        return 0;
    }

    @Override
    public final void setSegment(int i, CellValue2 cellValue2) {
        CellValue2 cellValue22 = this.cell;
        // Merging the owned cell into itself is skipped; the merge always passes 4 as its
        // selector, whatever the position.
        if (cellValue2 != cellValue22) {
            cellValue22.mergeFrom(4, cellValue2);
        }
    }

    @Override
    public final int sizeOf(int i) {
        return this.cell.valueType;
    }

    @Override
    public final void putBuffer(Attributes attributes, int i) {
        Attributes attributes2 = this.state;
        // Copying the owned state onto itself is skipped.
        if (attributes != attributes2) {
            attributes2.copyFrom(attributes, i);
        }
    }

    @Override
    public final void clearAll() {
    }

    @Override
    public final Cursor3 cellIterator() {
        // The default cursor is -2, and iterate gives -1 when z is true.
        return new ConstantCursor(-2);
    }

    @Override
    public final int getRange(int i, int i2) {
        return 0;
    }

    @Override
    public final void deleteAt(int i) {
        // Sets the length reported by getLength; nothing is removed.
        this.state.styleIndex = i;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final CellValue2 readRange(int i, int i2, CellValue2 cellValue2) {
        // Ignores the range and the caller's buffer and returns the owned cell itself.
        return this.cell;
    }

    @Override
    public final boolean matchesAt(int i, int i2) {
        return false;
    }

    @Override
    public final void removeAt(int i) {
    }

    @Override
    public final Attributes fillBuffer(Attributes attributes, int i) {
        // Returns the owned state, not the caller's buffer.
        return this.state;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final int stepIndex(int i, boolean z) {
        // There are no neighbouring positions, so stepping in either direction yields -1.
        return -1;
    }

    @Override
    public final void setStyleByte(byte b, int i) {
        if (i == 0) {
            this.state.flags = b;
        } else {
            this.state.bits = b;
        }
    }

    @Override
    public final Cursor3 iterate(int i, int i2, boolean z) {
        return new ConstantCursor(z ? -1 : -2);
    }

    @Override
    public final int indexOfKey(int i) {
        return this.cell.refIndex;
    }

    @Override
    public final void setValueAt(int i, int i2) {
        // The position is ignored; i2 becomes the reference index that indexOfKey returns.
        this.cell.refIndex = i2;
    }

    @Override
    public final int writeRange(int i, CellValue2 cellValue2) {
        // The position is ignored, and the result is always 0.
        this.cell.copyFrom(cellValue2);
        return 0;
    }

    @Override
    public final int appendRuns(int i, CellValue2[] cellValue2Arr, int i2) {
        // Only the first run is kept; an empty array throws ArrayIndexOutOfBoundsException.
        this.cell.copyFrom(cellValue2Arr[0]);
        return 0;
    }

    @Override
    public final int copyRange(int i, ItemSequence source, int i2, int i3, boolean z) {
        // A negative index asks the source for one through findIndex(-1, false), and if that is
        // still negative nothing is copied; for example, i2 = -1 and a found index of 3 reads item
        // 3 with selector 7.
        if (i2 < 0) {
            i2 = source.findIndex(-1, false);
        }
        if (i2 > -1) {
            // The owned cell is passed as the output buffer, so the source may fill it in place;
            // only a different returned object needs copying.
            CellValue2 readRange = source.readRange(i2, 7, this.cell);
            CellValue2 cellValue2 = this.cell;
            if (readRange != cellValue2) {
                cellValue2.copyFrom(readRange);
            }
        }
        return 0;
    }

    @Override
    public final CellValue2 extractRange(int i, CellValue2 cellValue2) {
        return this.cell;
    }

    public CellVisitor() {
        // Both fields are initialised at their declarations, so each new visitor starts with fresh
        // CellValue2 and Attributes objects.
        super(1);
    }

    @Override
    public final void setRange(int i, int i2, CellValue2 cellValue2) {
        CellValue2 cellValue22 = this.cell;
        // Unlike setSegment, the merge selector is the caller's i2.
        if (cellValue2 != cellValue22) {
            cellValue22.mergeFrom(i2, cellValue2);
        }
    }

    @Override
    public final Object getObject(int i) {
        // Returns the raw wrapped value, whatever its type.
        return this.cell.value;
    }

    @Override
    public final int getMode(int i) {
        return 0;
    }

    @Override
    public final int getKind(int i) {
        return 0;
    }
}
