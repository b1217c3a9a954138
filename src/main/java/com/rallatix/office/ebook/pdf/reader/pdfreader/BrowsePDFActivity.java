package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import app.pdf.contents.FolderListFragment;
import app.pdf.list.DocumentSelectionAdapter;

/**
 * Browses the device's folders for PDF files, one FolderListFragment per folder: a folder opens
 * its listing (back returns), a PDF opens in the viewer.
 */
public class BrowsePDFActivity extends AppCompatActivity implements DocumentSelectionAdapter.Listener {
    public static final String GRID_VIEW_ENABLED = "prefs_grid_view_enabled";
    public static final String GRID_VIEW_NUM_OF_COLUMNS = "prefs_grid_view_num_of_columns";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.browseContainer, folderFragment(Environment.getExternalStorageDirectory().getAbsolutePath()))
                    .commit();
        }
    }

    public FolderListFragment folderFragment(String path) {
        FolderListFragment fragment = new FolderListFragment();
        Bundle args = new Bundle();
        args.putString("file_path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(PdfDataType item) {
        if (item.isDirectory()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.browseContainer, folderFragment(item.getAbsolutePath()))
                    .addToBackStack(null)
                    .commit();
        } else {
            Intent intent = new Intent(this, PDFViewerActivity.class);
            intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", item.getAbsolutePath());
            startActivity(intent);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
