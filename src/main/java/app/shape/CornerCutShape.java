/*
 * Builds the outline of a rectangular callout whose pointer tip is placed by two adjustment
 * values, and keeps the box part as the area for text. createPath turns the adjustments into tip
 * offsets. It returns the plain rectangle when the tip falls inside the box; otherwise it picks
 * one of eight angle sectors, which decide the edge the pointer leaves from and how the tip is
 * mirrored. The box without the pointer is stored in bounds, which drawContent hands to
 * setTextArea, so createPath has to run first for the text area to match the current rect.
 */
package app.shape;

import androidx.activity.n_2;
import androidx.appcompat.widget.q_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.MathStringHelpers;
import app.paint.Path2;
import java.util.ArrayList;

public final class CornerCutShape extends AnnotationShape {
    /**
     * Text area of the callout. The constructor always replaces this empty Rect2 with the position
     * and the annotation's size, and each createPath then replaces it with the box without the
     * pointer.
     */
    public Rect2 bounds = new Rect2();

    public CornerCutShape(BaseDrawingContext ctx, float x, float y, AnnotationState shape) {
        super(ctx, x, y, shape);
        this.bounds = new Rect2(x, y, shape.getBounds().width, shape.getBounds().height);
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        AnnotationState shape = this.annotation;
        Path2 heightPath = new Path2();
        Path2 boundsPath = new Path2();
        FloatPoint[] floatPoints = new FloatPoint[7];
        Sink adjustList = shape.adjustments;
        float adjX;
        float adjY;
        // Adjust values are in 1/100000 of the box size. Without both, the fixed defaults below are
        // used.
        if (adjustList != null && ((ArrayList) adjustList.target).size() > 1) {
            // Only the first two entries are read; any further entries are ignored.
            adjX = n_2.f(((ArrayList) shape.adjustments.target).get(0));
            adjY = n_2.f(((ArrayList) shape.adjustments.target).get(1));
        } else {
            // The defaults give a negative x and a positive y adjustment, so they take the second
            // angle branch below.
            adjY = 61957.0f;
            adjX = -20473.0f;
        }
        // abs drops the sign, so each offset is always at least half the box size, and the signs
        // in adjX and adjY only choose the angle branch. With the defaults and a 100 by 100 rect,
        // tipX = 0.20473*100 + 50 = 70.473 and tipY = 0.61957*100 + 50 = 111.957.
        float tipX = Math.abs(adjX / 100000.0f) * rect.width + rect.width / 2.0f;
        float tipY = Math.abs(adjY / 100000.0f) * rect.height + rect.height / 2.0f;
        // This holds only when both adjustments are at most 50000 in size, which puts the tip
        // inside the box, so both paths are the rect alone. The default tipY of 111.957 exceeds
        // 100, so the defaults take the else branch.
        if (tipX <= rect.width && tipY <= rect.height) {
            heightPath.addRect(rect);
            boundsPath.addRect(rect);
        } else {
            float atanScale = (float) MathStringHelpers.atanScale(rect.width / rect.height, 180.0d, Math.PI);
            float angle;
            // The sign combination moves the same base value into one quadrant: both positive
            // keeps it, adjX not positive with adjY positive gives 180 minus it, both negative
            // adds 180, and every other case, including adjX zero with adjY not positive, gives
            // 360 minus it.
            if (adjX > 0.0f && adjY > 0.0f) {
                angle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI);
            } else if (adjX <= 0.0f && adjY > 0.0f) {
                angle = 180.0f - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI);
            } else if (adjX < 0.0f && adjY <= 0.0f) {
                angle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI) + 180.0f;
            } else {
                angle = 360.0f - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI);
            }
            // This is the same value as the first branch's upper border. Several borders are
            // inclusive on both sides, so an angle exactly on a border goes to the earlier branch.
            float sector = 90.0f - atanScale;
            // These stay null unless a sector matched; they are the corners that boundsPath is
            // built from.
            FloatPoint topLeft = null;
            FloatPoint bottomRight = null;
            // The side the callout tip leaves from depends on the sector its angle falls into.
            if (angle >= 0.0f && angle <= 90.0f - atanScale) {
                // The pointer base sits on the right edge between 58% and 83% of the height. The
                // tip offsets are used unmirrored, from the top-left corner.
                float left = rect.x;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(tipX + left, tipY + top);
                float right = rect.width + left;
                float height = rect.height;
                floatPoints[1] = new FloatPoint(right, 0.83f * height + top);
                float bottom = top + height;
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[2] = bottomRight;
                floatPoints[3] = new FloatPoint(left, bottom);
                topLeft = new FloatPoint(left, top);
                floatPoints[4] = topLeft;
                floatPoints[5] = new FloatPoint(right, top);
                floatPoints[6] = new FloatPoint(right, height * 0.58f + top);
            } else if (angle >= sector && angle <= 90.0f) {
                // The base sits on the bottom edge between 58% and 83% of the width, and the tip
                // is unmirrored as in the first branch.
                float left = rect.x;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(tipX + left, tipY + top);
                float width = rect.width;
                float bottom = rect.height + top;
                floatPoints[1] = new FloatPoint(0.58f * width + left, bottom);
                floatPoints[2] = new FloatPoint(left, bottom);
                topLeft = new FloatPoint(left, top);
                floatPoints[3] = topLeft;
                float right = left + width;
                floatPoints[4] = new FloatPoint(right, top);
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[5] = bottomRight;
                floatPoints[6] = new FloatPoint(width * 0.83f + left, bottom);
            } else if (angle > 90.0f && angle <= atanScale + 90.0f) {
                // The base sits on the bottom edge between 17% and 42% of the width, and the tip's
                // x is mirrored as right minus tipX.
                float left = rect.x;
                float width = rect.width;
                float right = left + width;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(right - tipX, tipY + top);
                float bottom = rect.height + top;
                floatPoints[1] = new FloatPoint(0.17f * width + left, bottom);
                floatPoints[2] = new FloatPoint(left, bottom);
                topLeft = new FloatPoint(left, top);
                floatPoints[3] = topLeft;
                floatPoints[4] = new FloatPoint(right, top);
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[5] = bottomRight;
                floatPoints[6] = new FloatPoint(width * 0.42f + left, bottom);
            } else if (angle >= 90.0f + atanScale && angle <= 180.0f) {
                // The base sits on the left edge between 58% and 83% of the height. left minus
                // (tipX minus width) equals right minus tipX; with tipX 70.473 on a 100-wide rect
                // at the origin, it gives 29.527.
                float width = rect.width;
                float left = rect.x;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(left - (tipX - width), tipY + top);
                float height = rect.height;
                floatPoints[1] = new FloatPoint(left, 0.58f * height + top);
                topLeft = new FloatPoint(left, top);
                floatPoints[2] = topLeft;
                float right = width + left;
                floatPoints[3] = new FloatPoint(right, top);
                float bottom = top + height;
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[4] = bottomRight;
                floatPoints[5] = new FloatPoint(left, bottom);
                floatPoints[6] = new FloatPoint(left, height * 0.83f + top);
            } else if (angle > 180.0f && angle <= sector + 180.0f) {
                // The base sits on the left edge between 17% and 42% of the height, and both tip
                // coordinates are mirrored: x is right minus tipX, and y is bottom minus tipY.
                float width = rect.width;
                float left = rect.x;
                float height = rect.height;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(left - (tipX - width), height - tipY + top);
                floatPoints[1] = new FloatPoint(left, 0.17f * height + top);
                topLeft = new FloatPoint(left, top);
                floatPoints[2] = topLeft;
                float right = width + left;
                floatPoints[3] = new FloatPoint(right, top);
                float bottom = top + height;
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[4] = bottomRight;
                floatPoints[5] = new FloatPoint(left, bottom);
                floatPoints[6] = new FloatPoint(left, height * 0.42f + top);
            } else if (angle >= sector + 180.0f && angle <= 270.0f) {
                // The base sits on the top edge between 17% and 42% of the width. top minus (tipY
                // minus height) equals bottom minus tipY; with tipY 111.957 on a 100-high rect at
                // the origin, it gives -11.957, above the box.
                float height = rect.height;
                float left = rect.x;
                float width = rect.width;
                float right = left + width;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(right - tipX, top - (tipY - height));
                floatPoints[1] = new FloatPoint(0.42f * width + left, top);
                floatPoints[2] = new FloatPoint(right, top);
                float bottom = height + top;
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[3] = bottomRight;
                floatPoints[4] = new FloatPoint(left, bottom);
                topLeft = new FloatPoint(left, top);
                floatPoints[5] = topLeft;
                floatPoints[6] = new FloatPoint(width * 0.17f + left, top);
            } else if (angle > 270.0f && angle <= atanScale + 270.0f) {
                // The base sits on the top edge between 58% and 83% of the width; the tip's x is
                // unmirrored and its y is bottom minus tipY.
                float height = rect.height;
                float left = rect.x;
                float top = rect.y;
                floatPoints[0] = new FloatPoint(tipX + left, top - (tipY - height));
                float width = rect.width;
                floatPoints[1] = new FloatPoint(0.83f * width + left, top);
                float right = width + left;
                floatPoints[2] = new FloatPoint(right, top);
                float bottom = height + top;
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[3] = bottomRight;
                floatPoints[4] = new FloatPoint(left, bottom);
                topLeft = new FloatPoint(left, top);
                floatPoints[5] = topLeft;
                floatPoints[6] = new FloatPoint(width * 0.58f + left, top);
            } else if (angle >= atanScale + 270.0f && angle <= 360.0f) {
                // The base sits on the right edge between 17% and 42% of the height, and the tip's
                // y is bottom minus tipY.
                float width = rect.width;
                float left = rect.x;
                float top = rect.y;
                float height = rect.height;
                float bottom = top + height;
                floatPoints[0] = new FloatPoint(tipX + left, bottom - tipY);
                float right = width + left;
                floatPoints[1] = new FloatPoint(right, 0.42f * height + top);
                bottomRight = new FloatPoint(right, bottom);
                floatPoints[2] = bottomRight;
                floatPoints[3] = new FloatPoint(left, bottom);
                topLeft = new FloatPoint(left, top);
                floatPoints[4] = topLeft;
                floatPoints[5] = new FloatPoint(right, top);
                floatPoints[6] = new FloatPoint(right, height * 0.17f + top);
            }
            // The box without the pointer runs from the matched branch's topLeft to its
            // bottomRight. boundsPath stays empty if no sector matched.
            if (topLeft != null) {
                float boxX = topLeft.x;
                float boxY = topLeft.y;
                float boxWidth = bottomRight.x - boxX;
                float boxHeight = bottomRight.y - boxY;
                boundsPath.moveTo(boxX, boxY);
                boundsPath.lineTo(boxX + boxWidth, boxY);
                boundsPath.lineTo(boxX + boxWidth, boxY + boxHeight);
                boundsPath.lineTo(boxX, boxY + boxHeight);
                boundsPath.closePath();
            }
            heightPath.addPolygon(floatPoints);
            heightPath.close();
        }
        // This runs on both paths, so bounds always follows the last rect passed to createPath.
        this.bounds = q_2.q(boundsPath);
        return heightPath;
    }

    @Override
    public final void drawContent() {
        // This uses the bounds from the last createPath, or the constructor's bounds if createPath
        // has not run yet.
        setTextArea(this.bounds);
    }
}
