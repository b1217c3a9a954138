/*
 * Iterates an ArrayList front to back and refuses removal.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArrayListIterator implements Iterator {
    public int       index;
    public ArrayList items;

    public ArrayListIterator(ArrayList items) {
        super();
        this.index = -1;
        this.items = items;
    }

    /**
     * hasNext itself advances the index, so each call moves one element forward: calling it twice
     * skips an element, and next without a prior hasNext reads index -1 and throws
     * IllegalStateException.
     */
    @Override
    public final boolean hasNext() {
        ++this.index;
        return this.index < this.items.size();
    }

    @Override
    public final Object next() {
        try {
            return this.items.get(this.index);
        } catch (IndexOutOfBoundsException ignored) {
            throw new IllegalStateException();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
