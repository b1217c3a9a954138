package app.chart3;

/* Stand-in for the ad SDK's interstitial: the parameters it was requested with. */
public final class InterstitialRenderer {
    public final Params params;

    public InterstitialRenderer(Params params) {
        this.params = params;
    }

    public static final class Params {
        /** Version of the ad SDK the request came from. */
        public final int versionCode;

        public Params(int versionCode) {
            this.versionCode = versionCode;
        }
    }
}
