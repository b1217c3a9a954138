/*
 * Starts a new DocFragment.ScanTask on each swipe-to-refresh. The task runs on the shared thread
 * pool, so it does not queue behind other AsyncTasks on the serial executor.
 */
package app.pdf.contents;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DocFragment fragment;

    public RefreshListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
