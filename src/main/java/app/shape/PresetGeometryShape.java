/*
 * Draws a shape outlined as an 11-point polygon: a full-width box at one end of the shape, joined
 * by a narrower stem to an arrowhead whose tip meets the middle of the opposite edge. createPath
 * reads up to four adjust values from the element to size the box, the arrowhead's inset and base,
 * and the stem's inset. It then picks the direction from the element's arrow style. It also stores
 * the box rectangle in bounds, which draw hands to setTextArea, so text is placed in the box
 * rather than over the arrow.
 */
package app.shape;

import androidx.activity.n_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;

public final class PresetGeometryShape extends DrawingObjectShape {
    /**
     * Starts as the whole shape box from the constructor; createPath narrows it to the box part of
     * the outline.
     */
    public Rect2 bounds = new Rect2();

    public PresetGeometryShape(BaseDrawingContext context, float x, float y, ShapeElement3 shape) {
        super(context, x, y, shape);
        // Spans the element's full width and height at the given position until createPath
        // replaces it.
        bounds = new Rect2(x, y, shape.getBounds().width, shape.getBounds().height);
    }

    @Override
    public final void draw() {
        setTextArea(bounds);
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        // Position comes from the inherited left and top, and size from the element's bounds.
        float x = left;
        float y = top;
        float w = element.getBounds().width;
        float h = element.getBounds().height;

        // x2 is the box height and dx2 the distance from the box's end of the shape to the
        // arrowhead base, both measured along the height; y2 is the arrowhead's inset from each
        // side and dy2 the stem's inset, both measured along the width.
        float x2 = 0f;
        float y2 = 0f;
        float dx2 = 0f;
        float dy2 = 0f;

        // Adjust values of types 327..330 replace the matching defaults (in 1/21600 of the shape size);
        // an unknown combination leaves everything at zero.
        switch (((ArrayList) element.shapePath.source).size()) {
            // A single value is matched by its id: 327 sets x2, 328 sets y2, 329 sets dx2 and 330
            // sets dy2. Each is scaled by LayoutUtils.scaleValue against 21600 and the height (x2,
            // dx2) or the width (y2, dy2), and the other three keep their defaults.
            case 1:
                if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = w * 5233f / 21600f;
                    dx2 = h * 18106f / 21600f;
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328) {
                    x2 = h * 14294f / 21600f;
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, w);
                    dx2 = h * 18106f / 21600f;
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 329) {
                    x2 = h * 14294f / 21600f;
                    y2 = w * 5233f / 21600f;
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 330) {
                    x2 = h * 14294f / 21600f;
                    y2 = w * 5233f / 21600f;
                    dx2 = h * 18106f / 21600f;
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, w);
                }
                break;

            // Two values must appear in ascending id order; each pair overrides its two variables
            // and leaves the others at their defaults.
            case 2:
                if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 328) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                    dx2 = h * 18106f / 21600f;
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = w * 5233f / 21600f;
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, h);
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 330) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = w * 5233f / 21600f;
                    dx2 = h * 18106f / 21600f;
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329) {
                    x2 = h * 14294f / 21600f;
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, w);
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, h);
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 330) {
                    x2 = h * 14294f / 21600f;
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, w);
                    dx2 = h * 18106f / 21600f;
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 329 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 330) {
                    x2 = h * 14294f / 21600f;
                    y2 = w * 5233f / 21600f;
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                }
                break;

            // Three values are matched the same way, in ascending order, with the one absent id
            // left at its default.
            case 3:
                if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 329) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, 21600f, h);
                    dy2 = w * 7905f / 21600f;
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 330) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                    dx2 = h * 18106f / 21600f;
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, 21600f, w);
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 330) {
                    x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                    y2 = w * 5233f / 21600f;
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, h);
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, 21600f, w);
                } else if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).id == 330) {
                    x2 = h * 14294f / 21600f;
                    y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, w);
                    dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, h);
                    dy2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, 21600f, w);
                }
                break;

            // With four values the ids are not checked: positions 0–3 feed x2, y2, dx2 and dy2 in
            // turn.
            case 4:
                x2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value, 21600f, h);
                y2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value, 21600f, w);
                dx2 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(2)).value, 21600f, h);
                dy2 = n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(3)).value) * w / 21600f;
                break;

            // No adjust values, or more than four, gives the defaults. Example with w = 100 and h
            // = 216: x2 = 142.94, y2 ≈ 24.23, dx2 = 181.06, dy2 ≈ 36.60.
            default:
                x2 = h * 14294f / 21600f;
                y2 = w * 5233f / 21600f;
                dx2 = h * 18106f / 21600f;
                dy2 = w * 7905f / 21600f;
                break;
        }

        // mx is the horizontal centre; mx2 and mx3 place the arrowhead base for the tip-up and
        // tip-down layouts, since mx3 = h − (h − dx2) = dx2.
        float mx = w / 2f;
        float mx2 = h - dx2;
        float mx3 = h - mx2;
        float ddy2 = dy2 * 2f;

        // These reduce to x8 = y2 and x9 = dy2, the arrowhead and stem insets from each side.
        float x8 = mx - (mx - y2);
        float x9 = mx - (w - ddy2) / 2f;

        // Eleven points trace the outline in a single pass and go to setPoints together.
        FloatPoint[] points = new FloatPoint[11];
        Path2 path = new Path2();

        switch (element.arrowStyle) {
            // Styles 1 and 4 put the box at the top and the tip at the bottom centre. With the
            // default example the points run (0,0), (0,142.94), (36.60,142.94), (36.60,181.06),
            // (24.23,181.06), (50,216), then mirror back to (100,0), all as offsets from x and y.
            case 1:
            case 4:
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(x, y + x2);
                points[2] = new FloatPoint(x + x9, y + x2);
                points[3] = new FloatPoint(x + x9, y + mx3);
                points[4] = new FloatPoint(x + x8, y + mx3);
                points[5] = new FloatPoint(mx + x, y + h);
                points[6] = new FloatPoint(x + w - x8, y + mx3);
                points[7] = new FloatPoint(x + w - x9, y + mx3);
                points[8] = new FloatPoint(x + w - x9, y + x2);
                points[9] = new FloatPoint(x + w, y + x2);
                points[10] = new FloatPoint(x + w, y);
                break;
            // Styles 2 and 3 flip the layout: the box sits at the bottom from y + h − x2, and the
            // stem rises to a tip at the top centre; in the default example the arrowhead base is
            // at y + 34.94.
            case 2:
            case 3:
                points[0] = new FloatPoint(x, y + h - x2);
                points[1] = new FloatPoint(x + x9, y + h - x2);
                points[2] = new FloatPoint(x + x9, y + mx2);
                points[3] = new FloatPoint(x + x8, y + mx2);
                points[4] = new FloatPoint(mx + x, y);
                points[5] = new FloatPoint(x + w - x8, y + mx2);
                points[6] = new FloatPoint(x + w - x9, y + mx2);
                points[7] = new FloatPoint(x + w - x9, y + h - x2);
                points[8] = new FloatPoint(x + w, y + h - x2);
                points[9] = new FloatPoint(x + w, y + h);
                points[10] = new FloatPoint(x, y + h);
                break;
            default:
                break;
        }

        // The first point is the box's top-left corner in both layouts, so the rectangle spans the
        // full width with height x2.
        bounds = new Rect2(points[0].x, points[0].y, w, x2);
        path.setPoints(points);
        return path;
    }
}
