package app.shape;

import app.chart.geom.FloatPoint;

/**
 * A custom-path command that moves to a point without drawing; PathDataShape takes the point as
 * its new cursor.
 */
public final class PointElement extends PathElement {
    public FloatPoint point;
}
