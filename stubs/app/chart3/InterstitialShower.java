package app.chart3;

import android.content.Context;

/* Stand-in for the ad SDK's role that shows a loaded interstitial. */
public interface InterstitialShower {
    void show(boolean immersive, Context context, ShowListener listener) throws AdShowException;
}
