/*
 * Keeps cell grids in input order and also indexes them by key, with each key mapping to the grids
 * that share it, again in input order.
 */
package app.cert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ItemGroups implements Iterable {

    public final ArrayList items;

    public final HashMap groupsByKey = new HashMap();

    public ItemGroups(ArrayList cellGrids) {
        Iterator it = cellGrids.iterator();
        while (it.hasNext()) {
            CellGrid group = (CellGrid) it.next();

            Bounds3 key = group.key;
            // Keys are matched through HashMap, so by equals and hashCode; each new key starts a
            // one-element list.
            ArrayList groups = (ArrayList) groupsByKey.get(key);

            if (groups == null) {
                groups = new ArrayList(1);
                groupsByKey.put(key, groups);
            }

            groups.add(group);
        }

        this.items = new ArrayList(cellGrids);
    }

    @Override
    public final Iterator<CellGrid> iterator() {
        // Iteration runs over a copy, so changing items during a loop does not disturb it.
        return new ArrayList(this.items).iterator();
    }
}
