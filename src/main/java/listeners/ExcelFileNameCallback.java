package listeners;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.StringUtils;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.shape.Workbook2;

/**
 * The name dialog of Excel to PDF: a blank name is refused with a message; any other name sets
 * the output to "<PDF folder>/<name>.pdf" for the spreadsheet in fragment.selectedPath, which the
 * spreadsheet engine writes there as a PDF.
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
        // The spreadsheet engine writes the workbook as a PDF off the main thread; the PDF opens
        // when it is written.
        fragment.showLoadingDialog();
        final String source = fragment.selectedPath;
        final String target = fragment.outputPath;
        final Handler handler = new Handler(Looper.getMainLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            boolean written;
            try {
                new Workbook2(source).save(target);
                written = new File(target).length() > 0;
            } catch (Exception e) {
                e.printStackTrace();
                written = false;
            }
            final boolean success = written;
            handler.post(() -> {
                if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                if (success) {
                    fragment.openOutputFile();
                } else {
                    Toast.makeText(fragment.getActivity(), "Fail", Toast.LENGTH_SHORT).show();
                }
            });
        });
        executor.shutdown();
    }
}
