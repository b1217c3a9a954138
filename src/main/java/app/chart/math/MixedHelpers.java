/*
 * Static helpers for map lookups, string building, font flags, XML attributes and float scaling
 * formulas, with short aliases at the end that forward to them. No state is kept between calls.
 */
package app.chart.math;

import java.util.HashMap;

import org.apache.xmlbeans.impl.values.TypeStore;

import app.chart.geom.Rect2;

import app.shape.CellStyle;
import app.shape.CellStyle2;
import app.shape.NumberParser;
import app.shape.XmlWriter;

import app.cache.CacheStore;

import org.apache.xmlbeans.QNameSet;

public final class MixedHelpers {
    /**
     * Hands old and key to putEntry and returns value boxed, not anything read from the store.
     */
    public static Integer putInt(int key, CacheStore cs, Integer old, int value) { cs.putEntry(old, key); return value; }
    /**
     * The key is the boxed Integer a + b, so the map must be keyed by Integer; 5 and -2 look up 3.
     */
    public static Object getFromMap(int a, int b, HashMap m) { return m.get(a + b); }
    public static String concatChar(String s, char c) { return s + c; }
    public static CellStyle setFlagAndGet(CellStyle2 a, boolean b) { a.getFont().setBold(b); return a.getFont(); }
    public static void appendClassName(Class clazz, StringBuffer sb, String suffix) { sb.append(clazz.getName()); sb.append(suffix); }
    /**
     * The attribute value is the builder's full content after both appends, including anything it
     * held before.
     */
    public static void appendAndMark(StringBuilder sb, String a, String b, XmlWriter xw, String key) { sb.append(a); sb.append(b); xw.attribute(key, sb.toString()); }
    public static double sinScale(double a, double scale, double divisor) { return Math.sin(a * scale / divisor); }
    public static double parseScale(String valueText, double a, double b) { return NumberParser.parse(valueText) * a + b; }
    /**
     * For 6, 3, 2, 1: 6 / 3 = 2, times 2 is 4, plus 1 is 5.
     */
    public static float ratioScale(float val, float divisor, float scale, float base) { return val / divisor * scale + base; }
    public static float ratioOf(Rect2 rect, float scale, float base) { return rect.getExtent() / scale + base; }
    public static int removeElementKey(int a, int b, TypeStore ts, QNameSet key, int c, int d) { ts.remove_element(key, a + b); return c + d; }
    /**
     * Subtracts the scaled ratio from base: 6, 3, 2, 10 gives 10 - 4 = 6.
     */
    public static float diffRatio(float value, float divisor, float scale, float base) { return base - value / divisor * scale; }
    public static Object getAt(int a, int b, HashMap m) { return getFromMap(a, b, m); }
    public static String append(String s, char c) { return concatChar(s, c); }

    /** The legend layout's name for ratioScale on a count: count / divisor * scale + base. */
    public static float scaleAdd(int count, float divisor, float scale, float base) { return ratioScale(count, divisor, scale, base); }

    /** setFlagAndGet under the name the style code uses. */
    public static CellStyle fontOf(CellStyle2 a, boolean b) { return setFlagAndGet(a, b); }
}
