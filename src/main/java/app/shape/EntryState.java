/*
 * Mutable entry record holding a name, start and end, flags, an index that starts at -1, and an
 * attribute map; copyFrom copies only the name, index and flags.
 */
package app.shape;

import java.util.HashMap;

public final class EntryState {

    public HashMap attributes;
    public int end;
    public String name;
    public int start;
    public int flags;
    public int index;

    public EntryState() {
        this.attributes = new HashMap();
        this.index = -1;
    }

    public final void copyFrom(EntryState entryState) {
        this.name = entryState.name;
        this.index = entryState.index;
        this.flags = entryState.flags;
    }
}
