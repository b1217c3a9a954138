package app.chart3;

import android.util.Log;

/* Stand-in for the ad SDK's error logger (written from its callers): writes to the Android log. */
public final class ErrorLogger {
    private static final String TAG = "Ads";

    private ErrorLogger() {
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
