package support;

/* Stand-in for the ad SDK's logger (not served under this name; written from its callers). */

import android.util.Log;

/** Writes the SDK's messages to the Android log. */
public final class AdsLogger {
    private static final String TAG = "Ads";

    private AdsLogger() {
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void error(String message, Throwable error) {
        logError(message, error);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
