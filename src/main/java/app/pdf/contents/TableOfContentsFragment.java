/*
 * Shows a PDF's table of contents in a vertical list and keeps the scroll position across pauses.
 * The file path arrives through fragment arguments. Once the view exists, a background task opens
 * the document with Pdfium, copies its outline entries and builds the adapter. The main thread
 * then attaches the adapter and scrolls to the position that onPause last wrote to the default
 * shared preferences.
 */
package app.pdf.contents;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.list.PageAdapter;

import com.rallatix.office.ebook.pdf.reader.R;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;

public class TableOfContentsFragment extends Fragment {
    public Context context;

    public LinearLayout noDataLayout;
    public RecyclerView recyclerView;
    public PageAdapter adapter;
    public String pdfPath;
    public SharedPreferences prefs;
    /**
     * The load task reads this position from preferences and applies it after loading; it is 0
     * when nothing has been saved.
     */
    public int savedPosition = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (getArguments() != null) {
            pdfPath = getArguments().getString("pdf_path");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The layout manager is set only once loading finishes, so a pause before then writes
        // nothing.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the index of the first fully visible entry under the same key that the load
            // task reads back.
            editor.putInt("prefs_saved_state", layoutManager.findFirstCompletelyVisibleItemPosition()).apply();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_contents, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerPdfTable);
        noDataLayout = view.findViewById(R.id.layNoPdfTableData);
        // execute() uses AsyncTask's default serial executor, and the task touches the views only
        // in onPostExecute on the main thread.
        new LoadPagesTask().execute();
    }

    public final class LoadPagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as an empty list, so a failed load still leaves a non-null, empty list for the
         * adapter and the no-data check.
         */
        public ArrayList pages;
        public PdfiumCore pdfiumCore;

        public LoadPagesTask() {
            pages = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the position on the worker thread before loading, so the value is ready for
            // onPostExecute.
            savedPosition = prefs.getInt("prefs_saved_state", 0);

            PdfDocument pdfDocument = null;
            try {
                pdfiumCore = new PdfiumCore(context);
                // Opens the file read-only through a file URI built from the path, passing null as
                // the password.
                pdfDocument
                        = pdfiumCore.newDocument(context.getContentResolver().
                        openFileDescriptor(Uri.fromFile(new File(pdfPath)), "r"),
                        null);
                // Copies the document's outline entries into a new list; pages is replaced only if
                // this call succeeds.
                pages = new ArrayList<>(pdfiumCore.getTableOfContents(pdfDocument));
            } catch (Exception | StackOverflowError e) {
                e.printStackTrace();
            } finally {
                // Closes the document only if it was opened, so a failure in newDocument skips the
                // close.
                if (pdfDocument != null) {
                    pdfiumCore.closeDocument(pdfDocument);
                }
            }
            // Built after the finally block, so an adapter exists even when loading failed.
            adapter = new PageAdapter(context, pages);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no entries, for example after a failed load, the no-data layout becomes
            // visible; otherwise it is removed from layout.
            noDataLayout.setVisibility(pages.size() == 0 ? View.VISIBLE : View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // Restores the position saved in onPause; for example, 12 is stored when the
            // thirteenth entry was the first fully visible one.
            recyclerView.getLayoutManager().scrollToPosition(savedPosition);
        }
    }
}
