/* Stand-in for Google Mobile Ads' NativeAd (play-services-ads is not served); the stand-in SDK never makes one. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
