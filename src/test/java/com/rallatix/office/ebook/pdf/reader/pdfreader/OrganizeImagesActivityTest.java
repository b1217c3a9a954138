package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    private File png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void twoPicturesMakeTwoPagesOfTheirSize() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ToolTestFiles.storageIn(app, folder.newFolder("out"));
        File wide = png("wide.png", 60, 20);
        File tall = png("tall.png", 30, 90);

        Intent intent = new Intent(app, OrganizeImagesActivity.class)
                .putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IMAGE_URIS",
                        new ArrayList<>(Arrays.asList(Uri.fromFile(wide).toString(), Uri.fromFile(tall).toString())));
        OrganizeImagesActivity activity = Robolectric.buildActivity(OrganizeImagesActivity.class, intent).setup().get();
        activity.binding.floatBtnSave.performClick();

        File pdf = ToolTestFiles.resultPath();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            assertEquals(60f, document.getPage(0).getMediaBox().getWidth(), 0.01f);
            assertEquals(90f, document.getPage(1).getMediaBox().getHeight(), 0.01f);
        }
    }
}
