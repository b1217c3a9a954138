/*
 * Lists the documents of one type found on the device and keeps that list in step with the search
 * bar, the sort sheet and changes made elsewhere. newInstance puts the tab's type index into the
 * arguments, and onCreate reads it back. ScanTask then calls dbHelper.findFiles on a pool thread
 * with that tab's extensions. Back on the main thread it replaces pdfList, and the first scan
 * builds the adapter while later scans update it. Query text and EventBus events (sort, grid
 * toggle, star, rename, delete) reshape what the adapter shows, always through filtered(). binding
 * and adapter are null outside a live view, so each view-touching path checks them first.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallatix.office.ebook.pdf.reader.databinding.FragmentDevicePdfBinding;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.pdf.contents.FileListFragment;
import app.pdf.contents.RefreshListener;
import app.pdf.list.DocumentListAdapter;

/**
 * One Home tab: the documents of one type found on the device's storage, sorted as the sort sheet
 * says, filtered by the search bar.
 */
public class DocFragment extends FileListFragment {
    /**
     * The value stored under this key indexes TYPE_EXTENSIONS, so it must be 0 to 4 or the scan
     * fails with an index error.
     */
    public static final String ARG_TYPE = "doc_type";
    /** The extensions of each tab, in the order of the Home tabs PDF, WORD, XLS, PPT, TXT. */
    public static final String[][] TYPE_EXTENSIONS = {
            {"pdf"}, {"doc", "docx"}, {"xls", "xlsx"}, {"ppt", "pptx"}, {"txt"}};

    /**
     * Index into TYPE_EXTENSIONS taken from the arguments, or 0 (the PDF tab) when there are none.
     */
    public int type;
    public DbHelper dbHelper;
    public SharedPreferences preferences;
    /**
     * The whole result of the last scan, replaced on each finished scan and reordered in place by
     * sort events; filtered() hands out this same list when no query is set.
     */
    public ArrayList<PdfDataType> pdfList = new ArrayList<>();
    /**
     * Null until the first scan finishes and again after onDestroyView, which makes the next scan
     * build a fresh adapter for the new RecyclerView.
     */
    public DocumentListAdapter adapter;
    public FragmentDevicePdfBinding binding;
    /**
     * Last text from the search bar; an empty string means no filter.
     */
    public String query = "";

    public static DocFragment newInstance(int type) {
        DocFragment fragment = new DocFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /** Orders the list by the stored sort field ("name", "size", "date modified") and order. */
    public static void sortList(Context context, List<PdfDataType> list) {
        // Read on each call, so a changed sort setting takes effect on the next sort event.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String sortBy = prefs.getString("prefs_sort_by", "name");
        String sortOrder = prefs.getString("prefs_sort_order", "ascending");
        Comparator<PdfDataType> comparator;
        if ("size".equals(sortBy)) {
            // Size ordering compares the boxed lengths, so 1 MB sorts before 5 MB in ascending
            // order.
            comparator = (a, b) -> a.getLength().compareTo(b.getLength());
        } else if ("date modified".equals(sortBy)) {
            comparator = (a, b) -> Long.compare(a.getLastModified(), b.getLastModified());
        } else {
            // Any sort field other than "size" or "date modified" falls back here; ignoring case
            // puts "apple" before "Banana".
            comparator = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        }
        if ("descending".equals(sortOrder)) {
            // Only the exact value "descending" reverses the order; any other stored value keeps
            // it ascending.
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(list, comparator);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments() != null ? getArguments().getInt(ARG_TYPE) : 0;
        dbHelper = DbHelper.getInstance(getActivity());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDevicePdfBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager is set before any adapter exists, so the first scan's rows appear in
        // the saved list or grid form.
        setLayoutManager();
        binding.swipePdfRecycle.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped so the fragment holds no views once they are gone, and the
        // adapter is dropped so the next scan attaches a new one to the new RecyclerView.
        binding = null;
        adapter = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below run only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void setLayoutManager() {
        // The grid falls back to 2 columns when no column count is saved.
        if (preferences.getBoolean("prefs_grid_view_enabled", false)) {
            binding.recycleDevicePdf.setLayoutManager(new GridLayoutManager(getActivity(),
                    preferences.getInt("prefs_grid_view_num_of_columns", 2)));
        } else {
            binding.recycleDevicePdf.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /** FileListFragment's onResume asks for a load this way until the list is there. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts a scan whatever the request code and result arrays hold.
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public DocumentListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is kept even when no adapter exists yet, so the first scan's adapter and later
        // sorts already apply it.
        query = newText;
        if (adapter != null) {
            adapter.filter(filtered());
        }
        return true;
    }

    public List<PdfDataType> filtered() {
        // Returns pdfList itself rather than a copy.
        if (query.isEmpty()) {
            return pdfList;
        }
        ArrayList<PdfDataType> matches = new ArrayList<>();
        for (PdfDataType pdf : pdfList) {
            // Case-insensitive substring match, so "rep" matches "Q3_Report.pdf".
            if (pdf.getName().toLowerCase().contains(query.toLowerCase())) {
                matches.add(pdf);
            }
        }
        return matches;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortListEvent(DataUpdatedEvent.SortListEvent event) {
        // The full list is sorted and then filtered again, so the rows shown while searching
        // follow the new order too.
        sortList(getActivity(), pdfList);
        if (adapter != null) {
            adapter.filter(filtered());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleGridViewEvent(DataUpdatedEvent.ToggleGridViewEvent event) {
        // A grid toggle can arrive while no view exists, and then there is nothing to relayout.
        if (binding == null) {
            return;
        }
        setLayoutManager();
        // After the layout manager changes, a new adapter is built from the current filtered rows
        // and attached.
        adapter = new DocumentListAdapter(getActivity(), filtered());
        adapter.listener = this;
        binding.recycleDevicePdf.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevicePDFStaredEvent(DataUpdatedEvent.DevicePDFStaredEvent event) {
        // Every entry with the event's path is updated; these are the same objects the adapter
        // rows use, so notifying the adapter redraws the star.
        for (PdfDataType pdf : pdfList) {
            if (pdf.getAbsolutePath().equals(event.getPath())) {
                pdf.setStarred(event.isStarred());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPdfRenameEvent(DataUpdatedEvent.PdfRenameEvent event) {
        // A rename reruns the full scan instead of editing pdfList in place.
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermanetlyDeleteEvent(DataUpdatedEvent.PermanetlyDeleteEvent event) {
        // A delete also reruns the full scan, so the removed file drops out of the list.
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Scans the storage for this tab's files, then shows them. */
    public final class ScanTask extends AsyncTask<Void, Void, ArrayList<PdfDataType>> {
        @Override
        public void onPreExecute() {
            // The spinner shows only on the first load of a live view; rescans with a list already
            // on screen keep it hidden.
            if (binding != null && adapter == null) {
                binding.progressDevicePdf.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public ArrayList<PdfDataType> doInBackground(Void... voids) {
            // Runs off the main thread; type 1, for example, searches for "doc" and "docx".
            return dbHelper.findFiles(TYPE_EXTENSIONS[type]);
        }

        @Override
        public void onPostExecute(ArrayList<PdfDataType> list) {
            // If the view was destroyed during the scan, the result is dropped and pdfList keeps
            // its old contents.
            if (binding == null) {
                return;
            }
            pdfList = list;
            binding.progressDevicePdf.setVisibility(View.GONE);
            // Ends the pull-to-refresh indicator that RefreshListener starts.
            binding.swipePdfRecycle.setRefreshing(false);
            if (adapter == null) {
                adapter = new DocumentListAdapter(getActivity(), filtered());
                adapter.listener = DocFragment.this;
                binding.recycleDevicePdf.setAdapter(adapter);
            } else {
                adapter.updatePdfData(filtered());
            }
            // The empty state follows the full list, not the filtered rows, so a search with no
            // matches does not show it.
            binding.layNoDevicePdf.setVisibility(pdfList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
