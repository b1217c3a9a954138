package app.chart3;

/** A fill description a DrawableFactory is built from: its gradient spec or its picture options. */
public interface ChartRef {
}
