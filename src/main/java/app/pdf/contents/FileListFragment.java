package app.pdf.contents;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.q_2;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.office.ViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

import app.pdf.list.PdfListAdapter2;
import locale.LanguageUtils;
import storage.SettingsStore;

public class FileListFragment extends q_2 implements PdfListAdapter2.OnPdfClickListener, MaterialSearchView.OnQueryTextListener {

    public SettingsStore settingsStore;

    @Override // androidx.fragment.app.q_2
    public final void T() {
        this.a1 = true;
        // Here getAdapter always returns null, so this branch runs on every call unless a subclass
        // overrides it. The flag is cleared afterwards, so it forces the call only once per
        // setting.
        if (getAdapter() == null || MyApplication.adsInitialized) {
            S(0, new String[3], new int[3]);
            MyApplication.adsInitialized = false;
        }
    }

    @Override // androidx.fragment.app.q_2
    public void K(Bundle savedInstanceState) {
        super.K(savedInstanceState);
        this.settingsStore = new SettingsStore(q());
        LanguageUtils.applyLocale(q(), this.settingsStore);
    }

    @Override // app.pdf.list.PdfListAdapter2.OnPdfClickListener
    public final void onPdfClick(PdfDataType data) {
        String path = data.getAbsolutePath();
        Intent intent;
        String str;
        // The check is case-sensitive: "FILE.PDF" opens in ViewerActivity. A PDF gets its path
        // under the PDF_LOCATION key. Any other file gets it under both the URI and the name keys.
        if (path.endsWith(".pdf")) {
            intent = new Intent(q(), PDFViewerActivity.class);
            str = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION";
        } else {
            intent = new Intent(q(), ViewerActivity.class);
            intent.putExtra("KEY_SELECTED_FILE_URI", path);
            str = "KEY_SELECTED_FILE_NAME";
        }
        intent.putExtra(str, path);
        j0(intent);
    }

    @Override // com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Returns null in this class, which makes the first test in T() always true.
     */
    public PdfListAdapter2 getAdapter() {
        return null;
    }
}
