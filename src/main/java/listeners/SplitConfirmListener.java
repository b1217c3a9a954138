/*
 * Validates the split dialog's OK press and then starts PDFTools.SplitPDF on filePath with the
 * mode held in splitMode[0], a from..to page range and the fragment's progress layout. Only mode 1
 * reads the two fields; every other mode passes the whole document.
 */
package listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.PDFTools;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

/**
 * OK of the split dialog. A page range must lie within 1..pageCount with from <= to; otherwise
 * the field shows an error and the dialog stays open.
 */
public final class SplitConfirmListener implements View.OnClickListener {

    public final ToolBoxFragment fragment;
    public final int[] splitMode;
    public final String filePath;
    public final AlertDialog dialog;
    public final EditText splitFrom;
    public final int pageCount;
    public final EditText splitTo;

    public SplitConfirmListener(ToolBoxFragment fragment, int[] splitMode, String filePath, AlertDialog dialog,
                                EditText splitFrom, int pageCount, EditText splitTo) {
        this.fragment = fragment;
        this.splitMode = splitMode;
        this.filePath = filePath;
        this.dialog = dialog;
        this.splitFrom = splitFrom;
        this.pageCount = pageCount;
        this.splitTo = splitTo;
    }

    @Override
    public void onClick(View v) {
        // These defaults cover all pages and are passed as they are in every mode but 1.
        int from = 1;
        int to = pageCount;
        if (splitMode[0] == 1) {
            try {
                from = Integer.parseInt(splitFrom.getText().toString().trim());
                to = Integer.parseInt(splitTo.getText().toString().trim());
            } catch (NumberFormatException e) {
                // A from of 0 fails the range check below, so text that does not parse as a number
                // gets the same error as a bad range.
                from = 0;
            }
            // With pageCount 10, the fields 3 and 12 fail because 12 > 10, and 5 and 2 fail
            // because to < from; 3 and 7 pass.
            if (from < 1 || to < from || to > pageCount) {
                splitFrom.setError(fragment.getString(R.string.please_input_valid));
                // Returning before dismiss keeps the dialog open, so the user can correct the
                // fields.
                return;
            }
        }
        dialog.dismiss();
        new PDFTools.SplitPDF(fragment.getActivity(), filePath, splitMode[0], from, to, fragment.progressLayout).execute();
    }
}
