package app.chart3;

/* Stand-in for the ad SDK's conversion handler role (written from its callers). */
public interface ConvertHandler {
    void setCallback(ConvertCallback callback);
}
