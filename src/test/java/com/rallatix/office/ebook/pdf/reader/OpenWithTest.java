/*
 * Drives a PDF shared from another app's content URI through the whole launch chain and checks
 * that it reaches the PDF viewer under the same local path. The system launches no activity here:
 * each hop builds the next activity from the intent the previous one started, read back from its
 * shadow. The setup grants all-files access and marks the first launch as done, so the splash
 * skips the language screen and the permission request. The path first put in the splash intent
 * must reach the main screen and then the viewer unchanged.
 */
package com.rallatix.office.ebook.pdf.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpenWithTest {

    @Before
    public void returningUserWithStorage() {
        StorageAccess.set(true);
        Context context = ApplicationProvider.getApplicationContext();
        // commit() writes synchronously, so the flag is stored before any activity is built; with
        // this key left true the splash would open the language screen instead.
        context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("key.KEY_FIRST_LAUNCH1", false).commit();
    }

    /** Another app shares a PDF through its own content provider: OpenActivity2 -> splash -> main -> PDF viewer. */
    @Test
    public void sharedPdfReachesThePdfViewer() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        byte[] pdf = "%PDF-1.4 shared".getBytes("US-ASCII");
        Uri uri = Uri.parse("content://com.example.mail.files/attachments/report.pdf");
        // The shadow resolver hands out these bytes when this URI is opened, so the shared file
        // can be read without any real provider.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pdf));

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf");
        OpenActivity2 open = Robolectric.buildActivity(OpenActivity2.class, view).setup().get();
        Intent toSplash = shadowOf(open).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        String path = toSplash.getStringExtra("KEY_SELECTED_FILE_URI");
        // OpenActivity2 copies the shared content into a local file and passes that file's path,
        // so the bytes read back must equal the source bytes.
        assertArrayEquals(pdf, Files.readAllBytes(Paths.get(path)));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // One second of main-looper time is enough for the splash to forward an open-with intent;
        // a plain launch waits longer, as SplashActivityTest shows.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(path, toMain.getStringExtra("PATH_OPEN_WITH"));
        assertEquals("pdf", toMain.getStringExtra("OPEN_WITH_TYPE"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent toViewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals(path, toViewer.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));
    }
}
