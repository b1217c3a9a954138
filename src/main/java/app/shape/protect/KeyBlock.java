package app.shape.protect;

import java.util.ArrayList;

/**
 * The record list of a sheet's protection (StyleFlags.records, made on first use): an id, which
 * PacketBuilder writes in the first four bytes of record 678, and the indexes added through
 * StyleFlags.addRecord. No reader fills it yet, so a sheet's list stays empty with id 0.
 */
public final class KeyBlock {
    public int id;
    public final ArrayList<Integer> items = new ArrayList<>();

    public final void add(int index) {
        this.items.add(Integer.valueOf(index));
    }

    public final int size() {
        return this.items.size();
    }

    public final int get(int i) {
        return this.items.get(i).intValue();
    }
}
