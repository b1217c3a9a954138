package app.chart3;

import android.util.Log;

/* Stand-in for the ad SDK's logger: writes its messages to the Android log. */
public final class AdLog {
    private static final String TAG = "Ads";

    private AdLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
