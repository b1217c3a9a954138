/*
 * Checks where the splash screen sends the user. A first launch goes to the language screen within
 * one second. Later launches wait more than one and at most four seconds, then either open the
 * main screen when all-files access is granted, or start PermissionActivity for result with
 * request code 5555 and go on or finish by its answer. An open-with intent for a listed type is
 * forwarded within one second with the file's path and a short type name, while an unlisted type
 * opens the main screen as a plain launch does, with an empty path. Storage access starts refused
 * in every test.
 */
package com.rallatix.office.ebook.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.rallatix.office.ebook.pdf.reader.languages.SelectLanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void sharedStorage() {
        StorageAccess.set(false);
    }

    private static void notFirstLaunch() {
        Context context = ApplicationProvider.getApplicationContext();
        // commit() stores the flag synchronously, before the splash is built and reads it.
        context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("key.KEY_FIRST_LAUNCH1", false).commit();
    }


    @Test
    public void firstLaunchOpensLanguageScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchWithStorageOpensMainScreen() {
        notFirstLaunch();
        StorageAccess.set(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After one second nothing has started yet: without a file to open, the splash waits
        // longer before the main screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no file to open, the path extra is present as an empty string rather than missing.
        assertEquals("", next.getStringExtra("PATH_OPEN_WITH"));
    }

    @Test
    public void withoutStorageAsksPermissionThenOpensMainScreen() {
        notFirstLaunch();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Four seconds covers the splash delay; with access refused, the splash requests
        // permission instead of opening the main screen.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);

        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(5555, request.requestCode);

        StorageAccess.set(true);
        // Access is granted before RESULT_OK comes back, so the splash goes on to the main screen
        // once the looper runs.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionRefusedClosesSplash() {
        notFirstLaunch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();

        // Answering the permission request with RESULT_CANCELED makes the splash finish.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void openWithHandsFilePathAndTypeToMainScreen() throws Exception {
        notFirstLaunch();
        StorageAccess.set(true);
        Context context = ApplicationProvider.getApplicationContext();
        File docx = new File(context.getFilesDir(), "letter.docx");
        try (FileOutputStream out = new FileOutputStream(docx)) {
            // Two bytes are enough, because only the routing is checked here, not the document
            // contents.
            out.write(new byte[]{'P', 'K'});
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(docx),
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(docx.getAbsolutePath(), next.getStringExtra("PATH_OPEN_WITH"));
        // The Word MIME type is passed on as the short type name docx, beside the absolute path.
        assertEquals("docx", next.getStringExtra("OPEN_WITH_TYPE"));
    }

    @Test
    public void openWithAnUnlistedTypeStillOpensMainScreen() {
        notFirstLaunch();
        StorageAccess.set(true);
        // image/png is not a type the splash forwards, so the file is dropped and the main screen
        // opens as on a plain launch.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/photo.png"), "image/png");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("PATH_OPEN_WITH"));
    }
}
