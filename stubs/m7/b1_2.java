package m7;

/* Stand-in for the ad SDK's debug log. */
public final class b1_2 {
    private b1_2() {
    }

    public static void k(String message) {
        android.util.Log.d("Ads", message);
    }
}
