package app.util;

/** Text conversions shared by the engine: builders to strings, values to their text. */
public final class TextUtil {
    /** A value's text: "" for none, whole doubles without a fraction ("3"), else the value's own text. */
    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            return DocUtils.formatDouble(((Number) value).doubleValue());
        }
        return value.toString();
    }

    public static String toText(StringBuilder sb) {
        return sb.toString();
    }

    public static String asString(Object value) {
        return toText(value);
    }

    public static String asString(StringBuilder sb) {
        return sb.toString();
    }

    public static String asText(Object value) {
        return toText(value);
    }

    public static String stringValue(Object value) {
        return toText(value);
    }

    public static String toDisplayString(Object value) {
        return toText(value);
    }

    public static String valueOf(Object value) {
        return toText(value);
    }

    public static String valueOf(StringBuilder sb) {
        return sb.toString();
    }

    public static String build(StringBuilder sb) {
        return sb.toString();
    }

    public static String buildString(StringBuilder sb) {
        return sb.toString();
    }

    public static String builderToString(StringBuilder sb) {
        return sb.toString();
    }

    public static String text(StringBuilder sb) {
        return sb.toString();
    }

    public static String extract(StringBuilder sb) {
        return sb.toString();
    }

    public static String fromBuilder(StringBuilder sb) {
        return sb.toString();
    }

    public static String finish(StringBuilder sb) {
        return sb.toString();
    }

    public static String stringOf(StringBuilder sb) {
        return sb.toString();
    }

    public static char[] toCharArray(StringBuilder sb) {
        char[] chars = new char[sb.length()];
        sb.getChars(0, sb.length(), chars, 0);
        return chars;
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /** Appends the number and the tail to the builder, and returns the text. */
    public static String concat(StringBuilder sb, int number, String tail) {
        return sb.append(number).append(tail).toString();
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean hasText(String s) {
        return !StringUtil.isEmpty(s);
    }

    public static boolean sameText(String a, String b) {
        return StringUtil.equalsIgnoreCase(a, b);
    }

    /**
     * The ^ operator: base to the power exponent. 0^0, a negative base with a fractional exponent
     * and results too large give #NUM!; 0 to a negative power gives #DIV/0!.
     */
    public static app.shape.Selectable power(double base, double exponent) {
        if (base == 0.0) {
            if (exponent == 0.0) {
                return app.shape.ErrorValue.NUM;
            }
            if (exponent < 0.0) {
                return app.shape.ErrorValue.DIV0;
            }
        }
        double result = Math.pow(base, exponent);
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            return app.shape.ErrorValue.NUM;
        }
        return new app.shape.NumberValue(result);
    }

    /** Copies what is left of input to output. */
    public static void copyStream(java.io.InputStream input, app.io.ByteStream output) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new app.shape.SheetStateException(e, e.getMessage());
        }
    }

    /** Copies what is left of source to output. */
    public static void copyStream(app.io.ByteSource source, app.io.ByteStream output) {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            output.write(buffer, 0, n);
        }
    }

    /** All bytes left in input; input is closed afterwards when close is set. */
    public static byte[] readAll(java.io.InputStream input, boolean close) {
        return StringUtil2.readAll(input, close);
    }

    /** The workbook's character width: the widest digit of its default font, in pixels. */
    public static int charWidth(app.shape.Workbook3 workbook) {
        return StringUtil2.maxDigitWidth(workbook);
    }

    /** Pixels at the screen resolution as points (1/72 inch). */
    public static double pixelsToPoints(int pixels, app.shape.Workbook3 workbook) {
        return pixels * 72.0 / app.pdf.TimeSource.getDpi();
    }

    /** Points as whole pixels at the screen resolution. */
    public static int pointsToPixels(double points, app.shape.Workbook3 workbook) {
        return (int) (points * app.pdf.TimeSource.getDpi() / 72.0 + 0.5);
    }

    /** A width in pixels as points (ScaledValueProvider's name for pixelsToPoints). */
    public static double scaleValue(int pixels, app.shape.Workbook3 workbook) {
        return pixelsToPoints(pixels, workbook);
    }

    /** The pie chart types (44-49: pie, 3-D pie, pie of pie, exploded pies, bar of pie). */
    public static boolean isCircular(int chartType) {
        return chartType >= 44 && chartType <= 49;
    }

    /** The doughnut chart types (35, 36: doughnut and exploded doughnut). */
    public static boolean isRing(int chartType) {
        return chartType == 35 || chartType == 36;
    }
}
