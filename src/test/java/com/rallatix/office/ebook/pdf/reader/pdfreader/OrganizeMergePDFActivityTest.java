/*
 * Drives the merge screen in Robolectric with two generated PDFs of two and three pages. It passes
 * their paths in an order that differs from the order the files were created, taps save, then
 * checks the output file's name prefix, its page count and the order of its page text. Output
 * storage is set up from the temporary folder before the activity starts, and the result is read
 * only after the save tap.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganizeMergePDFActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mergesTwoAndThreePagesIntoFiveInTheListedOrder() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ToolTestFiles.storageIn(app, folder.newFolder("out"));
        File first = ToolTestFiles.pdf(folder.newFile("first.pdf"), "A1", "A2");
        File second = ToolTestFiles.pdf(folder.newFile("second.pdf"), "B1", "B2", "B3");

        // The second file's path comes first in the list, so the expected text "B1B2B3A1A2" shows
        // that the order of the passed list decides page order, not the order of the file names.
        Intent intent = new Intent(app, OrganizeMergePDFActivity.class)
                .putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
                        new ArrayList<>(Arrays.asList(second.getPath(), first.getPath())));
        OrganizeMergePDFActivity activity = Robolectric.buildActivity(OrganizeMergePDFActivity.class, intent).setup().get();
        activity.binding.floatBtnSave.performClick();

        File merged = ToolTestFiles.resultPath();
        assertTrue(merged.getName().startsWith("Merged_"));
        // The two pages of first.pdf plus the three pages of second.pdf make 5.
        assertEquals(5, ToolTestFiles.pageCount(merged));
        // Whitespace is stripped so that the line breaks text extraction puts between pages do not
        // matter; only the page labels and their order are compared.
        assertEquals("B1B2B3A1A2", ToolTestFiles.text(merged).replaceAll("\\s", ""));
    }
}
