package app.shape;

/**
 * One command of a custom path that PathDataShape walks: a line to a point (ParagraphHolder), an
 * arc (CurveSegment), a closing curve (BorderSet), a polyline (PolylineSegment) or a curve through
 * points (StyleArrayHolder).
 */
public abstract class PathElement {
}
