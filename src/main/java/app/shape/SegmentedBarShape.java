/*
 * Builds the outline of a two-bar annotation shape whose bar height and gap come from the first
 * two adjustment values, or from fixed fractions of the shorter side when none are set. Depending
 * on those values, createPath returns two open lines, one line closed back on itself, or two
 * closed rectangles. Each of these spans 13.5% to 86.5% of the width and is centred vertically.
 * Except in the two-lines case, createPath also records the drawn extent in bounds, which
 * getTextRect returns, so the text rectangle depends on the last path built.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;

public final class SegmentedBarShape
        extends AnnotationShape {

    /**
     * Starts as the full annotation box from the constructor; createPath replaces it with the
     * extent of the drawn figure.
     */
    public Rect2 bounds = new Rect2();

    public SegmentedBarShape(BaseDrawingContext context, float x, float y,
                             AnnotationState annotation) {
        super(context, x, y, annotation);
        this.bounds = new Rect2(x, y, annotation.getBounds().width, annotation.getBounds().height);
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        Path2 path = new Path2();
        // Unset entries stay null; points[7] is filled only in the two-bar case, which the height
        // calculation below checks.
        FloatPoint[] points = new FloatPoint[8];
        Sink adjusts = annotation.adjustments;
        float barHeight;
        float gap;
        if (adjusts != null && ((ArrayList) adjusts.target).size() > 0) {
            float min = Math.min(rect.width, rect.height);
            barHeight = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0F);
            float min1 = Math.min(rect.width, rect.height);
            gap = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, min1, 100000.0F);
        } else {
            // Defaults: for a 100×200 rect the shorter side is 100, so barHeight = 24.562 and gap
            // = 11.76.
            barHeight = Math.min(rect.width, rect.height) * 0.24562F;
            gap = Math.min(rect.width, rect.height) * 0.1176F;
        }
        // A non-positive bar height with a non-zero gap draws only the two edges of the gap as
        // separate open subpaths, and returns before bounds is updated.
        if (barHeight <= 0.0F && gap != 0.0F) {
            // two open lines separated by the gap
            float left = 0.135F * rect.width + this.left;
            float top = (rect.height - gap) / 2.0F;
            float topY = top + this.top;
            points[0] = new FloatPoint(left, topY);
            float right = rect.width * 0.865F + this.left;
            points[1] = new FloatPoint(right, topY);
            float bottomY = top + gap + this.top;
            points[2] = new FloatPoint(left, bottomY);
            points[3] = new FloatPoint(right, bottomY);
            path.addLine(points[0], points[1]);
            path.endSubpath();
            path.addLine(points[2], points[3]);
            path.endSubpath();
            return path;
        }
        FloatPoint closingFrom;
        FloatPoint closingTo;
        // Both zero: a single horizontal line at mid-height, later closed back to its start.
        if (barHeight == 0.0F && gap == 0.0F) {
            float y = rect.height / 2.0F + this.top;
            points[0] = new FloatPoint(0.135F * rect.width + this.left, y);
            points[1] = new FloatPoint(rect.width * 0.865F + this.left, y);
            path.addLine(points[0], points[1]);
            closingFrom = points[1];
            closingTo = points[0];
        } else {
            // two bars of equal height stacked around the gap
            float left = 0.135F * rect.width + this.left;
            // The stack is centred vertically: with the default 100×200 values, top = (200 -
            // 49.124 - 11.76)/2 = 69.558, giving bars at 69.558–94.12 and 105.88–130.442 before
            // the this.top offset.
            float top = (rect.height - barHeight * 2.0F - gap) / 2.0F;
            float topY = top + this.top;
            points[0] = new FloatPoint(left, topY);
            float right = rect.width * 0.865F + this.left;
            points[1] = new FloatPoint(right, topY);
            float firstBottom = top + barHeight;
            float firstBottomY = firstBottom + this.top;
            points[2] = new FloatPoint(right, firstBottomY);
            points[3] = new FloatPoint(left, firstBottomY);
            float secondTop = firstBottom + gap;
            float secondTopY = secondTop + this.top;
            points[4] = new FloatPoint(left, secondTopY);
            points[5] = new FloatPoint(right, secondTopY);
            float secondBottomY = secondTop + barHeight + this.top;
            points[6] = new FloatPoint(right, secondBottomY);
            points[7] = new FloatPoint(left, secondBottomY);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[0]);
            path.closeSubpath();
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[7]);
            closingFrom = points[7];
            closingTo = points[4];
        }
        // Closes the single line or the second rectangle.
        path.addLine(closingFrom, closingTo);
        path.closeSubpath();
        float x = points[0].x;
        float y = points[0].y;
        // Height spans from the top of the first bar to the bottom of the second, 60.884 in the
        // example above; the single line gets zero height.
        float height = points[7] != null ? points[7].y - y : 0.0F;
        this.bounds = new Rect2(x, y, points[1].x - x, height);
        return path;
    }

    @Override
    public final Rect2 getTextRect(Rect2 rect) {
        // Returns the stored extent and ignores rect.
        return this.bounds;
    }
}
