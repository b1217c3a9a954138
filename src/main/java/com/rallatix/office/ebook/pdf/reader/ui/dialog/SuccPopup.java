/*
 * Shows a title-less success dialog with the output path and an open-file row. Tapping that row
 * opens the result in the screen matching its kind: an image folder, a directory listing of split
 * files, or a single PDF, and the dialog is then dismissed. The flags set by the constructor
 * choose the screen, and the image flag is checked before the split flag.
 */
package com.rallatix.office.ebook.pdf.reader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.SelectPDFActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.ViewImagesActivity;

import java.io.File;

public class SuccPopup extends Dialog implements View.OnClickListener {
    private RelativeLayout rlOpenFile;
    private TextView tvPath;
    private String path;
    private Context mContext;
    /**
     * When true, a tap opens path as a directory listing in SelectPDFActivity instead of the PDF
     * viewer.
     */
    boolean isSplit;
    boolean isSaveAsPic;

    public SuccPopup(Context context, String path, boolean isSplit) {
        super(context);
        this.path = path;
        this.mContext = context;
        this.isSplit = isSplit;
        isSaveAsPic = false;
    }

    public SuccPopup(Context context, String path, boolean isSplit, boolean isSaveAsPic) {
        super(context);
        this.path = path;
        this.mContext = context;
        this.isSplit = isSplit;
        this.isSaveAsPic = isSaveAsPic;
    }

    /**
     * Single-file form: both flags are false, so a tap opens path in the PDF viewer.
     */
    public SuccPopup(Context context, String path) {
        super(context);
        this.path = path;
        this.mContext = context;
        this.isSplit = false;
        isSaveAsPic = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.succ_popup);

        tvPath = findViewById(R.id.tvPath);
        tvPath.setText(path);
        rlOpenFile = findViewById(R.id.rlOpenFile);
        rlOpenFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlOpenFile) {
            // The image flag takes precedence, so a popup built with both flags true opens the
            // image view.
            if (isSaveAsPic) {
                Intent intent = new Intent(getContext(), ViewImagesActivity.class);
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.GENERATED_IMAGES_PATH", path);
                getContext().startActivity(intent);
            } else if (isSplit) {
                Intent intent = new Intent(getContext(), SelectPDFActivity.class);
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IS_DIRECTORY", true);
                getContext().startActivity(intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.DIRECTORY_PATH", path));
            } else {
                File file = new File(path);
                Intent intent = new Intent(getContext(), PDFViewerActivity.class);
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", file.getAbsolutePath());
                file.getAbsolutePath();

                getContext().startActivity(intent);

                // The launching activity is finished after the viewer is started, unless path
                // contains "Compressed", in which case it stays on the back stack.
                if (mContext instanceof Activity) {
                    if (!path.contains("Compressed"))
                        ((Activity) mContext).finish();
                }
            }
        }
        // Runs for any clicked view, so the dialog closes even when the id did not match.
        this.dismiss();
    }
}
