/*
 * Wraps an ArrayList that starts empty and iterates over it through ArrayListIterator.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList2 implements Iterable {
    public ArrayList items;

    public ItemList2() {
        this.items = new ArrayList();
    }

    @Override
    public final Iterator iterator() {
        return new ArrayListIterator(this.items);
    }
}
