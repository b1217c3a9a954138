/*
 * Opens the PDF at the path extra, adds it to the recent table and loads it into the viewer at the
 * page last saved for that path. Viewer callbacks drive the screen: loadComplete records the page
 * count, onPageChanged updates the label, and onError asks for a password and calls loadPdf again.
 * The reading-mode sheet talks back through EventBus events, so the activity registers in onCreate
 * and unregisters in onDestroy. The viewer counts pages from zero, while bookmarks, the contents
 * result and the go-to-page dialog count from one, so each crossing adds or subtracts one.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.databinding.ActivityPdfViewerBinding;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbContract;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.BottomSheetDialogFragment;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.shockwave.pdfium.PdfPasswordException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Shows the PDF named by the PDF_LOCATION extra, starting at the page last read, with the page
 * number and count. The bottom bar opens the contents and bookmarks, bookmarks the page shown,
 * shares the file and opens the reading-mode sheet (go to page, night mode, star, rename, delete,
 * print, location, PDF tools).
 */
public class PDFViewerActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnErrorListener {
    /**
     * Intent extra with the file to open. The value goes straight into new File, so it must be a
     * file-system path.
     */
    public static final String PDF_LOCATION = "com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION";
    /**
     * Extra key that sends the current path to ContentsActivity.
     */
    public static final String CONTENTS_PDF_PATH = "com.rallatix.office.ebook.pdf.reader.pdfreader.CONTENTS_PDF_PATH";
    /**
     * Extra key that ContentsActivity uses to return the chosen page.
     */
    public static final String PAGE_NUMBER = "com.rallatix.office.ebook.pdf.reader.pdfreader.PAGE_NUMBER";
    /**
     * Lets onActivityResult pick out the contents screen's result.
     */
    public static final int REQUEST_CODE_CONTENTS = 1011;

    public ActivityPdfViewerBinding binding;
    public String pdfPath;
    /**
     * Stays null until the password dialog sets it, so the first load runs without a password.
     */
    public String pdfPassword;
    /**
     * Stays zero until loadComplete runs. onPause and the go-to-page range check both depend on
     * it.
     */
    public int pageCount;
    public boolean isNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPdfViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pdfPath = getIntent().getStringExtra(PDF_LOCATION);
        getSupportActionBar().setTitle(new File(pdfPath).getName());
        // Night mode is read from preferences before the first load so the pages appear in the
        // saved theme.
        isNightMode = sharedPref.getNightMode();

        // The bottom bar inflates the same menu and sends each click to onOptionsItemSelected, so
        // one switch handles every action.
        getMenuInflater().inflate(R.menu.activity_pdf_viewer, binding.bottomMenuAction.getMenu());
        binding.bottomMenuAction.setOnMenuItemClickListener(new androidx.appcompat.widget.ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        // Recording the file before loading means a file that fails to open still appears in
        // recent files.
        addToRecent();
        // Registration must happen before the sheet can post events. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        loadPdf();
    }

    public void loadPdf() {
        binding.progressOpenPdf.setVisibility(View.VISIBLE);
        // Each call, including the retry after a password, asks for the stored page again. That
        // page is zero-based, which is the base defaultPage expects.
        binding.pdfView.fromFile(new File(pdfPath))
                .password(pdfPassword)
                .defaultPage(getLastOpenedPage())
                .nightMode(isNightMode)
                .onLoad(this)
                .onPageChange(this)
                .onError(this)
                .load();
    }

    @Override
    public void loadComplete(int nbPages) {
        pageCount = nbPages;
        binding.progressOpenPdf.setVisibility(View.GONE);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The viewer's page index is zero-based, so index 0 of a 12-page file is shown as page 1
        // of 12.
        binding.tvPdfPageNumbers.setText(getString(R.string.pdfview_page_numbers, page + 1, pageCount));
    }

    @Override
    public void onError(Throwable t) {
        binding.progressOpenPdf.setVisibility(View.GONE);
        // A first refusal, made with no password, goes straight to the dialog without a toast.
        if (t instanceof PdfPasswordException) {
            // A password was given and refused: say so, then ask again.
            if (pdfPassword != null) {
                Toast.makeText(this, R.string.pdfview_wrong_password, Toast.LENGTH_LONG).show();
            }
            showPasswordDialog();
        } else {
            Toast.makeText(this, R.string.pdfview_cant_open, Toast.LENGTH_LONG).show();
        }
    }

    public void showPasswordDialog() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.pdfview_enter_password)
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty entry is still sent as the password. Any refusal comes back
                        // through onError and shows the dialog again.
                        pdfPassword = editText.getText().toString();
                        loadPdf();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menuPdfContents:
                Intent intent = new Intent(this, ContentsActivity.class);
                intent.putExtra(CONTENTS_PDF_PATH, pdfPath);
                startActivityForResult(intent, REQUEST_CODE_CONTENTS);
                return true;
            case R.id.menuPdfBookmark:
                // getCurrentPage is zero-based, so adding one stores the bookmark as the page
                // number the user sees.
                addBookmark(binding.pdfView.getCurrentPage() + 1);
                return true;
            case R.id.menuPdfShare:
                // The reading-mode sheet hides its share row; the file is shared from here.
                try {
                    // getUriForFile throws when the file is outside the provider's configured
                    // paths. Any exception here becomes a toast.
                    Utils.sharePdfFile(this, FileProvider.getUriForFile(this, "com.rallatix.office.ebook.pdf.reader.provider", new File(pdfPath)));
                } catch (Exception e) {
                    Toast.makeText(this, R.string.cant_share_file, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.menuPdfMoreOptions:
                BottomSheetDialogFragment sheet = new BottomSheetDialogFragment(this, true, isNightMode);
                Bundle args = new Bundle();
                // The sheet gets the current path, which is what its rename, delete and star
                // actions work on.
                args.putString(BottomSheetDialogFragment.FROM_RECENT, pdfPath);
                // Deleting the file from the sheet closes the viewer.
                args.putBoolean(BottomSheetDialogFragment.SHOULD_FINISH, true);
                sheet.setArguments(args);
                sheet.show(getSupportFragmentManager(), sheet.TAG);
                return true;
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContentsActivity returns the chosen entry's page, one-based.
        if (requestCode == REQUEST_CODE_CONTENTS && resultCode == RESULT_OK && data != null) {
            // The returned page is converted to the viewer's zero-based index. If the extra is
            // missing, the default of 1 goes to index 0.
            binding.pdfView.jumpTo(data.getIntExtra(PAGE_NUMBER, 1) - 1);
        }
    }

    /** Night mode from the reading-mode sheet: inverts the pages and keeps the choice. */
    public void changeThemeNightMode(ImageView ivNightMode) {
        // The new choice is saved and applied to the open viewer immediately, without reloading
        // the file.
        isNightMode = !isNightMode;
        sharedPref.setNightMode(isNightMode);
        binding.pdfView.setNightMode(isNightMode);
        ivNightMode.setImageResource(isNightMode ? R.drawable.ic_outline_nightlight_24 : R.drawable.ic_round_brightness_high_24);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoPageEvent(DataUpdatedEvent.GotoPageEvent event) {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // With 12 pages the hint reads "(1-12)". The same text is repeated in the error toast.
        final String pageRange = "(1-" + pageCount + ")";
        editText.setHint(pageRange);
        new AlertDialog.Builder(this)
                .setTitle(R.string.go_to_page)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pageNumber;
                        try {
                            pageNumber = Integer.parseInt(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            // Empty input, non-digits and numbers too large for an int all become
                            // 0, which the range check below rejects.
                            pageNumber = 0;
                        }
                        // Until loadComplete sets pageCount, the range is empty and every entry is
                        // rejected.
                        if (pageNumber >= 1 && pageNumber <= pageCount) {
                            binding.pdfView.jumpTo(pageNumber - 1);
                        } else {
                            Toast.makeText(PDFViewerActivity.this, getString(R.string.please_input_valid) + " " + pageRange, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The sheet renamed the file: later saves of the page and bookmarks go to the new path. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPdfRenameEvent(DataUpdatedEvent.PdfRenameEvent event) {
        pdfPath = event.getNewPath();
        getSupportActionBar().setTitle(new File(pdfPath).getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped until a load succeeds, so a file that never opened does not overwrite the stored
        // page with 0.
        if (pageCount > 0) {
            saveLastOpenedPage(binding.pdfView.getCurrentPage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a viewer that is being torn down. recycle
        // releases the viewer's resources.
        EventBus.getDefault().unregister(this);
        binding.pdfView.recycle();
        super.onDestroy();
    }

    private void addToRecent() {
        SQLiteDatabase database = DbHelper.getInstance(this).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", pdfPath);
        // replace works together with the UNIQUE path column: it deletes the old row and inserts a
        // new one with a higher _id, which moves the file to the top of the recent list.
        database.replace(DbContract.RecentPDFEntry.TABLE_NAME, null, values);
    }

    private int getLastOpenedPage() {
        SQLiteDatabase database = DbHelper.getInstance(this).getReadableDatabase();
        try (Cursor cursor = database.query(DbContract.LastOpenedPageEntry.TABLE_NAME, new String[]{"page_number"},
                "path = ?", new String[]{pdfPath}, null, null, null)) {
            // With no stored row the viewer starts at index 0, the first page.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private void saveLastOpenedPage(int page) {
        SQLiteDatabase database = DbHelper.getInstance(this).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", pdfPath);
        values.put("page_number", page);
        // Because the path column is UNIQUE, replace keeps a single row per path holding the
        // latest index.
        database.replace(DbContract.LastOpenedPageEntry.TABLE_NAME, null, values);
    }

    private void addBookmark(int pageNumber) {
        SQLiteDatabase database = DbHelper.getInstance(this).getWritableDatabase();
        ContentValues values = new ContentValues();
        // The label goes into the column named tvMenuToolTitle. insert, not replace, is used here,
        // so bookmarking the same page twice adds two rows.
        values.put("tvMenuToolTitle", getString(R.string.pdfview_bookmark_title, pageNumber));
        values.put("path", pdfPath);
        values.put("page_number", pageNumber);
        values.put("created_at", System.currentTimeMillis());
        database.insert(DbContract.BookmarkEntry.TABLE_NAME, null, values);
        Toast.makeText(this, getString(R.string.pdfview_bookmark_added, pageNumber), Toast.LENGTH_SHORT).show();
    }
}
