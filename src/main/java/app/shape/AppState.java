package app.shape;

import java.util.HashMap;

/**
 * The engine's record of the features a session used, by event code (CustomXmlPart records 201
 * when a custom XML part is made): how many times each code was recorded. Nothing in the app reads
 * or sends it.
 */
public final class AppState {
    public static final AppState events = new AppState();

    private final HashMap<Short, Integer> counts = new HashMap<>();

    public synchronized void record(short code) {
        Integer count = this.counts.get(code);
        this.counts.put(code, count == null ? 1 : count + 1);
    }
}
