package app.chart3;

/* Stand-in for the ad SDK's listener that takes a result. */
public interface AdResultListener {
    void onResult(AdResult result);
}
