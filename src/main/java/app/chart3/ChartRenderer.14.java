package app.chart3;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.chart.geom.FloatPoint;
import app.dispatch.Dispatcher;
import app.events.Listener;
import app.pdf.StrokeStyle;
import app.paint.Path2;
import app.shape.BaseDrawingContext;
import app.shape.BoxedValue;
import app.shape.CellValue2;
import app.shape.CharWidths;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.ScaledValueProvider;
import app.shape.SheetObject;
import app.shape.ViewFlags;
import app.shape.Worksheet4;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
    public static final ChartRenderer instance = new ChartRenderer();
    public static final AxisHelper helper = new AxisHelper();
    public static final ChartRenderer BUILDER = new ChartRenderer();
    public static final ChartRenderer HELPER_X = new ChartRenderer();
    public static final ChartRenderer INSTANCE = new ChartRenderer();
    public static final ChartRenderer HELPER_A = new ChartRenderer();

    public static void setTypedValue(CellValue2 cellValue2, int i, Object obj) {
        // Type 5 holds a BoxedValue, so the inner value is replaced and the outer type stays 5.
        if (cellValue2.valueType == 5) {
            BoxedValue boxedValue = (BoxedValue) cellValue2.value;
            boxedValue.valueType = i;
            boxedValue.value = obj;
            return;
        }
        cellValue2.valueType = i;
        cellValue2.value = obj;
    }

    public static boolean isWithinRange(SheetObject sheetObject, double d, double d2) {
        if (sheetObject.isNotAvailable()) {
            return false;
        }
        double d3 = sheetObject.height;
        // True when d2 <= height <= d; a NaN height also passes because both comparisons are
        // false.
        return !(d3 > d) && !(d3 < d2);
    }

    public static FloatPoint[] listToArray(ArrayList<FloatPoint> v) {
        FloatPoint[] floatPointArr = new FloatPoint[v.size()];
        MathUtil.checkArray(floatPointArr);
        for (int fillIndex = 0; fillIndex < v.size(); fillIndex++) {
            floatPointArr[fillIndex] = v.get(fillIndex);
        }
        return floatPointArr;
    }

    // The low two bits select the encoding of the remaining bits.
    public static double decodePackedDouble(int i) {
        switch (i & 3) {
            // Tag bits are cleared before the int becomes the high word of the double.
            case 1:
                return Double.longBitsToDouble((i & 0xfffffffcL) << 32) / 100.0;
            case 2:
                // Arithmetic shift keeps the sign, so this is the inverse of the tag-2 packing in
                // setLongValue.
                return i >> 2;
            case 3:
                return (i >> 2) / 100.0;
            default:
                return Double.longBitsToDouble((long) i << 32);
        }
    }

    public static float adjustByHemisphere(int i, boolean z, float f, float f2) {
        // With z false, angles up to 180 add f2 and larger ones subtract it; z swaps the two
        // cases.
        return z ? i <= 180 ? f - f2 : f + f2 : i <= 180 ? f + f2 : f - f2;
    }

    public static void computeBounds(NodeCollection nodeCollection, double[] dArr, double[] dArr2) {
        // Both bounds start at 0, so the maximum is never below 0 and the minimum never above it.
        dArr[0] = 0.0d;
        dArr2[0] = 0.0d;
        int maxIndex = nodeCollection.maxIndex();
        for (int i = 0; i < maxIndex; i++) {
            double[] dArr3 = {0.0d};
            double[] dArr4 = {0.0d};
            getNodeExtent(nodeCollection, i, dArr3, dArr4);
            double d1 = dArr3[0];
            double d2 = dArr4[0];
            if (d1 > dArr[0]) {
                dArr[0] = d1;
            }
            if (d2 < dArr2[0]) {
                dArr2[0] = d2;
            }
        }
    }

    public static boolean fitsInLong(String str) {
        boolean z = true;
        if (str.length() < 19) {
            return true;
        }
        int i = str.charAt(0) == '-' ? 1 : 0;
        for (int i2 = i; i2 < str.length(); i2++) {
            char charAt = str.charAt(i2);
            if (charAt != '0') {
                int length = str.length() - i2;
                if (charAt == '9') {
                    // Conservative near the limit: 9000000000000000000 fits in a long yet is
                    // rejected, while any 19-digit value starting with 1 to 8 is accepted.
                    z = length >= 19 ? false : true;
                } else if (length >= 20) {
                    z = false;
                }
                return z;
            }
        }
        // A string of only zeros, with or without a minus sign, counts as fitting.
        return true;
    }

    /**
     * Only the first i entries are searched and must be ascending; a miss returns -(insertion
     * point + 1), and the unsigned shift keeps the midpoint from overflowing.
     */
    public static int binarySearchInt(int i, int[] iArr, int i2) {
        int i3 = 0;
        int i4 = i - 1;
        while (i3 <= i4) {
            int i5 = (i3 + i4) >>> 1;
            int i6 = iArr[i5];
            if (i6 < i2) {
                i3 = i5 + 1;
            } else if (i6 > i2) {
                i4 = i5 - 1;
            } else {
                return i5;
            }
        }
        return -(i3 + 1);
    }

    public static int binarySearchLong(long[] jArr, int i, long j) {
        int i2 = 0;
        int i3 = i - 1;
        while (i2 <= i3) {
            int i4 = (i2 + i3) >>> 1;
            long j2 = jArr[i4];
            if (j2 < j) {
                i2 = i4 + 1;
            } else if (j2 > j) {
                i3 = i4 - 1;
            } else {
                return i4;
            }
        }
        return -(i2 + 1);
    }

    // Stores the value packed into an int (type 6) when it fits, else as a double (type 1).
    public static void setLongValue(long j, CellValue2 cellValue2, boolean z) {
        int i;
        Number number;
        // Values in the signed 30-bit range take tag 2 in the low two bits, e.g. 5 becomes (5 <<
        // 2) | 2 = 22, which decodePackedDouble turns back into 22 >> 2 = 5.
        if (j > 536870911 || j < -536870912) {
            if (z) {
                long doubleToRawLongBits = Double.doubleToRawLongBits(j);
                // The mask keeps the low 34 bits: the low 32 are dropped on packing and the next
                // two must be zero to leave tag 0.
                if ((doubleToRawLongBits & 17179869183L) == 0) {
                    cellValue2.valueType = 6;
                    i = (int) (doubleToRawLongBits >> 32);
                    number = i;
                } else {
                    // Second chance as a hundredth-scaled value under tag 1, which
                    // decodePackedDouble divides by 100 again.
                    long doubleToRawLongBits2 = Double.doubleToRawLongBits(j * 100.0d);
                    if ((doubleToRawLongBits2 & 17179869183L) == 0) {
                        cellValue2.valueType = 6;
                        i = ((int) (doubleToRawLongBits2 >> 32)) | 1;
                        number = i;
                    } else {
                        cellValue2.valueType = 1;
                        number = (double) j;
                    }
                }
            } else {
                cellValue2.valueType = 1;
                number = (double) j;
            }
        } else {
            cellValue2.valueType = 6;
            i = ((int) j << 2) | 2;
            number = i;
        }
        cellValue2.value = number;
    }

    public static void runWithState(Worksheet4 worksheet4, int i, int i2, ViewFlags viewFlags) {
        if (i2 - i <= 2) {
            layoutLines(worksheet4, i, i2, viewFlags);
            return;
        }
        worksheet4.rowMap = new CharWidths(worksheet4, -1, -1);
        worksheet4.columnIndex = new ScaledValueProvider(16383, worksheet4);
        // The finally block reinitialises both helpers even if layout throws.
        try {
            layoutLines(worksheet4, i, i2, viewFlags);
        } finally {
            worksheet4.initRowMap();
            worksheet4.initColumnHelper();
        }
    }

    public static void buildRangeRoute(BaseDrawingContext baseDrawingContext, int i, int i2, HashMap<Integer, FloatPoint> hashMap, StrokeStyle strokeStyle) {
        // Lets the walk wrap past 0, e.g. i = 10 and i2 = 350 walk 350..370, reading keys 350..359
        // then 0..10 for 21 points.
        if (i2 > i) {
            i += 360;
        }
        FloatPoint[] floatPointArr = new FloatPoint[Math.abs((i - i2) + 1)];
        MathUtil.checkArray(floatPointArr);
        int i3 = 0;
        while (i2 <= i) {
            // A degree with no entry in the map leaves a null point.
            floatPointArr[i3] = hashMap.get(Integer.valueOf(i2 % 360));
            i3++;
            i2++;
        }
        Path2 path2 = new Path2();
        path2.setPoints(floatPointArr);
        baseDrawingContext.drawCurve(strokeStyle, path2);
    }

    @Override
    public JSONObject toJsonObject(Object obj) {
        return (JSONObject) obj;
    }

    @Override
    public Object fromJsonObject(JSONObject jSONObject) {
        return jSONObject;
    }

    @Override
    public int isSoftwareOnly(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        Pattern pattern = CodecPatterns.pattern;
        return codecInfo.name.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public void touch(Object obj) {
        ((Dispatcher.Event) obj).getClass();
    }

    @Override
    public Object createDecoderState() {
        return new DecoderState();
    }

    @Override
    public Constructor getMidiExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException {
        // Looked up by name, so an absent class surfaces here as ClassNotFoundException.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
    }
}
