package ads;

/* Stand-in for the ad SDK's holder of a mediation adapter: the adapter it holds. */
public final class AdapterHolder {
    public final Object adapter;

    public AdapterHolder(Object adapter) {
        this.adapter = adapter;
    }
}
