/*
 * Accumulates a bounding box in transformed space: each point is mapped through the owner's
 * current graphics-state matrix, then widens the box by a margin f on every side. The four bound
 * fields are public, so callers read the result directly once all points are added.
 */
package app.pdf;

import app.chart.geom.FloatPoint;

public final class ConditionalFormattingIcon
{
    public final TickMarks owner;
    public float maxX;
    public float maxY;
    public float minX = Float.MAX_VALUE;
    public float minY = Float.MAX_VALUE;

    public ConditionalFormattingIcon(TickMarks tickmarks)
    {
        // Max starts at the lowest float and min at the highest, so the first point sets all four
        // bounds; with no points, min stays above max.
        maxX = -Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        owner = tickmarks;
    }

    public final void addPoint(float f, FloatPoint floatpoint)
    {
        FloatPoint afloatpoint[] = {
            floatpoint
        };
        // transforms the points in place
        owner.graphicsState.matrix.mapPoints(afloatpoint);
        expandBounds(f, afloatpoint[0]);
    }

    public final void addPoints(FloatPoint afloatpoint[], float f)
    {
        // The caller's array is overwritten with the transformed coordinates.
        owner.graphicsState.matrix.mapPoints(afloatpoint);
        for(int i = 0; i < afloatpoint.length; i++)
        {
            FloatPoint floatpoint = afloatpoint[i];
            expandBounds(f, floatpoint);
        }

    }

    /**
     * Widens the box to cover a square of half-side f around the point; for example, point (10,
     * 20) with f = 2 gives x 8..12 and y 18..22, unless the box already reaches further.
     */
    public final void expandBounds(float f, FloatPoint floatpoint)
    {
        float f1 = floatpoint.x;
        minX = Math.min(minX, f1 - f);
        f1 = floatpoint.y;
        minY = Math.min(minY, f1 - f);
        f1 = floatpoint.x;
        maxX = Math.max(maxX, f1 + f);
        f1 = floatpoint.y;
        maxY = Math.max(maxY, f1 + f);
    }
}
