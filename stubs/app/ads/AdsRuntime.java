package app.ads;

import android.util.Log;

/* Stand-in for the ad SDK's runtime: its error reporter, which writes to the Android log. */
public final class AdsRuntime {
    public static final AdsRuntime instance = new AdsRuntime();

    public final ErrorReporter errorReporter = new ErrorReporter();

    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            Log.e("Ads", where, error);
        }
    }
}
