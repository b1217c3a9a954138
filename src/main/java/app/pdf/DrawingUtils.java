package app.pdf;

import java.util.ArrayList;

import androidx.activity.n_2;

import app.chart.geom.FloatPoint;
import app.shape.AnnotationState;
import app.shape.CellStyle;
import app.shape.CellStyle2;
import app.util.DocUtils;

/**
 * Collection of small, stateless utility methods.
 */
public final class DrawingUtils {

    /**
     * Square root of base^exp + offset.
     */
    public static double sqrtOfPowerPlus(double base, double exp, double offset) {
        // Example: base 3, exponent 2 and offset 16 give sqrt(25) = 5. A negative sum gives NaN.
        return Math.sqrt(Math.pow(base, exp) + offset);
    }

    /**
     * Converted magnitude times scale, divided by divisor.
     */
    public static float scaleToUnit(int magnitude, float scale, float divisor) {
        return n_2.f(magnitude) * scale / divisor;
    }

    /**
     * Copies {@code len} bytes of the encoded {@code value}, starting at {@code pos},
     * into {@code data} at {@code destPos}.
     *
     * @return {@code delta + extra}
     */
    public static int copyBytes(int value, int pos, byte[] data, int destPos,
                                int len, int delta, int extra) {
        byte[] bytes = DocUtils.intToBytes(value);
        // pos + len must fit the encoded bytes and destPos + len must fit data, or arraycopy
        // throws. The return value does not depend on the copy.
        System.arraycopy(bytes, pos, data, destPos, len);
        return delta + extra;
    }

    /**
     * Start a StringBuilder already populated with {@code prefix}.
     */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Sets the parent's font bold (or not) and to the given point size, and returns that font.
     */
    public static CellStyle configureFlags(CellStyle2 parent, boolean visible, int flag) {
        CellStyle child = parent.getFont();
        child.setBold(visible);
        CellStyle second = parent.getFont();
        second.setSize(flag);
        return parent.getFont();
    }

    /**
     * Register a single point in the bounds calculator.
     */
    public static void addPoint(float x, float y, ConditionalFormattingIcon bc, float value) {
        FloatPoint p = new FloatPoint(x, y);
        bc.addPoint(value, p);
    }

    /**
     * Remove the element at {@code size - offset} from {@code list}.
     */
    public static void removeLast(ArrayList list, int offset) {
        // Offset 1 removes the last element. Offset 0, or one above the size, is out of range and
        // throws.
        int idx = list.size() - offset;
        list.remove(idx);
    }

    /**
     * Width-adjusted combine: (width + query width) + charSpacing.
     */
    public static float adjustedWidth(AnnotationState query, float width, float charSpacing) {
        float qw = query.getWidth();
        // Example: width 10, query width 4 and spacing 0.5 give 14.5.
        return (width + qw) + charSpacing;
    }

    public static String backoffPolicyName(int value) {
        if (value == 1) {
            return "EXPONENTIAL";
        }
        if (value == 2) {
            return "LINEAR";
        }
        // Unknown values give the text "null", not a null reference.
        return "null";
    }

    public static String registrationStatusName(int value) {
        if (value == 1) {
            return "ATTEMPT_MIGRATION";
        }
        if (value == 2) {
            return "NOT_GENERATED";
        }
        if (value == 3) {
            return "UNREGISTERED";
        }
        if (value == 4) {
            return "REGISTERED";
        }
        if (value == 5) {
            return "REGISTER_ERROR";
        }
        // Unknown values give the text "null", not a null reference.
        return "null";
    }

    public static double sqrtPowSum(double base, double exp, double offset) {
        return sqrtOfPowerPlus(base, exp, offset);
    }

    public static double hypotenuse(double base, double exp, double offset) {
        return sqrtOfPowerPlus(base, exp, offset);
    }

    /** newBuilder under the names the shape list and chart renderer use. */
    public static StringBuilder builder(String prefix) {
        return newBuilder(prefix);
    }

    public static StringBuilder builderOf(String prefix) {
        return newBuilder(prefix);
    }
}
