/*
 * Builds the drawing and outline geometry for a small family of preset shapes chosen by
 * presetType, on top of DrawingObjectShape. Variant 0 paints its own rectangle with two inner
 * lines one eighth in from the left and top, and shifts its text area to match; every other
 * variant draws through the superclass. createPath supplies the geometry for variant 1 (a block
 * arrow or one of two degenerate forms), variant 2 (the plain rect) and variant 3 (a trapezoid).
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.chart.math.FileInfoJsonAdapter;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.pdf.StrokeStyle;

public final class PresetShape9 extends DrawingObjectShape {

    /**
     * Fixed at construction; draw, setTextArea and createPath each switch on it.
     */
    public final  int presetType;

    /**
     * For variant 0, builds a closed rectangle path at the shape's left and top, sized from the
     * element's bounds, and derives the fill from it. It then draws between saveState and
     * restoreState, which must stay paired. Other variants use the inherited drawing.
     */
    @Override
    public final void draw() {
       if (presetType ==0) {
            float x = this.left;
            float y = this.top;
            float w = element.getBounds().width;
            float h = element.getBounds().height;
            Path2 path2 = new Path2();
            path2.moveTo(x, y);
            path2.lineTo(x + w, y);
            path2.lineTo(x + w, y + h);
            path2.lineTo(x, y + h);
            path2.closePath();

            Buffer2 buffer2 = GeometryUtils.createFill(element.geometry, path2);
            context.saveState();
            StrokeStyle s = GeometryUtils.createStroke(element.border);
            if (!element.geometry.isEnabled()) {
                this.context.drawRectangle(null, buffer2, x, y, w, h);
            }

            if (!element.border.isActive()) {
                this.context.strokeRectangle(s, x, y, w, h);
                // Inner lines one eighth in from the left and top edges
                this.context.drawLine(s, x + w / 8.0F, y, x + w / 8.0F, y + h);
                this.context.drawLine(s, x, y + h / 8.0F, x + w, y + h / 8.0F);
            }

            this.drawText();
            this.context.restoreState();

        } else {
            super.draw();
        }

    }

    /**
     * For variant 0, drops the left eighth so text starts at the inner vertical line that draw
     * places one eighth in: x 0, width 80 becomes x 10, width 70, with y and height unchanged.
     * Other variants pass the rect through.
     */
    @Override
    public final void setTextArea(Rect2 rect) {
        if (presetType ==0) {
            super.setTextArea(new Rect2(rect.x + rect.width / 8.0F, rect.y, rect.width * 7.0F / 8.0F, rect.height));
        } else {
            super.setTextArea(rect);
        }


    }


    /**
     * Variant 1 places its points from the shape's left and top fields, while variants 2 and 3 use
     * rect.x and rect.y. Variant 0 and unknown values get the empty path at the end.
     */
    @Override
    public final Path2 createPath(Rect2 rect) {
        Path2 path = new Path2();
        switch (presetType) {

            case 1:
                FloatPoint[] points = new FloatPoint[7];
                Path2 f = new Path2();
                int c = ((java.util.ArrayList) element.shapePath.source).size();
                float n = 0.0F;
                float o = 0.0F;
                // n is the x offset from the left where head and shaft meet in the right-pointing
                // arrow, and o is the shaft thickness. The value n_2.f returns for an adjust value
                // is divided by 21600: n is width minus that fraction of width, and o is height
                // minus twice that fraction of height.
                switch (c) {
                    case 1:
                        // With one value, id 327 makes it set n while o keeps its fixed fraction;
                        // any other id makes it set o instead.
                        if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327) {
                            n = rect.width - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0F * rect.width;
                            o = rect.height - 0.2336574F * rect.height * 2.0F;
                        } else {
                            n = rect.width * 0.74703705F;
                            o = rect.height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0F * rect.height * 2.0F;
                        }
                        break;
                    // With two values the first sets n and the second sets o; any other count uses
                    // both fixed fractions.
                    case 2:
                        n = rect.width - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0F * rect.width;
                        o = rect.height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value) / 21600.0F * rect.height * 2.0F;
                        break;
                    default:
                        // With width 100 and height 50 the fixed fractions give n ≈ 74.7 and o =
                        // 50 - 2 × 0.2336574 × 50 ≈ 26.6.
                        n = rect.width * 0.74703705F;
                        o = rect.height - 0.2336574F * rect.height * 2.0F;
                }

                float w;
                float x;
                float y;
                float z;
                // Zero shaft with n at full width gives an open stroke: from the left middle to
                // the top right corner, then down the right edge in two steps, with no closing
                // segment.
                if (o <= 0.0F && n == rect.width) {
                    w = this.left;
                    x = this.top;
                    y = rect.height / 2.0F;
                    z = n;
                    points[0] = new FloatPoint(w, y + x);
                    points[1] = new FloatPoint(w + n, x);
                    points[2] = new FloatPoint(w + n, x + y);
                    points[3] = new FloatPoint(w + n, x + rect.height);
                    f.lineTo(points[0], points[1]);
                    f.lineTo(points[1], points[2]);
                    f.lineTo(points[2], points[3]);
                    return f;
                }

                // Zero shaft with n at or below zero gives a right-pointing triangle: top left,
                // right middle, bottom left, joined back by a third segment instead of close().
                if (o <= 0.0F && n <= 0.0F) {
                    w = this.left;
                    x = this.top;
                    y = rect.height / 2.0F;
                    z = rect.width;
                    points[0] = new FloatPoint(w, x);
                    points[1] = new FloatPoint(w + z, x + y);
                    points[2] = new FloatPoint(w, x + rect.height);
                    f.lineTo(points[0], points[1]);
                    f.lineTo(points[1], points[2]);
                    f.lineTo(points[2], points[0]);
                    return f;
                }

                // Other directions leave the points unset
                switch (element.arrowStyle) {
                    // Styles 1 and 2 build the same left-pointing arrow. The tip is at the left
                    // middle, the head base at x = left + width - n, and a shaft of height o,
                    // centred vertically, runs to the right edge. With the figures above, the head
                    // spans x 0 to 25.3 and the shaft y 11.7 to 38.3.
                    case 1:
                        w = this.left;
                        x = this.top;
                        y = rect.height;
                        z = rect.width;
                        points[0] = new FloatPoint(w, y / 2.0F + x);
                        points[1] = new FloatPoint(z - n + w, x);
                        points[2] = new FloatPoint(z - n + w, (y - o) / 2.0F + x);
                        points[3] = new FloatPoint(z + w, (y - o) / 2.0F + x);
                        points[4] = new FloatPoint(z + w, o + (y - o) / 2.0F + x);
                        points[5] = new FloatPoint(z - n + w, y - (y - o) / 2.0F + x);
                        points[6] = new FloatPoint(z - n + w, y + x);
                        break;
                    case 2:
                        w = this.left;
                        x = this.top;
                        y = rect.height;
                        z = rect.width;
                        points[0] = new FloatPoint(w, y / 2.0F + x);
                        points[1] = new FloatPoint(z - n + w, x);
                        points[2] = new FloatPoint(z - n + w, (y - o) / 2.0F + x);
                        points[3] = new FloatPoint(z + w, (y - o) / 2.0F + x);
                        points[4] = new FloatPoint(z + w, o + (y - o) / 2.0F + x);
                        points[5] = new FloatPoint(z - n + w, y - (y - o) / 2.0F + x);
                        points[6] = new FloatPoint(z - n + w, y + x);
                        break;
                    // Styles 3 and 4 mirror it to point right: the shaft runs from the left edge
                    // to x = left + n, and the head from there to the tip at the right middle.
                    // With the figures above, the head spans x 74.7 to 100.
                    case 3:
                        w = this.left;
                        x = this.top;
                        y = rect.height;
                        z = rect.width;
                        points[0] = new FloatPoint(w, (y - o) / 2.0F + x);
                        points[1] = new FloatPoint(n + w, (y - o) / 2.0F + x);
                        points[2] = new FloatPoint(n + w, x);
                        points[3] = new FloatPoint(z + w, y / 2.0F + x);
                        points[4] = new FloatPoint(n + w, y + x);
                        points[5] = new FloatPoint(n + w, y - (y - o) / 2.0F + x);
                        points[6] = new FloatPoint(w, y - (y - o) / 2.0F + x);
                        break;
                    case 4:
                        w = this.left;
                        x = this.top;
                        y = rect.height;
                        z = rect.width;
                        points[0] = new FloatPoint(w, (y - o) / 2.0F + x);
                        points[1] = new FloatPoint(n + w, (y - o) / 2.0F + x);
                        points[2] = new FloatPoint(n + w, x);
                        points[3] = new FloatPoint(z + w, y / 2.0F + x);
                        points[4] = new FloatPoint(n + w, y + x);
                        points[5] = new FloatPoint(n + w, y - (y - o) / 2.0F + x);
                        points[6] = new FloatPoint(w, y - (y - o) / 2.0F + x);
                        break;
                    default:
                        break;
                }

                f.lineTo(points[0], points[1]);
                f.lineTo(points[1], points[2]);
                f.lineTo(points[2], points[3]);
                f.lineTo(points[3], points[4]);
                f.lineTo(points[4], points[5]);
                f.lineTo(points[5], points[6]);
                f.lineTo(points[6], points[0]);
                f.close();
                return f;
            case 2:
                path.addRect(rect.x, rect.y, rect.width, rect.height);
                return path;
            case 3:
                float x1 = rect.x;
                float y1 = rect.y;
                float w1 = rect.width;
                float y2 = rect.height;
                FloatPoint[] points1 = new FloatPoint[4];

                float minValue;
                // minValue is the horizontal inset of the short side. It comes from the first
                // adjust value, 21600 and the width when any value exists, and otherwise from a
                // fixed fraction, about 25.5 for width 100.
                if (((java.util.ArrayList) element.shapePath.source).size() > 0) {
                    minValue = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, 21600.0F, rect.width);
                } else {
                    minValue = rect.width * 0.2549537F;
                }

                switch (element.arrowStyle) {
                    // Styles 1 and 4 keep the full width along the top and pull the bottom corners
                    // in by minValue (the bottom runs from 25.5 to 74.5 for width 100); styles 2
                    // and 3 inset the top instead.
                    case 1:
                    case 4:
                        points1[0] = new FloatPoint(x1, y1);
                        points1[1] = new FloatPoint(x1 + w1, y1);
                        points1[2] = new FloatPoint(x1 + w1 - minValue, y1 + y2);
                        points1[3] = new FloatPoint(x1 + minValue, y1 + y2);
                        return FileInfoJsonAdapter.createFromArray(points1);
                    case 2:
                    case 3:
                        points1[0] = new FloatPoint(x1 + minValue, y1);
                        points1[1] = new FloatPoint(x1 + w1 - minValue, y1);
                        points1[2] = new FloatPoint(x1 + w1, y1 + y2);
                        points1[3] = new FloatPoint(x1, y1 + y2);
                        return FileInfoJsonAdapter.createFromArray(points1);
                    default:
                        return FileInfoJsonAdapter.createFromArray(points1);
                }
            default:
                return new Path2();
        }
    }

    public PresetShape9(BaseDrawingContext canvas, float left, float top, ShapeElement3 mso,  int presetType) {
        super(canvas, left, top, mso);
        this.presetType = presetType;

    }
}
