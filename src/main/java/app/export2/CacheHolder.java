/*
 * Holds a single rules field, set to an empty HashMap at construction.
 */
package app.export2;

import java.util.HashMap;

public final class CacheHolder {

    public CacheHolder()
    {
        rules = new HashMap();
    }

    public Object rules;
}
