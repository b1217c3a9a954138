package signals;

/** Stand-in for the ad SDK's base signal settings used while none were fetched: all empty. */
public final class DefaultSettings {
    public static final ChartSettings DEFAULT = new ChartSettings(null, 1, false, null);
}
