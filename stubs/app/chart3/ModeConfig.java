package app.chart3;

/* Stand-in for an R8-merged mode-config singleton of the ad SDK roles that SeriesLayout carries: its kind number only; nothing in the tree reads more of it. */
public final class ModeConfig {
    public final int kind;

    public ModeConfig(int kind) {
        this.kind = kind;
    }
}
