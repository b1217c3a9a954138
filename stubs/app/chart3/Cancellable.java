package app.chart3;

/* Stand-in for the ad SDK's cancellable task role (written from its callers). */
public interface Cancellable {
    void cancel();
}
