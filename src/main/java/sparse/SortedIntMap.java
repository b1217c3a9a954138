package sparse;

import java.util.Arrays;

/** A map from int keys to values, kept in ascending key order, whose entries are read by position too. */
public final class SortedIntMap<V> {
    public int[] keys = new int[8];
    public Object[] values = new Object[8];
    public int size;

    private int find(int key) {
        return Arrays.binarySearch(this.keys, 0, this.size, key);
    }

    /** Sets the value of key (an Integer), adding the key in its place when it is new. */
    public final void put(Object key, V value) {
        int k = (Integer) key;
        int at = find(k);
        if (at >= 0) {
            this.values[at] = value;
            return;
        }
        at = -at - 1;
        if (this.size == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        System.arraycopy(this.keys, at, this.keys, at + 1, this.size - at);
        System.arraycopy(this.values, at, this.values, at + 1, this.size - at);
        this.keys[at] = k;
        this.values[at] = value;
        this.size++;
    }

    /** The value of key, or null. */
    @SuppressWarnings("unchecked")
    public final V get(int key) {
        int at = find(key);
        return at >= 0 ? (V) this.values[at] : null;
    }

    /** The key at position index (ascending order). */
    public final Object keyAt(int index) {
        return this.keys[index];
    }

    public final KeyIterator keyIterator() {
        return new KeyIterator(this);
    }

    /** The keys in ascending order, read by position through source. */
    public static final class KeyIterator {
        public final SortedIntMap source;

        public KeyIterator(SortedIntMap source) {
            this.source = source;
        }
    }
}
