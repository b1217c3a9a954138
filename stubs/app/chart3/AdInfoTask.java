package app.chart3;

/* Stand-in for the ad SDK's ad-id request task (not served under this name; written from its callers). */

import android.content.Context;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/** A request for the ad id of one ad unit: what it needs to run. */
public final class AdInfoTask {
    public final Context context;
    public final String identifier;
    public final AdConfig adConfig;
    public final Component component;
    public final ScheduledExecutorService scheduler;
    public final Executor executor;

    public AdInfoTask(Context context, String identifier, AdConfig adConfig, Component component, ScheduledExecutorService scheduler, Executor executor) {
        this.context = context;
        this.identifier = identifier;
        this.adConfig = adConfig;
        this.component = component;
        this.scheduler = scheduler;
        this.executor = executor;
    }

    public static final class AdConfig {
        public final String adUnitId;

        public AdConfig(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }

    /** Makes the request builders. */
    public static final class Component {
        public RequestBuilder newRequestBuilder() {
            return new RequestBuilder();
        }
    }
}
