package app.chart3;

/* Stand-in for the ad SDK's configuration handed to a result handler (ResultHandler.onResult); nothing in the tree reads any state of it. */
public final class Config {
}
