package app.chart3;

import android.util.Log;

/* Stand-in for the ad SDK's error log. */
public final class i80 {
    private i80() {
    }

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
