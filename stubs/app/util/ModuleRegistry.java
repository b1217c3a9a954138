package app.util;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for the dynamic-module loader's registry: the modules it knows, by key. */
public final class ModuleRegistry {
    public final Map<Object, ModuleEntry> entries = new HashMap<>();
}
