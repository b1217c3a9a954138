/*
 * Drives the per-file options sheet of the PDF list through the real UI under Robolectric. A host
 * activity shows the home screen, the test waits for its PDF tab, taps a row's more button and
 * then acts on the sheet. setUp plants two files and stars one in the database. Each test checks
 * rename, unstar, share or delete against the files on disk, the star table and the titles shown
 * in the list.
 */
package app.pdf.contents;

import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.grantAllFilesAccess;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.idle;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.putFile;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.row;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.titles;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;
import com.rallatix.office.ebook.pdf.reader.testing.HostActivity;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;
import org.junit.After;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfOptionsSheetTest {
    /**
     * Hands cleanup to the shared support class after every test, before the next setUp plants its
     * files.
     */
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
    }

    /**
     * All four fields are filled in setUp: the host activity, the PDF list tab found under the
     * home screen, the starred test file, and the database helper.
     */
    private HostActivity activity;
    private DocFragment pdfTab;
    private File report;
    private DbHelper db;

    @Before
    public void setUp() throws Exception {
        // report.pdf is 1536 bytes, which the sheet must show as 1.5 kB (1536 / 1024). It is row 0
        // in every test below.
        report = putFile("Documents/report.pdf", 1536, 1_700_000_000_000L);
        // taken.pdf is there so that a rename to "taken" collides with it. Its 10-byte length lets
        // that test prove it was not overwritten.
        putFile("Documents/taken.pdf", 10, 1_600_000_000_000L);
        grantAllFilesAccess();
        activity = ListsTestSupport.start(HostActivity.class);
        db = DbHelper.getInstance(activity);
        // Starring report up front gives the rename test a star to carry over and the unstar test
        // a star to remove.
        db.addStaredPDF(report.getAbsolutePath());
        HomeFragment home = new HomeFragment();
        activity.show(home);
        // Polls until the home fragment's children include a DocFragment of type 0 whose adapter
        // is set. The list rows used by the tests only exist from then on.
        waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof DocFragment && ((DocFragment) f).type == 0 && ((DocFragment) f).getAdapter() != null) {
                    pdfTab = (DocFragment) f;
                }
            }
            return pdfTab != null;
        });
    }

    /** Opens the file sheet from the row's "more" button, as the user does. */
    private View openSheet(int position) {
        row(pdfTab.binding.recycleDevicePdf, position).findViewById(R.id.imgMore).performClick();
        // The sheet is not showing right after the click, so this waits until some
        // PdfOptionsSheet's dialog is showing.
        waitFor(() -> sheet() != null);
        // Walking from a known child up to the root view gives the whole sheet layout, so callers
        // can look up any view in it.
        return sheet().findViewById(R.id.tvPdfFileName).getRootView();
    }

    /**
     * Returns the dialog of the first PdfOptionsSheet in the activity's fragment manager whose
     * dialog is showing. It returns null while none is.
     */
    private Dialog sheet() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfOptionsSheet && ((PdfOptionsSheet) f).getDialog() != null
                    && ((PdfOptionsSheet) f).getDialog().isShowing()) {
                return ((PdfOptionsSheet) f).getDialog();
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first EditText found under the view, or null if there is
     * none. It is used to reach the rename dialog's input field.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types a new name in the rename dialog and confirms. */
    private AlertDialog rename(String newName) {
        View sheet = openSheet(0);
        sheet.findViewById(R.id.layRenamePdf).performClick();
        // The rename dialog is taken as the newest dialog shown, so it must be the one this click
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles before returning, so callers assert only after the work queued by the confirm
        // click has run.
        idle();
        return dialog;
    }

    @Test
    public void showsTheDetailsAndRenamesTheFileOnDiskAndInTheLists() {
        View sheet = openSheet(0);
        assertEquals("report.pdf", ((TextView) sheet.findViewById(R.id.tvPdfFileName)).getText().toString());
        assertEquals("1.5 kB", ((TextView) sheet.findViewById(R.id.tvPdfSize)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layPdfPrint).getVisibility());

        // Only the base name is typed. The file must come out as Quarterly.pdf in the same folder,
        // the old path must be gone, and the star must follow the new path.
        rename("Quarterly");
        File renamed = new File(report.getParentFile(), "Quarterly.pdf");
        assertTrue(renamed.exists());
        assertFalse(report.exists());
        assertTrue(db.isStared(renamed.getAbsolutePath()));
        // The list updates after the rename, so the titles are polled until they read
        // Quarterly.pdf then taken.pdf.
        waitFor(() -> titles(pdfTab.binding.recycleDevicePdf, R.id.tvPdfTitle).equals(Arrays.asList("Quarterly.pdf", "taken.pdf")));
    }

    @Test
    public void aOneLetterNameFoundInTheExtensionIsRenamedOnlyInTheName() {
        // After the first rename the file is p.pdf, whose extension also contains a p. The rename
        // to q must change only the name part and give q.pdf.
        rename("p");
        waitFor(() -> titles(pdfTab.binding.recycleDevicePdf, R.id.tvPdfTitle).equals(Arrays.asList("p.pdf", "taken.pdf")));
        rename("q");
        assertTrue(new File(report.getParentFile(), "q.pdf").exists());
        waitFor(() -> titles(pdfTab.binding.recycleDevicePdf, R.id.tvPdfTitle).equals(Arrays.asList("q.pdf", "taken.pdf")));
    }

    @Test
    public void theSheetUnstarsAndSharesTheFile() {
        // Tapping the bookmark icon on the starred file must remove its star from the database at
        // once, with no idle in between.
        openSheet(0).findViewById(R.id.imgBookMarkPdf).performClick();
        assertFalse(db.isStared(report.getAbsolutePath()));

        // The sheet is opened again for sharing. The share must go out as a chooser whose wrapped
        // intent is an ACTION_SEND carrying the file as a Uri from the app's file provider
        // authority.
        openSheet(0).findViewById(R.id.laySharePdf).performClick();
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
        android.net.Uri stream = send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals("com.rallatix.office.ebook.pdf.reader.fileprovider", stream.getAuthority());
    }

    @Test
    public void aTakenOrEmptyNameKeepsTheFileAndSaysWhy() {
        // Renaming to the other file's name must fail: report stays, taken.pdf keeps its 10 bytes,
        // a failure toast shows, and the dialog stays open for another try.
        AlertDialog dialog = rename("taken");
        assertTrue(report.exists());
        assertEquals(10, new File(report.getParentFile(), "taken.pdf").length());
        assertEquals(activity.getString(R.string.failed_to_rename_file), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The first dialog is dismissed so that the newest dialog picked up by rename is the fresh
        // one.
        dialog.dismiss();
        dialog = rename("");
        assertTrue(report.exists());
        // An empty name is refused inside the dialog: the invalid-name error is set on the text
        // field and the file is kept.
        assertEquals(activity.getString(R.string.invalid_file_name), editText(dialog.getWindow().getDecorView()).getError().toString());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndItsStar() {
        View sheet = openSheet(0);
        // Deleting asks for confirmation first, and the file and its star are gone only after the
        // positive button of that dialog is clicked.
        sheet.findViewById(R.id.layPdfDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(report.exists());
        assertFalse(db.isStared(report.getAbsolutePath()));
    }
}
