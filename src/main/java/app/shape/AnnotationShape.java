package app.shape;

import app.chart.geom.Rect2;
import app.chart.geom.RectF2;
import app.paint.Path2;

/**
 * The base of the DrawingML shapes and comment boxes drawn from an AnnotationState. render runs
 * drawContent, which fills and then strokes the outline that createPath builds in the shape's box
 * at (left, top), and then draws the text: drawText asks getTextRect for the text area and hands
 * it to setTextArea. Presets override the outline, the text area or any of the steps.
 */
public abstract class AnnotationShape {
    public BaseDrawingContext context;
    public float left;
    public float top;
    /** The point the shape is drawn at (left, top), under the names the presets read it by. */
    public final float shapeX, shapeY, drawX, drawY, frameX, frameY;
    public AnnotationState annotation;

    public AnnotationShape(BaseDrawingContext context, float left, float top, AnnotationState annotation) {
        this.context = context;
        this.left = left;
        this.top = top;
        this.shapeX = this.drawX = this.frameX = left;
        this.shapeY = this.drawY = this.frameY = top;
        this.annotation = annotation;
    }

    /** True when the shape's fill keeps its angle whatever the flips (a rotation of 0). */
    public static boolean hasFixedRotation(AnnotationState annotation) {
        return annotation.rotation == 0;
    }

    public void render() {
        drawContent();
    }

    public void drawContent() {
        float width = this.annotation.width;
        float height = this.annotation.height;
        this.context.saveState();
        fillShape(this.context, this.left, this.top, width, height);
        strokeShape(this.context, this.left, this.top, width, height);
        drawText();
        this.context.restoreState();
    }

    /** Fills the outline laid into the box, unless the shape has no fill. */
    public void fillShape(BaseDrawingContext context, float x, float y, float width, float height) {
        if (this.annotation.fill == null || this.annotation.fill.isActive()) {
            return;
        }
        Path2 path = createPath(new Rect2(x, y, width, height));
        if (path != null) {
            context.fillPath(Painters.buildShapeInContext(this.annotation.fill, path), path);
        }
    }

    /** Strokes the outline laid into the box, unless the shape has no line. */
    public void strokeShape(BaseDrawingContext context, float x, float y, float width, float height) {
        if (this.annotation.line == null || this.annotation.line.isEnabled()) {
            return;
        }
        Path2 path = createPath(new Rect2(x, y, width, height));
        if (path != null) {
            context.strokePath(ShapeBounds.createStyle(this.annotation.line), path);
        }
    }

    /** The outline in bounds; a rectangle unless a preset builds its own. */
    public Path2 createPath(Rect2 bounds) {
        Path2 path = new Path2();
        path.addRect(bounds);
        return path;
    }

    public void drawText() {
        setTextArea(getTextRect(new Rect2(this.left, this.top, this.annotation.width, this.annotation.height)));
    }

    /** The text area inside the box; the box itself unless a preset narrows it. */
    public Rect2 getTextRect(Rect2 bounds) {
        return bounds;
    }

    /** The text area fitted to a text height; the area itself unless a preset fits it. */
    public Rect2 fitText(Rect2 bounds, int textHeight) {
        return bounds;
    }

    /** Draws the shape's text into rect. */
    public void setTextArea(Rect2 rect) {
        AnnotationState a = this.annotation;
        if (a.text == null || a.text.length() == 0) {
            return;
        }
        Painters.drawText(this.context, a, new RectF2(rect.x, rect.y, rect.width, rect.height), a.text, a.textDirection, a.font, a.color, a.horizontalAlignment, a.verticalAlignment, a.wrapMode);
    }

    /** The area inside the box that a preset keeps for its content; the box itself by default. */
    public Rect2 getInnerRect(Rect2 bounds) {
        return bounds;
    }

    /** The box with the text margins taken off; presets that keep margins change it in place. */
    public Rect2 adjustForMargin(Rect2 bounds) {
        return bounds;
    }

    public Rect2 insetBounds(Rect2 bounds) {
        return adjustForMargin(bounds);
    }

    /** The centre of the annotation's box. */
    public app.chart.geom.FloatPoint getCenter(AnnotationState annotation) {
        Rect2 box = annotation.getBounds();
        return new app.chart.geom.FloatPoint(box.x + box.width / 2.0f, box.y + box.height / 2.0f);
    }

    /** True only while fillShape builds and fills the outline. */
    public boolean filling;

    /** Whether the shape casts a shadow: plain colour fills are then drawn lighter by the annotation's shadowAlphaOffset. */
    public boolean hasShadow;

    /**
     * Lets a preset work out the text area itself: it puts the area in rect[0] and answers true,
     * and the caller then takes it as it is. No preset does by default.
     */
    public boolean adjustInPlace(Rect2[] rect) {
        return false;
    }

    /** adjustInPlace under the name ColoredPathShape uses. */
    public boolean skipTransform(Rect2[] rect) {
        return adjustInPlace(rect);
    }
}
