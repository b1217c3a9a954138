package app.pdf;

import app.chart.geom.FloatPoint;
import app.graphics.path.GeneralPath;
import app.shape.FontFallback;
import outline.PathSource;

/**
 * Gathers the outline of the path nodes it visits into one path, as PathEmitter writes them: each
 * figure (PathBuilder) starts at its first point, straight runs (PointList) go on with lines,
 * Bezier pieces (Stroke) and arcs (ColorOp) with cubic curves, and a closed figure is closed.
 * path gives the gathered outline to a GeneralPath.
 */
public final class PathCollector extends NodeVisitor {
    public final GeneralPath outline = new GeneralPath();
    /** The gathered outline, walked afresh each time it is opened. */
    public final PathSource path = at -> outline.getPathIterator(at);
    /** Set at the start of a figure: the next point opens it with a move. */
    public boolean pathStarted;

    public PathCollector(FontFallback fallback) {
        super(fallback);
    }

    @Override
    public void visitPathStyle(PathBuilder pathBuilder) {
        this.pathStarted = true;
    }

    @Override
    public void visitPolyline(PointList pointList) {
        for (Object point : pointList.points) {
            lineTo((FloatPoint) point);
        }
    }

    @Override
    public void visitStroke(Stroke stroke) {
        curve(stroke.geometry);
    }

    @Override
    public void visitGroup(ColorOp arc) {
        for (BezierCurve piece : arc.toSegments()) {
            curve(piece);
        }
    }

    @Override
    public void afterPathStyle(PathBuilder pathBuilder) {
        if (pathBuilder.closed && !this.pathStarted) {
            this.outline.closePath();
        }
        this.pathStarted = false;
    }

    private void lineTo(FloatPoint point) {
        if (this.pathStarted) {
            this.outline.moveTo(point.x, point.y);
        } else {
            this.outline.lineTo(point.x, point.y);
        }
        this.pathStarted = false;
    }

    private void curve(BezierCurve curve) {
        if (this.pathStarted) {
            lineTo(curve.start);
        }
        this.outline.curveTo(curve.control1.x, curve.control1.y, curve.control2.x, curve.control2.y, curve.end.x, curve.end.y);
    }
}
