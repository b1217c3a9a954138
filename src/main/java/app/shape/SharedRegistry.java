package app.shape;

import java.util.ArrayList;
import lookup.StringIndexMap;

public final class SharedRegistry {
    /**
     * Shared mutable static map, created once at class initialization.
     */
    public static StringIndexMap cache;

    static {
        new ArrayList<>();
        new ArrayList<>();
        cache = new StringIndexMap();
    }
}
