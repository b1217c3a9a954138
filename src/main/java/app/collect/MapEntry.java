package app.collect;

/** One key and its value in an OrderedMap. */
public final class MapEntry {
    public final Object key;
    public Object value;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
