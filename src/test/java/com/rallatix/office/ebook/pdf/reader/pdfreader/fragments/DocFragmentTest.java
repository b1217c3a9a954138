/*
 * Checks that DocFragment lays out its list as a grid when the grid preferences are written before
 * it starts. One PDF is put on the shadow storage, all-files access is granted, the two
 * preferences are committed, and the fragment is shown in HostActivity. Once its background load
 * has set the adapter, the test reads the span count and looks in the first row for the image
 * view. ListsTestSupport.tearDown runs after the test, so the activity and the database helper are
 * not carried into the next test.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.fragments;

import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.grantAllFilesAccess;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.putFile;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.row;
import static com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.test.core.app.ApplicationProvider;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.testing.HostActivity;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocFragmentTest {
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
    }

    @Test
    public void theGridPreferenceShowsTheListAsAGrid() throws Exception {
        putFile("a.pdf", 100, 1_700_000_000_000L);
        grantAllFilesAccess();
        // commit() writes the values synchronously, so they are in place before the fragment reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("prefs_grid_view_enabled", true).putInt("prefs_grid_view_num_of_columns", 3).commit();
        HostActivity activity = ListsTestSupport.start(HostActivity.class);
        // Argument 0 is the type that HomeFragmentTest's first tab uses for the PDF list.
        DocFragment pdfTab = DocFragment.newInstance(0);
        activity.show(pdfTab);
        // The adapter is only set once the load's result is posted to the main looper, and waitFor
        // keeps running that looper.
        waitFor(() -> pdfTab.getAdapter() != null);
        assertEquals(3, ((GridLayoutManager) pdfTab.binding.recycleDevicePdf.getLayoutManager()).getSpanCount());
        // Row 0 is the single file. The assertion only requires that this row carries an
        // imgPdfImage view.
        assertNotNull(row(pdfTab.binding.recycleDevicePdf, 0).findViewById(R.id.imgPdfImage));
    }
}
