package app.chart3;

/* Stand-in for an R8-merged marker singleton of the ad SDK roles that SeriesLayout carries: its kind number only; nothing in the tree reads more of it. */
public final class Marker {
    public final int kind;

    public Marker(int kind) {
        this.kind = kind;
    }
}
