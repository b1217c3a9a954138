/*
 * Lists PDF files from DbHelper and lets the user pick one or several; when the launching intent
 * sets the directory flag, it lists every file in the given directory instead. onCreate reads the
 * selection, directory and grid settings, loads pdfList, builds the adapter and shows a done
 * control only in multi-selection mode. Typing or submitting a query narrows the adapter's items
 * by name through filterList. A sort event received while the activity is started reloads the
 * list. A single tap returns one path or opens the viewer after an interstitial. The done control
 * gathers the selected paths and either returns them to a caller or starts the merge screen.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Serves as its adapter's click and selection listener and as the search view's query listener, so
 * every list and search callback is handled here.
 */
public class SelectPDFActivity
        extends BaseActivity
        implements
        PdfListAdapter.ItemClickListener,
        PdfListAdapter.SelectionListener,
        MaterialSearchView.OnQueryTextListener {

    /**
     * Done control, visible only when the intent asks for multi-selection.
     */
    public ViewGroup doneLayout;
    /**
     * Set from primitive getBooleanExtra results in onCreate, so an absent extra yields false
     * rather than null.
     */
    public Boolean multiSelection;
    public Boolean isDirectory;
    /**
     * Used only in directory mode, and null if the intent does not carry it.
     */
    public String directoryPath;
    public RecyclerView recyclerView;
    public PdfListAdapter adapter;
    public SharedPreferences prefs;
    /**
     * Grid mode flag and column count from default shared preferences; the count defaults to 2
     * when unset.
     */
    public boolean gridEnabled;
    public int columns;
    /**
     * Holds the raw list from DbHelper. filterList treats its elements as PdfDataType, and
     * the adapter keeps its own view of it in adapter.items.
     */
    public ArrayList pdfList;
    public final String TAG = PdfListAdapter.class.getSimpleName();

    public MaterialSearchView searchView;

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled by this activity.
        filterList(query);
        Log.d(TAG, "Searched text " + query);
        return true;
    }

    /**
     * Keeps items whose name contains the query, ignoring case, so "inv" keeps "Invoice March".
     * adapter.items is pointed at the newly built list while pdfList stays whole, so clearing or
     * changing the query always searches the full set again. Returns early if nothing has loaded.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);

        searchView = findViewById(R.id.searchBarPdf);
        searchView.setOnQueryTextListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        multiSelection =
                intent.getBooleanExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION", false);

        isDirectory =
                intent.getBooleanExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY", false);

        directoryPath =
                intent.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        gridEnabled = prefs.getBoolean(
                "prefs_grid_view_enabled", false);
        columns = prefs.getInt(
                "prefs_grid_view_num_of_columns", 2);

        // Both branches build the same adapter and layout; only the data source differs, between
        // the PDF query and the listing of directoryPath.
        if (!isDirectory) {
            pdfList = DbHelper.getInstance(this).getPdfFiles();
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
            pdfList = DbHelper.getInstance(this).getFilesInDirectory(directoryPath);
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

        doneLayout = findViewById(R.id.rlDone);
        // Without multi-selection, the done control is hidden and a tap is the only way to pick.
        if (multiSelection) {
            doneLayout.setVisibility(View.VISIBLE);
        } else {
            doneLayout.setVisibility(View.GONE);
        }
        // Returns the selected paths to the caller when one is set, otherwise opens the merge screen
        doneLayout.setOnClickListener(view -> {
            PdfListAdapter adapter = this.adapter;
            // Positions index into adapter.items, which is the filtered list while a search is
            // active, so each path comes from what the user sees.
            List<Integer> selectedPositions = adapter.getSelectedPositions();

            List<String> selectedPaths = new ArrayList<>();

            for (Integer position : selectedPositions) {
                String path =
                        adapter.items.get(position).getAbsolutePath();
                selectedPaths.add(path);
            }

            Intent intent1 = new Intent(
                    SelectPDFActivity.this, OrganizeMergePDFActivity.class);
            intent1.putStringArrayListExtra(
                    "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
                    (ArrayList<String>) selectedPaths);
            // A non-empty calling-activity extra means another screen is waiting for a result, so
            // the paths go back through setResult. Otherwise they are forwarded to the merge
            // screen, and this activity finishes either way.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.CALLING_ACTIVITY"))) {
                Intent intentResult = new Intent();
                intentResult.putStringArrayListExtra(
                        "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
                        (ArrayList<String>) selectedPaths);
                setResult(Activity.RESULT_OK, intentResult);
                finish();

            } else {
                startActivity(intent1);
                finish();
            }

        });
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
        // Loads a native ad for this screen after the list and controls are set up.
        AdManager adManager = new AdManager();
        adManager.loadNativeAd(this, 2);
    }
    /**
     * Runs only between onStart and onStop, while the activity is registered.
     */
    @Subscribe
    public void onSortListEvent(DataUpdatedEvent.SortListEvent event) {
        // Replaces the list wholesale from the PDF query, or from the directory listing in
        // directory mode, so a search filter in effect is discarded.
        pdfList = isDirectory
                ? DbHelper.getInstance(this).getFilesInDirectory(directoryPath)
                : DbHelper.getInstance(this).getPdfFiles();
        adapter.items = pdfList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop so a stopped activity receives no sort events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns dp padding into pixels with the density and truncates, so at density 2 the sides are
     * 8, 8, 12 and 10 pixels. It also sets a light gray background behind the grid.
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
        // Outside directory mode, one tap returns a one-element path list under the same extra the
        // done control uses, and the activity finishes.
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
            // The viewer opens only inside the ad-close callback, so opening the file depends on
            // the ad helper calling onAdClosed.
            AdManager.showInterstitialEveryThird(
                    this, new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(intent);
                        }
                    });
        }


    }

    @Override
    public void onBackPressed() {
        // An open search overlay absorbs the back press; only a second press leaves the screen.
        if (searchView.searchLayout.getVisibility() == View.VISIBLE) {
            searchView.closeSearch();

        } else {

            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses the back logic, so it also closes an open search first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
