package signals;

/** Stand-in for the ad SDK's signal settings used while none were fetched: all empty. */
public final class FallbackSettings {
    public static final ChartSettings DEFAULT = new ChartSettings(null, 1, false, null);
}
