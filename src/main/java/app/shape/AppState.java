package app.shape;

import java.util.HashMap;

/**
 * The engine's record of what a session used: events counts each feature event code
 * (CustomXmlPart records 201 when a custom XML part is made), and the current state's modified
 * flag is set by the features that mark it (SharedStringEntry's tagged control). Nothing in the
 * app reads or sends it.
 */
public final class AppState {
    private static final AppState CURRENT = new AppState();

    public static final Events events = new Events();

    /** Set once a feature that marks the session was used. */
    public boolean modified;

    /** The state of this process. */
    public static AppState current() {
        return CURRENT;
    }

    /** How many times each feature event code was recorded. */
    public static final class Events {
        private final HashMap<Short, Integer> counts = new HashMap<>();

        public synchronized void record(short code) {
            Integer count = this.counts.get(code);
            this.counts.put(code, count == null ? 1 : count + 1);
        }
    }
}
