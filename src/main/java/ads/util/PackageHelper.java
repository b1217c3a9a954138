/*
 * Wraps a Context to ask the package manager for application and package info and to tell whether
 * the current binder caller is an instant app.
 */
package ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import chart.render2.BuildInfo;

public final class PackageHelper {
    public final Context context;

    public PackageHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Takes the flags before the package name, the reverse of the package manager's own order, and
     * lets NameNotFoundException pass through to the caller.
     */
    public final ApplicationInfo getApplicationInfo(int flags, String packageName)
    throws PackageManager.NameNotFoundException
    {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public final PackageInfo getPackageInfo(int flags, String packageName)
    throws PackageManager.NameNotFoundException
    {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public final boolean isCallerInstantApp()
    {
        boolean instantApp;
        // A calling uid equal to this process's uid means the call comes from this app, or that no
        // IPC is in progress, so the cached check in UtilityHelper answers. Otherwise the caller's
        // package name is looked up, and the result is false when BuildInfo.isAtLeastO() is false
        // or the uid has no name.
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            if (BuildInfo.isAtLeastO()) {
                String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
                if (nameForUid != null) {
                    instantApp = this.context.getPackageManager().isInstantApp(nameForUid);
                } else {
                    instantApp = false;
                }
            } else {
                instantApp = false;
            }
        } else {
            instantApp = UtilityHelper.isInstantApp2(this.context);
        }
        return instantApp;
    }
}
