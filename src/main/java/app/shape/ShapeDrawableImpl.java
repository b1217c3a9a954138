/*
 * Draws a rectangular annotation whose path is just its bounds rectangle. drawContent fills the
 * path when the fill's isActive is false, and strokes an outline when the line's isEnabled is
 * false. It may then draw an image from the parent's hyperlink and always finishes with the text.
 * The gradient angle and line width and top are changed temporarily and put back afterwards.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;

public final class ShapeDrawableImpl extends AnnotationShape {
    public ShapeDrawableImpl(BaseDrawingContext baseDrawingContext, float f, float f2, AnnotationState annotationState) {
        super(baseDrawingContext, f, f2, annotationState);
        if (annotationState.parent.isScaled() && annotationState.textStyle.getFontSize() > 14.0f) {
        }
    }

    @Override
    public final void drawContent() {
        BaseDrawingContext baseDrawingContext = this.context;
        AnnotationState annotationState = this.annotation;
        if (!annotationState.fill.isActive()) {
            Rect2 bounds = annotationState.getBounds();
            // The path is stored on the annotation before fillShape runs.
            annotationState.path = createPath(bounds);
            applyTransform(baseDrawingContext, this.left, this.top, bounds.width, bounds.height);
            GradientFillRenderer renderer = annotationState.fill.getStyle().getRenderer();
            float f = renderer.angle;
            // Unless rotation is fixed, the angle is negated when exactly one flip is set, so 30
            // becomes -30; it is restored after filling because the renderer belongs to the shared
            // fill style.
            if (!BaseShape2.hasFixedRotation(annotationState)) {
                renderer.angle = annotationState.flipH ^ annotationState.flipV ? -f : f;
            }
            fillShape(baseDrawingContext);
            renderer.angle = f;
        }
        if (!annotationState.line.isEnabled()) {
            ShapeStyle style = annotationState.line;
            int i = style.width;
            int i2 = style.top;
            // Width and top are zeroed only while createStyle runs and are restored below, so the
            // style object is left unchanged.
            style.width = 0;
            style.top = 0;
            StrokeStyle createStyle = ShapeBounds.createStyle(style);
            // At zoom 1 or below the rectangle is drawn with int-truncated bounds; above 1 the
            // float bounds are stroked.
            if (style.zoom <= 1.0f) {
                baseDrawingContext.drawRectangle(createStyle, null, (int) annotationState.left, (int) annotationState.top, (int) annotationState.width, (int) annotationState.height);
            } else {
                baseDrawingContext.strokeRectangle(createStyle, annotationState.left, annotationState.top, annotationState.width, annotationState.height);
            }
            ShapeStyle style2 = annotationState.line;
            style2.width = i;
            style2.top = i2;
        }
        HyperlinkInfo hyperlink = annotationState.parent.getHyperlink();
        // The image needs a hyperlink with a non-null target and showLinkedImage set.
        if (hyperlink != null && hyperlink.target != null && annotationState.showLinkedImage) {
            baseDrawingContext.drawImageFile(annotationState.getBounds(), hyperlink.target);
        }
        drawText();
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        Path2 path = new Path2();
        path.addRect(rect);
        return path;
    }
}
