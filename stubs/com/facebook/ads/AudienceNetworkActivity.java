/* Stand-in for Meta Audience Network's AudienceNetworkActivity (mediation ad screen, not rebuilt): the stand-in
   ad SDKs never start it; AppOpenManager only tests for it. */
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
