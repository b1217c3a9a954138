package app.collect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A map whose entries keep an order: the order they were first put in, or, for a sorted map, the
 * natural order of their keys (which must then be Comparable). Putting an existing key replaces
 * its value and keeps its place.
 */
public final class OrderedMap<K, V> implements Iterable<MapEntry> {
    public final boolean sorted;
    public final ArrayList<MapEntry> entries = new ArrayList<>();
    private final HashMap<Object, MapEntry> byKey = new HashMap<>();
    public int size;

    public OrderedMap() {
        this(false);
    }

    public OrderedMap(boolean sorted) {
        this.sorted = sorted;
    }

    public V get(Object key) {
        MapEntry entry = byKey.get(key);
        return entry == null ? null : (V) entry.value;
    }

    public void put(Object key, Object value) {
        MapEntry entry = byKey.get(key);
        if (entry != null) {
            entry.value = value;
            return;
        }
        entry = new MapEntry(key, value);
        byKey.put(key, entry);
        int at = entries.size();
        if (sorted) {
            // The first position whose key sorts after the new one.
            int low = 0;
            int high = entries.size();
            while (low < high) {
                int middle = (low + high) >>> 1;
                if (((Comparable) entries.get(middle).key).compareTo(key) <= 0) {
                    low = middle + 1;
                } else {
                    high = middle;
                }
            }
            at = low;
        }
        entries.add(at, entry);
        size = entries.size();
    }

    /** The key's position in the map's order, or -1 when it is absent. */
    public int indexOf(Object key) {
        MapEntry entry = byKey.get(key);
        return entry == null ? -1 : entries.indexOf(entry);
    }

    /** The entries in the map's order. */
    @Override
    public Iterator<MapEntry> iterator() {
        return entries.iterator();
    }

    /** The values in the map's order. */
    public Iterator<V> valueIterator() {
        final Iterator<MapEntry> all = entries.iterator();
        return new Iterator<V>() {
            @Override
            public boolean hasNext() {
                return all.hasNext();
            }

            @Override
            public V next() {
                return (V) all.next().value;
            }
        };
    }
}
