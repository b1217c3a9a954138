/*
 * Serves rows, cells and cursors over the children of a RowSet's column sequence, holding their
 * payload arrays in nodes in key order. The constructor loads every child when bit 1 of nEntries
 * is set, otherwise only a leading run, and it fixes head and tail. Children still missing are
 * added later by loadSlot and by the cursors through insertNode, which shifts nodes and positions
 * together. seek puts a three-row most-recently-used cache in front of loadSlot for lookup,
 * itemsAt and find. Cursors compare size with their seenSize to re-align their bounds after any
 * insertion.
 */
package app.shape;

import android.support.v4.media.g_2;

import errors.ErrorCodes;

public final class SortedIndex implements Token, IntSource {
    public Worksheet4 source;
    public RowSet config;
    /**
     * Recency code for the cached rows: 0 means none, 1 means only slotA, 2 and 3 mean two rows,
     * and 4 to 9 mean all three; seek rewrites it on every hit and load.
     */
    public int state;
    public ItemSequence tree;
    public TableRow slotA;
    public TableRow slotB;
    public TableRow slotC;
    /**
     * Count of filled entries at the front of nodes; while it is below nodes.length, some children
     * have not been loaded yet.
     */
    public int size;
    /**
     * Payload arrays of the loaded children; the element before last of each is its key
     * (elementAt), and the last is what getActiveIndex returns.
     */
    public int[][] nodes;
    /**
     * Saved cell position per slot, with -1 meaning none; insertNode shifts it alongside nodes,
     * and loadSlot and getPageSetup restore it onto new rows.
     */
    public int positions[];
    /**
     * Hint for, and result of, the last tree binarySearch in loadSlot; after a miss it holds the
     * insertion point.
     */
    public int lastIndex;
    /**
     * Slot found by the last g_2.o call in loadSlot, reused as the hint for the next call and by
     * lookup.
     */
    public int cursor2;
    /**
     * head and tail are set once by the constructor from the children it scanned; they stay -1
     * when the sequence has fewer than two children.
     */
    public final int head;
    public final int tail;

    /**
     * Walks slots upward from lowBound and pulls in tree entries that are not loaded yet as it
     * passes them.
     */
    public final class ForwardCursor extends BaseCursor {

        /**
         * Advances one slot and returns true while it stands on a row, or false once pos reaches
         * highBound with no tree entries pending; caches are dropped and bounds re-aligned first
         * because another cursor may have inserted slots.
         */
        @Override
        public final boolean isClosed() {
            this.cachedNode = null;
            this.cachedSlot = null;
            this.clearSelection();
            int n = this.pos + 1;
            this.pos = n;
            // current below zero means no tree entry is pending, so only the bound can stop the
            // walk.
            if (this.current < 0) {
                if (n >= this.highBound) {
                    return false;
                }
                this.mark = this.owner.elementAt(n);
            } else {
                if (n < this.highBound) {
                    // The tree cursor also visits loaded entries, so a tree key below the slot's
                    // key belongs to a child not yet loaded. That child is inserted at pos,
                    // pushing the loaded slot up one place, and highBound grows with it; an equal
                    // key is the loaded slot itself.
                    if (this.owner.tree.keyAt(this.current) < this.owner.elementAt(this.pos)) {
                        SortedIndex nd = this.owner;
                        nd.insertNode(this.current, this.pos);
                        ++this.highBound;
                    }
                } else {
                    // Past the loaded end, the pending entry is appended at pos; with highBound 4
                    // and pos 4 it goes into slot 4 and highBound becomes 5.
                    SortedIndex nd = this.owner;
                    nd.insertNode(this.current, this.pos = n);
                    ++this.highBound;
                }
                // Either way the tree cursor moves on, and mark keeps the key under pos so
                // clearSelection can find this slot again after later insertions.
                this.current = this.cursor.next();
                this.mark = this.owner.elementAt(this.pos);
            }
            return true;
        }

        public ForwardCursor(int start, int end) {
            super(start, end, false);
            // One before lowBound, so the first isClosed lands on lowBound.
            this.pos = this.lowBound - 1;
        }

        @Override
        public final void setZoom(int value) {
            super.setZoom(value);
            // A negative result -n stands for insertion point n - 1. pos ends one before the slot
            // holding value, or one before where it would go, so the next isClosed lands there.
            // For example, a result of -4 gives pos 2, and a result of 3 also gives pos 2.
            int n = g_2.o(this.owner, value, this.pos);
            this.pos = n < 0 ? -n - 2 : n - 1;
        }

        @Override
        public final void resetPosition() {
            this.pos =  this.lowBound - 1;
        }
    }

    public SortedIndex(int nEntries, Worksheet4 nodeList, RowSet rowIndex) {
        this.cursor2 = 0;
        this.source = nodeList;
        this.config = rowIndex;
        this.tree = rowIndex.columns;
        // Sized for every child of the column sequence; only the first size entries are filled.
        this.nodes = new int[this.tree.size()][];
        this.size = 0;

        int k = -1;
        int q = -1;
        // With fewer than two children nothing is preloaded, and head and tail stay -1.
        if (this.nodes.length > 1) {
            // Eager mode loads every child in visiting order; when bit 2 is also set, children
            // whose size is zero are skipped.
            if ((nEntries & 1) != 0) {
                boolean includeEmpty = (nEntries & 2) == 0;
                ItemSequence item = null;
                Cursor3 iterator = this.tree.iterate(-1, -1, false);
                int index;
                while ((index = iterator.next()) >= 0) {
                    item = this.tree.getChildAt(index);
                    if (!includeEmpty && item.size() <= 0) continue;
                    this.nodes[this.size++] = (int[]) item.getPayload();
                }
                // Trimming after skips makes nodes.length equal size, so loadSlot treats the index
                // as complete; for example, 5 children with 2 empty leave a length-3 array.
                if (this.size < this.nodes.length) {
                    int[][] trimmed = new int[this.size][];
                    System.arraycopy(this.nodes, 0, trimmed, 0, this.size);
                    this.nodes = trimmed;
                }
                if (this.size > 0) {
                    // item is the child visited last, whether it was stored or skipped. If it has
                    // entries, head is its count, and tail is also its count when one of its cells
                    // has a non-zero size; previous then starts one slot further back.
                    int previous = this.size - 1;
                    if (item.size() > 0) {
                        previous--;
                        k = item.getCount();
                        Cursor3 children = item.cellIterator();
                        int child;
                        while ((child = children.next()) >= 0) {
                            if (item.sizeOf(child) != 0) {
                                q = item.getCount();
                                break;
                            }
                        }
                    }
                    // Walk back through earlier nodes until one has a non-zero child
                    if (q < 0 && previous > -1) {
                        ItemSequence first = this.tree.getChild(this.nodes[previous]);
                        int firstKey = first.getCount();
                        int found = q;
                        ItemSequence candidate = first;
                        while (true) {
                            Cursor3 children = candidate.cellIterator();
                            int child;
                            while ((child = children.next()) >= 0) {
                                if (candidate.sizeOf(child) != 0) {
                                    found = candidate.getCount();
                                    break;
                                }
                            }
                            // The walk stops at the first candidate with a non-zero cell or when
                            // previous runs out. head is then replaced by the count of the first
                            // node tried, and tail is the found count, or -1 if none was found.
                            if (found > -1 || --previous < 0) {
                                k = firstKey;
                                q = found;
                                break;
                            }
                            candidate = this.tree.getChild(this.nodes[previous]);
                        }
                    }
                }
            } else {
                // Lazy mode stores children, empty ones included, in iterate's true direction
                // until it reaches a non-empty child with a non-zero cell. head is the count of
                // the first non-empty child, and tail is the count of the child where the scan
                // stopped.
                Cursor3 iterator = this.tree.iterate(-1, -1, true);
                int child;
                int index;
                while ((index = iterator.next()) >= 0) {
                    ItemSequence item = this.tree.getChildAt(index);
                    this.nodes[this.size++] = (int[]) item.getPayload();
                    if (item.size() <= 0) continue;
                    if (k < 0) {
                        k = item.getCount();
                    }
                    int firstKey = k;
                    Cursor3 children = item.cellIterator();
                    while ((child = children.next()) >= 0) {
                        if (item.sizeOf(child) == 0) continue;
                        q = item.getCount();
                        break;
                    }
                    if (q <= -1) continue;
                    k = firstKey;
                    break;
                }
                // Reverse the collected nodes
                int half = this.size >> 1;
                // Swaps mirror pairs from the middle outward; size 5 gives half 2 and swaps slots
                // 1 and 3, then 0 and 4, leaving the middle entry in place.
                int swap = half - 1;
                while (swap > -1) {
                    int[] node = this.nodes[swap];
                    this.nodes[swap] = this.nodes[this.size - 1 - swap];
                    this.nodes[this.size - 1 - swap] = node;
                    --swap;
                }
            }
        }
        this.head = k;
        this.tail = q;
        // One saved position per slot, each starting at -1 for none.
        this.positions = new int[this.nodes.length];
        for (int i = 0; i < this.positions.length; ++i) {
            this.positions[i] = -1;
        }
    }

    @Override
    public final int count() { return this.size; }

    @Override
    public final int getHead() { return this.head; }

    @Override
    public final int getTail() { return this.tail; }

    @Override
    public final boolean isOrdered() { return true; }

    @Override
    public final int elementAt(int i) {
        // The key is the payload's element before last; a payload {7, 12, 3} has key 12.
        return this.nodes[i][this.nodes[i].length - 2];
    }

    @Override
    public final SheetViewBase newCursor(int minVal, int maxVal, boolean direction) {
        // true gives a ReverseCursor, which starts at highBound and walks down; false gives a
        // ForwardCursor, which walks up from lowBound.
        return direction ? new ReverseCursor(minVal, maxVal)
                         : new ForwardCursor(minVal, maxVal);
    }

    @Override
    public final Cell7 lookup(int index, int key) {
        // Returns null when seek can neither find nor load a row for index.
        TableRow cellFrame = this.seek(index);
        if (cellFrame == null) {
            return null;
        }
        Cell7 cell = cellFrame.cellAccess.getCell(key, true, false);
        // Saved under the slot that holds this row's key, so a row rebuilt for that slot can
        // restore the position.
        int slot = g_2.o(this, index, this.cursor2);
        if (slot > -1) {
            this.positions[slot] = cellFrame.cellAccess.getPosition();
        }
        return cell;
    }

    @Override
    public final ItemSequence itemsAt(int index) {
        TableRow cellFrame = this.seek(index);
        if (cellFrame == null) {
            return null;
        }
        return cellFrame.rowCursor;
    }

    @Override
    public final CellValue2 find(int index, int n, CellValue2 instanceId) {
        TableRow cellFrame = this.seek(index);
        if (cellFrame == null) {
            return null;
        }
        // A cell the row already holds answers directly after F() is called on it. Otherwise the
        // value is read from the row cursor at the cell's index, or null is returned when the row
        // lacks that code.
        Cell7 cell = cellFrame.cellAccess.peekCell(instanceId.code);
        if (cell != null) {
            cell.F();
            return cell.value;
        }
        int position = cellFrame.cellAccess.indexOf(instanceId.code);
        if (position < 0) {
            return null;
        }
        return cellFrame.rowCursor.readRange(position, n, instanceId);
    }

    public final TableRow loadSlot(int target) {
        // The previous slot serves as the hint; on a hit, a new TableRow is built on that child
        // and its saved cell position is restored.
        this.cursor2 = g_2.o(this, target, this.cursor2);
        if (this.cursor2 > -1) {
            TableRow row = new TableRow(this.source, this.config, this.tree.getChild(this.nodes[this.cursor2]), false);
            row.cellAccess.setPosition(this.positions[this.cursor2]);
            return row;
        }
        // A negative result encodes the insertion point, so -3 means slot 2.
        this.cursor2 = - this.cursor2 - 1;
        // When every child is already loaded, the target does not exist. The insertion point is
        // pulled back from size to size - 1 so that cursor2 stays a valid slot for the next hint.
        if (this.size == this.nodes.length) {
            if (this.cursor2 == this.size) {
                --this.cursor2;
            }
            return null;
        }
        // Otherwise the tree itself is searched starting from lastIndex; a key missing there too
        // keeps its insertion point as the next hint and yields null.
        this.lastIndex = this.tree.binarySearch(target, this.lastIndex);
        if (this.lastIndex < 0) {
            this.lastIndex = -this.lastIndex - 1;
            return null;
        }
        // The key is in the tree but not yet loaded, so it is inserted at the slot the first
        // search pointed to, and the new row gets no setPosition call.
        return new TableRow(this.source, this.config, this.insertNode(this.lastIndex, this.cursor2), false);
    }

    // Up to three rows are cached in slotA..slotC; state tells which slots are filled and the order they are checked in
    @Override
    public final TableRow seek(int target) {
        TableRow row;
        // The slots form a most-recently-used list. A hit moves that row to the front, a load
        // overwrites the row at the back and puts the new one in front, and a failed load returns
        // null with state unchanged. For example, state 4 checks A, B, C; a hit on C gives state 8
        // (C, A, B), and a miss replaces C and also ends in 8.
        switch (this.state) {
            // State 0 or any unknown value: the first loaded row goes into slotA.
            default: {
                row = this.loadSlot(target);
                if (row != null) {
                    this.state = 1;
                    this.slotA = row;
                }
                break;
            }
            // Order A; a load puts the new row in B, giving order B, A (state 3).
            case 1: {
                if (this.slotA.rowCursor.getCount() == target) {
                    return this.slotA;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 3;
                this.slotB = row;
                break;
            }
            // Order A, B; a hit on B flips to state 3, and a load fills C as order C, A, B.
            case 2: {
                if (this.slotA.rowCursor.getCount() == target) {
                    return this.slotA;
                }
                if (this.slotB.rowCursor.getCount() == target) {
                    this.state = 3;
                    return this.slotB;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 8;
                this.slotC = row;
                break;
            }
            // Order B, A; a load fills C as order C, B, A.
            case 3: {
                if (this.slotB.rowCursor.getCount() == target) {
                    return this.slotB;
                }
                if (this.slotA.rowCursor.getCount() == target) {
                    this.state = 2;
                    return this.slotA;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 9;
                this.slotC = row;
                break;
            }
            // Order A, B, C; C is least recent, so a load replaces it.
            case 4: {
                if (this.slotA.rowCursor.getCount() == target) {
                    return this.slotA;
                }
                if (this.slotB.rowCursor.getCount() == target) {
                    this.state = 6;
                    return this.slotB;
                }
                if (this.slotC.rowCursor.getCount() == target) {
                    this.state = 8;
                    return this.slotC;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 8;
                this.slotC = row;
                break;
            }
            // Order A, C, B; B is least recent, so a load replaces it.
            case 5: {
                if (this.slotA.rowCursor.getCount() == target) {
                    return this.slotA;
                }
                if (this.slotC.rowCursor.getCount() == target) {
                    this.state = 8;
                    return this.slotC;
                }
                if (this.slotB.rowCursor.getCount() == target) {
                    this.state = 6;
                    return this.slotB;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 6;
                this.slotB = row;
                break;
            }
            // Order B, A, C; a load replaces C.
            case 6: {
                if (this.slotB.rowCursor.getCount() == target) {
                    return this.slotB;
                }
                if (this.slotA.rowCursor.getCount() == target) {
                    this.state = 4;
                    return this.slotA;
                }
                if (this.slotC.rowCursor.getCount() == target) {
                    this.state = 9;
                    return this.slotC;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 9;
                this.slotC = row;
                break;
            }
            // Order B, C, A; a load replaces A.
            case 7: {
                if (this.slotB.rowCursor.getCount() == target) {
                    return this.slotB;
                }
                if (this.slotC.rowCursor.getCount() == target) {
                    this.state = 9;
                    return this.slotC;
                }
                if (this.slotA.rowCursor.getCount() == target) {
                    this.state = 4;
                    return this.slotA;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 4;
                this.slotA = row;
                break;
            }
            // Order C, A, B; a load replaces B.
            case 8: {
                if (this.slotC.rowCursor.getCount() == target) {
                    return this.slotC;
                }
                if (this.slotA.rowCursor.getCount() == target) {
                    this.state = 5;
                    return this.slotA;
                }
                if (this.slotB.rowCursor.getCount() == target) {
                    this.state = 7;
                    return this.slotB;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 7;
                this.slotB = row;
                break;
            }
            // Order C, B, A; a load replaces A.
            case 9: {
                if (this.slotC.rowCursor.getCount() == target) {
                    return this.slotC;
                }
                if (this.slotB.rowCursor.getCount() == target) {
                    this.state = 7;
                    return this.slotB;
                }
                if (this.slotA.rowCursor.getCount() == target) {
                    this.state = 5;
                    return this.slotA;
                }
                row = this.loadSlot(target);
                if (row == null) break;
                this.state = 5;
                this.slotA = row;
            }
        }
        return row;
    }

    /**
     * nodes is never grown, so size must be below nodes.length here. Slots from slotIndex upward
     * move one place right together with their positions, and the new slot's position becomes -1.
     */
    public final ItemSequence insertNode(int nodeIndex, int slotIndex) {
        ItemSequence mn = this.tree.getChildAt(nodeIndex);
        // Inserting at size appends, so nothing is shifted.
        if (slotIndex < this.size) {
            System.arraycopy(this.nodes, slotIndex, this.nodes, slotIndex + 1, this.size - slotIndex);
            System.arraycopy(this.positions, slotIndex, this.positions, slotIndex + 1, this.size - slotIndex);
            this.positions[slotIndex] = -1;
        }
        this.nodes[slotIndex] = (int[]) mn.getPayload();
        ++this.size;
        return mn;
    }

    /**
     * Holds the state both cursors share. lowBound and highBound enclose the loaded slots in
     * range, and span counts every tree entry in range. While exhausted is false, current points
     * at the next tree entry still to be merged.
     */
    public abstract class BaseCursor extends SheetViewBase {

        public SortedIndex owner = SortedIndex.this;
        public Cursor3 cursor;
        public int current;
        /**
         * Key under pos, or -1 when unset; clearSelection uses it to find pos again after slots
         * shift.
         */
        public int mark;
        public int lowBound;
        public int pos;
        public final int span;
        /**
         * First and last keys of the range, which clearSelection uses to recompute the bounds.
         */
        public final int startKey;
        public final int endKey;
        public boolean exhausted;
        /**
         * size at the last re-alignment; a different owner size means slots were inserted since
         * then.
         */
        public int seenSize;
        public TableRow cachedSlot;
        public ItemSequence cachedNode;
        public int highBound;

        public BaseCursor(int start, int end, boolean something) {
            int nextCurrent = -1;
            this.mark = -1;
            this.seenSize = SortedIndex.this.size;
            // Negative start and end select the whole index, so span is every child and the loaded
            // slots run from 0 to size.
            if (start < 0 && end < 0) {
                int total = this.span = SortedIndex.this.nodes.length;
                this.lowBound = 0;
                this.highBound = this.seenSize;
                // While some children are unloaded, a tree cursor over all children stays open.
                // The range keys come from the first child it visits and from the far end of the
                // tree in the other direction.
                if (this.seenSize < total) {
                    this.exhausted = false;
                    this.cursor = SortedIndex.this.tree.iterate(-1, -1, something);
                    this.current = this.cursor.next();
                    if (something) {
                        this.endKey= this.owner.tree.keyAt(this.current);
                        this.startKey= this.owner.tree.keyAt(this.owner.tree.stepIndex(-1, false));
                    } else {
                        this.startKey= this.owner.tree.keyAt(this.current);
                        this.endKey= this.owner.tree.keyAt(this.owner.tree.stepIndex(-1, true));
                    }
                } else {
                    // Fully loaded: there is nothing to merge, so no tree cursor is kept.
                    this.exhausted = true;
                    this.current = -1;
                    this.startKey = start;
                    this.endKey = end;
                }
            } else {
                this.current = -1;
                int low;
                int high;
                int found;
                // Drains the cursor to count the tree entries in start..end and notes the first
                // and last keys it meets; the reverse direction swaps which key is low and which
                // is high.
                if (this.seenSize < SortedIndex.this.nodes.length) {
                    low = start;
                    high = end;
                    found = 0;
                    this.cursor = SortedIndex.this.tree.openCursor(start, end, something);
                    if (this.cursor != null) {
                        this.current = this.cursor.next();
                        if (this.current >= 0) {
                            found = 1;
                            if (something) {
                                high = this.owner.tree.keyAt(this.current);
                            } else {
                                low = this.owner.tree.keyAt(this.current);
                            }
                            int next;
                            while ((next = this.cursor.next()) >= 0) {
                                ++found;
                                this.current = next;
                            }
                            if (something) {
                                low = this.owner.tree.keyAt(this.current);
                            } else {
                                high = this.owner.tree.keyAt(this.current);
                            }
                        }
                    }
                } else {
                    // Fully loaded: found -1 signals that the loaded slots alone define the range.
                    this.exhausted = true;
                    low = start;
                    high = end;
                    found = -1;
                }
                // No tree entry in range gives an empty cursor with both bounds at -1.
                if (found == 0) {
                    this.span = 0;
                    this.startKey = start;
                    this.endKey = end;
                    this.lowBound = -1;
                    this.highBound = -1;
                    this.exhausted = true;
                } else {
                    this.highBound = -1;
                    if (start < 0) {
                        this.lowBound = 0;
                    } else {
                        // A negative result -n stands for insertion point n - 1. For a single key
                        // (end equal to start), the bounds are empty at that point when the key is
                        // not loaded, or one slot wide when it is.
                        this.lowBound = g_2.o(SortedIndex.this, start, -1);
                        if (this.lowBound < 0) {
                            this.lowBound = -this.lowBound - 1;
                            if (end == start) {
                                this.highBound = this.lowBound;
                            }

                        } else if (end == start) {
                            this.highBound = this.lowBound + 1;
                        }
                    }

                    if (end < 0) {
                        this.highBound = this.seenSize;
                    } else if (this.highBound < 0) {
                        // highBound is exclusive: a non-negative result n gives n + 1 and a
                        // negative one gives -n - 1, so 1 gives 2 and -3 also gives 2.
                        this.highBound = g_2.o(SortedIndex.this, end, -1);
                        this.highBound = this.highBound < 0 ? -this.highBound - 1 : this.highBound + 1;
                    }

                    // Fully loaded: span is the loaded width and the keys come from its end slots;
                    // with width 0 they stay start and end.
                    if (found < 0) {
                        int width = this.highBound - this.lowBound;
                        this.span = width;
                        if (width > 1) {
                            low = this.owner.elementAt(this.lowBound);
                            high = this.owner.elementAt(this.highBound - 1);
                        } else if (width == 1) {
                            low = this.owner.elementAt(this.lowBound);
                            high = low;
                        }
                    } else {
                        // Fewer loaded slots than tree entries means some entries remain to be
                        // merged, so the cursor is rewound to its first entry; 5 entries in range
                        // with 3 loaded leaves exhausted false.
                        this.span = found;
                        int width = this.highBound - this.lowBound;
                        if (width < found) {
                            this.exhausted = false;
                            this.cursor.reset();
                            nextCurrent = this.cursor.next();
                        } else {
                            this.exhausted = true;
                            this.cursor = null;
                        }
                        this.current = nextCurrent;
                    }
                    this.startKey = low;
                    this.endKey = high;
                }
            }
        }

        @Override
        public final ItemSequence getSheetData() {
            // The child at pos is cached until the next move or flush.
            if (this.cachedNode == null) {
                this.cachedNode = this.owner.tree.getChild(this.owner.nodes[this.pos]);
            }
            return this.cachedNode;
        }

        @Override
        public final TableRow getPageSetup() {
            if (this.cachedSlot == null) {
                if (this.cachedNode == null) {
                    this.cachedNode = this.owner.tree.getChild(this.owner.nodes[this.pos]);
                }
                this.cachedSlot = new TableRow(this.owner.source, this.owner.config, this.cachedNode, false);
            }
            // Each call returns a new TableRow on the child at pos, restored to the position saved
            // for that slot.
            TableRow row = new TableRow(this.owner.source, this.owner.config, this.owner.tree.getChild(this.owner.nodes[this.pos]), false);
            row.cellAccess.setPosition(this.owner.positions[this.pos]);
            return row;
        }

        @Override
        public final int getActiveIndex() {
            // Returns the payload's last element, the one after the key that elementAt reads.
            return this.owner.nodes[this.pos][this.owner.nodes[this.pos].length - 1];
        }

        // Re-aligns the bounds after nodes were inserted into the index
        @Override
        public final void clearSelection() {
            // Nothing changes while size matches what this cursor last saw.
            if (this.owner.size == this.seenSize) {
                return;
            }
            this.seenSize = this.owner.size;
            if (this.exhausted) {
                // An exhausted range has every entry loaded, so any new slots were inserted before
                // it. delta is how far startKey's slot moved; if it was at slot 3 and now reports
                // 5, the bounds and pos all shift by 2.
                int delta = g_2.o(this.owner, this.startKey, this.lowBound) - this.lowBound;
                if (delta > 0) {
                    this.lowBound += delta;
                    this.highBound += delta;
                    this.pos += delta;
                }
            } else {
                // With entries still pending, the bounds are recomputed from the range keys, and
                // once the loaded width reaches span the tree cursor is dropped.
                this.lowBound = g_2.o(this.owner, this.startKey, this.lowBound);
                this.lowBound = this.lowBound < 0 ? -this.lowBound - 1 : this.lowBound;
                this.highBound = g_2.o(this.owner, this.endKey, this.highBound);
                this.highBound = this.highBound < 0 ? -this.highBound - 1 : this.highBound + 1;
                if (this.highBound - this.lowBound == this.span) {
                    this.exhausted = true;
                    this.cursor = null;
                    this.current = -1;
                }
                // pos is found again from mark's key; with no mark, the cursor rewinds to its
                // start.
                if (this.mark > -1) {
                    this.pos = g_2.o(this.owner, this.mark, this.pos);
                } else {
                    this.resetPosition();
                }
            }
        }

        public abstract void resetPosition();

        @Override
        public final void flushState() {
            // Rewinds to the start of the range, re-aligning first and restarting the tree cursor
            // when entries are still pending.
            this.mark = -1;
            this.cachedNode = null;
            this.cachedSlot = null;
            this.clearSelection();
            this.resetPosition();
            if (!this.exhausted) {
                this.cursor.reset();
                this.current = this.cursor.next();
            }
        }

        @Override
        public void setZoom(int n) {
            // Seeks the tree cursor to n and drops the caches; each subclass then places pos among
            // the loaded slots.
            this.mark = -1;
            this.clearSelection();
            if (!this.exhausted) {
                this.cursor.seek(n);
                this.current = this.cursor.next();
            }
            this.cachedNode = null;
            this.cachedSlot = null;
        }

        @Override
        public final void setSelection(int first, int second) {
            int code = ErrorCodes.value;
        }

        @Override
        public final Object readValue() {
            return getPageSetup();
        }

        /** A row cursor stands on no single cell value (as SimpleToken's row cursor). */
        @Override
        public final CellValue2 getDrawing() {
            return null;
        }
    }

    /**
     * Walks slots downward from highBound - 1 and merges pending tree entries that sort above the
     * slot just passed.
     */
    public final class ReverseCursor extends BaseCursor {

        @Override
        public final boolean isClosed() {
            this.cachedNode = null;
            this.cachedSlot = null;
            this.clearSelection();
            --this.pos;
            // current below zero means nothing is pending, so only lowBound can stop the walk.
            if (this.current < 0) {
                if (this.pos < this.lowBound) {
                    return false;
                }
                this.mark = this.owner.elementAt(this.pos);
            } else {
                if (this.pos >= this.lowBound) {
                    // Walking down, a tree key above the slot's key belongs to an unloaded child
                    // that sorts after it. The entry is inserted just above pos and pos moves onto
                    // it; for example, pos 2 with key 8 and pending key 10 puts the entry in slot
                    // 3 and sets pos to 3.
                    if (this.owner.tree.keyAt(this.current) > this.owner.elementAt(this.pos)) {
                        SortedIndex nd = this.owner;
                        nd.insertNode(this.current, ++this.pos);
                        ++this.highBound;
                    }
                } else {
                    // Below lowBound, the pending entry goes in at lowBound and pos returns to it;
                    // lowBound 0 with pos -1 gives slot 0.
                    SortedIndex nd = this.owner;
                    nd.insertNode(this.current, this.lowBound);
                    ++this.pos;
                    ++this.highBound;
                }
                this.current = this.cursor.next();
                this.mark = this.owner.elementAt(this.pos);
            }
            return true;
        }

        public ReverseCursor(int start, int end) {
            super(start, end, true);
            // Starts at highBound so the first isClosed lands on highBound - 1.
            this.pos = this.highBound;
        }

        @Override
        public final void setZoom(int value) {
            super.setZoom(value);
            int n = g_2.o(this.owner, value, this.pos);
            // A found slot n leaves pos at n + 1, and a negative result -n leaves it at insertion
            // point n - 1. The next step down therefore lands on value's slot or on the one just
            // below where it would go; -4 gives pos 3, then slot 2.
            this.pos = n < 0 ? -n - 1 : n + 1;
        }

        @Override
        public final void resetPosition() {
            this.pos =  this.highBound;
        }
    }

}
