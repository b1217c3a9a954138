package app.chart.geom;

public final class Paint2 {
}
