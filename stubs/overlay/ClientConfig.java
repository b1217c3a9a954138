package overlay;

/* Stand-in for the ad SDK's launch settings of an ad overlay: whether it starts from the ad's
 * activity, and the data handed to the launched screen. */
public final class ClientConfig {
    public boolean useActivityContext;
    public Object launchData;
}
