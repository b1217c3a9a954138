package app.chart.geom;

public final class DrawOptions {
}
