package collections;

import java.util.Arrays;

/**
 * Values under int keys, kept in ascending key order (a sparse array): put replaces the value of
 * a key already there, valueAt reads by position in key order, size counts the keys.
 */
public class KeyedList<V> {
    public int[] keys = new int[10];
    public Object[] entries = new Object[10];
    public int size;

    public void put(int key, V value) {
        int at = Arrays.binarySearch(this.keys, 0, this.size, key);
        if (at >= 0) {
            this.entries[at] = value;
            return;
        }
        at = ~at;
        if (this.size == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.entries = Arrays.copyOf(this.entries, this.size * 2);
        }
        System.arraycopy(this.keys, at, this.keys, at + 1, this.size - at);
        System.arraycopy(this.entries, at, this.entries, at + 1, this.size - at);
        this.keys[at] = key;
        this.entries[at] = value;
        this.size++;
    }

    public V get(int key) {
        int at = Arrays.binarySearch(this.keys, 0, this.size, key);
        return at >= 0 ? (V) this.entries[at] : null;
    }

    public int keyAt(int position) {
        return this.keys[position];
    }

    public V valueAt(int position) {
        return (V) this.entries[position];
    }

    /** Walks the values in key order; the caller steps a position up to size and reads values.valueAt. */
    public ValueIterator<V> valueIterator() {
        return new ValueIterator<>(this);
    }

    public static final class ValueIterator<V> {
        public final KeyedList<V> values;

        public ValueIterator(KeyedList<V> values) {
            this.values = values;
        }
    }
}
