/*
 * Holds the single cached interstitial ad and the listener for the current show as static state
 * shared with AdManager and ReloadOnCloseCallback. loadInterstitial sends a request only when the
 * installedFromPlayStore flag is set and no ad is cached. On success the callback stores the ad
 * and attaches a ReloadOnCloseCallback, which clears the ad and loads the next one.
 */
package app.ads;

import android.app.Activity;

import com.rallatix.office.ebook.pdf.reader.MyApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialManager {
    public static AdCloseListener closeListener;
    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(final Activity activity) {
        if (MyApplication.installedFromPlayStore) {
            // A cached ad is kept until it is shown or fails to show; ReloadOnCloseCallback then
            // clears it so this check lets a new request through.
            if (interstitialAd == null) {
                AdRequest request = new AdRequest.Builder().build();
                InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public final void onAdFailedToLoad(LoadAdError error) {
                        InterstitialManager.interstitialAd = null;
                    }

                    @Override
                    public final void onAdLoaded(InterstitialAd ad) {
                        InterstitialManager.interstitialAd = ad;
                        ad.setFullScreenContentCallback(new ReloadOnCloseCallback(activity));
                    }
                };
                InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", request, loadCallback);
            }
        }
    }
}
