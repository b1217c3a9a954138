/*
 * Builds an annotation's outline as two quadratic curves whose points are offsets from the
 * rectangle's top-left corner, scaled by the annotation's width and height. createPath also stores
 * the rectangle in bounds, and drawContent passes bounds on as the text area, so drawContent sees
 * an empty Rect2 until createPath has run.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;

public final class BevelShape extends AnnotationShape {
    public Rect2 bounds = new Rect2();

    public BevelShape(BaseDrawingContext context, float left, float top, AnnotationState state) {
        super(context, left, top, state);
    }

    @Override
    public final Path2 createPath(Rect2 rectF2) {
        Path2 path = new Path2();
        float left = rectF2.x;
        float top = rectF2.y;
        float right = rectF2.right;
        float bottom = rectF2.bottom;
        AnnotationState annotation = this.annotation;
        AdjustmentProfile profile = annotation.adjustments;
        float endDx;
        float endDy;
        float ctrlDx;
        float ctrlDy;
        float midDx;
        float midDy;
        // With adjustments present, each offset is b's result for one index (5 and 4 for the end,
        // 1 and 0 for the control, 3 and 2 for the middle) times the width or height.
        if (profile != null && ((ArrayList) profile.values).size() > 0) {
            // Offsets come from the shape's adjustment values
            endDx = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0f) * this.annotation.width;
            endDy = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0f) * this.annotation.height;
            ctrlDx = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0f) * this.annotation.width;
            ctrlDy = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0f) * this.annotation.height;
            midDx = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0f) * this.annotation.width;
            midDy = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0f) * this.annotation.height;
        } else {
            // Without adjustments, fixed fractions are used; for width 300 and height 160 the
            // control is (left-25, top+30), the middle (left-50, top+30) and the end (left-140,
            // top+180).
            annotation = this.annotation;
            float scaleX = annotation.width;
            float scaleY = annotation.height;
            midDx = scaleX * -0.16667f;
            endDy = 1.125f * scaleY;
            ctrlDx = -0.08333f * scaleX;
            midDy = scaleY * 0.1875f;
            endDx = -0.46667f * scaleX;
            ctrlDy = scaleY * 0.1875f;
        }
        path.setBounds(this.bounds = new Rect2(left, top, right, bottom));
        // When outlineOnly is set, no curves are added.
        if (true != this.outlineOnly) {
            path.reset();
            float midX = midDx + left;
            float midY = midDy + top;
            path.quadTo(ctrlDx + left, ctrlDy + top, midX, midY);
            // The control point equals this segment's start, so the second piece runs straight to
            // the end point.
            path.quadTo(midX, midY, left + endDx, top + endDy);
        }
        return path;
    }

    @Override
    public final void drawContent() {
        setTextArea(this.bounds);
    }
}
