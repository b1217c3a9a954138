/* Stand-in for Google Mobile Ads' MediaContent (play-services-ads is not served): the media of a native ad, which
 * MediaView takes; no ad loads here. */
package com.google.android.gms.ads;

public interface MediaContent {
}
