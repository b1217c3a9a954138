/*
 * Draws one shape type whose behaviour is chosen by mode. Mode 0 narrows the text area and paints
 * a body bounded by two ellipses, each a third of the box wide, joined by quadratic curves. Mode 1
 * builds a nine-point outline from up to three adjust values and element.scale. Any other mode
 * hands the text area and drawing to DrawingObjectShape and gets an empty path from createPath.
 * draw does all its own painting, drawText included, between saveState and restoreState.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.pdf.DrawingUtils;
import app.pdf.StrokeStyle;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

/**
 * The mode fixed at construction decides which of the three overrides do their own work.
 */
public final class PresetShape8 extends DrawingObjectShape {
    /**
     * Read by every override: 0 enables the custom text area and drawing, 1 enables createPath,
     * and anything else falls back to the superclass or an empty path.
     */
    public final int mode;

    /**
     * The first four arguments go unchanged to DrawingObjectShape; only mode is stored here.
     */
    public PresetShape8(BaseDrawingContext outputTarget, float left, float top, ShapeElement3 context, int mode) {
        super(outputTarget, left, top, context);
        this.mode = mode;
    }

    @Override
    public final void setTextArea(Rect2 bounds) {
        switch (this.mode) {
            case 0:
                // The mode 0 text box starts a sixth of the width in and is half the width wide,
                // keeping y and height. For example, x=0 and width=120 give x=20 and width=60.
                super.setTextArea(new Rect2(bounds.x + (bounds.width / 6.0f), bounds.y, bounds.width / 2.0f, bounds.height));
                return;
            default:
                super.setTextArea(bounds);
                return;
        }
    }

    @Override
    public final void draw() {
        float x = this.left;
        float y = this.top;
        switch (this.mode) {
            case 0: {
                // Size comes from the element bounds while the origin comes from left and top, so
                // the shape sits at the stored position whatever the bounds' own x and y are.
                float width = element.getBounds().width;
                float height = element.getBounds().height;
                this.context.saveState();
                this.context.getClass();
                // A closed rectangle over the whole box, passed to createFill as the area the fill
                // is built for.
                Path2 framePath = new Path2();
                framePath.moveTo(x, y);
                float right = width + x;
                framePath.lineTo(right, y);
                float bottom = y + height;
                framePath.lineTo(right, bottom);
                framePath.lineTo(x, bottom);
                framePath.closePath();
                Buffer2 fill = GeometryUtils.createFill(element.geometry, framePath);
                StrokeStyle stroke = GeometryUtils.createStroke(element.border);
                // The body is filled only when isEnabled() returns false. The same fill Buffer2
                // paints both the right ellipse and the curved body.
                if (!element.geometry.isEnabled()) {
                    float arcX = LayoutUtils.scaleWithOffset(width, 2.0f, 3.0f, x);
                    float arcWidth = width / 3.0f;
                    this.context.fillEllipseAt(fill, arcX, y, arcWidth, height);
                    Path2 rightPath = new Path2();
                    // The body path takes the left half (start 90, sweep 180) of the right
                    // ellipse, curves along the bottom, takes the left ellipse's left half and
                    // curves back along the top. Filling the full right ellipse first keeps that
                    // ellipse's right half painted.
                    rightPath.addArc(arcX, y, arcWidth, height, 90.0f, 180.0f);
                    // rightX and leftX are the control points of the two quadratic curves. leftX
                    // is a sixth of the width in from x, so width 120 at x=0 gives 20.
                    float rightX = LayoutUtils.scaleWithOffset(width, 5.0f, 6.0f, x);
                    float leftX = width / 6.0f + x;
                    rightPath.quadTo(rightX, bottom, leftX, bottom);
                    rightPath.addArc(x, y, arcWidth, height, 90.0f, 180.0f);
                    rightPath.quadTo(leftX, y, rightX, y);
                    rightPath.close();
                    this.context.drawShape(null, fill, rightPath);
                }
                // The outline is stroked only when isActive() returns false. It uses the same
                // geometry as the fill, but with straight lines in place of the quadratic curves.
                if (!element.border.isActive()) {
                    float arcX = LayoutUtils.scaleWithOffset(width, 2.0f, 3.0f, x);
                    float arcWidth = width / 3.0f;
                    // The whole right ellipse is outlined. The next arc retraces its left half,
                    // then the bottom line, left arc and top line finish the body edge.
                    this.context.strokeEllipseBox(stroke, arcX, y, arcWidth, height);
                    this.context.drawArc(stroke, arcX, y, arcWidth, height, 90.0f, 180.0f);
                    float rightX = LayoutUtils.scaleWithOffset(width, 5.0f, 6.0f, x);
                    float leftX = width / 6.0f + x;
                    this.context.drawLine(stroke, rightX, bottom, leftX, bottom);
                    this.context.drawArc(stroke, x, y, arcWidth, height, 90.0f, 180.0f);
                    this.context.drawLine(stroke, leftX, y, rightX, y);
                }
                // Text is drawn after the fill and outline and before restoreState, so it is
                // painted last under the same saved state.
                drawText();
                this.context.restoreState();
                return;
            }
            default:
                super.draw();
                return;
        }
    }

    @Override
    public final Path2 createPath(Rect2 bounds) {
        switch (this.mode) {
            case 1: {
                float x = bounds.x;
                float y = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                float x1;
                float x2;
                float y1;
                // With three entries, the adjust list gives x1, x2 and y1 in order. With two, they
                // give x2 and y1 and x1 takes its default; with one, it gives x1 and the others
                // take defaults. An empty or longer list uses all defaults: 0.41351852 and
                // 0.8565278 of the width, and 0.33185184 of the height.
                if (((java.util.ArrayList) element.shapePath.source).size() == 3) {
                    // x1 goes through LayoutUtils.scaleValue, while x2 and y1 use
                    // DrawingUtils.scaleToUnit; each call takes the box width or height and 21600.
                    x1 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, 21600.0f, width);
                    x2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
                    y1 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).value, height, 21600.0f);
                } else if (((java.util.ArrayList) element.shapePath.source).size() != 2) {
                    x1 = ((java.util.ArrayList) element.shapePath.source).size() == 1
                            ? LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, 21600.0f, width)
                            : 0.41351852f * width;
                    x2 = width * 0.8565278f;
                    y1 = height * 0.33185184f;
                } else {
                    x1 = width * 0.41351852f;
                    x2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, width, 21600.0f);
                    y1 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, height, 21600.0f);
                }
                // With the defaults at width 100: x2=85.65278, x3=14.34722,
                // x6=100-41.351852-28.69444=29.953708, half=14.976854 and x4=29.324074. x6 is the
                // thickness of both the stem and the tail.
                float x3 = width - x2;
                float x6 = width - x1 - x3 * 2.0f;
                float half = x6 / 2.0f;
                float x4 = x3 + half;
                Path2 path = new Path2();
                // x5 works out equal to x3, so with the defaults the stem's outer edge sits 14.35
                // from its side of the box.
                float x5 = x4 - half;
                // Nine outline points; the variant picks the direction the shape points to
                FloatPoint[] points = new FloatPoint[9];
                // Only scale values 1 to 4 fill the array. Cases 1 and 2 put the head on the right
                // with its tip at width - x4, and cases 3 and 4 put it on the left with its tip at
                // x4. Cases 1 and 4 point up and cases 2 and 3 point down, with the tail running
                // along the opposite edge.
                switch (element.scale) {
                    case 1: {
                        float baseY = y1 + y;
                        points[0] = new FloatPoint(androidx.appcompat.widget.o1_2.e(x4, 2.0f, width, x), baseY);
                        // The tip is on the top edge. points[0] and points[2] are the head's base
                        // corners at baseY = y + y1, the right one on the box edge.
                        points[1] = new FloatPoint(width - x4 + x, y);
                        points[2] = new FloatPoint(x + width, baseY);
                        // With the defaults at width 100, the stem runs from innerX =
                        // 100-29.95-14.35 = 55.70 to stemX = 85.65, which equals x2, then down to
                        // the bottom, where the tail turns left.
                        float stemX = width - x5 + x;
                        points[3] = new FloatPoint(stemX, baseY);
                        float bottom = y + height;
                        points[4] = new FloatPoint(stemX, bottom);
                        points[5] = new FloatPoint(x, bottom);
                        float tailY = height - x6 + y;
                        points[6] = new FloatPoint(x, tailY);
                        float innerX = width - x6 - x5 + x;
                        points[7] = new FloatPoint(innerX, tailY);
                        points[8] = new FloatPoint(innerX, baseY);
                        break;
                    }
                    case 2: {
                        float bottom = height + y;
                        float baseY = bottom - y1;
                        points[0] = new FloatPoint(androidx.appcompat.widget.o1_2.e(x4, 2.0f, width, x), baseY);
                        points[1] = new FloatPoint(width - x4 + x, bottom);
                        points[2] = new FloatPoint(x + width, baseY);
                        float stemX = width - x5 + x;
                        points[3] = new FloatPoint(stemX, baseY);
                        points[4] = new FloatPoint(stemX, y);
                        points[5] = new FloatPoint(x, y);
                        float tailY = y + x6;
                        points[6] = new FloatPoint(x, tailY);
                        float innerX = width - x6 - x5 + x;
                        points[7] = new FloatPoint(innerX, tailY);
                        points[8] = new FloatPoint(innerX, baseY);
                        break;
                    }
                    case 3: {
                        float bottom = height + y;
                        float baseY = bottom - y1;
                        // The head base spans from x to 2*x4, centred on the tip at x4. The
                        // defaults at width 100 give 0 to 58.65 around 29.32, with the stem from
                        // 14.35 to 44.30.
                        points[0] = new FloatPoint(2.0f * x4 + x, baseY);
                        points[1] = new FloatPoint(x4 + x, bottom);
                        points[2] = new FloatPoint(x, baseY);
                        float stemX = x + x5;
                        points[3] = new FloatPoint(stemX, baseY);
                        points[4] = new FloatPoint(stemX, y);
                        float right = width + x;
                        points[5] = new FloatPoint(right, y);
                        float tailY = y + x6;
                        points[6] = new FloatPoint(right, tailY);
                        float innerX = x + x6 + x5;
                        points[7] = new FloatPoint(innerX, tailY);
                        points[8] = new FloatPoint(innerX, baseY);
                        break;
                    }
                    case 4: {
                        float baseY = y1 + y;
                        points[0] = new FloatPoint(2.0f * x4 + x, baseY);
                        points[1] = new FloatPoint(x4 + x, y);
                        points[2] = new FloatPoint(x, baseY);
                        float stemX = x + x5;
                        points[3] = new FloatPoint(stemX, baseY);
                        float bottom = y + height;
                        points[4] = new FloatPoint(stemX, bottom);
                        float right = width + x;
                        points[5] = new FloatPoint(right, bottom);
                        float tailY = bottom - x6;
                        points[6] = new FloatPoint(right, tailY);
                        float innerX = x + x6 + x5;
                        points[7] = new FloatPoint(innerX, tailY);
                        points[8] = new FloatPoint(innerX, baseY);
                        break;
                    }
                }
                // The nine points form one straight-edged outline; no curves are added.
                path.setPoints(points);
                return path;
            }
            default:
                // Modes other than 1 get an empty path rather than the superclass one.
                return new Path2();
        }
    }
}
