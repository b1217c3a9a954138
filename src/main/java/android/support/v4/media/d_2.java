/*
 * Provides a cursor transform that reports whether a query returned rows, and a config provider
 * that reads the app's target SDK version from its Context. Alongside them are static arithmetic,
 * string and lookup helpers that share no state.
 */
package android.support.v4.media;

import app.pdf.Handler2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import java.util.HashMap;

import app.shape.AnnotationState;

import storage.CursorHelper;

import app.config.ConfigRegistry;

public final class d_2 implements CursorHelper.Transform, ConfigRegistry.ConfigProvider {
    public static float d(AnnotationState state, float divisor, float offset) {
        return state.line.getZoom() / divisor + offset;
    }
    /**
     * The int difference is autoboxed to an Integer key; a key not in the map returns null.
     */
    public static Object f(int key, int origin, HashMap map) {
        return map.get(key - origin);
    }
    public static String concat(String first, String second, String third) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(first);
        buffer.append(second);
        buffer.append(third);
        return buffer.toString();
    }
    public static void h(Handler2 options, String first, String second, String third, String fourth) {
        options.writeLine(first);
        options.writeLine(second);
        options.writeLine(third);
        options.writeLine(fourth);
    }
    public static double a(double value, double scale, double divisor, double base) {
        return base - value * scale / divisor;
    }
    /**
     * For example, value 5, origin 1, scale 2 and base 20 give 20 - 8 = 12; forward gives 28 for
     * the same inputs.
     */
    public static float backward(float value, float origin, float scale, float base) {
        return base - (value - origin) * scale;
    }
    public static int e(int first, int second, int scale, int offset) {
        return (first + second) * scale + offset;
    }
    /**
     * Any mode other than 1 or 2 returns the four-letter text "null", not a null reference.
     */
    public static String outOfQuotaPolicyName(int mode) {
        if (mode == 1) {
            return "RUN_AS_NON_EXPEDITED_WORK_REQUEST";
        } else if (mode == 2) {
            return "DROP_WORK_REQUEST";
        } else {
            return "null";
        }
    }
    @Override
    public Object apply(Object o) {
        // True when the query returned at least one row.
        return ((Cursor) o).getCount() > 0;
    }
    // Target SDK version of the app, or an empty string when unknown.
    @Override
    public String c(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    /** Mirror of backward for a reversed axis: steps forward from base instead of back. */
    public static float forward(float value, float origin, float scale, float base) {
        return base + (value - origin) * scale;
    }
}
