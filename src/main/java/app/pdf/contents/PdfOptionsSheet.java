/*
 * Bottom sheet of actions for one file whose path arrives in the fragment arguments: share, share
 * as picture, print, rename, delete, show location and a star toggle. setupDialog reads the
 * arguments, inflates the layout, fills in the icon, size, date and star, wires the action rows to
 * onClick and hooks the sheet's hide callback. onClick dismisses the sheet, then runs the chosen
 * action. Delete and rename open dialogs whose handlers read this sheet's public fields. Star
 * changes and deletes are announced on the EventBus and set MyApplication.isReload.
 */
package app.pdf.contents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.ShareAsPictureActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PdfOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public final String logTag = PdfOptionsSheet.class.getSimpleName();
    /**
     * Read in setupDialog from the argument stored under the FROM_RECENT key; the delete and
     * rename handlers still read it after the sheet is dismissed.
     */
    public String filePath;
    public Context context;
    public String fileName;
    public ImageView bookmarkIcon;
    /**
     * False when the argument is absent; when true, DeleteConfirmListener finishes the host
     * activity after a successful delete.
     */
    public boolean shouldFinish;
    /**
     * Reacts only to STATE_HIDDEN, calling dismiss() once the sheet is swiped fully away. Every other
     * state is ignored.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // getArguments() must be non-null and must hold the path; new File(null) below would throw
        // a NullPointerException.
        filePath = getArguments().getString("com.rallatix.office.ebook.pdf.reader.pdfreader.FROM_RECENT");
        shouldFinish = getArguments().getBoolean("SHOULD_FINISH");
        fileName = new File(filePath).getName();
        boolean fromRecent = getArguments().getBoolean("fromRecent");
        context = getContext();
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.fragment_bottom_sheet_dialog, null);
        dialog.setContentView(view);

        TextView tvName = view.findViewById(R.id.tvPdfFileName);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        // The icon is picked by case-sensitive suffix, in the order shown; for example
        // "report.PDF" matches none of them and gets the generic file icon.
        if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
            ivIcon.setImageResource(R.drawable.ic_word_document);
        } else if (filePath.endsWith(".pdf")) {
            ivIcon.setImageResource(R.drawable.ic_pdf_document);
        } else if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
            ivIcon.setImageResource(R.drawable.ic_excel_document);
        } else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
            ivIcon.setImageResource(R.drawable.ic_ppt_document);
        } else if (filePath.endsWith(".txt")) {
            ivIcon.setImageResource(R.drawable.ic_txt_document);
        } else {
            ivIcon.setImageResource(R.drawable.ic_file);
        }
        TextView tvPdfSize = view.findViewById(R.id.tvPdfSize);
        TextView tvLastPdfModified = view.findViewById(R.id.tvLastPdfModified);
        File file = new File(filePath);
        // For a missing file, length() and lastModified() both return 0, so the sheet shows a zero
        // size and the formatted epoch.
        Long size = file.length();
        tvPdfSize.setText(Formatter.formatShortFileSize(context, size));
        String lastModified = Utils.formatDateToHumanReadable(file.lastModified());
        tvLastPdfModified.setText(lastModified);

        bookmarkIcon = view.findViewById(R.id.imgBookMarkPdf);
        tvName.setText(fileName);
        DbHelper db = DbHelper.getInstance(context);
        // The filled star is set only when starred; otherwise the layout's default icon stays.
        if (db.isStared(filePath)) {
            bookmarkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_star_yellow));
        }
        // Assumes the inflated view's parent carries CoordinatorLayout.LayoutParams; the behavior
        // taken from it is used further down to hook the hide callback.
        CoordinatorLayout.Behavior params = ((CoordinatorLayout.LayoutParams) ((View) view.getParent())
                .getLayoutParams()).getBehavior();
        view.findViewById(R.id.laySharePdf).setOnClickListener(this);
        view.findViewById(R.id.layRenamePdf).setOnClickListener(this);
        view.findViewById(R.id.layPdfPrint).setOnClickListener(this);
        view.findViewById(R.id.layPdfDelete).setOnClickListener(this);
        view.findViewById(R.id.laySharePdfPicture).setOnClickListener(this);
        view.findViewById(R.id.layPdfSaveLocation).setOnClickListener(this);
        // Paths ending in lowercase ".pdf" get the print row made visible. Every other path hides
        // both print and share-as-picture.
        if (filePath.endsWith(".pdf")) {
            view.findViewById(R.id.layPdfPrint).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.laySharePdfPicture).setVisibility(View.GONE);
            view.findViewById(R.id.layPdfPrint).setVisibility(View.GONE);
        }

        // Toggles the star in the database first, then posts the star events, so receivers read
        // the new state.
        bookmarkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, and the toggle still runs afterward using the
                // sheet's context and filePath fields.
                dismiss();
                DbHelper db = DbHelper.getInstance(context);
                if (db.isStared(filePath)) {
                    db.removeStaredPDF(filePath);
                } else {
                    db.addStaredPDF(filePath);
                }
                EventBus.getDefault().post(new DataUpdatedEvent.RecentPDFStaredEvent());
                // This event carries the path and the state read back after the toggle, for
                // example true right after an unstarred file is starred.
                EventBus.getDefault().post(new DataUpdatedEvent.DevicePDFStaredEvent(filePath, db.isStared(filePath)));
                MyApplication.isReload = true;
            }
        });

        // Without a BottomSheetBehavior on the parent, no hide callback is installed.
        if (params instanceof BottomSheetBehavior) {
            // Replace every registered callback with this sheet's own callback
            BottomSheetBehavior behavior = (BottomSheetBehavior) params;
            behavior.setBottomSheetCallback(bottomSheetCallback);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getTheme();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the sheet first, even for an id no case matches; the fields stay
        // readable by the dialogs opened below.
        dismiss();

        switch (v.getId()) {


            case R.id.layPdfPrint:
                Utils.printPdfFile(context, Uri.fromFile(new File(filePath)));
                break;

            case R.id.layPdfDelete:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.permanently_delete_file);
                // The listener keeps this sheet and reads its filePath, context and shouldFinish
                // only when the user confirms.
                builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this));
                builder.setNegativeButton(R.string.cancel, new CancelClickListener());
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.layRenamePdf:
                AlertDialog.Builder alert = new AlertDialog.Builder(context);

                File old = new File(filePath);
                // The stripped name fills the edit text; RenameConfirmListener gets both this name
                // and the old File.
                String fileName = Utils.removePdfExtension(old.getName());
                // Density turns dp into pixels: at 2.0 the 24dp side padding becomes 48px, the top
                // 16px and the bottom 10px.
                float scale = context.getResources().getDisplayMetrics().density;
                EditText edittext = new EditText(context);
                edittext.setText(fileName);
                edittext.setSelectAllOnFocus(true);

                alert.setTitle(R.string.rename_file);
                alert.setPositiveButton(R.string.ok, null);
                alert.setNegativeButton(R.string.cancel, new DismissClickListener());
                final AlertDialog dialog1 = alert.create();
                int padding = (int) (24 * scale);
                // Put the edit text into the dialog with its spacing
                dialog1.setView(edittext, padding, (int) (8 * scale), padding, (int) (5 * scale));
                dialog1.show();
                // getButton() returns the button only after show(). A listener set directly on the
                // button also stops the automatic dismiss, so RenameConfirmListener decides when
                // dialog1 closes.
                dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameConfirmListener(this, edittext, fileName, dialog1, old));
                break;

            case R.id.laySharePdf:
                try {
                    // getUriForFile throws IllegalArgumentException for paths outside the
                    // provider's configured roots; the catch then shows the can't-share toast.
                    Utils.sharePdfFile(context, FileProvider.getUriForFile(context, "com.rallatix.office.ebook.pdf.reader.fileprovider", new File(filePath)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.cant_share_file, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.laySharePdfPicture:
                Uri uri = Uri.fromFile(new File(filePath));
                Intent intent1 = new Intent(context, ShareAsPictureActivity.class);
                intent1.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH", uri.toString());
                startActivity(intent1);
                break;

            case R.id.layPdfSaveLocation:
                // Show where the file is stored
                Toast.makeText(context, filePath, Toast.LENGTH_LONG).show();
                break;

        }
    }

}
