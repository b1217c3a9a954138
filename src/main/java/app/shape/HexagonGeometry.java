/*
 * Builds the outline path and the text box for a drawing shape, in one of two forms chosen by
 * variant. createPath reads either the element's arrowStyle or the first adjust value in its shape
 * path, and derives every coordinate from the given bounds. setTextArea narrows the text box only
 * for variant 0 and passes it to the DrawingObjectShape base.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.DrawingUtils;

/**
 * Variant 0 draws a capped outline chosen by this.element.arrowStyle. Any other variant draws a
 * six-point hexagon.
 */
public final class HexagonGeometry extends DrawingObjectShape {
    /**
     * Fixed at construction; createPath and setTextArea both branch on 0 against every other
     * value.
     */
    public final int variant;

    @Override
    public final Path2 createPath(final Rect2 rect) {
        // Variant 0 returns its path without close(), and an arrowStyle outside 1 to 4 leaves that
        // path empty.
        switch (variant) {
            case 0: {
                final float x = rect.x;
                final float y = rect.y;
                final float width = rect.width;
                final float height = rect.height;
                final Path2 path = new Path2();
                switch (this.element.arrowStyle) {
                    case 1:
                    case 2: {
                        // Each cap is an arc in a box 0.3 of the width wide and the full height
                        // tall. For x = 0 and width 100, the left box spans 0 to 30, the top edge
                        // runs 15 to 85, the right box spans 85 to 115, and the bottom edge runs
                        // back from 85 to 15.
                        final float n = 0.3f * width;
                        path.addArc(x, y, n, height, 90.0f, 180.0f);
                        final float n1 = 0.15f * width + x;
                        final float n2 = 0.85f * width + x;
                        path.addLine(n1, y, n2, y);
                        path.addArc(n2, y, n, height, 270.0f, -180.0f);
                        path.addLine(n2, y + height, n1, y + height);
                        break;
                    }
                    case 3:
                    case 4: {
                        // For x = 0 and width 100, the top edge runs 0 to 15, the right arc's box
                        // spans 70 to 100, the bottom edge runs 85 to 0, and the left arc's box
                        // spans -15 to 15 with a negative sweep.
                        final float n3 = 0.15f * width;
                        path.addLine(x, y, x + n3, y);
                        final float n4 = 0.7f * width;
                        final float n5 = x + n4;
                        final float n6 = 0.3f * width;
                        path.addArc(n5, y, n6, height, 270.0f, 180.0f);
                        path.addLine(x + 0.85f * width, y + height, x, y + height);
                        path.addArc(x - n3, y, n6, height, 90.0f, -180.0f);
                        break;
                    }
                }
                return path;
            }
            default: {
                final Path2 path = new Path2();
                float n7;
                // With an adjust value, the inset comes from DrawingUtils.scaleToUnit on that
                // value, the shorter side and 21600. Without one, it is 0.24 of the shorter side,
                // so 200 by 100 gives 24.
                if (((ArrayList) this.element.shapePath.source).size() > 0) {
                    final float min = Math.min(rect.width, rect.height);
                    n7 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, min, 21600.0f);
                } else {
                    n7 = 0.24f * Math.min(rect.width, rect.height);
                }
                // A zero or negative inset, as from a zero adjust value or an empty rect, falls
                // back to the plain rectangle.
                if (n7 <= 0.0f) {
                    path.addRect(rect);
                } else {
                    // Vertices are placed from the shape's own left and top, not rect.x and
                    // rect.y. With an inset of 24 on 200 by 100, they are (24,0), (176,0),
                    // (200,50), (176,100), (24,100) and (0,50) relative to left and top.
                    final FloatPoint[] array = new FloatPoint[6];
                    array[0] = new FloatPoint(this.left + n7, this.top);
                    array[1] = new FloatPoint(rect.width - n7 + this.left, this.top);
                    array[2] = new FloatPoint(this.left + rect.width, this.top + rect.height / 2.0f);
                    array[3] = new FloatPoint(rect.width - n7 + this.left, this.top + rect.height);
                    array[4] = new FloatPoint(array[0].x, this.top + rect.height);
                    array[5] = new FloatPoint(this.left, array[2].y);
                    path.addLine(array[0], array[1]);
                    path.addLine(array[1], array[2]);
                    path.addLine(array[2], array[3]);
                    path.addLine(array[3], array[4]);
                    path.addLine(array[4], array[5]);
                    path.addLine(array[5], array[0]);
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
                // Keeps the middle two thirds of the width; for example, width 120 at x 0 gives a
                // text box from 20 to 100 at full height.
                super.setTextArea(new Rect2(rect.x + rect.width / 6.0f, rect.y, rect.width * 2.0f / 3.0f, rect.height));
                break;
            }
            default: {
                super.setTextArea(rect);
                break;
            }
        }
    }
    public HexagonGeometry(final BaseDrawingContext baseDrawingContext, final float n, final float n2, final ShapeElement3 shapeElement3, final int variant) {
        super(baseDrawingContext, n, n2, shapeElement3);
        this.variant = variant;
    }
}
