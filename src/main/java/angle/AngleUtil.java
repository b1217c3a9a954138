package angle;

import app.chart.SeriesLayout;

/** Degrees to radians for the star outlines; the conversion is SeriesLayout's. */
public final class AngleUtil {
    private AngleUtil() {
    }

    public static double toRadians(double degrees) {
        return SeriesLayout.toRadians(degrees);
    }
}
