/*
 * Builds callout, banded and cut-corner outlines for an annotation and places its text area,
 * choosing the behaviour by the integer shapeKind fixed at construction. Kind 1 draws a box with
 * quarter-arc corners and a three-point tail whose tip comes from the annotation's adjustment
 * values. Both createPath and drawText derive the same tip, angle and body offsets, so the text
 * box follows the body. Kind 2 is traced from paired arcs in 20% bands at the top and bottom, and
 * setTextArea keeps text in the middle 60%. Kind 3 is a right triangle whose right-angle corner is
 * cut by two offsets and placed by orientation; kind 0 tessellates a ShapeGeometry in drawContent
 * and insets its text rect.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MathStringHelpers;
import app.chart.math.MiscHelpers;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;

public final class BubbleShape extends AnnotationShape {
    /**
     * Selects the branch taken by each override. Values 0, 1, 2 and 3 have cases; any other value
     * sends every override to AnnotationShape, except createPath, which then returns an empty
     * Path2. The four-argument constructor always stores 1, and the five-argument one stores
     * whatever the caller passes.
     */
    public final int shapeKind;

    /**
     * Creates a kind-1 callout and installs a flip on the context chosen by the annotation's
     * orientation. Read as an affine matrix, orientation 2 mirrors vertically about the bounds
     * height, 3 mirrors both axes about the width and height, and 4 mirrors horizontally about the
     * width.
     */
    public BubbleShape(BaseDrawingContext baseDrawingContext, float f, float f5, AnnotationState annotationState) {
        super(baseDrawingContext, f, f5, annotationState);
        this.shapeKind = 1;
        int orientation = this.annotation.orientation;
        if (orientation == 2) {
            // Orientation 2 puts -1 in the fourth slot with the bounds height as the last offset,
            // so y 0 maps to the height and the height maps to 0.
            Transform transform = new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.annotation.getBounds().height);
            this.context.applyTransform(transform, 0);
        } else {
            if (orientation != 3) {
                if (orientation != 4) {
                    // Orientation 1, or any value other than 2, 3 and 4, leaves the context
                    // untransformed.
                    return;
                }
                // Orientation 4 puts -1 in the first slot with the bounds width as the x offset;
                // for a width of 200, x 50 lands at 150.
                Transform transform2 = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f);
                this.context.applyTransform(transform2, 0);
                return;
            }
            // Orientation 3 combines both mirrors and offsets by the width and the height
            // together.
            Transform transform3 = new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.annotation.getBounds().width, this.annotation.getBounds().height);
            this.context.applyTransform(transform3, 0);
        }
    }

    /**
     * Stores the given kind as is and applies no orientation transform, unlike the four-argument
     * constructor, even when the kind is 1.
     */
    public BubbleShape(BaseDrawingContext baseDrawingContext, float f, float f5, AnnotationState annotationState, int i2) {
        super(baseDrawingContext, f, f5, annotationState);
        this.shapeKind = i2;
    }

    @Override
    public final Rect2 getTextRect(Rect2 rect2) {
        switch (this.shapeKind) {
            case 0:
                // Kind 0 shrinks the rect in place: 20% of its width comes off each side and 25%
                // of its height off the top and bottom, so it stays centred. A 100 by 40 rect at
                // (0, 0) becomes 60 by 20 at (20, 10). The caller's Rect2 is changed before the
                // base class sees it.
                float f5 = rect2.width * 0.2f;
                float f6 = rect2.height * 0.25f;
                rect2.x += f5;
                rect2.y += f6;
                rect2.width -= f5 * 2.0f;
                rect2.height -= f6 * 2.0f;
                return super.getTextRect(rect2);
            default:
                // Every other kind passes the rect to the base class untouched.
                return super.getTextRect(rect2);
        }
    }

    @Override
    public final Path2 createPath(Rect2 rect2) {
        switch (this.shapeKind) {
            // Kind 1 traces a box with four quarter-arc corners and, when the tip lies outside the
            // box, a tail made of two base points on one edge joined through the tip. tipAngle
            // decides which edge the tail leaves from. When the tip passes the width or height,
            // the body arcs are moved by that overflow, and the tip is placed at rect2.x or
            // rect2.y instead.
            case 1: {
                Path2 path2 = new Path2();
                FloatPoint[] floatPointArr = new FloatPoint[7];
                // Corner arc size is 30% of the shorter side, so a 100 by 60 rect gets 18-unit
                // arcs. The same fMin serves every corner in every branch.
                float fMin = Math.min(rect2.width, rect2.height) * 2.0f * 0.15f;
                Sink sink = this.annotation.adjustments;
                // These are the default adjustment pair for the quadrant test. The default tip
                // fractions below are the same values divided by 100000 (-0.20473 and 0.61957).
                float adjustY = 61957.0f;
                float adjustX = -20473.0f;
                float tipY;
                float bottomY;
                float leftX;
                float tipX;
                if (sink != null) {
                    // A non-empty list is read at indexes 0 and 1 through n_2.f. The tip uses only
                    // their absolute values, so the signs matter only for the quadrant test below.
                    if (((ArrayList) sink.target).size() > 0) {
                        adjustX = androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(0));
                        adjustY = androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1));
                        float width = rect2.width;
                        // The tip offset from the rect origin is |adjustment / 100000| of the side
                        // plus half the side, so it is never less than half a non-negative side.
                        // With width 100, height 60 and adjustments -20473 and 61957, tipX =
                        // 0.20473 * 100 + 50 = 70.473 and tipY = 0.61957 * 60 + 30 = 67.174.
                        tipX = Math.abs(androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(0)) / 100000.0f) * width
                                + width / 2.0f;
                        float height = rect2.height;
                        tipY = Math.abs(androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1)) / 100000.0f) * height
                                + height / 2.0f;
                    } else {
                        float width = rect2.width;
                        // With an empty list, the tip comes from the default fractions through
                        // MiscHelpers.absScaleAdd, and adjustY keeps its 61957 default for the
                        // quadrant test.
                        tipX = MiscHelpers.absScaleAdd(-0.20473f, width, width / 2.0f);
                        float height = rect2.height;
                        tipY = MiscHelpers.absScaleAdd(0.61957f, height, height / 2.0f);
                        adjustX = -20473.0f;
                    }
                    // Tail tip inside the box: only the rounded rectangle is drawn.
                    if (tipX <= rect2.width && tipY <= rect2.height) {
                        // For a 100 by 100 rect with adjustments -20473 and 61957, the tip is
                        // (70.473, 80.957), which is inside, so no tail is drawn. A null
                        // adjustments object skips this test entirely.
                        FloatPoint topLeft = rect2.topLeft();
                        float x = topLeft.x;
                        float y = topLeft.y;
                        // Corners are added top-left, top-right, bottom-right, bottom-left, with
                        // start angles 180, 270, 0 and 90, each sweeping 90. Every branch below
                        // keeps this order and inserts its tail segments between the two corners
                        // of the edge the tail leaves from.
                        path2.arcTo(x, y, fMin, fMin, 180.0f, 90.0f);
                        float rightX = rect2.x + rect2.width - fMin;
                        path2.arcTo(rightX, y, fMin, fMin, 270.0f, 90.0f);
                        bottomY = rect2.y + rect2.height - fMin;
                        path2.arcTo(rightX, bottomY, fMin, fMin, 0.0f, 90.0f);
                        leftX = rect2.x;
                        path2.arcTo(leftX, bottomY, fMin, fMin, 90.0f, 90.0f);
                        path2.close();
                        return path2;
                    }
                } else {
                    // With no adjustments object, the tip uses the default fractions and the
                    // inside-the-box check is skipped, so control goes straight to the tail
                    // branches.
                    float width = rect2.width;
                    tipX = MiscHelpers.absScaleAdd(-0.20473f, width, width / 2.0f);
                    float height = rect2.height;
                    tipY = MiscHelpers.absScaleAdd(0.61957f, height, height / 2.0f);
                }
                // Box diagonal angle, from width / height through atanScale with 180 and PI.
                // Together with its complement 90 - rectAngle, it splits the circle into eight
                // ranges, two per side of the box.
                float rectAngle = (float) MathStringHelpers.atanScale(rect2.width / rect2.height, 180.0d, Math.PI);
                // Direction of the tail tip, in degrees, by the quadrant of the adjust values.
                float tipAngle;
                // Only strict signs count, so a zero adjustment, or a positive x with a negative
                // y, falls to the last branch; the defaults (-20473, 61957) take the second
                // branch. Reading atanScale as an arctangent in degrees, the 100 by 60 example
                // gives atan(67.174 / 70.473), about 43.6, so tipAngle is about 136.4, while
                // rectAngle is atan(100 / 60), about 59.0.
                if (adjustX > 0.0f && adjustY > 0.0f) {
                    tipAngle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI);
                } else if (adjustX < 0.0f && adjustY > 0.0f) {
                    tipAngle = 180.0f - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI);
                } else if (adjustX < 0.0f && adjustY < 0.0f) {
                    tipAngle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI) + 180.0f;
                } else {
                    tipAngle = 360.0f - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0d, Math.PI);
                }
                float rightArcX;
                // Two labelled blocks merge the branches. break tipSegment hands over the tip and
                // the second base point for the last tail segment, then uses the plain bottom
                // edge. break bottomArcs arrives with rightArcX and bottomY already set, bottomY
                // often shifted. Both end with the bottom-right and bottom-left arcs; branches
                // that draw their own bottom corners return directly.
                bottomArcs: {
                    FloatPoint tipFrom;
                    FloatPoint tipTo;
                    tipSegment: {
                        // This is the first range, 0 to 90 - rectAngle, where the tail leaves the
                        // lower right edge. An angle in this range skips this if and runs the code
                        // after it inside tipSegment; all other angles enter here.
                        if (!(tipAngle >= 0.0f) || !(tipAngle <= 90.0f - rectAngle)) {
                            float complement = 90.0f - rectAngle;
                            FloatPoint lowerFrom;
                            FloatPoint lowerTo;
                            // In [90 - rectAngle, 90] this test is false. The else near the end
                            // then draws the tail from the bottom edge at 83% and 58% of the width
                            // to the tip as is.
                            if (!(tipAngle >= complement) || !(tipAngle <= 90.0f)) {
                                // This is (90, 90 + rectAngle], the bottom edge with the tip
                                // mirrored toward the left, handled after this if. The 100 by 60
                                // example, with tipAngle about 136.4 and 90 + rectAngle about
                                // 149.0, lands there.
                                if (!(tipAngle > 90.0f) || !(tipAngle <= rectAngle + 90.0f)) {
                                    FloatPoint leftFrom;
                                    FloatPoint leftTo;
                                    // [90 + rectAngle, 180] puts the tail on the left edge, lower
                                    // part. The body moves across by tipX - width, and the tip
                                    // sits at rect2.x, depth tipY. A width of 100 and tipX 130 put
                                    // the body from x + 30 to x + 130 with the tail pointing back
                                    // to x; a tipX below the width gives a negative shift.
                                    if (tipAngle >= 90.0f + rectAngle && tipAngle <= 180.0f) {
                                        FloatPoint topLeft = rect2.topLeft();
                                        float x = topLeft.x;
                                        float y = topLeft.y;
                                        float shiftX = tipX - rect2.width;
                                        float left = rect2.x;
                                        float shiftedLeft = shiftX + left;
                                        float height = rect2.height;
                                        float top = rect2.y;
                                        // Base points sit on the moved left edge at 83% and 58% of
                                        // the height. The first is joined to the tip here, and the
                                        // tip to the second after the branch.
                                        floatPointArr[0] = new FloatPoint(shiftedLeft, 0.83f * height + top);
                                        floatPointArr[1] = new FloatPoint(left, tipY + top);
                                        floatPointArr[2] = new FloatPoint(shiftedLeft, height * 0.58f + top);
                                        // The top-left and bottom-left arcs start at the moved
                                        // edge x + shiftX. All four corners come before the tail
                                        // because the left edge is traced last.
                                        path2.arcTo(x + shiftX, y, fMin, fMin, 180.0f, 90.0f);
                                        float rightX = FileInfoJsonAdapter.sumMinus(rect2.x, rect2.width, fMin, shiftX);
                                        path2.arcTo(rightX, y, fMin, fMin, 270.0f, 90.0f);
                                        float lowerY = rect2.y + rect2.height - fMin;
                                        path2.arcTo(rightX, lowerY, fMin, fMin, 0.0f, 90.0f);
                                        path2.arcTo(rect2.x + shiftX, lowerY, fMin, fMin, 90.0f, 90.0f);
                                        path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                        leftFrom = floatPointArr[1];
                                        leftTo = floatPointArr[2];
                                    } else {
                                        // (180, 180 + complement] puts the tail on the upper left
                                        // edge and is handled after this if. The code inside
                                        // covers the top edge and the upper right.
                                        if (!(tipAngle > 180.0f) || !(tipAngle <= complement + 180.0f)) {
                                            float shiftY;
                                            float arcY;
                                            FloatPoint upperFrom;
                                            FloatPoint upperTo;
                                            // [180 + complement, 270] puts the tail on the top
                                            // edge, left part, with the tip mirrored across the
                                            // width.
                                            if (tipAngle >= complement + 180.0f && tipAngle <= 270.0f) {
                                                // When the tip also passes the width, the body moves
                                                // right by tipX - width and down by tipY - height,
                                                // and the tip sits at the rect's own top-left
                                                // corner. The first base point lies 17% of the width
                                                // past the moved left edge, on the moved top edge.
                                                if (tipX > rect2.width) {
                                                    FloatPoint topLeft = rect2.topLeft();
                                                    float x = topLeft.x;
                                                    float y = topLeft.y;
                                                    float width = rect2.width;
                                                    float overflow = tipX - width;
                                                    float offsetY = tipY - rect2.height;
                                                    float left = rect2.x;
                                                    float top = rect2.y;
                                                    float edgeY = offsetY + top;
                                                    floatPointArr[0] = new FloatPoint(0.17f * width + overflow + left, edgeY);
                                                    floatPointArr[1] = new FloatPoint(left, top);
                                                    float thirdX = androidx.appcompat.widget.a_2.a(width, 0.42f, overflow, left);
                                                    floatPointArr[2] = new FloatPoint(thirdX, edgeY);
                                                    float arcTop = y + offsetY;
                                                    // This branch draws all four corners itself, with
                                                    // the tail between the top-left and top-right arcs,
                                                    // and returns.
                                                    path2.arcTo(x + overflow, arcTop, fMin, fMin, 180.0f, 90.0f);
                                                    path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                                    path2.addSegment(floatPointArr[1], floatPointArr[2]);
                                                    float rightX = FileInfoJsonAdapter.sumMinus(rect2.x, rect2.width, fMin, overflow);
                                                    path2.arcTo(rightX, arcTop, fMin, fMin, 270.0f, 90.0f);
                                                    bottomY = FileInfoJsonAdapter.sumMinus(rect2.y, rect2.height, fMin, offsetY);
                                                    path2.arcTo(rightX, bottomY, fMin, fMin, 0.0f, 90.0f);
                                                    leftX = rect2.x + overflow;
                                                    path2.arcTo(leftX, bottomY, fMin, fMin, 90.0f, 90.0f);
                                                    path2.close();
                                                    return path2;
                                                }
                                                // With the tip within the width, only the vertical
                                                // shift tipY - height applies. The tip's x is
                                                // mirrored to left + width - tipX, so tipX 70 in a
                                                // width of 100 puts the tip 30 in from the left.
                                                FloatPoint topLeft = rect2.topLeft();
                                                float x = topLeft.x;
                                                float y = topLeft.y;
                                                shiftY = tipY - rect2.height;
                                                float width = rect2.width;
                                                float left = rect2.x;
                                                float top = rect2.y;
                                                float edgeY = shiftY + top;
                                                floatPointArr[0] = new FloatPoint(0.17f * width + left, edgeY);
                                                floatPointArr[1] = new FloatPoint(left + width - tipX, top);
                                                floatPointArr[2] = new FloatPoint(width * 0.42f + left, edgeY);
                                                arcY = y + shiftY;
                                                path2.arcTo(x, arcY, fMin, fMin, 180.0f, 90.0f);
                                                path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                                upperFrom = floatPointArr[1];
                                                upperTo = floatPointArr[2];
                                            } else {
                                                // Angles above 270 reach the two upper-right ranges.
                                                // (270, 270 + rectAngle] is handled after this if.
                                                if (!(tipAngle > 270.0f) || !(tipAngle <= rectAngle + 270.0f)) {
                                                    // [270 + rectAngle, 360] puts the tail on the upper
                                                    // part of the right edge.
                                                    if (tipAngle >= rectAngle + 270.0f && tipAngle <= 360.0f) {
                                                        // When the tip is below the height, the body moves
                                                        // down by tipY - height and the tip sits at (tipX,
                                                        // rect2.y). The top corners and tail are drawn here,
                                                        // and break bottomArcs finishes with the shifted
                                                        // bottom corners.
                                                        if (tipY > rect2.height) {
                                                            FloatPoint topLeft = rect2.topLeft();
                                                            float x = topLeft.x;
                                                            float y = topLeft.y;
                                                            float width = rect2.width;
                                                            float height = rect2.height;
                                                            float offsetY = tipY - height;
                                                            float left = rect2.x;
                                                            float rightEdge = width + left;
                                                            float top = rect2.y;
                                                            floatPointArr[0] = new FloatPoint(rightEdge, 0.17f * height + offsetY + top);
                                                            floatPointArr[1] = new FloatPoint(tipX + left, top);
                                                            float thirdY = androidx.appcompat.widget.a_2.a(height, 0.42f, offsetY, top);
                                                            floatPointArr[2] = new FloatPoint(rightEdge, thirdY);
                                                            float arcTop = y + offsetY;
                                                            path2.arcTo(x, arcTop, fMin, fMin, 180.0f, 90.0f);
                                                            rightArcX = rect2.x + rect2.width - fMin;
                                                            path2.arcTo(rightArcX, arcTop, fMin, fMin, 270.0f, 90.0f);
                                                            path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                                            path2.addSegment(floatPointArr[1], floatPointArr[2]);
                                                            bottomY = FileInfoJsonAdapter.sumMinus(rect2.y, rect2.height, fMin, offsetY);
                                                            break bottomArcs;
                                                        }
                                                        // With the tip within the height there is no shift,
                                                        // and the tip's y is mirrored to top + height -
                                                        // tipY. Base points lie on the right edge at 17% and
                                                        // 42% of the height.
                                                        FloatPoint topLeft = rect2.topLeft();
                                                        float x = topLeft.x;
                                                        float y = topLeft.y;
                                                        float width = rect2.width;
                                                        float left = rect2.x;
                                                        float rightEdge = width + left;
                                                        float height = rect2.height;
                                                        float top = rect2.y;
                                                        floatPointArr[0] = new FloatPoint(rightEdge, 0.17f * height + top);
                                                        floatPointArr[1] = new FloatPoint(tipX + left, top + height - tipY);
                                                        floatPointArr[2] = new FloatPoint(rightEdge, height * 0.42f + top);
                                                        path2.arcTo(x, y, fMin, fMin, 180.0f, 90.0f);
                                                        rightArcX = rect2.x + rect2.width - fMin;
                                                        path2.arcTo(rightArcX, y, fMin, fMin, 270.0f, 90.0f);
                                                        path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                                        tipFrom = floatPointArr[1];
                                                        tipTo = floatPointArr[2];
                                                        // Leaves with the tip and lower base point pending.
                                                        // The shared code adds that segment and the
                                                        // unshifted bottom corners.
                                                        break tipSegment;
                                                    }
                                                    // When no range matched, such as a NaN angle or one
                                                    // outside 0 to 360, the path is closed with nothing
                                                    // added and returned.
                                                    path2.close();
                                                    return path2;
                                                }
                                                // (270, 270 + rectAngle] puts the tail on the top
                                                // edge, right part. The body moves vertically by
                                                // tipY - height, base points lie at 58% and 83% of
                                                // the width on the moved top edge, and the tip is at
                                                // (tipX, rect2.y).
                                                FloatPoint topLeft = rect2.topLeft();
                                                float x = topLeft.x;
                                                float y = topLeft.y;
                                                shiftY = tipY - rect2.height;
                                                float width = rect2.width;
                                                float left = rect2.x;
                                                float top = rect2.y;
                                                float edgeY = shiftY + top;
                                                floatPointArr[0] = new FloatPoint(0.58f * width + left, edgeY);
                                                floatPointArr[1] = new FloatPoint(tipX + left, top);
                                                floatPointArr[2] = new FloatPoint(width * 0.83f + left, edgeY);
                                                arcY = y + shiftY;
                                                path2.arcTo(x, arcY, fMin, fMin, 180.0f, 90.0f);
                                                path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                                upperFrom = floatPointArr[1];
                                                upperTo = floatPointArr[2];
                                            }
                                            // This is the shared end of the two top-edge cases. It
                                            // finishes the tail, draws the top-right corner at the
                                            // shifted height, and computes the shifted bottom row
                                            // for the bottomArcs exit.
                                            path2.addSegment(upperFrom, upperTo);
                                            rightArcX = rect2.x + rect2.width - fMin;
                                            path2.arcTo(rightArcX, arcY, fMin, fMin, 270.0f, 90.0f);
                                            bottomY = FileInfoJsonAdapter.sumMinus(rect2.y, rect2.height, fMin, shiftY);
                                            break bottomArcs;
                                        }
                                        // Upper left edge with the tip below the height: the body
                                        // moves across by tipX - width and down by tipY - height,
                                        // and the tip sits at the rect's top-left corner.
                                        if (tipY > rect2.height) {
                                            FloatPoint topLeft = rect2.topLeft();
                                            float x = topLeft.x;
                                            float y = topLeft.y;
                                            float shiftX = tipX - rect2.width;
                                            float height = rect2.height;
                                            float shiftY = tipY - height;
                                            float left = rect2.x;
                                            float shiftedLeft = shiftX + left;
                                            float top = rect2.y;
                                            floatPointArr[0] = new FloatPoint(shiftedLeft, 0.42f * height + shiftY + top);
                                            floatPointArr[1] = new FloatPoint(left, top);
                                            float thirdY = androidx.appcompat.widget.a_2.a(height, 0.17f, shiftY, top);
                                            floatPointArr[2] = new FloatPoint(shiftedLeft, thirdY);
                                            float arcTop = y + shiftY;
                                            path2.arcTo(x + shiftX, arcTop, fMin, fMin, 180.0f, 90.0f);
                                            float rightX = FileInfoJsonAdapter.sumMinus(rect2.x, rect2.width, fMin, shiftX);
                                            path2.arcTo(rightX, arcTop, fMin, fMin, 270.0f, 90.0f);
                                            float lowerY = FileInfoJsonAdapter.sumMinus(rect2.y, rect2.height, fMin, shiftY);
                                            path2.arcTo(rightX, lowerY, fMin, fMin, 0.0f, 90.0f);
                                            path2.arcTo(rect2.x + shiftX, lowerY, fMin, fMin, 90.0f, 90.0f);
                                            path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                            leftFrom = floatPointArr[1];
                                            leftTo = floatPointArr[2];
                                        } else {
                                            // With the tip within the height, only the horizontal
                                            // shift applies. The tip's y is mirrored to top +
                                            // height - tipY, with base points at 42% and 17% of
                                            // the height.
                                            FloatPoint topLeft = rect2.topLeft();
                                            float x = topLeft.x;
                                            float y = topLeft.y;
                                            float shiftX = tipX - rect2.width;
                                            float left = rect2.x;
                                            float shiftedLeft = shiftX + left;
                                            float height = rect2.height;
                                            float top = rect2.y;
                                            floatPointArr[0] = new FloatPoint(shiftedLeft, 0.42f * height + top);
                                            floatPointArr[1] = new FloatPoint(left, height - tipY + top);
                                            floatPointArr[2] = new FloatPoint(shiftedLeft, height * 0.17f + top);
                                            path2.arcTo(x + shiftX, y, fMin, fMin, 180.0f, 90.0f);
                                            float rightX = FileInfoJsonAdapter.sumMinus(rect2.x, rect2.width, fMin, shiftX);
                                            path2.arcTo(rightX, y, fMin, fMin, 270.0f, 90.0f);
                                            float lowerY = rect2.y + rect2.height - fMin;
                                            path2.arcTo(rightX, lowerY, fMin, fMin, 0.0f, 90.0f);
                                            path2.arcTo(rect2.x + shiftX, lowerY, fMin, fMin, 90.0f, 90.0f);
                                            path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                            leftFrom = floatPointArr[1];
                                            leftTo = floatPointArr[2];
                                        }
                                    }
                                    // Both left-edge ranges end here, with the last tail segment
                                    // running to the upper base point before the path is closed.
                                    path2.addSegment(leftFrom, leftTo);
                                    path2.close();
                                    return path2;
                                }
                                // In the mirrored bottom range, when the tip passes the width, the
                                // body moves right by the overflow and the tip is set at rect2.x,
                                // depth tipY.
                                float width = rect2.width;
                                if (tipX > width) {
                                    float overflow = tipX - width;
                                    FloatPoint topLeft = rect2.topLeft();
                                    float x = topLeft.x;
                                    float y = topLeft.y;
                                    float boxWidth = rect2.width;
                                    float left = rect2.x;
                                    float height = rect2.height;
                                    float top = rect2.y;
                                    float bottomEdge = height + top;
                                    // Base points lie on the bottom edge, 42% and then 17% of the
                                    // width past the moved left edge. The tail goes between the
                                    // bottom-right and bottom-left arcs.
                                    floatPointArr[0] = new FloatPoint(0.42f * boxWidth + overflow + left, bottomEdge);
                                    floatPointArr[1] = new FloatPoint(left, tipY + top);
                                    float thirdX = androidx.appcompat.widget.a_2.a(boxWidth, 0.17f, overflow, left);
                                    floatPointArr[2] = new FloatPoint(thirdX, bottomEdge);
                                    path2.arcTo(x + overflow, y, fMin, fMin, 180.0f, 90.0f);
                                    float rightX = FileInfoJsonAdapter.sumMinus(rect2.x, rect2.width, fMin, overflow);
                                    path2.arcTo(rightX, y, fMin, fMin, 270.0f, 90.0f);
                                    bottomY = rect2.y + rect2.height - fMin;
                                    path2.arcTo(rightX, bottomY, fMin, fMin, 0.0f, 90.0f);
                                    path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                    path2.addSegment(floatPointArr[1], floatPointArr[2]);
                                    leftX = rect2.x + overflow;
                                    path2.arcTo(leftX, bottomY, fMin, fMin, 90.0f, 90.0f);
                                    path2.close();
                                    return path2;
                                }
                                // With the tip within the width there is no shift; the tip's x is
                                // mirrored to left + width - tipX, and base points lie at 42% and
                                // 17% of the width. In the 100 by 60 example, the tip lands at (x
                                // + 29.527, y + 67.174), below the bottom edge, with base points
                                // at x + 42 and x + 17.
                                FloatPoint topLeft = rect2.topLeft();
                                float x = topLeft.x;
                                float y = topLeft.y;
                                float boxWidth = rect2.width;
                                float left = rect2.x;
                                float height = rect2.height;
                                float top = rect2.y;
                                float bottomEdge = height + top;
                                floatPointArr[0] = new FloatPoint(0.42f * boxWidth + left, bottomEdge);
                                floatPointArr[1] = new FloatPoint(left + boxWidth - tipX, tipY + top);
                                floatPointArr[2] = new FloatPoint(boxWidth * 0.17f + left, bottomEdge);
                                path2.arcTo(x, y, fMin, fMin, 180.0f, 90.0f);
                                float rightX = rect2.x + rect2.width - fMin;
                                path2.arcTo(rightX, y, fMin, fMin, 270.0f, 90.0f);
                                bottomY = rect2.y + rect2.height - fMin;
                                path2.arcTo(rightX, bottomY, fMin, fMin, 0.0f, 90.0f);
                                path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                lowerFrom = floatPointArr[1];
                                lowerTo = floatPointArr[2];
                            } else {
                                // In [90 - rectAngle, 90] the tip is taken as is at (tipX, tipY),
                                // with base points at 83% and 58% of the width on the bottom edge.
                                FloatPoint topLeft = rect2.topLeft();
                                float x = topLeft.x;
                                float y = topLeft.y;
                                float left = rect2.x;
                                float width = rect2.width;
                                float top = rect2.y;
                                float bottomEdge = rect2.height + top;
                                floatPointArr[0] = new FloatPoint(width * 0.83f + left, bottomEdge);
                                floatPointArr[1] = new FloatPoint(tipX + left, tipY + top);
                                floatPointArr[2] = new FloatPoint(width * 0.58f + left, bottomEdge);
                                path2.arcTo(x, y, fMin, fMin, 180.0f, 90.0f);
                                float rightX = rect2.x + rect2.width - fMin;
                                path2.arcTo(rightX, y, fMin, fMin, 270.0f, 90.0f);
                                bottomY = rect2.y + rect2.height - fMin;
                                path2.arcTo(rightX, bottomY, fMin, fMin, 0.0f, 90.0f);
                                path2.addSegment(floatPointArr[0], floatPointArr[1]);
                                lowerFrom = floatPointArr[1];
                                lowerTo = floatPointArr[2];
                            }
                            // This shared end serves both bottom cases that did not return above:
                            // it adds the last tail segment, then the bottom-left corner at the
                            // plain left edge.
                            path2.addSegment(lowerFrom, lowerTo);
                            path2.arcTo(rect2.x, bottomY, fMin, fMin, 90.0f, 90.0f);
                            path2.close();
                            return path2;
                        }
                        // Tail on the right side, lower part.
                        FloatPoint topLeft = rect2.topLeft();
                        float x = topLeft.x;
                        float y = topLeft.y;
                        float left = rect2.x;
                        float rightEdge = rect2.width + left;
                        float top = rect2.y;
                        float height = rect2.height;
                        // On the lower right edge, base points lie at 58% and 83% of the height
                        // and the tip is taken as is; this range applies no shift.
                        floatPointArr[0] = new FloatPoint(rightEdge, 0.58f * height + top);
                        floatPointArr[1] = new FloatPoint(tipX + left, tipY + top);
                        floatPointArr[2] = new FloatPoint(rightEdge, height * 0.83f + top);
                        path2.arcTo(x, y, fMin, fMin, 180.0f, 90.0f);
                        rightArcX = rect2.x + rect2.width - fMin;
                        path2.arcTo(rightArcX, y, fMin, fMin, 270.0f, 90.0f);
                        path2.addSegment(floatPointArr[0], floatPointArr[1]);
                        tipFrom = floatPointArr[1];
                        tipTo = floatPointArr[2];
                    }
                    // Reached from this range or, via break tipSegment, from the unshifted
                    // upper-right case, so the bottom row uses the plain rect bottom.
                    path2.addSegment(tipFrom, tipTo);
                    bottomY = rect2.y + rect2.height - fMin;
                }
                // Every route here comes with rightArcX and bottomY set, and the bottom-left
                // corner always starts at rect2.x.
                path2.arcTo(rightArcX, bottomY, fMin, fMin, 0.0f, 90.0f);
                leftX = rect2.x;
                path2.arcTo(leftX, bottomY, fMin, fMin, 90.0f, 90.0f);
                path2.close();
                return path2;
            }
            // The kind 2 outline is a pair of half-width arcs across a band 20% of the height at
            // the top, a straight right edge from 10% to 90% of the height, another pair across a
            // band starting at 80%, and a straight left edge back up. Orientations 1 and 3 differ
            // from 2 and 4 only in the sign of each sweep. Any other orientation returns an empty
            // Path2.
            case 2: {
                float f141 = rect2.x;
                float f142 = rect2.y;
                float f143 = rect2.width;
                float f144 = rect2.height;
                Path2 path22 = new Path2();
                int orientation = this.annotation.orientation;
                if (orientation != 1 && orientation != 3) {
                    if (orientation != 2 && orientation != 4) {
                        return path22;
                    }
                    // For a height of 50, the bands are 10 high, the bottom band starts at y + 40,
                    // and the side lines run from y + 5 to y + 45.
                    float f145 = f144 * 0.8f;
                    float f146 = f144 * 0.2f;
                    float f147 = f143 * 0.5f;
                    path22.arcTo(f141, f142, f147, f146, 180.0f, 180.0f);
                    // The second arc starts half a width in, so the boxes of the two arcs together
                    // cover the full width.
                    path22.arcTo(rect2.width * 0.5f + f141, f142, f147, f146, 180.0f, -180.0f);
                    float f148 = f141 + f143;
                    float f149 = f142 + (f144 * 0.9f);
                    path22.addLine(f148, f142 + (f144 * 0.1f), f148, f149);
                    // Bottom arcs are added right half first, so the trace runs from the end of
                    // the right edge line back toward the left.
                    path22.arcTo(rect2.width * 0.5f + f141, f142 + f145, f147, f146, 0.0f, 180.0f);
                    path22.arcTo(f141, f145 + f142, f147, f146, 0.0f, -180.0f);
                    path22.addLine(f141, f149, f141, f142 + (f144 * 0.1f));
                    return path22;
                }
                // Orientations 1 and 3 use the same layout, with each sweep sign reversed.
                float f150 = f143 * 0.5f;
                float f151 = f144 * 0.2f;
                path22.arcTo(f141, f142, f150, f151, 180.0f, -180.0f);
                float f152 = f141 + f150;
                path22.arcTo(f152, f142, f150, f151, 180.0f, 180.0f);
                float f153 = f141 + f143;
                float f154 = f142 + (f144 * 0.1f);
                float f155 = f142 + (f144 * 0.9f);
                path22.addLine(f153, f154, f153, f155);
                float f156 = f142 + (f144 * 0.8f);
                path22.arcTo(f152, f156, f150, f151, 0.0f, -180.0f);
                path22.arcTo(f141, f156, f150, f151, 0.0f, 180.0f);
                path22.addLine(f141, f155, f141, f154);
                return path22;
            }
            // Kind 3 takes two offsets, f3 along the height and f4 along the width, from the
            // adjustment list through l_2.c, or uses half of each side by default. Positions are
            // anchored at this.left and this.top, and only the width and height come from rect2.
            case 3: {
                Path2 path23 = new Path2();
                FloatPoint[] floatPointArr6 = new FloatPoint[4];
                Sink sink2 = this.annotation.adjustments;
                float f3;
                float f4;
                if (sink2 != null && ((ArrayList) sink2.target).size() > 0) {
                    f3 = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, rect2.height, 100000.0f);
                    f4 = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, rect2.width, 100000.0f);
                } else {
                    f3 = rect2.height * 0.5f;
                    f4 = 0.5f * rect2.width;
                }
                FloatPoint segmentFrom;
                FloatPoint segmentTo;
                // A non-positive f3 gives a right triangle through the top-left, top-right and
                // bottom-left corners, whatever the orientation.
                if (f3 <= 0.0f) {
                    floatPointArr6[0] = new FloatPoint(this.left, this.top);
                    floatPointArr6[1] = new FloatPoint(this.left + rect2.width, this.top);
                    floatPointArr6[2] = new FloatPoint(this.left, this.top + rect2.height);
                    path23.addSegment(floatPointArr6[0], floatPointArr6[1]);
                    path23.addSegment(floatPointArr6[1], floatPointArr6[2]);
                    segmentFrom = floatPointArr6[2];
                    segmentTo = floatPointArr6[0];
                } else {
                    // An f3 within 1e-5 of the height removes the cut. The full rectangle is
                    // traced with moveTo and lineTo and returned, skipping the segment code below.
                    if (Math.abs(f3 - rect2.height) < 1.0E-5d) {
                        float f157 = this.left;
                        float f158 = this.top;
                        float f159 = rect2.width;
                        float f160 = rect2.height;
                        path23.moveTo(f157, f158);
                        path23.lineTo(f157 + f159, f158);
                        path23.lineTo(f157 + f159, f158 + f160);
                        path23.lineTo(f157, f158 + f160);
                        path23.closePath();
                        return path23;
                    }
                    int orientation = this.annotation.orientation;
                    // Orientation 1 is the triangle top-left, top-right, bottom-left with its
                    // top-left corner cut from (left, top + f3) to (left + f4, top). An 80 by 40
                    // rect with default offsets gives (L, T + 20), (L + 40, T), (L + 80, T) and
                    // (L, T + 40).
                    if (orientation == 1) {
                        floatPointArr6[0] = new FloatPoint(this.left, this.top + f3);
                        floatPointArr6[1] = new FloatPoint(this.left + f4, this.top);
                        floatPointArr6[2] = new FloatPoint(this.left + rect2.width, this.top);
                        floatPointArr6[3] = new FloatPoint(this.left, this.top + rect2.height);
                    } else if (orientation != 2) {
                        if (orientation != 3) {
                            // Orientation 4 is the triangle top-left, top-right, bottom-right with
                            // the top-right corner cut, f4 in from the right on the top edge and
                            // f3 down the right edge.
                            if (orientation == 4) {
                                floatPointArr6[0] = new FloatPoint(this.left, this.top);
                                floatPointArr6[1] = new FloatPoint(rect2.width - f4 + this.left, this.top);
                                floatPointArr6[2] = new FloatPoint(this.left + rect2.width, this.top + f3);
                                floatPointArr6[3] = new FloatPoint(this.left + rect2.width, this.top + rect2.height);
                            }
                        } else {
                            // Orientation 3 is the triangle top-right, bottom-right, bottom-left
                            // with the bottom-right corner cut, f3 up the right edge and f4 in
                            // from the right on the bottom edge.
                            floatPointArr6[0] = new FloatPoint(this.left + rect2.width, this.top);
                            floatPointArr6[1] = new FloatPoint(this.left + rect2.width, rect2.height - f3 + this.top);
                            floatPointArr6[2] = new FloatPoint(rect2.width - f4 + this.left, this.top + rect2.height);
                            floatPointArr6[3] = new FloatPoint(this.left, this.top + rect2.height);
                        }
                    } else {
                        // Orientation 2 is the triangle top-left, bottom-right, bottom-left with
                        // the bottom-left corner cut, f4 along the bottom edge and f3 up the left
                        // edge.
                        floatPointArr6[0] = new FloatPoint(this.left, this.top);
                        floatPointArr6[1] = new FloatPoint(this.left + rect2.width, this.top + rect2.height);
                        floatPointArr6[2] = new FloatPoint(this.left + f4, this.top + rect2.height);
                        floatPointArr6[3] = new FloatPoint(this.left, rect2.height - f3 + this.top);
                    }
                    // Edges are added in point order, and the fourth point is joined back to the
                    // first below.
                    path23.addSegment(floatPointArr6[0], floatPointArr6[1]);
                    path23.addSegment(floatPointArr6[1], floatPointArr6[2]);
                    path23.addSegment(floatPointArr6[2], floatPointArr6[3]);
                    segmentFrom = floatPointArr6[3];
                    segmentTo = floatPointArr6[0];
                }
                // This last segment closes the ring for both the plain triangle and the four-point
                // shapes.
                path23.addSegment(segmentFrom, segmentTo);
                path23.close();
                return path23;
            }
            // Kind 0 and unknown kinds have no outline here; kind 0 draws through drawContent
            // instead.
            default:
                return new Path2();
        }
    }

    @Override
    public final void drawText() {
        Rect2 rect2;
        switch (this.shapeKind) {
            // Kind 1 places the text inside the bubble body. It repeats createPath's tip and angle
            // computation using the annotation's own width and height, moves the text box by the
            // same offsets createPath applies to the body in each angle range, then insets the box
            // away from the corner arcs.
            case 1: {
                int orientation = this.annotation.orientation;
                // Orientations 2 and 4 add a horizontal mirror about the bounds width before the
                // text area is set; 1 and 3 add nothing here.
                if (orientation == 2) {
                    Transform transform = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f);
                    this.context.applyTransform(transform, 0);
                } else if (orientation == 4) {
                    Transform transform2 = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f);
                    this.context.applyTransform(transform2, 0);
                }
                AnnotationState annotationState = this.annotation;
                Sink sink = annotationState.adjustments;
                float fAbsScaleAdd;
                float fAbsScaleAdd2;
                float f = -20473.0f;
                float f5 = 61957.0f;
                // Same rules as in createPath: a non-empty list supplies the pair at indexes 0 and
                // 1 and the tip from their absolute values, otherwise the defaults apply. No
                // inside-the-box shortcut is taken here.
                if (sink != null && ((ArrayList) sink.target).size() > 0) {
                    f = androidx.activity.n_2.f(((ArrayList) sink.target).get(0));
                    f5 = androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1));
                    AnnotationState annotationState2 = this.annotation;
                    float annotationWidth = annotationState2.width;
                    fAbsScaleAdd = (Math.abs(androidx.activity.n_2.f(((ArrayList) annotationState2.adjustments.target).get(0)) / 100000.0f) * annotationWidth) + (annotationWidth / 2.0f);
                    AnnotationState annotationState3 = this.annotation;
                    float annotationHeight = annotationState3.height;
                    fAbsScaleAdd2 = (Math.abs(androidx.activity.n_2.f(((ArrayList) annotationState3.adjustments.target).get(1)) / 100000.0f) * annotationHeight) + (annotationHeight / 2.0f);
                } else {
                    float annotationWidth = annotationState.width;
                    fAbsScaleAdd = MiscHelpers.absScaleAdd(-0.20473f, annotationWidth, annotationWidth / 2.0f);
                    float annotationHeight = this.annotation.height;
                    fAbsScaleAdd2 = MiscHelpers.absScaleAdd(0.61957f, annotationHeight, annotationHeight / 2.0f);
                }
                AnnotationState annotationState4 = this.annotation;
                // This is the rectAngle counterpart, taken from the annotation's width / height.
                float fAtanScale = (float) MathStringHelpers.atanScale(annotationState4.width / annotationState4.height, 180.0d, Math.PI);
                float fAtanScale2;
                if (f > 0.0f && f5 > 0.0f) {
                    fAtanScale2 = (float) MathStringHelpers.atanScale(fAbsScaleAdd2 / fAbsScaleAdd, 180.0d, Math.PI);
                } else if (f < 0.0f && f5 > 0.0f) {
                    fAtanScale2 = 180.0f - ((float) MathStringHelpers.atanScale(fAbsScaleAdd2 / fAbsScaleAdd, 180.0d, Math.PI));
                } else if (f < 0.0f && f5 < 0.0f) {
                    fAtanScale2 = ((float) MathStringHelpers.atanScale(fAbsScaleAdd2 / fAbsScaleAdd, 180.0d, Math.PI)) + 180.0f;
                } else {
                    fAtanScale2 = 360.0f - ((float) MathStringHelpers.atanScale(fAbsScaleAdd2 / fAbsScaleAdd, 180.0d, Math.PI));
                }
                // Shift the text box by how far the tail tip lies outside the shape.
                Rect2 bounds = new Rect2();
                // The two lower-right ranges keep the annotation's bounds, matching the unshifted
                // body createPath draws there.
                if (fAtanScale2 >= 0.0f && fAtanScale2 <= 90.0f - fAtanScale) {
                    bounds = this.annotation.getBounds();
                } else {
                    float f6 = 90.0f - fAtanScale;
                    if (fAtanScale2 >= f6 && fAtanScale2 <= 90.0f) {
                        bounds = this.annotation.getBounds();
                    } else if (fAtanScale2 > 90.0f && fAtanScale2 <= fAtanScale + 90.0f) {
                        // In the mirrored bottom range, the box shifts right by tipX - width only
                        // when the tip passes the width, as createPath does.
                        AnnotationState annotationState10 = this.annotation;
                        float f7 = annotationState10.width;
                        if (fAbsScaleAdd > f7) {
                            bounds = new Rect2(annotationState10.left + (fAbsScaleAdd - f7), annotationState10.top, annotationState10.getBounds().width, this.annotation.getBounds().height);
                        } else {
                            bounds = annotationState10.getBounds();
                        }
                    } else if (fAtanScale2 >= 90.0f + fAtanScale && fAtanScale2 <= 180.0f) {
                        // In the lower-left range, the box always shifts by tipX - width, so a tip
                        // inside the width moves the box left.
                        AnnotationState annotationState9 = this.annotation;
                        bounds = new Rect2(annotationState9.left + (fAbsScaleAdd - annotationState9.width), annotationState9.top, annotationState9.getBounds().width, this.annotation.getBounds().height);
                    } else if (fAtanScale2 > 180.0f && fAtanScale2 <= f6 + 180.0f) {
                        // In the upper-left range, the horizontal shift always applies, and the
                        // vertical shift tipY - height only when the tip is below the height.
                        AnnotationState annotationState5 = this.annotation;
                        float f7 = annotationState5.height;
                        if (fAbsScaleAdd2 > f7) {
                            bounds = new Rect2(annotationState5.left + (fAbsScaleAdd - annotationState5.width), annotationState5.top + (fAbsScaleAdd2 - f7), annotationState5.getBounds().width, this.annotation.getBounds().height);
                        } else {
                            bounds = new Rect2(annotationState5.left + (fAbsScaleAdd - annotationState5.width), annotationState5.top, annotationState5.getBounds().width, this.annotation.getBounds().height);
                        }
                    } else if (fAtanScale2 >= f6 + 180.0f && fAtanScale2 <= 270.0f) {
                        // In the top-left range, the vertical shift always applies, and the
                        // horizontal shift only when the tip passes the width.
                        AnnotationState annotationState6 = this.annotation;
                        float f8 = annotationState6.width;
                        if (fAbsScaleAdd > f8) {
                            bounds = new Rect2(annotationState6.left + (fAbsScaleAdd - f8), annotationState6.top + (fAbsScaleAdd2 - annotationState6.height), annotationState6.getBounds().width, this.annotation.getBounds().height);
                        } else {
                            bounds = new Rect2(annotationState6.left, annotationState6.top + (fAbsScaleAdd2 - annotationState6.height), annotationState6.getBounds().width, this.annotation.getBounds().height);
                        }
                    } else if (fAtanScale2 > 270.0f && fAtanScale2 <= fAtanScale + 270.0f) {
                        // In the top-right range, the box shifts vertically by tipY - height only.
                        AnnotationState annotationState7 = this.annotation;
                        bounds = new Rect2(annotationState7.left, annotationState7.top + (fAbsScaleAdd2 - annotationState7.height), annotationState7.getBounds().width, this.annotation.getBounds().height);
                    } else if (fAtanScale2 >= fAtanScale + 270.0f && fAtanScale2 <= 360.0f) {
                        // In the upper-right range, the box shifts vertically only when the tip is
                        // below the height; otherwise the plain bounds are used.
                        AnnotationState annotationState8 = this.annotation;
                        float f9 = annotationState8.height;
                        if (!(fAbsScaleAdd2 > f9)) {
                            bounds = annotationState8.getBounds();
                        } else {
                            bounds = new Rect2(annotationState8.left, annotationState8.top + (fAbsScaleAdd2 - f9), annotationState8.getBounds().width, this.annotation.getBounds().height);
                        }
                    }
                }
                // If no range matched, bounds is still the Rect2 from the no-argument constructor.
                rect2 = bounds;
                Rect2[] rect2Arr = {rect2};
                // This is the inset for the corner arcs. With s = sqrt(fMin^2 / 8) = fMin / (2 *
                // sqrt 2), the smaller candidate is x + fMin / 2 - s. Each side therefore moves in
                // by d = fMin / 2 - s, about 0.146 * fMin: the distance from a corner to the
                // 45-degree point of a circle of diameter fMin set in that corner.
                float fMin = Math.min(rect2.width, rect2.height) * 2.0f * 0.15f;
                float f11 = rect2Arr[0].x;
                float f12 = fMin / 2.0f;
                float fSqrt = (fMin * fMin) / 8.0f;
                float fMin2 = Math.min(f11 + f12 - ((float) Math.sqrt(fSqrt)), rect2Arr[0].x + f12 + ((float) Math.sqrt(fSqrt)));
                Rect2 rect22 = rect2Arr[0];
                float f13 = rect22.y + fMin2;
                // The old x is kept before x is overwritten, because both the y offset and the
                // size reduction are measured from it.
                float f14 = rect22.x;
                // The new x is x + d, y becomes y + d, and width and height each lose 2d. For 100
                // by 60 bounds, fMin = 18, s is about 6.364 and d about 2.636, leaving roughly
                // 94.73 by 54.73.
                rect22.x = fMin2;
                rect22.y = f13 - f14;
                float f15 = (fMin2 - f14) * 2.0f;
                rect22.width -= f15;
                rect22.height -= f15;
                // Calls the base setTextArea directly, bypassing this class's override.
                super.setTextArea(rect22);
                return;
            }
            // Other kinds use the base text layout.
            default:
                super.drawText();
                return;
        }
    }

    @Override
    public final void drawContent() {
        switch (this.shapeKind) {
            // Kind 0 draws from a ShapeGeometry instead of createPath. The geometry is prepared
            // with 76, tessellated at the annotation's position and size, and each resulting path
            // is filled and stroked according to the annotation's fill and line checks.
            case 0: {
                ShapeGeometry shapeGeometry = new ShapeGeometry();
                shapeGeometry.prepare(76);
                float f = this.left;
                float f5 = this.top;
                float f6 = this.annotation.getBounds().width;
                float f7 = this.annotation.getBounds().height;
                // State changes made while drawing are bracketed by this saveState and the
                // restoreState at the end.
                this.context.saveState();
                // One stroke style is built from the line settings and shared by all paths.
                StrokeStyle strokeStyleCreateStyle = ShapeBounds.createStyle(this.annotation.line);
                Path2[] paths = shapeGeometry.tessellate(f, f5, f6, f7);
                // With no paths, nothing is drawn and the text is skipped too; only the restore
                // runs.
                if (paths.length != 0) {
                    for (Path2 path2 : paths) {
                        if (!this.annotation.fill.isActive()) {
                            // The fill painter is built per path from the annotation's fill.
                            this.context.drawShape(null, Painters.buildShapeInContext(this.annotation.fill, path2), path2);
                        }
                        if (!this.annotation.line.isEnabled()) {
                            this.context.strokePath(strokeStyleCreateStyle, path2);
                        }
                    }
                    // Text is drawn once through the base drawText, after all paths and inside the
                    // saved state.
                    super.drawText();
                }
                this.context.restoreState();
                return;
            }
            default:
                // Other kinds use the base content drawing.
                super.drawContent();
                return;
        }
    }

    @Override
    public final void setTextArea(Rect2 rect2) {
        switch (this.shapeKind) {
            // Kind 2 keeps the text out of the 20% bands at the top and bottom where createPath
            // draws its arcs. The area starts 20% down and is 60% tall, so a rect of height 50 at
            // y 0 becomes y 10, height 30.
            case 2:
                super.setTextArea(new Rect2(rect2.x, rect2.y + (rect2.height * 0.2f), rect2.width, rect2.height * 0.6f));
                return;
            default:
                // Other kinds pass the rect through. Kind 1's drawText calls the base method
                // directly and never comes here.
                super.setTextArea(rect2);
                return;
        }
    }
}
