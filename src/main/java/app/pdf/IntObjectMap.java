package app.pdf;

import java.util.Arrays;

/**
 * A map from int keys to objects, kept sorted by key in parallel arrays: keys[0..size) ascend and
 * values[i] belongs to keys[i].
 */
public final class IntObjectMap {
    public int[] keys = new int[8];
    public Object[] values = new Object[8];
    public int size;

    public final int keyAt(int index) {
        return this.keys[index];
    }

    public final Object valueAt(int index) {
        return this.values[index];
    }

    /** The value stored under key, or null. */
    public final Object get(int key) {
        int index = Arrays.binarySearch(this.keys, 0, this.size, key);
        return index >= 0 ? this.values[index] : null;
    }

    /** Stores value under key, replacing an earlier value. */
    public final void put(int key, Object value) {
        int index = Arrays.binarySearch(this.keys, 0, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        index = -index - 1;
        if (this.size == this.keys.length) {
            this.keys = Arrays.copyOf(this.keys, this.size * 2);
            this.values = Arrays.copyOf(this.values, this.size * 2);
        }
        System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
        System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
    }
}
