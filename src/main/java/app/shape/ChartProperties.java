package app.shape;

/**
 * The chart's properties, made by Chart on first use.
 */
public final class ChartProperties {
}
