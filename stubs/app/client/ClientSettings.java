package app.client;

import app.chart3.Flag;

/* Stand-in for the ad SDK's client settings: each flag holds its default, as no remote flags come in. */
public final class ClientSettings {
    public static final ClientSettings INSTANCE = new ClientSettings();

    public final FlagValues flags = new FlagValues();

    public static final class FlagValues {
        public Object get(Flag flag) {
            return flag.defaultValue;
        }
    }
}
