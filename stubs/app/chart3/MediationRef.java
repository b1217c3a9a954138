package app.chart3;

/**
 * Stand-in for the ad SDK's mediation network reference (merged into the app): the network's
 * name. No mediation happens here.
 */
public final class MediationRef {
    public final String network;

    public MediationRef(String network) {
        this.network = network;
    }
}
