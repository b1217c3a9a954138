/*
 * Shows PDFs from DbHelper, either every stored file or only those in a directory named by the
 * launch intent, and lets the user filter, sort and switch from grid to list layout. Intent extras
 * read in onCreate fix the mode: outside directory mode a tapped file's path is returned to the
 * caller as a result, and in directory mode the file opens in the viewer after AdManager runs its
 * callback. pdfList keeps the unfiltered data, while the adapter's items may hold a filtered copy.
 * Sort events arrive over EventBus only between onStart and onStop.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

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

import app.ads.AdManager;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import app.pdf.contents.SortOptionsSheet;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import app.pdf.list.PdfListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class SelectTextWordActivity extends BaseActivity
        implements PdfListAdapter.ItemClickListener,
        PdfListAdapter.SelectionListener,
        MaterialSearchView.OnQueryTextListener {

    public final String TAG = PdfListAdapter.class.getSimpleName();
    /**
     * Raw list of PdfDataType entries; filterList casts each element back.
     */
    public ArrayList pdfList;
    public PdfListAdapter pdfAdapter;
    public RecyclerView recyclerView;
    public SharedPreferences preferences;
    public boolean gridViewEnabled;
    public int numOfColumns;
    public MenuItem listViewMenuItem;
    /**
     * Passed unchanged into every adapter this activity creates.
     */
    public Boolean multiSelection;
    /**
     * Decides both the data source and what a tap on an item does.
     */
    public Boolean isDirectory;
    public String directoryPath;
    public MaterialSearchView searchView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchBarPdf);
        searchView.setOnQueryTextListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // A missing extra means single selection, and the all-files mode on the next line.
        multiSelection = intent.getBooleanExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION", false);
        isDirectory = intent.getBooleanExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY", false);
        // May be null when the extra is absent; it is only read when isDirectory is true.
        directoryPath = intent.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Grid is off and two columns are used unless preferences say otherwise.
        gridViewEnabled = preferences.getBoolean("prefs_grid_view_enabled", false);
        numOfColumns = preferences.getInt("prefs_grid_view_num_of_columns", 2);


        // Set pdfAdapter to the recycler view
        if (!isDirectory) {
            pdfList = DbHelper.getInstance(this).getAllPdfs();
            pdfAdapter = new PdfListAdapter(pdfList, this, multiSelection);
            recyclerView = findViewById(R.id.recycleSelectPdfFile);
            if (gridViewEnabled)
                setupGridLayout(this, recyclerView, numOfColumns);
            else
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

            recyclerView.setAdapter(pdfAdapter);
        } else {
            // Same setup as the other branch, but the data is restricted to directoryPath.
            pdfList = DbHelper.getInstance(this).getPdfsInDirectory(directoryPath);
            pdfAdapter = new PdfListAdapter(pdfList, this, multiSelection);
            recyclerView = findViewById(R.id.recycleSelectPdfFile);
            if (gridViewEnabled)
                setupGridLayout(this, recyclerView, numOfColumns);
            else
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(pdfAdapter);
        }

        EditText etSearch = findViewById(R.id.etSearch);

        // Filters on every keystroke, separately from the MaterialSearchView submit path.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Each change filters from the full pdfList, so deleting characters widens the
                // results again.
                filterList(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        new AdManager().loadNativeAd(this, 2);
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open search overlay and only then leaves the screen.
        if (searchView.searchLayout.getVisibility() == View.VISIBLE) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps the items whose name contains the query, ignoring case, in a new list and hands it to
     * the adapter; pdfList itself is never changed. Nothing happens when pdfList is null.
     */
    public final void filterList(String query) {

        if (pdfList == null) {
            return;
        }

        ArrayList<PdfDataType> filteredList = new ArrayList<>();

        for (Object objItem : pdfList) {
            PdfDataType item = (PdfDataType) objItem;
            // Both sides are lowercased, so the query "REP" matches "report.pdf", and an empty
            // query matches every name.
            if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(item);
            }

            pdfAdapter.items = filteredList;
            pdfAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Submitting applies the same filter as typing; returning true reports the event as
        // handled.
        filterList(query);
        Log.d(TAG, "Searched text " + query);
        return true;
    }

    @Override
    public final void onItemClick(PdfDataType pdfData) {

        // Return the picked file to the caller
        if (!isDirectory) {
            // A one-element list, because the result extra is a list of paths.
            ArrayList<String> pdfPaths = new ArrayList<>();
            pdfPaths.add(pdfData.getAbsolutePath());

            Intent intent = new Intent();
            intent.putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS", pdfPaths);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Open the file in the viewer once the ad is closed
            Intent viewerIntent = new Intent(this, PDFViewerActivity.class);
            viewerIntent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", pdfData.getAbsolutePath());
            // startActivity is wrapped as the callback, so the viewer opens only when AdManager
            // invokes it.
            AdManager.showInterstitialEveryThird(this, () -> startActivity(viewerIntent));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_select_pdf, menu);
        listViewMenuItem = menu.findItem(R.id.menuPdfListView);
        // The list-view item only appears while the grid is active, since it is the way back to a
        // list.
        listViewMenuItem.setVisible(gridViewEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Routing home through onBackPressed means it also closes an open search first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_sort:
                // The sheet is given an empty argument bundle.
                Bundle bundle = new Bundle();
                SortOptionsSheet sortOptionsSheet = new SortOptionsSheet();
                sortOptionsSheet.setArguments(bundle);
                sortOptionsSheet.show(getSupportFragmentManager(), sortOptionsSheet.getTag());
                break;
            case R.id.menuSearchPdfBookmark:
                searchView.showSearch();
                break;
            case R.id.menuPdfListView:
                // Persisting false makes later launches start in list mode too.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("prefs_grid_view_enabled", false);
                editor.apply();

                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                // A fresh adapter over pdfList drops any active filter.
                pdfAdapter = new PdfListAdapter(pdfList, this, multiSelection);
                recyclerView.setAdapter(pdfAdapter);
                listViewMenuItem.setVisible(false);
                break;
        }
        // Reached for handled cases as well, so the superclass always sees the selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a grid with numOfColumns columns and converts the dp padding to pixels with the
     * screen density, e.g. density 2.0 gives left 8, top 8, right 12, bottom 10.
     */
    public final void setupGridLayout(Context context, RecyclerView recyclerView, int numOfColumns) {
        float scale = getResources().getDisplayMetrics().density;
        GridLayoutManager layoutManager = new GridLayoutManager(context, numOfColumns);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        recyclerView.setPadding((int) (scale * 4),
                (int) (scale * 4),
                (int) (scale * 6),
                (int) (scale * 5));
        recyclerView.setLayoutManager(layoutManager);
    }


    @Subscribe
    public void onSortListEvent(DataUpdatedEvent.SortListEvent event) {
        pdfList = isDirectory
                ? DbHelper.getInstance(this).getPdfsInDirectory(directoryPath)
                : DbHelper.getInstance(this).getAllPdfs();
        pdfAdapter.items = pdfList;
        pdfAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration here and removal in onStop limit sort events to the visible period and keep
        // registrations balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
