/*
 * Draws an annotation as a rectangle with rounded corners. createPath traces the outline from four
 * quarter arcs. drawContent sets the text area by shrinking the bounds according to the corner
 * size. Both find the radius the same way: 20% of the shorter side by default, or, when
 * adjustments exist, a value computed by l_2.c from the first adjustment, the shorter side and
 * 100000. getTextRect swaps width and height for vertical auto-rotated frames, and fillShape
 * resets the shadow style before the base fill.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.KeywordCheck;
import app.paint.Path2;

import java.util.ArrayList;

public final class RoundRectShape extends AnnotationShape {
    public RoundRectShape(BaseDrawingContext context, float x, float y, AnnotationState annotationState) {
        super(context, x, y, annotationState);
    }

    @Override
    public Rect2 getTextRect(Rect2 rectF2) {
        AnnotationState annotationState = this.annotation;
        // a vertical frame swaps width and height around its centre
        if (annotationState.autoRotate && annotationState.isVertical()) {
            // For example, a frame 100 wide and 40 high gives an offset of 30: x moves right by
            // 30, y moves up by 30, and the result is 40 wide and 100 high with the same centre.
            float offset = Math.abs(rectF2.width - rectF2.height) / 2.0f;
            float width = rectF2.width;
            float height = rectF2.height;
            float top;
            if (width > height) {
                rectF2.x += offset;
                top = rectF2.y - offset;
            } else {
                rectF2.x -= offset;
                top = rectF2.y + offset;
            }
            rectF2.y = top;
            rectF2.width = height;
            rectF2.height = width;
        }
        return rectF2;
    }

    @Override
    public void fillShape(BaseDrawingContext context, float x, float y, float width, float height) {
        // The reset runs on every fill, before the base class draws with that shadow style.
        this.annotation.shadow.getStyle().reset();
        super.fillShape(context, x, y, width, height);
    }

    @Override
    public Path2 createPath(Rect2 rectF2) {
        float radius;
        Path2 path = new Path2();
        Sink sink = this.annotation.adjustments;
        if (sink == null || ((ArrayList) sink.target).size() <= 0) {
            // Default radius: a 200 by 100 rectangle gives 20, so each corner arc is 40 across.
            radius = Math.min(rectF2.width, rectF2.height) * 0.2f;
        } else {
            radius = Math.min(rectF2.width, rectF2.height);
            AnnotationState annotationState = this.annotation;
            // This must match the radius in drawContent, so that the text area fits inside the
            // outline drawn here.
            radius = androidx.activity.l_2.c((ArrayList) annotationState.adjustments.target, 0, radius, 100000.0f);
        }
        float diameter = radius * 2.0f;
        // A zero or negative radius gives a plain rectangle with no arcs.
        if (diameter <= 0.0f) {
            path.addRect(rectF2);
        } else {
            FloatPoint topLeft = rectF2.topLeft();
            float left = topLeft.x;
            float top = topLeft.y;
            // Arcs go clockwise: top-left from 180°, top-right from 270°, bottom-right from 0° and
            // bottom-left from 90°, each sweeping 90° inside a square box one diameter wide.
            path.addArc(left, top, diameter, diameter, 180.0f, 90.0f);
            path.addArc(rectF2.x + rectF2.width - diameter, top, diameter, diameter, 270.0f, 90.0f);
            path.addArc(rectF2.x + rectF2.width - diameter, rectF2.y + rectF2.height - diameter, diameter, diameter, 0.0f, 90.0f);
            path.addArc(rectF2.x, rectF2.y + rectF2.height - diameter, diameter, diameter, 90.0f, 90.0f);
        }
        path.close();
        return path;
    }

    @Override
    public void drawContent() {
        float radius;
        Rect2[] rectF2Arr = {this.annotation.getBounds()};
        // adjustRect may replace the array entry; when it returns true, that rectangle is used as
        // it is, with no corner inset.
        boolean notAdjusted = !adjustRect(rectF2Arr);
        Rect2 rect = rectF2Arr[0];
        if (notAdjusted) {
            Sink sink = this.annotation.adjustments;
            if (sink == null || ((ArrayList) sink.target).size() <= 0) {
                radius = Math.min(rect.width, rect.height) * 0.2f;
            } else {
                radius = Math.min(rect.width, rect.height);
                AnnotationState annotationState = this.annotation;
                radius = androidx.activity.l_2.c((ArrayList) annotationState.adjustments.target, 0, radius, 100000.0f);
            }
            if (!(radius <= 0.0f)) {
                // The radius is doubled into a diameter, and the square corner box of that size at
                // the top-left is passed to KeywordCheck.inflate.
                radius *= 2.0f;
                Size3 cornerSize = new Size3(radius, radius);
                Rect2 inflated = KeywordCheck.inflate(new Rect2(rect.topLeft(), cornerSize));
                float left = inflated.x;
                float top = inflated.y;
                // The inset on each side is how far inflate moved the box's top-left from the
                // bounds' top-left; it is taken off both sides, so the width loses 2 × dx and the
                // height 2 × dy.
                float dx = left - rect.x;
                float dy = top - rect.y;
                rect = new Rect2(left, top, rect.width - (dx * 2.0f), rect.height - (dy * 2.0f));
            }
        }
        setTextArea(rect);
    }
}
