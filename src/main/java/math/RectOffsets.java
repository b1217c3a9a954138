package math;

import app.chart.geom.Rect2;

/** Points along a rectangle's edges. */
public final class RectOffsets {
    private RectOffsets() {
    }

    /** The rectangle's width over divisor, plus offset: with 2 and the left edge, its centre x. */
    public static float widthFraction(Rect2 rect, float divisor, float offset) {
        return rect.getWidth() / divisor + offset;
    }
}
