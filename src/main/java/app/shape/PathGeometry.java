/*
 * A shape that builds its outline for one of several kinds and, for kind 0, keeps the rectangle
 * where text is placed. The field cachedPath is shared across methods and holds different types.
 * For kinds other than 1, the constructor stores a Rect2 there. createPath's default branch fills
 * a null value with a tessellated Path2, and kind 0 overwrites it with the text rectangle that
 * getTextRect returns. For kind 1, drawContent instead sets the text area to a lower-right corner
 * of the bounds.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.n_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;

public final class PathGeometry extends AnnotationShape
{
    /**
     * Fixed at construction; it selects the branch taken in each overridden method.
     */
    public final int kind;
    public Object cachedPath;
    
    public PathGeometry(final BaseDrawingContext baseDrawingContext, final float x, final float y, final AnnotationState annotationState, final int kind) {
        super(baseDrawingContext, x, y, annotationState);
        this.cachedPath = null;
        this.kind = kind;
        // Kinds other than 1 start with a text rectangle at (x, y), sized to the annotation's
        // bounds.
        if (kind != 1) {
            this.cachedPath = new Rect2();
            this.cachedPath = new Rect2(x, y, annotationState.getBounds().width, annotationState.getBounds().height);
        }
    }
    
    @Override
    public final Path2 createPath(final Rect2 bounds) {
        switch (this.kind) {
            default: {
                // Built on the first call and then reused, so later calls return the same path
                // even when bounds differ.
                if (this.cachedPath == null) {
                    this.cachedPath = new Path2();
                    // The geometry is defined inline with no adjustments and a single key block,
                    // and only the first tessellated path is kept.
                    final ShapeGeometry shapeGeometry = new ShapeGeometry(new Adjustment[0], new PathCommand[] { new PathCommand((byte)0, -27273042329601L, 1L, 2L), new PathCommand((byte)0, -27273042329601L, 1L, 4L) }, new KeyBlock[] { new KeyBlock(new byte[] { 1, 2, 2, 3, 0 }, new long[] { -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329602L, -27273042329603L, -27273042329612L, -27273042329613L }, 0L, 0L) }, new ValueTable(), new ValueTable());
                    shapeGeometry.prepare(0);
                    final Path2[] paths = shapeGeometry.tessellate(bounds.x, bounds.y, bounds.width, bounds.height);
                    // If tessellation gives no paths, cachedPath stays the empty Path2 created
                    // above.
                    if (paths.length > 0) {
                        this.cachedPath = paths[0];
                    }
                }
                return (Path2)this.cachedPath;
            }
            case 0: {
                final FloatPoint[] points = new FloatPoint[10];
                final Path2 path = new Path2();
                float headX = 0.0f;
                float shaftHeight = 0.0f;
                if (this.annotation.adjustments != null && ((ArrayList)this.annotation.adjustments.target).size() > 0) {
                    // The first adjustment value, passed with bounds.height and 100000 to l_2.c,
                    // gives the shaft height. The second value, or 50000 when absent, positions
                    // the heads.
                    shaftHeight = l_2.c((ArrayList)this.annotation.adjustments.target, 0, bounds.height, 100000.0f);
                    float aspect = 1.0f;
                    if (bounds.width > bounds.height) {
                        aspect = bounds.width / bounds.height;
                    }
                    final float headValue = ((ArrayList)this.annotation.adjustments.target).size() > 1 ? n_2.f(((ArrayList)this.annotation.adjustments.target).get(1)) : 50000.0f;
                    // For example, width 200 and height 100 give aspect 2, and a head value of
                    // 50000 gives headX = (1 - 50000 / 200000) * 200 = 150.
                    headX = (1.0f - headValue / (aspect * 100000.0f)) * bounds.width;
                }
                else {
                    // Here the aspect is held at 1 or more, as above. For example, width 50 and
                    // height 100 give headX = 50 * (1 - 0.5) = 25.
                    final float aspect = Math.max(1.0f, bounds.width / bounds.height);
                    shaftHeight = bounds.height * 0.5f;
                    headX = bounds.width * (1.0f - 50000.0f / (100000.0f * aspect));
                }
                // Without a shaft the outline is drawn as separate lines.
                if (shaftHeight <= 0.0f && headX == bounds.width) {
                    // Three open edges, from the left midpoint, the top-right corner and the
                    // bottom-right corner, all meet at the right midpoint; no close is called.
                    points[0] = new FloatPoint(this.left, bounds.height / 2.0f + this.top);
                    points[1] = new FloatPoint(bounds.width + this.left, this.top);
                    points[2] = new FloatPoint(points[1].x, points[0].y);
                    points[3] = new FloatPoint(points[1].x, bounds.height + this.top);
                    path.addEdge(points[0], points[2]);
                    path.addEdge(points[1], points[2]);
                    path.addEdge(points[2], points[3]);
                    return path;
                }
                // Reached unless both shaftHeight and headX are zero or less; that case falls
                // through to the triangle below.
                if (!(shaftHeight <= 0.0f) || !(headX <= 0.0f)) {
                    // The points trace a two-headed arrow. The left tip is at the mid-height, the
                    // left head's back is at x = width - headX, the shaft top and bottom run
                    // between the heads, the right head's back is at x = headX, and the right tip
                    // is at the right mid-height.
                    if (this.annotation.shapeType == 1 || this.annotation.shapeType == 2 || this.annotation.shapeType == 3 || this.annotation.shapeType == 4) {
                        points[0] = new FloatPoint(this.left, this.top + bounds.height / 2.0f);
                        points[1] = new FloatPoint(bounds.width - headX + this.left, this.top);
                        points[2] = new FloatPoint(points[1].x, this.top + (bounds.height - shaftHeight) / 2.0f);
                        points[3] = new FloatPoint(this.left + headX, points[2].y);
                        points[4] = new FloatPoint(this.left + headX, this.top);
                        points[5] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0f);
                        points[6] = new FloatPoint(this.left + headX, this.top + bounds.height);
                        points[7] = new FloatPoint(this.left + headX, (bounds.height - shaftHeight) / 2.0f + shaftHeight + this.top);
                        points[8] = new FloatPoint(points[1].x, points[7].y);
                        points[9] = new FloatPoint(points[1].x, points[6].y);
                    }
                    path.addEdge(points[0], points[1]);
                    path.addEdge(points[1], points[2]);
                    path.addEdge(points[2], points[3]);
                    path.addEdge(points[3], points[4]);
                    path.addEdge(points[4], points[5]);
                    path.addEdge(points[5], points[6]);
                    path.addEdge(points[6], points[7]);
                    path.addEdge(points[7], points[8]);
                    path.addEdge(points[8], points[9]);
                    path.addEdge(points[9], points[0]);
                    path.close();
                    // fraction is how far down the left head's slope the shaft top lies, and inset
                    // is the matching horizontal distance. The text rectangle therefore spans from
                    // where the shaft top meets the left head to the same point on the right head.
                    // Example: height 100, shaft 50, width 200 and headX 150 give fraction 25 / 50
                    // = 0.5 and inset 0.5 * 50 = 25. The rectangle then starts at x 25 and is 50 +
                    // (300 - 200) = 150 wide.
                    final float fraction = (points[2].y - points[1].y) / (points[0].y - points[1].y);
                    final float inset = fraction * (points[1].x - points[0].x);
                    this.cachedPath = new Rect2(points[2].x - inset, points[2].y, 2.0f * inset + (2.0f * headX - bounds.width), shaftHeight);
                    return path;
                }
                // A triangle from the top-left corner to the right midpoint to the bottom-left
                // corner. As with the line case, cachedPath keeps its previous rectangle.
                points[0] = new FloatPoint(this.left, this.top);
                points[1] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0f);
                points[2] = new FloatPoint(this.left, this.top + bounds.height);
                path.addEdge(points[0], points[1]);
                path.addEdge(points[1], points[2]);
                path.addEdge(points[2], points[0]);
                return path;
            }
        }
    }
    
    @Override
    public final void drawContent() {
        switch (this.kind) {
            default: {
                super.drawContent();
                break;
            }
            case 1: {
                // Dividing by the square root of 2 keeps about 0.707 of each side, so a 100 by 50
                // box gives a corner area about 70.7 by 35.4, anchored at the bottom-right.
                final float width = (float)(this.annotation.getBounds().width / Math.sqrt(2.0));
                final float height = (float)(this.annotation.getBounds().height / Math.sqrt(2.0));
                final Rect2 corner = new Rect2();
                final Rect2 horizontal = this.annotation.getBounds();
                corner.x = horizontal.x + horizontal.width - width;
                final Rect2 vertical = this.annotation.getBounds();
                corner.y = vertical.y + vertical.height - height;
                corner.width = width;
                corner.height = height;
                this.setTextArea(corner);
                break;
            }
        }
    }
    
    @Override
    public final Rect2 getTextRect(final Rect2 rect2) {
        switch (this.kind) {
            default: {
                return super.getTextRect(rect2);
            }
            // Returns the rectangle last stored by createPath, or the constructor's rectangle if
            // createPath has only drawn the line or triangle outline, or has not run yet.
            case 0: {
                return (Rect2)this.cachedPath;
            }
        }
    }
}
