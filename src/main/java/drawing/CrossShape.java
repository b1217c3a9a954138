/*
 * Builds the outline of a plus-shaped cross for an annotation and uses the cross's horizontal arm
 * as the text area. createPath takes an arm width from the annotation's adjustment list or from
 * the shorter side of the rectangle. It traces a closed twelve-corner outline whose arms reach
 * from 13.5% to 86.5% of each side, and stores the horizontal arm in bounds. drawContent passes
 * bounds on, so the text area reflects the last createPath call and, before any call, the
 * constructor's full annotation size.
 */
package drawing;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;
import app.shape.*;

public final class CrossShape extends AnnotationShape {
    public Rect2 bounds = new Rect2();

    public CrossShape(BaseDrawingContext context, float x1, float y1, AnnotationState annotation) {
        super(context, x1, y1, annotation);
        // Starts as the full annotation size at the given position; createPath later narrows it to
        // the horizontal arm.
        bounds = new Rect2(x1, y1, annotation.getBounds().width, annotation.getBounds().height);
    }

    @Override
    public final void drawContent() {
        setTextArea(this.bounds);
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        Path2 path = new Path2();
        FloatPoint[] points = new FloatPoint[12];
        Sink adjustments = this.annotation.adjustments;
        float armWidth;
        // A non-empty adjustment list supplies the arm width through the helper call. Otherwise
        // the arm is 0.24153 of the shorter side, so a 100 by 60 rectangle gives about 14.49.
        if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
            float min = Math.min(rect.width, rect.height);
            armWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0F);
        } else {
            armWidth = Math.min(rect.width, rect.height) * 0.24153F;
        }

        if (armWidth <= 0.0F) {
            // Without an arm width the cross is drawn as two crossing lines
            points[0] = new FloatPoint(rect.width * 0.135F + this.left, rect.height / 2.0F + this.top);
            points[1] = new FloatPoint(rect.width / 2.0F + this.left, rect.height * 0.135F + this.top);
            points[2] = new FloatPoint(rect.width * 0.865F + this.left, rect.height / 2.0F + this.top);
            points[3] = new FloatPoint(rect.width / 2.0F + this.left, rect.height * 0.865F + this.top);
            path.addLine(points[0], points[2]);
            path.endFigure();
            path.addLine(points[1], points[3]);
            path.endFigure();
            return path;
        }

        // Coordinates are offset by this.left and this.top, not by rect's own position. For 100 by
        // 60 with arm 14.49: left 13.5, right 86.5, top 8.1, bottom 51.9, arm columns 42.76 to
        // 57.24 and arm rows 22.76 to 37.24.
        float left = rect.width * 0.135F + this.left;
        float armOffsetY = (rect.height - armWidth) / 2.0F;
        float armTop = armOffsetY + this.top;
        float armOffsetX = (rect.width - armWidth) / 2.0F;
        float armLeft = armOffsetX + this.left;
        float top = 0.135F * rect.height + this.top;
        float armRight = armOffsetX + armWidth + this.left;
        float right = rect.width * 0.865F + this.left;
        float armBottom = armOffsetY + armWidth + this.top;
        float bottom = rect.height * 0.865F + this.top;
        // Corners go round the outline starting at the left end of the horizontal arm's upper
        // edge, so points 0 and 6 are opposite corners of that arm.
        points[0] = new FloatPoint(left, armTop);
        points[1] = new FloatPoint(armLeft, armTop);
        points[2] = new FloatPoint(armLeft, top);
        points[3] = new FloatPoint(armRight, top);
        points[4] = new FloatPoint(armRight, armTop);
        points[5] = new FloatPoint(right, armTop);
        points[6] = new FloatPoint(right, armBottom);
        points[7] = new FloatPoint(armRight, armBottom);
        points[8] = new FloatPoint(armRight, bottom);
        points[9] = new FloatPoint(armLeft, bottom);
        points[10] = new FloatPoint(armLeft, armBottom);
        points[11] = new FloatPoint(left, armBottom);
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[5]);
        path.addLine(points[5], points[6]);
        path.addLine(points[6], points[7]);
        path.addLine(points[7], points[8]);
        path.addLine(points[8], points[9]);
        path.addLine(points[9], points[10]);
        path.addLine(points[10], points[11]);
        path.addLine(points[11], points[0]);
        path.closeFigure();

        // Only this branch updates bounds; the two-line branch leaves the earlier value. In the
        // example above bounds becomes 73 by 14.49 at (13.5, 22.76).
        this.bounds = new Rect2(points[0].x, points[0].y, points[6].x - points[0].x, points[6].y - points[0].y);
        return path;
    }
}
