/*
 * On each pull to refresh, starts a FindFilesTask for the given fragment on the shared thread
 * pool; that task's onPostExecute stops the refresh spinner.
 */
package com.rallatix.office.ebook.pdf.reader.ui.notifications;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FavoriteFragment fragment;

    public RefreshListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.new FindFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
