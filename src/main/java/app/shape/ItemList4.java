/*
 * Keeps IntHolder2 entries in an ArrayList and records in each entry its own position in the list.
 * acquire and add append an entry and set that position. store places an entry at the position it
 * already carries. release and releaseAt remove by position, and lookups by text go through
 * findByKey.
 */
package app.shape;

import app.util.ListUtil;
import app.util.StringUtil;
import java.util.ArrayList;

public final class ItemList4 implements ListStore {

    public ArrayList items;

    public ItemList4() {
        this.items = new ArrayList();
    }

    @Override
    public final IntHolder2 acquire(String name) {
        // A new entry starts with a count of 1 and is positioned at the current end.
        IntHolder2 key = new IntHolder2(name, 1);
        key.index = this.items.size();
        ListUtil.add(key, this.items);
        return key;
    }

    @Override
    public final IntHolder2 findByKey(String name) {
        // Searches from the end, so with duplicate texts the most recently appended entry is
        // found; returns null when none matches.
        for (int i = this.items.size() - 1; i > -1; --i) {
            if (!StringUtil.isSame(((IntHolder2)this.items.get(i)).text, name)) {
                continue;
            }
            return (IntHolder2) this.items.get(i);
        }
        return null;
    }

    @Override
    public final void release(IntHolder2 key) {
        // Only entries with a non-negative index are removed, and removal shifts the later items
        // down one place.
        if (key.index > -1) {
            this.items.remove(key.index);
        }
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final IntHolder2 get(int index) {
        return (IntHolder2) this.items.get(index);
    }

    @Override
    public final void add(IntHolder2 key) {
        // Raises the entry's reference count, then appends the entry at the end.
        ++key.refCount;
        key.index = this.items.size();
        ListUtil.add(key, this.items);
    }

    @Override
    public final long sumRefCounts() {
        return this.items.size();
    }

    @Override
    public final String keyAt(int index) {
        return ((IntHolder2)this.items.get(index)).text;
    }

    @Override
    public final void store(IntHolder2 key) {
        // Puts the entry at key.index. An index equal to size appends, one below size overwrites
        // that slot, and one beyond size pads with nulls first: for size 2 and index 5, three
        // nulls are added and the entry lands at 5.
        if (key.index != this.items.size()) {
            if (key.index <= this.items.size()) {
                this.items.set(key.index, key);
                return;
            }
            for (int i = key.index - this.items.size(); i > 0; --i) {
                ListUtil.add(null, this.items);
            }
        }
        ListUtil.add(key, this.items);
    }

    @Override
    public final int capacity() {
        return this.items.size();
    }

    @Override
    public final boolean isFixed() {
        return false;
    }

    @Override
    public final void releaseAt(int index) {
        this.items.remove(index);
    }

    @Override
    public final IntHolder2 find(IntHolder2 key) {
        return this.findByKey(key.text);
    }
}
