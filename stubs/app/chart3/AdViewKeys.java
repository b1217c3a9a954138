package app.chart3;

/* Stand-in for the ad SDK's native ad asset keys (the standard asset ids of a native ad view). */
public final class AdViewKeys {
    public static final FixedList ASSET_KEYS = new FixedList("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010");

    private AdViewKeys() {
    }
}
