package app.chart3;

/* Stand-in for the ad SDK's mediation adapter. */
public interface AdAdapter {
}
