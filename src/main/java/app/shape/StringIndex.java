package app.shape;

import java.util.HashMap;

/** A fixed list of strings that gives the position of a string in it (-1 when absent). */
public final class StringIndex {
    private final HashMap<String, Integer> positions = new HashMap<>();

    public StringIndex(String... values) {
        for (int i = 0; i < values.length; i++) {
            positions.putIfAbsent(values[i], i);
        }
    }

    public int indexOf(String value) {
        Integer position = value == null ? null : positions.get(value);
        return position == null ? -1 : position;
    }

    public int indexOfSeparator(String value) {
        return indexOf(value);
    }

    /** indexOf under the name the keyword-id readers use. */
    public int lookup(String value) {
        return indexOf(value);
    }
}
