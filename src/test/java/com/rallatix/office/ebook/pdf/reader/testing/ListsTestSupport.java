package com.rallatix.office.ebook.pdf.reader.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Files on the shadow storage and waiting for the lists' background loads. */
public final class ListsTestSupport {
    private ListsTestSupport() {
    }

    private static org.robolectric.android.controller.ActivityController<?> controller;

    /** Starts an activity that tearDown() destroys again, so its fragments leave the event bus. */
    public static <T extends android.app.Activity> T start(Class<T> activityClass) {
        org.robolectric.android.controller.ActivityController<T> started =
                org.robolectric.Robolectric.buildActivity(activityClass).setup();
        controller = started;
        return started.get();
    }

    /** Destroys the started activity and closes the app's database (a process-wide helper). */
    public static void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        java.lang.reflect.Field instance = com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper.class
                .getDeclaredField("instance");
        instance.setAccessible(true);
        Object helper = instance.get(null);
        if (helper != null) {
            ((com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper) helper).close();
            instance.set(null, null);
        }
    }

    /** The user has given the app all-files access (what Home asks for before listing). */
    public static void grantAllFilesAccess() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        int uid = context.getApplicationInfo().uid;
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        shadowOf((android.app.AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, context.getPackageName(),
                        android.app.AppOpsManager.MODE_ALLOWED);
    }

    public static File putFile(String relativePath, int size, long lastModified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(lastModified);
        return file;
    }

    /** Runs what the main looper has queued (dialog buttons post their clicks). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background loads post their results). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The titles (view id titleId) of the rows a RecyclerView shows, in order. */
    public static List<String> titles(RecyclerView recyclerView, int titleId) {
        layout(recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            titles.add(((TextView) row.findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    public static View row(RecyclerView recyclerView, int position) {
        layout(recyclerView);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    public static ViewGroup root(android.app.Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
