/*
 * Starts the host's table load task each time the user swipes to refresh.
 */
package app.pdf.contents;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TableRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PdfTableHost host;

    public TableRefreshListener(PdfTableHost host) {
        this.host = host;
    }

    @Override
    public final void onRefresh() {
        // Each refresh creates a new inner task, and on the thread pool overlapping refreshes can
        // run in parallel.
        host.new LoadTableTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
