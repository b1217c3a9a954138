/*
 * Builds the outline of a four-way arrow, a cross-shaped shaft with an arrowhead at the middle of
 * each side of the given rectangle, returned as a closed 24-point polygon. The same call stores a
 * text rectangle in outlineBounds, which drawContent hands to setTextArea. The text area therefore
 * reflects the most recent createPath; before the first createPath it is the constructor's
 * rectangle at the given position, sized by the annotation's bounds.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;
import java.util.ArrayList;

public final class PolygonPathBuilder extends AnnotationShape {
    public Rect2 outlineBounds;

    public PolygonPathBuilder(BaseDrawingContext baseDrawingContext, float f, float f2, AnnotationState autoShapeData) {
        super(baseDrawingContext, f, f2, autoShapeData);
        this.outlineBounds = new Rect2();
        this.outlineBounds = new Rect2(f, f2, autoShapeData.getBounds().width, autoShapeData.getBounds().height);
    }

    @Override 
    public final Path2 createPath(Rect2 rectangle) {
        float f = rectangle.x;
        float yr = rectangle.y;
        float b = rectangle.width;
        float a = rectangle.height;
        float min = Math.min(b, a);
        // Shaft width (a2), arrowhead half-width (a3) and arrowhead length (c) default to 22.5% of
        // the shorter side; when adjustments exist, they are computed instead from entries 0, 1
        // and 2 together with that shorter side and 100000.
        float a2 = (min * 0.225f);
        float a3 = a2;
        float c = a2;
        Sink pathSink = this.annotation.adjustments;
        if (pathSink != null && ((ArrayList) pathSink.target).size() > 0) {
            a2 = (androidx.activity.l_2.c((ArrayList) pathSink.target, 0, min, 100000.0f));
            a3 = (androidx.activity.l_2.c((ArrayList) pathSink.target, 1, min, 100000.0f));
            c = (androidx.activity.l_2.c((ArrayList) pathSink.target, 2, min, 100000.0f));
        }
        // f2 and f7 are the half width and half height, and f4 is half the shaft width. f5 is how
        // far a head reaches past the shaft on each side, f3 is the inset of the up and down heads
        // from the left and right edges, and f6 is the inset of the vertical shaft's sides.
        float f2 = b / 2.0f;
        float f3 = f2 - a3;
        float f4 = a2 / 2.0f;
        float f5 = a3 - f4;
        float f6 = f2 - f4;
        FloatPoint[] pointArr = new FloatPoint[24];
        // The points go round the top, right, bottom and left in turn, starting at the up head's
        // left barb: the tips are at indexes 1, 7, 13 and 19, with the barbs and shaft corners
        // between them.
        pointArr[0] = new FloatPoint(f + f3, yr + c);
        pointArr[1] = new FloatPoint(f + f2, yr);
        pointArr[2] = new FloatPoint((f + b) - f3, yr + c);
        pointArr[3] = new FloatPoint((f + b) - f6, yr + c);
        float f7 = a / 2.0f;
        pointArr[4] = new FloatPoint((f + b) - f6, (yr + f7) - f4);
        FloatPoint floatPoint = new FloatPoint((f + b) - c, (yr + f7) - f4);
        pointArr[5] = floatPoint;
        pointArr[6] = new FloatPoint((f + b) - c, ((yr + f7) - f4) - f5);
        pointArr[7] = new FloatPoint(f + b, yr + f7);
        pointArr[8] = new FloatPoint((f + b) - c, (yr + f7) + f4 + f5);
        pointArr[9] = new FloatPoint((f + b) - c, yr + f7 + f4);
        pointArr[10] = new FloatPoint((f + b) - f6, yr + f7 + f4);
        pointArr[11] = new FloatPoint((f + b) - f6, (yr + a) - c);
        pointArr[12] = new FloatPoint((f + b) - f3, (yr + a) - c);
        pointArr[13] = new FloatPoint(f + f2, yr + a);
        pointArr[14] = new FloatPoint(f + f3, (yr + a) - c);
        pointArr[15] = new FloatPoint(f + f3 + f5, (yr + a) - c);
        pointArr[16] = new FloatPoint(f + f3 + f5, yr + f7 + f4);
        pointArr[17] = new FloatPoint(f + c, yr + f7 + f4);
        pointArr[18] = new FloatPoint(f + c, (yr + f7) + f4 + f5);
        FloatPoint floatPoint2 = new FloatPoint(f, yr + f7);
        pointArr[19] = floatPoint2;
        FloatPoint floatPoint3 = new FloatPoint(f + c, ((yr + f7) - f4) - f5);
        pointArr[20] = floatPoint3;
        FloatPoint floatPoint4 = new FloatPoint(f + c, (yr + f7) - f4);
        pointArr[21] = floatPoint4;
        pointArr[22] = new FloatPoint(f + f3 + f5, (yr + f7) - f4);
        pointArr[23] = new FloatPoint(f + f3 + f5, yr + c);
        // Text rectangle: where the line through points 19 and 20 reaches the height of point 21
        float yr2 = floatPoint2.y;
        float yr3 = floatPoint3.y;
        float xr2 = floatPoint2.x - floatPoint3.x;
        float yr4 = floatPoint4.y;
        // The intercept and slope of that line give its x at point 21's height; for a 100 by 100
        // rectangle at the origin with default adjustments, points 19 and 20 are (0, 50) and
        // (22.5, 27.5), so at y 38.75 the x is 11.25.
        float xr3 = (yr4 - ((yr3 * floatPoint2.x) - (yr2 * floatPoint3.x)) / xr2) / ((yr2 - yr3) / xr2);
        float xr4 = (floatPoint4.x - xr3) * 2.0f;
        float xr5 = floatPoint.x;
        // The width is twice the gap to point 21 plus the horizontal shaft span from point 21 to
        // point 5, and the height is the shaft width; the example gives (11.25, 38.75, 77.5,
        // 22.5), centred in the shape.
        this.outlineBounds = new Rect2(xr3, yr4, xr4 + (xr5 - floatPoint4.x), a2);
        return FileInfoJsonAdapter.createFromArray(pointArr);
    }

    @Override 
    public final void drawContent() {
        setTextArea(this.outlineBounds);
    }

}
