package app.chart3;

/* Stand-in for the ad SDK's pending result of a load: the loader it waits on, if any. */
public final class PendingResult {
    public final Object loader;

    public PendingResult() {
        this(null);
    }

    public PendingResult(Object loader) {
        this.loader = loader;
    }
}
