package listeners;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.StringUtils;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

/**
 * The name dialog of Excel to PDF: a blank name is refused with a message; any other name sets
 * the output to "<PDF folder>/<name>.pdf" for the spreadsheet in fragment.selectedPath.
 */
public final class ExcelFileNameCallback implements MaterialDialog.InputCallback {

    public final ToolBoxFragment fragment;
    public final String sourceFileName;

    public ExcelFileNameCallback(ToolBoxFragment fragment, String sourceFileName) {
        this.fragment = fragment;
        this.sourceFileName = sourceFileName;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        String name = input.toString().trim();
        if (name.isEmpty()) {
            StringUtils.getInstance().showSnackbar(fragment.getActivity(), R.string.invalid_file_name);
            return;
        }
        fragment.outputPath = new DirectoryUtils(fragment.getActivity()).getOrCreatePdfDirectory().getPath()
                + "/" + name + fragment.getString(R.string.pdf_ext);
        // Join point: the spreadsheet engine's PDF export (app/shape, DocumentExporter) is to write
        // fragment.selectedPath as a PDF to fragment.outputPath here, and then
        // fragment.openOutputFile() opens it. Until that export exists the run fails visibly.
        Toast.makeText(fragment.getActivity(), "Fail", Toast.LENGTH_SHORT).show();
    }
}
