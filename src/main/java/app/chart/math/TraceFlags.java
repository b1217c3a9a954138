package app.chart.math;

import android.os.Build;
import android.os.Trace;

/**
 * Whether system tracing is on, so that AppInitializer opens its trace sections (the platform tells from API 29; off
 * before).
 */
public final class TraceFlags {
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Trace.isEnabled();
    }
}
