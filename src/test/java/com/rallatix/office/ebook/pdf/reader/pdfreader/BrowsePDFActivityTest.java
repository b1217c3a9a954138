/*
 * Robolectric tests of the folder browser: it lists subfolders before PDFs and leaves other files
 * out, tapping a folder shows its contents, tapping a PDF starts the viewer with the file path,
 * and a long press starts selection. Each test writes files through ListsTestSupport, starts the
 * activity, and reads the shown rows with shownList, which waits for the fragment of the expected
 * folder.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.putFile;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.row;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.titles;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;
import org.junit.After;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import app.pdf.contents.FolderListFragment;

@RunWith(RobolectricTestRunner.class)
public class BrowsePDFActivityTest {
    /**
     * Clears the state ListsTestSupport keeps, so files and settings from one test do not leak
     * into the next.
     */
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
    }


    /**
     * Returns the list only once the fragment in browseContainer shows the requested folder; a
     * fragment still showing the previous folder is not accepted.
     */
    private static RecyclerView shownList(BrowsePDFActivity activity, String folder) {
        // A one-element array lets the lambda hand the found view back, since a lambda can only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.browseContainer);
            // A set adapter is also required, so the caller never reads rows from an empty list.
            if (f instanceof FolderListFragment && folder.equals(((FolderListFragment) f).folderPath)
                    && ((FolderListFragment) f).recyclerView.getAdapter() != null) {
                list[0] = ((FolderListFragment) f).recyclerView;
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void foldersComeFirstThenPdfsAndATapOpensAFolderOrTheFile() throws Exception {
        File a = putFile("Download/a.pdf", 100, 1_700_000_000_000L);
        putFile("Download/sub/b.pdf", 100, 1_700_000_000_000L);
        putFile("Download/notes.txt", 100, 1_700_000_000_000L);
        putFile("Zeta.pdf", 100, 1_700_000_000_000L);
        // Going up two levels from Download/a.pdf gives the folder that holds both Download and
        // Zeta.pdf.
        File root = a.getParentFile().getParentFile();

        BrowsePDFActivity activity = ListsTestSupport.start(BrowsePDFActivity.class);
        RecyclerView top = shownList(activity, root.getAbsolutePath());
        java.util.List<String> topTitles = titles(top, R.id.tvPdfTitle);
        // Zeta.pdf being the last row shows that files follow folders.
        assertEquals("Zeta.pdf", topTitles.get(topTitles.size() - 1));
        assertTrue(topTitles.contains("Download"));

        // The Download row is found by title, not by a fixed index.
        row(top, titles(top, R.id.tvPdfTitle).indexOf("Download")).performClick();
        RecyclerView download = shownList(activity, a.getParentFile().getAbsolutePath());
        // Exactly "sub" then "a.pdf": the folder comes first and notes.txt is not listed.
        assertEquals(Arrays.asList("sub", "a.pdf"), titles(download, R.id.tvPdfTitle));

        // Row 1 is a.pdf, as the previous assertion shows.
        row(download, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), opened.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));

        // Row 0 is the "sub" folder; a long press starts action mode with a count of one.
        row(download, 0).performLongClick();
        assertEquals("1 " + activity.getString(R.string.selected),
                ((app.pdf.list.DocumentSelectionAdapter) download.getAdapter()).actionMode.getTitle().toString());
    }

    @Test
    public void aPdfWithAnApostropheInItsNameIsListed() throws Exception {
        File pdf = putFile("Bob's notes.pdf", 100, 1_700_000_000_000L);

        BrowsePDFActivity activity = ListsTestSupport.start(BrowsePDFActivity.class);
        RecyclerView top = shownList(activity, pdf.getParentFile().getAbsolutePath());
        assertTrue(titles(top, R.id.tvPdfTitle).contains("Bob's notes.pdf"));
    }
}
