/*
 * Follows a star through the app. The PDF tab inside HomeFragment stars report.pdf, DbHelper then
 * reports it as starred, and FavoriteFragment lists it. Unstarring it from the favourites row must
 * leave a freshly shown FavoriteFragment empty. All fragments share the process-wide database
 * helper, which tearDown closes after the test.
 */
package com.rallatix.office.ebook.pdf.reader.ui.notifications;

import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.grantAllFilesAccess;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.putFile;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.row;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.titles;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;
import com.rallatix.office.ebook.pdf.reader.testing.HostActivity;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;
import org.junit.After;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
    }


    @Test
    public void aFileStarredInAListShowsInFavouritesUntilUnstarred() throws Exception {
        File report = putFile("Documents/report.pdf", 1000, 1_700_000_000_000L);
        // A second PDF gives the list two rows. The star click on row 1 has to land on report.pdf,
        // which the isStared assertion checks.
        putFile("annual.pdf", 2000, 1_600_000_000_000L);
        grantAllFilesAccess();
        HostActivity activity = ListsTestSupport.start(HostActivity.class);
        HomeFragment home = new HomeFragment();
        activity.show(home);
        DocFragment[] pdfTab = new DocFragment[1];
        // Scans the child fragments on each pass, because the type-0 tab and its adapter only
        // appear once the pager has created the page and its load has finished.
        waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof DocFragment && ((DocFragment) f).type == 0 && ((DocFragment) f).getAdapter() != null) {
                    pdfTab[0] = (DocFragment) f;
                }
            }
            return pdfTab[0] != null;
        });
        row(pdfTab[0].binding.recycleDevicePdf, 1).findViewById(R.id.imgStar).performClick();
        // The star click must reach the database, since FavoriteFragment reads its list from it.
        assertTrue(DbHelper.getInstance(activity).isStared(report.getAbsolutePath()));

        FavoriteFragment favorites = new FavoriteFragment();
        activity.show(favorites);
        // Waits until the new adapter is both created and attached to the RecyclerView before rows
        // are read.
        waitFor(() -> favorites.adapter != null && favorites.recyclerView.getAdapter() == favorites.adapter);
        assertEquals(Arrays.asList("report.pdf"), titles(favorites.recyclerView, R.id.tvPdfTitle));

        row(favorites.recyclerView, 0).findViewById(R.id.imgStar).performClick();
        // A new instance is shown so the list is loaded again from the database rather than read
        // from the old adapter.
        FavoriteFragment reopened = new FavoriteFragment();
        activity.show(reopened);
        waitFor(() -> reopened.adapter != null && reopened.recyclerView.getAdapter() == reopened.adapter);
        assertTrue(titles(reopened.recyclerView, R.id.tvPdfTitle).isEmpty());
    }
}
