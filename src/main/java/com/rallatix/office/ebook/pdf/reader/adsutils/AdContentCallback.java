package com.rallatix.office.ebook.pdf.reader.adsutils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Handed to appOpenAd.setFullScreenContentCallback in AppOpenManager.onStart. Its overrides update the shared static ad
 * state.
 */
public final class AdContentCallback extends FullScreenContentCallback {

    public final AppOpenManager.FullScreenCallback callback;

    public AdContentCallback(EmptyFullScreenCallback onShowAdCompleteListener) {
        super();
        callback = onShowAdCompleteListener;
    }

    // Forget the shown ad and load the next one
    @Override
    public final void onAdDismissedFullScreenContent() {
        // appOpenAd must be cleared first, since loadAd returns early while an ad is available.
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        AppOpenManager.loadAd(AppOpenManager.currentActivity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    // Mark the ad as showing
    @Override
    public final void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }

}
