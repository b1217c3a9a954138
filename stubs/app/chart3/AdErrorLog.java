package app.chart3;

import android.util.Log;

/* Stand-in for the ad SDK's error log. */
public final class AdErrorLog {
    private AdErrorLog() {
    }

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
