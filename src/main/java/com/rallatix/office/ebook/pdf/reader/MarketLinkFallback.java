package com.rallatix.office.ebook.pdf.reader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * On failure, opens this app's store listing through the market: scheme. If no app handles that, the
 * https store page is opened instead. The exception argument is not used.
 */
public final class MarketLinkFallback implements OnFailureListener {
    public final MainActivity.MainActivityCallback owner;

    public MarketLinkFallback(MainActivity.MainActivityCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void onFailure(Exception exception) {
        try {
            this.owner.mainActivity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.owner.mainActivity.getPackageName()))));
        } catch (ActivityNotFoundException notFound) {
            this.owner.mainActivity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.owner.mainActivity.getPackageName()))));
        }

    }
}
