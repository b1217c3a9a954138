package ha;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/* Stand-in for Play asset delivery's component switch: enables a service of the app that is not enabled. */
public final class p {
    private p() {
    }

    public static void a(PackageManager packageManager, ComponentName component) {
        if (packageManager.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
