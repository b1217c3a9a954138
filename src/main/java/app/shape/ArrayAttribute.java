/*
 * A PathElement holding FloatPoint items; the array starts empty, never null.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class ArrayAttribute extends PathElement {
    public FloatPoint[] items = new FloatPoint[0];
}
