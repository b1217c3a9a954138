/*
 * Static string and arithmetic helpers with no shared state; each works only on its arguments.
 */
package app.chart.math;

import java.io.IOException;


import numeric.IntMath;

public final class MathStringHelpers {
    /**
     * Returns the builder's whole content, not only the hex digits just appended.
     */
    public static String appendHex(int v, StringBuilder sb) { sb.append(Integer.toHexString(v)); return sb.toString(); }
    public static String concatInts(String prefix, int a, String middle, int b) { return prefix + a + middle + b; }
    public static double cosScaleAdd(double rad, double scale, double base) { return Math.cos(rad) * scale + base; }
    public static int divideAndAdd(int a, int b, int c, int divisor, int base) { return IntMath.divide(a + b + c, divisor) + base; }
    /**
     * The end index is len + pad + pad2: for "abcdef", start 1, len 3, pad 1 and pad2 0 the result
     * is "bcd".
     */
    public static String substringRange(int len, int pad, int pad2, String s, int start) { return s.substring(start, len + pad + pad2); }
    public static double atanScale(double v, double scale, double divisor) { return Math.atan(v) * scale / divisor; }

    public static boolean equalsIgnoreCase(String a, String b) { return a.equalsIgnoreCase(b); }
}
