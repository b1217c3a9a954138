package collect;

/* Stand-in for the collections library's compact map (not served under this name; written from its callers). */

import java.util.HashMap;

/** A map sized for a known small number of entries. */
public final class CompactMap<K, V> extends HashMap<K, V> {
    public CompactMap(int capacity) {
        super(capacity, 1.0F);
    }
}
