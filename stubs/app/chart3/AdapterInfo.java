package app.chart3;

/**
 * Stand-in for the ad SDK's mediation adapter description (merged into the app): the adapter's
 * class name and version as the SDK reported them.
 */
public final class AdapterInfo {
    public final String className;
    public final String version;

    public AdapterInfo(String className, String version) {
        this.className = className;
        this.version = version;
    }
}
