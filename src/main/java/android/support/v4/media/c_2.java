/*
 * Static arithmetic and string helpers with no shared state. Each computes from its arguments
 * only, and only e and h also change the map or buffer passed in.
 */
package android.support.v4.media;

import app.chart.SeriesLayout;

import java.util.HashMap;

import app.shape.AnnotationState;

public final class c_2 {
    public static float c(AnnotationState state, float scale, float base) {
        return base - state.line.getZoom() * scale;
    }
    /**
     * Returns result whatever the map held before; any existing entry under key is replaced.
     */
    public static Integer e(int value, HashMap map, Integer key, int result) {
        map.put(key, value);
        return result;
    }
    /**
     * For example, "abcdef" with trim 2, extra 1 and start 1 gives substring(1, 5), which is
     * "bcde".
     */
    public static String f(String text, int trim, int extra, int start) {
        return text.substring(start, text.length() - trim + extra);
    }
    public static String g(String first, String second) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(first);
        buffer.append(second);
        return buffer.toString();
    }
    public static String h(StringBuffer buffer, int value, String suffix) {
        buffer.append(value);
        buffer.append(suffix);
        return buffer.toString();
    }
    public static double a(double value, double origin, double scale, double offset) {
        return (value - origin) * scale + offset;
    }
    public static float b(float value, float scale, float first, float second) {
        return Math.abs(value) * scale + first + second;
    }
    public static int d(int value, int origin, int size, int offset) {
        return SeriesLayout.getPadding(value - origin, size) + offset;
    }
}
