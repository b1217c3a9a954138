package app.math;

/** Arithmetic helpers of the SVG painter. Other parts add theirs at the end. */
public final class MathUtil {

    /** origin plus percent of size, where size / scale is one percent: size / scale * percent + origin. */
    public static float scaleAdd(float size, float scale, float percent, float origin) {
        return size / scale * percent + origin;
    }
}
