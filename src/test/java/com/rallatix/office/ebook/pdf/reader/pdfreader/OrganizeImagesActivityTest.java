/*
 * Robolectric tests of the activity that turns pictures into a PDF. Each test writes PNG files to
 * a temporary folder and points the tool's storage at a temporary "out" folder. It passes the
 * pictures' file URIs to the activity as strings under IMAGE_URIS and then presses save. One test
 * checks the page sizes in the resulting PDF. The other destroys the screen while saving is still
 * under way.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganizeImagesActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank RGB PNG of the given pixel size, so the expected page size is known
     * beforehand.
     */
    private File png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void twoPicturesMakeTwoPagesOfTheirSize() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Storage is redirected before the activity starts, so the output lands in the test's
        // temporary folder.
        ToolTestFiles.storageIn(app, folder.newFolder("out"));
        File wide = png("wide.png", 60, 20);
        File tall = png("tall.png", 30, 90);

        Intent intent = new Intent(app, OrganizeImagesActivity.class)
                .putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IMAGE_URIS",
                        new ArrayList<>(Arrays.asList(Uri.fromFile(wide).toString(), Uri.fromFile(tall).toString())));
        // setup() runs create, start and resume, so the binding exists before the click.
        OrganizeImagesActivity activity = Robolectric.buildActivity(OrganizeImagesActivity.class, intent).setup().get();
        activity.binding.floatBtnSave.performClick();

        File pdf = ToolTestFiles.resultPath();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            // A 60x20 picture gives a page 60 units wide, and a 30x90 picture gives a page 90
            // units high; the 0.01 tolerance absorbs float rounding.
            assertEquals(60f, document.getPage(0).getMediaBox().getWidth(), 0.01f);
            assertEquals(90f, document.getPage(1).getMediaBox().getHeight(), 0.01f);
        }
    }

    @Test
    public void saveEndingAfterTheScreenIsGoneShowsNoDialog() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File out = folder.newFolder("out");
        ToolTestFiles.storageIn(app, out);
        File picture = png("one.png", 40, 40);

        Intent intent = new Intent(app, OrganizeImagesActivity.class)
                .putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IMAGE_URIS",
                        new ArrayList<>(Arrays.asList(Uri.fromFile(picture).toString())));
        ActivityController<OrganizeImagesActivity> controller = Robolectric.buildActivity(OrganizeImagesActivity.class, intent).setup();
        OrganizeImagesActivity activity = controller.get();
        activity.binding.floatBtnSave.performClick();
        // The lifecycle is taken down right after the click, so the save finishes with no live
        // screen.
        controller.pause().stop().destroy();

        // The progress bar turning GONE marks the end of the save; the test then checks that a
        // file was written and that no dialog was shown.
        ToolTestFiles.waitFor(() -> activity.binding.progressOrganizePages.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.binding.progressOrganizePages.getVisibility());
        assertTrue(out.list().length > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
