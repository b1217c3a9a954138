package app.shape;

import java.util.ArrayList;
import androidx.activity.n_2;
import app.chart.geom.Font;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.geometry.AngleMath;
import app.pdf.StrokeStyle;
import app.trig.TrigMath;

/** Helpers for shape stroke styles and bounds. */
public final class ShapeBounds {

    public static Font defaultFont = new Font("Arial", 8F);
    public static String maxWidthKey = "MAXWIDTH";
    public static String endLineKey = "ENDLINE";

    /** Builds a stroke style from a shape style. */
    public static StrokeStyle createStyle(ShapeStyle style) {
        // When isEnabled() is true no other style field is read and the stroke gets a fresh
        // Color2.
        if (style.isEnabled()) {
            return new StrokeStyle(new Color2());
        }
        Color2 baseColor = style.color;
        Color2 glowColor = null;
        if (style.glow) {
            // Glow keeps only the low byte of the base alpha and applies it to black.
            glowColor = Color2.withAlpha(baseColor.getAlpha() & 0xff, Color2.black());
        } else {
            glowColor = baseColor;
        }
        final int opacity = style.opacity;

        StrokeStyle chartStream =
                new StrokeStyle(glowColor, style.zoom);
        // Values outside 0–7 leave the stroke's default cap and dash; cases 2, 3, 4 and 7 set the
        // same cap.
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
                chartStream.state.capStyle = 2;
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
        // This runs after the lineWidth switch, so arrowType 1 overrides any capStyle set there,
        // including case 5.
        switch (style.arrowType) {
            case 1: {
                chartStream.state.capStyle = 2;
                break;
            }
        }
        switch (style.dashStyle) {
            case 1: {
                // Each array holds an even count of ascending values from 0 to 1; case 1 steps in
                // sixths.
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
        // A zero width skips drawShape for this end; only then can arrowType 1 set headStyle.
        if (style.width != 0) {
            drawShape(chartStream, style.width, style.height,
                    style.left, true, style);
        } else {
            switch (style.arrowType) {
                case 1: {
                    chartStream.state.headStyle = 2;
                    break;
                }
            }
        }
        // Same rule for the other end: a zero top lets arrowType 1 set tailStyle.
        if (style.top != 0) {
            drawShape(chartStream, style.top, style.right,
                    style.bottom, false, style);
        } else {
            switch (style.arrowType) {
                case 1: {
                    chartStream.state.tailStyle = 2;
                    break;
                }
            }
        }
        // endType values other than 0, 1 and 2 leave joinStyle unchanged.
        switch (style.endType) {
            case 1: {
                chartStream.state.joinStyle = 1;
                break;
            }
            case 2: {
                chartStream.state.joinStyle = 0;
                break;
            } case 0: {
                chartStream.state.joinStyle = 2;
            }
        }
        return chartStream;
    }

    public static Rect2 rotatedBounds(
            AnnotationState state) {
        Rect2 result = new Rect2();

        double angle1 = AngleMath.toRadians(state.rotation);
        double angle2 = AngleMath.toRadians(90 - state.rotation);
        float x2 = (float) (Math.sin(angle1) * state.width);
        float y2 = (float) (Math.cos(angle1) * state.width);
        float x3 = (float) (Math.cos(angle2) * state.height);
        float y3 = (float) (Math.sin(angle2) * state.height);

        // Size of the box around the rotated rectangle: |w·cos r| + |h·sin r| by |w·sin r| +
        // |h·cos r|. For w=100, h=50 and a rotation of 90 this gives 50 by 100.
        float width = Math.abs(y2) + Math.abs(x3);
        float height = Math.abs(x2) + Math.abs(y3);

        // The origin stays at left/top; only the size changes.
        result = new Rect2(
                state.left, state.top,
                width, height);
        return result;
    }
    public static Rect2 rotatedCorners(AnnotationState state,
                                       boolean rotate) {
        Rect2 rotRect;

        if (rotate
                && state.isRotated()) {

            float center_x = state.left;
            float center_y = state.top;

            // Width and height are swapped before the box is turned -90 about its own centre.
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
        if (state.adjustments != null) {
            // The adjustments list must hold at least two entries, or get(1) throws.
            adj_hor = n_2.f(((ArrayList) state.adjustments.values).get(0));
            adj_ver = n_2.f(((ArrayList) state.adjustments.values).get(1));
        }
        float w2 = rotRect.width;
        float h2 = rotRect.height;
        // Adjustments are scaled by 1/100000 of the box size. With the default -20473 and w2=100,
        // dx = 50 + 20.473 = 70.473.
        float dx = w2 / 2 + (Math.abs(adj_hor / 100000) * w2);
        float dy = h2 / 2 + (Math.abs(adj_ver / 100000) * h2);
        // The box is returned unchanged only when both offsets fit inside it. With the default
        // vertical adjustment, dy = 1.11957·h2, so the box is always enlarged.
        if (!(dx <= w2 && dy <= h2)) {
            // A zero h2 makes w2 / h2 infinite in float arithmetic instead of throwing.
            float theta1 = (float) TrigMath.arcTangent(w2 / h2, 180.0, Math.PI);
            float theta2;
            // The signs of the two adjustments pick the quadrant, and theta2 is placed at a, 180 -
            // a, a + 180 or 360 - a.
            if (adj_hor > 0 && adj_ver > 0) {
                theta2 = (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI);
            } else if (adj_hor <= 0 && adj_ver > 0) {
                theta2 = 180 - (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI);
            } else if (adj_hor < 0 && adj_ver <= 0) {
                theta2 = (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI) + 180;
            } else {
                theta2 = 360 - (float) TrigMath.arcTangent(dy / dx, 180.0, Math.PI);
            }
            float v = 90 - theta1;


            // tx1 and ty1 move the origin left or up, and tw and th grow the size. If theta2 falls
            // in no range, all four stay zero.
            float tx1 = 0, ty1 = 0;
            float tw = 0, th = 0;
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
            float newX = rotRect.x + tx1;
            float newY = rotRect.y + ty1;
            float newWidth = rotRect.width + tw;
            float newHeight = rotRect.height + th;
            // The centre comes from the box before enlargement, so the enlarged box is not rotated
            // about its own middle.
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


}
