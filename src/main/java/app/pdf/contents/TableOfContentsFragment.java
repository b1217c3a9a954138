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

import androidx.fragment.app.q_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.list.PageAdapter;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;

public class TableOfContentsFragment extends q_2 {
    public Context context;

    public LinearLayout noDataLayout;
    public RecyclerView recyclerView;
    public PageAdapter adapter;
    public String pdfPath;
    public SharedPreferences prefs;
    public int savedPosition = 0;

    @Override
    public final void K(Bundle savedInstanceState) {
        super.K(savedInstanceState);
        context = u();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Without arguments pdfPath stays null, so loading fails inside the caught block and the
        // empty state shows.
        if (x != null) {
            pdfPath = x.getString("pdf_path");
        }
    }

    @Override
    public final void M() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // first completely visible item, or -1 when there is none
            View firstVisible = layoutManager.S0(0, layoutManager.y(), true, false);
            // One key is shared by every document, and -1 is stored when no item is fully visible.
            editor.putInt("prefs_saved_state", firstVisible == null ? -1 : RecyclerView.m_2.I(firstVisible)).apply();
        }
        // marks the lifecycle call as handled
        a1 = true;
    }

    @Override
    public final View L(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_contents, container, false);
    }

    @Override
    public final void X(View view) {
        recyclerView = view.findViewById(R.id.recyclerPdfTable);
        noDataLayout = view.findViewById(R.id.layNoPdfTableData);
        // Plain execute uses the serial executor, unlike the refresh listeners, which use the
        // thread pool.
        new LoadPagesTask().execute();
    }

    public final class LoadPagesTask extends AsyncTask<Void, Void, Void> {
        public ArrayList pages;
        public PdfiumCore pdfiumCore;

        public LoadPagesTask() {
            // Starts empty so the size check still works after a failed load.
            pages = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Defaults to 0 when nothing was saved. It is read here and used on the main thread
            // after loading.
            savedPosition = prefs.getInt("prefs_saved_state", 0);

            try {
                pdfiumCore = new PdfiumCore(context);
                PdfDocument pdfDocument
                        = pdfiumCore.j(context.getContentResolver().
                        openFileDescriptor(Uri.fromFile(new File(pdfPath)), "r"),
                        null);
                pages = pdfiumCore.h(pdfDocument);
            } catch (Exception | StackOverflowError e) {
                e.printStackTrace();
            }
            adapter = new PageAdapter(context, pages);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty result shows the placeholder but still attaches the adapter.
            noDataLayout.setVisibility(pages.size() == 0 ? View.VISIBLE : View.GONE);
            LayoutUtils.applyLinearLayoutManager(1, recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.getLayoutManager().s0(savedPosition);
        }
    }
}
