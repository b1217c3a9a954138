package app.bounds;

import app.chart.geom.Rect2;

/**
 * Rectangles derived from a shape's bounds for its text area.
 */
public final class ShapeRects {
    private ShapeRects() {
    }

    /**
     * The rectangle inscribed in the ellipse that fills bounds: each side is inset by half the
     * axis times (1 - cos 45°) (AngleMath.ellipseTextRect).
     */
    public static Rect2 innerRect(Rect2 bounds) {
        return app.draw.AngleMath.ellipseTextRect(bounds);
    }
}
