/*
 * Draws a drawing-object shape in one of several variants chosen by the constructor's variant
 * value. Variant 0 paints its own face figure inside a saved drawing state: a filled and stroked
 * oval, two small eye ovals, a mouth whose shape comes from the first adjust value, and then the
 * text. Every other variant falls back to the superclass drawing. createPath returns an oval only
 * for variant 1, and setTextArea rotates the text area only for variant 1.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.draw.AngleMath;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class IndicatorDrawable extends DrawingObjectShape {
    /**
     * Fixed at construction; selects the branch taken in createPath, draw and setTextArea.
     */
    public final int variant;

    public IndicatorDrawable(BaseDrawingContext baseDrawingContext, float f, float f2, ShapeElement3 shapeElement3, int variant) {
        super(baseDrawingContext, f, f2, shapeElement3);
        this.variant = variant;
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        // Variant 1 outlines an oval filling rect; any other variant, including 0 which draws
        // itself, gets an empty path.
        switch (this.variant) {
            case 1: {
                Path2 path2 = new Path2();
                path2.addOval(rect.x, rect.y, rect.width, rect.height);
                return path2;
            }
            default:
                return new Path2();
        }
    }

    @Override
    public final void draw() {
        switch (this.variant) {
            case 0: {
                // Paired with restoreState just before the return, so state changes made while
                // drawing the face do not carry over to later drawing.
                this.context.saveState();
                // The face oval sits at this object's left and top, with the element's full bounds
                // size.
                Rect2 faceRect = new Rect2(this.left, this.top, this.element.getBounds().width, this.element.getBounds().height);
                Path2 facePath = new Path2();
                facePath.addOval(faceRect.x, faceRect.y, faceRect.width, faceRect.height);
                Buffer2 faceFill = GeometryUtils.createFill(this.element.geometry, facePath);
                StrokeStyle stroke = GeometryUtils.createStroke(this.element.border);
                this.context.fillEllipse(faceFill, faceRect);
                this.context.strokeEllipse(GeometryUtils.createStroke(this.element.border), faceRect);

                // left eye
                Path2 leftEye = new Path2();
                // Eyes are ovals one tenth of the bounds in each dimension; this one is placed
                // using 0.3 of the width and 0.3 of the height together with the element position.
                leftEye.addOval(androidx.appcompat.widget.a_2.a(this.element.getBounds().width, 0.3F, this.element.x, 0.0F), androidx.appcompat.widget.a_2.a(this.element.getBounds().height, 0.3F, this.element.y, 0.0F), this.element.getBounds().width * 0.1F, this.element.getBounds().height * 0.1F);
                // When the geometry uses shape bounds, the shaded fill is fitted to the eye oval
                // itself; otherwise it is fitted to the whole face rectangle.
                Buffer2 leftEyeFill = this.element.geometry.usesShapeBounds() ? GeometryUtils.createShadedFill(this.element.geometry, leftEye, 0.8F, 0.0F) : GeometryUtils.createShadedFill(this.element.geometry, faceRect, 0.8F, 0.0F);
                this.context.fillEllipseAt(leftEyeFill, androidx.appcompat.widget.a_2.a(this.element.getBounds().width, 0.3F, this.element.x, 0.0F), androidx.appcompat.widget.a_2.a(this.element.getBounds().height, 0.3F, this.element.y, 0.0F), this.element.getBounds().width * 0.1F, this.element.getBounds().height * 0.1F);
                this.context.strokeEllipseBox(stroke, androidx.appcompat.widget.a_2.a(this.element.getBounds().width, 0.3F, this.element.x, 0.0F), androidx.appcompat.widget.a_2.a(this.element.getBounds().height, 0.3F, this.element.y, 0.0F), this.element.getBounds().width * 0.1F, this.element.getBounds().height * 0.1F);

                // right eye
                Path2 rightEye = new Path2();
                // The right eye matches the left except for the 0.6 horizontal factor.
                rightEye.addOval(androidx.appcompat.widget.a_2.a(this.element.getBounds().width, 0.6F, this.element.x, 0.0F), androidx.appcompat.widget.a_2.a(this.element.getBounds().height, 0.3F, this.element.y, 0.0F), this.element.getBounds().width * 0.1F, this.element.getBounds().height * 0.1F);
                Buffer2 rightEyeFill = this.element.geometry.usesShapeBounds() ? GeometryUtils.createShadedFill(this.element.geometry, rightEye, 0.8F, 0.0F) : GeometryUtils.createShadedFill(this.element.geometry, faceRect, 0.8F, 0.0F);
                this.context.fillEllipseAt(rightEyeFill, androidx.appcompat.widget.a_2.a(this.element.getBounds().width, 0.6F, this.element.x, 0.0F), androidx.appcompat.widget.a_2.a(this.element.getBounds().height, 0.3F, this.element.y, 0.0F), this.element.getBounds().width * 0.1F, this.element.getBounds().height * 0.1F);
                this.context.strokeEllipseBox(stroke, androidx.appcompat.widget.a_2.a(this.element.getBounds().width, 0.6F, this.element.x, 0.0F), androidx.appcompat.widget.a_2.a(this.element.getBounds().height, 0.3F, this.element.y, 0.0F), this.element.getBounds().width * 0.1F, this.element.getBounds().height * 0.1F);

                // mouth: a flat line or an arc whose curvature follows the adjust value
                float mouthLeft = this.element.getBounds().width * 2.0F / 9.0F;
                float mouthTop = this.element.getBounds().height * 7.0F / 10.0F;
                float mouthWidth = this.element.getBounds().width * 5.0F / 9.0F;
                float mouthHeight = this.element.getBounds().height * 1.0F / 10.0F;
                float curve;
                // Only the first adjust value is read; 16473 gives a straight mouth and each 1888
                // away bends it by one mouth height, so 14585 yields curve = -mouthHeight and
                // 18361 yields +mouthHeight.
                if (((ArrayList) this.element.shapePath.source).size() > 0) {
                    float adjust = androidx.activity.n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    float factor;
                    if (adjust < 16473.0F) {
                        factor = -((16473.0F - adjust) / 1888.0F);
                        curve = factor * mouthHeight;
                    } else if (adjust == 16473.0F) {
                        curve = 0.0F;
                    } else {
                        factor = (adjust - 16473.0F) / 1888.0F;
                        curve = factor * mouthHeight;
                    }
                } else {
                    // With no adjust values the mouth curves by half its height in the positive
                    // direction.
                    curve = 0.5F * mouthHeight;
                }
                float depth = Math.abs(curve);
                float radius;
                float halfSweep;
                if (depth != 0.0F) {
                    // Equal to mouthWidth²/(16·depth) + depth, the radius of a circle whose chord
                    // is mouthWidth with sagitta 2·depth, and never below mouthWidth/2, so the
                    // asin argument stays at or below 1. For mouthWidth 50 and depth 5, radius =
                    // 2900/80 = 36.25 and halfSweep = asin(25/36.25) ≈ 43.6°.
                    radius = (mouthWidth * mouthWidth + depth * 16.0F * depth) / 16.0F / depth;
                    halfSweep = androidx.activity.n_2.f(Math.asin(mouthWidth / 2.0F / radius) * 180.0 / Math.PI);
                } else {
                    // A zero curve needs no arc; these values go unused because the straight-line
                    // branch runs.
                    halfSweep = 0.0F;
                    radius = 0.0F;
                }
                // Negative curve: the circle's bounding box is centred horizontally on the mouth
                // with its top depth above the mouth's middle, and the sweep of 2·halfSweep is
                // centred on 270°.
                if (curve < 0.0F) {
                    float diameter = radius * 2.0F;
                    this.context.drawArc(stroke, mouthWidth / 2.0F + mouthLeft - radius + 0.0F + this.element.x, mouthHeight / 2.0F + mouthTop - depth + 0.0F + this.element.y, diameter, diameter, 270.0F - halfSweep, halfSweep * 2.0F);
                } else if (!(curve > 0.0F)) {
                    float lineY = androidx.recyclerview.widget.d_2.b(mouthHeight, 2.0F, mouthTop, 0.0F) + this.element.y;
                    this.context.drawLine(stroke, mouthLeft + 0.0F + this.element.x, lineY, mouthLeft + mouthWidth + 0.0F + this.element.x, lineY);
                } else {
                    // Positive curve: the circle's box has its bottom at arcBottom, derived with
                    // depth, and the sweep is centred on 90°.
                    float arcBottom = androidx.recyclerview.widget.d_2.b(mouthHeight, 2.0F, mouthTop, depth);
                    float diameter = radius * 2.0F;
                    this.context.drawArc(stroke, mouthWidth / 2.0F + mouthLeft - radius + 0.0F + this.element.x, arcBottom - diameter + 0.0F + this.element.y, diameter, diameter, 90.0F - halfSweep, halfSweep * 2.0F);
                }
                // Text is drawn after the figure, while the saved state is still active.
                drawText();
                this.context.restoreState();
                return;
            }
            default:
                // Variants other than 0 use the inherited drawing.
                super.draw();
                return;
        }
    }

    @Override
    public final void setTextArea(Rect2 rect) {
        switch (this.variant) {
            case 1:
                // Only variant 1 passes the area through AngleMath.rotate first; the others use
                // rect unchanged.
                super.setTextArea(AngleMath.rotate(rect));
                return;
            default:
                super.setTextArea(rect);
                return;
        }
    }
}
