package app.shape;

import app.util.ListUtil;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.util.StringUtil;
import java.util.ArrayList;

// Adjustment values at even indices scale with the height, those at odd indices with the width.
public final class ShapeBounds {
    /**
     * This sizes a box that grows by the measured text distance between the anchor and
     * state.x/state.y. It stores that distance in offsetX and offsetY.
     */
    public static Rect2 computeRectWithOffset(AnnotationState state,
            boolean isEditorContext) {
        // Whichever argument pair comes first, columnOffset stays paired with state.x and 0 with
        // the anchor.
        boolean wide = state.anchorColumn + 1 <= state.x;
        boolean tall = state.anchorRow <= state.y;
        float w = wide
                ? StringUtil.measureWidth(state.layout,
                        state.anchorColumn + 1, 0, state.x,
                        state.columnOffset())
                : StringUtil.measureWidth(state.layout,
                        state.x, state.columnOffset(),
                        state.anchorColumn + 1, 0);
        // When not wide, right is the larger of the bounds width and w, plus 5. Bounds width 100
        // with w 30 gives 105, and with w 120 it gives 125. When wide, it is 100 + 30 + 5 = 135.
        float right = wide
                ? state.getBounds().width + w + 5
                : state.getBounds().width > w
                        ? state.getBounds().width + 5
                        : w + 5;
        float h = tall
                ? StringUtil.measureHeight(state.layout,
                        state.anchorRow, 0, state.y,
                        state.rowOffset())
                : StringUtil.measureHeight(state.layout,
                        state.y, state.rowOffset(),
                        state.anchorRow, 0);
        float bottom = tall
                ? state.getBounds().height + h + 5
                : state.getBounds().height > h
                        ? state.getBounds().height + 5
                        : h + 5;
        // These are stored before the editor branch, which reads them back as state.offsetX and
        // state.offsetY.
        state.offsetX = w;
        state.offsetY = h;
        Rect2 r = new Rect2(
                state.getBounds().left,
                state.getBounds().top,
                right,
                bottom);
        // The origin moves back by the measured offsets. Wide but not tall shifts x only, neither
        // shifts nothing, tall but not wide shifts y only, and wide and tall shifts both.
        if (isEditorContext) {
            float offX = 0, offY = 0;
            if (state.anchorRow > state.y
                && state.anchorColumn + 1 <= state.x) {
                offX = -state.offsetX;
            } else if (state.anchorColumn + 1 > state.x
                    && state.anchorRow > state.y) {
                // neither offset applies
            } else if (state.anchorColumn + 1 > state.x) {
                offY = -state.offsetY;
            } else {
                offX = -state.offsetX;
                offY = -state.offsetY;
            }
            r.left += offX;
            r.top += offY;
        }
        return r;
    }

    /**
     * This computes bounds for a body whose two adjustment points, indices 0 to 3, may lie outside
     * it. It returns the box together with the shift of the leftmost and topmost point.
     */
    public static ArrayList computeBorderPoints(AnnotationState state) {
        float tl_x;
        float tl_y;
        float br_x;
        float br_y;

        if (state.adjustments != null) {
            tl_y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;
            tl_x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;

            br_y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;
            br_x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;
        } else {
            tl_y = state.height * 0.1875f;
            tl_x = state.width * -0.08333f;

            br_y = state.height * 1.125f;
            br_x = state.width * -0.38333f;
        }

        float pad_x = 0, pad_y = 0;
        float totalWidth = state.width, totalHeight = state.height;

        float targetMinX = tl_x > br_x ? br_x : tl_x;
        float targetMaxX = tl_x < br_x ? br_x : tl_x;

        float targetMinY = tl_y > br_y ? br_y : tl_y;
        float targetMaxY = tl_y < br_y ? br_y : tl_y;

        // pad_x adds up the overshoot on both sides. Default at width 120: tl_x -10 and br_x -46,
        // so the minimum -46 gives pad_x 46, the maximum -10 adds nothing, and the width becomes
        // 166.
        if (targetMinX < 0) {
            pad_x = -targetMinX;
        } else {
            // A non-negative minimum is reset to 0, so targetMinX is never positive. It is either
            // the overshoot past the left edge or 0. outerBounds keeps state.left, so callers must
            // apply this shift themselves.
            targetMinX = 0;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }

        // Default at height 80: tl_y 15 and br_y 90. The minimum 15 is reset to 0, and the maximum
        // 90 exceeds 80 by 10, so pad_y is 10 and the height is 90.
        if (targetMinY < 0) {
            pad_y = -targetMinY;
        } else {
            targetMinY = 0;
        }

        if (targetMaxY > totalHeight) {
            pad_y += targetMaxY - totalHeight;
        }

        Rect2 outerBounds = new Rect2(
                state.left, state.top,
                totalWidth + pad_x,
                totalHeight + pad_y
        );

        // Half the line width is passed to inflate on both axes; a line of width 4 gives 2.
        float overlap = state.lineStyle.width / 2f;
        outerBounds.inflate(overlap, overlap);

        // The list order is a contract with readers: index 0 is the rectangle, index 1 the x shift
        // and index 2 the y shift.
        ArrayList list = new ArrayList();
        ListUtil.add(outerBounds, list);
        ListUtil.add(targetMinX, list);
        ListUtil.add(targetMinY, list);
        return list;
    }

    /**
     * This computes bounds of three adjustment points and the body after flip and rotation. The
     * list holds only the rectangle.
     */
    public static ArrayList computeTransformedPoints(AnnotationState state) {
        float p1x;
        float p1y;
        float p2x;
        float p2y;
        float p3x;
        float p3y;

        if (state.adjustments != null) {
            p1x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 5, 100_000f) * state.width;
            p1y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 4, 100_000f) * state.height;

            p2x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;
            p2y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;

            p3x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;
            p3y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;
        } else {
            p1x = state.width * -0.46667f;
            p1y = state.height * 1.125f;

            p2x = state.width * -0.08333f;
            p2y = state.height * 0.1875f;

            p3x = state.width * -0.16667f;
            p3y = state.height * 0.1875f;
        }

        // This center is the pivot for both the mirror and the rotation. With left 10 and width
        // 100, cx is 60, and a flipped x of 20 maps to 2*60 - 20 = 100.
        float cx = state.width / 2f + state.left, cy = state.height / 2f + state.top;
        float angle = state.rotation;

        // Mirror around the shape's center for each flipped axis.
        Transform transform = new Transform(state.flipX ? -1f : 1f, 0f, 0f,
                state.flipY ? -1f : 1f, state.flipX ? cx * 2f : 0f,
                state.flipY ? 2f * cy : 0f);
        // Mirroring exactly one axis reverses the direction of turning, so the angle is negated to
        // keep the rotation as seen the same. Two flips cancel each other and leave the angle as
        // it is.
        if (state.flipX ^ state.flipY) {
            angle = -angle;
        }
        int flags = GeometryConfig.flags;
        transform.matrix.rotate(angle, cx, cy);

        // The three adjustment points plus the body's top-left and bottom-right corners are mapped
        // together, so the bounds follow flip and rotation.
        FloatPoint[] points = new FloatPoint[]{
            new FloatPoint(p1x + state.left, p1y + state.top),
            new FloatPoint(p2x + state.left, p2y + state.top),
            new FloatPoint(p3x + state.left, p3y + state.top),
            new FloatPoint(state.left, state.top),
            new FloatPoint(state.left + state.width, state.top + state.height)
        };
        transform.mapPoints(points);
        Path2 path = new Path2();
        path.addPoints(points);
        Rect2 outer_bounds = androidx.appcompat.widget.q_2.q(path);
        float overlap = state.lineStyle.width / 2f;
        outer_bounds.inflate(overlap, overlap);
        ArrayList list = new ArrayList();
        ListUtil.add(outer_bounds, list);
        return list;
    }


    /**
     * This computes a box covering the body and four adjustment points, anchored at
     * state.left/top.
     */
    public static Rect2 computeOuterBounds(AnnotationState state) {
        float p1x;
        float p1y;
        float p2x;
        float p2y;
        float p3x;
        float p3y;
        float p4x;
        float p4y;

        if (state.adjustments != null) {
            p1x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;
            p1y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;

            p2x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;
            p2y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;

            p3x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 5, 100_000f) * state.width;
            p3y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 4, 100_000f) * state.height;

            p4x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 7, 100_000f) * state.width;
            p4y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 6, 100_000f) * state.height;
        } else {
            p2y = state.height * 0.1875f;
            p2x = state.width * -0.16667f;

            p4x = state.width * -0.08333f;
            p1x = state.width * -0.08333f;

            p4y = state.height * 1.12963f;
            p1y = state.height * 0.1875f;

            p3x = state.width * -0.16667f;
            p3y = state.height * 1f;
        }

        float pad_x = 0, pad_y = 0;
        float totalWidth = state.width, totalHeight = state.height;

        float pairMinX = p1x > p2x ? p2x : p1x;
        float targetMinX = p3x > pairMinX ? pairMinX : p3x;
        // The negated test lets p4x win on a tie, and also when either value is NaN, because every
        // comparison with NaN is false.
        if (!(p4x > targetMinX)) {
            targetMinX = p4x;
        }
        float pairMaxX = p1x < p2x ? p2x : p1x;
        float targetMaxX = p3x < pairMaxX ? pairMaxX : p3x;
        if (!(p4x < targetMaxX)) {
            targetMaxX = p4x;
        }

        float pairMinY = p1y > p2y ? p2y : p1y;
        float targetMinY = p3y > pairMinY ? pairMinY : p3y;
        if (!(p4y > targetMinY)) {
            targetMinY = p4y;
        }
        float pairMaxY = p1y < p2y ? p2y : p1y;
        float targetMaxY = p3y < pairMaxY ? pairMaxY : p3y;
        if (!(p4y < targetMaxY)) {
            targetMaxY = p4y;
        }

        // Here the minimum is neither reset nor returned, and the box stays at state.left/top.
        // Overshoot on the left or top therefore only widens the box to the right or down. Default
        // at 120 x 54: x spans -20..-10, giving pad_x 20, and y spans 10.125..61, giving pad_y 7,
        // so the box is 140 x 61 before inflate.
        if (targetMinX < 0) {
            pad_x = -targetMinX;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }

        if (targetMinY < 0) {
            pad_y = -targetMinY;
        }

        if (targetMaxY > totalHeight) {
            pad_y += targetMaxY - totalHeight;
        }

        Rect2 outerBounds = new Rect2(
                state.left, state.top,
                totalWidth + pad_x,
                totalHeight + pad_y
        );

        float overlap = state.lineStyle.width / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    /**
     * This works like computeOuterBounds, but the box's left and top move to cover points lying
     * left of or above the body.
     */
    public static Rect2 computeOuterBoundsInPlace(AnnotationState state) {
        Rect2 outerBounds = new Rect2();
        float p1x;
        float p1y;
        float p2x;
        float p2y;
        float p3x;
        float p3y;
        float p4x;
        float p4y;

        if (state.adjustments != null) {
            p1x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;
            p1y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;

            p2x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;
            p2y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;

            p3x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 5, 100_000f) * state.width;
            p3y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 4, 100_000f) * state.height;

            p4x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 7, 100_000f) * state.width;
            p4y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 6, 100_000f) * state.height;
        } else {
            p2y = state.height * 0.1875f;
            p2x = state.width * -0.16667f;

            p4x = state.width * -0.08333f;
            p1x = state.width * -0.08333f;

            p4y = state.height * 1.12963f;
            p1y = state.height * 0.1875f;

            p3x = state.width * -0.16667f;
            p3y = state.height * 1f;
        }

        float pad_x = 0, pad_y = 0;
        float totalWidth = state.width, totalHeight = state.height;

        float pairMinX = p1x > p2x ? p2x : p1x;
        float targetMinX = p3x > pairMinX ? pairMinX : p3x;
        if (!(p4x > targetMinX)) {
            targetMinX = p4x;
        }
        float pairMaxX = p1x < p2x ? p2x : p1x;
        float targetMaxX = p3x < pairMaxX ? pairMaxX : p3x;
        if (!(p4x < targetMaxX)) {
            targetMaxX = p4x;
        }

        float pairMinY = p1y > p2y ? p2y : p1y;
        float targetMinY = p3y > pairMinY ? pairMinY : p3y;
        if (!(p4y > targetMinY)) {
            targetMinY = p4y;
        }
        float pairMaxY = p1y < p2y ? p2y : p1y;
        float targetMaxY = p3y < pairMaxY ? pairMaxY : p3y;
        if (!(p4y < targetMaxY)) {
            targetMaxY = p4y;
        }

        // Only a negative minimum moves left, to the leftmost point in absolute terms. With
        // state.left 200 and targetMinX -20, left becomes 180 and the width below becomes 140. If
        // nothing overshoots, left and top keep what new Rect2() gave them.
        if (targetMinX < 0) {
            pad_x = -targetMinX;
            outerBounds.left = targetMinX + state.left;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }
        outerBounds.width = totalWidth + pad_x;

        if (targetMinY < 0) {
            pad_y = -targetMinY;
            outerBounds.top = targetMinY + state.top;
        }

        if (targetMaxY > totalHeight) {
            pad_y += targetMaxY - totalHeight;
        }
        outerBounds.height = totalHeight + pad_y;

        float overlap = state.lineStyle.width / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    /**
     * This gives the same box as computeBorderPoints, without resetting the minimum and without
     * returning the shift.
     */
    public static Rect2 computeSideBounds(AnnotationState state) {
        float tl_x;
        float tl_y;
        float br_x;
        float br_y;

        if (state.adjustments != null) {
            tl_x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;
            br_x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;

            tl_y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;
            br_y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;
        } else {
            tl_x = state.width * -0.08333f;
            br_x = state.width * -0.38333f;

            tl_y = state.height * 0.1875f;
            br_y = state.height * 1.125f;
        }

        float pad_x = 0, pad_y = 0;
        float totalWidth = state.width, totalHeight = state.height;

        float targetMinX = tl_x > br_x ? br_x : tl_x;
        float targetMaxX = tl_x < br_x ? br_x : tl_x;

        float targetMinY = tl_y > br_y ? br_y : tl_y;
        float targetMaxY = tl_y < br_y ? br_y : tl_y;

        if (targetMinX < 0) {
            pad_x = -targetMinX;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }

        if (targetMinY < 0) {
            pad_y = -targetMinY;
        }

        if (targetMaxY > totalHeight) {
            pad_y += targetMaxY - totalHeight;
        }

        Rect2 outerBounds = new Rect2(
                state.left, state.top,
                totalWidth + pad_x,
                totalHeight + pad_y
        );

        float overlap = state.lineStyle.width / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    /**
     * Three points are read from adjustments: br from indices 5 and 4, mid from 1 and 0, tl from 3
     * and 2. In the defaults, tl and mid lie on the same row.
     */
    public static Rect2 computeCornerBounds(AnnotationState state) {
        FloatPoint tl = new FloatPoint();
        FloatPoint mid = new FloatPoint();
        FloatPoint br = new FloatPoint();
        Rect2 outerBounds = new Rect2();

        if (state.adjustments != null) {
            br.x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 5, 100_000f) * state.width;
            br.y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 4, 100_000f) * state.height;

            mid.x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;
            mid.y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;

            tl.x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;
            tl.y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;
        } else {
            tl.x = state.width * -0.16667f;
            tl.y = state.height * 0.1875f;

            mid.x = state.width * -0.08333f;
            mid.y = state.height * 0.1875f;

            br.x = state.width * -0.46667f;
            br.y = state.height * 1.125f;
        }

        // X
        float pad_x = 0;
        float pairMinX = br.x > mid.x ? mid.x : br.x;
        float targetMinX = tl.x > pairMinX ? pairMinX : tl.x;
        float pairMaxX = br.x < mid.x ? mid.x : br.x;
        float targetMaxX = tl.x < pairMaxX ? pairMaxX : tl.x;
        // This follows the same rule as computeOuterBoundsInPlace: left moves only for a negative
        // minimum and otherwise keeps the value from new Rect2().
        if (targetMinX < 0) {
            pad_x = -targetMinX;
            outerBounds.left = targetMinX + state.left;
        }
        if (targetMaxX > state.width) {
            pad_x += targetMaxX - state.width;
        }
        outerBounds.width = state.width + pad_x;

        // Y
        float pad_y = 0;
        float pairMinY = br.y > mid.y ? mid.y : br.y;
        float targetMinY = tl.y > pairMinY ? pairMinY : tl.y;
        float pairMaxY = br.y < mid.y ? mid.y : br.y;
        float targetMaxY = tl.y < pairMaxY ? pairMaxY : tl.y;
        if (targetMinY < 0) {
            pad_y = -targetMinY;
            outerBounds.top = targetMinY + state.top;
        }
        if (targetMaxY > state.height) {
            pad_y += targetMaxY - state.height;
        }
        outerBounds.height = state.height + pad_y;

        float overlap = state.lineStyle.width / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    /**
     * This matches computeOuterBounds except for the default p2x and p4x. With adjustments
     * present, the two methods give identical results.
     */
    public static Rect2 computeExpandedBounds(AnnotationState state) {
        float p1x;
        float p1y;
        float p2x;
        float p2y;
        float p3x;
        float p3y;
        float p4x;
        float p4y;

        if (state.adjustments != null) {
            p1x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 1, 100_000f) * state.width;
            p1y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 0, 100_000f) * state.height;

            p2x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 3, 100_000f) * state.width;
            p2y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 2, 100_000f) * state.height;

            p3x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 5, 100_000f) * state.width;
            p3y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 4, 100_000f) * state.height;

            p4x = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 7, 100_000f) * state.width;
            p4y = com.itextpdf.text.pdf.a_2.b((ArrayList) state.adjustments.target, 6, 100_000f) * state.height;
        } else {
            p2y = state.height * 0.1875f;
            p4x = state.width * -0.08918f;

            p1x = state.width * -0.08333f;
            p4y = state.height * 1.12963f;

            p2x = state.width * -0.08333f;
            p1y = state.height * 0.1875f;

            p3x = state.width * -0.16667f;
            p3y = state.height * 1f;
        }

        float pad_x = 0, pad_y = 0;
        float totalWidth = state.width, totalHeight = state.height;

        float pairMinX = p1x > p2x ? p2x : p1x;
        float targetMinX = p3x > pairMinX ? pairMinX : p3x;
        if (!(p4x > targetMinX)) {
            targetMinX = p4x;
        }
        float pairMaxX = p1x < p2x ? p2x : p1x;
        float targetMaxX = p3x < pairMaxX ? pairMaxX : p3x;
        if (!(p4x < targetMaxX)) {
            targetMaxX = p4x;
        }

        float pairMinY = p1y > p2y ? p2y : p1y;
        float targetMinY = p3y > pairMinY ? pairMinY : p3y;
        if (!(p4y > targetMinY)) {
            targetMinY = p4y;
        }
        float pairMaxY = p1y < p2y ? p2y : p1y;
        float targetMaxY = p3y < pairMaxY ? pairMaxY : p3y;
        if (!(p4y < targetMaxY)) {
            targetMaxY = p4y;
        }

        if (targetMinX < 0) {
            pad_x = -targetMinX;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }

        if (targetMinY < 0) {
            pad_y = -targetMinY;
        }

        if (targetMaxY > totalHeight) {
            pad_y += targetMaxY - totalHeight;
        }

        Rect2 outerBounds = new Rect2(
                state.left, state.top,
                totalWidth + pad_x,
                totalHeight + pad_y
        );

        float overlap = state.lineStyle.width / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

}
