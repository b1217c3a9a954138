/*
 * Runs the ad entry points under Robolectric with the Play Store gate switched on. When no ad ever
 * loads, every completion callback still has to fire, and no interstitial or app-open ad may be
 * held or shown.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.adsutils.AppOpenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void gateBack() {
        // The gate is a static flag, so it stays set across tests unless it is put back after each
        // one.
        MyApplication.installedFromPlayStore = false;
    }

    /** Even with the ad gate open, no ad loads, so each caller goes on at once. */
    @Test
    public void withoutAnAdTheCallerGoesOnAtOnce() {
        MyApplication.installedFromPlayStore = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] closed = {0};

        InterstitialManager.loadInterstitial(activity);
        AdManager.showInterstitial(activity, () -> closed[0]++);
        AdManager.showInterstitialEveryThird(activity, () -> closed[0]++);
        AdManager.showInterstitialEveryThird(activity, () -> closed[0]++);
        new AdManager().loadNativeAd(activity, 2);

        // Three callbacks were handed over: one to showInterstitial and two to
        // showInterstitialEveryThird. A count of three matches one run for each, even though no ad
        // loaded.
        assertEquals(3, closed[0]);
        assertNull(InterstitialManager.interstitialAd);
        AppOpenManager.currentActivity = activity;
        new AppOpenManager((MyApplication) activity.getApplication()).onStart();
        assertNull(AppOpenManager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
    }
}
