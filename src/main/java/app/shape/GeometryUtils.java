package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.Font;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;

/**
 * Drawing helpers of the drawing-object shapes (ShapeElement3): the pen of a border (ViewState),
 * the brush of a fill (ShapeStyle2), shaded brushes for the faces of 3-D presets, the element's
 * text in a box, and the bounding box of a rotated rectangle.
 */
public final class GeometryUtils {
    public static final Font DEFAULT_FONT = new Font("Arial", 10.0f);

    private GeometryUtils() {
    }

    /** The pen of a border: its colour and width; a border that draws nothing gives a clear pen. */
    public static StrokeStyle createStroke(ViewState border) {
        if (border == null || border.isActive()) {
            return new StrokeStyle(new Color2());
        }
        return new StrokeStyle(border.format, border.scale);
    }

    /** The brush of a fill over a path; a fill that paints nothing gives a clear brush. */
    public static Buffer2 createFill(ShapeStyle2 fill, Path2 path) {
        if (fill == null || fill.isEnabled()) {
            return new Paint2(new Color2());
        }
        return new Paint2(fill.properties);
    }

    /** The brush of a fill over a rectangle. */
    public static Buffer2 createBrush(ShapeStyle2 fill, Rect2 bounds) {
        Path2 path = new Path2();
        path.addRect(bounds);
        return createFill(fill, path);
    }

    /**
     * The fill colour darkened or lightened by factor (1 keeps it), for the shaded faces of 3-D
     * presets. The angle of a gradient face is not kept: the face gets the one shaded colour.
     */
    public static Buffer2 createShadedFill(ShapeStyle2 fill, Path2 path, float factor, float angle) {
        if (fill == null || fill.isEnabled()) {
            return new Paint2(new Color2());
        }
        int argb = fill.properties.argb;
        int r = Math.min(255, Math.round(((argb >> 16) & 0xff) * factor));
        int g = Math.min(255, Math.round(((argb >> 8) & 0xff) * factor));
        int b = Math.min(255, Math.round((argb & 0xff) * factor));
        return new Paint2(Color2.fromArgb((argb >>> 24) & 0xff, r, g, b));
    }

    /** The same shaded brush for a face given by its bounds. */
    public static Buffer2 createShadedFill(ShapeStyle2 fill, Rect2 bounds, float factor, float angle) {
        Path2 path = new Path2();
        path.addRect(bounds);
        return createShadedFill(fill, path, factor, angle);
    }

    /**
     * Draws text into rect with the given font and colour. Horizontal alignments 7 and 9 keep the
     * text to the left, 0 and 8 to the right, and any other value centres it.
     */
    public static void drawText(BaseDrawingContext context, ShapeElement3 element, Rect2 rect, String text, int lineSpacing, Font font, Color2 color, int horizontalAlign, int verticalAlign) {
        if (text == null || text.length() == 0 || rect.width <= 0.0f || rect.height <= 0.0f) {
            return;
        }
        DrawOptions options = new DrawOptions();
        options.alignment = horizontalAlign == 7 || horizontalAlign == 9 ? 0 : horizontalAlign == 0 || horizontalAlign == 8 ? 2 : 1;
        options.horizontalAlign = options.alignment;
        context.drawTextInRect(text, font == null ? DEFAULT_FONT : font, new Paint2(color == null ? Color2.black() : color), rect, options);
    }

    /** The bounding box of rect turned by degrees about its centre. */
    public static Rect2 rotatedBounds(Rect2 rect, int degrees) {
        double angle = Math.toRadians(degrees);
        double cos = Math.abs(Math.cos(angle));
        double sin = Math.abs(Math.sin(angle));
        float width = (float) (rect.width * cos + rect.height * sin);
        float height = (float) (rect.width * sin + rect.height * cos);
        float cx = rect.x + rect.width / 2.0f;
        float cy = rect.y + rect.height / 2.0f;
        return new Rect2(cx - width / 2.0f, cy - height / 2.0f, width, height);
    }
}
