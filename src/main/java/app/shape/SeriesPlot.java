package app.shape;

/**
 * The type of ChartSeries.plot. No code reads or sets that field, so nothing here is used yet.
 */
public final class SeriesPlot {
}
