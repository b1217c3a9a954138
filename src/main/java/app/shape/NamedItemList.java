package app.shape;

import app.util.StringUtil;
import java.util.Iterator;

public final class NamedItemList extends RecordList2 {
    public Object owner;

    /**
     * Linear scan; the first item whose label matches wins. Returns null when none does.
     */
    public final LayoutNode2 findByName(String name) {
        Iterator iter = this.items.iterator();
        while (iter.hasNext()) {
            LayoutNode2 item = (LayoutNode2) iter.next();
            if (StringUtil.equal(item.label, name)) {
                return item;
            }
        }
        return null;
    }

    public NamedItemList(int size, Object owner) {
        this.owner = owner;
    }

    public final LayoutNode2 getItem(int index) {
        return (LayoutNode2) this.items.get(index);
    }

    /** The table column at index (getItem under the sheet writer's name). */
    public final LayoutNode2 columnAt(int index) {
        return getItem(index);
    }
}
