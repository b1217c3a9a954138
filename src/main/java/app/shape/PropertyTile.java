/*
 * Draws an annotation as five filled and stroked paths: a body, two ends and two curls, built by
 * buildPath for index 0 to 4. buildPath also stores the band height and side offset it derives
 * from the annotation's adjustments. Its index-0 call replaces bounds with the body's upper
 * rectangle, which drawText passes to setTextArea. Before the first draw, bounds holds the
 * rectangle set in the constructor.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class PropertyTile extends AnnotationShape {

    public float sideOffset = 0.0f;
    public float bandHeight = 0.0f;
    /**
     * Text area: set in the constructor at lx, ty with the state's bounds size, then replaced by
     * each buildPath call with index 0.
     */
    public Rect2 bounds = new Rect2();


    public PropertyTile(BaseDrawingContext dc, float lx, float ty, AnnotationState mi) {
        super(dc, lx, ty, mi);
        bounds = new Rect2(lx, ty, mi.getBounds().width, mi.getBounds().height);

    }


    /**
     * Fractions are on a 100000 scale. With no adjustments, the band is about one sixth of the
     * height and the side offset a quarter of the width. Example: height 120 gives 120 * 16667 /
     * 100000 = 20.0004, and width 200 gives 50000 * 100 / 100000 = 50.
     */
    public final Path2 buildPath(float lx, float ty, float w, float h, int index) {
        Path2 p = new Path2();

        float moveLeftBy = 0.0f;
        // These values come from the annotation's width and height, not from w and h; drawContent
        // passes the annotation's own box, so the two agree.
        if (annotation.adjustments != null) {
            if (((ArrayList) annotation.adjustments.target).size() > 0) {
                // When adjustments exist, the band height comes from the first entry and the side
                // shift from the entry at index 1 when present, else the default.
                bandHeight = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, annotation.height, 100000.0f);
                moveLeftBy = ((ArrayList) annotation.adjustments.target).size() > 1
                        ? androidx.activity.n_2.f(((ArrayList) annotation.adjustments.target).get(1)) * (annotation.width / 2)
                        : 50000.0f * (annotation.width / 2);
            } else {
                bandHeight = annotation.height * 16667.0f / 100000.0f;
                moveLeftBy = 50000.0f * (annotation.width / 2);
            }
        } else {
            bandHeight = annotation.height * 16667.0f / 100000.0f;
            moveLeftBy = 50000.0f * (annotation.width / 2);
        }
        sideOffset = moveLeftBy / 100000.0f;

        // For w 200 and offset 50, mx is 100 - 50 = 50, so the body runs from lx + 50 to lx + w -
        // 50. bb equals bandHeight, since it is h - (h - bandHeight), and tt is the height above
        // the band.
        float mx = w / 2.0f - sideOffset;
        float tt = h - bandHeight;
        float bb = h - tt;
        // Arc width and its half as fixed fractions of w, e.g. 11.1 and 5.54 for w 200.
        float rounded = w * 0.0555f;
        float rounded2 = w * 0.0277f;

        if (index == 0) {

            //  body
            p.addArc(lx + mx, ty + tt, rounded, bb / 2.0f, 180.0f, 90.0f);
            p.addLine(lx + mx + rounded2, ty + tt, lx + w - rounded2 - mx, ty + tt);
            p.addArc(lx + w - rounded - mx, ty + tt, rounded, bb / 2.0f, -90.0f, 90.0f);
            p.startFigure();
            float lowerY = androidx.activity.m_2.c(bb, 3.0f, 4.0f, ty + h);
            p.addLine(lx + w - mx, lowerY, lx + w - mx, bb / 4.0f + ty);
            p.addArc(lx + w - rounded - mx, ty, rounded, bb / 2.0f, 0.0f, -90.0f);
            p.addLine(lx + w - mx - rounded2, ty, lx + mx + rounded2, ty);
            p.addArc(lx + mx, ty, rounded, bb / 2.0f, 270.0f, -90.0f);
            p.addLine(lx + mx, bb / 4.0f + ty, lx + mx, lowerY);
            // For w 200 and h 120, the text area is 100 wide and about 100 high, starting at lx +
            // 50.
            bounds = new Rect2(lx + mx, ty, w - 2 * mx, tt);
        } else if (index == 1) {

            //  left end
            p.addLine(lx, ty + bb, lx + mx, ty + bb);
            p.addLine(lx + mx, ty + bb, lx + mx, ty + h - bb * 3.0f / 4.0f);
            p.addArc(lx + mx, ty + tt, rounded, bb / 2.0f, 180.0f, -90.0f);
            p.addLine(lx + mx + rounded2, ty + h - bb / 2.0f, lx + mx + w * 0.1f, ty + h - bb / 2.0f);
            p.addArc(lx + mx + w * 0.0722f, ty + tt + bb / 2.0f, rounded, bb / 2.0f, 270.0f, 180.0f);
            p.addLine(lx, ty + h, lx + 0.125f * w, tt / 2.0f + (ty + bb));
            p.addLine(lx + 0.125f * w, tt / 2.0f + (ty + bb), lx, ty + bb);
            p.closeFigure();
        } else if (index == 2) {

            //  right end
            p.addLine(lx + w, ty + bb, lx + w - mx, ty + bb);
            p.addLine(lx + w - mx, ty + bb, lx + w - mx, ty + h - bb * 3.0f / 4.0f);
            p.addArc(lx + w - rounded - mx, ty + tt, rounded, bb / 2.0f, 0.0f, 90.0f);
            p.addArc(lx + w - mx - w * 0.1277f, ty + tt + bb / 2.0f, rounded, bb / 2.0f, 270.0f, -180.0f);
            p.addLine(lx + w, ty + h, 0.875f * w + lx, tt / 2.0f + (ty + bb));
            p.addLine(0.875f * w + lx, tt / 2.0f + (ty + bb), lx + w, ty + bb);
            p.closeFigure();
        } else if (index == 3) {

            //  left curl
            p.addArc(lx + mx, ty + tt, rounded, bb / 2.0f, 270.0f, -180.0f);
            p.addArc(lx + mx + w * 0.0722f, ty + tt + bb / 2.0f, rounded, bb / 2.0f, 270.0f, 90.0f);
            p.startFigure();
            p.addLine(lx + mx + w * 0.1277f, ty + h - bb / 4.0f, lx + mx + w * 0.1277f, ty + tt);
            p.addLine(lx + mx + w * 0.1277f, ty + tt, lx + mx + w * 0.0277f, ty + tt);
        } else {

            //  right curl
            p.addArc(lx + w - rounded - mx, ty + tt, rounded, bb / 2.0f, 270.0f, 180.0f);
            p.addArc(lx + w - mx - w * 0.1277f, ty + tt + bb / 2.0f, rounded, bb / 2.0f, 270.0f, -90.0f);
            p.startFigure();
            p.addLine(lx + w - mx - w * 0.1277f, ty + h - bb / 4.0f, lx + w - mx - w * 0.1277f, ty + tt);
            p.addLine(lx + w - mx - w * 0.1277f, ty + tt, lx + w - mx - w * 0.0277f, ty + tt);
        }

        return p;
    }

    @Override
    public final void drawContent() {

        float lx = annotation.left;
        float ty = annotation.top;
        float w = annotation.width;
        float h = annotation.height;

        Path2 frame = new Path2();
        //always rect
        frame.moveTo(lx, ty);
        frame.lineTo(lx + w, ty);
        frame.lineTo(lx + w, ty + h);
        frame.lineTo(lx, ty + h);
        frame.closePath();

        // Both fills are built over the annotation's rectangle, the second with the adjustment
        // 0.8039216. If the second is null, a fixed ARGB colour stands in.
        Buffer2 b1 = Painters.buildShapeInContext(annotation.fill, frame);
        Buffer2 b2 = Painters.buildShapeAdjusted(annotation.fill, frame, 0.8039216f, 0.0f);

        if (b2 == null) {
            b2 = new Paint2(Color2.fromArgb(255, 184, 192, 199));
        }

        StrokeStyle sline = ShapeBounds.createStyle(annotation.line);

        Path2 p1 = buildPath(lx, ty, w, h, 0);
        Path2 p2 = buildPath(lx, ty, w, h, 1);
        Path2 p3 = buildPath(lx, ty, w, h, 2);
        Path2 p4 = buildPath(lx, ty, w, h, 3);
        Path2 p5 = buildPath(lx, ty, w, h, 4);

        // Fills are drawn only when fill.isActive() returns false: the body and ends with the
        // first fill, the curls with the second. Outlines follow, only when line.isEnabled()
        // returns false, so they sit on top.
        if (!annotation.fill.isActive()) {
            this.context.drawShape(null, b1, p1);
            this.context.drawShape(null, b1, p2);
            this.context.drawShape(null, b1, p3);
            this.context.drawShape(null, b2, p4);
            this.context.drawShape(null, b2, p5);
        }

        if (!annotation.line.isEnabled()) {
            this.context.strokePath(sline, p1);
            this.context.strokePath(sline, p2);
            this.context.strokePath(sline, p3);
            this.context.strokePath(sline, p4);
            this.context.strokePath(sline, p5);
        }

        // Runs after buildPath with index 0, so setTextArea gets this draw's body rectangle.
        drawText();
    }

    @Override
    public final void drawText() {
        setTextArea(bounds);
    }


}
