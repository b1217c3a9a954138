/*
 * Draws several annotation shapes on a BaseDrawingContext, and the integer variant fixed at
 * construction picks the branch in each override. Variant 0 is a callout: a box plus three line
 * segments. Its drawContent and drawText each work out the same shift from the adjustment list, so
 * the text lines up with the painted box, and drawContent ends by calling drawText. Variant 1
 * paints the paths a table-driven ShapeGeometry tessellates, variant 2 paints a bar between two
 * dots, and variant 3 is a rectangle with one rounded corner chosen by flipMode, whose text rect
 * is inset next to that corner. A method with no branch for the current variant defers to
 * AnnotationShape, except createPath, which returns an empty Path2.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

/**
 * Shape renderer whose drawing depends on the variant passed at construction.
 */
public final class ShapeElement5 extends AnnotationShape {

    /**
     * Picks the switch branch in every override: 0 callout, 1 geometry table, 2 bar with dots, 3
     * rounded-corner rectangle. Any other value takes the default branches; the four-argument
     * constructor always sets 0.
     */
    public final int variant;

    /**
     * Builds a variant-0 shape and, depending on annotation.flipMode, applies a mirror transform
     * to the shared context right away, so it is in place before any later drawing through that
     * context.
     */
    public ShapeElement5(BaseDrawingContext context, float offsetX, float offsetY, AnnotationState state) {
        super(context, offsetX, offsetY, state);
        this.variant = 0;
        int flipMode = this.annotation.flipMode;
        Transform flipTransform;
        // Only modes 2, 3 and 4 build a transform; every other flipMode returns here with the
        // context untouched. Each built transform pairs -1 entries with the bounds width and/or
        // height as offsets, the pattern of a mirror kept within the shape's own box.
        if (flipMode != 2) {
            if (flipMode != 3) {
                if (flipMode != 4) {
                    return;
                }
                flipTransform = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, this.annotation.getBounds().width, 0.0F);
            } else {
                flipTransform = new Transform(-1.0F, 0.0F, 0.0F, -1.0F, this.annotation.getBounds().width,
                        this.annotation.getBounds().height);
            }
        } else {
            flipTransform = new Transform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.annotation.getBounds().height);
        }
        // Modes 2, 3 and 4 all reach this call, each with its own matrix.
        this.context.applyTransform(flipTransform, 0);
    }

    /**
     * Unlike the four-argument constructor, this one applies no flip transform whatever flipMode
     * holds; flipping is left to the per-variant code.
     */
    public ShapeElement5(BaseDrawingContext context, float offsetX, float offsetY, AnnotationState state, int variant) {
        super(context, offsetX, offsetY, state);
        this.variant = variant;
    }

    /**
     * For variant 3, returns the annotation bounds shrunk by a third of the corner radius on the
     * two sides that meet the rounded corner createPath draws for the same flipMode. The rect
     * argument is not read in that branch.
     */
    @Override
    public final Rect2 getTextRect(Rect2 rect) {
        switch (variant) {
            case 3: {
                Rect2 bounds = annotation.getBounds();
                Sink adjustments = annotation.adjustments;
                float corner;
                // The radius comes from adjustment 0, passed to l_2.c with the shorter side and
                // the 100000 scale. With no adjustments it is 16% of the shorter side: a 300 x 150
                // box gives 150 * 0.16 = 24.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    float min = Math.min(bounds.width, bounds.height);
                    corner = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0F);
                } else {
                    corner = Math.min(bounds.width, bounds.height) * 0.16F;
                }
                float left = 0.0F;
                // A zero or negative radius skips the inset, and the bounds are returned exactly
                // as getBounds() gave them.
                if (!(corner <= 0.0F)) {
                    // The += writes below go to this new Rect2, not to the object getBounds()
                    // returned.
                    bounds = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
                    // right starts as the inset amount, corner / 3; each branch below moves it
                    // into the sides to inset and zeroes the rest.
                    float right = corner / 3.0F;
                    // Mode 1 insets top and right, mode 2 bottom and right, mode 3 bottom and
                    // left, and mode 4 top and left. These are the same corners createPath rounds
                    // for those modes.
                    int flipMode = annotation.flipMode;
                    float top;
                    float bottom;
                    // the inset is applied on the two sides next to the cut corner
                    if (flipMode != 1) {
                        if (flipMode != 2) {
                            if (flipMode == 3) {
                                bottom = right;
                                top = 0.0F;
                                right = 0.0F;
                                left = bottom;
                            } else if (flipMode == 4) {
                                top = right;
                                bottom = 0.0F;
                                right = 0.0F;
                                left = top;
                            } else {
                                // For any other flipMode all four insets end as zero, so the
                                // returned copy equals the bounds.
                                right = 0.0F;
                                bottom = right;
                                top = 0.0F;
                            }
                        } else {
                            bottom = right;
                            top = 0.0F;
                        }
                    } else {
                        top = right;
                        bottom = 0.0F;
                    }
                    // Worked example: a 300 x 150 box at (0, 0) in mode 1 has corner 24 and inset
                    // 8, giving x 0, width 292, y 8, height 142.
                    bounds.x += left;
                    bounds.width = bounds.width - left - right;
                    bounds.y += top;
                    bounds.height = bounds.height - top - bottom;
                }
                return bounds;
            }
            default:
                // Variants other than 3 use the base class text rect.
                return super.getTextRect(rect);
        }
    }

    /**
     * For variant 3, builds a rectangle with one corner rounded to radius corner; which corner
     * follows flipMode. Other variants get an empty path.
     */
    @Override
    public final Path2 createPath(Rect2 rect) {
        switch (variant) {
            case 3: {
                Path2 path = new Path2();
                Sink adjustments = annotation.adjustments;
                float corner;
                // Unlike getTextRect, the radius is taken from the rect passed in rather than from
                // the annotation bounds, so the two agree only when they are the same size.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    float min = Math.min(rect.width, rect.height);
                    corner = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0F);
                } else {
                    corner = Math.min(rect.width, rect.height) * 0.16F;
                }
                // A non-positive radius falls back to a plain rectangle with no rounding.
                if (corner <= 0.0F) {
                    path.addRect(rect);
                } else {
                    // arcTo takes a bounding box, so each arc uses a diameter-sized square tucked
                    // into the chosen corner. For a 100 x 60 rect with no adjustments, corner =
                    // 9.6 and diameter = 19.2.
                    float diameter = corner * 2.0F;
                    FloatPoint origin = rect.getOrigin();
                    float originX = origin.x;
                    float originY = origin.y;
                    FloatPoint[] points = new FloatPoint[5];
                    if (corner != 0.0F) {
                        int flipMode = annotation.flipMode;
                        // Mode 1 rounds the top-right corner, 2 bottom-right, 3 bottom-left, 4
                        // top-left. For any other mode none of the inner branches runs, and
                        // close() is called on an empty path.
                        if (flipMode != 1) {
                            if (flipMode != 2) {
                                if (flipMode == 3) {
                                    float left = rect.x;
                                    float top = rect.y;
                                    points[0] = new FloatPoint(left, top);
                                    float right = rect.width + left;
                                    points[1] = new FloatPoint(right, top);
                                    float bottom = top + rect.height;
                                    points[2] = new FloatPoint(right, bottom);
                                    points[3] = new FloatPoint(right - corner, bottom);
                                    points[4] = new FloatPoint(left, bottom - corner);
                                    path.addLine(points[0], points[1]);
                                    path.addLine(points[1], points[2]);
                                    float arcTop = rect.y + rect.height - diameter;
                                    // Mode 3: the arc's square sits at the left edge, flush with
                                    // the bottom, with start 90 and sweep 90.
                                    path.arcTo(rect.x, arcTop, diameter, diameter, 90.0F, 90.0F);
                                } else if (flipMode == 4) {
                                    float left = rect.x;
                                    float top = rect.y;
                                    points[0] = new FloatPoint(corner + left, top);
                                    float right = rect.width + left;
                                    points[1] = new FloatPoint(right, top);
                                    float bottom = rect.height + top;
                                    points[2] = new FloatPoint(right, bottom);
                                    points[3] = new FloatPoint(left, bottom);
                                    points[4] = new FloatPoint(left, corner + top);
                                    // Mode 4: the arc's square sits at the rect origin, with start
                                    // 180 and sweep 90, followed by the right and bottom edges.
                                    path.arcTo(originX, originY, diameter, diameter, 180.0F, 90.0F);
                                    path.addLine(points[1], points[2]);
                                    path.addLine(points[2], points[3]);
                                }
                            } else {
                                float left = rect.x;
                                float top = rect.y;
                                points[0] = new FloatPoint(left, top);
                                float right = rect.width + left;
                                points[1] = new FloatPoint(right, top);
                                float bottom = top + rect.height;
                                points[2] = new FloatPoint(right, bottom - corner);
                                points[3] = new FloatPoint(right - corner, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                path.addLine(points[0], points[1]);
                                // Mode 2: the arc's square sits in the bottom-right, with start 0
                                // and sweep 90, between the top edge and the line from bottom-left
                                // back to top-left.
                                path.arcTo(rect.x + rect.width - diameter, rect.y + rect.height - diameter, diameter,
                                        diameter, 0.0F, 90.0F);
                                path.addLine(points[4], points[0]);
                            }
                        } else {
                            float left = rect.x;
                            float top = rect.y;
                            points[0] = new FloatPoint(left, top);
                            float right = rect.width + left;
                            points[1] = new FloatPoint(right - corner, top);
                            points[2] = new FloatPoint(right, corner + top);
                            float bottom = top + rect.height;
                            points[3] = new FloatPoint(right, bottom);
                            points[4] = new FloatPoint(left, bottom);
                            // Mode 1: the arc's square sits in the top-right at x = right -
                            // diameter, with start 270 and sweep 90. The bottom and left edges
                            // follow.
                            path.arcTo(right - diameter, originY, diameter, diameter, 270.0F, 90.0F);
                            path.addLine(points[3], points[4]);
                            path.addLine(points[4], points[0]);
                        }
                    }
                }
                // Closes the figure built above before returning it.
                path.close();
                return path;
            }
            default:
                // Only variant 3 has geometry here; every other variant returns a new empty path.
                return new Path2();
        }
    }

    /**
     * For variant 0, text goes in the callout box, shifted by the same overflow that drawContent() uses
     * so the text stays aligned with the painted box.
     */
    @Override
    public final void drawText() {
        // The shift is taken from the extents of the tip, bend and base points, so the whole
        // callout fits to the right of and below (left, top).
        switch (variant) {
            case 0: {
                AnnotationState annotation = this.annotation;
                float left = annotation.left;
                float top = annotation.top;
                float width = annotation.width;
                float height = annotation.height;
                Sink adjustments = annotation.adjustments;
                float tipX;
                float tipY;
                float baseX;
                float baseY;
                float bendX;
                float bendY;
                // Adjustment indexes map as 5 tipX, 4 tipY, 1 baseX, 0 baseY, 3 bendX, 2 bendY.
                // Each is read through a_2.b with the 100000 scale and multiplied by the width or
                // height.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    tipX = com.itextpdf.text.pdf.a_2.b((ArrayList) adjustments.target, 5, 100000.0F) * this.annotation.width;
                    tipY = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0F)
                            * this.annotation.height;
                    baseX = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F)
                            * this.annotation.width;
                    baseY = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F)
                            * this.annotation.height;
                    bendX = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F)
                            * this.annotation.width;
                    bendY = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F)
                            * this.annotation.height;
                } else {
                    // Defaults for a 120 x 80 box: tip (-56, 90), base (-10, 15), bend (-20, 15),
                    // so the line reaches left of and below the box.
                    tipX = -0.46667F * width;
                    tipY = 1.125F * height;
                    baseX = width * -0.08333F;
                    baseY = height * 0.1875F;
                    bendX = width * -0.16667F;
                    bendY = baseY;
                }
                float minX;
                // minX becomes the smallest of tipX, baseX and bendX; with the defaults above,
                // -56.
                if (bendX > (tipX > baseX ? baseX : tipX)) {
                    if (tipX > baseX) {
                        minX = baseX;
                    } else {
                        minX = tipX;
                    }
                } else {
                    minX = bendX;
                }
                // From here on tipX serves only as an extent, because this method never draws the
                // points themselves.
                if (bendX < (tipX < baseX ? baseX : tipX)) {
                    if (tipX < baseX) {
                        tipX = baseX;
                    }
                } else {
                    tipX = bendX;
                }
                float minY;
                if (bendY > (tipY > baseY ? baseY : tipY)) {
                    if (tipY > baseY) {
                        minY = baseY;
                    } else {
                        minY = tipY;
                    }
                } else {
                    minY = bendY;
                }
                if (bendY < (tipY < baseY ? baseY : tipY)) {
                    if (tipY < baseY) {
                        tipY = baseY;
                    }
                } else {
                    tipY = bendY;
                }
                // tipX and tipY now hold the maximum coordinates of the callout line
                float overflowLeft = minX < 0.0F ? -minX : 0.0F;
                // With the defaults: overflowLeft 56, overflowTop 0, overflowRight 0 (max x is
                // -10) and overflowBottom 90 - 80 = 10.
                float overflowTop = minY < 0.0F ? -minY : 0.0F;
                float overflowRight = tipX > width ? tipX - width : 0.0F;
                float overflowBottom = tipY > height ? tipY - height : 0.0F;
                // A horizontal flip moves the line to the other side, so the right overflow
                // becomes the shift. Unflipped, the 120 x 80 example shifts by (56, 0), and
                // flipped vertically it shifts by (56, 10).
                float shiftX = this.annotation.flipH ? overflowRight : overflowLeft;
                float shiftY = this.annotation.flipV ? overflowBottom : overflowTop;
                // The text box keeps the annotation's size; only its origin moves by the shift.
                Rect2 textRect = new Rect2(left + shiftX, top + shiftY, width, height);
                // Runs when line.isEnabled() returns false, the same test that gates stroking in
                // drawContent case 1. The inset is minus half the line width.
                if (!this.annotation.line.isEnabled()) {
                    float inset = -(this.annotation.line.width / 2.0F);
                    textRect.inset(inset, inset);
                }
                float indent = MathUtil.textIndent(context, this.annotation.font);
                int textAlign = this.annotation.horizontalAlignment;
                // Alignments 7 and 9 move the box right by the font indent, 0 and 8 shrink its
                // width by it, and any other value leaves it as is.
                if (textAlign != 7 && textAlign != 9) {
                    if (textAlign == 0 || textAlign == 8) {
                        textRect.width -= indent;
                    }
                } else {
                    textRect.x += indent;
                }
                // A text that is a lone newline draws nothing.
                if (!this.annotation.text.equals("\n")) {
                    AnnotationState current = this.annotation;
                    Painters.drawText(context, current, new app.chart.geom.RectF2(textRect.x, textRect.y, textRect.width, textRect.height),
                            current.text, current.textDirection, current.font, current.color, current.horizontalAlignment,
                            current.verticalAlignment, current.wrapMode);
                }
                return;
            }
            default:
                // Variants other than 0 use the base class text drawing.
                super.drawText();
                return;
        }
    }

    /**
     * Variant 0 paints the callout box and line and then its text; variant 1 paints a tessellated
     * geometry; variant 2 paints a bar with one dot above and one below.
     */
    @Override
    public final void drawContent() {
        switch (variant) {
            case 0: {
                Path2 fillPath = new Path2();
                AnnotationState annotation = this.annotation;
                float left = annotation.left;
                float top = annotation.top;
                float width = annotation.width;
                float height = annotation.height;
                Sink adjustments = annotation.adjustments;
                float tipX;
                float tipY;
                float bendX;
                float baseY;
                float baseX;
                float bendY;
                // Same adjustment indexes and defaults as drawText, with null and empty lists
                // checked separately but giving the same fallback.
                if (adjustments != null) {
                    if (((ArrayList) adjustments.target).size() > 0) {
                        tipX = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0F)
                                * this.annotation.width;
                        tipY = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0F)
                                * this.annotation.height;
                        baseX = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F)
                                * this.annotation.width;
                        baseY = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F)
                                * this.annotation.height;
                        bendX = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F)
                                * this.annotation.width;
                        bendY = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F)
                                * this.annotation.height;
                    } else {
                        float currentWidth = this.annotation.width;
                        float currentHeight = this.annotation.height;
                        tipY = currentHeight * 1.125F;
                        baseX = currentWidth * -0.08333F;
                        bendY = currentHeight * 0.1875F;
                        bendX = currentWidth * -0.16667F;
                        tipX = currentWidth * -0.46667F;
                        baseY = bendY;
                    }
                } else {
                    tipX = width * -0.46667F;
                    tipY = height * 1.125F;
                    baseX = width * -0.08333F;
                    baseY = height * 0.1875F;
                    bendX = width * -0.16667F;
                    bendY = baseY;
                }
                // Here the extents go into their own variables, because tipX and tipY are still
                // needed as drawing coordinates.
                float minX;
                if (bendX > (tipX > baseX ? baseX : tipX)) {
                    if (tipX > baseX) {
                        minX = baseX;
                    } else {
                        minX = tipX;
                    }
                } else {
                    minX = bendX;
                }
                float maxX;
                if (bendX < (tipX < baseX ? baseX : tipX)) {
                    if (tipX < baseX) {
                        maxX = baseX;
                    } else {
                        maxX = tipX;
                    }
                } else {
                    maxX = bendX;
                }
                float minY;
                if (bendY > (tipY > baseY ? baseY : tipY)) {
                    if (tipY > baseY) {
                        minY = baseY;
                    } else {
                        minY = tipY;
                    }
                } else {
                    minY = bendY;
                }
                float maxY;
                if (bendY < (tipY < baseY ? baseY : tipY)) {
                    if (tipY < baseY) {
                        maxY = baseY;
                    } else {
                        maxY = tipY;
                    }
                } else {
                    maxY = bendY;
                }
                // shiftY starts as the top overflow and shiftX as the right overflow; the flip
                // branches below then keep or replace them so the result matches drawText's
                // choice.
                float overflowBottom = 0.0F;
                float overflowLeft = minX < 0.0F ? -minX : 0.0F;
                float shiftY;
                if (minY < 0.0F) {
                    shiftY = -minY;
                } else {
                    shiftY = 0.0F;
                }
                float shiftX = maxX > width ? maxX - width : 0.0F;
                if (maxY > height) {
                    overflowBottom = maxY - height;
                }
                // mirror the callout points inside the box when the shape is flipped
                if (this.annotation.flipH) {
                    // Mirrors each x as width - x. The overflows were computed before mirroring:
                    // in the 120 x 80 default, tip x -56 becomes 176 and shiftX stays at
                    // overflowRight, which is 0.
                    tipX = -tipX + width;
                    baseX = -baseX + width;
                    bendX = -bendX + width;
                } else {
                    // Unflipped, the box shifts right by the left overflow: 56 in the default
                    // example.
                    shiftX = overflowLeft;
                }
                if (this.annotation.flipV) {
                    tipY = -tipY + height;
                    baseY = -baseY + height;
                    bendY = -bendY + height;
                    // A vertical flip mirrors y as height - y and shifts down by the bottom
                    // overflow instead of the top one.
                    shiftY = overflowBottom;
                }
                // The box keeps the annotation's width and height, offset by the shift.
                float boxLeft = left + shiftX;
                float boxTop = top + shiftY;
                Path2 boxPath = new Path2();
                boxPath.moveTo(boxLeft, boxTop);
                float boxRight = width + boxLeft;
                boxPath.lineTo(boxRight, boxTop);
                float boxBottom = boxTop + height;
                boxPath.lineTo(boxRight, boxBottom);
                boxPath.lineTo(boxLeft, boxBottom);
                boxPath.closePath();
                // The fill paint is built against the box outline, so any fill geometry it derives
                // follows the shifted box.
                Buffer2 fillPaint = Painters.buildShapeInContext(this.annotation.fill, boxPath);
                StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                // The box is filled only when fill.isActive() returns false, using a second path
                // with the same four corners.
                if (!this.annotation.fill.isActive()) {
                    fillPath.moveTo(boxLeft, boxTop);
                    fillPath.lineTo(boxRight, boxTop);
                    fillPath.lineTo(boxRight, boxBottom);
                    fillPath.lineTo(boxLeft, boxBottom);
                    fillPath.closePath();
                    context.drawShape(null, fillPaint, fillPath);
                }
                float bendPointX = bendX + left + shiftX;
                float bendPointY = top + bendY + shiftY;
                // Segments run tip to bend, then bend to base. Unflipped default example at (0,
                // 0): tip (0, 90), bend (36, 15), base (46, 15).
                context.drawLine(stroke, tipX + left + shiftX, tipY + top + shiftY, bendPointX, bendPointY);
                float basePointX = left + baseX + shiftX;
                context.drawLine(stroke, bendPointX, bendPointY, basePointX, top + baseY + shiftY);
                // The third segment is vertical at the base x and spans the full box height, from
                // boxTop to boxTop + height.
                context.drawLine(stroke, basePointX, boxTop, basePointX, top + height + shiftY);
                // Calls this class's drawText, which works out the same shift from scratch, so
                // text and box line up.
                drawText();
                return;
            }
            case 1: {
                // Defaults are adj1 25000, adj2 50000 and adj3 25000. A non-empty adjustment list
                // must hold at least three entries, since indexes 1 and 2 are read with get().
                Sink adjustments = this.annotation.adjustments;
                long adjust2 = 50000L;
                long adjust1 = 25000L;
                long adjust3;
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    adjust1 = androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(0));
                    adjust2 = androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(1));
                    adjust3 = androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(2));
                } else {
                    adjust3 = 25000L;
                }
                // The values are paired with the names adj1 to adj3 when handed to ShapeGeometry.
                Adjustment[] adjustValues = {new Adjustment(adjust1, "adj1"), new Adjustment(adjust2, "adj2"),
                        new Adjustment(adjust3, "adj3")};
                // Guide entries of an opcode byte and three operands; ShapeGeometry evaluates
                // them, and their encoding is defined there.
                PathCommand[] guides = {new PathCommand((byte) 0, 50000L, -27273042329603L, -27273042329604L),
                        new PathCommand((byte) 11, 0L, 27273042316902L, -27273042329612L),
                        new PathCommand((byte) 11, 0L, 27273042316901L, -27273042329613L),
                        new PathCommand((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                        new PathCommand((byte) 0, -27273042329604L, -27273042329613L, 100000L),
                        new PathCommand((byte) 2, -27273042329615L, -27273042329616L, 4L),
                        new PathCommand((byte) 1, -27273042329653L, 0L, -27273042329617L),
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
                        new PathCommand((byte) 1, -27273042329610L, 0L, -27273042329627L),
                        new PathCommand((byte) 5, -27273042329627L, -27273042329633L, 0L),
                        new PathCommand((byte) 1, -27273042329654L, 0L, -27273042329643L),
                        new PathCommand((byte) 1, 0L, 0L, -27273042329643L),
                        new PathCommand((byte) 1, -27273042329610L, 0L, -27273042329624L),
                        new PathCommand((byte) 2, -27273042329618L, -27273042329628L, 2L),
                        new PathCommand((byte) 0, -27273042329615L, 1L, 2L),
                        new PathCommand((byte) 5, -27273042329624L, -27273042329648L, 0L),
                        new PathCommand((byte) 1, -27273042329649L, 0L, -27273042329655L),
                        new PathCommand((byte) 1, -27273042329655L, -27273042329649L, 0L),
                        new PathCommand((byte) 1, -27273042329654L, 0L, -27273042329649L),
                        new PathCommand((byte) 0, -27273042329603L, 1L, 2L),
                        new PathCommand((byte) 0, -27273042329601L, 1L, 2L),
                        new PathCommand((byte) 0, -27273042329601L, 1L, 4L),
                        new PathCommand((byte) 0, -27273042329601L, 3L, 4L)};
                // Three path blocks, each a byte command list with its long operand list.
                KeyBlock[] geometryPaths = new KeyBlock[3];
                byte[] commands = {1, 3, 2, 2, 2, 2, 3, 0};
                long[] arguments = {-27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L,
                        -27273042329654L, -27273042329645L, -27273042329642L, -27273042329638L, -27273042329610L,
                        -27273042329641L, -27273042329642L, -27273042329639L, -27273042329642L, -27273042329635L,
                        -27273042329602L, -27273042329618L, -27273042329644L, -27273042329643L};
                geometryPaths[0] = new KeyBlock(commands, arguments, 0L, 0L);
                byte[] commands1 = {1, 3, 3, 0};
                long[] arguments1 = {-27273042329610L, -27273042329615L, -27273042329602L, -27273042329618L,
                        -27273042329656L, -27273042329650L, -27273042329602L, -27273042329618L, -27273042329652L,
                        -27273042329651L};
                geometryPaths[1] = new KeyBlock(commands1, arguments1, 0L, 0L);
                // The third block starts with the first block's first seven commands and repeats
                // its eighteen operands before adding its own.
                byte[] commands2 = {1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3};
                long[] arguments2 = {-27273042329608L, -27273042329618L, -27273042329602L, -27273042329618L,
                        -27273042329654L, -27273042329645L, -27273042329642L, -27273042329638L, -27273042329610L,
                        -27273042329641L, -27273042329642L, -27273042329639L, -27273042329642L, -27273042329635L,
                        -27273042329602L, -27273042329618L, -27273042329644L, -27273042329643L, -27273042329608L,
                        -27273042329618L, -27273042329602L, -27273042329618L, -27273042329654L, -27273042329655L,
                        -27273042329610L, -27273042329615L, -27273042329602L, -27273042329618L, -27273042329656L,
                        -27273042329650L};
                geometryPaths[2] = new KeyBlock(commands2, arguments2, 0L, 0L);
                ValueTable valueTable = new ValueTable();
                ValueTable guideTable = new ValueTable();
                // Both ValueTables start empty. prepare(0) is called once before tessellate lays
                // the geometry out at this shape's position and size.
                ShapeGeometry geometry = new ShapeGeometry(adjustValues, guides, geometryPaths, valueTable, guideTable);
                geometry.prepare(0);
                // Uses this shape's own left and top fields, not annotation.left and
                // annotation.top as case 0 does.
                float left = this.left;
                float top = this.top;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                context.saveState();
                StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                Path2[] paths = geometry.tessellate(left, top, width, height);
                int index = paths.length;
                if (index != 0) {
                    // the last path is skipped; all others are painted back to front
                    index -= 2;
                    // With three paths, path 1 is painted darkened and then path 0 plainly, and
                    // path 2 is never painted. With one path the loop body never runs, but the
                    // text is still drawn.
                    for (; index >= 0; index--) {
                        // Filling runs when fill.isActive() returns false and stroking when
                        // line.isEnabled() returns false, the same tests case 0 uses.
                        if (!this.annotation.fill.isActive()) {
                            Buffer2 fillPaint = Painters.buildShapeInContext(this.annotation.fill, paths[index]);
                            // Every path except index 0 is darkened. Index 0 is painted
                            // last and unshaded, so it lies on top.
                            if (index != 0) {
                                ShapeBounds.applyFilter(fillPaint, new DarkenFilter());
                            }
                            context.drawShape(null, fillPaint, paths[index]);
                        }
                        if (!this.annotation.line.isEnabled()) {
                            context.strokePath(stroke, paths[index]);
                        }
                    }
                    // Calls the base class text drawing directly, bypassing this class's variant
                    // switch.
                    super.drawText();
                    context.restoreState();
                }
                return;
            }
            case 2: {
                // The state saved here is restored after setTextArea, so changes made while
                // painting do not outlast this shape.
                context.saveState();
                AnnotationState annotation = this.annotation;
                Sink adjustments = annotation.adjustments;
                float barHeight;
                float dotGap;
                float dotRadius;
                // Adjustment 0 gives the bar height and 2 the dot radius, both through l_2.c
                // scaled by the shorter side. Adjustment 1 gives the gap, through n_2.f times the
                // shorter side divided by 100000. The defaults for a 200 x 100 box are 23.52, 2.93
                // and 11.76.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    float min = Math.min(this.annotation.width, this.annotation.height);
                    barHeight = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0F);
                    float min1 = Math.min(this.annotation.width, this.annotation.height);
                    dotGap = androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1)) * min1
                            / 100000.0F * 1.0F;
                    float min2 = Math.min(this.annotation.width, this.annotation.height);
                    dotRadius = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 2, min2, 100000.0F);
                } else {
                    barHeight = Math.min(annotation.width, annotation.height) * 23520.0F / 100000.0F;
                    dotGap = Math.min(this.annotation.width, this.annotation.height) * 2930.0F / 100000.0F;
                    dotRadius = Math.min(this.annotation.width, this.annotation.height) * 11760.0F / 100000.0F;
                }
                float dotDiameter = dotRadius * 2.0F;
                // The bar starts 13.5% in and is 73% wide, which leaves equal 13.5% margins; a
                // 200-wide box gets x 27 to 173 from left.
                float barLeft = this.annotation.getBounds().width * 0.135F + this.left;
                float barTop = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath.centered(
                        this.annotation.getBounds().height, barHeight, 2.0F, this.top);
                float barWidth = this.annotation.getBounds().width * 0.73F;
                Rect2 barRect = new Rect2(barLeft, barTop, barWidth, barHeight);
                Path2 barPath = new Path2();
                barPath.addRect(barRect);
                // The paint is built against the bar outline and reused for both dots.
                Buffer2 fillPaint = Painters.buildShapeInContext(this.annotation.fill, barPath);
                StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                // Fills and strokes the same rectangle; the stroke call recomputes each value
                // instead of reusing barRect.
                context.fillRect(fillPaint, barRect);
                context.strokeRectangle(stroke, this.annotation.getBounds().width * 0.135F + this.left,
                        com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath.centered(
                                this.annotation.getBounds().height, barHeight, 2.0F, this.top),
                        0.73F * this.annotation.getBounds().width, barHeight);
                // Both dots are centred horizontally: their x is the midpoint minus the radius.
                float dotLeft = this.annotation.getBounds().width / 2.0F + this.left - dotRadius;
                // The stack is dot, gap, bar, gap, dot. With the defaults at height 100: 5.86 +
                // 47.04 + 23.52 = 76.42, leaving a margin of 11.79 above and below.
                float totalHeight = dotGap * 2.0F + (dotDiameter * 2.0F + barHeight);
                // The top dot starts one margin down: y 11.79 in the example.
                context.fillOval(fillPaint, dotLeft, (this.annotation.getBounds().height - totalHeight) / 2.0F + this.top,
                        dotDiameter, dotDiameter);
                float dotLeft1 = this.annotation.getBounds().width / 2.0F + this.left - dotRadius;
                context.strokeOval(stroke, dotLeft1,
                        (this.annotation.getBounds().height - totalHeight) / 2.0F + this.top, dotDiameter, dotDiameter);
                // The bottom dot ends one margin above the bottom: y = 100 - 23.52 - 11.79 =
                // 64.69, so its lower edge is at 88.21.
                context.fillOval(fillPaint, this.annotation.getBounds().width / 2.0F + this.left - dotRadius,
                        this.top + this.annotation.getBounds().height - dotDiameter
                                - (this.annotation.getBounds().height - totalHeight) / 2.0F,
                        dotDiameter, dotDiameter);
                context.strokeOval(stroke, this.annotation.getBounds().width / 2.0F + this.left - dotRadius,
                        this.top + this.annotation.getBounds().height - dotDiameter
                                - (this.annotation.getBounds().height - totalHeight) / 2.0F,
                        dotDiameter, dotDiameter);
                // The text area is set to the bar rectangle.
                setTextArea(barRect);
                context.restoreState();
                return;
            }
            default:
                // Variant 3 and any unknown variant fall back to the base class drawing.
                super.drawContent();
                return;
        }
    }
}
