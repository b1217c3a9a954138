package app.shape;

import app.chart.geom.RectF2;
import app.paint.Path2;
import java.util.ArrayList;

public final class BevelShape extends ShapeBase4 {
    public RectF2 bounds = new RectF2();

    public BevelShape(BaseDrawingContext context, float left, float top, AnnotationState state) {
        super(context, left, top, state);
    }

    @Override
    public final Path2 createPath(RectF2 rectF2) {
        Path2 path = new Path2();
        float left = rectF2.left;
        float top = rectF2.top;
        float right = rectF2.right;
        float bottom = rectF2.bottom;
        AnnotationState annotation = this.annotation;
        AdjustmentProfile profile = annotation.sink;
        float endDx;
        float endDy;
        float ctrlDx;
        float ctrlDy;
        float midDx;
        float midDy;
        if (profile != null && ((ArrayList) profile.values).size() > 0) {
            // Offsets come from the shape's adjustment values
            endDx = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.sink.values, 5, 100000.0f) * this.annotation.scaleX;
            endDy = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.sink.values, 4, 100000.0f) * this.annotation.scaleY;
            ctrlDx = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.sink.values, 1, 100000.0f) * this.annotation.scaleX;
            ctrlDy = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.sink.values, 0, 100000.0f) * this.annotation.scaleY;
            midDx = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.sink.values, 3, 100000.0f) * this.annotation.scaleX;
            midDy = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.sink.values, 2, 100000.0f) * this.annotation.scaleY;
        } else {
            annotation = this.annotation;
            float scaleX = annotation.scaleX;
            float scaleY = annotation.scaleY;
            midDx = scaleX * -0.16667f;
            endDy = 1.125f * scaleY;
            ctrlDx = -0.08333f * scaleX;
            midDy = scaleY * 0.1875f;
            endDx = -0.46667f * scaleX;
            ctrlDy = scaleY * 0.1875f;
        }
        path.setBounds(this.bounds = new RectF2(left, top, right, bottom));
        if (true != this.outlineOnly) {
            path.reset();
            float midX = midDx + left;
            float midY = midDy + top;
            path.quadTo(ctrlDx + left, ctrlDy + top, midX, midY);
            path.quadTo(midX, midY, left + endDx, top + endDy);
        }
        return path;
    }

    @Override
    public final void updateBounds() {
        applyBounds(this.bounds);
    }
}
