package app.shape;

import app.chart.geom.Rect2;
import app.chart3.ChartRef;
import app.paint.Path2;

/**
 * The gradient of a gradient fill (DrawableFactory style 0): its stops (colours with positions in
 * percent), its mode (0 linear at the angle offset, 1 rectangular, 2 radial, any other the shape's
 * own path) and, for modes 1 and 2, where the gradient is centred (shapeKind, as GradientFillRenderer).
 */
public final class GradientFillSpec implements ChartRef {
    public RecordList2<WeightedRef> pathCache = new RecordList2<>();
    public int mode;
    public float offset;
    public int shapeKind = 4;

    /** The outline the colours run out to, built as GradientFillRenderer builds it for the same mode and kind. */
    public final Path2 buildPath(Rect2 bounds) {
        GradientFillRenderer renderer = new GradientFillRenderer();
        renderer.gradientMode = this.mode;
        renderer.shapeKind = this.shapeKind;
        return renderer.buildPath(bounds);
    }
}
