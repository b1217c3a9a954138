package app.chart3;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;

/* Stand-in for the ad SDK's script engine session (not rebuilt): the engine's event registry (eventRegistry)
 * and the handlers registered through this session (registeredHandlers). */
public class ScriptSession extends ScriptSessionRef {
    public final Registry eventRegistry = new Registry();
    public final HashSet<AbstractMap.SimpleEntry> registeredHandlers = new HashSet<>();

    public static final class Registry {
        private final HashMap<String, HashSet<ScriptEventHandler>> handlers = new HashMap<>();

        public void register(String event, ScriptEventHandler handler) {
            handlers.computeIfAbsent(event, k -> new HashSet<>()).add(handler);
        }

        /** Unregisters a handler from an event. */
        public void unregister(String event, ScriptEventHandler handler) {
            HashSet<ScriptEventHandler> set = handlers.get(event);
            if (set != null) {
                set.remove(handler);
            }
        }
    }
}
