/*
 * Draws one annotation shape whose outline, painting and text placement depend on an integer
 * variant fixed at construction. createPath builds the outline for variant 1 (a box with a chain
 * of callout segments), variant 3 (an outer rectangle with an inset inner one) and variant 4 (24
 * teeth between two ellipses), and returns an empty path for any other variant. drawContent paints
 * variants 0 and 2 itself inside a saveState/restoreState pair, drawText places text for variant
 * 1, and setTextArea narrows the text box for variant 0. Any other variant in those three methods
 * defers to AnnotationShape. Variant 1's point extents and offsets are worked out both in
 * createPath and in drawText with the same logic, so both must change together to keep the text on
 * the drawn box.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.trig.TrigMath;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class ShapeElement extends AnnotationShape {
    /**
     * Selects the branch in each override: createPath handles 1, 3 and 4, drawContent 0 and 2,
     * drawText 1, and setTextArea 0. Being final, it cannot change after construction.
     */
    public final int variant;

    public ShapeElement(BaseDrawingContext context, float offsetX, float offsetY, AnnotationState state, int variant) {
        super(context, offsetX, offsetY, state);
        this.variant = variant;
    }

    // Mirrors the drawing space according to the flip type
    public ShapeElement(BaseDrawingContext context, float offsetX, float offsetY, AnnotationState state) {
        // Always builds variant 1, then reads annotation.flipMode from the state handed to super
        // to decide whether the context gets a transform.
        super(context, offsetX, offsetY, state);
        this.variant = 1;

        Transform transform;
        // Each matrix negates one or both axes and adds the bounds width or height as a shift, so
        // mirrored coordinates fall back inside the same box. Read as an affine matrix, mode 3
        // with width 200 sends x = 50 to -50 + 200 = 150.
        switch (annotation.flipMode) {
            case 3:
                transform = new Transform(-1f, 0f, 0f, -1f, annotation.getBounds().width, annotation.getBounds().height);
                break;
            case 4:
                transform = new Transform(-1f, 0f, 0f, 1f, annotation.getBounds().width, 0f);
                break;
            case 2:
                transform = new Transform(1f, 0f, 0f, -1f, 0f, annotation.getBounds().height);
                break;
            // Any other flipMode returns before applyTransform, leaving the context untouched.
            default:
                return;
        }

        this.context.applyTransform(transform, 0);
    }

    /**
     * Builds the outline for the frame from the frame itself, the annotation's width, height,
     * adjustments and flip flags, and, for variant 3, the element's left and top fields.
     */
    @Override
    public final Path2 createPath(Rect2 frame) {
        int step = 0;
        switch (variant) {
            case 1: {
                Path2 path = new Path2();
                float left = frame.x;
                float top = frame.y;
                float width = frame.width;
                float height = frame.height;
                // Callout points are sized from the annotation's own width and height, while the
                // box below uses frame.width and frame.height, so the two line up only when the
                // frame matches the annotation size.
                AnnotationState state = this.annotation;
                Sink adjustments = state.adjustments;
                float x1;
                float y1;
                float x2;
                float y2;
                float x3;
                float y3;
                float x4;
                float y4;
                // Each point's x comes from an odd adjustment index and its y from the even index
                // just before it (x1 from 1 and y1 from 0, up to x4 from 7 and y4 from 6),
                // multiplied by the annotation width or height. A null or empty list uses the
                // defaults instead.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F) * this.annotation.width;
                    y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) * this.annotation.height;
                    x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F) * this.annotation.width;
                    y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F) * this.annotation.height;
                    x3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0F) * this.annotation.width;
                    y3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0F) * this.annotation.height;
                    x4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 7, 100000.0F) * this.annotation.width;
                    y4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 6, 100000.0F) * this.annotation.height;
                } else {
                    // Default callout points, relative to the shape size
                    float scaleX = state.width;
                    float scaleY = state.height;
                    y1 = 0.1875F * scaleY;
                    x4 = -0.08918F * scaleX;
                    x2 = -0.16667F * scaleX;
                    y2 = y1;
                    y4 = scaleY * 1.12963F;
                    x3 = x2;
                    x1 = -0.08333F * scaleX;
                    y3 = 1.0F * scaleY;
                }

                // The nested tests reduce to min(x1, x2, x3), and the check below folds in x4,
                // giving the left extent of the callout points. The next three blocks compute
                // maxX, minY and maxY the same way.
                float minX;
                if (x3 > (x1 > x2 ? x2 : x1)) {
                    if (x1 > x2) {
                        minX = x2;
                    } else {
                        minX = x1;
                    }
                } else {
                    minX = x3;
                }
                if (!(x4 > minX)) {
                    minX = x4;
                }
                float maxX;
                if (x3 < (x1 < x2 ? x2 : x1)) {
                    if (x1 < x2) {
                        maxX = x2;
                    } else {
                        maxX = x1;
                    }
                } else {
                    maxX = x3;
                }
                if (!(x4 < maxX)) {
                    maxX = x4;
                }
                float minY;
                if (y3 > (y1 > y2 ? y2 : y1)) {
                    if (y1 > y2) {
                        minY = y2;
                    } else {
                        minY = y1;
                    }
                } else {
                    minY = y3;
                }
                if (!(y4 > minY)) {
                    minY = y4;
                }
                float maxY;
                if (y3 < (y1 < y2 ? y2 : y1)) {
                    if (y1 < y2) {
                        maxY = y2;
                    } else {
                        maxY = y1;
                    }
                } else {
                    maxY = y3;
                }
                if (!(y4 < maxY)) {
                    maxY = y4;
                }

                // Shift the box so the callout points stay inside the frame
                float offsetX = minX < 0.0F ? -minX : 0.0F;
                // Worked example with the defaults and a 120 by 80 shape: x1 = -10, x2 = x3 ≈ -20,
                // x4 ≈ -10.70, y1 = y2 = 15, y3 = 80 and y4 ≈ 90.37. That gives minX = -20, maxX =
                // -10, minY = 15 and maxY ≈ 90.37, so the left shift is 20, there is no right
                // overflow, the bottom overflow is about 10.37 and there is no top overflow.
                float rightOverflow = maxX > width ? maxX - width : 0.0F;
                float offsetY = maxY > height ? maxY - height : 0.0F;
                float topOverflow = 0.0F;
                if (minY < 0.0F) {
                    topOverflow = -minY;
                }
                AnnotationState current = this.annotation;
                // Mirroring x about the box width turns points past the right edge into negative
                // ones, so the shift needed becomes the right overflow. In the example, x2 moves
                // to 140 and offsetX becomes 0.
                if (current.flipH) {
                    x1 = -x1 + width;
                    x2 = -x2 + width;
                    x3 = -x3 + width;
                    x4 = -x4 + width;
                    offsetX = rightOverflow;
                }
                // Without a vertical flip, only points above the top need a shift, so the top
                // overflow is used. With the flip, points below the bottom end up above it, which
                // is why the bottom overflow set earlier is kept.
                if (current.flipV) {
                    y1 = -y1 + height;
                    y2 = -y2 + height;
                    y3 = -y3 + height;
                    y4 = -y4 + height;
                } else {
                    offsetY = topOverflow;
                }

                // The box keeps its full frame size but is moved by the offsets, so every callout
                // point gets a non-negative coordinate relative to frame.x and frame.y. In the
                // example the box starts 20 units right of frame.x.
                float originX = left + offsetX;
                float originY = top + offsetY;
                path.moveTo(originX, originY);
                float right = width + originX;
                path.lineTo(right, originY);
                float bottom = originY + height;
                path.lineTo(right, bottom);
                path.lineTo(originX, bottom);
                path.closePath();

                // Every callout point gets the same offsets, so it moves with the box. Segments
                // then run from point 1 to 2, 2 to 3 and 3 to 4, with breakPath calls between
                // them.
                float pointX1 = x1 + left + offsetX;
                float pointX2 = x2 + left + offsetX;
                float pointY2 = y2 + top + offsetY;
                path.addSegment(pointX1, y1 + top + offsetY, pointX2, pointY2);
                path.breakPath();
                float pointX3 = x3 + left + offsetX;
                float pointY3 = y3 + top + offsetY;
                path.addSegment(pointX2, pointY2, pointX3, pointY3);
                path.breakPath();
                path.addSegment(pointX3, pointY3, left + x4 + offsetX, top + y4 + offsetY);
                path.breakPath();
                // The last segment is a vertical line at point 1's x that spans the full box
                // height.
                path.addSegment(pointX1, top + offsetY, pointX1, top + height + offsetY);
                return path;
            }
            case 3: {
                Path2 path = new Path2();
                FloatPoint[] corners = new FloatPoint[8];
                Sink adjustments = this.annotation.adjustments;
                float inset;
                // The inset comes from the first adjustment, with the smaller frame side passed
                // along. Without adjustments it is 13% of the frame height, for example 13 for a
                // height of 100.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    float min = Math.min(frame.width, frame.height);
                    inset = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0F);
                } else {
                    inset = frame.height * 0.13F;
                }
                if (inset <= 0.0F) {
                    path.addRect(frame);
                } else {
                    // Outer rectangle followed by the inset inner rectangle
                    float left = this.left;
                    float top = this.top;
                    float width = frame.width;
                    // Outer corners are anchored at the element's left and top fields rather than
                    // frame.x and frame.y, with sizes taken from the frame. Indices 0 to 3 run
                    // top-left, top-right, bottom-right, bottom-left.
                    float right = width + left;
                    FloatPoint first = corners[0] = new FloatPoint(left, top);
                    FloatPoint second = corners[1] = new FloatPoint(right, top);
                    float height = frame.height;
                    float bottom = height + top;
                    corners[2] = new FloatPoint(right, bottom);
                    corners[3] = new FloatPoint(left, bottom);
                    // Inner corners sit inset units in from each side, so a 200 by 100 frame at
                    // 0,0 with inset 13 gives an inner box from 13,13 to 187,87. An inset above
                    // half a side puts the inner right or bottom edge before the left or top one.
                    float innerLeft = inset + left;
                    float innerTop = inset + top;
                    corners[4] = new FloatPoint(innerLeft, innerTop);
                    float innerRight = width - inset + left;
                    corners[5] = new FloatPoint(innerRight, innerTop);
                    float innerBottom = height - inset + top;
                    corners[6] = new FloatPoint(innerRight, innerBottom);
                    corners[7] = new FloatPoint(innerLeft, innerBottom);
                    path.addLine(first, second);
                    path.addLine(corners[1], corners[2]);
                    path.addLine(corners[2], corners[3]);
                    path.addLine(corners[3], corners[0]);
                    // Closing the outer figure before the inner lines keeps the two rectangles as
                    // separate figures, both traced in the same corner order. The closeFigure
                    // after the branch closes the inner one, or the plain rectangle when the inset
                    // is not positive.
                    path.closeFigure();
                    path.addLine(corners[4], corners[5]);
                    path.addLine(corners[5], corners[6]);
                    path.addLine(corners[6], corners[7]);
                    path.addLine(corners[7], corners[4]);
                }
                path.closeFigure();
                return path;
            }
            case 4: {
                float left = frame.x;
                float top = frame.y;
                float width = frame.width;
                float height = frame.height;
                Sink adjustments = this.annotation.adjustments;
                float radius;
                float side;
                if (adjustments != null) {
                    if (((ArrayList) adjustments.target).size() > 0) {
                        // For either ordering this base equals the height: min(width, height) when
                        // width is larger, and max(width, height) otherwise.
                        float base = width > height ? Math.min(width, height) : Math.max(width, height);
                        radius = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, base, 100000.0F);
                    } else {
                        if (!(width > height)) {
                            side = Math.max(width, height);
                        } else {
                            side = Math.min(width, height);
                        }
                        // The default radius is 38542 / 100000 of the side, so a height of 100
                        // gives 38.542.
                        radius = side * 38542.0F / 100000.0F;
                    }
                } else {
                    if (!(width > height)) {
                        side = Math.max(width, height);
                    } else {
                        side = Math.min(width, height);
                    }
                    radius = side * 38542.0F / 100000.0F;
                }
                // Because frame.height equals height, this simplifies to 2 * radius, and
                // innerWidth keeps the frame's aspect ratio. A 200 by 100 frame with the default
                // radius gives an inner ellipse of about 154.17 by 77.08.
                float innerHeight = height - (frame.height / 2.0F - radius) * 2.0F;
                float innerWidth = innerHeight * width / height;
                Path2 path = new Path2();

                // 24 teeth: each goes from the outer ellipse to the inner one and back
                FloatPoint[] points = new FloatPoint[3];
                // Twenty-four steps of 15 degrees span 360. The inner point sits 7.5 degrees after
                // the outer one, and each tooth ends at the next step's outer point, where the
                // following tooth starts.
                while (step < 24) {
                    double outerWidth = width;
                    double centerX = width / 2.0F + left;
                    double centerY = height / 2.0F + top;
                    double outerHeight = height;
                    double angle;
                    // Outer points use the full width and height, and the inner point uses
                    // innerWidth and innerHeight, all centered on the frame. The sine is negated,
                    // and the int casts truncate every coordinate toward zero.
                    points[0] = new FloatPoint(
                            (int) androidx.activity.result.d_2.b(Math.cos(Math.toRadians(angle = step * 15)), outerWidth, 2.0, centerX),
                            (int) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(angle)), outerHeight, 2.0, centerY));
                    double nextAngle = ++step * 15;
                    points[2] = new FloatPoint(
                            (int) TrigMath.cosScaleAdd(nextAngle, outerWidth, 2.0, centerX),
                            (int) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(nextAngle)), outerHeight, 2.0, centerY));
                    double midAngle;
                    FloatPoint middle = points[1] = new FloatPoint(
                            (int) androidx.activity.result.d_2.b(Math.cos(Math.toRadians(midAngle = angle + 7.5)), innerWidth, 2.0, centerX),
                            (int) androidx.activity.result.d_2.b(-Math.sin(Math.toRadians(midAngle)), innerHeight, 2.0, centerY));

                    path.addLine(points[0], middle);
                    path.addLine(points[1], points[2]);
                }

                return path;
            }
            default:
                return new Path2();
        }
    }

    /**
     * Paints variants 0 and 2 directly, drawing text through the superclass before restoring
     * state. Other variants use AnnotationShape.drawContent.
     */
    @Override
    public final void drawContent() {
        switch (variant) {
            case 0: {
                float left = this.left;
                float top = this.top;
                float w = annotation.getBounds().width;
                float h = annotation.getBounds().height;
                context.saveState();

                Path2 path = new Path2();
                path.moveTo(left, top);
                float right = w + left;
                path.lineTo(right, top);
                float bottom = top + h;
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.closePath();

                Buffer2 facade = Painters.buildShapeInContext(annotation.fill, path);
                StrokeStyle border = ShapeBounds.createStyle(annotation.line);

                // The fill is painted when fill.isActive() is false, and the border and rules are
                // drawn when line.isEnabled() is false, so each test governs its own part.
                if (!annotation.fill.isActive()) {
                    context.drawRectangle(null, facade, left, top, w, h);
                }

                if (!annotation.line.isEnabled()) {
                    context.strokeRectangle(border, left, top, w, h);
                    // Rules sit at one eighth and seven eighths of the width, so a 160-wide box at
                    // left 0 gets them at 20 and 140, the same band setTextArea gives to text.
                    float leftRule = w / 8f + left;
                    context.drawLine(border, leftRule, top, leftRule, bottom);
                    float rightRule = w * 7f / 8f + left;
                    context.drawLine(border, rightRule, top, rightRule, bottom);
                }

                super.drawText();
                context.restoreState();
                return;
            }
            // Defaults are 25000, 50000 and 25000. A non-empty list must hold at least three
            // entries, because get(1) and get(2) otherwise throw IndexOutOfBoundsException.
            case 2: {
                Sink adjustments = annotation.adjustments;
                long middle = 50000L;
                long start = 25000L;
                long end;
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    start = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(0));
                    middle = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(1));
                    end = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(2));
                } else {
                    end = 25000L;
                }
                // The three adjustment values feed the geometry in order, followed by a fixed
                // command table. geometry.prepare(0) runs before tessellate.
                ShapeGeometry geometry = new ShapeGeometry(
                        new Adjustment[]{
                                new Adjustment(start, ""),
                                new Adjustment(middle, ""),
                                new Adjustment(end, ""),
                        },
                        new PathCommand[]{
                                new PathCommand((byte) 0, 50000L, -27273042329603L, -27273042329604L),
                                new PathCommand((byte) 11, 0L, 27273042316902L, -27273042329612L),
                                new PathCommand((byte) 11, 0L, 27273042316901L, -27273042329613L),
                                new PathCommand((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                                new PathCommand((byte) 0, -27273042329604L, -27273042329613L, 100000L),
                                new PathCommand((byte) 2, -27273042329615L, -27273042329616L, 4L),
                                new PathCommand((byte) 1, -27273042329652L, 0L, -27273042329617L),
                                new PathCommand((byte) 0, -27273042329618L, 2L, 1L),
                                new PathCommand((byte) 0, -27273042329619L, -27273042329619L, 1L),
                                new PathCommand((byte) 0, -27273042329615L, -27273042329615L, 1L),
                                new PathCommand((byte) 1, -27273042329620L, 0L, -27273042329621L),
                                new PathCommand((byte) 14, -27273042329622L, 0L, 0L),
                                new PathCommand((byte) 0, -27273042329623L, -27273042329602L, -27273042329619L),
                                new PathCommand((byte) 0, 100000L, -27273042329624L, -27273042329604L),
                                new PathCommand((byte) 11, 0L, 27273042316903L, -27273042329625L),
                                new PathCommand((byte) 0, -27273042329604L, -27273042329626L, 100000L),
                                new PathCommand((byte) 1, -27273042329618L, -27273042329615L, 0L),
                                new PathCommand((byte) 0, -27273042329602L, -27273042329602L, 1L),
                                new PathCommand((byte) 0, -27273042329627L, -27273042329627L, 1L),
                                new PathCommand((byte) 1, -27273042329629L, 0L, -27273042329630L),
                                new PathCommand((byte) 14, -27273042329631L, 0L, 0L),
                                new PathCommand((byte) 0, -27273042329632L, -27273042329618L, -27273042329602L),
                                new PathCommand((byte) 1, -27273042329618L, -27273042329633L, 0L),
                                new PathCommand((byte) 1, -27273042329628L, -27273042329633L, 0L),
                                new PathCommand((byte) 1, -27273042329616L, 0L, -27273042329615L),
                                new PathCommand((byte) 0, -27273042329636L, 1L, 2L),
                                new PathCommand((byte) 1, -27273042329634L, 0L, -27273042329637L),
                                new PathCommand((byte) 1, -27273042329635L, -27273042329637L, 0L),
                                new PathCommand((byte) 0, -27273042329616L, 1L, 2L),
                                new PathCommand((byte) 1, -27273042329611L, 0L, -27273042329640L),
                                new PathCommand((byte) 1, -27273042329608L, -27273042329627L, 0L),
                                new PathCommand((byte) 5, -27273042329627L, -27273042329633L, 0L),
                                new PathCommand((byte) 1, 0L, 0L, -27273042329643L),
                                new PathCommand((byte) 1, -27273042329608L, -27273042329624L, 0L),
                                new PathCommand((byte) 2, -27273042329618L, -27273042329628L, 2L),
                                new PathCommand((byte) 0, -27273042329615L, 1L, 2L),
                                new PathCommand((byte) 5, -27273042329624L, -27273042329647L, 0L),
                                new PathCommand((byte) 1, -27273042329648L, 0L, -27273042329643L),
                                new PathCommand((byte) 1, -27273042329643L, -27273042329648L, 0L),
                                new PathCommand((byte) 1, 0L, 0L, -27273042329648L),
                                new PathCommand((byte) 0, -27273042329603L, 1L, 2L),
                                new PathCommand((byte) 0, -27273042329601L, 1L, 2L),
                                new PathCommand((byte) 0, -27273042329601L, 1L, 3L),
                                new PathCommand((byte) 0, -27273042329601L, 1L, 4L),
                                new PathCommand((byte) 0, -27273042329601L, 3L, 4L),
                        },
                        new KeyBlock[]{},
                        new ValueTable(),
                        new ValueTable()
                );
                geometry.prepare(0);

                float left = this.left;
                float top = this.top;
                float w = annotation.getBounds().width;
                float h = annotation.getBounds().height;
                context.saveState();
                StrokeStyle border = ShapeBounds.createStyle(annotation.line);
                Path2[] fragments = geometry.tessellate(left, top, w, h);

                int len = fragments.length;
                if (len == 0) return;

                // Fragments are visited from index len - 2 down to 0, so fragment 0 is drawn last.
                for (int i = len - 2; i >= 0; --i) {
                    if (!annotation.fill.isActive()) {
                        Buffer2 facade = Painters.buildShapeInContext(annotation.fill, fragments[i]);
                        // Each fragment except index 0 gets a DarkenFilter on its fill. The same
                        // fill and line tests as variant 0 apply.
                        if (i != 0) {
                            ShapeBounds.applyFilter(facade, new DarkenFilter());
                        }
                        context.drawShape(null, facade, fragments[i]);
                    }

                    if (!annotation.line.isEnabled()) {
                        context.strokePath(border, fragments[i]);
                    }
                }

                super.drawText();
                context.restoreState();
                return;
            }
            default:
                super.drawContent();
                return;
        }
    }

    /**
     * Variant 1 places text inside the callout's box, working out the points and offsets as
     * createPath does but from the annotation's own left, top, width and height.
     */
    @Override
    public final void drawText() {
        switch (variant) {
            case 1: {
                AnnotationState state = this.annotation;
                float x = state.left;
                float y = state.top;
                float width = state.width;
                float height = state.height;
                Sink adjustments = state.adjustments;

                float x1;
                float y1;
                float x2;
                float y2;
                float x3;
                float y3;
                float x4;
                float y4;
                // Here the adjustment list is read whenever it is non-null, using the same index
                // pairs as createPath. The defaults below apply only when it is null.
                if (adjustments != null) {
                    x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) adjustments.target, 1, 100000.0F) * this.annotation.width;
                    y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) * this.annotation.height;
                    x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F) * this.annotation.width;
                    y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F) * this.annotation.height;
                    x3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0F) * this.annotation.width;
                    y3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0F) * this.annotation.height;
                    x4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 7, 100000.0F) * this.annotation.width;
                    y4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 6, 100000.0F) * this.annotation.height;
                } else {
                    x1 = -0.08333F * width;
                    y1 = 0.1875F * height;
                    x2 = width * -0.16667F;
                    y3 = height * 1.0F;
                    x4 = width * -0.08918F;
                    y4 = 1.12963F * height;
                    y2 = y1;
                    x3 = x2;
                }

                float minX;
                if (x3 > (x1 > x2 ? x2 : x1)) {
                    if (x1 > x2) {
                        minX = x2;
                    } else {
                        minX = x1;
                    }
                } else {
                    minX = x3;
                }
                if (!(x4 > minX)) {
                    minX = x4;
                }
                float maxX;
                if (x3 < (x1 < x2 ? x2 : x1)) {
                    if (x1 < x2) {
                        maxX = x2;
                    } else {
                        maxX = x1;
                    }
                } else {
                    maxX = x3;
                }
                if (!(x4 < maxX)) {
                    maxX = x4;
                }
                float minY;
                if (y3 > (y1 > y2 ? y2 : y1)) {
                    if (y1 > y2) {
                        minY = y2;
                    } else {
                        minY = y1;
                    }
                } else {
                    minY = y3;
                }
                if (!(y4 > minY)) {
                    minY = y4;
                }
                float maxY;
                if (y3 < (y1 < y2 ? y2 : y1)) {
                    if (y1 < y2) {
                        maxY = y2;
                    } else {
                        maxY = y1;
                    }
                } else {
                    maxY = y3;
                }
                if (!(y4 < maxY)) {
                    maxY = y4;
                }

                float minOffX = minX < 0.0F ? -minX : 0.0F;
                float maxOffX = maxX > width ? maxX - width : 0.0F;
                float maxOffY = maxY > height ? maxY - height : 0.0F;
                float minOffY = minY < 0.0F ? -minY : 0.0F;

                AnnotationState current = this.annotation;
                // The offsets follow createPath's rule: right overflow with flipH and left
                // otherwise, bottom overflow with flipV and top otherwise. The points themselves
                // are not mirrored here.
                float offX = current.flipH ? maxOffX : minOffX;
                float offY = !current.flipV ? minOffY : maxOffY;

                // For the 120 by 80 default example, the text box starts 20 units right of the
                // annotation's left at its top, matching the box createPath draws.
                Rect2 bounds2D = new Rect2(x + offX, y + offY, width, height);

                if (!current.line.isEnabled()) {
                    float inset = -(this.annotation.line.width / 2.0F);
                    bounds2D.inset(inset, inset);
                }

                // Alignment 7 or 9 moves the box right by the ShapeBounds.quarterFontSize value
                // without shrinking it. Alignment 0 or 8 shrinks the width by that value, and any
                // other alignment leaves the box alone.
                float quarterWidth = ShapeBounds.quarterFontSize(this.annotation.font);
                AnnotationState textState = this.annotation;
                int alignment = textState.horizontalAlignment;
                if (alignment != 7 && alignment != 9) {
                    if (alignment == 0 || alignment == 8) {
                        bounds2D.width -= quarterWidth;
                    }
                } else {
                    bounds2D.x += quarterWidth;
                }
                // Text that is exactly one newline is not drawn. Otherwise the box goes in as a
                // new RectF2, along with the annotation's text, direction, font, color, alignments
                // and wrap mode.
                if (!textState.text.equals("\n")) {
                    AnnotationState label = this.annotation;
                    Painters.drawText(context, label, new app.chart.geom.RectF2(bounds2D.x, bounds2D.y, bounds2D.width, bounds2D.height), label.text, label.textDirection, label.font, label.color, label.horizontalAlignment, label.verticalAlignment, label.wrapMode);
                }
                return;
            }
            default:
                super.drawText();
                return;
        }
    }

    /**
     * Variant 0 narrows the text area to the band between its two rules. Other variants pass the
     * bounds through unchanged.
     */
    @Override
    public final void setTextArea(Rect2 bounds) {
        switch (variant) {
            case 0: {
                // Text goes into the middle three quarters of the shape
                float left = bounds.x;
                float width = bounds.width;
                float top = bounds.y;
                // The box starts one eighth in and is three quarters wide, so bounds at 0,0 of 160
                // by 40 give x 20, y 0, 120 by 40.
                Rect2 textBounds = new Rect2(width / 8.0F + left, top, width * 3.0F / 4.0F, bounds.height);
                if (annotation.isRotated()) {
                    float textX = textBounds.x;
                    float textWidth = textBounds.width;
                    float halfWidth = textWidth / 2.0F;
                    float textY = textBounds.y;
                    float textHeight = textBounds.height;
                    float halfHeight = textHeight / 2.0F;
                    // For rotated text the width and height swap around the same center. The
                    // example becomes x 60, y -40, 40 by 120, still centered at 80, 20.
                    textBounds.x = textX + halfWidth - halfHeight;
                    textBounds.y = textY + halfHeight - halfWidth;
                    textBounds.width = textHeight;
                    textBounds.height = textWidth;
                }
                super.setTextArea(textBounds);
                return;
            }
            default:
                super.setTextArea(bounds);
                return;
        }
    }
}
