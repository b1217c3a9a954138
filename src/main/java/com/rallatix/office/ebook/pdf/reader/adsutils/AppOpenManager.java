/*
 * Shows an app open ad whenever the app process comes back to the foreground. The constructor
 * registers for activity callbacks, which track currentActivity, and for process lifecycle events,
 * which run onStart on ON_START through the generated adapter. All ad state is static: the loaded
 * ad, its load time and the showing flag are shared with AdContentCallback, which clears the ad
 * and loads another once it is dismissed. loadAd stores the ad and the time it arrived, and
 * isAdAvailable decides from both whether onStart may show it.
 */
package com.rallatix.office.ebook.pdf.reader.adsutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.SplashActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    public static boolean isShowingAd = false;

    /**
     * Constructor
     */
    public AppOpenManager(MyApplication myApplication) {
        // Registration is what keeps currentActivity pointed at the activity most recently started
        // or resumed.
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    public static void loadAd(Activity activity) {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {

                        // The load time saved here is what isAdAvailable later uses to expire the
                        // ad.
                        AppOpenManager.appOpenAd = ad;
                        AppOpenManager.loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(LOG_TAG, "onAdFailedToLoad");
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(activity, "ca-app-pub-0000000000000000/0000000000", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Activity activity = currentActivity;
        // No ad is shown over the splash or over another ad activity; in those cases only a load
        // is started so an ad is ready for the next foreground.
        if (!( activity instanceof SplashActivity ||  activity instanceof AdActivity
                || activity instanceof AudienceNetworkActivity)) {
            EmptyFullScreenCallback onShowAdCompleteListener = new EmptyFullScreenCallback();
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
            } else if (!isAdAvailable()) {
                // If the app open ad is not available yet, load the ad.
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // The ad loaded here is not shown now; it waits for the next ON_START.
                loadAd(activity);
            } else if (!isShowingAd && isAdAvailable()) {
                Log.d(LOG_TAG, "Will show ad.");
                // The callback marks the ad as showing and, on dismissal, clears it and loads the
                // next one.
                AdContentCallback contentCallback = new AdContentCallback(onShowAdCompleteListener);
                appOpenAd.setFullScreenContentCallback(contentCallback);
                appOpenAd.show(currentActivity);
            } else {
                Log.d(LOG_TAG, "Can not show ad.");
                loadAd(currentActivity);
            }
        } else {
            loadAd(activity);
        }
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Utility method to check if ad exists and can be shown.
     */
    public static boolean isAdAvailable() {
        // An ad older than 14,400,000 ms (four hours) counts as unavailable; for example, an ad
        // loaded five hours earlier fails this check even though appOpenAd is still set.
        boolean dateDifference = (new Date()).getTime() - loadTime < 14400000L;
        return appOpenAd != null && dateDifference;
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Destroying any activity clears the reference until the next start or resume sets it
        // again.
        currentActivity = null;
    }

    public interface FullScreenCallback {

    }

    public static AppOpenAd appOpenAd = null;
    public static AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public static Activity currentActivity;

    /**
     * 0 until the first successful load.
     */
    public static long loadTime = 0;
    private static final String LOG_TAG = "AppOpenManager";
}
