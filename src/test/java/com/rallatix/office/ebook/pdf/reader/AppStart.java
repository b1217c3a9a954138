package com.rallatix.office.ebook.pdf.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on Robolectric as a user starts it, not a test of its own.
 * mvn -q test -Dtest=AppStart [-Dstart.file=/path/to/document] [-Dstart.returning=true]
 * It launches the launcher activity (with a file: an ACTION_VIEW intent with the file's MIME type, as "open with"
 * sends it), runs the main looper so that each screen it starts comes up, and writes a PNG of each screen reached
 * to target/screens/. With start.returning=true it starts as on a device where the app ran before (language chosen,
 * storage access granted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (Boolean.getBoolean("start.returning")) {
            SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
            pref.setSelectedLanguage(SharedPref.DEFAULT_LANG);
            pref.setFirstLaunch(false);
            StorageAccess.set(true);
        }
        String file = System.getProperty("start.file", "");
        if (!file.isEmpty()) {
            File doc = new File(file).getAbsoluteFile();
            String extension = MimeTypeMap.getFileExtensionFromUrl(doc.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            intent = new Intent(Intent.ACTION_VIEW).setComponent(intent.getComponent())
                    .setDataAndType(Uri.fromFile(doc), type);
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Pages and lists load on background threads: give them a moment, then run what they posted (twice: a
            // loaded document's pages then render on a background thread too).
            for (int round = 0; round < 2; round++) {
                Thread.sleep(2000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            File png = new File(screens, step + "-" + screen.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + step + ": " + screen.getName() + " -> " + png);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
