/*
 * Robolectric tests of MainActivity covering three behaviours. The bottom navigation switches tabs
 * in the nav host, a back press shows ExitDialog before the activity finishes, and intent extras
 * hand a file to the PDF or office viewer. Each test builds the activity with setup(), which
 * drives it through creation to resumed. Storage access is set to granted before every test.
 */
package com.rallatix.office.ebook.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallatix.office.ebook.pdf.reader.dialog.ExitDialog;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.ui.dashboard.RecentFragment;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void storageGranted() {
        // Runs before every test through @Before, so each activity here starts with storage access
        // granted.
        StorageAccess.set(true);
    }

    /**
     * The current tab is the nav host's primary navigation fragment, found through the host's
     * child fragment manager rather than the activity's own.
     */
    private static Fragment currentTab(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void bottomNavSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(currentTab(activity) instanceof HomeFragment);

        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        assertEquals(3, navView.getMenu().size());
        // Clicking the item's view and then idling the main looper lets the work queued by the
        // click run before the checks.
        navView.findViewById(R.id.navigation_recent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentTab(activity) instanceof RecentFragment);
        assertTrue(navView.getMenu().findItem(R.id.navigation_recent).isChecked());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back press must not finish the activity on its own: the dialog shows and isFinishing
        // stays false until the exit view is clicked.
        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Clicking tvExit inside the dialog is what finally finishes the activity.
        dialog.findViewById(R.id.tvExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handedOverFilesOpenInTheirViewer() {
        // A pdf type sends the path in PATH_OPEN_WITH on to PDFViewerActivity under its
        // PDF_LOCATION key.
        Intent pdf = new Intent().putExtra("PATH_OPEN_WITH", "/sdcard/a.pdf").putExtra("OPEN_WITH_TYPE", "pdf");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pdf).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/a.pdf", started.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));

        // A docx type goes to the office ViewerActivity, named here by class string, carrying the
        // path as KEY_SELECTED_FILE_URI and passing the type along unchanged.
        Intent docx = new Intent().putExtra("PATH_OPEN_WITH", "/sdcard/b.docx").putExtra("OPEN_WITH_TYPE", "docx");
        activity = Robolectric.buildActivity(MainActivity.class, docx).setup().get();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.rallatix.office.ebook.pdf.reader.office.ViewerActivity", started.getComponent().getClassName());
        assertEquals("/sdcard/b.docx", started.getStringExtra("KEY_SELECTED_FILE_URI"));
        assertEquals("docx", started.getStringExtra("OPEN_WITH_TYPE"));

        // Without those extras the activity starts nothing, so getNextStartedActivity returns
        // null.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
