/*
 * Shows the bookmarks saved for one PDF in a list, or an empty-state view when there are none.
 * onCreate() reads the PDF path from the "pdf_path" argument. onViewCreated() finds the list and
 * empty view and then starts LoadBookmarksTask. The task queries the bookmarks table and builds
 * the adapter in the background, then attaches the adapter or shows the empty view on the main
 * thread.
 */
package app.pdf.contents;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.BookmarkData;

import java.util.ArrayList;

import app.pdf.list.BookmarkAdapter;

public class BookmarksFragment extends Fragment {
    public Context context;
    /**
     * Stays null if the fragment has no arguments or they hold no "pdf_path" entry.
     */
    public String pdfPath;
    public RecyclerView bookmarkList;
    public LinearLayout emptyView;
    /**
     * Assigned by doInBackground and read in onPostExecute, which runs only after doInBackground
     * returns, so it is set by then.
     */
    public BookmarkAdapter bookmarkAdapter;

    public final class LoadBookmarksTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<BookmarkData> bookmarks;

        public LoadBookmarksTask() {
            this.bookmarks = new ArrayList<>();
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no bookmarks the list gets no layout manager or adapter. Only the empty view is
            // shown.
            if (this.bookmarks.size() == 0) {
                BookmarksFragment.this.emptyView.setVisibility(View.VISIBLE);
                return;
            }
            // Vertical and not reversed, so rows keep the newest-first order the query returns.
            BookmarksFragment.this.bookmarkList.setLayoutManager(new LinearLayoutManager(BookmarksFragment.this.bookmarkList.getContext(), LinearLayoutManager.VERTICAL, false));
            BookmarksFragment.this.bookmarkList.setAdapter(BookmarksFragment.this.bookmarkAdapter);
            BookmarksFragment.this.emptyView.setVisibility(View.GONE);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Void doInBackground(Void[] voidArr) {
            DbHelper database = DbHelper.getInstance(BookmarksFragment.this.context);
            // Throws NullPointerException here if getInstance returned null, before any query
            // runs.
            database.getClass();
            ArrayList<BookmarkData> arrayList = new ArrayList<>();
            Cursor query = null;
            try {
                // Selects title, path and page number for rows whose path equals pdfPath, newest
                // first by created_at; the title is read from the "tvMenuToolTitle" column.
                query = database.getReadableDatabase().query("bookmarks", new String[]{"tvMenuToolTitle", "path", "page_number"}, "path = ? ", new String[]{BookmarksFragment.this.pdfPath}, null, null, "created_at DESC");
                // A null cursor or an empty result skips the loop and leaves the list empty.
                if (query != null && query.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.setTitle(query.getString(query.getColumnIndex("tvMenuToolTitle")));
                        bookmarkData.setPageNumber(query.getInt(query.getColumnIndex("page_number")));
                        bookmarkData.setPath(query.getString(query.getColumnIndex("path")));
                        arrayList.add(bookmarkData);
                    } while (query.moveToNext());
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            this.bookmarks = arrayList;
            // Built on the worker thread but attached to the list only in onPostExecute, on the
            // main thread.
            BookmarksFragment.this.bookmarkAdapter = new BookmarkAdapter(BookmarksFragment.this.context, arrayList, BookmarksFragment.this.emptyView);
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.pdfPath = bundle.getString("pdf_path");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.bookmarkList = (RecyclerView) view.findViewById(R.id.recyclerBookmarksPdf);
        this.emptyView = (LinearLayout) view.findViewById(R.id.layNoBookmark);
        // Started here, not in onCreate(), because onPostExecute needs bookmarkList and emptyView,
        // which are found just above.
        new LoadBookmarksTask().execute(new Void[0]);
    }
}
