/*
 * Reports a finished operation by showing a path, and lets the user open the result. The
 * constructor overload chosen sets one of three modes: a single PDF file, a directory of PDFs, or
 * a folder of generated images. Clicking the open control starts the matching activity with the
 * path as an extra. Every click, on that control or elsewhere, then dismisses the dialog.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.SelectPDFActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.ViewImagesActivity;

import java.io.File;

public final class SuccessDialog extends Dialog implements View.OnClickListener {

    public String path;
    public Context context;
    public boolean directoryMode;
    public boolean imagesMode;

    public SuccessDialog(Context context, String path) {
        super(context);
        this.path = path;
        this.context = context;
        this.directoryMode = false;
        this.imagesMode = false;
    }

    /**
     * An int third argument picks this overload, which turns on directory mode whatever the value.
     */
    public SuccessDialog(Context context, String path, int unzipMode) {
        super(context);
        this.path = path;
        this.context = context;
        this.directoryMode = true;
        this.imagesMode = false;
    }

    /**
     * Any reference as third argument, including null, picks this overload and images mode.
     */
    public SuccessDialog(Context context, String path, Object converterMode) {
        super(context);
        this.path = path;
        this.context = context;
        this.directoryMode = false;
        this.imagesMode = true;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.rlOpenFile) {
            Intent intent;
            // Images mode is checked first, so it wins even if directoryMode were also set.
            if (this.imagesMode) {
                intent = new Intent(this.getContext(), ViewImagesActivity.class);
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.GENERATED_IMAGES_PATH", this.path);
                this.getContext().startActivity(intent);
            } else if (!this.directoryMode) {
                File file = new File(this.path);
                intent = new Intent(this.getContext(), PDFViewerActivity.class);
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", file.getAbsolutePath());
                file.getAbsolutePath();
                this.getContext().startActivity(intent);
                // After opening a single file, the host activity is finished, except when the path
                // contains "Compressed"; then it stays open behind the viewer.
                if (this.context instanceof Activity && !this.path.contains("Compressed")) {
                    ((Activity)this.context).finish();
                }
            } else {
                Intent intentPDF = new Intent(this.getContext(), SelectPDFActivity.class);
                intentPDF.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY", true);
                this.getContext().startActivity(intentPDF.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH", this.path));
            }
        }
        this.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.succ_popup);
        ((TextView) this.findViewById(R.id.tvPath)).setText(this.path);
        // Only the open control is wired to this dialog as listener here.
        this.findViewById(R.id.rlOpenFile).setOnClickListener(this);
    }
}
