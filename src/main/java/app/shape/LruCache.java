/*
 * Caches cells of a table row in a singly linked list whose head is the most recently used node.
 * get and getCell walk at most five nodes. A hit moves its node to the head. A miss on a short
 * list adds a new head, while a miss on a full one cuts the tail and reuses the last node.
 * peekCell searches the whole list and never reads anything new.
 */
package app.shape;


public final class LruCache extends RowAccessor {

    /**
     * Starts at -1 and is only stored and returned through setPosition and getPosition.
     */
    public int version = -1;

    public CacheNode head;

    /** Node of the list of cached cells, most recently used first. */
    public final class CacheNode {

        public Cell7 value;

        public CacheNode next;
    }

    public LruCache(TableRow table) {
        super(table);
    }

    @Override
    public final Cell7 get(int row) {
        // An empty cache gets its first node built directly for the row.
        if (this.head == null) {
            (this.head = new CacheNode()).value = new Cell7(row, (TableRow) this.owner);
        } else {
            // Nodes are matched by the key that rowCursor gives for the row, compared with each
            // cached value's code, not by the row number itself.
            int key = ((TableRow) this.owner).rowCursor.keyAt(row);
            CacheNode head = this.head;
            Cell7 iteratorValue = head.value;
            CellValue2 cell = iteratorValue.value;
            if (cell.code != key) {
                // only the first five nodes are searched; the fifth is reused when nothing matches
                CacheNode next = head.next;
                // depth is the position of the node being examined, the head being position 1.
                int depth = 2;
                while (true) {
                    CacheNode previous = head;
                    head = next;
                    if (head == null) {
                        CacheNode created = new CacheNode();
                        Cell7 result = created.value = new Cell7(row, (TableRow) this.owner);
                        created.next = this.head;
                        this.head = created;
                        return result;
                    }
                    Cell7 iteratorValue2 = head.value;
                    CellValue2 cell2 = iteratorValue2.value;
                    if (cell2.code == key) {
                        // Unlinks the hit and puts it at the head, then refreshes its index and
                        // rereads its value for the row, passing the old value to readRange.
                        previous.next = head.next;
                        head.next = this.head;
                        this.head = head;
                        iteratorValue2.index = row;
                        iteratorValue2.value = ((TableRow) this.owner).rowCursor.readRange(row, 7, cell2);
                        return this.head.value;
                    }
                    if (depth >= 5) {
                        // Cutting the list after the fourth node keeps the cache at five nodes,
                        // and the fifth node gets a new cell.
                        previous.next = null;
                        Cell7 result = head.value = new Cell7(row, (TableRow) this.owner);
                        head.next = this.head;
                        this.head = head;
                        return result;
                    }
                    next = head.next;
                    depth++;
                }
            }
            // A hit on the head needs no relinking; only its index and value are refreshed.
            iteratorValue.index = row;
            iteratorValue.value = ((TableRow) this.owner).rowCursor.readRange(row, 7, cell);
        }
        return this.head.value;
    }

    /**
     * Like get, but it matches value.code against the row directly and builds cells through
     * createCell; a null from createCell caches nothing and returns null.
     */
    @Override
    public final Cell7 getCell(int row, boolean visible, boolean strict) {
        CacheNode iteratorNode = this.head;
        if (iteratorNode == null) {
            Cell7 cellStateB = createCell(row, -1, visible, strict);
            if (cellStateB == null) {
                return null;
            }
            (this.head = new CacheNode()).value = cellStateB;
            return cellStateB;
        }
        Cell7 iteratorValue = iteratorNode.value;
        if (iteratorValue.value.code == row) {
            // When refreshCell fails for the head, the head is dropped from the list and null is
            // returned.
            if (refreshCell(iteratorValue, row, visible, strict)) {
                return this.head.value;
            }
            this.head = this.head.next;
            return null;
        }
        CacheNode next = iteratorNode.next;
        int depth = 2;
        while (true) {
            CacheNode previous = iteratorNode;
            iteratorNode = next;
            if (iteratorNode == null) {
                Cell7 cellStateB = createCell(row, -1, visible, strict);
                if (cellStateB == null) {
                    return null;
                }
                CacheNode created = new CacheNode();
                created.next = this.head;
                created.value = cellStateB;
                this.head = created;
                return cellStateB;
            }
            Cell7 cellState = iteratorNode.value;
            if (cellState.value.code == row) {
                if (refreshCell(cellState, row, visible, strict)) {
                    previous.next = iteratorNode.next;
                    iteratorNode.next = this.head;
                    this.head = iteratorNode;
                    return iteratorNode.value;
                }
                // A failed refresh unlinks the matched node instead of moving it to the front.
                previous.next = iteratorNode.next;
                return null;
            }
            if (depth >= 5) {
                // The cell is created before the tail is cut, so a null from createCell leaves the
                // list unchanged.
                Cell7 cellStateB = createCell(row, -1, visible, strict);
                if (cellStateB == null) {
                    return null;
                }
                previous.next = null;
                iteratorNode.value = cellStateB;
                iteratorNode.next = this.head;
                this.head = iteratorNode;
                return cellStateB;
            }
            next = iteratorNode.next;
            depth++;
        }
    }

    /**
     * Searches the whole list with no five-node limit; a match behind the head is moved to the
     * front, and a miss returns null.
     */
    @Override
    public final Cell7 peekCell(int row) {
        CacheNode head = this.head;
        if (head == null) {
            return null;
        }
        Cell7 iteratorValue = head.value;
        if (iteratorValue.value.code == row) {
            return iteratorValue;
        }
        while (true) {
            CacheNode next = head.next;
            if (next == null) {
                return null;
            }
            Cell7 iteratorValue2 = next.value;
            if (iteratorValue2.value.code == row) {
                head.next = next.next;
                next.next = this.head;
                this.head = next;
                return iteratorValue2;
            }
            head = next;
        }
    }

    /**
     * Dropping the head releases every node at once.
     */
    @Override
    public final void clear() {
        this.head = null;
    }

    @Override
    public final int getPosition() {
        return this.version;
    }

    @Override
    public final void setPosition(int startRow) {
        this.version = startRow;
    }
}
