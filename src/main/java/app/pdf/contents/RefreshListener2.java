/*
 * Swipe-refresh handler that rescans the owning fragment's folder. It runs a new LoadFilesTask on
 * the shared thread-pool executor instead of the serial default.
 */
package app.pdf.contents;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    public final FolderListFragment owner;

    public RefreshListener2(FolderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
