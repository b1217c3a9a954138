package com.rallatix.office.ebook.pdf.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowEnvironment;

/** Shared storage and all-files access (Android R and later) as the device reports them in tests. */
public final class StorageAccess {
    private StorageAccess() {
    }

    public static void set(boolean granted) {
        ShadowEnvironment.addExternalDir("storage");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
