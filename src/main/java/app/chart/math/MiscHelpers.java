/*
 * Static helpers that build strings, fill maps, write XML pairs, store slicer styles and do small
 * float math, plus a name table for stage numbers. The methods keep no state; the ones at the end
 * only forward to earlier ones.
 */
package app.chart.math;

import java.io.IOException;
import java.util.HashMap;

import org.apache.xmlbeans.impl.schema.SchemaTypeCodePrinter;

import app.shape.CellStyle2;
import app.shape.Workbook3;
import app.shape.SlicerStyle;
import app.shape.XmlWriter;

public final class MiscHelpers {
    public static StringBuilder concatWithLong(String a, long ts, String b) { return new StringBuilder().append(a).append(ts).append(b); }
    public static StringBuilder concat(String a, String b) { return new StringBuilder().append(a).append(b); }
    /**
     * Stores a at index in receiver first, then returns a new CellStyle2 made from boxed, not a.
     */
    public static CellStyle2 dispatchAndWrap(SlicerStyle receiver, int index, CellStyle2 a, Workbook3 boxed) { receiver.setAt(index, a); return new CellStyle2(boxed); }
    /**
     * Each char is boxed to a Character value; if two keys are equal, the later put wins.
     */
    public static void putCharEntries(char p0, HashMap m, String k0, char p1, String k1, char p2, String k2, char p3, String k3) { m.put(k0, p0); m.put(k1, p1); m.put(k2, p2); m.put(k3, p3); }
    public static void appendFour(StringBuffer sb, String a, String b, String c, String d) { sb.append(a); sb.append(b); sb.append(c); sb.append(d); }
    /**
     * Both pairs are written before endElement is called on the writer.
     */
    public static void writePairsAndFlush(XmlWriter w, String k1, String v1, String k2, String v2) { w.writePair(k1, v1); w.writePair(k2, v2); w.endElement(); }
    /**
     * For 3, 5 and 2: |3 - 5| = 2, times 2 gives 4.
     */
    public static double scaledAbsDiff(double a, double b, double scale) { return Math.abs(a - b) * scale; }
    public static float absScaleAdd(float v, float scale, float base) { return Math.abs(v) * scale + base; }
    /**
     * Maps 1 to 6 onto stage names; any other value yields the four-letter text "null", not a null
     * reference.
     */
    public static String stageName(int s) {
        if (s == 1) return "INITIALIZE";
        if (s == 2) return "RESOURCE_CACHE";
        if (s == 3) return "DATA_CACHE";
        if (s == 4) return "SOURCE";
        if (s == 5) return "ENCODE";
        if (s == 6) return "FINISHED";
        return "null";
    }

    /** A builder that starts with prefix. */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
    /** As dispatchAndWrap: stores a at index in receiver, then gives a new style of boxed. */
    public static CellStyle2 addStyle(SlicerStyle receiver, int index, CellStyle2 a, Workbook3 boxed) { return dispatchAndWrap(receiver, index, a, boxed); }
    public static CellStyle2 addPart(SlicerStyle receiver, int index, CellStyle2 a, Workbook3 boxed) { return dispatchAndWrap(receiver, index, a, boxed); }

    /** As absScaleAdd: |v| * scale + base. */
    public static float multiplyAdd(float v, float scale, float base) { return absScaleAdd(v, scale, base); }
}
