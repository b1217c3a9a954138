package sdk;

/* Stand-in for the ad SDK's flags that the response callback reads. */
public final class Flags {
    public static final Flag STATS_FLAG = new Flag("gads:response_stats", Boolean.FALSE);

    private Flags() {
    }
}
