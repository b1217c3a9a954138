package app.chart3;

/* Stand-in for the ad SDK's state sink (not served under this name; written from its callers). */

public interface StateSink {
    void update(Object value);
}
