package app.ads;

import adsdk.RequestOptions;
import adsdk.Visitor;

import android.app.Activity;
import android.os.Bundle;

import com.rallatix.office.ebook.pdf.reader.MyApplication;

import interstitial.FullScreenAd;
import interstitial.FullScreenAdLoadCallback;

/**
 * Holds at most one cached interstitial and the listener for the current show, both static and
 * shared across all activities.
 */
public final class InterstitialManager {
    public static AdCloseListener closeListener;
    public static FullScreenAd interstitialAd;

    /**
     * Does nothing unless installedFromPlayStore is set and no ad is cached.
     */
    public static void loadInterstitial(final Activity activity) {
        if (MyApplication.installedFromPlayStore) {
            if (interstitialAd == null) {
                Bundle bundle = new Bundle();
                RequestOptions.Builder builder = new RequestOptions.Builder();
                builder.addExtras(bundle);
                RequestOptions request = new RequestOptions(builder);
                FullScreenAdLoadCallback loadCallback = new FullScreenAdLoadCallback() {
                    @Override
                    public final void onFailedToLoad(Visitor error) {
                        // Leaving the slot empty lets the next loadInterstitial call retry.
                        InterstitialManager.interstitialAd = null;
                    }

                    @Override
                    public final void onLoaded(Object obj) {
                        FullScreenAd ad = (FullScreenAd) obj;
                        InterstitialManager.interstitialAd = ad;
                        // The callback keeps this activity, so reloads after a close use the
                        // activity that made the original request.
                        ad.setCallback(new ReloadOnCloseCallback(activity));
                    }
                };
                FullScreenAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", request, loadCallback);
            }
        }
    }
}
