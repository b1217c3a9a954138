package app.chart3;

/* Stand-in for the ad SDK's failure handler, told that a request failed. */
public interface FailureHandler {
    void zza_2();
}
