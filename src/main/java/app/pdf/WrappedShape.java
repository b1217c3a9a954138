package app.pdf;

import app.chart.geom.Buffer2;
import app.paint.ColorPaint;
import app.paint.Path2;

/**
 * A path gradient brush. colorPaint holds the path (params) and the colours that run from its
 * centre out to its outline. kind tells where the path came from: 1 and 2 a path built around the
 * filled bounds, 3 the filled shape's own outline.
 */
public final class WrappedShape extends Buffer2 {
    public ColorPaint colorPaint;
    public final int kind;
    /** The path the brush was built around, whose outline ShapePath walks for its rings. */
    public final Path2 source;

    public WrappedShape(Path2 path, int kind) {
        this.colorPaint = new ColorPaint(path);
        this.kind = kind;
        this.source = path;
    }
}
