package app.chart3;

/* Stand-in for an R8-merged empty-value singleton of the ad SDK roles that SeriesLayout carries: its kind number only; nothing in the tree reads more of it. */
public final class EmptyValue {
    public final int kind;

    public EmptyValue(int kind) {
        this.kind = kind;
    }
}
