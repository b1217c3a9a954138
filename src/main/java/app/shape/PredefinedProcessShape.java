/*
 * Draws a rectangle with two inner vertical lines, each an eighth of the width in from its side,
 * then draws its text confined to the band between those lines.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.graphics.path.GeneralPath;
import app.paint.Path2;
import app.pdf.StrokeStyle;

public final class PredefinedProcessShape extends DrawingObjectShape {

    public PredefinedProcessShape(BaseDrawingContext ctx, float x, float y, ShapeElement3 model) {
        super(ctx, x, y, model);
    }

    @Override
    public final void draw() {
        float l = this.left;
        float t = this.top;
        float w = this.element.getBounds().width;
        float h = this.element.getBounds().height;

        // Saved here and restored only after drawText, so state changes made while drawing do not
        // carry over to later drawing.
        this.context.saveState();

        final Path2 path = new Path2();
        final Path2 gp = path;
        gp.moveTo(l, t);
        gp.lineTo(l + w, t);
        gp.lineTo(l + w, t + h);
        gp.lineTo(l, t + h);
        gp.closePath();

        // The path is used only to build the fill buffer; the outline itself is drawn by
        // strokeRectangle.
        final Buffer2 currentBufferedPath = GeometryUtils.createFill(this.element.geometry, path);
        final StrokeStyle strokeStyle = GeometryUtils.createStroke(this.element.border);

        if (!this.element.geometry.isEnabled()) {
            this.context.drawRectangle(null, currentBufferedPath, l, t, w, h);
        }
        if (!this.element.border.isActive()) {
            this.context.strokeRectangle(strokeStyle, l, t, w, h);
            // For example, with l = 10 and w = 80 the inner lines sit at x = 20 and x = 80.
            float p = w / 8.0f + l;
            this.context.drawLine(strokeStyle, p, t, p, t + h);
            p = w * 7.0f / 8.0f + l;
            this.context.drawLine(strokeStyle, p, t, p, t + h);
        }
        this.drawText();
        this.context.restoreState();
    }

    @Override
    public final void setTextArea(Rect2 shapeRect) {
        // Keeps the text inside the band between the two lines: with width 80 it starts 10 in and
        // is 60 wide.
        super.setTextArea(new Rect2(
                shapeRect.x + shapeRect.width / 8.0f,
                shapeRect.y,
                shapeRect.width * 3.0f / 4.0f,
                shapeRect.height
        ));
    }
}
