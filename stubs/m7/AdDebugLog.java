package m7;

/* Stand-in for the ad SDK's debug log. */
public final class AdDebugLog {
    private AdDebugLog() {
    }

    public static void debug(String message) {
        android.util.Log.d("Ads", message);
    }
}
