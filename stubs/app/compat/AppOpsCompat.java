// Stand-in for androidx.core's app-op helpers (AppOpsManagerCompat / ContextCompat internals the
// shrunk code calls by these names): hands each call on to the platform's AppOpsManager and Context.
package app.compat;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsCompat {

    private AppOpsCompat() {
    }

    /** The app op that guards the permission, or null when none does. */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /** The op's mode for the package when noted on its behalf, without throwing on a denial. */
    public static int noteProxyOpNoThrow(AppOpsManager manager, String op, String proxiedPackageName) {
        return manager.noteProxyOpNoThrow(op, proxiedPackageName);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
