package ads;

/* Stand-in for the ad SDK's result of a mediated load: the adapter holder that loaded it. */
public final class LoadResult {
    public final AdapterHolder holder;

    public LoadResult(AdapterHolder holder) {
        this.holder = holder;
    }
}
