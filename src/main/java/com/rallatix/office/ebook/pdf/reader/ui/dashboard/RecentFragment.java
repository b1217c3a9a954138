/*
 * Shows the recently opened PDFs read from DbHelper, as a grid or a list depending on shared
 * preferences, with a button that clears the recent list after the user confirms. onViewCreated
 * picks the layout manager and starts DevicePdfLoad; swipe-to-refresh and RecentPdfInsert events
 * start refreshDevicePdfFiles. Both tasks read the database on a thread pool, then on the main
 * thread replace fileList and rebuild fileMap, keyed by absolute path. The EventBus handlers for
 * delete, rename, star, sort and layout toggle use that map to find an entry, change it in place
 * and notify the adapter. The activity's search bar filters items by name, but only while the
 * fragment is resumed.
 */
package com.rallatix.office.ebook.pdf.reader.ui.dashboard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.databinding.FragmentRecentBinding;
import com.rallatix.office.ebook.pdf.reader.pdfreader.BrowsePDFActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.BaseFragment;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.pdf.list.DocumentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the search view's query listener so the search bar that lives on the activity can
 * filter this fragment's list; the listener is attached in onResume.
 */
public class RecentFragment extends BaseFragment implements MaterialSearchView.OnQueryTextListener{



    final String TAG = "AllFragment";

    /**
     * fileList is the ordered data behind the adapter, and fileMap indexes the same objects by
     * absolute path for the event handlers; every change to one must be mirrored in the other.
     */
    ArrayList<PdfDataType> fileList = new ArrayList<PdfDataType>();
    HashMap<String, PdfDataType> fileMap = new HashMap<String, PdfDataType>();

    private MaterialSearchView searchBrowsePdf;

    public DocumentListAdapter filesAdapter;

    public RecyclerView recycleDevicePdf;

    public CircularProgressIndicator progressDevicePdf;
    public SwipeRefreshLayout swipePdfRecycle;
    private static final int RC_READ_EXTERNAL_STORAGE = 1;

    public FragmentActivity activityCompat;

    public LinearLayout layNoDevicePdf;

    public View fabClear;





    public DbHelper dbHelper;

    public boolean showMoreOptionsTip;
    public static String MORE_OPTIONS_TIP = "prefs_more_options_tip";
    SharedPreferences sharedPreferences;
    public boolean isGridViewEnabled;
    int numberOfColumns;



    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private FragmentRecentBinding binding;
    /**
     * True only between onResume and onPause. The search callbacks check it because the search
     * view is taken from the activity, not from this fragment's layout.
     */
    private boolean isFragmentVisibleToUser;


    public RecentFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregister in onDestroy. EventBus throws if the
        // same subscriber registers twice, so this call must not move to a callback that can run
        // more than once before onDestroy.
        EventBus.getDefault().register(this);

        activityCompat = getActivity();

        dbHelper = DbHelper.getInstance(activityCompat);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // When the keys are unset, the fragment defaults to list view, and to 2 columns once grid
        // view is chosen.
        isGridViewEnabled = sharedPreferences.getBoolean(BrowsePDFActivity.GRID_VIEW_ENABLED, false);
        numberOfColumns = sharedPreferences.getInt(BrowsePDFActivity.GRID_VIEW_NUM_OF_COLUMNS, 2);
        showMoreOptionsTip = sharedPreferences.getBoolean(MORE_OPTIONS_TIP, true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DashboardViewModel dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);

        binding = FragmentRecentBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        fabClear = binding.fabClear;

        // Asks for confirmation first. On Delete it clears the database rows, then the in-memory
        // list and map, so the screen matches the now-empty table.
        fabClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("XXXXXX", "clear click");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.clear_recent) + "?")
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dbHelper.clearRecentPDFs();
                                if (fileList != null) {
                                    fileList.clear();
                                }
                                if (fileMap != null) {
                                    fileMap.clear();
                                }
                                filesAdapter.notifyDataSetChanged();
                                fabClear.setVisibility(View.GONE);
                                // fileList was emptied just above, so this branch always shows the
                                // no-files layout.
                                if (fileList.isEmpty()) {
                                    layNoDevicePdf.setVisibility(View.VISIBLE);
                                }
                                else {
                                    layNoDevicePdf.setVisibility(View.GONE);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true);
                builder.show();
            }
        });



        return root;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up in the activity's view hierarchy rather than the binding, so it can be null if
        // the activity layout lacks that id. onResume checks for null before attaching the
        // listener.
        searchBrowsePdf = activityCompat.findViewById(R.id.searchBarPdf);

        layNoDevicePdf = binding.layNoDevicePdf;
        recycleDevicePdf = binding.recycleDevicePdf;
        progressDevicePdf = binding.progressDevicePdf;
        swipePdfRecycle = binding.swipePdfRecycle;

        // The layout manager is set before the load starts, so the adapter attached in
        // onPostExecute appears in the chosen layout.
        if (isGridViewEnabled) {
            setPdfForGridView(activityCompat, recycleDevicePdf, numberOfColumns);
        } else {
            setPdfForListView(activityCompat, recycleDevicePdf);
        }


        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new DevicePdfLoad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        swipePdfRecycle.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is hidden right away. The refresh task also calls
                // setRefreshing(false) when it finishes.
                swipePdfRecycle.setRefreshing(false);
                new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisibleToUser = true;
        if (searchBrowsePdf != null) {
            searchBrowsePdf.setOnQueryTextListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisibleToUser = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.d(TAG, "EventBus.getDefault().unregister");
    }



    /**
     * Asks for both read and write storage permission. If the system says a rationale should be
     * shown, a toast explains why first. The result comes back tagged with
     * RC_READ_EXTERNAL_STORAGE.
     */
    public void requestStoragePermission() {
        String[] requiredPerms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(activityCompat, "Read storage permission is required to list files",
                    Toast.LENGTH_SHORT).show();
        }

        requestPermissions(requiredPerms,
                RC_READ_EXTERNAL_STORAGE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both submit and each typed change run the same filter. Returning true tells the search
        // view the query has been handled.
        if(isFragmentVisibleToUser){
            searchPDFFiles(query);
        }
        return  true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(isFragmentVisibleToUser){
            searchPDFFiles(newText);
        }
        return  true;
    }

    /**
     * Uses a vertical GridLayoutManager with gridLayout columns over a light gray background. The
     * list variant resets the background to null, so switching back removes the gray.
     */
    public void setPdfForGridView(Context context, RecyclerView recyclerView,int gridLayout) {

        float density = getResources().getDisplayMetrics().density;

        GridLayoutManager mLayoutManager = new GridLayoutManager(context, gridLayout, RecyclerView.VERTICAL, false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void setPdfForListView(Context context, RecyclerView recyclerView) {

        float density = getResources().getDisplayMetrics().density;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setBackground(null);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Matching is a case-insensitive substring test on the file name. For example, the query "Rep"
     * keeps "report.pdf" and "My Report.pdf" but drops "notes.pdf". An empty query matches every
     * name, because every string contains "". Matches are passed to filesAdapter.filter; fileList
     * itself is not changed.
     */
    public void searchPDFFiles(String newText) {

        if (fileList == null)
            return;

        ArrayList<PdfDataType> data = new ArrayList<PdfDataType>();
        for (final PdfDataType pdf : fileList) {
            final String title = pdf.getName().toLowerCase();
            if (title.contains(newText.toLowerCase())) {
                data.add(pdf);
            }

            filesAdapter.filter(data);

        }

    }
    @Subscribe
    public void onPermanetlyDeleteEvent(final DataUpdatedEvent.PermanetlyDeleteEvent event) {
        Log.d(TAG, "onPermanetlyDeleteEvent from device");

        final String pathDelete = event.getPathDelete();

        // Paths not in the map belong to files that are not in the recent list, so the event is
        // ignored. A match is removed from the list by object equality and from the map by its
        // path.
        final PdfDataType data = fileMap.get(pathDelete);
        if (data != null) {
            fileList.remove(data);
            fileMap.remove(data.getAbsolutePath());
            // greenrobot EventBus by default delivers on the thread that posted the event, so the
            // adapter is notified through runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filesAdapter.notifyDataSetChanged();
                }
            });

        }
    }
    @Subscribe
    public void onPdfRenameEvent(DataUpdatedEvent.PdfRenameEvent event) {

        String oldPath = event.getOldPath();
        String newPath = event.getNewPath();
        String newFileName = event.getNewName();
        Log.d(TAG, "Rename RecentFragment from: " + oldPath + " " + newPath);

        // The same object is changed in place, and its list position is kept by removing and
        // re-adding it at the same index. The map is re-keyed: renaming /a/x.pdf to /a/y.pdf moves
        // the entry from key /a/x.pdf to /a/y.pdf, so later events that use the new path still
        // find it.
        PdfDataType data = fileMap.get(oldPath);
        if (data != null) {
            int index = fileList.indexOf(data);
            data.setAbsolutePath(newPath);
            data.setName(newFileName);

            fileList.remove(index);
            fileList.add(index, data);

            fileMap.remove(oldPath);
            fileMap.put(newPath, data);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filesAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    @Subscribe
    public void onDevicePDFStaredEvent(DataUpdatedEvent.DevicePDFStaredEvent event) {
        Log.d(TAG, "onRecentPDFStaredEvent");

        String pathDevicePDFStared = event.getPath();
        boolean isStared = event.isStarred();


        // Starring does not change the path, so the map entry is put back under the same key. Only
        // the starred flag on the shared object actually changes.
        PdfDataType data = fileMap.get(pathDevicePDFStared);
        if (data != null) {
            int index = fileList.indexOf(data);
            data.setStarred(isStared);
            fileList.remove(index);
            fileList.add(index, data);
            fileMap.remove(pathDevicePDFStared);
            fileMap.put(pathDevicePDFStared, data);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filesAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    @Subscribe
    public void onToggleGridViewEvent(DataUpdatedEvent.ToggleGridViewEvent event) {
        Log.d(TAG, "onToggleGridViewEvent from devicepdf fragment");

        // Preferences are read again here because the event carries no values. The column count is
        // only needed when grid view is on.
        isGridViewEnabled = sharedPreferences.getBoolean(BrowsePDFActivity.GRID_VIEW_ENABLED, false);
        if (isGridViewEnabled) {
            numberOfColumns = sharedPreferences.getInt(BrowsePDFActivity.GRID_VIEW_NUM_OF_COLUMNS, 2);
            setPdfForGridView(activityCompat, recycleDevicePdf, numberOfColumns);
        } else {
            setPdfForListView(activityCompat, recycleDevicePdf);
        }
        Log.d(TAG, "Values " + fileList.size());
        // A new adapter is built and the click listener set again, so the items are laid out
        // afresh under the new layout manager.
        filesAdapter = new DocumentListAdapter(activityCompat, fileList);
        filesAdapter.setPdfClickListener(this);
        recycleDevicePdf.setAdapter(filesAdapter);

    }
    @Subscribe
    public void onSortListEvent(DataUpdatedEvent.SortListEvent event) {
        // Sorts fileList in place with the same rule DocFragment uses. The map needs no update
        // because its keys are paths, not positions. The null check covers a sort that arrives
        // before the first load has made an adapter.
        DocFragment.sortList(activityCompat, fileList);
        if (filesAdapter != null)
            filesAdapter.notifyDataSetChanged();
    }
    @Subscribe
    public void onAddRecentEvent(DataUpdatedEvent.RecentPdfInsert event) {
        Log.d("XXXXXX", "RecentPdfInsert message");
        // An insert reloads the whole recent list from the database rather than adding one item,
        // so order and contents follow what DbHelper returns.
        new refreshDevicePdfFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Initial load task. onPreExecute runs on the main thread before the background read: it
     * empties the current list and map, refreshes any existing adapter so nothing stale shows, and
     * shows the progress indicator.
     */
    public class DevicePdfLoad extends AsyncTask<Void, Void, Void> {

        private ArrayList<PdfDataType> loadedList;

        public DevicePdfLoad() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (fileList != null) {
                fileList.clear();
            }
            if (fileMap != null) {
                fileMap.clear();
            }
            if (filesAdapter != null) {
                filesAdapter.notifyDataSetChanged();
            }

            if (progressDevicePdf != null) {
                progressDevicePdf.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Reads the database result; it replaces the list reference on the main thread.
            loadedList = dbHelper.getRecentPDFs();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If two entries share a path, the map keeps the later one while the list shows both.
            fileList = loadedList;
            // The map is rebuilt from the freshly loaded list, so no path from an earlier load
            // survives.
            fileMap.clear();
            for (PdfDataType data: fileList) {
                fileMap.put(data.getAbsolutePath(), data);
            }
            // Each initial load makes a new adapter over the new list, so an adapter from an
            // earlier load keeps none of this list.
            filesAdapter = new DocumentListAdapter(activityCompat, fileList);
            progressDevicePdf.setVisibility(View.GONE);


            recycleDevicePdf.setAdapter(filesAdapter);

            // An empty result shows the no-files layout and hides the clear button; any other
            // result does the opposite. The view null checks cover a view that was not found.
            if (fileList != null && fileList.isEmpty()) {
                if (layNoDevicePdf != null) {
                    layNoDevicePdf.setVisibility(View.VISIBLE);
                }
                if (fabClear != null) {
                    fabClear.setVisibility(View.GONE);
                }
            } else {
                if (layNoDevicePdf != null) {
                    layNoDevicePdf.setVisibility(View.GONE);
                }
                if (fabClear != null) {
                    fabClear.setVisibility(View.VISIBLE);
                }
            }
            filesAdapter.updatePdfData(fileList);
            // The click listener is attached after the data is set, on the adapter that was just
            // put on the RecyclerView.
            filesAdapter.setPdfClickListener(RecentFragment.this);


        }
    }

    /**
     * Refresh task for swipe-to-refresh and insert events. Unlike DevicePdfLoad, it shows no
     * progress indicator and keeps the existing adapter, handing it the new list through
     * updatePdfData.
     */
    public class refreshDevicePdfFiles extends AsyncTask<Void, Void, Void> {

        private ArrayList<PdfDataType> loadedList;

        public refreshDevicePdfFiles() {

        }

        @Override
        public Void doInBackground(Void... voids) {

            loadedList = dbHelper.getRecentPDFs();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            fileList = loadedList;
            // Same rebuild as the initial load: fileMap always reflects the list that was just
            // read.
            fileMap.clear();
            for (PdfDataType data: fileList) {
                fileMap.put(data.getAbsolutePath(), data);
            }

            if (fileList.isEmpty()) {
                if (layNoDevicePdf != null) {
                    layNoDevicePdf.setVisibility(View.VISIBLE);
                }
                if (fabClear != null) {
                    fabClear.setVisibility(View.GONE);
                }

            } else {
                if (layNoDevicePdf != null) {
                    layNoDevicePdf.setVisibility(View.GONE);
                }
                if (fabClear != null) {
                    fabClear.setVisibility(View.VISIBLE);
                }
            }

            // Stops any refresh spinner still showing, for example when this run was started by an
            // insert event rather than a pull.
            if (swipePdfRecycle != null) {
                swipePdfRecycle.setRefreshing(false);
            }


            // The adapter is only made by DevicePdfLoad or a grid toggle. If neither has run yet,
            // the new list is stored in fileList but not pushed to any adapter.
            if (filesAdapter != null) {
                filesAdapter.updatePdfData(fileList);
            }

        }
    }

}
