package app.chart3;

/* Stand-in for the network library's request (not served under this name; written from its callers). */

import java.util.ArrayList;
import java.util.List;

/** A network request: its markers, its delivery state, and where its outcome goes. */
public abstract class NetworkRequest {
    public final Object lock = new Object();
    public boolean delivered;
    public boolean canceled;
    public final List<String> markers = new ArrayList<>();

    public void addMarker(String marker) {
        markers.add(marker);
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public void finish(String marker) {
        addMarker(marker);
    }

    public abstract void deliverResponse(Object result);

    public abstract void deliverError(RequestError error);
}
