package app.config;

import app.chart3.Flags;
import java.util.HashMap;
import java.util.Map;

/* Stand-in for the ad SDK's flag values: each at its default, as no remote flags come in. */
public final class ConfigRegistry {
    public static final ConfigRegistry instance = new ConfigRegistry();

    public final Map<Object, Object> flags = new HashMap<>();

    private ConfigRegistry() {
        flags.put(Flags.contextShowMinVersion, Flags.contextShowMinVersion.defaultValue);
    }

    /** A configuration value read from the app's context (d_2: the target SDK version). */
    public interface ConfigProvider {
        String c(android.content.Context context);
    }
}
