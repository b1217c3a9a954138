package request;

/**
 * Stand-in for the ad SDK's request client (merged into the app): its configuration. It sends
 * nothing here.
 */
public final class RequestClient {
    public final ClientConfig config;

    public RequestClient(ClientConfig config) {
        this.config = config;
    }
}
