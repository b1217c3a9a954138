package app.cache;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A map kept sorted by key, with its entries reachable by position as well as by key. Without a
 * comparator the keys order themselves (they must be Comparable).
 */
public class CacheStore<K, V> {
    public final Comparator comparator;
    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int size;

    public CacheStore() {
        this(null);
    }

    public CacheStore(Comparator comparator) {
        this.comparator = comparator;
    }

    @SuppressWarnings("unchecked")
    private int compare(Object a, Object b) {
        return comparator != null ? comparator.compare(a, b) : ((Comparable) a).compareTo(b);
    }

    /** The key's position, or -(insertion point) - 1 when it is absent. */
    public final int indexOfKey(Object key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int c = compare(keys[mid], key);
            if (c < 0) {
                low = mid + 1;
            } else if (c > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    public final boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public final Object getEntry(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? values[index] : null;
    }

    /** Stores value under key, replacing an entry already there. */
    public final void putEntry(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        index = -index - 1;
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        keys[index] = key;
        values[index] = value;
        size++;
    }

    /** Removes the entry under key; false when there is none. */
    public final boolean remove(Object key) {
        int index = indexOfKey(key);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    public final void removeAt(int index) {
        size--;
        System.arraycopy(keys, index + 1, keys, index, size - index);
        System.arraycopy(values, index + 1, values, index, size - index);
        keys[size] = null;
        values[size] = null;
    }

    public final void clear() {
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(values, 0, size, null);
        size = 0;
    }

    public final Object keyAt(int index) {
        return keys[index];
    }

    public final Object valueAt(int index) {
        return values[index];
    }

    public final Cursor openCursor() {
        return new Cursor(this);
    }

    /** Walks a store's entries by position. */
    public static final class Cursor {
        public final CacheStore items;
        public int index = -1;

        public Cursor(CacheStore items) {
            this.items = items;
        }

        public boolean moveNext() {
            return ++index < items.size;
        }

        public Object key() {
            return items.keys[index];
        }

        public Object value() {
            return items.values[index];
        }
    }

    /** The value stored under key, or null. */
    public final Object get(Object key) {
        return getEntry(key);
    }

    /** Stores value under key (putEntry). */
    public void put(Object key, Object value) {
        putEntry(key, value);
    }

    /** The values in key order. */
    @SuppressWarnings("unchecked")
    public final java.util.Iterator<V> valueIterator() {
        return new ValueIterator(this);
    }

    public final ValueIterator iterator() {
        return new ValueIterator(this);
    }

    public final ValueView valueView() {
        return new ValueView();
    }

    /** Walks a store's values in key order. */
    public static class ValueIterator implements java.util.Iterator {
        public final CacheStore source;
        public int index = -1;

        public ValueIterator(CacheStore source) {
            this.source = source;
        }

        @Override
        public boolean hasNext() {
            return index + 1 < source.size;
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new java.util.NoSuchElementException();
            }
            return source.values[++index];
        }
    }

    /** The store's values, in key order. */
    public final class ValueView {
        public final class ValueIterator extends CacheStore.ValueIterator {
            public ValueIterator() {
                super(CacheStore.this);
            }
        }
    }
}
