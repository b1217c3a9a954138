/*
 * Lists the files returned by DbHelper.getAllFiles in a RecyclerView, as a grid or a list
 * depending on default shared preferences, with pull-to-refresh and text filtering. Loading runs
 * in AsyncTasks on the thread pool: DevicePdfLoad creates the adapter the first time, while
 * refreshDevicePdfFiles only reloads data into the existing adapter. Both reassign the shared
 * myPdfDataTypes in the background and touch views only in onPostExecute. EventBus events for
 * delete, rename, star and sort trigger a refresh while the fragment is started; a grid toggle
 * rebuilds the layout manager and the adapter.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.BrowsePDFActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.pdf.list.DocumentListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllFragment
        extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Preference key read in onCreate; public and non-final, so other classes can read or reassign
     * it.
     */
    public static String MORE_OPTIONS_TIP = "prefs_more_options_tip";
    /**
     * Request code passed to requestPermissions and delivered back with the result.
     */
    private static final int RC_READ_EXTERNAL_STORAGE = 1;
    public FragmentActivity activityCompat;
    public RecyclerView recycleDevicePdf;
    public CircularProgressIndicator progressDevicePdf;
    public LinearLayout layNoDevicePdf;
    public DocumentListAdapter devicePdfsAdapter;
    public DbHelper dbHelper;
    public SwipeRefreshLayout swipePdfRecycle;
    final String TAG = "AllFragment";
    public boolean isGridViewEnabled;
    SharedPreferences sharedPreferences;
    int numberOfColumns;
    public boolean showMoreOptionsTip;
    /**
     * Shared between the background tasks and the UI thread; each load reassigns it to a new list,
     * and only onPreExecute empties it in place.
     */
    List<PdfDataType> myPdfDataTypes = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private MaterialSearchView searchBrowsePdf;

    public AllFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both parameters in the arguments bundle so they survive recreation and are read back
     * in onCreate.
     */
    public static AllFragment newInstance(String param1, String param2) {
        AllFragment fragment = new AllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here and reused by the tasks, the layout helpers and the
        // search bar lookup.
        activityCompat = getActivity();

        dbHelper = DbHelper.getInstance(activityCompat);

        // Uses the default shared preferences, not SharedPref's MAIN_PREF file; unset values mean
        // list view, 2 columns and the tip shown.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        isGridViewEnabled = sharedPreferences.getBoolean(BrowsePDFActivity.GRID_VIEW_ENABLED, false);
        numberOfColumns = sharedPreferences.getInt(BrowsePDFActivity.GRID_VIEW_NUM_OF_COLUMNS, 2);
        showMoreOptionsTip = sharedPreferences.getBoolean(MORE_OPTIONS_TIP, true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search bar belongs to the activity layout, so it is looked up on the activity rather
        // than on this fragment's view.
        searchBrowsePdf = activityCompat.findViewById(R.id.searchBarPdf);
        layNoDevicePdf = view.findViewById(R.id.layNoDevicePdf);
        recycleDevicePdf = view.findViewById(R.id.recycleDevicePdf);
        progressDevicePdf = view.findViewById(R.id.progressDevicePdf);
        swipePdfRecycle = view.findViewById(R.id.swipePdfRecycle);
        // The layout manager is set before loading starts, so the adapter attached in
        // onPostExecute already has one.
        if (isGridViewEnabled) {
            setPdfForGridView(activityCompat, recycleDevicePdf, numberOfColumns);
        } else {
            setPdfForListView(activityCompat, recycleDevicePdf);
        }
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new DevicePdfLoad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        swipePdfRecycle.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshDevicePdfFiles uses the adapter without a null check, so it relies on an
                // earlier DevicePdfLoad having created it.
                new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads whatever the request code and results are; BaseFragment.onResume also calls this
        // directly with placeholder arrays to trigger the first load.
        Log.d(TAG, "Permission read External storage permission granted");
        new DevicePdfLoad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_device_pdf, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register this class on EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister this class on EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks for both read and write access; the toast appears only when the system reports that a
     * rationale should be shown, and the result returns to onRequestPermissionsResult with code 1.
     */
    public void requestStoragePermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(activityCompat, "Read storage permission is required to list files", Toast.LENGTH_SHORT).show();
        }
        requestPermissions(perms, RC_READ_EXTERNAL_STORAGE);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Both submit and every text change run the same filter.
        searchPDFFiles(s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        searchPDFFiles(s);
        return true;
    }

    public class DevicePdfLoad extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Emptying the list and notifying the adapter removes the old rows while the new data
            // loads.
            if (myPdfDataTypes != null) {
                myPdfDataTypes.clear();
            }

            if (devicePdfsAdapter != null) {
                devicePdfsAdapter.notifyDataSetChanged();
            }

            // The spinner is shown only on the first load, when no adapter exists yet.
            if (devicePdfsAdapter == null) {
                progressDevicePdf.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Runs off the main thread; the adapter is created here only once, and later loads
            // reuse it.
            myPdfDataTypes = dbHelper.getAllFiles();
            if (devicePdfsAdapter == null) {
                devicePdfsAdapter = new DocumentListAdapter(activityCompat, myPdfDataTypes);
            }
            devicePdfsAdapter.setPdfClickListener(AllFragment.this);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressDevicePdf.setVisibility(View.GONE);
            // Attaching the same adapter again is harmless, and updatePdfData then pushes the
            // freshly loaded list into it.
            recycleDevicePdf.setAdapter(devicePdfsAdapter);

            // A null list leaves the empty-state view hidden; only an empty list shows it.
            if (myPdfDataTypes != null && myPdfDataTypes.isEmpty()) {
                layNoDevicePdf.setVisibility(View.VISIBLE);
            } else {
                layNoDevicePdf.setVisibility(View.GONE);
            }

            devicePdfsAdapter.setPdfClickListener(AllFragment.this);
            devicePdfsAdapter.updatePdfData(myPdfDataTypes);
        }
    }

    public void setPdfForGridView(Context context, RecyclerView recyclerView, int numberOfColumns) {
        Float.valueOf(getResources().getDisplayMetrics().density);
        // A vertical grid with the stored column count; for example, the default of 2 puts two
        // items on each row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, numberOfColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void setPdfForListView(Context context, RecyclerView recyclerView) {
        Float.valueOf(getResources().getDisplayMetrics().density);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
    }


    /**
     * Keeps the items whose name contains the query, ignoring case: "rep" matches "Report.pdf".
     * filter runs after each item with the matches found so far, so the last call carries the full
     * result, and with an empty source list it is never called.
     */
    public void searchPDFFiles(String searchQuery) {

        ArrayList<PdfDataType> mMyFiles;
        if (myPdfDataTypes == null) {
            // Nothing has been loaded yet, so the query is ignored.
            return;
        } else {
            mMyFiles = new ArrayList<>();

            for (PdfDataType pdf : myPdfDataTypes) {
                if (pdf.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    mMyFiles.add(pdf);
                }

                devicePdfsAdapter.filter(mMyFiles);
            }
        }
    }

    @Subscribe
    public void onPermanetlyDeleteEvent(DataUpdatedEvent.PermanetlyDeleteEvent deleteEvent) {
        Log.d(TAG, "onPermanetlyDeleteEvent from device");
        new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe
    public void onPdfRenameEvent(DataUpdatedEvent.PdfRenameEvent pdfRenameEvent) {
        Log.d(TAG, "onPdfRenameEvent from recent");
        new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Subscribe
    public void onRecentPDFStaredEvent(DataUpdatedEvent.RecentPDFStaredEvent starredEvent) {
        Log.d(TAG, "onRecentPDFStaredEvent");
        new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Subscribe
    public void onToggleGridViewEvent(DataUpdatedEvent.ToggleGridViewEvent toggleGridViewEvent) {
        // refresh devicepdfs
        Log.d(TAG, "onToggleGridViewEvent from devicepdf fragment");
        // The event carries no data, so the new view mode and column count are read back from
        // preferences.
        isGridViewEnabled = sharedPreferences.getBoolean(BrowsePDFActivity.GRID_VIEW_ENABLED, false);
        if (isGridViewEnabled) {
            numberOfColumns = sharedPreferences.getInt(BrowsePDFActivity.GRID_VIEW_NUM_OF_COLUMNS, 2);
            setPdfForGridView(activityCompat, recycleDevicePdf, numberOfColumns);
        } else {
            setPdfForListView(activityCompat, recycleDevicePdf);
        }

        Log.d(TAG, "Values " + myPdfDataTypes.size());
        // A new adapter is built from the current list and attached, replacing the one the loading
        // tasks update from now on.
        devicePdfsAdapter = new DocumentListAdapter(activityCompat, myPdfDataTypes);
        devicePdfsAdapter.setPdfClickListener(this);
        recycleDevicePdf.setAdapter(devicePdfsAdapter);

    }

    @Subscribe
    public void onSortListEvent(DataUpdatedEvent.SortListEvent sortListEvent) {
        // refresh devicelist
        new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Lets BaseFragment.onResume see whether the first load has already created the adapter.
     */
    @Override
    public DocumentListAdapter getAdapter() {
        return devicePdfsAdapter;
    }

    public class refreshDevicePdfFiles extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread; the adapter is updated only in onPostExecute on the UI
            // thread.
            myPdfDataTypes = dbHelper.getAllFiles();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (myPdfDataTypes != null && myPdfDataTypes.isEmpty()) {
                layNoDevicePdf.setVisibility(View.VISIBLE);
            } else {
                layNoDevicePdf.setVisibility(View.GONE);
            }
            // Also stops the swipe indicator when the refresh came from an event rather than a
            // swipe.
            swipePdfRecycle.setRefreshing(false);
            devicePdfsAdapter.setPdfClickListener(AllFragment.this);
            devicePdfsAdapter.updatePdfData(myPdfDataTypes);

        }
    }
}
