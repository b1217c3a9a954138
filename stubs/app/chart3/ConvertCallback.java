package app.chart3;

/* Stand-in for the ad SDK's conversion callback role: it is only handed to a ConvertHandler. */
public interface ConvertCallback {
}
