/*
 * Entry points for showing interstitial ads and loading native ads into the current screen.
 * showInterstitial puts the listener in InterstitialManager's shared static field and shows the
 * cached ad if there is one. If there is none, it starts a load and calls the listener at once so
 * the caller can go on. showInterstitialEveryThird gates that call on a counter kept in
 * SplashActivity. loadNativeAd inflates a template chosen by type and gives it to NativeAdParams,
 * which fills it when the ad arrives.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.SplashActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;


public final class AdManager {
    public InterstitialManager interstitialManager = new InterstitialManager();

    public static void showInterstitial(Activity activity, AdCloseListener adCloseListener) {
        boolean shown;
        // Set before showing so ReloadOnCloseCallback can notify this listener when the ad is
        // dismissed or fails to show.
        InterstitialManager.closeListener = adCloseListener;
        InterstitialAd ad = InterstitialManager.interstitialAd;
        if (ad != null) {
            shown = true;
            ad.show(activity);
            FirebaseAnalytics.getInstance(activity).logEvent("showAdFull_OK", null);
        } else {
            InterstitialManager.loadInterstitial(activity);
            shown = false;
        }
        // A shown ad calls the listener later from its full-screen callback, and a null listener
        // has nothing to notify.
        if (shown || adCloseListener == null) {
            return;
        }
        adCloseListener.onAdClosed();
    }

    public final void loadNativeAd(Activity activity, int type) {
        int layoutId;
        LayoutInflater layoutInflater;
        InterstitialManager interstitialManager = this.interstitialManager;
        // Types 1 and 2 use the small unit id and their own templates; any other value, e.g. 0,
        // gets the medium template.
        String adUnitId = (type == 2 || type == 1) ? "YOUR_SMALL_NATIVE_AD_UNIT_ID" : "YOUR_NATIVE_AD_UNIT_ID";
        if (type == 1) {
            layoutInflater = activity.getLayoutInflater();
            layoutId = R.layout.am_read_template_view_old;
        } else if (type == 2) {
            layoutInflater = activity.getLayoutInflater();
            layoutId = R.layout.am_small_template_view;
        } else {
            layoutInflater = activity.getLayoutInflater();
            layoutId = R.layout.am_medium_template_view;
        }
        // Inflated with no parent; NativeAdParams places it into the screen's slot once the ad
        // loads.
        NativeAdView nativeAdView = (NativeAdView) layoutInflater.inflate(layoutId, null);
        NativeAdParams nativeAdParams = new NativeAdParams(interstitialManager, activity, nativeAdView);
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId).forNativeAd(nativeAdParams).build();
        // Without this flag no request is made, so the slot keeps its current contents.
        if (MyApplication.installedFromPlayStore) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void showInterstitialEveryThird(Activity activity, AdCloseListener adCloseListener) {
        // Counts 0, 3, 6 and so on go to showInterstitial, and every other count notifies the
        // listener directly.
        if (SplashActivity.count % 3 == 0) {
            showInterstitial(activity, adCloseListener);
        } else if (adCloseListener != null) {
            adCloseListener.onAdClosed();
        }
        // The counter advances on every call, whether or not an ad was shown.
        SplashActivity.count++;
    }
}
