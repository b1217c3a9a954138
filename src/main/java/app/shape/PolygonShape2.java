package app.shape;

import app.chart.geom.FloatPoint;

public final class PolygonShape2 extends PathElement {
    public FloatPoint[] vertices;
}
