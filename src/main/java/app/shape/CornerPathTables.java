/*
 * Builds rounded-corner outlines from static tables, where each table is a move, a cubic arc, a
 * line and a second cubic arc. Each point takes four numbers: a fraction of the rectangle's width,
 * a multiple of the corner width, a fraction of its height and a multiple of the corner height.
 * buildPath scales these to a rectangle and turns each row into a PathBuilder segment.
 */
package app.shape;

import app.util.ListUtil;
import app.chart.geom.FloatPoint;
import app.chart.geom.RectF2;
import app.pdf.PathBuilder;
import app.pdf.PointList;
import app.pdf.Stroke;

public final class CornerPathTables
{
    public static double[][] cornerA;  	
	public static double[][] cornerB;
	public static double[][] cornerC;
	public static double[][] cornerD;
    static {
        // (4/3)(√2−1) ≈ 0.5523 is the usual cubic Bézier control distance for a quarter circle.
        // The arcs have a radius of half the corner size, so their control points sit 0.5·0.5523
        // from the arc ends, which is 0.5 − 0.2761 ≈ 0.2239 from the corner.
        double radiusRatio = 0.5
                - ((Math.sqrt(2.0) - 1.0) * (4.0 / 3.0)) * 0.5;
        // Rows 0 and 2 hold one point each; rows 1 and 3 hold three points (two controls, then the
        // end), matching steps.
        cornerA = new double[][]{
            { 0.0, 0.0,         0.0, 0.5 },
            { 0.0, 0.0,         0.0, radiusRatio,     0.0, radiusRatio,      0.0, 0.0,          0.0, 0.5,    0.0, 0.0 },
            { 1.0, -0.5,        0.0, 0.0},
            { 1.0, -radiusRatio,0.0, 0.0,             1.0, 0.0,             0.0, radiusRatio,  1.0, 0.0,    0.0, 0.5 },
        };
        cornerB = new double[][]{
            { 1.0, -0.5,        0.0, 0.0},
            { 1.0, -radiusRatio,0.0, 0.0,             1.0, 0.0,             0.00, radiusRatio,  1.0, 0.0,    0.0, 0.5 },
            { 1.0, 0.0,         1.0, -0.5},
            { 1.0, 0.0,         1.0, -radiusRatio,     1.0, -radiusRatio,      1.0, 0.0,          1.0, -0.5,    1.0, 0.0 },
        };
        cornerC = new double[][]{
            { 1.0, 0.0,         1.0, -0.5},
            { 1.0, 0.0,         1.0, -radiusRatio,     1.0, -radiusRatio,      1.0, 0.0,          1.0, -0.5,    1.0, 0.0 },
            { 0.0, 0.5,         1.0, 0.0 },
            { 0.0, radiusRatio, 1.0, 0.0,             0.0, 0.0,             1.00, -radiusRatio,  0.0, 0.0,    1.0, -0.5 },
        };
        cornerD = new double[][]{
            { 0.0, 0.5,         1.0, 0.0 },
            { 0.0, radiusRatio, 1.0, 0.0,             0.0, 0.0,             1.00, -radiusRatio,  0.0, 0.0,    1.0, -0.5 },
            { 0.0, 0.0,         0.0, 0.5 },
            { 0.0, 0.0,         0.0, radiusRatio,     0.0, radiusRatio,      0.0, 0.0,          0.0, 0.5,    0.0, 0.0 },
        };
    }
    // Segment kind per table row: 0 moves, 1 adds a line, 3 adds a cubic curve.
    public static int steps[] = {
            0, 3, 1, 3
    };

    public static PathBuilder buildPath(double[][] corner, RectF2 rect, FloatPoint skewX, FloatPoint skewY)
    {
    	FloatPoint p = FloatPoint.zero();
    	PathBuilder path = new PathBuilder();
        // The extra pass at s == corner.length only breaks. Because steps is indexed by s, a table
        // may have no more rows than steps has entries.
        for(int s = 0; s <= corner.length; s++)
        {
            float[] coords = new float[6];
            if(s == corner.length)
                break;
            double[] c = corner[s];
            // Rows 0–1 use skewX as the corner size and rows 2–3 use skewY, each clamped to the
            // rectangle. Example: rect (0,0,100,50) with skewX (20,10) gives w 20 and h 10.
            // cornerA row 0 then maps to (0,5), and row 1 to controls (0,2.24) and (4.48,0) with
            // end (10,0).
            float w = Math.min(rect.width, s <= 1 ? skewX.x : skewY.x),
                  h = Math.min(rect.height, s <= 1 ? skewX.y : skewY.y);
            int k = 0;
            for(int i = 0; i < c.length; i+=4)
            {
                coords[k++] = (float)(rect.x + rect.width * c[i + 0] + (w * c[i + 1]));
                coords[k++] = (float)(rect.y + rect.height * c[i + 2] + (h * c[i + 3]));
            }
            FloatPoint n;
            switch(steps[s])
            {
            case 0:
            {
                n = new FloatPoint( coords[0], coords[1] );
                break;
            }
            case 1:
            {
            	n = new FloatPoint( coords[0], coords[1] );
                PointList cb = new PointList();
                // A line step becomes a two-point PointList running from the previous end p to n.
                ListUtil.add(p, cb.points);
                ListUtil.add(n, cb.points);
                path.add(cb);
                break;
            }
            case 3:
            {
                n = new FloatPoint( coords[4], coords[5] );
            	// p is the previous step's end point, or FloatPoint.zero() before any step has
            	// run.
            	path.add(new Stroke(
                        p,
                        new FloatPoint( coords[0], coords[1]),
                        new FloatPoint( coords[2], coords[3]),
                        n
                        ));
                break;
            }
            default:
            {
                continue;
            }
            }
            // Each step's end point becomes the start of the next segment.
            p = n;
        }
        return path;
    }
}
