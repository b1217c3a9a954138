package m7;

/* Stand-in for the ad SDK's debug log. */
public final class AdDebugLog {
    private AdDebugLog() {
    }

    public static void k(String message) {
        android.util.Log.d("Ads", message);
    }
}
