package app.chart3;

/* Stand-in for an R8-merged sentinel singleton of the ad SDK roles that SeriesLayout carries
 * (EMPTY_SENTINEL, SENTINEL): its kind number only; nothing in the tree reads more of it. */
public final class Sentinel {
    public final int kind;

    public Sentinel() {
        this(0);
    }

    public Sentinel(int kind) {
        this.kind = kind;
    }
}
