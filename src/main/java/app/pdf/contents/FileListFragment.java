package app.pdf.contents;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.languages.Languages;
import com.rallatix.office.ebook.pdf.reader.office.ViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

import app.pdf.list.DocumentListAdapter;

public class FileListFragment extends Fragment implements DocumentListAdapter.OnPdfClickListener, MaterialSearchView.OnQueryTextListener {

    public SharedPref settingsStore;

    @Override
    public final void onResume() {
        super.onResume();
        // Here getAdapter always returns null, so this branch runs on every call unless a subclass
        // overrides it. The flag is cleared afterwards, so it forces the call only once per
        // setting.
        if (getAdapter() == null || MyApplication.isReload) {
            onRequestPermissionsResult(0, new String[3], new int[3]);
            MyApplication.isReload = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingsStore = new SharedPref(getActivity());
        Languages.setLanguage(getActivity(), this.settingsStore);
    }

    @Override
    public final void onPdfClick(PdfDataType data) {
        String path = data.getAbsolutePath();
        Intent intent;
        String pathKey;
        // The check ignores case: "FILE.PDF" opens in the PDF viewer too. A PDF gets its path
        // under the PDF_LOCATION key. Any other file gets it under both the URI and the name keys.
        if (path.regionMatches(true, path.length() - 4, ".pdf", 0, 4)) {
            intent = new Intent(getActivity(), PDFViewerActivity.class);
            pathKey = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION";
        } else {
            intent = new Intent(getActivity(), ViewerActivity.class);
            intent.putExtra("KEY_SELECTED_FILE_URI", path);
            pathKey = "KEY_SELECTED_FILE_NAME";
        }
        intent.putExtra(pathKey, path);
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Returns null in this class, which makes the first test in onResume() always true.
     */
    public DocumentListAdapter getAdapter() {
        return null;
    }
}
