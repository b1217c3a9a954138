package app.ads.util;

import android.content.Context;

/* Stand-in for the ad SDK's view and service utilities (not rebuilt). No ping scheduler service runs here, so none is found. */
public final class ViewList {
    public static PingScheduler getPingScheduler(Context context) {
        return null;
    }

    /** Starts an activity from the given context. */
    public static void startActivity(Context context, android.content.Intent intent) {
        context.startActivity(intent);
    }
}
