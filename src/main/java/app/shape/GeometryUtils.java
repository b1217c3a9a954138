package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;

/**
 * Drawing helpers of the drawing-object shapes (ShapeElement3): the pen of a border (ViewState),
 * the brush of a fill (ShapeFill), shaded brushes for the faces of 3-D presets, the element's
 * text in a box, and the bounds a shape covers (rotated, connectors, callouts, lines).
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
    public static Buffer2 createFill(ShapeFill fill, Path2 path) {
        if (fill == null || fill.isEnabled()) {
            return new Paint2(new Color2());
        }
        return new Paint2(fill.properties);
    }

    /** The brush of a fill over a rectangle. */
    public static Buffer2 createBrush(ShapeFill fill, Rect2 bounds) {
        Path2 path = new Path2();
        path.addRect(bounds);
        return createFill(fill, path);
    }

    /**
     * The fill colour darkened or lightened by factor (1 keeps it), for the shaded faces of 3-D
     * presets. The angle of a gradient face is not kept: the face gets the one shaded colour.
     */
    public static Buffer2 createShadedFill(ShapeFill fill, Path2 path, float factor, float angle) {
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
    public static Buffer2 createShadedFill(ShapeFill fill, Rect2 bounds, float factor, float angle) {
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

    /** A line from the top-left to the bottom-right corner of the box, widened by half its border. */
    public static Rect2 lineBounds(ShapeElement3 element) {
        Rect2 bounds = element.getBounds();
        bounds.inflate(element.border.scale / 2.0f, element.border.scale / 2.0f);
        return bounds;
    }

    /** A rotated connector: the rotated box widened by half its border. */
    public static Rect2 rotatedConnectorBounds(ShapeElement3 element) {
        Rect2 bounds = rotatedBounds(element.getBounds(), element.rotation);
        bounds.inflate(element.border.scale / 2.0f, element.border.scale / 2.0f);
        return bounds;
    }

    /** A bent connector: the box and the bends its adjust values place, widened by half its border. */
    public static Rect2 bentConnectorBounds(ShapeElement3 element) {
        return adjustedBounds(element, true);
    }

    /** A curved connector: the box and the bends its adjust values place, widened by half its border. */
    public static Rect2 curvedConnectorBounds(ShapeElement3 element) {
        return adjustedBounds(element, true);
    }

    /**
     * A wedge callout: the box and the tip its first two adjust values place; the clip bounds
     * (clip true) are widened by half the border.
     */
    public static Rect2 calloutBounds(ShapeElement3 element, boolean clip) {
        return adjustedBounds(element, clip);
    }

    /** A line callout: the box and the line points its adjust values place, widened by half its border. */
    public static Rect2 borderCallout90Bounds(ShapeElement3 element) {
        return adjustedBounds(element, true);
    }

    /** An embedded object: its box; the clip bounds (clip true) are widened by half the border. */
    public static Rect2 embeddedObjectBounds(ShapeElement3 element, boolean clip) {
        Rect2 bounds = element.getBounds();
        if (clip) {
            bounds.inflate(element.border.scale / 2.0f, element.border.scale / 2.0f);
        }
        return bounds;
    }

    /** A rotated block arrow: the rotated box. */
    public static Rect2 rotatedArrowBounds(Rect2 bounds, PackageNameProvider adjustments, int scale, int rotation) {
        return rotatedBounds(bounds, rotation);
    }

    /**
     * The box together with the points that the adjust values place in the 21600-unit frame:
     * even adjust values (327, 329, ...) are x positions across the width, odd ones y positions
     * down the height.
     */
    private static Rect2 adjustedBounds(ShapeElement3 element, boolean clip) {
        Rect2 box = element.getBounds();
        float left = box.x;
        float top = box.y;
        float right = box.x + box.width;
        float bottom = box.y + box.height;
        if (element.shapePath != null && element.shapePath.source instanceof java.util.List) {
            for (Object item : (java.util.List) element.shapePath.source) {
                if (!(item instanceof AdjustValue)) {
                    continue;
                }
                AdjustValue adjust = (AdjustValue) item;
                int slot = adjust.id - 327;
                if (slot < 0) {
                    continue;
                }
                if (slot % 2 == 0) {
                    float x = box.x + adjust.value * box.width / 21600.0f;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                } else {
                    float y = box.y + adjust.value * box.height / 21600.0f;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        Rect2 bounds = new Rect2(left, top, right - left, bottom - top);
        if (clip) {
            bounds.inflate(element.border.scale / 2.0f, element.border.scale / 2.0f);
        }
        return bounds;
    }

    /** The box around the points turned by degrees about center. */
    public static Rect2 boundsAfterRotation(FloatPoint[] points, FloatPoint center, float degrees) {
        double angle = Math.toRadians(degrees);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        FloatPoint[] turned = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            double dx = points[i].x - center.x;
            double dy = points[i].y - center.y;
            turned[i] = new FloatPoint((float) (center.x + dx * cos - dy * sin), (float) (center.y + dx * sin + dy * cos));
        }
        return boundsOf(turned);
    }

    /** The smallest box holding all the points; an empty box at the origin when there are none. */
    public static Rect2 boundsOf(FloatPoint[] points) {
        if (points.length == 0) {
            return new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
        }
        float minX = points[0].x;
        float minY = points[0].y;
        float maxX = minX;
        float maxY = minY;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        return new Rect2(minX, minY, maxX - minX, maxY - minY);
    }

    /** The box around rect turned by degrees about its centre. */
    public static Rect2 rotate(Rect2 rect, int degrees) {
        return rotatedBounds(rect, degrees);
    }
}
