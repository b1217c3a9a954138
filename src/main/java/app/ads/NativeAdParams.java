/*
 * Load listener given to AdLoader. When the ad loads, it binds the native ad to the inflated
 * template view and puts that view into the activity's my_template FrameLayout, replacing whatever
 * the slot held.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.rallatix.office.ebook.pdf.reader.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdParams implements NativeAd.OnNativeAdLoadedListener {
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

    /**
     * Puts the loaded ad into the screen's template slot.
     */
    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad is bound first, so the view is already filled when it is added below.
        adView.setNativeAd(nativeAd);
        FrameLayout template = activity.findViewById(R.id.my_template);
        // On a screen with no my_template view, the ad is bound but never displayed.
        if (template != null) {
            template.removeAllViews();
            template.addView(adView);
        }
    }
}
