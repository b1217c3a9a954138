package com.rallatix.office.ebook.pdf.reader.adsutils;

import androidx.fragment.app.z_2;

/**
 * Handed to appOpenAd.a in AppOpenManager.onStart. Its overrides update the shared static ad
 * state.
 */
public final class AdContentCallback extends z_2 {

    public final AppOpenManager.FullScreenCallback callback;

    public AdContentCallback(EmptyFullScreenCallback onShowAdCompleteListener) {
        super();
        callback = onShowAdCompleteListener;
    }

    // Forget the shown ad and load the next one
    @Override
    public final void m0() {
        // appOpenAd must be cleared first, since loadAd returns early while an ad is available.
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        AppOpenManager.loadAd(AppOpenManager.currentActivity);
    }

    @Override
    public final void n0() {
    }

    // Mark the ad as showing
    @Override
    public final void o0() {
        AppOpenManager.isShowingAd = true;
    }

}
