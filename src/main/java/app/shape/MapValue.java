/*
 * A slot of kind 5 whose value is a HashMap of keyed slots. lookup returns EmptyNode.EMPTY instead
 * of null for absent or null-valued keys.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapValue extends Slot {
    public HashMap entries = new HashMap();
    public ArrayList order = new ArrayList();

    @Override
    public final int getIndex() {
        return 5;
    }

    @Override
    public final Object getValue() {
        return this.entries;
    }

    public final Slot lookup(String key) {
        Slot result = (Slot) this.entries.get(key);
        return result == null ? EmptyNode.EMPTY : result;
    }
}
