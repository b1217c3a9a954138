/*
 * Holds a path as parallel arrays of points and byte verbs. clone gives the copy a new points
 * array that refers to the same FloatPoint objects, and its verbs come from IntParser.copyBytes.
 */
package app.paint;

import app.chart.geom.FloatPoint;
import app.parse.IntParser;

public final class Path3 implements Cloneable {
    public FloatPoint[] points = null;
    public byte[] verbs = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        Path3 p = (Path3) super.clone();
        p.verbs = IntParser.copyBytes(verbs);

        FloatPoint[] ps = null;
        if (points == null) {
        } else {
            ps = new FloatPoint[points.length];
            for (int a = 0; a < points.length; a++) {
                ps[a] = points[a];
            }
        }

        p.points = ps;
        return p;
    }

}
