package app.chart3;

import android.content.Context;

/* Stand-in for the ad SDK's ad view host that AnalyticsEventSender's ping path reads (no ads run in the reader). */
public interface AdViewHost {
    Config getConfig();

    RequestInfo getRequestInfo();

    Context getContext();

    /* The host's ping settings: buffer pings instead of sending them, keep them while offline. */
    final class Config {
        public boolean bufferPings;
        public boolean persistPings;
    }

    final class RequestInfo {
        public String requestId;
    }
}
