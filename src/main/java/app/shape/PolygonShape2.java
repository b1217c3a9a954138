package app.shape;

import app.chart.geom.FloatPoint;

public final class PolygonShape2 extends ShapeData {
    public FloatPoint[] vertices;
}
