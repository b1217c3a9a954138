/*
 * Iterates the rows of a TableRow's rowCursor and yields a Cell7 for each index the cursor
 * returns, stopping once the cursor returns a negative value. hasNext fetches the next index once
 * and caches it, and next wraps that index in a Cell7, so calls are meant to alternate hasNext
 * then next. A repeated next without hasNext returns the same cell, and removal is unsupported.
 */
package app.shape;

import java.util.Iterator;

public final class ResultIterator implements Iterator {
    public final TableRow source;
    public final Cursor3 cursor;
    public int index = -1;
    public Cell7 current;
    private boolean fetched;

    public ResultIterator(TableRow source) {
        this.source = source;
        this.cursor = source.rowCursor.open(-1, -1, false);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (this.cursor == null) {
            return false;
        }
        if (!this.fetched) {
            this.current = null;
            this.index = this.cursor.next();
            this.fetched = true;
        }
        return this.index > -1;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.current != null) {
            return this.current;
        }
        this.fetched = false;
        this.current = new Cell7(this.index, this.source);
        return this.current;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
