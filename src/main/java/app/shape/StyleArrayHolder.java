/*
 * A path element that carries an array of floating-point points in its styles field.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class StyleArrayHolder extends PathElement
{
    public FloatPoint[] styles;
}
