package app.cache;

import java.util.Map;

/** Lookups in the text caches that FormulaTextBuilder keys by a base plus an index. */
public final class CacheMaps {
    private CacheMaps() {
    }

    /** The entry under base + index, or null when there is no map or no such entry. */
    public static Object getFromMap(int base, int index, Map map) {
        return map == null ? null : map.get(base + index);
    }
}
