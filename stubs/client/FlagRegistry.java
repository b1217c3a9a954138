package client;

/* Stand-in for the ad SDK's flag registry (not served under this name; written from its callers). */

import app.chart3.Flags;
import java.util.HashMap;
import java.util.Map;

/** Flag values by flag; no remote flags come in, so each holds its default. */
public final class FlagRegistry {
    public static final FlagRegistry INSTANCE = new FlagRegistry();

    public final Map<Object, Object> values = new HashMap<>();

    private FlagRegistry() {
        values.put(Flags.HIDE_IDENTIFIER, Boolean.FALSE);
        values.put(Flags.TIMEOUT_MILLIS, Long.valueOf(Flags.TIMEOUT_MILLIS.defaultValue));
    }
}
