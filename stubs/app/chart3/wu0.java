package app.chart3;

/* Stand-in for the ad SDK's callback that is handed one object. */
public interface wu0 {
    void d(Object value);
}
