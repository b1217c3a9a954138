package app.chart3;

/* Stand-in for an R8-merged empty-marker singleton of the ad SDK roles that SeriesLayout carries: its kind number only; nothing in the tree reads more of it. */
public final class EmptyMarker {
    public final int kind;

    public EmptyMarker(int kind) {
        this.kind = kind;
    }
}
