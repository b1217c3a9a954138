/*
 * Holds TableColumn items in the inherited items list together with an owner object, and finds
 * them either by position or by label.
 */
package app.shape;

import app.util.StringUtil;
import java.util.Iterator;

public final class NamedItemList extends RecordList2 {
    public Object owner;

    /**
     * Scans items in order and returns the first one whose label matches via StringUtil.equal, so
     * with duplicate labels the earliest wins; returns null when nothing matches.
     */
    public final TableColumn findByName(String name) {
        Iterator iter = this.items.iterator();
        while (iter.hasNext()) {
            TableColumn item = (TableColumn) iter.next();
            if (StringUtil.equal(item.label, name)) {
                return item;
            }
        }
        return null;
    }

    public NamedItemList(int size, Object owner) {
        this.owner = owner;
    }

    public final TableColumn getItem(int index) {
        return (TableColumn) this.items.get(index);
    }

    /** The table column at index (getItem under the sheet writer's name). */
    public final TableColumn columnAt(int index) {
        return getItem(index);
    }
}
