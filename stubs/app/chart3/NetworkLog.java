package app.chart3;

/* Stand-in for the ad SDK's network log (not rebuilt): the shared instance its writers take as a monitor. */
public final class NetworkLog {
    public static final NetworkLog instance = new NetworkLog();

    private NetworkLog() {
    }
}
