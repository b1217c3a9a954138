package app.chart3;

/* Stand-in for an R8-merged result-cache singleton of the ad SDK roles that SeriesLayout carries: its kind number only; nothing in the tree reads more of it. */
public final class ResultCache {
    public final int kind;

    public ResultCache(int kind) {
        this.kind = kind;
    }
}
