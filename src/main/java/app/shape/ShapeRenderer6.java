/*
 * Draws an annotation shape whose behaviour depends on shapeType. Type 1 is a box with one wavy
 * edge: createPath builds that outline itself for each of four orientations, and setTextArea keeps
 * text out of the curved strip. Type 0 builds a ShapeGeometry from a fixed command table and up to
 * two adjustment values, tessellates it into paths, fills and strokes them, then writes text into
 * a fixed inner rectangle. For every type except 1, the constructor mirrors the drawing context
 * according to the orientation.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class ShapeRenderer6 extends AnnotationShape {
    /**
     * createPath and setTextArea act only on 1, drawText and drawContent only on 0; for other
     * values createPath returns an empty path and the remaining methods use the AnnotationShape
     * behaviour.
     */
    public final int shapeType;

    public ShapeRenderer6(BaseDrawingContext context, float parentWidth, float parentHeight, AnnotationState annotation, int shapeType) {
        super(context, parentWidth, parentHeight, annotation);
        this.shapeType = shapeType;
        // Type 1 skips the transform because createPath already draws a differently shaped outline
        // for each orientation, and mirroring the context as well would flip those outlines again.
        if (shapeType == 1)
            return;
        // Mirror the drawing for orientations 2 to 4
        int state = this.annotation.orientation;
        // Case 2 negates the vertical axis and offsets by the bounds height, case 4 negates the
        // horizontal axis and offsets by the width, and case 3 does both; orientation 1 or any
        // other value leaves the context unchanged.
        switch (state) {
            case 2:
                this.context.applyTransform(new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.annotation.getBounds().height), 0);
                break;
            case 3:
                this.context.applyTransform(new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.annotation.getBounds().width, this.annotation.getBounds().height), 0);
                break;
            case 4:
                this.context.applyTransform(new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f), 0);
                break;
        }
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        switch (shapeType) {
            case 1: {
                Path2 path = new Path2();
                FloatPoint[] p = new FloatPoint[4];
                // The orientation selects which edge is drawn as a curve
                int state = annotation.orientation;
                // Each case sets four corners p[0] to p[3] and joins them with three straight
                // edges and one cubic curve whose two control points lie at the horizontal middle.
                // The curve's two ends sit at different heights, 0.8 and 0.93 of the height or 0.2
                // and 0.07 from the top, so the wave is lopsided. An orientation outside 1 to 4
                // adds no segments, and an empty closed path is returned.
                switch (state) {
                    // Wavy bottom: the top and sides are straight, and the curve runs from the
                    // right side at 0.8 of the height to the left side at 0.93. For rect (0, 0,
                    // 100, 50) that gives p[2] = (100, 40), controls (50, 40) and (50, 56.5), and
                    // p[3] = (0, 46.5).
                    case 1: {
                        float left = rect.x;
                        float top = rect.y;
                        float right = left + rect.width;
                        float lowY = top + rect.height * 0.8F;
                        float midX = left + rect.width / 2.0F;
                        p[0] = new FloatPoint(left, top);
                        p[1] = new FloatPoint(right, top);
                        p[2] = new FloatPoint(right, lowY);
                        p[3] = new FloatPoint(left, top + rect.height * 0.93F);
                        path.addLine(p[0], p[1]);
                        path.addLine(p[1], p[2]);
                        path.addCurve(p[2].x, p[2].y, midX, lowY, midX, top + rect.height * 1.13F, p[3].x, p[3].y);
                        path.addLine(p[3], p[0]);
                        break;
                    }
                    // Wavy top: the curve runs from the left side at 0.07 of the height to the
                    // right side at 0.2, with one control above the box at -0.13. For rect (0, 0,
                    // 100, 50) that gives p[0] = (0, 3.5), controls (50, -6.5) and (50, 10), and
                    // p[1] = (100, 10).
                    case 2: {
                        float left = rect.x;
                        float top = rect.y;
                        float height = rect.height;
                        float right = left + rect.width;
                        float curveEndY = top + height * 0.2F;
                        float bottom = top + height;
                        float midX = left + rect.width / 2.0F;
                        p[0] = new FloatPoint(left, top + height * 0.07F);
                        p[1] = new FloatPoint(right, curveEndY);
                        p[2] = new FloatPoint(right, bottom);
                        p[3] = new FloatPoint(left, bottom);
                        path.addCurve(p[0].x, p[0].y, midX, top - height * 0.13F, midX, curveEndY, p[1].x, p[1].y);
                        path.addLine(p[1], p[2]);
                        path.addLine(p[2], p[3]);
                        path.addLine(p[3], p[0]);
                        break;
                    }
                    // Left-right mirror of case 2: the curve starts on the left at 0.2 of the
                    // height and ends on the right at 0.07, with its controls in swapped order.
                    case 3: {
                        float left = rect.x;
                        float top = rect.y;
                        float height = rect.height;
                        float curveStartY = top + height * 0.2F;
                        float right = left + rect.width;
                        float bottom = top + height;
                        float midX = left + rect.width / 2.0F;
                        p[0] = new FloatPoint(left, curveStartY);
                        p[1] = new FloatPoint(right, top + height * 0.07F);
                        p[2] = new FloatPoint(right, bottom);
                        p[3] = new FloatPoint(left, bottom);
                        path.addCurve(p[0].x, p[0].y, midX, curveStartY, midX, top - height * 0.13F, p[1].x, p[1].y);
                        path.addLine(p[1], p[2]);
                        path.addLine(p[2], p[3]);
                        path.addLine(p[3], p[0]);
                        break;
                    }
                    // Left-right mirror of case 1: the right side goes down to 0.93 of the height
                    // and the curve returns to the left side at 0.8, with its controls swapped.
                    case 4: {
                        float left = rect.x;
                        float top = rect.y;
                        float right = left + rect.width;
                        float height = rect.height;
                        float lowY = top + height * 0.8F;
                        float midX = left + rect.width / 2.0F;
                        p[0] = new FloatPoint(left, top);
                        p[1] = new FloatPoint(right, top);
                        p[2] = new FloatPoint(right, top + height * 0.93F);
                        p[3] = new FloatPoint(left, lowY);
                        path.addLine(p[0], p[1]);
                        path.addLine(p[1], p[2]);
                        path.addCurve(p[2].x, p[2].y, midX, top + height * 1.13F, midX, lowY, p[3].x, p[3].y);
                        path.addLine(p[3], p[0]);
                        break;
                    }
                }
                path.close();
                return path;
            }
        }
        return new Path2();
    }

    @Override
    public final void setTextArea(Rect2 box) {
        switch (shapeType) {
            case 1: {
                final float left = box.x;
                final float top = box.y;
                final int state = annotation.orientation;
                // Orientations 2 and 3 put the curve along the top, so the text gets the lower 80%
                // of the box; the others keep the upper 80%. For a box at y = 0 with height 50,
                // orientation 2 gives a text rect at y = 10 with height 40.
                final float textTop = state == 2 || state == 3 ? top + box.height * 0.2F : top;
                super.setTextArea(new Rect2(left, textTop, box.width, box.height * 0.8F));
                return;
            }
            default:
                super.setTextArea(box);
        }
    }

    @Override
    public final void drawText() {
        switch (shapeType) {
            case 0: {
                // Type 0 text goes in a rectangle that starts 16% in from the left and 23% down
                // and spans 60% of the bounds in each direction; for bounds (0, 0, 200, 100) that
                // is (32, 23, 120, 60) before the line, margin and offset adjustments.
                final float left = annotation.getBounds().x + (annotation.getBounds().width * 0.16f),
                        top = annotation.getBounds().y + (annotation.getBounds().height * 0.23f),
                        fw = annotation.getBounds().width * 0.6f,
                        fh = annotation.getBounds().height * 0.6f;
                final Rect2 r = new Rect2(left, top, fw, fh);
                if (!annotation.line.isEnabled()) {
                    final float inset = -(annotation.line.width / 2.0F);
                    r.inset(inset, inset);
                }
                // The margin comes from the font through MathUtil.textIndent. Alignments 0 and 8
                // take it off the right by shrinking the width, 7 and 9 shift the left edge right
                // by it without changing the width, and any other alignment leaves the rectangle
                // as it is.
                final float margin = MathUtil.textIndent(context, annotation.font);
                switch (annotation.horizontalAlignment) {
                    case 0:
                    case 8:
                        r.width -= margin;
                        break;
                    case 7:
                    case 9:
                        r.x += margin;
                }
                // textOffset is applied after the margin and moves the whole rectangle without
                // resizing it.
                r.x += (float) annotation.textOffset.x;
                r.y += (float) annotation.textOffset.y;
                // Text that is exactly one newline counts as nothing to draw; any other string,
                // including an empty one, is passed to Painters.drawText.
                if (!annotation.text.equals("\n"))
                    Painters.drawText(context, annotation, new app.chart.geom.RectF2(r.x, r.y, r.width, r.height), annotation.text, annotation.textDirection, annotation.font, annotation.color, annotation.horizontalAlignment, annotation.verticalAlignment, annotation.wrapMode);
                return;
            }
            default:
                super.drawText();
        }
    }

    @Override
    public final void drawContent() {
        switch (shapeType) {
            case 0: {
                long secondAdjust;
                long firstAdjust;
                // At most two adjustment values are read from annotation.adjustments.target, each
                // converted through n_2.s. A missing or empty list falls back to -20833 and 62500,
                // a list with one entry falls back to 62500 for the second value, and entries
                // after the second are ignored.
                if (annotation.adjustments == null || ((ArrayList) annotation.adjustments.target).size() <= 0) {
                    firstAdjust = -20833;
                    secondAdjust = 62500;
                } else {
                    firstAdjust = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(0));
                    secondAdjust = ((ArrayList) annotation.adjustments.target).size() > 1
                            ? androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(1)) : 62500;
                }
                final Adjustment[] adjusts = new Adjustment[]{
                        new Adjustment(firstAdjust, ""),
                        new Adjustment(secondAdjust, "")
                };
                // The command table is fixed: each PathCommand takes a byte opcode and three long
                // operands, and only the two adjustments vary between annotations. The geometry is
                // built anew and prepared on every call, so nothing carries over between draws.
                final ShapeGeometry geometry = new ShapeGeometry(adjusts, new PathCommand[]{
                        new PathCommand((byte) 0, 0 - 27273042329602L, 27273042316901L, 100000L),
                        new PathCommand((byte) 0, 0 - 27273042329603L, 27273042316902L, 100000L),
                        new PathCommand((byte) 1, 0 - 27273042329606L, 0 - 27273042329612L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329607L, 0 - 27273042329613L, 0L),
                        new PathCommand((byte) 6, 0 - 27273042329655L, 0 - 27273042329612L, 0 - 27273042329613L),
                        new PathCommand((byte) 12, 0 - 27273042329656L, 0 - 27273042329612L, 0 - 27273042329613L),
                        new PathCommand((byte) 6, 0 - 27273042329656L, 0 - 27273042329616L, 0 - 27273042329617L),
                        new PathCommand((byte) 12, 0 - 27273042329655L, 0 - 27273042329616L, 0 - 27273042329617L),
                        new PathCommand((byte) 1, 0 - 27273042329606L, 0 - 27273042329618L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329607L, 0 - 27273042329619L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329620L, 0L, 0 - 27273042329614L),
                        new PathCommand((byte) 1, 0 - 27273042329621L, 0L, 0 - 27273042329615L),
                        new PathCommand((byte) 10, 0 - 27273042329622L, 0 - 27273042329623L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329604L, 6600L, 21600L),
                        new PathCommand((byte) 1, 0 - 27273042329624L, 0L, 0 - 27273042329625L),
                        new PathCommand((byte) 0, 0 - 27273042329626L, 1L, 3L),
                        new PathCommand((byte) 0, 0 - 27273042329604L, 1800L, 21600L),
                        new PathCommand((byte) 1, 0 - 27273042329627L, 0 - 27273042329628L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329629L, 0 - 27273042329622L, 0 - 27273042329624L),
                        new PathCommand((byte) 0, 0 - 27273042329629L, 0 - 27273042329623L, 0 - 27273042329624L),
                        new PathCommand((byte) 1, 0 - 27273042329630L, 0 - 27273042329614L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329631L, 0 - 27273042329615L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329604L, 4800L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329627L, 2L, 1L),
                        new PathCommand((byte) 1, 0 - 27273042329634L, 0 - 27273042329635L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329636L, 0 - 27273042329622L, 0 - 27273042329624L),
                        new PathCommand((byte) 0, 0 - 27273042329636L, 0 - 27273042329623L, 0 - 27273042329624L),
                        new PathCommand((byte) 1, 0 - 27273042329637L, 0 - 27273042329614L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329638L, 0 - 27273042329615L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329604L, 1200L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329604L, 600L, 21600L),
                        new PathCommand((byte) 1, 0 - 27273042329614L, 0 - 27273042329642L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329632L, 0 - 27273042329641L, 0L),
                        new PathCommand((byte) 1, 0 - 27273042329639L, 0 - 27273042329628L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329602L, 2977L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329603L, 3262L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329602L, 17087L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329603L, 17337L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329602L, 67L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329603L, 21577L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329602L, 21582L, 21600L),
                        new PathCommand((byte) 0, 0 - 27273042329603L, 1235L, 21600L),
                        new PathCommand((byte) 5, 0 - 27273042329612L, 0 - 27273042329613L, 0L),
                        new PathCommand((byte) 0, 0 - 27273042329603L, 1L, 2L),
                        new PathCommand((byte) 0, 0 - 27273042329602L, 1L, 2L),
                        new PathCommand((byte) 0, 0 - 27273042329601L, 1L, 2L),
                        new PathCommand((byte) 0, 0 - 27273042329601L, 1L, 4L),
                        new PathCommand((byte) 0, 0 - 27273042329601L, 3L, 4L)
                }, new KeyBlock[]{}, new ValueTable(), new ValueTable());
                geometry.prepare(0);
                // The paths are placed at this shape's own left and top but sized to the
                // annotation's bounds width and height.
                final float left = this.left, top = this.top;
                final float fw = annotation.getBounds().width,
                        fh = annotation.getBounds().height;
                // The state saved here is restored on both exits, the early return for an empty
                // result and the normal end; drawText runs while that state is still saved.
                context.saveState();
                StrokeStyle style = ShapeBounds.createStyle(annotation.line);
                final Path2[] p = geometry.tessellate(left, top, fw, fh);
                // With no paths, nothing is filled or stroked and no text is written.
                if (p.length == 0) {
                    context.restoreState();
                    return;
                }
                // Every path but the last is filled; all of them get the outline
                for (int i = 0; i < p.length - 1; i++) {
                    if (!annotation.fill.isActive()) {
                        // Each filled path gets its own fill buffer, built for that path's shape
                        // by Painters.buildShapeInContext.
                        Buffer2 fc = Painters.buildShapeInContext(annotation.fill, p[i]);
                        context.fillPath(null, fc, p[i]);
                    }
                }
                // Outlines are drawn after all fills so that no fill covers them, and the text
                // comes after both.
                for (int i = 0; i < p.length; i++) {
                    if (!annotation.line.isEnabled()) {
                        context.strokePath(style, p[i]);
                    }
                }
                drawText();
                context.restoreState();
                return;
            }
            default:
                super.drawContent();
                return;
        }
    }
}
