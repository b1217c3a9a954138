package app.chart.render;

import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.format.ColorNames;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.PageChartMarker;

/**
 * Draws the marker of a chart point: its shape by the marker style, in the box of the marker's
 * size centred on the point, filled with the marker's fill and outlined with its line.
 * <p>
 * The style codes are the renderers' (Controller.getIndex, as ChartConverter.copyMarkerFormat
 * maps the model's): 0 automatic, 1 none, 2 diamond, 3 square, 4 triangle, 5 x, 6 star,
 * 7 circle, 8 plus, 9 dot, 10 dash, 11 picture. The x, the star (an x crossed by a vertical
 * stroke) and the plus are strokes only; dot and dash are short and long bars. Automatic and
 * picture (no picture store is kept for markers) take the square.
 */
public final class MarkerRenderer {

    private MarkerRenderer() {
    }

    /** Whether the style's shape is an outline that is filled (the x, star and plus are not). */
    public static boolean isFilled(int style) {
        return style != 5 && style != 6 && style != 8;
    }

    /**
     * The outline of the marker style in a box of side size centred on (x, y); null for style 1
     * (none).
     */
    public static Path2 buildPath(int style, float x, float y, float size) {
        float half = size / 2.0f;
        float left = x - half;
        float top = y - half;
        float right = x + half;
        float bottom = y + half;
        Path2 path = new Path2();
        switch (style) {
            case 1:
                return null;
            case 2:
                path.moveTo(x, top);
                path.lineTo(right, y);
                path.lineTo(x, bottom);
                path.lineTo(left, y);
                path.close();
                break;
            case 4:
                path.moveTo(x, top);
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.close();
                break;
            case 6:
                path.moveTo(x, top);
                path.lineTo(x, bottom);
                // falls through to the x's two diagonals
            case 5:
                path.moveTo(left, top);
                path.lineTo(right, bottom);
                path.moveTo(right, top);
                path.lineTo(left, bottom);
                break;
            case 7:
                path.addEllipse(left, top, size, size);
                break;
            case 8:
                path.moveTo(x, top);
                path.lineTo(x, bottom);
                path.moveTo(left, y);
                path.lineTo(right, y);
                break;
            case 9:
                // a short bar: half the box wide, a fifth of it high
                addBar(path, x - size / 4.0f, y - size / 10.0f, half, size / 5.0f);
                break;
            case 10:
                // a long bar: the whole box wide, a fifth of it high
                addBar(path, left, y - size / 10.0f, size, size / 5.0f);
                break;
            default:
                addBar(path, left, top, size, size);
                break;
        }
        return path;
    }

    private static void addBar(Path2 path, float left, float top, float width, float height) {
        path.moveTo(left, top);
        path.lineTo(left + width, top);
        path.lineTo(left + width, top + height);
        path.lineTo(left, top + height);
        path.close();
    }

    /**
     * Draws the marker of a DocumentPage chart point at (x, y), size pixels across, with the
     * marker's fill (renderer) and line (paint). The last argument is passed as false by the one
     * caller (ChartRenderer.drawMarkers); what a true would change is not told by the code.
     */
    public static void drawMarker(BaseDrawingContext context, float x, float y, PageChartMarker marker, int size, boolean unused) {
        int style = marker.getIndex();
        Path2 path = buildPath(style, x, y, size);
        if (path == null) {
            return;
        }
        if (isFilled(style) && marker.renderer.isRenderable()) {
            Buffer2 brush = ColorNames.fillFor(marker.renderer, new Rect2(x - size / 2.0f, y - size / 2.0f, size, size));
            try {
                context.fillPath(brush, path);
            } finally {
                brush.release();
            }
        }
        if (marker.paint.isRenderable()) {
            StrokeStyle pen = androidx.activity.n_2.penOf(marker.paint);
            try {
                context.drawPath(pen, path);
            } finally {
                pen.dispose();
            }
        }
    }
}
