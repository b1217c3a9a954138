/*
 * Turns a drawing shape's bounds into an outline path, choosing by kind between a twelve-point
 * polygon (kind 0), a right triangle (kind 1) and, for any other kind, an eighteen-point vertical
 * double arrow crossed by a horizontal band. Offsets come from the shape's adjust values, each
 * scaled from the 21600-unit grid onto the bounds, or fall back to fixed defaults on that grid.
 * The four-argument constructor fixes kind 0 and may flip the shared drawing context, whereas
 * createPath itself never mirrors anything. kind is final, so each instance always draws the same
 * outline.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.DrawingUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

/**
 * Builds one of three preset outlines inside a shape's bounds, selected by kind: a twelve-point
 * polygon, a right triangle, or an eighteen-point double arrow with a full-width bar.
 */
public final class TriangleShape extends DrawingObjectShape {
    /**
     * Read only by createPath: 0 picks the twelve-point polygon, 1 the right triangle, and every
     * other value, negative ones included, the double arrow.
     */
    public final int kind;

    /**
     * This constructor always uses kind 0 and is the only one that applies a flip transform to
     * graphics.
     */
    public TriangleShape(BaseDrawingContext context, float originX, float originY, ShapeElement3 shape) {
        super(context, originX, originY, shape);
        this.kind = 0;
        // Mirror the drawing according to the shape's flip mode
        int scale = this.element.scale;
        Transform transform;
        // Scale 2 keeps x and negates y, offset by the element height: a vertical mirror within
        // the element's box.
        if (scale == 2) {
            transform = new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.height);
        } else if (scale == 3) {
            transform = new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.element.width, this.element.height);
        } else if (scale == 4) {
            transform = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.element.width, 0.0f);
        } else {
            // Flip modes other than 2, 3 and 4 return here, so graphics keeps whatever transform
            // it already had.
            return;
        }
        // The flip goes into the shared drawing context with 0 as the second argument; createPath
        // builds its points unflipped, so this transform is the only mirroring this class applies
        // to kind 0.
        this.context.applyTransform(transform, 0);
    }

    /**
     * No flip is applied here, whatever the shape's scale is; the triangle in kind 1 handles
     * orientation by choosing its corners instead.
     */
    public TriangleShape(BaseDrawingContext context, float originX, float originY, ShapeElement3 shape, int kind) {
        super(context, originX, originY, shape);
        this.kind = kind;
    }

    /**
     * Builds a new path on each call; kind 0 and the double arrow place every point from r's
     * position and size, while kind 1 uses r only for width and height. The adjust values are
     * re-read on every call, so a change to the shape's path source shows on the next call.
     */
    @Override
    public final Path2 createPath(Rect2 r) {
        int kind = this.kind;
        if (kind == 0) {
            float adjX2;
            float adjX3;
            float adjX4;
            float adjY2;
            float adjY3;
            float adjY4;
            // The offset names do not follow the axes they are used on: adjX3, adjX4 and adjY3 are
            // scaled by the width and added to x1, while adjY2, adjY4 and adjX2 are scaled by the
            // height and added to y1.
            float x1 = r.x;
            float y1 = r.y;
            float Wmax = r.width;
            float Hmax = r.height;
            // The number of adjust values decides which offsets come from the shape. Any offset
            // not supplied falls back to a default given on the same 21600 scale.
            if (((java.util.ArrayList) this.element.shapePath.source).size() == 3) {
                // With three values each one drives one width offset and one height offset: the
                // first adjX3 and adjY2, the second adjX4 and adjY4, the third adjY3 and adjX2.
                float Wmax22 = ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value;
                float f = (float) 21600.0d;
                adjX3 = LayoutUtils.scaleValue(Wmax22, f, Wmax);
                adjX4 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, Wmax, f);
                adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, Wmax, f);
                adjY2 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, f, Hmax);
                adjY4 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, Hmax, f);
                adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, Hmax, f);
            } else if (((java.util.ArrayList) this.element.shapePath.source).size() == 2) {
                // Worked default for Wmax = 216: adjX3 = 216 * 9146 / 21600 = 91.46, adjX4 =
                // 184.86 and adjY3 = 63.14.
                adjX3 = Wmax * 9146.0f / 21600.0f;
                // With two values the first drives adjX4 and adjY4 and the second adjY3 and adjX2,
                // rather than the first feeding adjX3 and adjY2 as with one or three values; adjX3
                // and adjY2 keep their 9146 default.
                adjX4 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, Wmax, (float) 21600.0d);
                adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, Wmax, (float) 21600.0d);
                adjY2 = 9146.0f * Hmax / 21600.0f;
                adjY4 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, Hmax, (float) 21600.0d);
                adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, Hmax, (float) 21600.0d);
            } else if (((java.util.ArrayList) this.element.shapePath.source).size() == 1) {
                // A single value drives adjX3 and adjY2 only; the other four take their 18486 and
                // 6314 defaults.
                adjX3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, Wmax, (float) 21600.0d);
                adjX4 = Wmax * 18486.0f / 21600.0f;
                adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, Hmax, (float) 21600.0d);
                adjX2 = 6314.0f * Hmax / 21600.0f;
                adjY4 = 18486.0f * Hmax / 21600.0f;
                adjY3 = Wmax * 6314.0f / 21600.0f;
            } else {
                // No adjust values, or four or more, give every default: for a 432 x 216 rect
                // adjX3 = 182.92, adjX4 = 369.72 and adjY3 = 126.28 across, and adjY2 = 91.46,
                // adjY4 = 184.86 and adjX2 = 63.14 down.
                adjX3 = Wmax * 9146.0f / 21600.0f;
                adjX4 = Wmax * 18486.0f / 21600.0f;
                adjY3 = Wmax * 6314.0f / 21600.0f;
                adjY2 = 9146.0f * Hmax / 21600.0f;
                adjY4 = 18486.0f * Hmax / 21600.0f;
                adjX2 = 6314.0f * Hmax / 21600.0f;
            }
            // Points one, seven, eight and twelve sit on the left, top, right and bottom edges of
            // r; the others are placed by the offsets.
            Path2 path = new Path2();
            // The first point sits halfway between y1 + adjY2 and y1 + Hmax. addPolygon joins the
            // twelve points in array order, so reordering them changes the outline.
            FloatPoint[] t = {
                    new FloatPoint(x1, ((Hmax - adjY2) / 2.0f) + y1 + adjY2),
                    new FloatPoint(adjY3 + x1, y1 + adjY2),
                    new FloatPoint(adjY3 + x1, Hmax - adjY4 + y1 + adjY2),
                    new FloatPoint((x1 + adjX3) + (Wmax - adjX4), Hmax - adjY4 + y1 + adjY2),
                    new FloatPoint((x1 + adjX3) + (Wmax - adjX4), (y1 + adjX2)),
                    new FloatPoint(x1 + adjX3, adjX2 + y1),
                    new FloatPoint(LayoutMath.centered(Wmax, adjX3, 2.0f, x1 + adjX3), y1),
                    new FloatPoint(Wmax + x1, adjX2 + y1),
                    new FloatPoint(x1 + adjX4, adjX2 + y1),
                    new FloatPoint(x1 + adjX4, y1 + adjY4),
                    new FloatPoint(adjY3 + x1, y1 + adjY4),
                    new FloatPoint(adjY3 + x1, y1 + Hmax)
            };
            // With the default offsets on a 216 x 216 rect at the origin, the first four points
            // are (0, 153.73), (63.14, 91.46), (63.14, 122.6) and (122.6, 122.6), and the last
            // three are (184.86, 184.86), (63.14, 184.86) and (63.14, 216).
            path.addPolygon(t);
            return path;
        } else if (kind == 1) {
            Path2 path2 = new Path2();
            // Corners are taken from originX and originY, not from r.left and r.top. The scale
            // must be 1 to 4, because any other value leaves the entries null when the lines are
            // added.
            FloatPoint[] ps = new FloatPoint[3];
            switch (this.element.scale) {
                // The right angle is at the bottom-left for case 1, top-left for case 2, top-right
                // for case 3 and bottom-right for case 4.
                case 1:
                    // For left 10, top 20 and a 30 x 40 rect, case 1 gives the corners (10, 20),
                    // (40, 60) and (10, 60).
                    ps[0] = new FloatPoint(this.left, this.top);
                    ps[1] = new FloatPoint(this.left + r.width, this.top + r.height);
                    ps[2] = new FloatPoint(this.left, this.top + r.height);
                    break;
                case 2:
                    ps[0] = new FloatPoint(this.left, this.top);
                    ps[1] = new FloatPoint(this.left + r.width, this.top);
                    ps[2] = new FloatPoint(this.left, this.top + r.height);
                    break;
                // With the same numbers case 3 gives (10, 20), (40, 20) and (40, 60), so its
                // hypotenuse is the same top-left to bottom-right diagonal as in case 1, with the
                // right angle on the other side.
                case 3:
                    ps[0] = new FloatPoint(this.left, this.top);
                    ps[1] = new FloatPoint(this.left + r.width, this.top);
                    ps[2] = new FloatPoint(this.left + r.width, this.top + r.height);
                    break;
                // Cases 2 and 4 share the other diagonal, from top-right to bottom-left.
                case 4:
                    ps[0] = new FloatPoint(this.left + r.width, this.top);
                    ps[1] = new FloatPoint(this.left + r.width, this.top + r.height);
                    ps[2] = new FloatPoint(this.left, this.top + r.height);
                    break;
            }
            // Three edges joined end to end, then close, give one closed triangle.
            path2.addLine(ps[0], ps[1]);
            path2.addLine(ps[1], ps[2]);
            path2.addLine(ps[2], ps[0]);
            path2.close();
            return path2;
        } else {
            float adjX3;
            float adjX2;
            float adjY2;
            float adjY3;
            Path2 path3 = new Path2();
            // Filled from the top tip down the right side to the bottom tip at index 9, then back
            // up the left side, so the array order is the outline order.
            FloatPoint[] ps2 = new FloatPoint[18];
            // Adjust type 327 feeds adjX3 (height), 328 feeds adjX2 (width), 329 feeds adjY2
            // (height) and 330 feeds adjY3 (width). Slots that are not supplied keep their
            // defaults.
            if (((java.util.ArrayList) this.element.shapePath.source).size() == 1) {
                // A lone value is placed by its id; an id other than 327, 328 or 329 falls through
                // to the last branch and is used as adjY3, the 330 slot, without its id being
                // checked.
                if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = 5200.0f * r.width / 21600.0f;
                    adjY2 = r.height * 2630.0f / 21600.0f;
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 328) {
                    adjX3 = r.height * 0.25462964f;
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.width, (float) 21600.0d);
                    adjY2 = r.height * 2630.0f / 21600.0f;
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 329) {
                    adjX3 = 0.25462964f * r.height;
                    adjX2 = r.width * 5200.0f / 21600.0f;
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.height, (float) 21600.0d);
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else {
                    adjX2 = 5200.0f * r.width / 21600.0f;
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.width, (float) 21600.0d);
                    adjX3 = r.height * 0.25462964f;
                    adjY2 = r.height * 2630.0f / 21600.0f;
                }
            } else if (((java.util.ArrayList) this.element.shapePath.source).size() == 2) {
                // Two values are recognised only with the lower id first; the six accepted pairs
                // are every choice of two of the four ids in ascending order, so 328 followed by
                // 327, for one, reaches the zeroing branch.
                if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, (float) 21600.0d);
                    adjY2 = r.height * 2630.0f / 21600.0f;
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = r.width * 5200.0f / 21600.0f;
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.height, (float) 21600.0d);
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = 5200.0f * r.width / 21600.0f;
                    adjY2 = r.height * 2630.0f / 21600.0f;
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, (float) 21600.0d);
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                    adjX3 = r.height * 0.25462964f;
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.width, (float) 21600.0d);
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.height, (float) 21600.0d);
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                    adjX3 = r.height * 0.25462964f;
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.width, (float) 21600.0d);
                    adjY2 = r.height * 2630.0f / 21600.0f;
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, (float) 21600.0d);
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 329 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                    adjX3 = 0.25462964f * r.height;
                    adjX2 = r.width * 5200.0f / 21600.0f;
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.height, (float) 21600.0d);
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, (float) 21600.0d);
                } else {
                    // A pair that matches no known combination zeroes every slot. The outline then
                    // collapses onto the bounding rectangle, with the arrow tips at the top and
                    // bottom centres.
                    adjX3 = 0.0f;
                    adjX2 = 0.0f;
                    adjY2 = 0.0f;
                    adjY3 = 0.0f;
                }
            } else if (((java.util.ArrayList) this.element.shapePath.source).size() == 3) {
                // Three values likewise need ascending ids; the four accepted triples are those
                // that leave one id out, and any other order reaches the zeroing branch.
                if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).id == 329) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, (float) 21600.0d);
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, r.height, (float) 21600.0d);
                    adjY3 = r.width * 8193.0f / 21600.0f;
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = r.width * 5200.0f / 21600.0f;
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.height, (float) 21600.0d);
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, r.width, (float) 21600.0d);
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                    adjX3 = r.height * 0.25462964f;
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, r.width, (float) 21600.0d);
                    adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.height, (float) 21600.0d);
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, r.width, (float) 21600.0d);
                } else if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                    adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, (float) 21600.0d, r.height);
                    adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, (float) 21600.0d);
                    adjY2 = r.height * 2630.0f / 21600.0f;
                    adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, r.width, (float) 21600.0d);
                } else {
                    // A triple that matches no known combination zeroes every slot, with the same
                    // rectangular result.
                    adjX3 = 0.0f;
                    adjX2 = 0.0f;
                    adjY2 = 0.0f;
                    adjY3 = 0.0f;
                }
            } else if (((java.util.ArrayList) this.element.shapePath.source).size() == 4) {
                // With four values the order is taken as 327, 328, 329, 330, and their types are
                // not checked.
                float f4 = (float) 21600.0d;
                // The axis rule holds in every branch: adjX3 and adjY2 are scaled by r.height,
                // adjX2 and adjY3 by r.width.
                adjX3 = LayoutUtils.scaleValue(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value, f4, r.height);
                adjX2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value, r.width, f4);
                adjY2 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value, r.height, f4);
                adjY3 = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(3)).value, r.width, f4);
            } else {
                // 0.25462964 is 5500 / 21600, so all four defaults share the 21600 scale.
                adjX3 = 0.25462964f * r.height;
                adjX2 = 5200.0f * r.width / 21600.0f;
                adjY2 = r.height * 2630.0f / 21600.0f;
                adjY3 = r.width * 8193.0f / 21600.0f;
            }
            float width = r.width;
            float halfWidth = width / 2.0f;
            // leftGap only feeds stemLeft, where it cancels against innerLeft and stemInset.
            float leftGap = halfWidth - adjX2;
            float height = r.height;
            float left = r.x;
            float top = r.y;
            // Both arrow tips, ps2[0] and ps2[9], lie on this centre line.
            float centerX = halfWidth + left;
            float right = width + left;
            float innerRight = right - adjX2;
            // adjY2 is the depth of each arrowhead: its base sits adjY2 below the top tip and,
            // through lowerArrowY, adjY2 above the bottom tip.
            float arrowY = top + adjY2;
            // Since stemInset = width / 2 - adjY3, stemRight works out to right - adjY3.
            float stemInset = (width - adjY3 * 2.0f) / 2.0f;
            float stemRight = centerX + stemInset;
            float bandTop = top + adjX3;
            // This reduces to top + height - adjX3, so the band is centred vertically and is
            // height - 2 * adjX3 tall; an adjX3 over half the height puts bandBottom above
            // bandTop.
            float bandBottom = height - 2.0f * adjX3 + bandTop;
            // This reduces to top + height - adjY2, which mirrors arrowY about the vertical
            // centre.
            float lowerArrowY = adjX3 + bandBottom - adjY2;
            // innerLeft mirrors innerRight about centerX; with the 216 x 216 defaults it is 52
            // against 164, and armLeft = stemLeft = 81.93 against stemRight = 134.07.
            float innerLeft = adjX2 + left;
            // This reduces to left + adjY3, so stemLeft always equals armLeft.
            float stemLeft = leftGap + innerLeft - stemInset;
            float armLeft = left + adjY3;
            // Worked example for a 216 x 216 rect at the origin with defaults: centerX = 108,
            // innerRight = 164, arrowY = 26.3, stemRight = 134.07, bandTop = 55, bandBottom = 161,
            // lowerArrowY = 189.7.
            ps2[0] = new FloatPoint(centerX, top);
            ps2[1] = new FloatPoint(innerRight, arrowY);
            ps2[2] = new FloatPoint(stemRight, arrowY);
            ps2[3] = new FloatPoint(stemRight, bandTop);
            // ps2[4], ps2[5], ps2[13] and ps2[14] sit on the right and left edges, so the band
            // always spans the full width of r.
            ps2[4] = new FloatPoint(right, bandTop);
            ps2[5] = new FloatPoint(right, bandBottom);
            ps2[6] = new FloatPoint(stemRight, bandBottom);
            ps2[7] = new FloatPoint(stemRight, lowerArrowY);
            ps2[8] = new FloatPoint(innerRight, lowerArrowY);
            ps2[9] = new FloatPoint(centerX, height + top);
            // From here the points mirror earlier ones about centerX: ps2[18 - k] is the mirror of
            // ps2[k] for k from 1 to 8.
            ps2[10] = new FloatPoint(innerLeft, lowerArrowY);
            ps2[11] = new FloatPoint(stemLeft, lowerArrowY);
            ps2[12] = new FloatPoint(stemLeft, bandBottom);
            ps2[13] = new FloatPoint(left, bandBottom);
            ps2[14] = new FloatPoint(left, bandTop);
            ps2[15] = new FloatPoint(armLeft, bandTop);
            ps2[16] = new FloatPoint(armLeft, arrowY);
            ps2[17] = new FloatPoint(innerLeft, arrowY);
            path3.addPolygon(ps2);
            return path3;
        }
    }
}
