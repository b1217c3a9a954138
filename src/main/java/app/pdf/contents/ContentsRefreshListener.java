/*
 * Starts the host's contents load task each time the user swipes to refresh.
 */
package app.pdf.contents;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ContentsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PdfContentsHost host;

    public ContentsRefreshListener(PdfContentsHost host) {
        this.host = host;
    }

    @Override
    public final void onRefresh() {
        // Each refresh builds a new inner task, and the thread pool lets overlapping refreshes run
        // in parallel.
        host.new LoadContentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
