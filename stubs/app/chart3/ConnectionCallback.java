package app.chart3;

/* Stand-in for the ad SDK's callback of a made connection: the loader, the request it serves and
 * the result that waits on it. */
public class ConnectionCallback {
    public final ClientLoader loader;
    public final LoadRequest request;
    public final PendingResult result;

    public ConnectionCallback(ClientLoader loader, LoadRequest request, PendingResult result) {
        this.loader = loader;
        this.request = request;
        this.result = result;
    }
}
