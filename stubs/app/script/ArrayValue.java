package app.script;

import java.util.Iterator;
import java.util.TreeMap;

/* Stand-in for the measurement SDK's script array: a sparse array whose length is one past its
 * highest set index. */
public final class ArrayValue implements Value {
    private final TreeMap<Integer, Value> elements = new TreeMap<Integer, Value>();
    private int length;

    public ArrayValue() {
    }

    /** The set indices in ascending order. */
    public Iterator<Integer> indices() {
        return this.elements.keySet().iterator();
    }

    public Iterator<Integer> indexIterator() {
        return indices();
    }

    public boolean hasIndex(int index) {
        return this.elements.containsKey(index);
    }

    /** The element at index, or NULL where none is set. */
    public Value get(int index) {
        Value value = this.elements.get(index);
        return value == null ? Value.NULL : value;
    }

    public void set(int index, Value value) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("Out of bounds index: " + index);
        }
        this.elements.put(index, value);
        this.length = Math.max(this.length, index + 1);
    }

    public int length() {
        return this.length;
    }

    @Override
    public Boolean asBoolean() {
        return Boolean.TRUE;
    }
}
