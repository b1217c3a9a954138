package app.chart3;

/* Stand-in for the ad SDK's callback that is handed one object. */
public interface ObjectCallback {
    void d(Object value);
}
