/* Stand-in for Google Mobile Ads' AdActivity (play-services-ads is not served): the screen a full-screen ad
   would use; the stand-in SDK never starts it. */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
