package app.pdf;

import app.chart.geom.FloatPoint;

/**
 * Writes the path construction operators of the path nodes it visits into a content stream: each figure
 * (PathBuilder) starts with m at its first point, straight runs (PointList) go on with l, Bezier pieces (Stroke)
 * and arcs (ColorOp, as Bezier pieces) with c, and a closed figure ends with h. The caller writes the painting or
 * clipping operator after the path (GraphicsWriter's clip: W n; a page's drawing: ContentWriter.afterPath).
 * It visits as a detached visitor, so paths are walked as they stand, without paint expansion.
 */
public final class PathEmitter extends NodeVisitor {
    public final PathWriter writer;
    /** The merged-constructor role the callers pass (0: the path emitter). */
    public final int kind;
    /** Set at the start of a figure: the next point opens it with m. */
    public boolean pathStarted;

    public PathEmitter(PathWriter writer, int kind) {
        super();
        this.writer = writer;
        this.kind = kind;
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
            this.writer.write("h");
        }
        this.pathStarted = false;
    }

    private void lineTo(FloatPoint point) {
        StringBuilder sb = new StringBuilder(24);
        StreamWriter.appendPoint(point, sb);
        sb.append(this.pathStarted ? " m" : " l");
        this.pathStarted = false;
        this.writer.write(sb.toString());
    }

    private void curve(BezierCurve curve) {
        if (this.pathStarted) {
            lineTo(curve.start);
        }
        StringBuilder sb = new StringBuilder(64);
        StreamWriter.appendPoint(curve.control1, sb);
        sb.append(' ');
        StreamWriter.appendPoint(curve.control2, sb);
        sb.append(' ');
        StreamWriter.appendPoint(curve.end, sb);
        sb.append(" c");
        this.writer.write(sb.toString());
    }
}
