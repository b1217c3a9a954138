package app.chart3;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;

/* Stand-in for the ad SDK's script engine session (not rebuilt): the engine's event registry (a)
 * and the handlers registered through this session (b). */
public class yy extends ScriptSessionRef {
    public final Registry a = new Registry();
    public final HashSet<AbstractMap.SimpleEntry> b = new HashSet<>();

    public static final class Registry {
        private final HashMap<String, HashSet<ScriptEventHandler>> handlers = new HashMap<>();

        public void e(String event, ScriptEventHandler handler) {
            handlers.computeIfAbsent(event, k -> new HashSet<>()).add(handler);
        }

        /** Unregisters a handler from an event. */
        public void f(String event, ScriptEventHandler handler) {
            HashSet<ScriptEventHandler> set = handlers.get(event);
            if (set != null) {
                set.remove(handler);
            }
        }
    }
}
