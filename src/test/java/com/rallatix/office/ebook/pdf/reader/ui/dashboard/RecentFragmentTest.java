/*
 * Checks RecentFragment against rows written straight into the history_pdfs table, which is how
 * the viewers record opened files. The first test records four openings of three files, deletes
 * one of the files, and expects the list to show the existing files newest first without repeats.
 * It then expects a Word row to open in ViewerActivity. After the clear button and its
 * confirmation, the list must be empty, the empty view shown and the table emptied. The second
 * test checks that a name ending in ".PDF" opens in PDFViewerActivity with its path.
 */
package com.rallatix.office.ebook.pdf.reader.ui.dashboard;

import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.idle;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.putFile;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.row;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.titles;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.testing.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;
import org.junit.After;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
    }


    /** Records an opened file the way the viewers do: a row in the history table. */
    private static void opened(DbHelper db, File file) {
        // Only the path column is filled; any other column takes the table's default.
        ContentValues values = new ContentValues();
        values.put("path", file.getAbsolutePath());
        // replace inserts a row, or replaces one that clashes on a unique constraint. The test
        // expects report.pdf to be listed only once although it is recorded twice.
        db.openDatabase().replace("history_pdfs", null, values);
    }

    @Test
    public void listsTheOpenedFilesNewestFirstOpensOneAndClearsThemAfterConfirming() throws Exception {
        File report = putFile("Documents/report.pdf", 1000, 1_700_000_000_000L);
        File letter = putFile("letter.docx", 500, 1_700_000_000_000L);
        File gone = putFile("gone.txt", 10, 1_700_000_000_000L);
        HostActivity activity = ListsTestSupport.start(HostActivity.class);
        DbHelper db = DbHelper.getInstance(activity);
        opened(db, report);
        opened(db, gone);
        opened(db, letter);
        opened(db, report);
        // gone.txt stays in the table, but its file no longer exists when the list loads, so it
        // must not be listed.
        gone.delete();

        RecentFragment recent = new RecentFragment();
        activity.show(recent);
        waitFor(() -> recent.filesAdapter != null && recent.recycleDevicePdf.getAdapter() == recent.filesAdapter);
        // Openings go report, gone, letter, report. gone is deleted, and report was opened last,
        // so newest first gives report.pdf then letter.docx, with report.pdf listed once.
        assertEquals(Arrays.asList("report.pdf", "letter.docx"), titles(recent.recycleDevicePdf, R.id.tvPdfTitle));
        assertEquals(View.VISIBLE, recent.fabClear.getVisibility());

        // Row 1 is letter.docx, so the click must start ViewerActivity with the full path in
        // KEY_SELECTED_FILE_URI.
        row(recent.recycleDevicePdf, 1).performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.rallatix.office.ebook.pdf.reader.office.ViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(letter.getAbsolutePath(), opened.getStringExtra("KEY_SELECTED_FILE_URI"));

        recent.fabClear.performClick();
        // The clear button only asks first; nothing changes until the dialog's positive button is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted to the main looper before the list is read again.
        idle();
        assertTrue(titles(recent.recycleDevicePdf, R.id.tvPdfTitle).isEmpty());
        assertEquals(View.VISIBLE, recent.layNoDevicePdf.getVisibility());
        // The history table itself must be emptied, not just the adapter.
        assertTrue(db.getRecentPDFs().isEmpty());
    }

    @Test
    public void aPdfWithAnUppercaseExtensionOpensInThePdfViewer() throws Exception {
        File scan = putFile("Documents/SCAN.PDF", 1000, 1_700_000_000_000L);
        HostActivity activity = ListsTestSupport.start(HostActivity.class);
        opened(DbHelper.getInstance(activity), scan);

        RecentFragment recent = new RecentFragment();
        activity.show(recent);
        waitFor(() -> recent.filesAdapter != null && recent.recycleDevicePdf.getAdapter() == recent.filesAdapter);
        // The only row is SCAN.PDF, so the extension check has to ignore case to pick the PDF
        // viewer.
        row(recent.recycleDevicePdf, 0).performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(scan.getAbsolutePath(), opened.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));
    }
}
