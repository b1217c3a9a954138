/*
 * Lists spreadsheet files from DbHelper and lets the user pick one; when the launching intent sets
 * the directory flag, it lists every file in the given directory instead. onCreate reads the
 * selection and directory extras and the grid preferences, loads pdfList and builds the adapter
 * and layout manager. Typing in the search field or submitting a query narrows the adapter's items
 * by name through filterList. A sort event posted on EventBus while the activity is started
 * reloads the list. A tap either returns the file's path to the caller or, in directory mode,
 * opens the file in the viewer once an interstitial closes.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdCloseListener;
import app.ads.AdManager;
import app.pdf.list.PdfListAdapter;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.pdf.contents.SortOptionsSheet;

/**
 * Serves as its adapter's click and selection listener and as the search view's query listener, so
 * adapter and search callbacks all arrive on this instance.
 */
public class SelectExcelActivity extends BaseActivity implements PdfListAdapter.ItemClickListener, PdfListAdapter.SelectionListener, MaterialSearchView.OnQueryTextListener {
    /**
     * Holds the raw list from DbHelper. filterList treats its elements as PdfDataType, and
     * the adapter keeps its own view of it in adapter.items.
     */
    public ArrayList pdfList;
    public PdfListAdapter adapter;

    /**
     * Set in onCreate from primitive getBooleanExtra results, so they hold false rather than null
     * when an extra is absent.
     */
    public Boolean multiSelection;
    public Boolean isDirectory;
    /**
     * Read only in directory mode, and null when the launching intent carries no such extra.
     */
    public String directoryPath;

    public RecyclerView recyclerView;
    public SharedPreferences prefs;
    /**
     * Both are read from default shared preferences in onCreate; columns falls back to 2 when no
     * value was ever stored.
     */
    public boolean gridEnabled;
    public int columns;

    /**
     * Kept so the list-view option can hide itself after switching back to a linear layout.
     */
    public MenuItem gridMenuItem;
    public final String TAG = PdfListAdapter.class.getSimpleName();
    public MaterialSearchView searchView;


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true tells the search view that this activity handled the submit.
        filterList(query);
        Log.d(TAG, "Searched text " + query);

        return true;
    }

    /**
     * Keeps items whose name contains the query, ignoring case, so "Rep" keeps "Quarterly report".
     * The matches go into a fresh list that adapter.items points at, and pdfList is left whole so
     * each later query searches the full set again. Returns early if the list has not loaded yet.
     */
    public void filterList(String text) {
        {
            if (pdfList == null) {
                return;
            }

            ArrayList<PdfDataType> filteredList = new ArrayList<>();
            for (PdfDataType item : (ArrayList<PdfDataType>) pdfList) {
                if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(item);
                }
                adapter.items = filteredList;
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_select_pdf, menu);
        // Shown only in grid mode, where it offers the way back to a plain list.
        gridMenuItem = menu.findItem(R.id.menuPdfListView);
        gridMenuItem.setVisible(gridEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed, so it closes an open search before leaving the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_sort:
                // The sheet gets an empty bundle; the chosen order comes back later as a
                // SortListEvent handled in onSortListEvent.
                Bundle bundle = new Bundle();
                SortOptionsSheet bottomSheetFragment = new SortOptionsSheet();
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(getSupportFragmentManager(),
                        bottomSheetFragment.getTag());
                break;
            case R.id.menuPdfListView:
                // Saves the choice so later launches start in list mode. It then builds a new
                // adapter over the full pdfList, which also drops any filter in effect.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("prefs_grid_view_enabled", false);
                editor.apply();

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                adapter = new PdfListAdapter(pdfList, this, multiSelection);
                recyclerView.setAdapter(adapter);
                gridMenuItem.setVisible(false);
                break;
            case R.id.menuSearchPdfBookmark:
                searchView.openSearch();
                break;
        }
        // Items handled above still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);

        Toolbar toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchBarPdf);
        searchView.setOnQueryTextListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();

        multiSelection = intent.getBooleanExtra(
                "com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION", false);
        isDirectory =
                intent.getBooleanExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY", false);
        directoryPath = intent.getStringExtra(
                "com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gridEnabled = prefs.getBoolean(
                "prefs_grid_view_enabled", false);
        columns = prefs.getInt(
                "prefs_grid_view_num_of_columns", 2);

        // The two branches differ only in the data source: the spreadsheet query, or the listing
        // of directoryPath.
        if (!isDirectory) {
            pdfList = DbHelper.getInstance(this).getExcelFiles();
            adapter = new PdfListAdapter(pdfList, this, multiSelection);
            recyclerView = findViewById(R.id.recycleSelectPdfFile);
            if (gridEnabled) {
                setupGridLayout(this,
                        recyclerView, columns);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }

            recyclerView.setAdapter(adapter);
        } else {
            String directory = directoryPath;
            pdfList = DbHelper.getInstance(this).getFilesInDirectory(directory);
            adapter = new PdfListAdapter(pdfList, this, multiSelection);
            recyclerView = findViewById(R.id.recycleSelectPdfFile);
            if (gridEnabled) {
                setupGridLayout(this,
                        recyclerView, columns);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Refilters on every keystroke, separate from the search view's submit path.
        EditText etSearch = findViewById(R.id.etSearch);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loads a native ad for this screen once the list is in place.
        AdManager adManager = new AdManager();
        adManager.loadNativeAd(this, 2);

    }


    @Subscribe
    public void onSortListEvent(DataUpdatedEvent.SortListEvent event) {
        // Replaces the list wholesale from the Excel query or the directory listing, so a search
        // filter in effect is discarded.
        pdfList = isDirectory
                ? DbHelper.getInstance(this).getFilesInDirectory(directoryPath)
                : DbHelper.getInstance(this).getExcelFiles();
        adapter.items = pdfList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means sort events reach this activity only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is visible, back closes it instead of finishing the activity.
        if (searchView.searchLayout.getVisibility() == View.VISIBLE) {
            searchView.closeSearch();

        } else {

            super.onBackPressed();
        }
    }

    /**
     * Converts padding from dp to pixels using screen density, truncating on the int cast. At
     * density 1.5, the 4, 4, 6 and 5 dp sides become 6, 6, 9 and 7 pixels. It also sets a light
     * gray background behind the grid.
     */
    public void setupGridLayout(
            Context context,
            RecyclerView recyclerView,
            int num_of_cols) {
        float scale =
                getResources().getDisplayMetrics().density;
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(context, num_of_cols);

        recyclerView.setBackgroundColor(
                getResources().getColor(R.color.colorLightGray));

        recyclerView.setPadding(
                (int) (4 * scale),
                (int) (4 * scale),
                (int) (6 * scale),
                (int) (5 * scale));

        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onItemClick(PdfDataType pdfData) {
        // Outside directory mode, the single tapped path goes back to the caller in a one-element
        // list under the same extra used for multiple paths, and the activity finishes.
        if (!isDirectory) {
            List<String> selectedPaths = new ArrayList<>();
            selectedPaths.add(pdfData.getAbsolutePath());
            Intent intent = new Intent();
            intent.putStringArrayListExtra(
                    "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
                    (ArrayList<String>) selectedPaths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, PDFViewerActivity.class);
            intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION",
                    pdfData.getAbsolutePath());
            // The viewer starts only from the ad-close callback, so opening the file waits on the
            // ad helper calling onAdClosed.
            AdManager.showInterstitialEveryThird(
                    this, new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(intent);
                        }
                    });
        }

    }
}
