package androidx.activity;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.Node4;
import java.math.BigDecimal;
import java.util.Base64;

/**
 * The engine's shared static helpers: value conversions (to int, long, float, double, char and
 * text, rounding half to even like the engine's number conversions), Base64 and hex text, and the
 * drawing of chart lines with a line format.
 */
public final class n_2 {

    private n_2() {
    }

    /** A value as an int: numbers are rounded half to even, text is parsed, booleans are 1 or 0. */
    public static int y(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        if (value instanceof Long) {
            long l = (Long) value;
            if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
                throw new ArithmeticException("Value was either too large or too small for an Int32.");
            }
            return (int) l;
        }
        if (value instanceof Number) {
            double d = Math.rint(((Number) value).doubleValue());
            if (Double.isNaN(d) || d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
                throw new ArithmeticException("Value was either too large or too small for an Int32.");
            }
            return (int) d;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        return Integer.parseInt(value.toString().trim());
    }

    /** The same conversion as {@link #y(Object)}, for values held in untyped lists. */
    public static int w(Object value) {
        return y(value);
    }

    /** A value as a long: numbers are rounded half to even, text is parsed, booleans are 1 or 0. */
    public static long s(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = Math.rint(((Number) value).doubleValue());
            if (Double.isNaN(d) || d < Long.MIN_VALUE || d > Long.MAX_VALUE) {
                throw new ArithmeticException("Value was either too large or too small for an Int64.");
            }
            return (long) d;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        return Long.parseLong(value.toString().trim());
    }

    /** A value as a double: text is parsed, booleans are 1 or 0. */
    public static double z(Object value) {
        if (value == null) {
            return 0.0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1.0 : 0.0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        return Double.parseDouble(value.toString().trim());
    }

    /** A value as a float: text is parsed, booleans are 1 or 0. */
    public static float f(Object value) {
        return (float) z(value);
    }

    /** The first and only character of a text. */
    public static char toChar(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        if (value.length() != 1) {
            throw new IllegalArgumentException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    /**
     * A value as text: null gives "", whole floating numbers are written without a fraction and
     * other floating numbers in plain notation.
     */
    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return value.toString();
            }
            if (d == 0.0) {
                return "0";
            }
            String text = value instanceof Float ? Float.toString((Float) value) : Double.toString(d);
            return new BigDecimal(text).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }

    /** A byte as hexadecimal text without leading zeros, e.g. 0x0A gives "a". */
    public static String toHex(byte value) {
        return Integer.toHexString(value & 0xFF);
    }

    /** The first length bytes of a buffer as Base64 text. */
    public static String toBase64(int length, byte[] buffer) {
        byte[] part = buffer;
        if (length != buffer.length) {
            part = new byte[length];
            System.arraycopy(buffer, 0, part, 0, length);
        }
        return Base64.getEncoder().encodeToString(part);
    }

    /** Bytes as Base64 text. */
    public static String toBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Base64 text as bytes; white space in the text is skipped. */
    public static byte[] fromBase64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    /** Whether a point lies inside a rectangle, edges included. */
    public static boolean isInside(FloatPoint point, IntRect bounds) {
        return point.x >= bounds.x && point.x <= bounds.x + bounds.width
                && point.y >= bounds.y && point.y <= bounds.y + bounds.height;
    }

    /** The pen of a chart line format: its colour and width; a line that doesn't show gets an empty colour. */
    public static StrokeStyle penOf(Node4 line) {
        if (!line.isRenderable()) {
            return new StrokeStyle(new Color2());
        }
        return new StrokeStyle(line.getStyle(), (float) line.getGeometry().getWidth());
    }

    /** Draws a line from (x1, y1) to (x2, y2) with a chart line format, if the line shows. */
    public static void drawLine(BaseDrawingContext context, float x1, float y1, float x2, float y2, Node4 line) {
        if (!line.isRenderable()) {
            return;
        }
        StrokeStyle pen = penOf(line);
        try {
            context.drawLine(pen, x1, y1, x2, y2);
        } finally {
            pen.dispose();
        }
    }

    /** Draws a line between two points with a chart line format, if the line shows. */
    public static void drawLine(BaseDrawingContext context, FloatPoint from, FloatPoint to, Node4 line) {
        drawLine(context, from.x, from.y, to.x, to.y, line);
    }

    /** Outlines a rectangle with a chart line format, if the line shows. */
    public static void strokeRect(BaseDrawingContext context, Rect2 bounds, Node4 line) {
        strokeRect(context, bounds.x, bounds.y, bounds.width, bounds.height, line);
    }

    /** Outlines the rectangle (x, y, width, height) with a chart line format, if the line shows. */
    public static void strokeRect(BaseDrawingContext context, float x, float y, float width, float height, Node4 line) {
        if (!line.isRenderable()) {
            return;
        }
        StrokeStyle pen = penOf(line);
        try {
            context.strokeRectangle(pen, x, y, width, height);
        } finally {
            pen.dispose();
        }
    }
}
