/*
 * Keeps a growable list of ListEntry items together with the ConnectionRequest given at
 * construction. add appends through ListUtil, get casts the entry at an index, and iterator hands
 * out the backing list's own iterator.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

public final class PivotItemList implements Iterable {
    public ArrayList rows;
    public ConnectionRequest table;

    public PivotItemList(ConnectionRequest request) {
        this.table = request;
        ArrayList list = new ArrayList<>();
        this.rows = list;
    }

    public final void add(ListEntry entry) {
        ListUtil.add(entry, this.rows);
        size();
    }

    public final ListEntry get(int i) {
        return (ListEntry) this.rows.get(i);
    }

    public final int size() {
        return this.rows.size();
    }

    @Override
    public final Iterator iterator() {
        return this.rows.iterator();
    }
}
