package app.chart3;

/* Stand-in for the ad SDK's loaded ad: the adapter that loaded it. */
public final class AdWrapper {
    public final AdAdapter adapter;

    public AdWrapper(AdAdapter adapter) {
        this.adapter = adapter;
    }
}
