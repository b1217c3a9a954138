package app.chart3;

/* Stand-in for the ad SDK's latency tracker (not served under this name; written from its callers). */

import android.util.Log;

/** Logs how long each numbered step took. */
public final class LatencyTracker {
    public void recordSuccess(int step, long millis) {
        Log.d("Ads", "step " + step + " done in " + millis + " ms");
    }

    public void recordFailure(int step, long millis, String errorClass, String errorCode, String detail) {
        Log.d("Ads", "step " + step + " failed in " + millis + " ms: " + detail);
    }
}
