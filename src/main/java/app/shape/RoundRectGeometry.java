/*
 * Builds either a rounded or a plain rectangle outline for a drawing shape, along with its text
 * box, choosing by variant. Variant 0 sets the corner radius to a fifth of the shorter side,
 * variant 1 draws a plain rectangle, and every other variant takes the radius from the element's
 * first adjust value when there is one. setTextArea insets the text box only for variant 0.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.DrawingUtils;
import app.draw.AngleMath;

public final class RoundRectGeometry extends DrawingObjectShape {
    /**
     * Fixed at construction; createPath and setTextArea each switch on it.
     */
    public final int variant;

    @Override
    public final Path2 createPath(final Rect2 rect) {
        switch (variant) {
            case 0: {
                final Path2 path = new Path2();
                // For example, 100 by 50 gives a radius of 10, so each corner arc sits in a 20 by
                // 20 box.
                final float cornerRadius = 0.2f * Math.min(rect.width, rect.height);
                if (cornerRadius <= 0.0f) {
                    path.addRect(rect);
                } else {
                    final float cornerSize = 2.0f * cornerRadius;
                    final FloatPoint topLeft = rect.topLeft();
                    final float x = topLeft.x;
                    final float y = topLeft.y;
                    final float size = cornerSize;
                    // The arcs run clockwise around the corners: the top-left starts at 180, the
                    // top-right at 270, the bottom-right at 0 and the bottom-left at 90, each
                    // sweeping 90. For 100 by 50 at the origin, the boxes sit at (0,0), (80,0),
                    // (80,30) and (0,30).
                    path.addArc(x, y, cornerSize, size, 180.0f, 90.0f);
                    final float x2 = rect.x + rect.width - cornerSize;
                    final float y2 = y;
                    path.addArc(x2, y2, cornerSize, size, 270.0f, 90.0f);
                    final float y3 = rect.y + rect.height - cornerSize;
                    final float x3 = x2;
                    path.addArc(x3, y3, cornerSize, size, 0.0f, 90.0f);
                    path.addArc(rect.x, y3, cornerSize, size, 90.0f, 90.0f);
                }
                path.close();
                return path;
            }
            case 1: {
                final Path2 path = new Path2();
                // The plain rectangle is returned without close(), unlike the other variants.
                path.addRect(rect);
                return path;
            }
            default: {
                final Path2 path = new Path2();
                float radius;
                // The drawing matches variant 0, and only the radius source differs. It comes from
                // DrawingUtils.scaleToUnit with the first adjust value, the shorter side and
                // 21600, or else from the same fifth of the shorter side.
                if (((ArrayList) this.element.shapePath.source).size() > 0) {
                    final float min = Math.min(rect.width, rect.height);
                    radius = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, min, 21600.0f);
                } else {
                    radius = 0.2f * Math.min(rect.width, rect.height);
                }
                // A zero or negative radius draws the bounds as a plain rectangle.
                if (radius <= 0.0f) {
                    path.addRect(rect);
                } else {
                    final float cornerSize2 = 2.0f * radius;
                    final FloatPoint topLeft2 = rect.topLeft();
                    final float x4 = topLeft2.x;
                    final float y4 = topLeft2.y;
                    final float size2 = cornerSize2;
                    path.addArc(x4, y4, cornerSize2, size2, 180.0f, 90.0f);
                    final float x5 = rect.x + rect.width - cornerSize2;
                    final float y5 = y4;
                    path.addArc(x5, y5, cornerSize2, size2, 270.0f, 90.0f);
                    final float y6 = rect.y + rect.height - cornerSize2;
                    final float x6 = x5;
                    path.addArc(x6, y6, cornerSize2, size2, 0.0f, 90.0f);
                    path.addArc(rect.x, y6, cornerSize2, size2, 90.0f, 90.0f);
                }
                path.close();
                return path;
            }
        }
    }

    @Override
    public final void setTextArea(final Rect2 rect) {
        switch (variant) {
            case 0: {
                new Path2();
                final float cornerRadius = 0.2f * Math.min(rect.width, rect.height);
                // A zero radius, as from a zero-width or zero-height rect, leaves the text box as
                // the full bounds.
                if (!(cornerRadius <= 0.0f)) {
                    final float size = 2.0f * cornerRadius;
                    // Shrink the bounds by the inset of the normalized corner box on each side.
                    final Rect2 normalizeRect = AngleMath.normalizeRect(new Rect2(rect.x, rect.y, size, size));
                    // The left inset is reused on the right and the top inset on the bottom, so
                    // the text box stays centred within the bounds.
                    final float n = normalizeRect.x - rect.x;
                    super.setTextArea(new Rect2(normalizeRect.x, normalizeRect.y, rect.width - 2.0f * n, rect.height - 2.0f * (normalizeRect.y - rect.y)));
                    return;
                }
                break;
            }
            case 1: {}
            // Variants 1 and 2, and any value not listed, use the full bounds unchanged.
            case 2: {
                break;
            }
        }
        super.setTextArea(rect);
    }

    public RoundRectGeometry(final BaseDrawingContext baseDrawingContext, final float n, final float n2, final ShapeElement3 shapeElement3, final int variant) {
        super(baseDrawingContext, n, n2, shapeElement3);
        this.variant = variant;
    }
}
