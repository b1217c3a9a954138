/*
 * Holds three points for a path element's top, left and right borders.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class BorderSet extends PathElement {
public FloatPoint topBorder;
public FloatPoint leftBorder;
public FloatPoint rightBorder;
}
