package app.shape;

/**
 * The 3-D view of a chart, when the chart has one (null otherwise).
 */
public final class ShapeVisual3D {
}
