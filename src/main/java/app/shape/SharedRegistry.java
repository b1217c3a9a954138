/*
 * Holds one static HashMap in cache, created once when the class is loaded.
 */
package app.shape;

import java.util.HashMap;
import java.util.ArrayList;

public final class SharedRegistry {
    public static HashMap cache;

    static {
        new ArrayList<>();
        new ArrayList<>();
        cache = new HashMap();
    }
}
