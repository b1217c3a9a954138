package app.config.flags;

/**
 * Stand-in for the merged SDK's flag manager: holder.get() gives the current flag set, whose
 * value() is the flag's value. No remote configuration is fetched; the flag stays off.
 */
public final class ConfigManager {
    public static final ConfigManager holder = new ConfigManager();

    private final Flags flags = new Flags();

    public Flags get() {
        return flags;
    }

    public static final class Flags {
        public Object value() {
            return Boolean.FALSE;
        }
    }
}
