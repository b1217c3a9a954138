/*
 * A path element that carries a single floating-point point in its style field.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class ParagraphHolder extends PathElement
{
    public FloatPoint style;
}
