/*
 * Shows the user's starred documents as a list or a grid, filled by two background tasks.
 * LoadStarredTask runs each time the view is created. It reads the starred table, removes rows
 * whose file is gone and installs a fresh adapter over the result. FindFilesTask runs on swipe
 * refresh and on rename, sort and delete events. It scans MediaStore for document MIME types,
 * keeps only starred non-empty files and diffs them into the existing adapter. pdfList and adapter
 * are shared by these paths and are replaced only on the main thread in onPostExecute.
 */
package com.rallatix.office.ebook.pdf.reader.ui.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.pdf.list.DocumentListAdapter;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.AllFragment;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.pdf.contents.FileListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.rallatix.office.ebook.pdf.reader.ui.dashboard.DashboardViewModel;

public class FavoriteFragment extends FileListFragment {
    /**
     * Log tag; it uses the simple name of AllFragment, not of this class, so this fragment's log
     * lines carry that name.
     */
    public final String tag = AllFragment.class.getSimpleName();

    /**
     * Default shared preferences, read in onCreate and read again for grid settings on each toggle
     * event.
     */
    public SharedPreferences preferences;

    /**
     * Grid mode, read in onCreate with a default of false and updated by onToggleGridViewEvent;
     * onViewCreated uses it to pick the layout manager.
     */
    public boolean gridViewEnabled;

    /**
     * Grid column count, default 2, used only when gridViewEnabled is true.
     */
    public int numOfColumns;

    /**
     * Shown when pdfList is empty after either task finishes and hidden otherwise.
     */
    public LinearLayout emptyLayout;

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Current starred items as PdfDataType entries. Each task's onPostExecute replaces it, and
     * LoadStarredTask.onPreExecute clears it in place first.
     */
    public ArrayList pdfList = new ArrayList();

    /**
     * Null until LoadStarredTask finishes or a grid toggle builds one; FindFilesTask skips its
     * diff while it is null.
     */
    public DocumentListAdapter adapter;

    public DbHelper databaseHelper;

    public FragmentActivity activity;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept for the database helper, the adapter's context and the search bar lookup.
        this.activity = getActivity();
        this.databaseHelper = DbHelper.getInstance(this.activity);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference keys must match the ones onToggleGridViewEvent reads, or a toggle would
        // disagree with the first layout.
        this.gridViewEnabled = this.preferences.getBoolean("prefs_grid_view_enabled", false);
        this.numOfColumns = this.preferences.getInt("prefs_grid_view_num_of_columns", 2);
        this.preferences.getBoolean("prefs_more_options_tip", true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String string = arguments.getString("param1");
            String string2 = getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        DashboardViewModel favoritesViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        View inflate = inflater.inflate(R.layout.fragment_favorite, viewGroup, false);
        int i = R.id.layNoDevicePdf;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.layNoDevicePdf);
        if (linearLayout != null) {
            i = R.id.progressDevicePdf;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progressDevicePdf);
            if (progressBar != null) {
                i = R.id.recycleDevicePdf;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recycleDevicePdf);
                if (recyclerView != null) {
                    i = R.id.searchBarPdf;
                    MaterialSearchView materialSearchView = (MaterialSearchView) ViewBindings.findChildViewById(inflate, R.id.searchBarPdf);
                    if (materialSearchView != null) {
                        i = R.id.swipePdfRecycle;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(inflate, R.id.swipePdfRecycle);
                        if (swipeRefreshLayout != null) {
                            i = R.id.toolbarBrowsePdf;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(inflate, R.id.toolbarBrowsePdf);
                            if (toolbar != null) {
                                return (LinearLayout) inflate;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits delivery to the started state, so
        // events posted while stopped are not received. The pairing also avoids a second register
        // of the same subscriber, which EventBus rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        MaterialSearchView searchView = (MaterialSearchView) this.activity.findViewById(R.id.searchBarPdf);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.layNoDevicePdf);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycleDevicePdf);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressDevicePdf);
        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipePdfRecycle);
        // With grid mode on, the list uses a grid of numOfColumns columns; otherwise it is a
        // single vertical list.
        if (this.gridViewEnabled) {
            float density = getResources().getDisplayMetrics().density;
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), this.numOfColumns));
        } else {
            float density = getResources().getDisplayMetrics().density;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // Each new view reloads from the starred table on the shared thread pool, so this task can
        // overlap a FindFilesTask started by an event or a refresh.
        new LoadStarredTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Pull to refresh runs a MediaStore rescan, not a reload of the starred table.
        this.swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onPdfRenameEvent(DataUpdatedEvent.PdfRenameEvent pdfRenameEvent) {
        Log.d(this.tag, "onPdfRenameEvent from recent");
        new FindFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Subscribe
    public void onSortListEvent(DataUpdatedEvent.SortListEvent sortEvent) {
        new FindFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Subscribe
    public void onPermanetlyDeleteEvent(DataUpdatedEvent.PermanetlyDeleteEvent permanentDeleteEvent) {
        Log.d(this.tag, "onPermanetlyDeleteEvent from device");
        new FindFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Subscribe
    public void onToggleGridViewEvent(DataUpdatedEvent.ToggleGridViewEvent gridToggleEvent) {
        Log.d(this.tag, "onToggleGridViewEvent from devicepdf fragment");
        boolean gridEnabled = this.preferences.getBoolean("prefs_grid_view_enabled", false);
        this.gridViewEnabled = gridEnabled;
        if (gridEnabled) {
            int i = this.preferences.getInt("prefs_grid_view_num_of_columns", 2);
            this.numOfColumns = i;
            float density = getResources().getDisplayMetrics().density;
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), i));
        } else {
            float density = getResources().getDisplayMetrics().density;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        Log.d(this.tag, "Values " + this.pdfList.size());
        DocumentListAdapter pdfListAdapter2 = new DocumentListAdapter(this.activity, this.pdfList);
        // Here the listener is set before the adapter is attached, while LoadStarredTask sets it
        // after the diff.
        pdfListAdapter2.listener = this;
        this.adapter = pdfListAdapter2;
        this.recyclerView.setAdapter(pdfListAdapter2);
    }

    @Subscribe
    public void onRecentPDFStaredEvent(DataUpdatedEvent.RecentPDFStaredEvent recentStarredEvent) {
        Log.d(this.tag, "onRecentPDFStaredEvent");
        // Attaches the current adapter again, so the RecyclerView binds its rows again; if no
        // adapter exists yet this passes null.
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        return true;
    }

    /**
     * Rescans device storage through MediaStore and keeps only files that are starred and not
     * empty. The result is diffed into the existing adapter rather than replacing it.
     */
    public final class FindFilesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written at the end of doInBackground and read in onPostExecute.
         */
        private ArrayList foundList = new ArrayList();

        public FindFilesTask() {
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            FavoriteFragment.this.pdfList = this.foundList;
            if (FavoriteFragment.this.pdfList.isEmpty()) {
                FavoriteFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                FavoriteFragment.this.emptyLayout.setVisibility(View.GONE);
            }
            FavoriteFragment.this.swipeRefreshLayout.setRefreshing(false);
            if (FavoriteFragment.this.adapter != null) {
                FavoriteFragment.this.adapter.applyDiff(FavoriteFragment.this.pdfList);
            }
        }

        @Override
        public final Void doInBackground(Void[] voidArr) {
            DbHelper helper = FavoriteFragment.this.databaseHelper;
            ArrayList arrayList = new ArrayList();
            // getMimeTypeFromExtension gives null for an extension the platform does not map;
            // those nulls are filtered out when the selection is built.
            String pdfMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            String docMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
            String docxMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
            String xlsMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
            String xlsxMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
            String pptMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
            String pptxMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
            String txtMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
            // Files collection on the external volume, which covers documents as well as media.
            Uri contentUri = MediaStore.Files.getContentUri("external");
            Log.d(helper.tag, "authority = " + contentUri.getAuthority());
            // Only _data, _display_name, _size and date_modified are read from these columns.
            String[] projection = {"_data", "_display_name", "_size", "date_modified", "media_type", "mime_type"};
            String[] mimeTypes = {pdfMime, docMime, docxMime, pptMime, pptxMime, xlsMime, xlsxMime, txtMime};
            List<String> mimeTypeList = Arrays.asList(mimeTypes);
            ArrayList<String> selectionArgList = new ArrayList<>();
            String selection = "";
            int count = 0;
            // Build an OR selection over every MIME type the platform knows
            for (String mimeType : mimeTypeList) {
                // Skipping nulls keeps placeholders and arguments equal in count. With all eight
                // types known, the selection holds eight "mime_type=?" terms joined by OR and
                // selectionArgs has eight entries; if one type is null, both have seven.
                if (mimeType != null) {
                    selectionArgList.add(mimeType);
                    count++;
                    if (count == 1) {
                        selection = "mime_type=?";
                    } else {
                        selection = selection + " OR mime_type=?";
                    }
                }
            }
            String[] selectionArgs = new String[selectionArgList.size()];
            selectionArgList.toArray(selectionArgs);
            try {
                // Without a context no query is run and the result is an empty list.
                Context context = helper.context;
                Cursor cursor;
                if (context != null) {
                    cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null, null);
                } else {
                    cursor = null;
                }
                if (cursor == null) {
                    arrayList = new ArrayList();
                } else {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // which the catch below handles.
                    int dataIndex = cursor.getColumnIndexOrThrow("_data");
                    int displayNameIndex = cursor.getColumnIndexOrThrow("_display_name");
                    int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                    int dateModifiedIndex = cursor.getColumnIndexOrThrow("date_modified");
                    Log.d(helper.tag, "findFiles > fileCursor iterator");
                    if (cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(dataIndex);
                            String displayName = cursor.getString(displayNameIndex);
                            cursor.getDouble(sizeIndex);
                            cursor.getLong(dateModifiedIndex);
                            File file = new File(path);
                            // A row with no display name is skipped, and the scan goes on with
                            // the next row.
                            if (displayName == null) {
                                continue;
                            }
                            long sizeInMb = file.length() / 1024L / 1024L;
                            // File.length gives 0 for both a missing file and an empty one, so
                            // neither is listed.
                            if (file.length() != 0L) {
                                Uri thumbUri = Utils.getImageUriFromPath(helper.thumbnailsPath
                                        + Utils.removePdfExtension(file.getName()) + ".jpg");
                                PdfDataType pdfDataType = new PdfDataType();
                                pdfDataType.setName(file.getName());
                                pdfDataType.setAbsolutePath(file.getAbsolutePath());
                                pdfDataType.setPdfUri(Uri.fromFile(file));
                                pdfDataType.setLength(file.length());
                                pdfDataType.setLastModified(file.lastModified());
                                pdfDataType.setThumbUri(thumbUri);
                                // Only starred paths are added, so the result is the overlap of
                                // the MediaStore scan and the starred table. Every added item is
                                // marked as starred.
                                pdfDataType.setStarred(helper.isStared(file.getAbsolutePath()));
                                if (helper.isStared(file.getAbsolutePath())) {
                                    arrayList.add(pdfDataType);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The list is swapped in whole by onPostExecute on the main thread. AsyncTask makes
            // the writes in doInBackground visible there.
            this.foundList = arrayList;
            return null;
        }
    }

    public final class LoadStarredTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground and handed to the fragment in onPostExecute.
         */
        private ArrayList loadedList = new ArrayList();

        public LoadStarredTask() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            ArrayList arrayList = FavoriteFragment.this.pdfList;
            if (arrayList != null) {
                arrayList.clear();
            }
            DocumentListAdapter pdfListAdapter2 = FavoriteFragment.this.adapter;
            if (pdfListAdapter2 != null) {
                pdfListAdapter2.notifyDataSetChanged();
            }
            FavoriteFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Replaces both the list and the adapter, unlike FindFilesTask, which only diffs.
            FavoriteFragment.this.progressBar.setVisibility(View.GONE);
            FavoriteFragment.this.pdfList = this.loadedList;
            // The adapter is created here from the new list, so it matches pdfList.
            FavoriteFragment.this.adapter = new DocumentListAdapter(FavoriteFragment.this.activity, FavoriteFragment.this.pdfList);
            // The adapter is attached here, before the diff and before the listener is set.
            FavoriteFragment.this.recyclerView.setAdapter(FavoriteFragment.this.adapter);
            if (FavoriteFragment.this.pdfList.isEmpty()) {
                FavoriteFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                FavoriteFragment.this.emptyLayout.setVisibility(View.GONE);
            }
            // The diff runs against the same list the adapter was just built from; the fragment
            // becomes the listener only after that.
            FavoriteFragment.this.adapter.applyDiff(FavoriteFragment.this.pdfList);
            FavoriteFragment.this.adapter.listener = FavoriteFragment.this;
        }

        @Override
        public final Void doInBackground(Void[] voidArr) {
            DbHelper helper = FavoriteFragment.this.databaseHelper;
            ArrayList arrayList = new ArrayList();
            // Newest starred entries come first, and that order is kept in the list.
            Cursor cursor = helper.openDatabase().rawQuery("SELECT * FROM stared_pdfs ORDER BY created_at DESC", null);
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    File file = new File(path);
                    // Only files still on disk are listed; unlike FindFilesTask, an existing empty
                    // file is kept.
                    if (file.exists()) {
                        Uri thumbUri = Utils.getImageUriFromPath(helper.thumbnailsPath + Utils.removePdfExtension(file.getName())
                                + ".jpg");
                        PdfDataType pdfDataType = new PdfDataType();
                        pdfDataType.setName(file.getName());
                        pdfDataType.setAbsolutePath(file.getAbsolutePath());
                        pdfDataType.setPdfUri(Uri.fromFile(file));
                        pdfDataType.setLength(file.length());
                        pdfDataType.setLastModified(file.lastModified());
                        pdfDataType.setThumbUri(thumbUri);
                        // Every row comes from the starred table, so the flag is set without a
                        // lookup.
                        pdfDataType.setStarred(true);
                        arrayList.add(pdfDataType);
                    } else {
                        // The file is gone, so drop its starred entry
                        helper.removeStaredPDF(path);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Paired with openDatabase above; the cursor is closed first because it reads through
            // that database.
            helper.closeDatabase();
            // The list and its adapter are swapped in by onPostExecute on the main thread.
            this.loadedList = arrayList;
            return null;
        }
    }
}
