package chart.render2;

import android.os.Build;

/** Stand-in for the merged SDK's platform-version helper: the running Android release. */
public final class BuildInfo {
    private BuildInfo() {
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
