package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

import java.util.ArrayList;

/**
 * Hosts the tools hub (ToolBoxFragment). Every key is prefixed with the full package name,
 * following Android's convention for extras, so these names stay distinct from extras other apps
 * or libraries add.
 */
public class PDFToolsActivity extends AppCompatActivity {

    // intent keys
    public static final String DIRECTORY_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH",
            IS_DIRECTORY = "com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY",
            PDF_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH",
            PDF_PATHS = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
            CALLING_ACTIVITY ="com.rallatix.office.ebook.pdf.reader.pdfreader.CALLING_ACTIVITY",
            MULTI_SELECTION = "com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION",
            PRE_SELECTED_PDF_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.PRE_SELECTED_PDF_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_tools);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pdfToolsContainer, new ToolBoxFragment())
                    .commitNow();
        }
    }

    /**
     * The image picker of "images to PDF" is started from this activity (request 125), so its
     * result arrives here: the picked images are handed to the hub as PDF_PATHS, where the hub
     * reads a tool's input.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 125 && data != null && !data.hasExtra(PDF_PATHS)) {
            ArrayList<Uri> picked = data.getParcelableArrayListExtra("extra_result_selection");
            if (picked == null) {
                return;
            }
            ArrayList<String> uris = new ArrayList<>();
            for (Uri uri : picked) {
                uris.add(uri.toString());
            }
            data.putStringArrayListExtra(PDF_PATHS, uris);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.pdfToolsContainer);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
