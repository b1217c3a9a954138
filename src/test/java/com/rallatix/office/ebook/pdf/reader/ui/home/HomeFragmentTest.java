/*
 * Tests HomeFragment's five DocFragment tabs over one fixed set of files on the shadow storage. It
 * covers per-tab listing, opening rows, sorting by size, searching, and opening a file returned by
 * the picker. setUp writes the files, grants all-files access, shows the fragment and waits until
 * all five tabs exist and tab 0 has its adapter. tabs() finds the tabs among the child fragments
 * by their type, and sheet() finds a showing bottom sheet by class name. Each test acts through
 * the toolbar, a sheet or a row, then waits on the main looper for the list to change.
 */
package com.rallatix.office.ebook.pdf.reader.ui.home;

import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.grantAllFilesAccess;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.putFile;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.row;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.titles;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.ViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;
import com.rallatix.office.ebook.pdf.reader.testing.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;
import org.junit.After;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
    }

    private HostActivity activity;
    private HomeFragment home;
    private File report;
    private File annual;

    @Before
    public void setUp() throws Exception {
        // The two non-empty PDFs differ in both size (3000 vs 1000 bytes) and date, so different
        // sort orders put them differently.
        annual = putFile("Download/annual.pdf", 3000, 1_600_000_000_000L);
        report = putFile("Documents/Report 2024.pdf", 1000, 1_700_000_000_000L);
        // A zero-byte PDF, which the PDF tab is expected to leave out of its list.
        putFile("Download/empty.pdf", 0, 1_700_000_000_000L);
        putFile("letter.docx", 500, 1_700_000_000_000L);
        putFile("old.doc", 400, 1_700_000_000_000L);
        putFile("sheet.xlsx", 600, 1_700_000_000_000L);
        putFile("slides.pptx", 700, 1_700_000_000_000L);
        putFile("notes.txt", 80, 1_700_000_000_000L);
        grantAllFilesAccess();
        activity = ListsTestSupport.start(HostActivity.class);
        home = new HomeFragment();
        activity.show(home);
        // tabs() returns an empty list until all five are found, so the size check keeps get(0)
        // from failing early.
        waitFor(() -> tabs().size() == 5 && tabs().get(0).getAdapter() != null);
    }

    private List<DocFragment> tabs() {
        // Each tab's type is used as its array index, so the list position equals the tab
        // position; a type outside 0..4 would throw here.
        DocFragment[] tabs = new DocFragment[5];
        int found = 0;
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DocFragment) {
                tabs[((DocFragment) fragment).type] = (DocFragment) fragment;
                found++;
            }
        }
        // Any count other than five gives an empty list rather than one with null gaps.
        return found == 5 ? Arrays.asList(tabs) : Arrays.asList();
    }

    /** Selects a tab as the user does; the tab's list loads when its page comes to the front. */
    private void showTab(int tab) {
        home.tabLayout.getTabAt(tab).select();
        // Selecting a tab only starts its load, so the test waits for that tab's adapter before
        // reading rows.
        waitFor(() -> tabs().get(tab).getAdapter() != null);
    }

    private List<String> shown(int tab) {
        return titles(tabs().get(tab).binding.recycleDevicePdf, R.id.tvPdfTitle);
    }

    @Test
    public void eachTabListsItsDocumentsAndOpensThem() {
        // Tab 0 lists PDFs, with empty.pdf left out. Tab 1 lists .docx and .doc, tab 2 the
        // spreadsheet, tab 3 the slides and tab 4 the text file.
        assertEquals(Arrays.asList("annual.pdf", "Report 2024.pdf"), shown(0));
        showTab(1);
        assertEquals(Arrays.asList("letter.docx", "old.doc"), shown(1));
        showTab(2);
        assertEquals(Arrays.asList("sheet.xlsx"), shown(2));
        showTab(3);
        assertEquals(Arrays.asList("slides.pptx"), shown(3));
        showTab(4);
        assertEquals(Arrays.asList("notes.txt"), shown(4));
        // Row 1 of the PDF tab is Report 2024.pdf, whose 1000 bytes must show as a size line
        // ending in "1.0 kB".
        View pdfRow = row(tabs().get(0).binding.recycleDevicePdf, 1);
        assertTrue(((TextView) pdfRow.findViewById(R.id.tvLastPdfModified)).getText().toString().endsWith("1.0 kB"));

        pdfRow.performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(report.getAbsolutePath(), pdf.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));

        row(tabs().get(1).binding.recycleDevicePdf, 0).performClick();
        Intent word = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), word.getComponent().getClassName());
        // letter.docx was written at the storage root, two levels above Documents/Report 2024.pdf.
        // Both extras must carry its absolute path.
        String letter = new File(report.getParentFile().getParentFile(), "letter.docx").getAbsolutePath();
        assertEquals(letter, word.getStringExtra("KEY_SELECTED_FILE_URI"));
        assertEquals(letter, word.getStringExtra("KEY_SELECTED_FILE_NAME"));
    }

    @Test
    public void sortBySizeFlipsTheOrder() {
        home.toolbar.findViewById(R.id.menuSort).performClick();
        // The sort sheet is added through the activity's fragment manager, so the test waits until
        // its dialog is showing before clicking.
        waitFor(() -> sheet("SortOptionsSheet") != null);
        sheet("SortOptionsSheet").findViewById(R.id.sizeSL).performClick();
        // sizeSL must put Report 2024.pdf (1000 bytes) before annual.pdf (3000 bytes), and sizeLS
        // must put them the other way round.
        waitFor(() -> shown(0).equals(Arrays.asList("Report 2024.pdf", "annual.pdf")));
        home.toolbar.findViewById(R.id.menuSort).performClick();
        waitFor(() -> sheet("SortOptionsSheet") != null);
        sheet("SortOptionsSheet").findViewById(R.id.sizeLS).performClick();
        waitFor(() -> shown(0).equals(Arrays.asList("annual.pdf", "Report 2024.pdf")));
    }

    @Test
    public void searchKeepsTheMatchingNamesOfTheCurrentTab() {
        home.toolbar.findViewById(R.id.menuSearchPdf).performClick();
        assertEquals(View.VISIBLE, home.searchView.searchLayout.getVisibility());
        // "rep" has to match "Report 2024.pdf" despite the capital R, and must drop annual.pdf.
        home.searchView.searchEditText.setText("rep");
        waitFor(() -> shown(0).equals(Arrays.asList("Report 2024.pdf")));
        home.searchView.closeSearch();
        // Closing the search must bring back both PDFs.
        waitFor(() -> shown(0).size() == 2);
    }

    @Test
    public void settingsOpenAFileAsksThePickerAndOpensThePickedFile() {
        home.toolbar.findViewById(R.id.menuSettings).performClick();
        waitFor(() -> sheet("SettingsBottomSheet") != null);
        sheet("SettingsBottomSheet").findViewById(R.id.setting_folder).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // The picker's answer is delivered by calling onActivityResult with request code 123 and a
        // file: Uri of report. The fragment must then open that path in PDFViewerActivity.
        home.onActivityResult(123, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(report)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(report.getAbsolutePath(), opened.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));
    }

    /**
     * Returns the showing dialog of the first activity-level fragment with this simple class name,
     * or null. The cast assumes any fragment with that name is a DialogFragment.
     */
    private Dialog sheet(String className) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(className) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }
}
