package app.shape;

import app.chart.geom.FloatPoint;

/**
 * One piece of the rim of a 3-D pie slice: its start and end angles (degrees, clamped to one half
 * of the ellipse) and the rim points at those angles.
 */
public final class AngleSegment {
    public float startAngle;
    public float endAngle;
    public FloatPoint startPoint;
    public FloatPoint endPoint;

    public AngleSegment(float startAngle, float endAngle, FloatPoint startPoint, FloatPoint endPoint) {
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }
}
