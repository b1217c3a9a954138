package app.chart3;

/**
 * Stand-in for the ad SDK's reference to a mediation adapter (merged into the app): its details,
 * whose info is the adapter's AdapterInfo. No adapter is ever loaded here.
 */
public final class AdapterRef {
    public final Details details;

    public AdapterRef(AdapterInfo info) {
        this.details = new Details(info);
    }

    /** What the SDK knows about the adapter. */
    public static final class Details {
        public final Object info;

        public Details(Object info) {
            this.info = info;
        }
    }
}
