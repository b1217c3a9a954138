package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.pdf.StrokeStyle;
import app.paint.Path2;

/**
 * The base of the drawing-object shapes (ShapeElement3, kind 30) that ShapeElement3.draw starts
 * with render. draw lays the shape at (left, top) in the element's size: it fills and strokes the
 * outline that createPath builds, then drawText puts the element's text into the text area that
 * setTextArea receives. Presets override createPath and setTextArea (the text area), or draw as a
 * whole.
 */
public abstract class DrawingObjectShape {
    public BaseDrawingContext context;
    public float left;
    public float top;
    public ShapeElement3 element;

    public DrawingObjectShape(BaseDrawingContext context, float left, float top, ShapeElement3 element) {
        this.context = context;
        this.left = left;
        this.top = top;
        this.element = element;
    }

    public final void render() {
        draw();
    }

    /** Fills and strokes the outline in the element's box, then draws the text. */
    public void draw() {
        Rect2 bounds = new Rect2(this.left, this.top, this.element.width, this.element.height);
        this.context.saveState();
        Path2 path = createPath(bounds);
        if (path != null) {
            Buffer2 fill = this.element.geometry.isEnabled() ? null : GeometryUtils.createFill(this.element.geometry, path);
            StrokeStyle stroke = this.element.border.isActive() ? null : GeometryUtils.createStroke(this.element.border);
            if (fill != null || stroke != null) {
                this.context.drawShape(stroke, fill, path);
            }
        }
        drawText();
        this.context.restoreState();
    }

    /** The outline in bounds; a rectangle unless a preset builds its own. */
    public Path2 createPath(Rect2 bounds) {
        Path2 path = new Path2();
        path.addRect(bounds);
        return path;
    }

    /** Draws the text into the element's box, through setTextArea. */
    public void drawText() {
        setTextArea(new Rect2(this.left, this.top, this.element.width, this.element.height));
    }

    /** Draws the element's text into rect. Presets narrow rect to their text area first. */
    public void setTextArea(Rect2 rect) {
        ShapeElement3 e = this.element;
        GeometryUtils.drawText(this.context, e, rect, e.text, e.lineSpacing, e.fillPaint, e.color, e.horizontalAlign, e.verticalAlign);
    }
}
