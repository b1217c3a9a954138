// Stand-in for androidx.core's API 29 app-op helpers (AppOpsManagerCompat's Api29Impl, which the
// shrunk code calls by these names): hands each call on to the platform's AppOpsManager and Context.
package app.compat;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsApi29 {

    private AppOpsApi29() {
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /** The op's mode for the uid and package, without throwing on a denial. */
    public static int checkOpNoThrow(AppOpsManager manager, String op, int uid, String packageName) {
        if (manager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return manager.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
