/*
 * Builds an annotation outline shaped as a hexagon with pointed left and right ends, or as a plain
 * rectangle when the corner size is not positive, and sets the text area inside it. cornerRadius
 * feeds both createPath and drawContent. createPath also records the flat-edged middle in bounds,
 * which drawContent uses as the text area for shape type 117. createPath must therefore run first
 * for that area to match the current outline.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class CornerBox extends AnnotationShape {
    public Rect2 bounds = new Rect2();

    public CornerBox(BaseDrawingContext baseDrawingContext, float f10, float f11, AnnotationState annotationState) {
        super(baseDrawingContext, f10, f11, annotationState);
        // Starts from the constructor's position and the annotation's size, so bounds is usable
        // before any path exists.
        this.bounds = new Rect2(f10, f11, annotationState.getBounds().width, annotationState.getBounds().height);
    }

    public final float cornerRadius(Rect2 rect2) {
        // The default inset is 20% of the width, so a width of 100 gives 20. Non-empty adjustments
        // replace it through a helper given the list, index 0, min(width, height) and 100000.
        float f10 = rect2.width * 0.200000f;
        Sink guideList = this.annotation.adjustments;
        if (guideList != null && ((ArrayList) guideList.target).size() > 0) {
            float min = Math.min(rect2.width, rect2.height);
            f10 = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0f);
        }
        float f13 = rect2.width / 2.0f;
        // Capped at half the width so the two inset points never cross; a width of 100 caps the
        // inset at 50.
        return f10 > f13 ? f13 : f10;
    }

    @Override
    public final Path2 createPath(Rect2 rect2) {
        Path2 path2 = new Path2();
        float cornerRadius = cornerRadius(rect2);
        if (cornerRadius <= 0.0f) {
            path2.addRect(rect2);
            path2.close();
            return path2;
        }
        // Hexagon with pointed left and right ends.
        FloatPoint[] floatPointArr = new FloatPoint[6];
        // Points use this.left and this.top, not rect2.x and rect2.y; rect2 supplies only the
        // width and height.
        float f10 = this.left;
        float f11 = this.top;
        float f12 = cornerRadius + f10;
        FloatPoint floatPoint = new FloatPoint(f12, f11);
        floatPointArr[0] = floatPoint;
        float f13 = rect2.width - cornerRadius + f10;
        FloatPoint floatPoint2 = new FloatPoint(f13, f11);
        floatPointArr[1] = floatPoint2;
        float f14 = rect2.height / 2.0f + f11;
        FloatPoint floatPoint3 = new FloatPoint(rect2.width + f10, f14);
        floatPointArr[2] = floatPoint3;
        float f15 = rect2.height + f11;
        FloatPoint floatPoint4 = new FloatPoint(f13, f15);
        FloatPoint floatPoint5 = new FloatPoint(f12, f15);
        floatPointArr[3] = floatPoint4;
        floatPointArr[4] = floatPoint5;
        FloatPoint floatPoint6 = new FloatPoint(f10, f14);
        floatPointArr[5] = floatPoint6;
        path2.addLine(floatPoint, floatPoint2);
        path2.addLine(floatPointArr[1], floatPointArr[2]);
        path2.addLine(floatPointArr[2], floatPointArr[3]);
        path2.addLine(floatPointArr[3], floatPointArr[4]);
        path2.addLine(floatPointArr[4], floatPointArr[5]);
        path2.addLine(floatPointArr[5], floatPointArr[0]);
        path2.close();
        FloatPoint first = floatPointArr[0];
        float x = first.x;
        float y = first.y;
        // Spans the straight top edge between the pointed ends. Width 100, height 40 and radius 20
        // give x = left + 20, width 60 and height 40.
        this.bounds = new Rect2(x, y, floatPointArr[1].x - x, floatPointArr[4].y - y);
        return path2;
    }

    @Override
    public final void drawContent() {
        Rect2 h7 = this.annotation.getBounds();
        if (this.annotation.shapeType == 117) {
            h7 = this.bounds;
        } else {
            float f10;
            float max;
            float cornerRadius = cornerRadius(h7);
            Rect2 h10 = this.annotation.getBounds();
            // A radius near zero falls back to a fixed 9% inset on each side.
            if (cornerRadius < 0.0001) {
                f10 = h10.width * 0.090000f;
                max = h10.height * 0.090000f;
            } else {
                float f11 = h10.width;
                float f12 = 0.8f * f11;
                // The inset is r*0.8w/(r+0.8w), and the vertical inset is scaled by height/width.
                // Width 100, height 40 and radius 20 give 16 and 6.4, leaving a 68 by 27.2 text
                // area.
                f10 = cornerRadius * f12 / (cornerRadius + f12);
                max = h10.height / f11 * f10;
            }
            h7.x += f10;
            h7.width -= f10 * 2.0f;
            h7.y += max;
            h7.height -= max * 2.0f;
        }
        setTextArea(h7);
    }
}
