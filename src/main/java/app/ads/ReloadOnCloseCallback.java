/*
 * Full-screen callback attached to each loaded interstitial. Once the ad is shown, the cached ad
 * is cleared so it cannot be shown twice. On dismissal or a show failure, it notifies
 * InterstitialManager's current listener and starts loading the next ad.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class ReloadOnCloseCallback extends FullScreenContentCallback {
    public final Activity activity;

    public ReloadOnCloseCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        InterstitialManager.interstitialAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AdCloseListener adCloseListener = InterstitialManager.closeListener;
        if (adCloseListener != null) {
            adCloseListener.onAdClosed();
        }
        // The failed ad must be cleared first, because loadInterstitial skips its request while an
        // ad is cached.
        InterstitialManager.interstitialAd = null;
        InterstitialManager.loadInterstitial(this.activity);
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdCloseListener adCloseListener = InterstitialManager.closeListener;
        if (adCloseListener != null) {
            adCloseListener.onAdClosed();
        }
        // Preload the next interstitial
        InterstitialManager.loadInterstitial(this.activity);
    }
}
