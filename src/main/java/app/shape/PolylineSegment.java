/*
 * A path element whose only data is an array of vertex points.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class PolylineSegment extends PathElement {
    public FloatPoint[] vertices;
}
