package app.config.flags;

/**
 * Stand-in for the merged SDK's flag manager: holder.get() gives the current flag set, whose
 * value() is the flag's value. No remote configuration is fetched; the flag stays off.
 */
public final class ConfigManager {
    public static final ConfigManager holder = new ConfigManager();

    private final Flags flags = new Flags();

    public static final ConfigManager instance = holder;

    public Flags getFlags() {
        return flags;
    }

    public Flags get() {
        return flags;
    }

    public static final class Flags {
        public Object value() {
            return Boolean.FALSE;
        }

        /** The flag as a number: off is 0. */
        public long getLongValue() {
            return 0L;
        }
    }
}
