/* Stand-in for Google Mobile Ads' VideoOptions (play-services-ads is not served): the video settings that
 * NativeAdOptions carries; no ad loads here. */
package com.google.android.gms.ads;

public final class VideoOptions {
}
