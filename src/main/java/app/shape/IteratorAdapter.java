package app.shape;

import java.util.Iterator;

/**
 * The cells a NodeCursor walks as an Iterator (Worksheet4.iterator): hasNext steps the cursor
 * once and may be called again without stepping; next gives the cell (Cell7) it stands on, null
 * when nothing is left.
 */
public final class IteratorAdapter implements Iterator {
    public final NodeCursor cursor;
    public boolean peeked = false;

    public IteratorAdapter(NodeCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public final boolean hasNext() {
        if (this.peeked) {
            return true;
        }
        if (this.cursor.advance()) {
            this.peeked = true;
            return true;
        }
        return false;
    }

    @Override
    public final Object next() {
        if (this.peeked) {
            this.peeked = false;
        } else if (!this.cursor.advance()) {
            return null;
        }
        return this.cursor.getValue();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
