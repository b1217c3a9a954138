/*
 * Opens the page organizer on a three-page PDF and waits until its adapter exists. It selects the
 * second page by tapping that cell's main layout, deletes it through the adapter's action-mode
 * callback, then saves. The checks cover the item count before and after the delete, the saved
 * file's name, and which page texts the saved PDF still holds. The grid is measured and laid out
 * by hand because without a layout pass it binds no view holders to tap.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.rallatix.office.ebook.pdf.reader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganizePagesActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletedPageIsLeftOutOfTheSavedPdf() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ToolTestFiles.storageIn(app, folder.newFolder("out"));
        File source = ToolTestFiles.pdf(folder.newFile("book.pdf"), "P1", "P2", "P3");

        Intent intent = new Intent(app, OrganizePagesActivity.class)
                .putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH", source.getPath());
        OrganizePagesActivity activity = Robolectric.buildActivity(OrganizePagesActivity.class, intent).setup().get();
        // The adapter field is polled for rather than read at once; the test waits until it
        // becomes non-null before counting the three pages.
        ToolTestFiles.waitFor(() -> activity.adapter != null);
        assertEquals(3, activity.adapter.getItemCount());

        // Select page 2 in the grid, then delete it from the action mode.
        View grid = activity.binding.recycleOrganizePages;
        // A RecyclerView that was never measured and laid out has no bound children, so
        // findViewHolderForAdapterPosition would return null below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Adapter position 1 is the second page, "P2". Tapping its rLayMain must start selection,
        // which the non-null actionMode then confirms.
        activity.binding.recycleOrganizePages.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.rLayMain).performClick();
        assertNotNull(activity.adapter.actionMode);
        // The callback is called directly with a menu item carrying the delete id, as a tap on the
        // action bar's delete item would do; the count then drops from 3 to 2.
        activity.adapter.callback.onActionItemClicked(activity.adapter.actionMode, new RoboMenuItem(R.id.action_delete));
        assertEquals(2, activity.adapter.getItemCount());

        activity.binding.floatBtnSave.performClick();
        File saved = ToolTestFiles.resultPath();
        // The saved name is the source's base name "book" with "_organized" appended.
        assertEquals("book_organized.pdf", saved.getName());
        // "P1P3" shows that P2 is gone and that the remaining pages keep their order.
        assertEquals("P1P3", ToolTestFiles.text(saved).replaceAll("\\s", ""));
    }
}
