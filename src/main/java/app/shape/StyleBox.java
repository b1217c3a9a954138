package app.shape;

/**
 * One format slot of a chart's pivot settings (StyleHolder), tied to its chart.
 */
public final class StyleBox {
    public Chart chart;

    public StyleBox(Chart chart) {
        this.chart = chart;
    }
}
