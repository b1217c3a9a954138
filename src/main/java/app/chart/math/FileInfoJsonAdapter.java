/*
 * Gathers small static arithmetic, drawing and parcel helpers alongside three callbacks: a JSON
 * reader that builds a FileInfo, a transform that turns a Throwable into a LockException, and a
 * factory that hands a TaskSnapshot to StorageRegistrar. The reader walks one JSON object key by
 * key into a FileInfo.Builder and builds it at the end. The static helpers keep no state.
 */
package app.chart.math;

import android.graphics.Path;
import android.graphics.Rect;
import android.os.Parcel;
import android.util.Base64;
import android.util.JsonReader;

import com.google.firebase.storage.StorageRegistrar;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.impl.values.TypeStore;

import app.chart.geom.FloatPoint;

import app.paint.Path2;

import app.shape.CellStyle2;
import app.shape.Color2;

import encoding.ObjectEncoder;

import model.FileInfo;

import parsing.JsonTransform;

import registry.InstanceFactory;
import registry.TaskSnapshot;

import remote.AnchorInfo;

import storage.CursorHelper;

import sync.LockException;

import trig.AngleMath;

public final class FileInfoJsonAdapter implements InstanceFactory, CursorHelper.Transform, JsonTransform.JsonObjectReader {
    /**
     * Degrees go through AngleMath.toRadians before Math.cos; the product with scale is taken
     * before dividing by divisor, all in double arithmetic.
     */
    public static double cosScaleAdd(double degrees, double scale, double divisor, double base) { return Math.cos(AngleMath.toRadians(degrees)) * scale / divisor + base; }
    /**
     * The parcel is recycled right after its strong binder is read, so the caller must not use p
     * afterwards.
     */
    public static AnchorInfo readBinderInterface(Parcel p) { AnchorInfo info = AnchorInfo.BinderStub.fromBinder(p.readStrongBinder()); p.recycle(); return info; }
    public static String concatLong(String prefix, long v) { return prefix + v; }
    public static Path2 createFromArray(FloatPoint[] arr) { Path2 p = new Path2(); p.setPoints(arr); return p; }
    /**
     * Only the bold flag of the style's font changes; the returned color is Color2.defaultColor()
     * whatever cs holds.
     */
    public static Color2 applyFlag(CellStyle2 cs, boolean flag) { cs.getFont().setBold(flag); return Color2.defaultColor(); }
    /**
     * y is an offset from the rectangle's exact vertical center, while x is used as given.
     */
    public static void lineToCenter(Rect rect, float y, Path p, float x) { p.lineTo(x, rect.exactCenterY() + y); }

    /**
     * Expects the reader at the start of an object and consumes it through its closing brace. Keys
     * may come in any order; a repeated key overwrites the earlier value, and a missing key leaves
     * that builder field unset.
     */
    @Override
    public Object read(JsonReader reader) throws IOException {
        // reads the transform's shared encoder before parsing, as the original does
        ObjectEncoder encoder = JsonTransform.encoder;
        FileInfo.Builder builder = new FileInfo.Builder();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "name": {
                    String name = reader.nextString();
                    if (name == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.name = name;
                    break;
                }
                case "size":
                    // nextLong throws NumberFormatException when the value is not an integer that
                    // fits in a long.
                    builder.size = reader.nextLong();
                    break;
                case "uuid": {
                    // uuid arrives as Base64 with no line breaks, and text that is not valid
                    // Base64 makes decode throw. The decoded bytes are read as text in
                    // StandardCharsets.UTF_8.
                    byte[] bytes = Base64.decode(reader.nextString(), Base64.NO_WRAP);
                    builder.uuid = new String(bytes, StandardCharsets.UTF_8);
                    break;
                }
                case "baseAddress":
                    builder.baseAddress = reader.nextLong();
                    break;
                default:
                    // Unknown keys are skipped with their whole value, nested objects and arrays
                    // included, so extra fields in the input do not break reading.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return builder.build();
    }

    /**
     * Evaluated left to right as ((a + b) - c) + d; for 1, 2, 3, 4 that gives 4.
     */
    public static float sumWithDifference(float a, float b, float c, float d) { return a + b - c + d; }
    /**
     * Integer arithmetic truncates at the division: 7, 3, 4, 1 gives 21 / 4 = 5, then 6. A zero
     * divisor throws ArithmeticException and a large product wraps.
     */
    public static int mulDivAdd(int a, int b, int divisor, int base) { return a * b / divisor + base; }
    /**
     * Removes from ts the element matching set at index a + b; the returned c + d does not depend
     * on the removal.
     */
    public static int removeElementSet(int a, int b, TypeStore ts, QNameSet set, int c, int d) { ts.remove_element(set, a + b); return c + d; }

    /**
     * Always throws and never returns; o must be a Throwable, which becomes the LockException's
     * cause.
     */
    @Override
    public Object apply(Object o) { Throwable cause = (Throwable) o; throw new LockException("Timed out while trying to acquire the lock.", cause); }

    @Override
    public Object create(TaskSnapshot snapshot) { return StorageRegistrar.a(snapshot); }

    /** The area drawers' name for createFromArray: a path through the points. */
    public static Path2 polygon(FloatPoint[] points) { return createFromArray(points); }

    /** sumWithDifference under the name the bubble-shape layout uses. */
    public static float sumMinus(float a, float b, float c, float d) { return sumWithDifference(a, b, c, d); }
}
