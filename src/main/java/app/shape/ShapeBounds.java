package app.shape;

import androidx.activity.n_2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.paint.ColorBlend;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.DrawingUtils;
import app.pdf.StrokeStyle;
import app.regex.RegexMatcher;
import app.regex.RegexPattern;
import app.chart2.NameUtil;
import app.matching.MatchItem;
import app.match.MatchList;
import app.trig.TrigMath;
import app.util.ListUtil;
import app.util.StringUtil;
import java.util.ArrayList;

/** Helpers for shape stroke styles and bounds. */
public final class ShapeBounds {

    /**
     * These three fields are public, static and not final, so any code can reassign them and every
     * later reader sees the new value; the font is Arial at size 8F.
     */
    public static Font defaultFont = new Font("Arial", 8F);
    public static String maxWidthKey = "MAXWIDTH";
    public static String endLineKey = "ENDLINE";

    /** Builds a stroke style from a shape style. */
    public static StrokeStyle createStyle(ShapeStyle style) {
        // When isEnabled() returns true the method returns at once with a StrokeStyle built from a
        // new Color2, so none of the cap, dash, compound-line or line-end settings below are
        // applied.
        if (style.isEnabled()) {
            return new StrokeStyle(new Color2());
        }
        Color2 baseColor = style.color;
        Color2 glowColor = null;
        // With glow set, the stroke colour becomes black carrying the base colour's alpha byte,
        // masked with 0xff into 0..255; without glow the base colour is used unchanged.
        if (style.glow) {
            glowColor = Color2.withAlpha(baseColor.alphaByte() & 0xff, Color2.black());
        } else {
            glowColor = baseColor;
        }
        final int opacity = style.opacity;

        // style.zoom is the second constructor argument; the bounds methods in this class inflate
        // their boxes by half of the same zoom value, read from line.
        StrokeStyle chartStream =
                new StrokeStyle(glowColor, style.zoom);
        // lineWidth picks cap and dash: 0 and 1 set cap 5 with the dash arrays {4,4} and
        // {4,3,1,3}; 2, 3, 4 and 7 set cap 2; 5 sets cap 2 and joinType 2; 6 sets cap 0; any other
        // value keeps the constructor's settings.
        switch (style.lineWidth) {
            case 0: {
                chartStream.setLineCap(5);
                chartStream.setDash(new float[] {4, 4});
                break;
            }
            case 1: {
                chartStream.setLineCap(5);
                chartStream.setDash(new float[] {4, 3, 1, 3});
                break;
            }
            case 2: {
                chartStream.setLineCap(2);
                break;
            }
            case 3: {
                chartStream.setLineCap(2);
                break;
            }
            case 4: {
                chartStream.setLineCap(2);
                break;
            }
            case 5: {
                chartStream.setLineCap(2);
                chartStream.state.joinType = 2;
                break;
            }
            case 6: {
                chartStream.setLineCap(0);
                break;
            }
            case 7: {
                chartStream.setLineCap(2);
                break;
            }
            default: break;
        }
        // arrowType 1 sets joinType 2 whatever lineWidth chose; no other arrowType value changes
        // anything in this switch.
        switch (style.arrowType) {
            case 1: {
                chartStream.state.joinType = 2;
                break;
            }
        }
        // dashStyle values 1 to 4 each assign a fresh compoundLines array that rises from 0 to 1
        // with an even number of entries (6, 4, 4 and 4); any other value leaves compoundLines as
        // the constructor set it.
        switch (style.dashStyle) {
            case 1: {
                chartStream.state.compoundLines = new float[] {0, 0.16666667F, 0.33333334F, 0.6666667F, 0.8333333F, 1};
                break;
            }
            case 2: {
                chartStream.state.compoundLines = new float[] {0, .2f, .4f, 1};
                break;
            }
            case 3: {
                chartStream.state.compoundLines = new float[] {0, .6f, .8f, 1};
                break;
            }
            case 4: {
                chartStream.state.compoundLines = new float[] {0, 0.33333334F, 0.6666667F, 1};
                break;
            }
            default: break;
        }
        // A zero width skips drawShape for this end; only then can arrowType 1 round the start cap.
        if (style.width != 0) {
            // drawShape receives the start end's fields in the order width, height, left, with
            // true; the far end below passes top, right, bottom with false, the same grouping
            // computeSizeForSide uses.
            drawShape(chartStream, style.width, style.height,
                    style.left, true, style);
        } else {
            switch (style.arrowType) {
                case 1: {
                    // This start-end branch writes state.alignment, not joinType; the far-end
                    // branch below writes joinType, the same value that arrowType 1 already set
                    // before these branches.
                    chartStream.state.alignment = 2;
                    break;
                }
            }
        }
        // Same rule for the other end: a zero top lets arrowType 1 round the end cap.
        if (style.top != 0) {
            drawShape(chartStream, style.top, style.right,
                    style.bottom, false, style);
        } else {
            switch (style.arrowType) {
                case 1: {
                    chartStream.state.joinType = 2;
                    break;
                }
            }
        }
        // endType is handled after both ends: 1 gives capType 1, 2 gives 0 and 0 gives 2; case 0
        // is last, so its missing break only ends the switch, and any other value leaves capType
        // untouched.
        switch (style.endType) {
            case 1: {
                chartStream.state.capType = 1;
                break;
            }
            case 2: {
                chartStream.state.capType = 0;
                break;
            } case 0: {
                chartStream.state.capType = 2;
            }
        }
        return chartStream;
    }

    public static Rect2 rotatedBounds(
            AnnotationState state) {
        Rect2 result = new Rect2();

        // x3 equals sin(rotation)·height and y3 equals cos(rotation)·height, so the width is
        // |cos|·width + |sin|·height and the height is |sin|·width + |cos|·height; a 100 by 50
        // state at 30 degrees gives 86.6 + 25 = 111.6 by 50 + 43.3 = 93.3.
        double angle1 = Math.toRadians(state.rotation);
        double angle2 = Math.toRadians(90 - state.rotation);
        float x2 = (float) (Math.sin(angle1) * state.width);
        float y2 = (float) (Math.cos(angle1) * state.width);
        float x3 = (float) (Math.cos(angle2) * state.height);
        float y3 = (float) (Math.sin(angle2) * state.height);

        float width = Math.abs(y2) + Math.abs(x3);
        float height = Math.abs(x2) + Math.abs(y3);

        // The box keeps state.left and state.top as its corner instead of being re-centred on the
        // rotated shape, so only its size reflects the rotation.
        result = new Rect2(
                state.left, state.top,
                width, height);
        return result;
    }
    public static Rect2 rotatedCorners(AnnotationState state,
                                       boolean rotate) {
        Rect2 rotRect;

        // With rotate set and a rotated state, width and height are swapped and the swapped box at
        // (left, top) is turned by -90 degrees about its own centre through
        // GeometryUtils.boundsAfterRotation; otherwise the state's unrotated box is used.
        if (rotate
                && state.isRotated()) {

            float center_x = state.left;
            float center_y = state.top;

            float width = state.height;

            float height = state.width;
            FloatPoint center = new FloatPoint((width / 2) + center_x,
                    (height / 2) + center_y);

            // calculate the surrounding rectangle
            FloatPoint [] corners = { new FloatPoint(center_x, center_y),
                    new FloatPoint(center_x + width, center_y),
                    new FloatPoint(center_x, center_y + height),
                    new FloatPoint(center_x + width, center_y + height) };
            rotRect = GeometryUtils.boundsAfterRotation(corners, center, -90);
        } else {
            rotRect = new Rect2(state.left,
                    state.top, state.width, state.height);
        }

        // default adjustment values when the shape has none
        float adj_hor = -20473;
        float adj_ver = 61957;
        // With adjustments, entries 0 and 1 of the target list, read through n_2.f, replace the
        // two defaults; the cast requires target to be an ArrayList with at least two entries.
        if (state.adjustments != null) {
            adj_hor = n_2.f(((ArrayList) state.adjustments.target).get(0));
            adj_ver = n_2.f(((ArrayList) state.adjustments.target).get(1));
        }
        float w2 = rotRect.width;
        float h2 = rotRect.height;
        // dx and dy are half the side plus the absolute adjustment over 100000 times that side.
        // Width 100, height 50 and adjustments 30000 and 60000 give dx = 50 + 30 = 80 and dy = 25
        // + 30 = 55.
        float dx = w2 / 2 + (Math.abs(adj_hor / 100000) * w2);
        float dy = h2 / 2 + (Math.abs(adj_ver / 100000) * h2);
        // The box grows only when dx passes the width or dy passes the height; with dx 80 ≤ 100
        // but dy 55 > 50, the example enters this block.
        if (!(dx <= w2 && dy <= h2)) {
            // theta1 and theta2 are compared with 90, 180, 270 and 360 below, so they are treated
            // as degrees; theta1 comes from the box's width over its height and theta2 from dy
            // over dx, both ratios of positive values.
            float theta1 = (float) TrigMath.arcTangent(w2 / h2, 180.0, Math.PI);
            float theta2;
            // The signs of the raw adjustments pick the quadrant for theta2: both positive keeps
            // the angle, a non-positive horizontal with positive vertical gives 180 minus it,
            // negative horizontal with non-positive vertical adds 180, and every other combination
            // takes 360 minus it.
            if (adj_hor > 0 && adj_ver > 0) {
                theta2 = (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI);
            } else if (adj_hor <= 0 && adj_ver > 0) {
                theta2 = 180 - (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI);
            } else if (adj_hor < 0 && adj_ver <= 0) {
                theta2 = (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI) + 180;
            } else {
                theta2 = 360 - (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI);
            }
            // v is 90 - theta1, and the five ranges below run [v, theta1+90], [theta1+90,
            // 270-theta1], [270-theta1, theta1+270], [theta1+270, 360] and [0, v], so together
            // they cover 0 to 360 degrees.
            float v = 90 - theta1;


            float tx1 = 0, ty1 = 0;
            float tw = 0, th = 0;
            // Worked example: for 100 by 50, theta1 is about 63.4 and v about 26.6; with dx 80, dy
            // 55 and both adjustments positive, theta2 is about 34.5 and lands in this first
            // range: th = 55 - 50 = 5, dx ≤ 100 so tw = 0, and theta2 ≤ 90 leaves tx1 at 0.
            if ( (theta2 >= v && theta2 <= theta1 + 90) ) {
                th = dy - rotRect.height;
                if (dx > rotRect.width) {
                    tw = (dx - rotRect.width);
                } else {
                    tw = 0;
                }
                if ( (theta2 > 90 && theta2 <= theta1 + 90) ) {
                    tx1 = -tw;
                }
            } else if ( (theta2 >= 90 + theta1 &&
                    theta2 <= v + 180) ) {
                tw = (dx - rotRect.width);
                tx1 = -tw;
                if (dy > rotRect.height) {
                    th = (dy - rotRect.height);
                } else {
                    th = 0;
                }
                if ( (theta2 > 180 &&
                        theta2 <= v + 180) ) {
                    ty1 = -th;
                }
            } else if ( (theta2 >= v + 180 &&
                    theta2 <= theta1 + 270) ) {
                th = dy - rotRect.height;
                ty1 = -th;
                if (dx > rotRect.width) {
                    tw = (dx - rotRect.width);
                } else {
                    tw = 0;
                }
                if ( (theta2 >= v + 180 &&
                        theta2 <= 270) ) {
                    tx1 = -tw;
                }
            } else if (theta2 >= theta1 + 270 &&
                    theta2 <= 360) {
                tw = (dx - rotRect.width);
                if (dy > rotRect.height) {
                    th = (dy - rotRect.height);
                } else {
                    th = 0;
                }
                ty1 = -th;
            } else if (theta2 >= 0 && theta2 <= v) {
                tw = (dx - rotRect.width);
                if (dy > rotRect.height) {
                    th = (dy - rotRect.height);
                } else {
                    th = 0;
                }
            }
            // The origin moves by tx1 and ty1 (0 or negative) while width and height grow by tw
            // and th; the worked example gives the box (x, y, 100, 55).
            float newX = rotRect.x + tx1;
            float newY = rotRect.y + ty1;
            float newWidth = rotRect.width + tw;
            float newHeight = rotRect.height + th;
            // The pivot is the centre of the box before enlarging, so the enlarged box is rotated
            // by state.rotation about that centre, not about its own new middle.
            FloatPoint center =
                    new FloatPoint(
                            rotRect.x +
                                    rotRect.width / 2, rotRect.y +
                            rotRect.height / 2);
            // enlarged bounds, rotated back by the shape's rotation
            FloatPoint[] corners = {
                    new FloatPoint(newX,
                            newY),
                    new FloatPoint(newX +
                            newWidth, newY),
                    new FloatPoint(newX,
                            newY +
                                    newHeight),
                    new FloatPoint(newX +
                            newWidth,
                            newY +
                                    newHeight)
            };
            rotRect = GeometryUtils.boundsAfterRotation(corners, center,
                    state.rotation);
        }
        return rotRect;
    }


	// Adjustment values at even indices scale with the height, those at odd indices with the width.
    public static Rect2 computeRectWithOffset(AnnotationState state,
            boolean isEditorContext) {
        // wide and tall tell whether anchorColumn + 1 is at most x and anchorRow at most y; each
        // picks the argument order so the span is measured from the smaller position to the larger
        // one.
        boolean wide = state.anchorColumn + 1 <= state.x;
        boolean tall = state.anchorRow <= state.y;
        float w = wide
                ? StringUtil.measureWidth(state.layout,
                        state.anchorColumn + 1, 0, state.x,
                        state.columnOffset())
                : StringUtil.measureWidth(state.layout,
                        state.x, state.columnOffset(),
                        state.anchorColumn + 1, 0);
        // right and bottom are a width and a height, not edges. When wide, the measured span is
        // added to the bounds width plus 5; otherwise the larger of the two is taken plus 5.
        // Bounds width 40 with w 30 gives 75 when wide and 45 when not; w 60 when not wide gives
        // 65.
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
        // The spans are stored on the state, so after the call offsetX and offsetY hold them, and
        // the editor branch below reads them from there.
        state.offsetX = w;
        state.offsetY = h;
        Rect2 r = new Rect2(
                state.getBounds().x,
                state.getBounds().y,
                right,
                bottom);
        // In the editor the origin moves back by the stored spans: by offsetX only when the anchor
        // row is past y and the column is not, by offsetY only when the column is past x and the
        // row is not, by both when neither is past, and not at all when both are.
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
            r.x += offX;
            r.y += offY;
        }
        return r;
    }

    public static ArrayList computeBorderPoints(AnnotationState state) {
        float tl_x;
        float tl_y;
        float br_x;
        float br_y;

        // Entries 0 and 2 scale with the height and 1 and 3 with the width, each read through
        // a_2.b with 100000; without adjustments, fixed fractions of width and height are used.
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

        // Worked defaults for width 120 and height 80: tl is (-10, 15) and br is (-46, 90), so
        // minX -46 pads 46, maxX -10 stays inside, minY 15 is reset to 0 and maxY 90 pads 10; the
        // box becomes 166 by 90 at (left, top).
        float targetMinX = tl_x > br_x ? br_x : tl_x;
        float targetMaxX = tl_x < br_x ? br_x : tl_x;

        float targetMinY = tl_y > br_y ? br_y : tl_y;
        float targetMaxY = tl_y < br_y ? br_y : tl_y;

        // A non-negative minimum is reset to 0, so both minima put in the list are 0 or negative;
        // the box's corner stays at left and top, and only these minima carry the leftward and
        // upward shift.
        if (targetMinX < 0) {
            pad_x = -targetMinX;
        } else {
            targetMinX = 0;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }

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

        // Half of line.zoom is passed to inflate for both axes after the padding, so the stroke
        // margin comes on top of any overshoot.
        float overlap = state.line.zoom / 2f;
        outerBounds.inflate(overlap, overlap);

        // The list holds three entries in this order: the inflated box, then targetMinX, then
        // targetMinY.
        ArrayList list = new ArrayList();
        ListUtil.add(outerBounds, list);
        ListUtil.add(targetMinX, list);
        ListUtil.add(targetMinY, list);
        return list;
    }

    public static ArrayList computeTransformedPoints(AnnotationState state) {
        float p1x;
        float p1y;
        float p2x;
        float p2y;
        float p3x;
        float p3y;

        // The three handle points come from the index pairs (5,4), (1,0) and (3,2), with x from
        // the odd index times the width and y from the even index times the height; the defaults
        // give the same three points computeCornerBounds uses.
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

        // cx and cy are the shape's centre in page coordinates; the flip matrix maps x to 2·cx -
        // x, so with left 100 and width 100 (cx 150) an x of 120 becomes 180.
        float cx = state.width / 2f + state.left, cy = state.height / 2f + state.top;
        float angle = state.rotation;

        // Mirror around the shape's center for each flipped axis.
        Transform transform = new Transform(state.flipH ? -1f : 1f, 0f, 0f,
                state.flipV ? -1f : 1f, state.flipH ? cx * 2f : 0f,
                state.flipV ? 2f * cy : 0f);
        // A single reflection reverses the direction of a rotation, so when exactly one axis is
        // flipped the angle is negated; with both axes flipped the two reflections cancel and the
        // angle is kept.
        if (state.flipH ^ state.flipV) {
            angle = -angle;
        }
        transform.rotateAround(angle, cx, cy);

        // Besides the three handles, the state's top-left and bottom-right corners are mapped too,
        // so the Rect2 that q_2.q returns is based on the frame's opposite corners as well as on
        // the handles.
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
        float overlap = state.line.zoom / 2f;
        outer_bounds.inflate(overlap, overlap);
        // Unlike computeBorderPoints, this list has only one entry, the inflated Rect2.
        ArrayList list = new ArrayList();
        ListUtil.add(outer_bounds, list);
        return list;
    }


    public static Rect2 computeOuterBounds(AnnotationState state) {
        float p1x;
        float p1y;
        float p2x;
        float p2y;
        float p3x;
        float p3y;
        float p4x;
        float p4y;

        // Four handle points come from the index pairs (1,0), (3,2), (5,4) and (7,6), with odd
        // indices scaled by the width and even ones by the height.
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

        // Minimum and maximum are built pairwise and then against p3 and p4; the negated tests
        // !(p4x > min) and !(p4x < max) also take p4 when it equals the current extreme or is NaN,
        // since every comparison with NaN is false.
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

        // Worked defaults for width 120 and height 54: the points are (-10, 10.125), (-20,
        // 10.125), (-20, 54) and (-10, 61), so minX -20 pads 20 and maxY 61 pads 7, giving 140 by
        // 61 before inflation, with the corner kept at (left, top).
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

        float overlap = state.line.zoom / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    public static Rect2 computeOuterBoundsInPlace(AnnotationState state) {
        // Starts as a zero-size box at (left, top); x and y move only for negative minima and
        // width and height are set after padding, so with the same points and defaults as
        // computeOuterBounds the result differs from it only in its origin.
        Rect2 outerBounds = new Rect2(state.left, state.top, 0, 0);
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
        // nothing overshoots, left and top stay at state.left and state.top.
        if (targetMinX < 0) {
            pad_x = -targetMinX;
            outerBounds.x = targetMinX + state.left;
        }

        if (targetMaxX > totalWidth) {
            pad_x += targetMaxX - totalWidth;
        }
        outerBounds.width = totalWidth + pad_x;

        if (targetMinY < 0) {
            pad_y = -targetMinY;
            outerBounds.y = targetMinY + state.top;
        }

        if (targetMaxY > totalHeight) {
            pad_y += targetMaxY - totalHeight;
        }
        outerBounds.height = totalHeight + pad_y;

        float overlap = state.line.zoom / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    public static Rect2 computeSideBounds(AnnotationState state) {
        float tl_x;
        float tl_y;
        float br_x;
        float br_y;

        // Points, defaults and padding are the same as in computeBorderPoints, so the box returned
        // equals the first entry of that method's list for the same state; the minima are simply
        // not returned.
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

        float overlap = state.line.zoom / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

    public static Rect2 computeCornerBounds(AnnotationState state) {
        FloatPoint tl = new FloatPoint();
        FloatPoint mid = new FloatPoint();
        FloatPoint br = new FloatPoint();
        Rect2 outerBounds = new Rect2(state.left, state.top, 0, 0);

        // These are the same three handle points as in computeTransformedPoints (br from (5,4),
        // mid from (1,0), tl from (3,2)), here used without flipping or rotation.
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
        // Worked defaults for width 120 and height 80: the x values are -20, -10 and -56, so x
        // becomes left - 56 and the width 120 + 56 = 176; the y values 15, 15 and 90 leave y at
        // top and give height 80 + 10 = 90.
        float pairMinX = br.x > mid.x ? mid.x : br.x;
        float targetMinX = tl.x > pairMinX ? pairMinX : tl.x;
        float pairMaxX = br.x < mid.x ? mid.x : br.x;
        float targetMaxX = tl.x < pairMaxX ? pairMaxX : tl.x;
        // This follows the same rule as computeOuterBoundsInPlace: left moves only for a negative
        // minimum and otherwise keeps state.left (and state.top).
        if (targetMinX < 0) {
            pad_x = -targetMinX;
            outerBounds.x = targetMinX + state.left;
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
            outerBounds.y = targetMinY + state.top;
        }
        if (targetMaxY > state.height) {
            pad_y += targetMaxY - state.height;
        }
        outerBounds.height = state.height + pad_y;

        float overlap = state.line.zoom / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }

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
            // These defaults differ from computeOuterBounds only in p4x (-0.08918 of the width
            // instead of -0.08333) and p2x (-0.08333 instead of -0.16667); p3x at -0.16667 still
            // gives the leftmost default, so for width 120 the padding is 20 in both methods.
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

        // As in computeOuterBounds, the corner stays at (left, top) even when a minimum is
        // negative; the overshoot only widens or heightens the box.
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

        float overlap = state.line.zoom / 2f;
        outerBounds.inflate(overlap, overlap);
        return outerBounds;
    }


	// Computes bounding boxes for shape nodes.
    /**
     * 1) Read the four adjustable points, scaled by width/height (or use the default ones).
     * 2) Compute minX, maxX, minY, maxY.
     * 3) If minX < 0, pad width and shift x to node.x + minX.
     * 4) If maxX > width, pad width more.
     * 5) Same for Y/height.
     * 6) Expand by half the stroke width.
     */
    public static Rect2 computeShapeBounds(AnnotationState node) {
        // Unlike the methods above, the origin comes from node.x and node.y rather than from left
        // and top.
        Rect2 nodeBounds = new Rect2(node.x, node.y, 0, 0);
        float x1, y1, x2, y2, x3, y3, x4, y4;
        if (node.adjustments != null) {
            x1 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 1, 100000f);
            y1 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 0, 100000f);
            x2 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 3, 100000f);
            y2 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 2, 100000f);
            x3 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 5, 100000f);
            y3 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 4, 100000f);
            x4 = node.width * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 7, 100000f);
            y4 = node.height * com.itextpdf.text.pdf.a_2.b((ArrayList) node.adjustments.target, 6, 100000f);
        } else {
            // default points, relative to width/height
            float w = node.width;
            float h = node.height;
            // These defaults match computeExpandedBounds point for point, only assigned in a
            // different order.
            y2 = 0.1875f * h;
            x4 = -0.08918f * w;
            x1 = -0.08333f * w;
            y4 = 1.12963f * h;
            x2 = -0.08333f * w;
            y1 = 0.1875f * h;
            x3 = -0.16667f * w;
            y3 = 1.0f * h;
        }

        // compute extremes
        float minX = x1 > x2 ? x2 : x1;
        if (!(x3 > minX)) minX = x3;
        if (!(x4 > minX)) minX = x4;

        float maxX = x1 < x2 ? x2 : x1;
        if (!(x3 < maxX)) maxX = x3;
        if (!(x4 < maxX)) maxX = x4;

        // X-axis adjustments
        float padX = 0.0f;
        if (minX < 0) {
            padX = -minX;
            nodeBounds.x = minX + node.x;
        }
        float w = node.width;
        // The width folds both paddings into one step: with width 120, minX -20 and maxX -10 it is
        // 120 + 20 = 140 and x moves to node.x - 20; a maxX of 130 with no negative minimum would
        // give 120 + 10.
        nodeBounds.width = w + (maxX > w ? padX + (maxX - w) : padX);

        float minY = y1 > y2 ? y2 : y1;
        if (!(y3 > minY)) minY = y3;
        if (!(y4 > minY)) minY = y4;

        float maxY = y1 < y2 ? y2 : y1;
        if (!(y3 < maxY)) maxY = y3;
        if (!(y4 < maxY)) maxY = y4;

        // Y-axis adjustments
        float padY = 0.0f;
        if (minY < 0) {
            padY = -minY;
            nodeBounds.y = minY + node.y;
        }
        float h = node.height;
        // Height follows the same rule; the defaults for height 54 give minY 10.125 and maxY 61,
        // so y stays at node.y and the height becomes 61.
        nodeBounds.height = h + (maxY > h ? padY + (maxY - h) : padY);

        float halfGlow = node.line.zoom / 2.0f;
        nodeBounds.inflate(halfGlow, halfGlow);

        return nodeBounds;
    }

    /**
     * 1) Read the adjustable point (or use the default one).
     * 2) Where it lies beyond half the width/height, grow the box towards it.
     * 3) Expand by half the stroke width.
     */
    public static Rect2 computeOffsetBounds(AnnotationState node) {
        // base width/height
        float w = node.width;
        float h = node.height;

        // adjustable point (or defaults)
        float ax, ay;
        // With adjustments, entries 0 and 1 go through l_2.c together with w or h and 100000.
        if (node.adjustments != null) {
            ax = androidx.activity.l_2.c((ArrayList) node.adjustments.target, 0, w, 100000f);
            ay = androidx.activity.l_2.c((ArrayList) node.adjustments.target, 1, h, 100000f);
        } else {
            ax = -0.20833f * w;
            ay =  0.625f   * h;
        }

        // compute overflow only if strictly beyond
        float dx = 0, dy = 0;
        // The box grows only when the handle lies more than half a side from the origin in
        // absolute value, and then by the excess plus a thirty-sixth of that side. For width 144,
        // height 72 and the defaults, ax is -30, below 72, so dx is 0; ay is 45, above 36, so dy
        // is 9 + 2 = 11.
        if (Math.abs(ax) > w / 2) {
            dx = Math.abs(ax) - w / 2;
            dx += w / 36;
        }
        if (Math.abs(ay) > h / 2) {
            dy = Math.abs(ay) - h / 2;
            dy += h / 36;
        }

        // shift origin if the point lies left/above
        float x = node.x;
        float y = node.y;
        // Only a negative coordinate moves the origin, so the box grows on the left or top for a
        // negative handle and on the right or bottom otherwise; an ax of -100 with width 144 gives
        // dx 32, x moved left by 32 and width 176.
        if (0 > ax) x -= dx;
        if (0 > ay)  y  -= dy;

        // new base box
        Rect2 result = new Rect2(x, y, node.width + dx, node.height + dy);

        // now expand by half the stroke width on all four sides
        float halfX = node.line.zoom / 2f;
        float halfY =  node.line.zoom / 2f;
        result.inflate(halfX, halfY);

        return result;
    }

    // bounds of the first outline path
    public static Rect2 computeBoundsSimple(AnnotationState node) {
        // The corner comes from node.x and node.y but the size from getBounds(); only the first
        // path is used, so an empty array from buildPaths makes path[0] throw
        // ArrayIndexOutOfBoundsException, and no half-zoom inflation is applied.
        Rect2 rect = new Rect2(node.x, node.y, node.getBounds().width, node.getBounds().height);
        Path2[] path = MathUtil.buildPaths(rect);
        return androidx.appcompat.widget.q_2.q(path[0]);
    }

    // bounds of the first outline segment
    public static Rect2 computeSegmentBounds(AnnotationState node) {
        // This is the same construction as computeBoundsSimple, with the path array from
        // CalloutShape4.buildSegments, which also receives the node.
        Rect2 rect = new Rect2(node.x, node.y, node.getBounds().width, node.getBounds().height);
        Path2[] path = CalloutShape4.buildSegments(node, rect);
        return androidx.appcompat.widget.q_2.q(path[0]);
    }

    // bounds of the first guide path
    public static Rect2 computeBoundsWithFlags(AnnotationState node) {
        // The same again with ShapeGuides.computeGuidePaths; only the first path counts, whatever
        // else the array holds.
        Rect2 rect = new Rect2(node.x, node.y, node.getBounds().width, node.getBounds().height);
        Path2[] path = ShapeGuides.computeGuidePaths(node, rect);
        return androidx.appcompat.widget.q_2.q(path[0]);
    }

    // outline bounds expanded by half the stroke width, joined with the arrow bounds
    public static Rect2 computeShapeCorners(AnnotationState node) 
    {
        // The rectangle here comes entirely from getBounds(), whereas computeBorderedBounds,
        // reached through computeArrowBounds, takes its corner from node.x and node.y.
        Rect2 rect = new Rect2(node.getBounds().x, node.getBounds().y, node.getBounds().width, node.getBounds().height);
        Path2[] paths = null;
        // Only shapeType 37, 38 and 39 produce paths; any other type, or a null or empty array,
        // falls back to the node's bounds rectangle.
        switch (node.shapeType) {
            case 37:
                paths = ShapeRenderer2.createPaths(rect);
                break;
            case 38:
                paths = ShapeOutline.buildPaths(node, rect);
                break;
            case 39:
                paths = ShapeDrawable.buildPaths(node, rect);
                break;
            default:
                break;
        }
        Rect2 out = null;
        if (paths != null && paths.length > 0)
        {
            out = androidx.appcompat.widget.q_2.q(paths[0]);
        } else
            out = new Rect2(node.getBounds().x, node.getBounds().y, node.getBounds().width, node.getBounds().height);
        // expand for stroke
        float zoom2 = node.line.zoom / 2.0f;
        out.inflate(zoom2, zoom2);
        // computeArrowBounds runs the whole computeBorderedBounds calculation, including its +2
        // shift, and its box is joined here with the inflated outline box.
        Rect2 arrowRt = computeArrowBounds(node);
        FloatPoint p1 = new FloatPoint(out.x, out.y);
        FloatPoint p2 = new FloatPoint(out.x + out.width, out.y);
        FloatPoint p3 = new FloatPoint(out.x, out.y + out.height);
        FloatPoint p4 = new FloatPoint(out.x + out.width, out.y + out.height);

        FloatPoint p5 = new FloatPoint(arrowRt.x, arrowRt.y);
        FloatPoint p6 = new FloatPoint(arrowRt.x + arrowRt.width, arrowRt.y);
        FloatPoint p7 = new FloatPoint(arrowRt.x, arrowRt.y + arrowRt.height);
        FloatPoint p8 = new FloatPoint(arrowRt.x + arrowRt.width, arrowRt.y + arrowRt.height);
        // All eight corners of both boxes go to computeBounds in one array; the outline box and
        // the arrow box are not combined in any other way.
        Rect2 o2 = computeBounds(new FloatPoint[]{p1, p2, p3, p4, p5, p6, p7, p8});
        return o2;
    }

    // bounds of a straight line shape including its line ends
    public static Rect2 computeBorderedBounds(AnnotationState node) {
        Rect2 rect = new Rect2(node.x, node.y, node.getBounds().width, node.getBounds().height);
        Path2[] path = PolygonShape.buildPaths(node, rect);
        // rect is replaced by the Rect2 that q_2.q returns for the first polygon path; an empty
        // path array makes path[0] throw.
        rect = androidx.appcompat.widget.q_2.q(path[0]);
        float glwStr = node.line.zoom / 2.0f;
        // offset, unlike the inflate used elsewhere, is passed half of line.zoom for both axes;
        // every later point is measured from this adjusted rect.
        rect.offset(glwStr, glwStr);

        ShapeStyle style = node.line;
        ArrayList rePoints = new ArrayList();
        FloatPoint pTl, pTr, pBr, pBl;
        // the two corners the line runs between
        switch (node.orientation) {
            // Orientations 1 and 4 add the top-left and bottom-right corners, every other value
            // the bottom-left and top-right; these two points are in the final box even when
            // isEnabled() is true and no line-end points follow.
            case 1: case 4:
                pTl = new FloatPoint(rect.x, rect.y);
                pBr = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                ListUtil.add(pTl, rePoints);
                ListUtil.add(pBr, rePoints);
                break;
            default:
                pBl = new FloatPoint(rect.x, rect.y + rect.height);
                pTr = new FloatPoint(rect.x + rect.width, rect.y);
                ListUtil.add(pBl, rePoints);
                ListUtil.add(pTr, rePoints);
                break;
        }

        // Line-end points are added only when isEnabled() is false; the start end uses the style's
        // width, height and left fields and the far end top, right and bottom, both through
        // computeSizeForSide.
        if (!style.isEnabled()) {
            FloatPoint p13;
            float maxSize = style.zoom;

            // 1) start of the line
            Size3 currentSide = computeSizeForSide(style, true);
            float height = currentSide.height;
            float width = currentSide.width;
            double othSide = Math.pow(rect.width, 2);
            // lengthH comes from DrawingUtils.sqrtOfPowerPlus with the rect height, 2 and the
            // squared width; (i, n) splits the end's height in the rect's width-to-height ratio.
            // With a 30 by 40 rect, lengthH 50 and height 10, i is 6 and n is 8.
            double lengthH = DrawingUtils.sqrtOfPowerPlus(rect.height, 2, othSide);
            double i = 0, n = 0;
            // Only start types 2 and 5 pull the end point back; any other type leaves i and n at
            // 0, so endX and endY sit on the start corner.
            switch (style.width) {
                case 2: case 5:
                    i = (rect.width * height) / lengthH;
                    n = (rect.height * height) / lengthH;
                    break;
                default:
                    n = 0; i = 0;
            }
            // line end pulled back by the end size
            double endX;
            // Orientations 1 and 2 start on the left edge and 1 and 4 on the top edge, matching
            // the start corner the switch below chooses; the end point moves by i and n toward the
            // far corner.
            if (node.orientation == 1 || node.orientation == 2) {
                endX = rect.x + i;
            } else {
                endX = rect.x + rect.width - i;
            }
            double endY;
            if (node.orientation == 1 || node.orientation == 4) {
                endY = rect.y + n;
            } else {
                endY = rect.y + rect.height - n;
            }
            double x, y, x1, y1;
            // The switch gives the start corner (x, y) and the opposite corner (x1, y1): 1 runs
            // top-left to bottom-right, 2 bottom-left to top-right, 3 bottom-right to top-left, 4
            // top-right to bottom-left, and any other value is treated like 1.
            switch (node.orientation) {
                case 1:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
                case 2:
                    x = rect.x;
                    y = rect.y + rect.height;
                    x1 = rect.x + rect.width;
                    y1 = rect.y;
                    break;
                case 3:
                    x = rect.x + rect.width;
                    y = rect.y + rect.height;
                    x1 = rect.x;
                    y1 = rect.y;
                    break;
                case 4:
                    x = rect.x + rect.width;
                    y = rect.y;
                    x1 = rect.x;
                    y1 = rect.y + rect.height;
                    break;
                default:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
            }
            // A text segment overrides the orientation: the line runs along the top edge from left
            // to right, and the end point sits height to the right of the start.
            if (isTextSegment(node)) {
                x = rect.x;
                y = rect.y;
                x1 = rect.x + rect.width;
                y1 = rect.y;
                endX = rect.x + height;
                endY = rect.y;
            }
            double lineWidth = width;
            // Start type 0 uses style.zoom as the width passed on and collapses the end point onto
            // the start point.
            if (style.width == 0) {
                lineWidth = maxSize;
                endX = x;
                endY = y;
            }
            // perpendicularPoints gets the start, the end point, the width and the opposite
            // corner, and whatever points it returns join the list.
            FloatPoint[] pts0 = perpendicularPoints(x, y, endX, endY, lineWidth, x1, y1);
            ListUtil.addPoints(rePoints, pts0);
            // line end head
            if (style.width == 3) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.orientation == 1 || node.orientation == 2) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.orientation == 1 || node.orientation == 4) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
            } else if (style.width == 4) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.orientation == 1 || node.orientation == 2) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.orientation == 1 || node.orientation == 4) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
            }

            // 2) end of the line
            Size3 lineLegd = computeSizeForSide(style, false);
            height = lineLegd.height;
            width = lineLegd.width;

            othSide = Math.pow(rect.width, 2);
            lengthH = DrawingUtils.sqrtOfPowerPlus(rect.height, 2, othSide);

            i = 0; n = 0;
            switch (style.top) {
                case 2: case 5:
                    i = (rect.width * height) / lengthH;
                    n = (rect.height * height) / lengthH;
                    break;
                default:
                    n = 0; i = 0;
            }
            // For the far end, orientations 3 and 4 start on the left edge and 2 and 3 on the top
            // edge, the reverse of the start end.
            if (node.orientation == 3 || node.orientation == 4) {
                endX = rect.x + i;
            } else {
                endX = rect.x + rect.width - i;
            }
            if (node.orientation == 3 || node.orientation == 2) {
                endY = rect.y + n;
            } else {
                endY = rect.y + rect.height - n;
            }
            switch (node.orientation) {
                case 3:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
                case 1:
                    x = rect.x + rect.width;
                    y = rect.y + rect.height;
                    x1 = rect.x;
                    y1 = rect.y;
                    break;
                case 4:
                    x = rect.x;
                    y = rect.y + rect.height;
                    x1 = rect.x + rect.width;
                    y1 = rect.y;
                    break;
                case 2:
                    x = rect.x + rect.width;
                    y = rect.y;
                    x1 = rect.x;
                    y1 = rect.y + rect.height;
                    break;
                default:
                    x = rect.x;
                    y = rect.y;
                    x1 = rect.x + rect.width;
                    y1 = rect.y + rect.height;
                    break;
            }

            // For a text segment, the first adjustment value, read through n_2.s, picks the
            // direction: from 99800 to 100200 inclusive the line runs down the right edge and the
            // end point sits height above the bottom; otherwise it runs along the bottom edge and
            // the end point sits height left of the right end. Without adjustments el2 stays 0, so
            // the bottom-edge case applies.
            if (isTextSegment(node)) {
                long el2 = 0;
                Sink arrows2 = node.adjustments;
                if (arrows2 != null) {
                    el2 = androidx.activity.n_2.s(((ArrayList) arrows2.target).get(0));
                }

                long el5 = 99800;
                long el6 = 100200;
                if (el5 <= el2 && el2 <= el6) {
                    x = rect.x + rect.width;
                    x1 = x;
                    y = rect.y;
                    y1 = rect.y + rect.height;
                    endX = x;
                    endY = rect.y + rect.height - width * 0 - height;
                } else {
                    x = rect.x;
                    y = rect.y + rect.height;
                    x1 = rect.x + rect.width;
                    y1 = y;
                    endX = rect.x + rect.width - height;
                    endY = y;
                }
            }
            lineWidth = width;
            perpendicularPoints(x, y, endX, endY, lineWidth, x1, y1);
            // Far-end type 0 collapses the end point and uses style.zoom as the width, as at the
            // start end.
            if (style.top == 0) {
                lineWidth = maxSize;
                endX = x;
                endY = y;
            }
            FloatPoint[] pts2 = perpendicularPoints(x, y, endX, endY, lineWidth, x1, y1);
            ListUtil.addPoints(rePoints, pts2);
            // line end head
            if (style.top == 3) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.orientation == 3 || node.orientation == 4) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.orientation == 3 || node.orientation == 2) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
            } else if (style.top == 4) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.orientation == 3 || node.orientation == 4) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.orientation == 3 || node.orientation == 2) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
                ListUtil.add(new FloatPoint((float) (x - sz), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (sz + x), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (x), (float) (y - (width / 2.0f))), rePoints);
                p13 = new FloatPoint((float) x, (float) ((width / 2.0f) + y));
                ListUtil.add(p13, rePoints);
            } else if (style.top == 1) {
                double sz = height / 2;
                double ah_x = rect.width * sz / lengthH;
                double ah_y = rect.height * sz / lengthH;
                double xLi3 = 0, yLi3 = 0;
                if (node.orientation == 3 || node.orientation == 4) {
                    xLi3 = rect.x - ah_x;
                } else {
                    xLi3 = rect.x + rect.width + ah_x;
                }
                if (node.orientation == 3 || node.orientation == 2) {
                    yLi3 = rect.y - ah_y;
                } else {
                    yLi3 = rect.y + rect.height + ah_y;
                }
                pTr = new FloatPoint((float) (xLi3), (float) (yLi3));
                ListUtil.add(pTr, rePoints);
                ListUtil.add(new FloatPoint((float) (x - sz), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (sz + x), (float) (y)), rePoints);
                ListUtil.add(new FloatPoint((float) (x), (float) (y - (width / 2.0f))), rePoints);
                p13 = new FloatPoint((float) x, (float) ((width / 2.0f) + y));
                ListUtil.add(p13, rePoints);
            }
        }

        // The box of the collected points has 2 added to x and y, leaving width and height
        // unchanged, before being joined with the rect's four corners.
        Rect2 screenBox = computeBounds(toPointArray(rePoints));
        screenBox.x = screenBox.x + 2f;
        screenBox.y = screenBox.y + 2f;

        // union of the line box and the collected points' box
        Rect2 unBold = computeBounds(new FloatPoint[] {
                new FloatPoint(rect.x, rect.y),
                new FloatPoint(rect.x + rect.width, rect.y),
                new FloatPoint(rect.x, rect.y + rect.height),
                new FloatPoint(rect.x + rect.width, rect.y + rect.height),
                new FloatPoint(screenBox.x, screenBox.y),
                new FloatPoint(screenBox.x + screenBox.width, screenBox.y),
                new FloatPoint(screenBox.x, screenBox.y + screenBox.height),
                new FloatPoint(screenBox.x + screenBox.width, screenBox.y + screenBox.height)
        });
        return unBold;
    }

    /**
     * Bounds of the shape outline rotated about the node centre,
     * expanded by half the stroke width.
     */
    public static Rect2 computeTransformedBounds(AnnotationState node) {
        // 1) start with node's raw rectangle
        Rect2 rect = new Rect2(
            node.getBounds().x, node.getBounds().y,
            node.getBounds().width, node.getBounds().height
        );

        // 2) enforce minimum non-zero size
        if (node.getBounds().width == 0) {
            // no measure of a zero-size shape exists: the fallback 0.001
            float w = 0.0f;
            // The local w is fixed at 0, so this test always passes and a zero width always ends
            // as 0.001; the same holds for the height below.
            rect.width = w;
            if (w == 0) {
                rect.width = 0.001f;
            }
        }
        if (node.getBounds().height == 0) {
            // no measure of a zero-size shape exists: the fallback 0.001
            float h = 0.0f;
            rect.height = h;
            if (h == 0) {
                rect.height = 0.001f;
            }
        }
        // 3) build the outline path
        Path2 path = null;
        // Only shapeType 13, 66, 67 and 68 build a path; for every other type path stays null and
        // the unrotated rect is used, so rotation is ignored.
        switch (node.shapeType) {
          case 13:
              path = ShapeElement4.createPolygon(node, rect, false);
              break;
          case 66:
              path = ShapeVariant.buildPath(node, rect, false);
              break;
          case 67:
              path = PolygonBox.buildPolygonPath(node, rect, false);
              break;
          case 68:
              // Up arrow (MSO type 68): the down arrow's path (67) mirrored about the box's middle.
              path = PolygonBox.buildPolygonPath(node, rect, false);
              // The matrix maps y to 2·rect.y + rect.height - y: with rect.y 10 and height 20, y
              // 10 becomes 30 and y 30 becomes 10, so top and bottom swap while x is unchanged.
              path.transform(new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 2.0f * rect.y + rect.height));
              break;
          default:
              break;
        }

        Rect2 glowBox;
        if (path != null) {
            FloatPoint[] points = path.toPoints();
            Transform tr = new Transform();
            // center of the node
            float cx = node.x + node.width / 2f;
            // The pivot is taken from node.x, node.y, node.width and node.height, not from
            // getBounds() as the path was.
            float cy = node.y + node.height / 2f;
            // 3.1) recenter, rotate, un-center
            tr.translate(cx, cy);
            tr.rotate(node.rotation);
            tr.translate(-cx, -cy);
            // 3.2) apply transform to the outline points
            tr.mapPoints(points);
            // 3.3) compute the bounding box of all points
            Rect2 filled = GeometryUtils.boundsOf(points);
            // This box from GeometryUtils.boundsOf, or rect on the fallback path, is the one
            // inflated and returned.
            glowBox = filled;
        } else {
            // fallback: the node's raw rectangle
            glowBox = rect;
        }

        // 4) expand by half the stroke width
        float zoom2 = node.line.zoom / 2.0f;
        glowBox.inflate(zoom2, zoom2);
        return glowBox;
    }


	public static Size3 computeBarcodeSize(int barcodeType, int majorModules,
	                                       int minorModules, ShapeStyle style) {

		// Three zoom bands choose the tables: zoom up to 1, zoom below 2, and 2 or more; a zoom of
		// exactly 1 falls in the first band and 1.5 in the second. codeWidth starts at 8 and
		// codeHeight at 0, and a branch that assigns nothing keeps those values.
		float zoom = style.zoom;
		float codeWidth = 8.0F;
		float codeHeight = 0.0F;
		// whether the sizes are divided by the module count at the end
		boolean scaleByNumbers = true;

		// In the two lower bands the values come straight from the tables; scaleByNumbers is read
		// only in the top band, so nothing in these bands is divided.
		if (zoom <= 1.0F) {
			switch (majorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeWidth = 2.5F;
					break;
				case 2:
				case 3:
				case 4:
					codeWidth = 4.0F;
					break;
				case 5:
					codeWidth = 6.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			case 1:
				switch (barcodeType) {
				case 1:
				case 2:
					codeWidth = 4.0F;
					break;
				case 3:
				case 4:
					codeWidth = 6.0F;
					break;
				case 5:
					// keeps the initial width
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
					codeWidth = 4.0F;
					break;
				case 3:
				case 4:
					codeWidth = 10.0F;
					break;
				case 5:
					codeWidth = 12.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			}

			// Heights for unknown types stay 0 here, since the defaults in this switch assign
			// nothing, whereas the width switch sets 0 for unknown types explicitly.
			switch (minorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeHeight = 3.0F;
					break;
				case 2:
				case 3:
				case 4:
					codeHeight = 4.0F;
					break;
				case 5:
					codeHeight = 6.0F;
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (barcodeType) {
				case 1:
				case 2:
					codeHeight = 4.0F;
					break;
				case 3:
				case 4:
					codeHeight = 6.0F;
					break;
				case 5:
					codeHeight = 10.0F;
					break;
				default:
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
					codeHeight = 6.0F;
					break;
				case 3:
				case 4:
					codeHeight = 10.0F;
					break;
				case 5:
					codeHeight = 12.0F;
					break;
				default:
					break;
				}
				break;
			}
		} else if (zoom < 2.0F) {
			switch (majorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeWidth = 2.5F;
					break;
				case 2:
				case 3:
				case 4:
					codeWidth = 4.0F;
					break;
				case 5:
					codeWidth = 6.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
				case 3:
				case 4:
					codeWidth = 4.0F;
					break;
				case 5:
					codeWidth = 6.0F;
					break;
				default:
					codeWidth = 0.0F;
					break;
				}
				break;
			}

			switch (minorModules) {
			case 0:
				switch (barcodeType) {
				case 1:
					codeHeight = 3.0F;
					break;
				case 2:
				case 3:
				case 4:
					codeHeight = 4.0F;
					break;
				case 5:
					codeHeight = 8.0F;
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (barcodeType) {
				case 1:
				case 2:
				case 4:
					codeHeight = 4.0F;
					break;
				case 3:
				case 5:
					codeHeight = 8.0F;
					break;
				default:
					break;
				}
				break;
			default:
				switch (barcodeType) {
				case 1:
				case 2:
				case 3:
				case 4:
					codeHeight = 6.0F;
					break;
				case 5:
					codeHeight = 8.0F;
					break;
				default:
					break;
				}
				break;
			}
		} else {
			// numbers rounds zoom half up to an int: 2.4 gives 2 and 2.5 gives 3. Since this band
			// starts at zoom 2, numbers is at least 2 and each table index numbers - 2 is at least
			// 0.
			int numbers = (int) (zoom + 0.5F);
			boolean fixedSize = false;

			switch (majorModules) {
			case 0:
				switch (barcodeType) {
				case 1: {
					int index = numbers - 2;
					int[] widths = {6, 7, 8, 11, 12, 15, 16, 17, 20, 21, 24, 27, 28, 30, 32};
					// Indexes past the 15-entry table extend the last entry linearly: numbers 18
					// gives index 16 and width (16 - 14) · 2 + 32 = 36; type 5 below steps by 4
					// instead.
					if (15 > index) {
						codeWidth = widths[index];
					} else {
						codeWidth = (index - 14) * 2 + widths[14];
					}
					fixedSize = true;
					break;
				}
				case 5: {
					int index = numbers - 2;
					int[] widths = {9, 11, 14, 18, 22, 24, 28, 32, 35, 39, 42, 45, 48, 53, 56};
					if (15 > index) {
						codeWidth = widths[index];
					} else {
						codeWidth = (index - 14) * 4 + widths[14];
					}
					fixedSize = true;
					break;
				}
				default:
					codeWidth = 3.0F;
					break;
				}
				break;
			case 1: {
				float majorWidth = 12.0F;
				switch (barcodeType) {
				case 1:
					// This is integer arithmetic: numbers 5 gives (2 · 6) / 2 + 10 = 16, numbers 4
					// gives 0 + 12 = 12 and numbers 6 gives 18, while numbers 2 is fixed at 9.
					majorWidth = numbers == 2 ? 9.0F
							: numbers % 2 == 1 ? (numbers - 3) * 6 / 2 + 10 : (numbers - 4) * 6 / 2 + 12;
					fixedSize = true;
					break;
				case 5:
					if (numbers != 2) {
						majorWidth = android.support.v4.media.d_2.e(numbers, -3, 4, 14);
					}
					fixedSize = true;
					break;
				default:
					majorWidth = 3.0F;
					break;
				}
				codeWidth = majorWidth;
				break;
			}
			default:
				switch (barcodeType) {
				case 1:
					if (numbers == 2) {
						codeWidth = 14.0F;
					} else {
						codeWidth = numbers * 5;
					}
					fixedSize = true;
					break;
				case 5:
					if (numbers == 2) {
						codeWidth = 16.0F;
					} else {
						codeWidth = numbers * 6;
					}
					fixedSize = true;
					break;
				default:
					codeWidth = 5.0F;
					break;
				}
				break;
			}

			switch (minorModules) {
			case 0: {
				float minorHeight = 2.0F;
				switch (barcodeType) {
				case 1:
					minorHeight = android.support.v4.media.d_2.e(numbers, -2, 2, 6);
					break;
				case 5: {
					int index = numbers - 2;
					int[] heights = {8, 10, 12, 16, 18, 22, 26, 28, 32, 34, 38, 40, 42, 46, 50, 52, 56};
					// The 17-entry height table is indexed the same way; at index 17 or more,
					// l0_2.a takes over with 16, 4 and the last entry.
					minorHeight = 17 > index ? heights[index]
							: androidx.fragment.app.l0_2.a(index, 16, 4, heights[16]);
					break;
				}
				default:
					// Unknown types copy fixedSize into scaleByNumbers. fixedSize is set only for
					// types 1 and 5 in the width switch, and each height switch gives unknown
					// types this same default, so in this band only types 1 and 5 are divided by
					// numbers.
					scaleByNumbers = fixedSize;
					break;
				}
				codeHeight = minorHeight;
				break;
			}
			case 1: {
				float minorHeight = 3.0F;
				switch (barcodeType) {
				case 1:
					if (numbers == 2) {
						minorHeight = 8.0F;
					} else {
						minorHeight = numbers % 2 == 1 ? (numbers - 3) * 6 / 2 + 8 : (numbers - 4) * 6 / 2 + 12;
					}
					break;
				case 5:
					minorHeight = android.support.v4.media.d_2.e(numbers, -2, 4, 10);
					break;
				default:
					scaleByNumbers = fixedSize;
					break;
				}
				codeHeight = minorHeight;
				break;
			}
			default:
				switch (barcodeType) {
				case 1:
					if (numbers == 2) {
						codeHeight = 13.0F;
					} else {
						codeHeight = numbers * 5;
					}
					break;
				case 5:
					if (numbers == 2) {
						codeHeight = 15.0F;
					} else {
						codeHeight = numbers * 6;
					}
					break;
				default:
					scaleByNumbers = fixedSize;
					codeHeight = 5.0F;
					break;
				}
				break;
			}

			// Worked example: zoom 3 and type 1 with both module counts 2 or more give width 3 · 5
			// = 15 and height 15, and division by numbers 3 returns 5 by 5; type 2 would keep
			// width 5 and height 5 undivided.
			if (scaleByNumbers) {
				float count = numbers;
				codeWidth /= count;
				codeHeight /= count;
			}
		}

		return new Size3(codeWidth, codeHeight);
	}

	public static Size3 computeSizeForSide(ShapeStyle style, boolean rotate) {
		int bracketType, lineType, shadowType;

		// rotate selects the start end's fields (width, height, left) or the far end's (top,
		// right, bottom); they serve as end type, width type and height type.
		if (rotate) {
			bracketType = style.width;
			lineType = style.height;
			shadowType = style.left;
		} else {
			bracketType = style.top;
			lineType = style.right;
			shadowType = style.bottom;
		}

		float zoom = style.zoom;
		float width = 0.0F;
		float height;

		// Only a non-zero end type at zoom 1 or less uses the fillSizes tables, which write into
		// these one-element arrays; type 0 or a larger zoom uses the multiples of zoom below.
		if ((bracketType != 0) && (zoom <= 1.0F)) {
			float[] tempW = {0.0F};
			float[] tempH = {0.0F};

			ShapeBounds.fillSizes(bracketType, lineType, shadowType, style,
					tempW, tempH);

			width = tempW[0];
			height = tempH[0];
		} else {
			// Height is 3, 4 or 6 times zoom for height types 0, 1 and 2, and 0 otherwise; width
			// is 2.5, 4 or 6 times zoom and stays 0 for other width types. Type 5 then adds 2 ·
			// zoom to both: zoom 2 with width type 1 and height type 2 gives 8 + 4 = 12 by 12 + 4
			// = 16.
			switch (shadowType) {
			case 0:
				height = zoom * 3;
				break;
			case 1:
				height = zoom * 4;
				break;
			case 2:
				height = zoom * 6;
				break;
			default:
				height = 0.0F;
				break;
			}

			switch (lineType) {
			case 0:
				width = zoom * 2.5f;
				break;
			case 1:
				width = zoom * 4;
				break;
			case 2:
				width = zoom * 6;
				break;
			default:
				break;
			}

			if (bracketType == 5) {
				float extra = zoom * 2;
				width += extra;
				height = extra + height;
			}
		}

		return new Size3(width, height);
	}

	public static Size3 measureTextBlock(BaseDrawingContext gh,
			AnnotationState content, Rect2 layout, String text,
			int direction, Font font, int horzAlignment, int vertAlignment) {

		// The graphics state is saved first and restored just before the return, so changes made
		// while measuring are undone once the size is computed.
		gh.saveState();
		Size3 size = Size3.empty();

		// Direction 3 stacks characters down a column of height layout.height; each character
		// takes the floored height of "H", and a character that would pass the limit starts a new
		// column one "H" width further right.
		if (direction == 3) {

			boolean isBraille1 = content.wrap;
			float breakWidth = layout.height;
			Size3 charSize = gh.measureText("H", font);
			charSize.width = (int) Math.floor(charSize.width);
			charSize.height = (int) Math.floor(charSize.height);

			Size2 sz_2;

			// Null or empty text yields 0 by 0.
			if ((text == null) || (text.length() == 0)) {
				sz_2 = new Size2(0, 0);
			} else {
				float x = charSize.width;
				float maxy = charSize.height;

				// split the text at runs of whitespace
				RegexPattern regex_1 = new RegexPattern("(\\s){1,}", 32);

				MatchList wl = new MatchList();
				int nIndex = 0;
				int nLen = text.length();

				// Each pass builds a new matcher and searches from nIndex; the loop ends when
				// nothing more is found or when a match ends where it began, which keeps a
				// zero-length match from repeating forever.
				while (nIndex < nLen) {
					RegexMatcher mc = new RegexMatcher(regex_1, text);

					if (!mc.find(nIndex)) {
						break;
					}
					MatchItem wr = new MatchItem(mc);
					wl.spans.add(wr);

					nIndex = mc.end();
					if (nIndex == mc.start()) {
						break;
					}
				}

				boolean hasPartSep;
				float p_1;
				if (wl.count() > 0) {
					hasPartSep = false;
					p_1 = 0.0F;
					float p_2 = 0.0F;

					// Each match splits the text: the characters before it are stacked first, then
					// the whitespace match itself; after the last match, the remaining tail is
					// stacked the same way.
					for (int i = 0; i < wl.count(); i++) {
						String str;

						if (i == 0) {
							if (wl.get(i).getStart() == 0) {
								str = "";
							} else {
								str = text.substring(0, wl.get(i).getStart());
							}
						} else {
							MatchItem prev = wl.get(i - 1);
							int prevEnd = prev.getStart() + prev.getLength();
							// The end index reduces to the current match's start, so str is
							// exactly the text between the previous match and this one.
							str = text.substring(prevEnd,
									wl.get(i).getStart() - (prev.getStart() + prev.getLength()) + prevEnd);
						}

						// A word that would not fit in what is left of the column moves whole to a
						// new column first, provided the column already holds something.
						if ((p_2 != 0.0F)
								&& (charSize.height * str.length() + p_2 > breakWidth)) {
							x += charSize.width;
							p_2 = 0.0F;
						}
						for (int j = 0; j < str.length(); j++) {

							gh.measureText(str.substring(j, j + 1), font);

							float y = charSize.height + p_2;

							// Overflow moves to a new column, steps j back so the same character
							// is placed again at the top, and records the full column height in
							// p_1. With limit 30, character height and width 10 and the text
							// "abcd", d overflows after 30, giving width 20 and height 30.
							if ((y > breakWidth) && (p_2 != 0.0F)) {
								x += charSize.width;
								j--;
								p_1 = p_2;
								p_2 = 0.0F;
								hasPartSep = true;
							} else {
								p_2 = y;
							}
						}
						if (p_2 > maxy) {
							maxy = p_2;
						}

						// A newline inside the whitespace run stacks the spaces before it, then
						// always starts a new column; the spaces after it are stacked at the top
						// of that column.
						int pos = wl.get(i).getValue().indexOf("\n");
						if (pos >= 0) {
							for (int k = 0; k < pos; k++) {
								float y = charSize.height + p_2;
								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									break;
								}
								p_2 = y;
							}

							x += charSize.width;
							p_2 = 0.0F;

							for (int k = pos + 1; k < wl.get(i).getLength(); k++) {
								float y = charSize.height + p_2;
								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									p_2 = 0.0F;
									break;
								}
								p_2 = y;
							}
						} else {
							for (int k = 0; k < wl.get(i).getLength(); k++) {
								float y = charSize.height + p_2;
								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									p_2 = 0.0F;
									break;
								}
								p_2 = y;
							}
						}

						if (i == (wl.count() - 1)) {
							MatchItem last = wl.get(i);
							int lastEnd = last.getStart() + last.getLength();
							// The end index reduces to text.length(), so str is the tail after the
							// last match.
							str = text.substring(lastEnd,
									text.length() - (last.getStart() + last.getLength()) + lastEnd);

							if ((p_2 != 0.0F)
									&& (charSize.height * str.length() + p_2 > breakWidth)) {
								x += charSize.width;
								p_2 = 0.0F;
							}

							for (int j = 0; j < str.length(); j++) {

								gh.measureText(str.substring(j, j + 1), font);

								float y = charSize.height + p_2;

								if ((y > breakWidth) && (p_2 != 0.0F)) {
									x += charSize.width;
									j--;
									p_1 = p_2;
									p_2 = 0.0F;
									hasPartSep = true;
								} else {
									p_2 = y;
								}
							}
							if (p_2 > maxy) {
								maxy = p_2;
							}
						}
					}
				} else {
					float p_2 = 0.0F;
					p_1 = 0.0F;
					hasPartSep = false;

					for (int j = 0; j < text.length(); j++) {
						gh.measureText(text.substring(j, j + 1), font);

						float y = charSize.height + p_2;

						if ((y > breakWidth) && (p_2 != 0.0F)) {
							x += charSize.width;
							j--;
							p_1 = p_2;
							p_2 = 0.0F;
							hasPartSep = true;
						} else {
							p_2 = y;
						}
					}
					if (p_2 > maxy) {
						maxy = p_2;
					}
				}

				// After any wrap, the height is the column height at the last wrap, otherwise the
				// tallest column seen; both sizes are rounded half up.
				float height = hasPartSep ? p_1 : maxy;

				sz_2 = new Size2((int) (x + 0.5F), (int) (height + 0.5F));
			}

			size.width = sz_2.width;
			size.height = sz_2.height;
		} else if ((content.runs.size() > 0)
				|| (horzAlignment == 3) || (horzAlignment == 6)) {
			// This branch runs when content has runs or when the horzAlignment argument is 3 or 6,
			// while the properties and the temporary run below use content.horizontalAlignment.
			RunOptions property = new RunOptions();
			property.horizontalAlign = mapAlignment(content.horizontalAlignment);
			property.verticalAlign = mapAlignment(content.verticalAlignment);

			int contentAlign = content.horizontalAlignment;
			property.justified = (contentAlign == 3);
			property.distributed = (contentAlign == 6);

			boolean shouldClear = false;
			// With no runs and content alignment 3 or 6, one run is built from the content's own
			// text, font, colour and style and is removed again after measuring, so runs is empty
			// afterwards as it was before.
			if (content.runs.size() == 0) {
				int runAlign = content.horizontalAlignment;
				if ((runAlign == 3) || (runAlign == 6)) {
					ShapeProperties newRun = new ShapeProperties(
							content.text, content.font,
							content.color, content.textStyle, 2,
							runAlign);

					newRun.charSpacing = content.charSpacing;

					content.runs.clear();
					ListUtil.add(newRun, content.runs);
					shouldClear = true;
				}
			}

			// textDirection 0 means -90 degrees, 1 means 90 and any other value 0; the layout is
			// rotated by the opposite angle before being measured.
			int dir = 0;
			if (content.textDirection == 0) {
				dir = -90;
			} else if (content.textDirection == 1) {
				dir = 90;
			}

			Rect2 rotated = GeometryUtils.rotate(layout, -dir);

			TextFrameLayout parser = new TextFrameLayout(
					gh, content.wrap, rotated, property,
					content.runs, content.font,
					NameUtil.needsComplexLayout(content.text));
			parser.horizontalOverflow = content.body.getHorizontalOverflow();
			parser.verticalOverflow = content.body.getVerticalOverflow();
			parser.autoFit = content.body.getKind() == 1;
			Rect2 boundsrc = parser.measure();
			if (shouldClear) {
				content.runs.clear();
			}

			size = boundsrc.toSize();

		} else if (!StringUtil.isBlank(text) && !text.equals("\n")) {
			// Reached only with non-blank text other than a lone newline; blank text or a lone
			// newline that reaches no earlier branch returns Size3.empty().
			int orientation = 0;

			if (direction == 0) {
				orientation = -90;
			} else if (direction == 1) {
				orientation = 90;
			}

			orientation -= content.rotation;

			float breakWidth = layout.width;
			float breakHeight = layout.height;

			Size3 sz = new Size3(breakWidth, breakHeight);

			// Only an orientation of exactly 90 swaps the break width and height; -90 and every
			// other angle keep them.
			if (orientation == 90) {
				sz = new Size3(sz.height, sz.width);
			}

			DrawOptions option = new DrawOptions();
			option.horizontalAlign = mapAlignment(horzAlignment);
			option.verticalAlign = mapAlignment(vertAlignment);

			Size3 sz_bounds =
					gh.measureTextBounds(text, font, sz, option);

			int size_x = (int) Math.ceil(sz_bounds.width);
			int size_y = (int) Math.ceil(sz_bounds.height);

			double ang = orientation * Math.PI / 180;

			// The measured box is turned by the orientation: width |cos|·x + |sin|·y and height
			// |sin|·x + |cos|·y, rounded half up. A 40 by 12 box at -30 degrees gives 34.6 + 6,
			// which becomes 41, by 20 + 10.4, which becomes 30; at -90 it gives 12 by 40.
			size.width = (int) ((Math.abs(Math.cos(ang)) * size_x)
					+ (Math.abs(Math.sin(ang)) * size_y) + 0.5);
			size.height = (int) ((Math.abs(Math.sin(ang)) * size_x)
					+ (Math.abs(Math.cos(ang)) * size_y) + 0.5);
		}

		gh.restoreState();
		return size;
	}

	public static ColorBlend adjustPalette(ColorBlend cb, float shadow, float highlight) {

		// The cast array is cb.colors itself, so each adjusted colour overwrites the input blend's
		// array too, and the returned blend shares both that array and cb.positions.
		Color2[] c = (Color2[]) cb.colors;

		for (int i = 0; i < c.length; i++) {

			// shadow is passed as adjustColor's factor and highlight as its offset.
			c[i] = ShapeBounds.adjustColor(c[i], shadow, highlight);
		}

		ColorBlend palette = new ColorBlend();

		palette.colors = c;
		palette.positions = (float[]) cb.positions;

		return palette;
	}

	// Shifts the red, green and blue channels by offset, clamps them to 0..255 and scales them by factor.
	public static Color2 adjustColor(Color2 color, float factor, float offset) {
		// Alpha is kept, and the offset is truncated toward zero to an int. Red 200 with offset
		// 70.9 and factor 0.5 gives 200 + 70 = 270, clamped to 255, times 0.5 = 127.5, cast to
		// 127.
		float alpha = color.alphaByte() & 0xff;
		int red = color.redByte() & 0xff;
		int delta = (int) offset;
		// Blue is read as the low byte of color.argb; each channel is clamped before the factor is
		// applied, so the clamp bounds the shifted value, not the scaled one.
		return Color2.fromArgb((int) alpha,
				(int) (Math.max(0.0F, Math.min(red + delta, 255.0F)) * factor),
				(int) (Math.max(0.0F, Math.min((color.greenByte() & 0xff) + delta, 255.0F)) * factor),
				(int) (Math.max(0.0F, Math.min(((byte) (color.argb & 0xff) & 0xff) + delta, 255.0F)) * factor));
	}

	public static CellRecord findEntryAt(TextDocument spans, int pos, int[] startIndex) {

		CellRecord rv = null;

		// startIndex[0] is an in/out cursor: the scan starts there and the cursor is left on the
		// span found, so later calls with rising positions resume where the last one stopped.
		// Spans starting at 0 with length 5 and at 5 with length 3, with pos 6 and cursor 0,
		// return the second span and leave the cursor at 1.
		while (startIndex[0] < spans.size()) {
			rv = spans.getSpan(startIndex[0]);
			// Zero-length spans never match; a span matches when start ≤ pos < start + length.
			if ((rv.length != 0) && (rv.start <= pos)
					&& (rv.start + rv.length > pos)) {
				return rv;
			}

			startIndex[0]++;
		}

		// When nothing matches, the cursor stays at size() and the first span is returned; because
		// the cursor never moves back, a later call with a lower position also ends here unless
		// the cursor is reset.
		return spans.getSpan(0);
	}

	public static void fillSizes(int bracketType, int lineType, int shadowType,
			ShapeStyle style, float[] tempW, float[] tempH) {

		// Only index 0 of each array is written. computeSizeForSide calls this only when zoom is 1
		// or less, so from that path only this first branch runs.
		if (style.zoom <= 1.0F) {
			switch (lineType) {
			case 0:
				switch (bracketType) {
				case 1:
				case 2:
				case 3:
				case 4:
					tempW[0] = 4.5f;
					break;
				default:
					tempW[0] = 6.5f;
					break;
				}
				break;
			case 1:
				switch (bracketType) {
				case 1:
				case 2:
					tempW[0] = 7;
					break;
				case 3:
				case 4:
					tempW[0] = 13;
					break;
				default:
					tempW[0] = 9;
					break;
				}
				break;
			default:
				switch (bracketType) {
				case 2:
				case 4:
					tempW[0] = 23;
					break;
				default:
					tempW[0] = 12.5f;
					break;
				}
				break;
			}

			switch (shadowType) {
			case 0:
				switch (bracketType) {
				case 1:
				case 2:
					tempH[0] = 4.5f;
					break;
				case 3:
				case 4:
					tempH[0] = 6.5f;
					break;
				default:
					tempH[0] = 6;
					break;
				}
				break;
			case 1:
				switch (bracketType) {
				case 1:
				case 2:
					tempH[0] = 7;
					break;
				case 3:
				case 4:
					tempH[0] = 10;
					break;
				default:
					tempH[0] = 8.5f;
					break;
				}
				break;
			default:
				switch (bracketType) {
				case 3:
				case 4:
					tempH[0] = 18;
					break;
				default:
					tempH[0] = 12.5f;
					break;
				}
				break;
			}
		} else {
			// Above zoom 1, end types 1 to 4 take the smaller size of each pair and every other
			// type the larger one.
			boolean small = bracketType == 1 || bracketType == 2
					|| bracketType == 3 || bracketType == 4;

			switch (lineType) {
			case 0:
				tempW[0] = small ? 4 : 10;
				break;
			case 1:
				tempW[0] = small ? 8 : 14;
				break;
			default:
				tempW[0] = small ? 16 : 20;
				break;
			}

			switch (shadowType) {
			case 0:
				tempH[0] = small ? 4 : 10;
				break;
			case 1:
				tempH[0] = small ? 8 : 14;
				break;
			default:
				tempH[0] = small ? 16 : 20;
				break;
			}
		}
	}

    public static float quarterFontSize(Font font) {
        // This and the helpers below forward to Painters; quarterFontSize calls quarterSize and
        // applyFilter calls applyShapeTransform, while the others call a method of their own name.
        return Painters.quarterSize(font);
    }

    public static Rect2 computeBounds(FloatPoint[] points) {
        return Painters.computeBounds(points);
    }

    public static boolean isTextSegment(AnnotationState state) {
        return Painters.isTextSegment(state);
    }

    public static int mapAlignment(int alignment) {
        return Painters.mapAlignment(alignment);
    }

    public static void drawShape(StrokeStyle context, int shape, int unitWidth, int unitHeight, boolean isOutlined, ShapeStyle style) {
        // createStyle calls this once for each end it draws, passing that end's type, width and
        // height fields and whether it is the start end.
        Painters.drawShape(context, shape, unitWidth, unitHeight, isOutlined, style);
    }

    public static FloatPoint[] toPointArray(ArrayList points) {
        return Painters.toPointArray(points);
    }

    public static app.chart.geom.Buffer2 applyShapeTransform(app.chart.geom.Buffer2 shape, androidx.fragment.app.z_2 filter) {
        return Painters.applyShapeTransform(shape, filter);
    }

    public static app.chart.geom.Buffer2 applyFilter(app.chart.geom.Buffer2 shape, androidx.fragment.app.z_2 filter) {
        // Makes the same Painters.applyShapeTransform call as applyShapeTransform, with the same
        // arguments.
        return Painters.applyShapeTransform(shape, filter);
    }

    public static FloatPoint[] perpendicularPoints(double x1, double y1, double cx, double cy, double length, double x2, double y2) {
        // computeBorderedBounds passes the line's start, its pulled-back end point, the end's
        // width (or zoom) and the opposite corner, in that order.
        return Painters.perpendicularPoints(x1, y1, cx, cy, length, x2, y2);
    }

    /**
     * The box of a connector's line ends (computeShapeCorners): the line ends sit on the shape's
     * corners as a straight line's do, so it is computeBorderedBounds' box.
     */
    public static Rect2 computeArrowBounds(AnnotationState node) {
        // computeShapeCorners calls this, so any change to computeBorderedBounds also changes the
        // box computeShapeCorners returns.
        return computeBorderedBounds(node);
    }
}
