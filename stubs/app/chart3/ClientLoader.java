package app.chart3;

import android.content.Context;

/* Stand-in for the ad SDK's service loader: its context, the lock its connection is opened under,
 * and that connection. */
public class ClientLoader {
    public final Object lock = new Object();
    public final Context context;
    public ServiceClient connection;

    public ClientLoader(Context context) {
        this.context = context;
    }
}
