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
     * Whether a category's source value is a number or a date (AxisRenderer takes the format of the
     * first such data point for the label), its whole serial in out[0] (1904 system when
     * date1904). Weaker reading: out is not read by the one caller.
     */
    public static boolean i0(Object value, boolean date1904, int[] out) {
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
}
