package app.ads;

import adcontent.NativeContent;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Carries the activity and inflated ad view to the native-ad listener; the only constructor leaves
 * dialog null.
 */
public final class NativeAdParams implements NativeContent.OnLoadedListener {
    public final Activity activity;
    public final NativeAdView adView;
    public final Dialog dialog;
    public final InterstitialManager owner;

    public NativeAdParams(InterstitialManager interstitialManager, Activity activity, NativeAdView nativeAdView) {
        this.owner = interstitialManager;
        this.dialog = null;
        this.activity = activity;
        this.adView = nativeAdView;
    }
}
