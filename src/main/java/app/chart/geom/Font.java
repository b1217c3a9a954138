package app.chart.geom;

public final class Font {
}
