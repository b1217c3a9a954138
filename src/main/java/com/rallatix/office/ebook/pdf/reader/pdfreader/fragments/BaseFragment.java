/*
 * Base for the file-list fragments: it applies the stored language on creation, opens a tapped
 * file after a full-screen ad closes, and shows a rating prompt after the viewer returns.
 * Subclasses override getAdapter so that onResume can start their first load through
 * onRequestPermissionsResult; the default null return makes that happen on every resume. Search
 * callbacks default to doing nothing.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.MainActivity;
import com.rallatix.office.ebook.pdf.reader.MyApplication;
import app.ads.AdCloseListener;
import app.ads.AdManager;
import com.rallatix.office.ebook.pdf.reader.languages.Languages;
import com.rallatix.office.ebook.pdf.reader.office.ViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

import app.pdf.list.DocumentListAdapter;

public class BaseFragment extends Fragment implements DocumentListAdapter.OnPdfClickListener, MaterialSearchView.OnQueryTextListener {
    public static final int REQUEST_CODE_RATE = 999;
    /**
     * Counts results returned to this fragment instance; it starts again at zero when the fragment
     * is recreated.
     */
    private int countRate = 0;

    public SharedPref sharedPref;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(getActivity());
        // Applied before the subclass continues its onCreate, so resources loaded afterwards use
        // the stored language.
        Languages.setLanguage(getActivity(),sharedPref);

    }

    public DocumentListAdapter getAdapter() {
        return null;
    }

    @Override
    public void onPdfClick(PdfDataType pdfDataType) {
        openFilePdfViewer(pdfDataType.getAbsolutePath());
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }


    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    public void openFilePdfViewer(String path) {
        Log.d("XXXXXX", "openFilePdfViewer " + path);
        AdManager.showInterstitial(getActivity(), new AdCloseListener() {
            @Override
            public void onAdClosed() {
                // The check ignores case: a path ending in ".pdf" or ".PDF" opens the PDF viewer,
                // and anything else goes to ViewerActivity with the path passed as both URI and
                // name.
                if (path.regionMatches(true, path.length() - 4, ".pdf", 0, 4)) {
                    Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                    intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", path);
                    // Started for a result so that onActivityResult can count returns from the
                    // viewer.
                    startActivityForResult(intent, REQUEST_CODE_RATE);
                } else {
                    Intent intent = new Intent(getActivity(), ViewerActivity.class);
                    intent.putExtra("KEY_SELECTED_FILE_URI", path);
                    intent.putExtra("KEY_SELECTED_FILE_NAME", path);
                    startActivityForResult(intent, REQUEST_CODE_RATE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when no adapter exists yet or the app-wide isReload flag is set; the flag is
        // cleared afterwards so later resumes do not reload again.
        if(getAdapter()==null || MyApplication.isReload){
            // The placeholder arrays hold nulls and zeros; AllFragment's override ignores them and
            // only starts a load.
            onRequestPermissionsResult(0,new String[3],new int[3]);
            MyApplication.isReload = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("XXXXXX", "onActivityResult");
        // show the rate prompt on every third returned result
        countRate++;
        // Every returned result counts, whatever its request code: the prompt shows on the 1st,
        // 4th, 7th and later returns, since countRate % 3 equals 1 at those counts.
        if (countRate % 3 != 1) {
            return;
        }
        // The cast throws if the host activity is not MainActivity; the exception is caught and
        // printed, so no prompt appears.
        try {
            ((MainActivity) getActivity()).showRate();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
