package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static numeric and rectangle helpers of the chart layout: decimal-exact sums and differences,
 * rounding to a number of decimals, base-10 logarithms of log-scale axes, empty-rectangle tests.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /**
     * The base-10 logarithm a log-scale axis works in.
     */
    public static double toLogScale(double value) {
        return Math.log10(value);
    }

    /**
     * a - b computed on the decimal values, so 0.3 - 0.1 gives 0.2 and not 0.19999999999999998.
     */
    public static double subtract(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) {
            return a - b;
        }
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a + b computed on the decimal values, so stepping 0.1 at a time lands on 0.3 exactly.
     */
    public static double add(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) {
            return a + b;
        }
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * Rounds half away from zero to the given number of decimals.
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The number of decimals the value needs: 2.5 gives 1, 0.125 gives 3, 20 gives 0.
     */
    public static int decimalPlaces(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        int scale = BigDecimal.valueOf(value).stripTrailingZeros().scale();
        return Math.max(scale, 0);
    }

    public static boolean isEmpty(IntRect rect) {
        return rect.width <= 0 || rect.height <= 0;
    }

    public static boolean isEmpty(Rect2 rect) {
        return rect.width <= 0.0f || rect.height <= 0.0f;
    }

    /**
     * Puts a new origin point in every slot of the array.
     */
    public static void fillWithNew(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new FloatPoint();
        }
    }

    /**
     * A copy with a non-negative width and height: a negative extent moves the origin to the
     * other edge.
     */
    public static Rect2 normalizeBounds(Rect2 rect) {
        float x = rect.width < 0.0f ? rect.x + rect.width : rect.x;
        float y = rect.height < 0.0f ? rect.y + rect.height : rect.y;
        return new Rect2(x, y, Math.abs(rect.width), Math.abs(rect.height));
    }

    public static Font createFont(float size, String family, int style) {
        return new Font(family, size, style);
    }

    /**
     * Rounds half up to a whole number, as pixel sizes are.
     */
    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * The rounding the layout's size steps use (half up, as in round). The layout code reads it
     * before each floor or ceil step and keeps the value in a local it does not use further.
     */
    public static int roundingMode = RoundingMode.HALF_UP.ordinal();

    /** The number of digits in the whole part of |value|: 0.5 and 7 give 1, 12345.6 gives 5. */
    public static int digitCount(float value) {
        long whole = (long) Math.abs(value);
        int digits = 1;
        while (whole >= 10) {
            whole /= 10;
            digits++;
        }
        return digits;
    }

    /** origin plus percent of size, where size / scale is one percent: size / scale * percent + origin. */
    public static float scaleAdd(float size, float scale, float percent, float origin) {
        return size / scale * percent + origin;
    }

    /**
     * The size text takes in font as ctx measures it from a point, with its line breaks; wrap
     * false asks for no wrapping (DrawOptions.NO_WRAP).
     */
    public static app.chart.geom.Size3 measureText(Font font, BaseDrawingContext ctx, String text, boolean wrap) {
        app.chart.geom.DrawOptions options = new app.chart.geom.DrawOptions(app.chart.geom.DrawOptions.defaults());
        if (!wrap) {
            options.flags |= app.chart.geom.DrawOptions.NO_WRAP;
        }
        return ctx.measureTextPoint(text, font, new app.chart.geom.FloatPoint(), options);
    }
}
