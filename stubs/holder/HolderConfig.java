package holder;

/* Stand-in for the ad SDK's settings of a context holder: the ad unit it serves. */
public final class HolderConfig {
    public final String adUnitId;

    public HolderConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
