package app.shape;

import java.util.HashMap;

/**
 * A fixed table of names, each standing at its position in the constructor's list. indexOf gives
 * the position of a name, or -1 for a name that is not in the table (and for null). A name listed
 * twice keeps its first position.
 */
public final class AttributeTable {
    private final HashMap<String, Integer> positions;

    public AttributeTable(String... names) {
        this.positions = new HashMap<>(names.length * 2);
        for (int i = 0; i < names.length; i++) {
            if (!this.positions.containsKey(names[i])) {
                this.positions.put(names[i], i);
            }
        }
    }

    public int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        Integer position = this.positions.get(name);
        return position == null ? -1 : position;
    }
}
