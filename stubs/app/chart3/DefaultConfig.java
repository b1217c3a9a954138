package app.chart3;

/* Stand-in for the ad SDK's default configuration singleton that SeriesLayout carries (DEFAULT_CONFIG); nothing in the tree reads any state of it. */
public final class DefaultConfig {
}
