/*
 * Draws an annotation shape whose outline, text area and drawn content depend on an integer mode
 * fixed at construction. createPath and setTextArea handle mode 2 specially: a closed outline of
 * two half-ellipse arcs joined by quadratic curves, with a text rectangle inset from it.
 * drawContent handles mode 0 with two thin bars and a seven-point arrow polygon sized from the
 * adjustments. It handles mode 1 by feeding five adjustment values and a fixed formula table to a
 * ShapeGeometry, then filling and stroking the paths it tessellates. Other modes fall back to the
 * superclass for content, and to an empty path or the unchanged rectangle for outline and text
 * area.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.KeywordCheck;
import app.math.AdjustMath;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

/**
 * Subclass of AnnotationShape that overrides only the outline, the text area and the content
 * drawing; position, annotation state and drawing context come from the superclass.
 */
public final class ClockFaceShape extends AnnotationShape {
    /**
     * Selects the branch taken in createPath, setTextArea and drawContent; it is final, so the
     * shape's behaviour cannot change after construction.
     */
    public final int mode;

    /**
     * Builds a mode-1 shape and, unlike the other constructor, applies a flip transform to the
     * shared context right away, so everything drawn afterwards through this context is mirrored.
     */
    public ClockFaceShape(final BaseDrawingContext context,
            final float left, final float top,
            final AnnotationState annotation) {
        super(context, left, top, annotation);
        mode = 1;
        // Mirror the drawing according to the annotation's flip mode.
        Transform transform = null;
        // Each handled case negates one or both axis factors and pairs each negated axis with an
        // offset equal to the bounds' size along that axis; any flipMode other than 2, 3 or 4
        // leaves transform null and nothing is applied.
        switch (annotation.flipMode) {
            // Case 4 negates only the x factor, with the bounds width as the x offset.
            case 4:
                transform = new Transform(-1.0f, 0.0f, 0.0f, 1.0f,
                        annotation.getBounds().width, 0.0f);
                break;
            // Case 3 negates both factors, with width and height as the offsets.
            case 3:
                transform = new Transform(-1.0f, 0.0f, 0.0f, -1.0f,
                        annotation.getBounds().width, annotation.getBounds().height);
                break;
            // Case 2 negates only the y factor, with the bounds height as the y offset.
            case 2:
                transform = new Transform(1.0f, 0.0f, 0.0f,
                        -1.0f, 0.0f, annotation.getBounds().height);
                break;
        }
        // The null check skips the context call entirely when no flip applies, so the context's
        // current transform stays as it was.
        if (transform != null) {
            this.context.applyTransform(transform, 0);
        }
    }

    /**
     * Builds a shape with an explicit mode and applies no flip transform, even when the annotation
     * has a flipMode set.
     */
    public ClockFaceShape(final BaseDrawingContext context,
            final float left, final float top,
            final AnnotationState annotation, final int mode) {
        super(context, left, top, annotation);
        this.mode = mode;
    }

    /**
     * Returns a fresh Path2 on each call, so callers may change it freely; in any mode other than
     * 2 the path is empty.
     */
    @Override
    public Path2 createPath(final Rect2 shapeRect) {
        final float shapeLeft;
        final float shapeTop;
        final float shapeWidth;
        final float shapeHeight;
        Path2 path;
        // Only mode 2 has an outline; modes 0 and 1 draw their content directly in drawContent and
        // do not rely on this path.
        switch (mode) {
            case 2:
                shapeLeft = shapeRect.x;
                shapeTop = shapeRect.y;
                shapeWidth = shapeRect.width;
                shapeHeight = shapeRect.height;
                path = new Path2();
                // Right end cap: half an ellipse in a box that spans the rightmost 30% of the
                // width and the full height, starting at 270 degrees and sweeping 180. For a
                // rectangle at (0,0) of 100 by 40 the box runs from x 70 to 100.
                path.addArc(shapeLeft + 0.70f * shapeWidth, shapeTop,
                        shapeWidth * 0.30f, shapeHeight, 270.0f, 180.0f);
                // Bottom edge: a quadratic curve with its control point at 85% of the width on the
                // bottom line, ending at 15% of the width; in the 100 by 40 example it has control
                // (85,40) and end (15,40).
                path.addQuad(shapeLeft + 0.85f * shapeWidth, shapeTop + shapeHeight,
                        shapeLeft + 0.15f * shapeWidth, shapeTop + shapeHeight);
                // Left end cap: half an ellipse in the leftmost 30% box, starting at 90 degrees
                // and sweeping 180, so it runs up the left side to the top.
                path.addArc(shapeLeft, shapeTop,
                        shapeWidth * 0.30f, shapeHeight, 90.0f, 180.0f);
                // Top edge back toward the right cap: control (15,0), end (85,0) in the same
                // example, which closes the loop between the two caps.
                path.addQuad(shapeLeft + 0.15f * shapeWidth, shapeTop,
                        shapeLeft + 0.85f * shapeWidth, shapeTop);
                break;
            // Unhandled modes return an empty path rather than null, so callers can still iterate
            // or draw it without a null check.
            default:
                path = new Path2();
                break;
        }
        return path;
    }

    /**
     * In mode 2 the text rectangle is inset from the shape by the margins KeywordCheck.getTextRect
     * gives for the left 30% cap box; every other mode passes the full shape rectangle to the
     * superclass unchanged.
     */
    @Override
    public void setTextArea(final Rect2 shapeRect) {
        switch (mode) {
            case 2:
                // The box here matches the left arc's bounding box in createPath: full height, 30%
                // of the width.
                final Rect2 area = new Rect2(shapeRect.x, shapeRect.y,
                        shapeRect.width * 0.30f, shapeRect.height);
                // getTextRect yields a rectangle inside that cap box; only its top-left corner is
                // used below, and its own width and height are discarded.
                final Rect2 textArea = KeywordCheck.getTextRect(area);
                // The inset on each axis is measured as the offset of the returned rectangle's
                // corner from the shape's own corner.
                final float dx = textArea.x - shapeRect.x;
                final float dy = textArea.y - shapeRect.y;
                // The same inset is applied on both sides of the full shape. For example, for a
                // shape at (0,0) of 100 by 40, if getTextRect returns a corner at (4,6), then dx
                // is 4, dy is 6 and the text area becomes (4,6) with size 92 by 28. Large insets
                // can make the width or height zero or negative.
                final Rect2 newArea = new Rect2(textArea.x, textArea.y,
                        shapeRect.width - dx * 2.0f, shapeRect.height - dy * 2.0f);
                super.setTextArea(newArea);
                break;
            // Modes other than 2 use the shape rectangle as the text area.
            default:
                super.setTextArea(shapeRect);
                break;
        }
    }

    /**
     * Dispatches by mode: mode 1 delegates to drawTimeMarks, mode 0 draws bars and an arrow
     * polygon inline, and every other value uses the superclass drawing.
     */
    @Override
    public void drawContent() {
        switch (mode) {
            // Mode 1 returns right after drawTimeMarks, which draws its own text and handles its
            // own save and restore of the context state.
            case 1:
                drawTimeMarks();
                return;
            // Mode 0 reads its size from annotation.width and height and its position from the
            // shape's left and top fields.
            case 0:
                final float shapeLeft = left;
                final float shapeTop = top;
                final float shapeWidth = annotation.width;
                final float shapeHeight = annotation.height;
                final float shapeRight = shapeLeft + shapeWidth;
                final float shapeBottom = shapeTop + shapeHeight;
                // The smaller side scales the bar widths and the polygon's left inset, so they
                // keep their proportions when the shape is stretched along one axis.
                final float gearSize = Math.min(shapeWidth, shapeHeight);

                // This rectangle is never drawn; it only gives Painters.buildShapeInContext a
                // region to build the fill paint for, and that paint is reused for both bars and
                // the polygon.
                final Path2 path = new Path2();
                path.moveTo(shapeLeft, shapeTop);
                path.lineTo(shapeRight, shapeTop);
                path.lineTo(shapeRight, shapeBottom);
                path.lineTo(shapeLeft, shapeBottom);
                path.closePath();

                // A single paint buffer is built once and shared by the three fill calls below.
                final Buffer2 buffer = Painters.buildShapeInContext(annotation.fill,
                        path);
                // The stroke style is built from annotation.line, which is also what gates
                // stroking further down.
                final StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.line);

                // Both adjustment reads below treat a null holder and an empty target list the
                // same way and fall back to the same fixed defaults.
                final Sink adjustsList = annotation.adjustments;
                final float radiusA;
                // With adjustments present, the first value, out of a 100000 scale, is mapped
                // through AdjustMath.scaledValue against half the height to give radiusA.
                if (adjustsList != null && ((ArrayList) adjustsList.target).size() > 0) {
                    radiusA = AdjustMath.scaledValue(adjustsList.target, 0, 100000.0f,
                            shapeHeight / 2.0f);
                } else {
                    // The default is a quarter of the height; with a height of 100 that gives 25.
                    radiusA = shapeHeight / 2.0f * 0.5f;
                }
                final float calcVal;
                // The second adjustment value is taken against gearSize on the same 100000 scale;
                // without adjustments it defaults to half of gearSize.
                if (adjustsList != null && ((ArrayList) adjustsList.target).size() > 0) {
                    calcVal = androidx.activity.l_2.c(adjustsList.target, 1, gearSize, 100000.0f);
                } else {
                    calcVal = gearSize * 0.5f;
                }
                // radiusB is the x offset from the left edge at which the arrow head begins. With
                // width 200 and height 100 and no adjustments, gearSize is 100, calcVal is 50 and
                // radiusB is 150.
                final float radiusB = shapeWidth - calcVal;
                // gearWidth is the vertical inset of the bars and of the arrow shaft from the top
                // and bottom edges: 50 - 25 = 25 with the defaults above.
                final float gearWidth = shapeHeight / 2.0f - radiusA;

                // The shaft height is what remains after both insets: 100 - 2 * 25 = 50 in the
                // example.
                float markHeight = shapeHeight - 2.0f * gearWidth;
                // When radiusA is zero or below, gearWidth reaches half the height or more and the
                // height drops to zero or below; it is then forced to 1 so the bars keep a
                // positive height.
                markHeight = markHeight <= 0.0f ? 1.0f : markHeight;

                // The first bar starts at the left edge and is about 3.3% of gearSize wide: 3.333
                // units when gearSize is 100.
                final Rect2 mark1 = new Rect2(shapeLeft, shapeTop + gearWidth,
                        gearSize * 0.03333f, markHeight);

                // The second bar starts about 6.4% of gearSize from the left and is about 6.1%
                // wide, leaving a gap after the first bar that ends near 3.3%.
                final float mark2X = shapeLeft + gearSize * 0.06444f;
                final float mark2Width = gearSize * 0.06065f;
                final Rect2 mark2 = new Rect2(mark2X, shapeTop + gearWidth,
                        mark2Width, markHeight);

                // The seven points trace an arrow going clockwise from the shaft's top-left
                // corner. With the defaults and the shape at (0,0) they are (15.777,25), (150,25),
                // (150,0), (200,50), (150,100), (150,75) and (15.777,75).
                final FloatPoint[] polyArray = new FloatPoint[7];
                final Path2 poly = new Path2();
                // The shaft starts about 15.8% of gearSize from the left, which places it to the
                // right of the second bar, whose right edge lies near 12.5%.
                polyArray[0] = new FloatPoint(gearSize * 0.15777f + shapeLeft,
                            shapeTop + gearWidth);
                polyArray[1] = new FloatPoint(radiusB + shapeLeft,
                            shapeTop + gearWidth);
                // Points 2 to 4 form the head: from the shaft's top it rises to the top edge at
                // radiusB, runs to the tip at mid-height on the right edge, then drops to the
                // bottom edge.
                polyArray[2] = new FloatPoint(radiusB + shapeLeft, shapeTop);
                // The tip always sits at exactly half the height, whatever values the adjustments
                // hold.
                polyArray[3] = new FloatPoint(shapeRight,
                        shapeTop + shapeHeight / 2.0f);
                polyArray[4] = new FloatPoint(radiusB + shapeLeft, shapeBottom);
                polyArray[5] = new FloatPoint(radiusB + shapeLeft,
                        shapeBottom - gearWidth);
                polyArray[6] = new FloatPoint(gearSize * 0.15777f + shapeLeft,
                        shapeBottom - gearWidth);
                poly.addPolygon(polyArray);

                // Filling happens only when fill.isActive() returns false; both bars and the
                // polygon share the paint buffer built from the unused rectangle.
                if (!annotation.fill.isActive()) {
                    context.fillRectWithPaint(buffer, mark1);
                    context.fillRectWithPaint(buffer, mark2);
                    context.drawShape(null, buffer, poly);
                }
                // Stroking is gated the same way, by line.isEnabled() returning false, and it
                // outlines the same three pieces with the one stroke style.
                if (!annotation.line.isEnabled()) {
                    context.strokeRectangle(strokeStyle, mark1.x, mark1.y,
                            mark1.width, mark1.height);
                    context.strokeRectangle(strokeStyle, mark2.x, mark2.y,
                            mark2.width, mark2.height);
                    context.strokePath(strokeStyle, poly);
                }
                // Text is drawn last, after fill and stroke, so it sits above the shape.
                drawText();
                return;
            // Any mode other than 0 and 1 leaves drawing to AnnotationShape.
            default:
                super.drawContent();
                break;
        }
    }

    /**
     * Builds a ShapeGeometry from five named adjustments, a fixed table of formula commands and
     * one key block, tessellates it to the shape's bounds, then fills and strokes every resulting
     * path and draws the text, all within a saved context state.
     */
    private void drawTimeMarks() {
        // These five values are the defaults used when the annotation carries no adjustments; val1
        // and val5 share the same default.
        long val1 = 12500L;
        long val2 = 1142319L;
        long val3 = 20457681L;
        long val4 = 10800000L;
        long val5 = 12500L;
        // Once the adjustment list is non-empty, all five entries, at indexes 0 to 4, are read in
        // order; a null holder or an empty list keeps the defaults above.
        if (annotation.adjustments != null
                && ((ArrayList) annotation.adjustments.target).size() > 0) {
            // Each list entry is turned into a long by a helper call and replaces the matching
            // default.
            val1 = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(0));
            val2 = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(1));
            val3 = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(2));
            val4 = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(3));
            val5 = androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(4));
        }
        // Each adjustment value is paired with the name adj1 to adj5, in the same order as val1 to
        // val5.
        final Adjustment[] adjustments = new Adjustment[] {
                new Adjustment(val1, "adj1"), new Adjustment(val2, "adj2"),
                new Adjustment(val3, "adj3"), new Adjustment(val4, "adj4"),
                new Adjustment(val5, "adj5")
        };
        // Guide formulas of the preset geometry.
        final PathCommand[] commands = new PathCommand[] {
            new PathCommand((byte) 11, 0L, 27273042316905L, 25000L),
            new PathCommand((byte) 0, -27273042329612L, 2L, 1L),
            new PathCommand((byte) 11, 0L, 27273042316901L, -27273042329613L),
            new PathCommand((byte) 11, 1L, 27273042316903L, 21599999L),
            new PathCommand((byte) 11, 0L, 27273042316904L, 21599999L),
            new PathCommand((byte) 0, -27273042329604L, -27273042329614L, 100000L),
            new PathCommand((byte) 0, -27273042329604L, -27273042329612L, 100000L),
            new PathCommand((byte) 0, -27273042329617L, 1L, 2L),
            new PathCommand((byte) 1, -27273042329804L, -27273042329619L,
                -27273042329618L),
            new PathCommand((byte) 1, -27273042329805L, -27273042329619L,
                -27273042329618L),
            new PathCommand((byte) 1, -27273042329620L, 0L, -27273042329617L),
            new PathCommand((byte) 1, -27273042329621L, 0L, -27273042329617L),
            new PathCommand((byte) 1, -27273042329622L, -27273042329619L, 0L),
            new PathCommand((byte) 1, -27273042329623L, -27273042329619L, 0L),
            new PathCommand((byte) 13, -27273042329624L, -27273042329615L, 0L),
            new PathCommand((byte) 7, -27273042329625L, -27273042329615L, 0L),
            new PathCommand((byte) 6, -27273042329624L, -27273042329627L,
                -27273042329626L),
            new PathCommand((byte) 12, -27273042329625L, -27273042329627L,
                -27273042329626L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329628L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329629L, 0L),
            new PathCommand((byte) 9, -27273042329622L, -27273042329623L, 0L),
            new PathCommand((byte) 0, -27273042329628L, -27273042329628L, 1L),
            new PathCommand((byte) 0, -27273042329629L, -27273042329629L, 1L),
            new PathCommand((byte) 0, -27273042329632L, -27273042329632L, 1L),
            new PathCommand((byte) 1, -27273042329633L, 0L, -27273042329635L),
            new PathCommand((byte) 1, -27273042329634L, 0L, -27273042329635L),
            new PathCommand((byte) 0, -27273042329636L, -27273042329637L,
                -27273042329633L),
            new PathCommand((byte) 0, -27273042329638L, 1L, -27273042329634L),
            new PathCommand((byte) 1, 1L, 0L, -27273042329639L),
            new PathCommand((byte) 14, -27273042329640L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329636L, 1L, -27273042329628L),
            new PathCommand((byte) 0, -27273042329642L, 1L, -27273042329629L),
            new PathCommand((byte) 2, 1L, -27273042329641L, -27273042329643L),
            new PathCommand((byte) 5, 1L, -27273042329644L, 0L),
            new PathCommand((byte) 1, -27273042329645L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329645L, -27273042329645L,
                -27273042329646L),
            new PathCommand((byte) 1, -27273042329647L, 0L, -27273042329615L),
            new PathCommand((byte) 1, -27273042329648L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329648L, -27273042329648L,
                -27273042329649L),
            new PathCommand((byte) 1, -27273042329650L, 0L, -27273042329806L),
            new PathCommand((byte) 1, -27273042329650L, 0L, 21600000L),
            new PathCommand((byte) 3, -27273042329651L, -27273042329652L,
                -27273042329650L),
            new PathCommand((byte) 4, -27273042329653L, 0L, 0L),
            new PathCommand((byte) 11, 0L, 27273042316902L, -27273042329654L),
            new PathCommand((byte) 1, -27273042329615L, -27273042329655L, 0L),
            new PathCommand((byte) 13, -27273042329624L, -27273042329656L, 0L),
            new PathCommand((byte) 7, -27273042329625L, -27273042329656L, 0L),
            new PathCommand((byte) 6, -27273042329624L, -27273042329658L,
                -27273042329657L),
            new PathCommand((byte) 12, -27273042329625L, -27273042329658L,
                -27273042329657L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329659L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329660L, 0L),
            new PathCommand((byte) 13, -27273042329620L, -27273042329616L, 0L),
            new PathCommand((byte) 7, -27273042329621L, -27273042329616L, 0L),
            new PathCommand((byte) 6, -27273042329620L, -27273042329664L,
                -27273042329663L),
            new PathCommand((byte) 12, -27273042329621L, -27273042329664L,
                -27273042329663L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329665L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329666L, 0L),
            new PathCommand((byte) 7, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 13, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 1, -27273042329630L, -27273042329669L, 0L),
            new PathCommand((byte) 1, -27273042329631L, -27273042329670L, 0L),
            new PathCommand((byte) 7, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 13, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 1, -27273042329630L, 0L, -27273042329673L),
            new PathCommand((byte) 1, -27273042329631L, 0L, -27273042329674L),
            new PathCommand((byte) 1, -27273042329675L, 0L, -27273042329606L),
            new PathCommand((byte) 1, -27273042329676L, 0L, -27273042329607L),
            new PathCommand((byte) 1, -27273042329671L, 0L, -27273042329606L),
            new PathCommand((byte) 1, -27273042329672L, 0L, -27273042329607L),
            new PathCommand((byte) 9, -27273042329620L, -27273042329621L, 0L),
            new PathCommand((byte) 0, -27273042329677L, -27273042329681L,
                -27273042329620L),
            new PathCommand((byte) 0, -27273042329678L, -27273042329681L,
                -27273042329621L),
            new PathCommand((byte) 0, -27273042329679L, -27273042329681L,
                -27273042329620L),
            new PathCommand((byte) 0, -27273042329680L, -27273042329681L,
                -27273042329621L),
            new PathCommand((byte) 1, -27273042329684L, 0L, -27273042329682L),
            new PathCommand((byte) 1, -27273042329685L, 0L, -27273042329683L),
            new PathCommand((byte) 10, -27273042329686L, -27273042329687L, 0L),
            new PathCommand((byte) 0, -27273042329682L, -27273042329685L, 1L),
            new PathCommand((byte) 0, -27273042329684L, -27273042329683L, 1L),
            new PathCommand((byte) 1, -27273042329689L, 0L, -27273042329690L),
            new PathCommand((byte) 0, -27273042329681L, -27273042329681L, 1L),
            new PathCommand((byte) 0, -27273042329688L, -27273042329688L, 1L),
            new PathCommand((byte) 0, -27273042329692L, -27273042329693L, 1L),
            new PathCommand((byte) 0, -27273042329691L, -27273042329691L, 1L),
            new PathCommand((byte) 1, -27273042329694L, 0L, -27273042329695L),
            new PathCommand((byte) 8, -27273042329696L, 0L, 0L),
            new PathCommand((byte) 14, -27273042329697L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329687L, -1L, 1L),
            new PathCommand((byte) 3, -27273042329699L, -1L, 1L),
            new PathCommand((byte) 0, -27273042329700L, -27273042329686L, 1L),
            new PathCommand((byte) 0, -27273042329701L, -27273042329698L, 1L),
            new PathCommand((byte) 0, -27273042329691L, -27273042329687L, 1L),
            new PathCommand((byte) 2, -27273042329703L, -27273042329702L,
                -27273042329693L),
            new PathCommand((byte) 1, -27273042329703L, 0L,
                -27273042329702L),
            new PathCommand((byte) 0, -27273042329705L, 1L,
                -27273042329693L),
            new PathCommand((byte) 4, -27273042329687L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329707L, -27273042329698L, 1L),
            new PathCommand((byte) 0, -27273042329691L, -27273042329686L,
                -1L),
            new PathCommand((byte) 2, -27273042329709L, -27273042329708L,
                -27273042329693L),
            new PathCommand((byte) 1, -27273042329709L, 0L,
                -27273042329708L),
            new PathCommand((byte) 0, -27273042329711L, 1L,
                -27273042329693L),
            new PathCommand((byte) 1, -27273042329684L, 0L,
                -27273042329704L),
            new PathCommand((byte) 1, -27273042329684L, 0L,
                -27273042329706L),
            new PathCommand((byte) 1, -27273042329685L, 0L,
                -27273042329710L),
            new PathCommand((byte) 1, -27273042329685L, 0L,
                -27273042329712L),
            new PathCommand((byte) 10, -27273042329713L, -27273042329715L, 0L),
            new PathCommand((byte) 10, -27273042329714L, -27273042329716L, 0L),
            new PathCommand((byte) 1, -27273042329718L, 0L, -27273042329717L),
            new PathCommand((byte) 3, -27273042329719L, -27273042329704L,
                -27273042329706L),
            new PathCommand((byte) 3, -27273042329719L, -27273042329710L,
                -27273042329712L),
            new PathCommand((byte) 0, -27273042329720L, -27273042329620L,
                -27273042329681L),
            new PathCommand((byte) 0, -27273042329721L, -27273042329621L,
                -27273042329681L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329722L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329723L, 0L),
            new PathCommand((byte) 0, -27273042329677L, -27273042329632L,
                -27273042329622L),
            new PathCommand((byte) 0, -27273042329678L, -27273042329632L,
                -27273042329623L),
            new PathCommand((byte) 0, -27273042329679L, -27273042329632L,
                -27273042329622L),
            new PathCommand((byte) 0, -27273042329680L, -27273042329632L,
                -27273042329623L),
            new PathCommand((byte) 1, -27273042329728L, 0L,
                -27273042329726L),
            new PathCommand((byte) 1, -27273042329729L, 0L,
                -27273042329727L),
            new PathCommand((byte) 10, -27273042329730L, -27273042329731L, 0L),
            new PathCommand((byte) 0, -27273042329726L, -27273042329729L, 1L),
            new PathCommand((byte) 0, -27273042329728L, -27273042329727L, 1L),
            new PathCommand((byte) 1, -27273042329733L, 0L, -27273042329734L),
            new PathCommand((byte) 0, -27273042329632L, -27273042329632L, 1L),
            new PathCommand((byte) 0, -27273042329732L, -27273042329732L, 1L),
            new PathCommand((byte) 0, -27273042329736L, -27273042329737L, 1L),
            new PathCommand((byte) 0, -27273042329735L, -27273042329735L, 1L),
            new PathCommand((byte) 1, -27273042329738L, 0L, -27273042329739L),
            new PathCommand((byte) 8, -27273042329740L, 0L, 0L),
            new PathCommand((byte) 14, -27273042329741L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329700L, -27273042329730L, 1L),
            new PathCommand((byte) 0, -27273042329743L, -27273042329742L, 1L),
            new PathCommand((byte) 0, -27273042329735L, -27273042329731L, 1L),
            new PathCommand((byte) 2, -27273042329745L, -27273042329744L,
                -27273042329737L),
            new PathCommand((byte) 1, -27273042329745L, 0L,
                -27273042329744L),
            new PathCommand((byte) 0, -27273042329747L, 1L,
                -27273042329737L),
            new PathCommand((byte) 4, -27273042329731L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329749L, -27273042329742L, 1L),
            new PathCommand((byte) 0, -27273042329735L, -27273042329730L, -1L),
            new PathCommand((byte) 2, -27273042329751L, -27273042329750L,
                -27273042329737L),
            new PathCommand((byte) 1, -27273042329751L, 0L,
                -27273042329750L),
            new PathCommand((byte) 0, -27273042329753L, 1L,
                -27273042329737L),
            new PathCommand((byte) 1, -27273042329726L, 0L,
                -27273042329746L),
            new PathCommand((byte) 1, -27273042329726L, 0L,
                -27273042329748L),
            new PathCommand((byte) 1, -27273042329727L, 0L,
                -27273042329752L),
            new PathCommand((byte) 1, -27273042329727L, 0L,
                -27273042329754L),
            new PathCommand((byte) 10, -27273042329755L, -27273042329757L,
                0L),
            new PathCommand((byte) 10, -27273042329756L, -27273042329758L,
                0L),
            new PathCommand((byte) 1, -27273042329760L, 0L, -27273042329759L),
            new PathCommand((byte) 3, -27273042329761L, -27273042329746L,
                -27273042329748L),
            new PathCommand((byte) 3, -27273042329761L, -27273042329752L,
                -27273042329754L),
            new PathCommand((byte) 0, -27273042329762L, -27273042329622L,
                -27273042329632L),
            new PathCommand((byte) 0, -27273042329763L, -27273042329623L,
                -27273042329632L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329764L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329765L, 0L),
            new PathCommand((byte) 5, -27273042329764L, -27273042329765L, 0L),
            new PathCommand((byte) 1, -27273042329768L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329768L, -27273042329768L,
                -27273042329769L),
            new PathCommand((byte) 1, -27273042329616L, 0L,
                -27273042329770L),
            new PathCommand((byte) 1, -27273042329771L, 0L, 21600000L),
            new PathCommand((byte) 3, -27273042329771L, -27273042329772L,
                -27273042329771L),
            new PathCommand((byte) 1, -27273042329724L, 0L,
                -27273042329766L),
            new PathCommand((byte) 1, -27273042329725L, 0L,
                -27273042329767L),
            new PathCommand((byte) 10, -27273042329774L, -27273042329775L,
                0L),
            new PathCommand((byte) 0, -27273042329776L, 1L, 2L),
            new PathCommand((byte) 1, -27273042329777L, 0L,
                -27273042329618L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329724L,
                -27273042329671L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329725L,
                -27273042329672L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329766L,
                -27273042329675L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329767L,
                -27273042329676L),
            new PathCommand((byte) 5, -27273042329722L, -27273042329723L, 0L),
            new PathCommand((byte) 1, -27273042329783L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329783L, -27273042329783L,
                -27273042329784L),
            new PathCommand((byte) 1, -27273042329785L, 0L, -27273042329616L),
            new PathCommand((byte) 1, -27273042329786L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329786L, -27273042329786L,
                -27273042329787L),
            new PathCommand((byte) 13, -27273042329624L, -27273042329616L, 0L),
            new PathCommand((byte) 7, -27273042329625L, -27273042329616L, 0L),
            new PathCommand((byte) 6, -27273042329624L, -27273042329790L,
                -27273042329789L),
            new PathCommand((byte) 12, -27273042329625L, -27273042329790L,
                -27273042329789L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329730L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329731L, 0L),
            new PathCommand((byte) 1, -27273042329616L, 0L,
                -27273042329807L),
            new PathCommand((byte) 1, -27273042329656L, -27273042329807L, 0L),
            new PathCommand((byte) 1, -27273042329656L, -27273042329806L, 0L),
            new PathCommand((byte) 7, -27273042329620L, 2700000L, 0L),
            new PathCommand((byte) 13, -27273042329621L, 2700000L, 0L),
            new PathCommand((byte) 1, -27273042329606L, 0L,
                -27273042329798L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329798L, 0L),
            new PathCommand((byte) 1, -27273042329607L, 0L,
                -27273042329799L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329799L, 0L),
            new PathCommand((byte) 0, -27273042329602L, 1L, 2L),
            new PathCommand((byte) 0, -27273042329603L, 1L, 2L),
            new PathCommand((byte) 0, -27273042329601L, 1L, 2L),
            new PathCommand((byte) 0, -27273042329601L, 1L, 4L)
        };
        // One key block is passed to the geometry: a byte array and a long array whose entries
        // include several of the same values used as operands in the command table, plus two zero
        // fields.
        final KeyBlock[] keyBlocks = new KeyBlock[] {
            new KeyBlock(new byte[] {1, 3, 2, 2, 2, 2, 3, 0}, new long[]{
            -27273042329667L, -27273042329668L, -27273042329620L,
            -27273042329621L, -27273042329616L, -27273042329788L,
            -27273042329779L, -27273042329780L, -27273042329661L,
            -27273042329662L, -27273042329781L, -27273042329782L,
            -27273042329766L, -27273042329767L, -27273042329622L,
            -27273042329623L, -27273042329770L, -27273042329773L}, 0L, 0L)
        };
        // Two fresh, empty ValueTable instances are handed to the geometry next to the
        // adjustments, commands and key block.
        final ShapeGeometry shapeGeometry = new ShapeGeometry(adjustments,
                commands, keyBlocks, new ValueTable(), new ValueTable());
        // prepare(0) is called on the geometry before tessellate is called on it.
        shapeGeometry.prepare(0);

        final float x = left;
        final float y = top;
        // Width and height come from getBounds here, whereas mode 0 in drawContent reads
        // annotation.width and height directly.
        final float width = annotation.getBounds().getWidth();
        final float height = annotation.getBounds().getHeight();
        // The state saved here is restored after the paths and the text have been drawn, or at
        // once when there are no paths.
        context.saveState();
        // The stroke style is built once, outside the loop, and reused for every path.
        final StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.getStroke());
        // The geometry is laid out at the shape's left and top, scaled to the bounds size, and
        // yields an array of paths that may be empty.
        final Path2[] paths = shapeGeometry.tessellate(x, y, width, height);
        // With no paths, the saved state is restored and the method returns before drawText, so no
        // text is drawn in that case.
        if (paths.length == 0) {
            context.restoreState();
            return;
        }
        // Paths are painted in array order, each one filled and then stroked before the next
        // begins, so later paths paint over earlier ones.
        for (int index = 0, count = paths.length; index < count; index++) {
            // A separate paint buffer is built for each path, so a paint derived from the path's
            // region fits that path rather than the whole shape.
            if (!annotation.fill.isActive()) {
                final Buffer2 buffer = Painters.buildShapeInContext(
                        annotation.fill, paths[index]);
                context.fillPath(buffer, paths[index]);
            }
            // The stroke gate uses getStroke(), the same object the stroke style was built from.
            if (!annotation.getStroke().isEnabled()) {
                context.strokePath(strokeStyle, paths[index]);
            }
        }
        // Text is drawn while the saved state is still in effect, so it is drawn under the same
        // context settings as the paths; restoreState then undoes any state change made since
        // saveState.
        drawText();
        context.restoreState();
    }
}
