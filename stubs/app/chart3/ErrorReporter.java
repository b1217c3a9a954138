package app.chart3;

import android.util.Log;

/* Stand-in for the ad SDK's error reporter: writes the code, the place and the failure to the Android log. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(int code, String where, Throwable error) {
        Log.e("Ads", where + " (" + code + ")", error);
    }
}
