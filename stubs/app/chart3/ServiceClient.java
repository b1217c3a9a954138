package app.chart3;

import android.content.Context;
import android.os.Looper;

/* Stand-in for the ad SDK's service connection (not rebuilt): there is no service to bind, so
 * opening it reports a failed connection and the caller's no-service path runs. */
public class ServiceClient {
    public final Context context;
    public final Looper looper;
    public final ConnectionCallback connected;
    public final ConnectionFailedCallback failed;

    public ServiceClient(Context context, Looper looper, ConnectionCallback connected, ConnectionFailedCallback failed) {
        this.context = context;
        this.looper = looper;
        this.connected = connected;
        this.failed = failed;
    }

    public void open() {
        failed.onConnectionFailed();
    }
}
