/*
 * Lets the user filter the shared file list by name and open a match in the PDF viewer. onCreate
 * binds a DocumentListAdapter to MyApplication.allItemFiles, opens the search bar at once, and
 * registers this activity for query and click callbacks. Every query change rebuilds a match list
 * and hands it to the adapter, and a click starts the viewer, shows an interstitial and finishes.
 */
package com.rallatix.office.ebook.pdf.reader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.pdf.list.DocumentListAdapter;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;

import app.pdf.list.DocumentListAdapter;

public class SearchActivity extends BaseActivity implements
        DocumentListAdapter.OnPdfClickListener, MaterialSearchView.OnQueryTextListener {

    private MaterialSearchView searchForSelectPdf;
    public LinearLayout layNoDevicePdf;
    public RecyclerView recycleDevicePdf;
    public DocumentListAdapter filesAdapter;
    public boolean isGridViewEnabled;
    public CircularProgressIndicator progressDevicePdf;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // FindIds
        layNoDevicePdf = findViewById(R.id.layNoDevicePdf);
        recycleDevicePdf = findViewById(R.id.recycleDevicePdf);
        progressDevicePdf = findViewById(R.id.progressDevicePdf);

        // The adapter starts on the full shared list. The empty-state check below runs only here,
        // so later filtering never switches to the no-files layout.
        filesAdapter = new DocumentListAdapter(this, MyApplication.allItemFiles);

        recycleDevicePdf.setLayoutManager(new LinearLayoutManager(this));

        recycleDevicePdf.setAdapter(filesAdapter);

        if (filesAdapter.getItemCount() <= 0) {
            //empty case
            recycleDevicePdf.setVisibility(View.GONE);
            layNoDevicePdf.setVisibility(View.VISIBLE);
        } else {
            recycleDevicePdf.setVisibility(View.VISIBLE);
            layNoDevicePdf.setVisibility(View.GONE);
        }

        filesAdapter.setPdfClickListener(this);

        // searchForSelectPdf
        searchForSelectPdf = findViewById(R.id.searchBarPdf);
        searchForSelectPdf.setOnQueryTextListener(this);

        searchForSelectPdf.openPdfSearchData();

        // Backing out of the search bar closes the whole activity.
        searchForSelectPdf.setOnSearchBackPress(new MaterialSearchView.onSearchBackPress() {
            @Override
            public void onSearchBackPress() {
                finish();
            }
        });

    }

    @Override
    public void onPdfClick(PdfDataType pdfDataType) {
        openFilePdfViewer(pdfDataType.getAbsolutePath());
        // Calling finish() after starting the viewer keeps the search screen off the back stack,
        // so back from the viewer skips it.
        finish();
    }

    public void openFilePdfViewer(String pathUri) {
        Log.d("XXXXXX","openFilePdfViewer "+ pathUri);
        Intent intent = new Intent(this, PDFViewerActivity.class);
         intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", pathUri);
        startActivity(intent);

        // The interstitial is requested after startActivity, with a null second argument.
        AdManager.showInterstitial(this, null);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchPDFFiles(query);
        return false;
    }

    /**
     * Every keystroke refilters. Both handlers return false, leaving the search view's default
     * handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        searchPDFFiles(newText);
        return false;
    }

    /**
     * Matching is a case-insensitive substring test on the file name: "pdf" matches "Report.PDF"
     * because both sides are lowercased. A null keyword throws on toLowerCase.
     */
    public void searchPDFFiles(String KeyWord) {
        ArrayList<PdfDataType> searchData = new ArrayList<>();
        for (PdfDataType pdfDataType : MyApplication.allItemFiles) {
            if (pdfDataType.getName().toLowerCase().contains(KeyWord.toLowerCase())) {
                searchData.add(pdfDataType);
            }
            // The adapter receives the partial list after each file, so its last call holds every
            // match. When the shared list is empty, the adapter is never refiltered.
            filesAdapter.filter(searchData);
        }
    }

}
