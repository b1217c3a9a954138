package com.rallatix.office.ebook.pdf.reader.adsutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import b8.l_2;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.SplashActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;

import d7.i_2;

import app.chart3.eq;
import app.chart3.hl;
import app.chart3.i80;
import app.chart3.mr;
import app.chart3.tp;
import app.chart3.uz;
import app.chart3.z70;

import java.util.Date;

import k7.d2_2;
import k7.f_2;
import k7.i0_2;
import k7.n_2;
import k7.o_2;
import k7.s3_2;
import k7.t3_2;
import k7.z3_2;

/**
 * Keeps one app open ad in static fields shared across the process. Shows it when the app starts
 * again, except over the splash or other ad screens.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    public static boolean isShowingAd = false;

    /**
     * Constructor
     */
    public AppOpenManager(MyApplication myApplication) {
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.A.n.a(this);
    }

    /**
     * Request an ad
     */
    public static void loadAd(Activity activity) {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }
        // loadCallback is replaced on each load. A failed load only logs, so appOpenAd stays null
        // and the next onStart tries again.
        loadCallback =
                new f7.a_2.a_3() {
                    @Override
                    public void w1(Object ad) {

                        AppOpenManager.appOpenAd = (f7.a_2) ad;
                        // loadTime starts the 4 hour expiry checked by isAdAvailable.
                        AppOpenManager.loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAdLoaded");
                    }

                    @Override
                    public void v1(i_2 error) {
                        Log.d(LOG_TAG, "onAdFailedToLoad");
                    }
                };
        d7.e_2.a_2 requestBuilder = new d7.e_2.a_2();
        d7.e_2 request = new d7.e_2(requestBuilder);
        f7.a_2.a_3 callback = loadCallback;
        // A null activity throws here, after loadCallback has already been replaced.
        if (activity == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        l_2.d("#008 Must be called on the main UI thread.");
        eq.b(activity);
        // Load on a background executor when the SDK flags ask for it
        if ((Boolean) mr.d.d()) {
            tp flag = eq.T7;
            if ((Boolean) o_2.d.c.a(flag)) {
                z70.b.execute(new f7.b_2(activity, request, callback));
                return;
            }
        }
        d2_2 requestData = request.a;
        uz adapterCreator = new uz();
        try {
            t3_2 adSize = t3_2.i();
            k7.l_2 clientApi = n_2.f.b;
            clientApi.getClass();
            i0_2 adManager = (i0_2) new f_2(clientApi, activity, adSize, "ca-app-pub-0000000000000000/0000000000", adapterCreator)
                    .d(activity, false);
            z3_2 adOption = new z3_2(1);
            if (adManager != null) {
                adManager.I0(adOption);
                adManager.d3(new hl(callback, "ca-app-pub-0000000000000000/0000000000"));
                adManager.h2(s3_2.a(activity, requestData));
            }
        } catch (RemoteException e) {
            i80.i("#007 Could not call remote method.", e);
        }
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Invoked through AppOpenManager_LifecycleAdapter on ON_START. On the splash and ad
        // screens nothing is shown; an ad is only preloaded.
        Activity activity = currentActivity;
        if (!( activity instanceof SplashActivity ||  activity instanceof AdActivity
                || activity instanceof AudienceNetworkActivity)) {
            EmptyFullScreenCallback onShowAdCompleteListener = new EmptyFullScreenCallback();
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
            } else if (!isAdAvailable()) {
                // If the app open ad is not available yet, load the ad.
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                loadAd(activity);
            } else if (!isShowingAd && isAdAvailable()) {
                Log.d(LOG_TAG, "Will show ad.");
                AdContentCallback contentCallback = new AdContentCallback(onShowAdCompleteListener);
                // The content callback is set before showing, so its handlers reset appOpenAd and
                // isShowingAd.
                appOpenAd.a(contentCallback);
                appOpenAd.b(currentActivity);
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
        // 14400000 ms is 4 hours, and an older ad counts as unavailable. Before any load,
        // appOpenAd is null, so the result is false.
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
        // currentActivity follows the latest started or resumed activity, and ads are shown on it.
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
        // Cleared on any destroy, even of an activity that is not current, so it can be null while
        // another activity is visible.
        currentActivity = null;
    }

    public interface FullScreenCallback {

    }

    public static f7.a_2 appOpenAd = null;
    public static f7.a_2.a_3 loadCallback;
    public static Activity currentActivity;

    public static long loadTime = 0;
    private static final String LOG_TAG = "AppOpenManager";
}
