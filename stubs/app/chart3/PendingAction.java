package app.chart3;

/* Stand-in for the ad SDK's action run once a result is in. */
public interface PendingAction {
    void run();
}
