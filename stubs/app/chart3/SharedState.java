package app.chart3;

/* Stand-in for an R8-merged shared-state singleton of the ad SDK roles that SeriesLayout carries (SHARED_STATE); nothing in the tree reads any state of it. */
public final class SharedState {
}
