package app.chart3;

/* Stand-in for the ad SDK's callback of a failed connection: the loader and the result that waits on it. */
public class ConnectionFailedCallback {
    public final ClientLoader loader;
    public final PendingResult result;
    public boolean failed;

    public ConnectionFailedCallback(ClientLoader loader, PendingResult result) {
        this.loader = loader;
        this.result = result;
    }

    public void onConnectionFailed() {
        this.failed = true;
    }
}
