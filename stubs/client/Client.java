package client;

import java.util.HashMap;
import java.util.Map;
import sdk.Flags;

/* Stand-in for the ad SDK's client: its flag values, each at its default (no remote flags). */
public final class Client {
    public static final Client instance = new Client();

    public final Map<Object, Object> flags = new HashMap<>();

    private Client() {
        flags.put(Flags.STATS_FLAG, Flags.STATS_FLAG.defaultValue);
        flags.put(app.chart3.AdFlags.requestDetails, app.chart3.AdFlags.requestDetails.defaultValue);
    }
}
