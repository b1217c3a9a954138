/*
 * Builds the outline path of an annotation shape inside a given rectangle and records where its
 * text goes. createPath takes a thickness from the shape's first adjustment, or 0.24153 of the
 * shorter side. It then traces either two crossing diagonals or a twelve-point closed outline
 * following them, and only the outline case replaces bounds. drawContent hands bounds to
 * setTextArea, so it uses the constructor's rectangle unless createPath has already run the
 * outline branch.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.draw.AngleMath;
import app.paint.Path2;

public final class ShapeOutline2 extends AnnotationShape {
    public Rect2 bounds = new Rect2();

    public ShapeOutline2(BaseDrawingContext context, float x, float y, AnnotationState info) {
        super(context, x, y, info);
        this.bounds = new Rect2(x, y, info.getBounds().width, info.getBounds().height);
    }

    @Override
    public final Path2 createPath(Rect2 size) {
        Path2 path = new Path2();
        // The angle is that of the rectangle's diagonal, 45 degrees for a square. A zero width
        // divides by zero here and gives 90 degrees.
        double radians = Math.atan(size.height / size.width);
        float angle = (float) AngleMath.normalize((radians * 180.0d) / Math.PI);
        FloatPoint[] adj = new FloatPoint[12];
        float Idy = Math.min(size.width, size.height) * 0.24153f;
        if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
            float cValue = Math.min(size.width, size.height);
            Idy = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, cValue, 100000.0f);
        }
        // With no thickness, two separate diagonals are drawn between points inset 24% from each
        // side, each ending its own subpath, and the path is not closed.
        if (Idy <= 0.0f) {
            adj[0] = new FloatPoint(this.left + (size.width * 0.24f), this.top + (size.height * 0.24f));
            adj[1] = new FloatPoint(this.left + (size.width * 0.76f), this.top + (size.height * 0.24f));
            adj[2] = new FloatPoint(this.left + (size.width * 0.76f), this.top + (size.height * 0.76f));
            adj[3] = new FloatPoint(this.left + (size.width * 0.24f), this.top + (size.height * 0.76f));
            path.addSegment(adj[0], adj[2]);
            path.endSubpath();
            path.addSegment(adj[1], adj[3]);
            path.endSubpath();
        } else {
            // twelve-point outline built around the centre
            float radius = Idy / 2.0f;
            float sinIdy = (float) (Math.sin(Math.toRadians(angle)) * radius);
            float cosIdy = (float) (Math.cos(Math.toRadians(angle)) * radius);
            float hdx = size.width * 0.24f;
            float hdy = size.height * 0.24f;
            // fdx and fdy are the distances from the centre, along the vertical and horizontal
            // centre lines, where the diagonal bands meet. For a 100 by 100 rectangle with the
            // default thickness, radius is about 12.08, sinIdy and cosIdy are about 8.54, and fdx
            // is about 17.08, so adj[1] sits at (50, 32.92) from left and top.
            float fdx = radius / (float) Math.cos(Math.toRadians(angle));
            float fdy = radius / (float) Math.sin(Math.toRadians(angle));
            float innerTop = this.top + hdy;
            float topY = innerTop - cosIdy;
            float centerX = size.width / 2.0f + this.left;
            float centerY = size.height / 2.0f + this.top;
            float innerRight = size.width + this.left - hdx;
            float rightInX = innerRight - sinIdy;
            float rightOutX = innerRight + sinIdy;
            float topLowY = innerTop + cosIdy;
            float bottom = this.top + size.height;
            float bottomHighY = bottom - (hdy + cosIdy);
            float bottomLowY = bottom - (hdy - cosIdy);
            float innerLeft = this.left + hdx;
            float leftInX = innerLeft - sinIdy;
            adj[0] = new FloatPoint(this.left + sinIdy + hdx, topY);
            adj[1] = new FloatPoint(centerX, centerY - fdx);
            adj[2] = new FloatPoint(rightInX, topY);
            adj[3] = new FloatPoint(rightOutX, topLowY);
            adj[4] = new FloatPoint(centerX + fdy, centerY);
            adj[5] = new FloatPoint(rightOutX, bottomHighY);
            adj[6] = new FloatPoint(rightInX, bottomLowY);
            adj[7] = new FloatPoint(centerX, fdx + centerY);
            adj[8] = new FloatPoint(innerLeft + sinIdy, bottomLowY);
            adj[9] = new FloatPoint(leftInX, bottomHighY);
            adj[10] = new FloatPoint(centerX - fdy, centerY);
            adj[11] = new FloatPoint(leftInX, topLowY);
            path.addSegment(adj[0], adj[1]);
            path.addSegment(adj[1], adj[2]);
            path.addSegment(adj[2], adj[3]);
            path.addSegment(adj[3], adj[4]);
            path.addSegment(adj[4], adj[5]);
            path.addSegment(adj[5], adj[6]);
            path.addSegment(adj[6], adj[7]);
            path.addSegment(adj[7], adj[8]);
            path.addSegment(adj[8], adj[9]);
            path.addSegment(adj[9], adj[10]);
            path.addSegment(adj[10], adj[11]);
            path.addSegment(adj[11], adj[0]);
            path.closePath();
            // The text area spans from the leftmost inner point adj[11] to adj[3] across and from
            // adj[0] down to adj[8].
            this.bounds = new Rect2(adj[11].x, adj[0].y, adj[3].x - adj[11].x, adj[8].y - adj[0].y);
        }
        return path;
    }

    @Override
    public final void drawContent() {
        setTextArea(this.bounds);
    }
}
