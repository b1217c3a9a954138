package app.chart3;

/* Stand-in for the ad SDK's engine-state listener (not rebuilt): receives the published engine value. */
public interface Notifier {
    void publish(Object value);
}
