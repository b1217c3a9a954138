package app.chart3;

/* Stand-in for an R8-merged int-state singleton of the ad SDK roles that SeriesLayout carries (INT_STATE): its kind number only; nothing in the tree reads more of it. */
public final class IntState {
    public final int kind;

    public IntState(int kind) {
        this.kind = kind;
    }
}
