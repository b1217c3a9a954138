/*
 * Shows a bottom sheet of actions for one document file. It reads the file path and flags from the
 * fragment arguments and constructor, fills in the name, type icon, size and modified date, and
 * chooses which action rows are visible. A click on any action row closes the sheet and then runs
 * that row's action: sharing through a FileProvider URI, printing, opening the tools screen,
 * toggling night mode in the viewer, or confirming a delete or rename. Delete, rename and starring
 * keep the database, the cached thumbnail and the app-wide flags in step with the file on disk,
 * and announce each change on the default EventBus.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFToolsActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
        implements View.OnClickListener {
    public final String TAG = BottomSheetDialogFragment.class.getSimpleName();
    public static final String PDF_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH";
    /**
     * Argument key under which setupDialog reads the file path.
     */
    public static final String FROM_RECENT = "com.rallatix.office.ebook.pdf.reader.pdfreader.FROM_RECENT";
    /**
     * Argument key for whether a successful delete should also finish the hosting activity.
     */
    public static final String SHOULD_FINISH = "SHOULD_FINISH";
    String pdfPath;
    String fileName;
    Context context;
    ImageView imgBookMarkPdf;
    /**
     * Read from the literal "fromRecent" argument key, which is separate from the FROM_RECENT key
     * that holds the path.
     */
    Boolean fromRecent;
    boolean shouldFinish;
    /**
     * When true, the sheet shows the go-to-page and night-mode rows and hides sharing, overriding
     * the file-type choice made in setupDialog.
     */
    boolean isReading = false;
    /**
     * Chooses only the initial night-mode icon; later icon changes are made by the viewer through
     * ivNightMode.
     */
    boolean isNightMode = false;

    public BottomSheetDialogFragment() {
    }

    public BottomSheetDialogFragment(boolean isReading) {
        this.isReading = isReading;
    }

    /**
     * Kept as a field so the viewer's changeThemeNightMode can update this icon in place.
     */
    ImageView ivNightMode;

    /**
     * Only this constructor sets the viewer; with the other two, pdfViewerActivity stays null and
     * the night-mode row does nothing.
     */
    public BottomSheetDialogFragment(PDFViewerActivity pdfViewerActivity, boolean isReading, boolean isNightMode) {
        this.isReading = isReading;
        this.pdfViewerActivity = pdfViewerActivity;
        this.isNightMode = isNightMode;
    }

    private PDFViewerActivity pdfViewerActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Called before super so that the dialog built by super picks up the no-frame
        // BottomSheetDialog theme.
        setStyle(STYLE_NO_FRAME, R.style.BottomSheetDialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Arguments must be set and must hold a path under FROM_RECENT; with no path, new
        // File(null) throws NullPointerException.
        Bundle args = this.getArguments();

        pdfPath = args.getString(BottomSheetDialogFragment.FROM_RECENT);
        shouldFinish = args.getBoolean(BottomSheetDialogFragment.SHOULD_FINISH);
        fileName = new File(pdfPath).getName();
        fromRecent = args.getBoolean("fromRecent");
        context = getContext();

        View contentView = View.inflate(context, R.layout.fragment_bottom_sheet_dialog, null);
        dialog.setContentView(contentView);

        TextView tvFileName = (TextView) contentView.findViewById(R.id.tvPdfFileName);

        ImageView ivIcon = contentView.findViewById(R.id.ivIcon);
        ivNightMode = contentView.findViewById(R.id.ivNightMode);
        if (isNightMode) {
            ivNightMode.setImageResource(R.drawable.ic_outline_nightlight_24);
        } else {
            ivNightMode.setImageResource(R.drawable.ic_round_brightness_high_24);
        }
        String path = pdfPath;
        // Suffix checks are case-sensitive, so "Report.PDF" gets the generic icon and is also
        // treated as non-PDF further down.
        if (path.endsWith(".doc") || path.endsWith(".docx")) {
            ivIcon.setImageResource(R.drawable.ic_word_document);
        } else if (path.endsWith(".pdf")) {
            ivIcon.setImageResource(R.drawable.ic_pdf_document);
        } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
            ivIcon.setImageResource(R.drawable.ic_excel_document);
        } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
            ivIcon.setImageResource(R.drawable.ic_ppt_document);
        } else if (path.endsWith(".txt")) {
            ivIcon.setImageResource(R.drawable.ic_txt_document);
        } else {
            ivIcon.setImageResource(R.drawable.ic_file);
        }
        TextView tvPdfSize = (TextView) contentView.findViewById(R.id.tvPdfSize);
        TextView tvLastPdfModified = (TextView) contentView.findViewById(R.id.tvLastPdfModified);

        File file = new File(pdfPath);
        // For a missing file, both length and lastModified return 0, so the sheet shows a zero
        // size instead of failing.
        Long pdfSize = file.length();
        tvPdfSize.setText(Formatter.formatShortFileSize(context, pdfSize));
        tvLastPdfModified.setText(Utils.formatDateToHumanReadable(file.lastModified()));

        imgBookMarkPdf = (ImageView) contentView.findViewById(R.id.imgBookMarkPdf);
        tvFileName.setText(fileName);

        // Needs imgBookMarkPdf, which must be looked up before this call.
        setupPdfStared();

        // The content view's parent is the sheet container inside the CoordinatorLayout, so its
        // layout params carry the behavior that gets the hide callback at the end of this method.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        contentView.findViewById(R.id.layPdfGoToPage).setOnClickListener(this);
        contentView.findViewById(R.id.laySharePdf).setOnClickListener(this);
        contentView.findViewById(R.id.layRenamePdf).setOnClickListener(this);
        contentView.findViewById(R.id.layPdfPrint).setOnClickListener(this);
        contentView.findViewById(R.id.layPdfDelete).setOnClickListener(this);
        contentView.findViewById(R.id.laySharePdfPicture).setOnClickListener(this);
        contentView.findViewById(R.id.layPdfSaveLocation).setOnClickListener(this);
        contentView.findViewById(R.id.layPdfNightMode).setOnClickListener(this);
        if (pdfPath.endsWith(".pdf")) {
            contentView.findViewById(R.id.layPdfGoToPage).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.layPdfNightMode).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.layPdfPrint).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.layPdfNightMode).setVisibility(View.GONE);
            contentView.findViewById(R.id.layPdfGoToPage).setVisibility(View.GONE);
            contentView.findViewById(R.id.laySharePdfPicture).setVisibility(View.GONE);
            contentView.findViewById(R.id.layPdfPrint).setVisibility(View.GONE);
        }

        // Runs after the file-type block, so it has the final say for go-to-page and night mode.
        // For example, a .docx opened while reading still shows both rows, while print and picture
        // sharing stay hidden.
        if (isReading) {
            contentView.findViewById(R.id.layPdfGoToPage).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.layPdfNightMode).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.laySharePdf).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.layPdfGoToPage).setVisibility(View.GONE);
            contentView.findViewById(R.id.layPdfNightMode).setVisibility(View.GONE);
            contentView.findViewById(R.id.laySharePdf).setVisibility(View.VISIBLE);
        }

        // Toggles the star in the database and swaps the icon to match. It posts the new state so
        // other listeners can update without querying.
        imgBookMarkPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHelper dbHelper = DbHelper.getInstance(context);
                if (dbHelper.isStared(pdfPath)) {
                    dbHelper.removeStaredPDF(pdfPath);
                    imgBookMarkPdf.setImageResource(R.drawable.round_favorite_border_24);
                    EventBus.getDefault().post(new DataUpdatedEvent.DevicePDFStaredEvent(pdfPath, false));
                } else {
                    dbHelper.addStaredPDF(pdfPath);
                    imgBookMarkPdf.setImageResource(R.drawable.ic_action_star_yellow);
                    EventBus.getDefault().post(new DataUpdatedEvent.DevicePDFStaredEvent(pdfPath, true));
                }
                // Set after either change so that lists are reloaded.
                MyApplication.isReload = true;
            }
        });

        // Only a BottomSheetBehavior gets the callback; any other behavior is left as it is.
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Dismisses the fragment when the sheet is swiped fully hidden, so the dialog is not left
     * showing nothing.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onClick(View v) {
        // Dismissed before the switch so every row closes the sheet. Most actions then use the
        // context saved in setupDialog rather than getContext().
        dismiss();
        switch (v.getId()) {
            case R.id.layPdfGoToPage:
                EventBus.getDefault().post(new DataUpdatedEvent.GotoPageEvent());
                break;
            case R.id.laySharePdf:
                try {
                    // The authority must match a FileProvider declared by the app. getUriForFile
                    // throws IllegalArgumentException for a path outside the provider's roots;
                    // that lands in the catch and shows a toast.
                    Uri uri = FileProvider.getUriForFile(context, "com.rallatix.office.ebook.pdf.reader.provider",
                            new File(pdfPath));
                    Utils.sharePdfFile(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.cant_share_file, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.layRenamePdf:
                renamePdf();
                break;
            case R.id.layPdfPrint:
                // Printing gets a plain file URI, unlike sharing, which goes through the
                // FileProvider.
                Utils.printPdfFile(context, Uri.fromFile(new File(pdfPath)));
                break;
            case R.id.layPdfDelete:
                deletePdf();
                break;
            case R.id.laySharePdfPicture:
                openPdfReader();
                break;
            case R.id.layPdfSaveLocation:
                // Shows the full path of the file as its save location.
                Toast.makeText(context, pdfPath, Toast.LENGTH_LONG).show();
                break;
            case R.id.layPdfNightMode:
                // Null when the sheet was built without a viewer, in which case the click only
                // closes the sheet.
                if (pdfViewerActivity != null) {
                    pdfViewerActivity.changeThemeNightMode(ivNightMode);
                }
                break;
        }

    }

    /**
     * Deletes only after the user confirms in a dialog.
     */
    public void deletePdf() {
        deletePdfConfirmDialog();
    }

    public void deletePdfConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permanently_delete_file)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int dialogId) {
                        File file = new File(pdfPath);
                        // The database, thumbnail and media index are touched only when the file
                        // itself was removed; a failed delete just shows a toast.
                        if (file.delete()) {
                            DbHelper dbHelper = DbHelper.getInstance(context);
                            dbHelper.deleteRecentPDF(pdfPath);
                            // Thumbnails live in the cache under ImgsThumb, named by
                            // Utils.removePdfExtension of the file name plus .jpg. renamePdf
                            // applies the same rule, so both must stay in step.
                            String thumbDir = context.getCacheDir() + "/ImgsThumb/";
                            String pdfNameWithoutExtension = Utils.removePdfExtension(file.getName());
                            new File(thumbDir + pdfNameWithoutExtension + ".jpg").delete();
                            // The delete event and reload flag wait for the scan of the removed
                            // path to complete, so listeners react after the media index has been
                            // updated.
                            MediaScannerConnection.scanFile(context, new String[]{pdfPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    EventBus.getDefault().post(new DataUpdatedEvent.PermanetlyDeleteEvent(pdfPath));
                                    Log.d(TAG, "File deleted " + pdfPath);
                                    MyApplication.isReload = true;
                                }
                            });

                            // Finishing happens only when the host asked for it. A context that is
                            // not an Activity throws ClassCastException, which is caught, leaving
                            // the host open.
                            try {
                                if (shouldFinish) {
                                    ((Activity) context).finish();
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            Toast.makeText(context, "Can't delete pdf file", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void renamePdf() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final File oldPdfFile = new File(pdfPath);
        // The base name is both the default text in the field and the value the typed name is
        // compared against.
        final String pdfOldName = Utils.removePdfExtension(oldPdfFile.getName());
        float dpi = context.getResources().getDisplayMetrics().density;

        final EditText editText = new EditText(context);
        editText.setText(pdfOldName);
        editText.setSelectAllOnFocus(true);
        alertDialogBuilder.setTitle(R.string.rename_file)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Dialog padding converted from dp to pixels; at density 2.0 this gives 48, 16 and 10.
        int pad24 = (int) (24.0f * dpi);
        int pad8 = (int) (8.0f * dpi);
        int pad5 = (int) (5.0f * dpi);
        alertDialog.setView(editText, pad24, pad8, pad24, pad5);
        // show must come first because getButton returns null until then. Setting the button's
        // listener here, instead of through setPositiveButton, stops the dialog from closing by
        // itself, so a rejected name keeps it open.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newPdfName = editText.getText().toString();
                // Typing back the base name unchanged is a no-op that just closes the dialog.
                if (TextUtils.equals(pdfOldName, newPdfName)) {
                    alertDialog.dismiss();
                    Log.d(TAG, "File name not changed");
                } else if (Utils.isFileNameValid(newPdfName)) {
                    // Only the file name is changed, never the parent directories
                    final String newPdfPath = new File(oldPdfFile.getParentFile(),
                            oldPdfFile.getName().replaceFirst(Pattern.quote(pdfOldName), Matcher.quoteReplacement(newPdfName))).getPath();
                    // The new name replaces the first occurrence of the old base name, quoted so
                    // that regex characters in either name are taken literally. For example, if
                    // the base name is report, then report.pdf renamed to notes becomes notes.pdf.
                    final File newPdfFile = new File(newPdfPath);
                    // If the name is taken or renaming on disk fails, nothing else is updated and
                    // the dialog stays open.
                    if (!newPdfFile.exists() && oldPdfFile.renameTo(newPdfFile)) {
                        // The dialog is dismissed only after the file was really moved.
                        alertDialog.dismiss();

                        // Every stored record keyed on the old path is moved to the new one:
                        // history, stars, bookmarks and last opened page.
                        DbHelper dbHelper = DbHelper.getInstance(context);
                        dbHelper.updateHistory(pdfPath, newPdfPath);
                        dbHelper.updateStaredPDF(pdfPath, newPdfPath);
                        dbHelper.updateBookmarkPath(pdfPath, newPdfPath);
                        dbHelper.updateLastOpenedPagePath(pdfPath, newPdfPath);

                        String thumbDir = context.getCacheDir() + "/ImgsThumb/";
                        String oldThumbPath = thumbDir + Utils.removePdfExtension(oldPdfFile.getName()) + ".jpg";
                        // Built from the typed name, following the same thumbnail naming rule as
                        // the old path.
                        String newThumbPath = thumbDir + Utils.removePdfExtension(newPdfName) + ".jpg";
                        Log.d(TAG, "Rename thumbnail from " + oldThumbPath);
                        Log.d(TAG, "Rename thumbnail to " + newThumbPath);
                        // If no old thumbnail exists, renameTo just returns false and the rename
                        // still counts as done.
                        new File(oldThumbPath).renameTo(new File(newThumbPath));

                        // The rename event carries the old path, the new path and the typed name,
                        // and is posted only after the new path has been scanned.
                        MediaScannerConnection.scanFile(context, new String[]{newPdfPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                EventBus.getDefault().post(new DataUpdatedEvent.PdfRenameEvent(pdfPath, newPdfPath, newPdfName));
                                Log.d(TAG, "Old pdf path" + pdfPath);
                                Log.d(TAG, "New pdf path" + newPdfPath);
                                // Records the latest path app-wide after the scan completes.
                                MyApplication.pathRename = newPdfPath;
                            }
                        });
                    } else {
                        // Shown when the target name is taken or the move on disk fails.
                        Toast.makeText(context, R.string.failed_to_rename_file, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Marks the field with an error; the dialog stays open for another try.
                    editText.setError(context.getString(R.string.invalid_file_name));
                }
            }
        });
    }

    /**
     * Opens the tools screen with this file preselected, passing its file URI as a string extra.
     */
    public void openPdfReader() {
        Uri myUri = Uri.fromFile(new File(pdfPath));
        Intent myIntent = new Intent(context, PDFToolsActivity.class);
        myIntent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PRE_SELECTED_PDF_PATH", myUri.toString());
        startActivity(myIntent);
    }

    public void setupPdfStared() {
        // Only sets the starred icon; an unstarred file keeps whatever icon the layout defines.
        // The toggle listener changes the icon afterwards.
        if (DbHelper.getInstance(context).isStared(pdfPath)) {
            imgBookMarkPdf.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_star_yellow));
        }
    }

}
