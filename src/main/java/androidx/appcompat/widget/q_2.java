package androidx.appcompat.widget;

import app.chart.geom.Rect2;
import app.paint.Path2;

/** Drawing helpers that the code calls under this (shrunk) name. */
public final class q_2 {
    private q_2() {
    }

    /** The bounds of a path. */
    public static Rect2 q(Path2 path) {
        return path.getBounds();
    }

    /**
     * The category values of a date axis as whole serial dates: a date counted in the 1900 or,
     * with date1904, the 1904 date system, a number cut to its day; any other value is day 0.
     */
    public static java.util.ArrayList o(java.util.List values, boolean date1904) {
        java.util.ArrayList dates = new java.util.ArrayList(values.size());
        for (Object value : values) {
            int serial = 0;
            if (value instanceof app.shape.Setting) {
                // A category entry (pageList.marks) holds its cell value.
                value = ((app.shape.Setting) value).value;
            }
            if (value instanceof app.shape.DateValue) {
                serial = (int) app.util.StringUtil2.toSerial((app.shape.DateValue) value, date1904);
            } else if (value instanceof Number) {
                serial = ((Number) value).intValue();
            }
            dates.add(serial);
        }
        return dates;
    }

    /** A per-pack bundle key of asset delivery: key and pack name joined by a colon. */
    public static String l1(String key, String packName) {
        return key + ":" + packName;
    }

    /** A per-slice bundle key of asset delivery: key, pack name and slice id joined by colons. */
    public static String q1(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }

    /** A whole-number size as a floating-point one. */
    public static app.chart.geom.Size3 E0(app.chart.geom.Size2 size) {
        return new app.chart.geom.Size3(size.width, size.height);
    }

    /** An integer rectangle as a float one. */
    public static Rect2 p(app.chart.geom.IntRect rect) {
        return new Rect2(rect.x, rect.y, rect.width, rect.height);
    }

    /** A provider's result checked as non-null (Play asset delivery's provides role). */
    public static <T> T o1(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    /**
     * A category value as a whole serial date (the sort key and axis position of a date or
     * numeric category): a date in the 1900 or, with date1904, the 1904 date system, a number
     * cut to its day, a category entry (Setting) by its value. Returns whether the value was a
     * date or number; out[0] is left as it is otherwise.
     */
    public static boolean i0(Object value, boolean date1904, int[] out) {
        if (value instanceof app.shape.Setting) {
            value = ((app.shape.Setting) value).value;
        }
        if (value instanceof app.shape.DateValue) {
            out[0] = (int) app.util.StringUtil2.toSerial((app.shape.DateValue) value, date1904);
            return true;
        }
        if (value instanceof Number) {
            out[0] = ((Number) value).intValue();
            return true;
        }
        return false;
    }

    /**
     * Where the category axis crosses the value axis of the first series' axis group (primary
     * thirdTab, secondary fourthTab): its crossMode, 0 at zero, 1 at the axis maximum (the model's
     * fMaxCross, as Chart's secondary axes default), 2 at the minimum, 3 at a given value. Bars and
     * stacks grow from there. 0 without series.
     */
    public static int j(java.util.ArrayList series) {
        if (series.isEmpty()) {
            return 0;
        }
        app.shape.ShapeNode3 first = (app.shape.ShapeNode3) series.get(0);
        app.shape.DocumentView view = first.context;
        return (first.getAxisGroup() == 2 ? view.fourthTab : view.thirdTab).getCrossMode();
    }

    /**
     * Whether an axis's categories are all dates or numbers (k_2.removeOutOfRange's
     * hasNumericCategories in the DocumentView family): only then can points be dropped by
     * comparing the categories with the axis bounds. The date system is the chart's (locked).
     */
    public static boolean p0(app.shape.AxisModel axis) {
        java.util.ArrayList values = axis.values;
        if (values == null || values.isEmpty()) {
            return false;
        }
        int[] serial = {0};
        for (Object value : values) {
            if (!i0(value, axis.workbook.locked, serial)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a chart type draws horizontal bars (bar, 3-D bar, cone, cylinder and pyramid bars:
     * 6-11, 24-26, 31-33, 53-55), whose error bars run horizontally.
     */
    public static boolean g0(int chartType) {
        return (chartType >= 6 && chartType <= 11) || (chartType >= 24 && chartType <= 26)
                || (chartType >= 31 && chartType <= 33) || (chartType >= 53 && chartType <= 55);
    }

    /** i0 with the date system of a number format table (ChartConverter passes the renderer's, o0()). */
    public static boolean i0(Object value, app.shape.StyleHost formats, int[] out) {
        return i0(value, formats != null && formats.date1904, out);
    }

    /**
     * The width of text set in a font at a size in points with style bits (1 bold, 2 italic), in
     * pixels at 96 per inch (the text layout's unit): from the font's own metrics when its
     * descriptor is given, else through paint (given its typeface and size for this text).
     */
    public static float c(android.graphics.Paint paint, app.pdf.FontDescriptor descriptor, String text, String fontName, float size, int style) {
        if (descriptor != null) {
            return descriptor.measureScaled(text, size) * 96.0F / app.pdf.FontDescriptor.REFERENCE_DPI;
        }
        android.graphics.Paint measure = paint != null ? paint : new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        measure.setTypeface(android.graphics.Typeface.create(fontName, style & 3));
        measure.setTextSize(size * 96.0F / 72.0F);
        return measure.measureText(text);
    }

    /**
     * The pixel size {width, height} at dpi of a picture the platform can decode (BMP, GIF, ...),
     * its pixels taken at 96 dpi; {0, 0} when it can't be read. png marks a PNG-typed picture
     * store entry; the decoder finds the format itself (weaker reading: the flag's use is unknown).
     */
    public static int[] v0(int dpi, byte[] data, boolean png) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[] {0, 0};
        }
        return new int[] {Math.round(options.outWidth * dpi / 96.0f), Math.round(options.outHeight * dpi / 96.0f)};
    }
}
