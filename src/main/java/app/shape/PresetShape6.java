/*
 * Draws three preset annotation shapes chosen by a fixed type code: createPath returns an outline
 * for types 2, 3 and 4, drawContent paints types 0 and 1 itself, and setTextArea narrows the text
 * box for type 2. All geometry comes from a bounding rectangle plus the shared annotation fields
 * orientation and adjustments, whose list entries, when present, replace built-in default
 * proportions. Other type codes get an empty Path2 from createPath and the superclass behaviour
 * from drawContent and setTextArea. Painting in drawContent runs between context.saveState and
 * restoreState; type 0 then reports its inner face as the text area, and type 1 calls drawText.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import java.util.ArrayList;
import store.ValueStore;

public final class PresetShape6 extends AnnotationShape {
    /**
     * Type code fixed at construction; it picks the branch in every override below.
     */
    public final int shapeType;

    /**
     * Passes position and state to the superclass and records the type code.
     */
    public PresetShape6(BaseDrawingContext drawingContext, float x, float y, AnnotationState state, int type) {
        super(drawingContext, x, y, state);
        this.shapeType = type;
    }

    /**
     * Builds the outline inside rect2 for the type code. Types 2 and 3 depend on
     * annotation.orientation, with orientations 1 and 2 facing one way and 3 and 4 mirrored; type
     * 4 ignores orientation.
     */
    @Override // shapes.BaseShape2
    public final Path2 createPath(Rect2 rect2) {
        switch (this.shapeType) {
            // Type 2: a band with a half-ellipse arc width/3 wide at one end and quadratic curves
            // rounding the other end; the straight edges run between x + width/6 and x +
            // 5*width/6, the same span setTextArea keeps for text.
            case 2:
                {
                    float x = rect2.x;
                    float y = rect2.y;
                    float width = rect2.width;
                    float height = rect2.height;
                    Path2 path2 = new Path2();
                    int mode = annotation.orientation;
                    // Orientations outside 1 to 4 add no arc or curves before close.
                    if (mode != 1 && mode != 2) {
                        if (mode == 3 || mode == 4) {
                            // Orientations 3 and 4 put the arc at the left edge, then trace the
                            // top edge, round the right end through (x + width, midY) and return
                            // along the bottom; each quadTo uses the previous corner as its
                            // control point. For width 120 the turning points sit at x + 20 and x
                            // + 100.
                            path2.arcTo(x, y, width / 3.0f, height, 90.0f, 180.0f);
                            float sixth = width / 6.0f;
                            float rightX = 5.0f * width / 6.0f + x;
                            path2.quadTo(x + sixth, y, rightX, y);
                            float endX = x + width;
                            float midY = height / 2.0f + y;
                            path2.quadTo(rightX, y, endX, midY);
                            float bottom = y + height;
                            path2.quadTo(endX, midY, rightX, bottom);
                            path2.quadTo(rightX, bottom, x + sixth, bottom);
                        }
                    } else {
                        // Orientations 1 and 2 place the arc at the position
                        // LayoutUtils.scaleWithOffset derives from width and x, then run along the
                        // bottom edge to leftX, round the left end through (x, midY) and return
                        // along the top edge to x + 5*width/6.
                        path2.arcTo(LayoutUtils.scaleWithOffset(width, 2.0f, 3.0f, x), y, width / 3.0f, height, 270.0f, 180.0f);
                        float fiveSixths = 5.0f * width / 6.0f;
                        float bottom = y + height;
                        float leftX = width / 6.0f + x;
                        path2.quadTo(x + fiveSixths, bottom, leftX, bottom);
                        float midY = height / 2.0f + y;
                        path2.quadTo(leftX, bottom, x, midY);
                        path2.quadTo(x, midY, leftX, y);
                        path2.quadTo(leftX, y, x + fiveSixths, y);
                    }
                    // Closing joins the last curve back to the start of the path.
                    path2.close();
                    return path2;
                }
            // Type 3: an eight-point arrow with a notched tail, built from a shaft height and a
            // head length, both scaled from min(width, height).
            case 3:
                {
                    float x = rect2.x;
                    float y = rect2.y;
                    float width = rect2.width;
                    float height = rect2.height;
                    float min = Math.min(width, height);
                    Sink adjustValues = annotation.adjustments;
                    float shaftHeight;
                    float headLength;
                    // Adjustments are used only when the list exists and is non-empty; in the
                    // height > width case the first entry is divided by width*100000/height before
                    // scaling by min, and index 1 is passed with min to l_2.c for the head length.
                    if (adjustValues != null) {
                        if (((ArrayList) adjustValues.target).size() > 0) {
                            shaftHeight = (height > width ? androidx.activity.n_2.f(((ArrayList) annotation.adjustments.target).get(0)) / (width * 100000.0f / height)
                                    : com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 0, 100000.0f)) * min;
                            headLength = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, min, 100000.0f);
                        } else {
                            // Defaults give a shaft half the shorter side when the box is not
                            // taller than wide, and half the height otherwise, since min is then
                            // width and 50000 / (100000*width/height) * width = 0.5*height; width
                            // 100, height 200 gives shaftHeight 100. The head length defaults to
                            // half the shorter side.
                            if (!(height > width)) {
                                shaftHeight = min * 0.5f;
                            } else {
                                shaftHeight = 50000.0f / (100000.0f * width / height) * min;
                            }
                            headLength = min * 0.5f;
                        }
                    } else {
                        // Same defaults as when the list is empty.
                        if (!(height > width)) {
                            shaftHeight = min * 0.5f;
                        } else {
                            shaftHeight = 50000.0f / (100000.0f * width / height) * min;
                        }
                        headLength = min * 0.5f;
                    }
                    Path2 path2 = new Path2();
                    // shaftOffset is the gap between the box edge and the shaft. notchDepth scales
                    // headLength by halfShaft/(shaftOffset + halfShaft), so the tail notch matches
                    // the slope of the head. Example: width 200, height 100 with defaults gives
                    // shaftHeight 50, headLength 50, shaftOffset 25 and notchDepth 25 / 50 * 50 =
                    // 25.
                    float shaftOffset = (height - shaftHeight) / 2.0f;
                    float halfShaft = shaftHeight / 2.0f;
                    float notchDepth = halfShaft / (shaftOffset + halfShaft) * headLength;
                    FloatPoint[] points = new FloatPoint[8];
                    int mode = annotation.orientation;
                    // Orientations 3 and 4 point the head left, tip at (x, midY), with tail and
                    // notch at the right edge.
                    if (mode != 1 && mode != 2) {
                        if (mode == 3 || mode == 4) {
                            float right = width + x;
                            float shaftTop = y + shaftOffset;
                            points[0] = new FloatPoint(right, shaftTop);
                            float headX = headLength + x;
                            points[1] = new FloatPoint(headX, shaftTop);
                            points[2] = new FloatPoint(headX, y);
                            points[3] = new FloatPoint(x, height / 2.0f + y);
                            float bottom = y + height;
                            points[4] = new FloatPoint(headX, bottom);
                            float shaftBottom = bottom - shaftOffset;
                            points[5] = new FloatPoint(headX, shaftBottom);
                            points[6] = new FloatPoint(right, shaftBottom);
                            points[7] = new FloatPoint(right - notchDepth, shaftTop + halfShaft);
                        }
                    } else {
                        // Orientations 1 and 2 point the head right; with the example above the
                        // points are (x,y+25), (x+150,y+25), (x+150,y), (x+200,y+50),
                        // (x+150,y+100), (x+150,y+75), (x,y+75) and the notch (x+25,y+50).
                        float shaftTop = y + shaftOffset;
                        points[0] = new FloatPoint(x, shaftTop);
                        float right = width + x;
                        float headX = right - headLength;
                        points[1] = new FloatPoint(headX, shaftTop);
                        points[2] = new FloatPoint(headX, y);
                        points[3] = new FloatPoint(right, height / 2.0f + y);
                        float bottom = y + height;
                        points[4] = new FloatPoint(headX, bottom);
                        float shaftBottom = bottom - shaftOffset;
                        points[5] = new FloatPoint(headX, shaftBottom);
                        points[6] = new FloatPoint(x, shaftBottom);
                        points[7] = new FloatPoint(x + notchDepth, shaftTop + halfShaft);
                    }
                    // Points are passed in outline order: shaft top, upper head corner, tip, lower
                    // head corner, shaft bottom, tail, notch.
                    path2.addPoints(points);
                    return path2;
                }
            // Type 4: a four-way arrow of 32 points, a central body box with a shaft and head on
            // each side, traced from the left tip through the top, right and bottom tips.
            case 4:
                {
                    Path2 path2 = new Path2();
                    FloatPoint[] points = new FloatPoint[32];
                    float min = Math.min(rect2.width, rect2.height);
                    Sink adjustValues = annotation.adjustments;
                    float shaftWidth;
                    float headHalfWidth;
                    float headLength;
                    float bodyHeight;
                    float bodyWidth;
                    // Adjustment indexes 0 to 3 go to l_2.c for shaft width, head half-width, head
                    // length and body size; index 3 is passed for both body height and body width,
                    // with the box height and width respectively.
                    if (adjustValues != null && ((ArrayList) adjustValues.target).size() > 0) {
                        shaftWidth = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0f);
                        headHalfWidth = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, min, 100000.0f);
                        headLength = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 2, min, 100000.0f);
                        float height = rect2.height;
                        bodyHeight = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 3, height, 100000.0f);
                        float width = rect2.width;
                        bodyWidth = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 3, width, 100000.0f);
                    } else {
                        // Defaults: shaft width and head half-width 18.515% of the shorter side,
                        // head length equal to head half-width, and a body 48.123% of each side.
                        // For a 200 by 100 box: shaft width, head half-width and head length
                        // 18.515, body 96.246 wide and 48.123 high.
                        shaftWidth = 0.18515f * min;
                        headHalfWidth = min * 18515.0f / 100000.0f;
                        bodyHeight = rect2.height * 48123.0f / 100000.0f;
                        bodyWidth = rect2.width * 48123.0f / 100000.0f;
                        headLength = headHalfWidth;
                    }
                    float x = rect2.x;
                    float y = rect2.y;
                    float height = rect2.height;
                    // midY and midX centre the horizontal and vertical arms; the left and right
                    // heads reach headHalfWidth above and below midY, and the top and bottom heads
                    // the same distance either side of midX.
                    float midY = height / 2.0f + y;
                    points[0] = new FloatPoint(x, midY);
                    float leftHeadX = x + headLength;
                    float leftHeadTop = midY - headHalfWidth;
                    points[1] = new FloatPoint(leftHeadX, leftHeadTop);
                    float halfShaft = shaftWidth / 2.0f;
                    float shaftTop = midY - halfShaft;
                    points[2] = new FloatPoint(leftHeadX, shaftTop);
                    float width = rect2.width;
                    // bodyInset centres the body horizontally: for the 200 by 100 example it is
                    // (200 - 96.246) / 2 = 51.877, so the body spans x + 51.877 to x + 148.123.
                    float bodyInset = (width - bodyWidth) / 2.0f;
                    float bodyLeft = bodyInset + x;
                    points[3] = new FloatPoint(bodyLeft, shaftTop);
                    // Body top comes from LayoutMath.centered; the bottom is later taken as
                    // bodyTop + bodyHeight, so the body keeps its full height.
                    float bodyTop = LayoutMath.centered(height, bodyHeight, 2.0f, y);
                    points[4] = new FloatPoint(bodyLeft, bodyTop);
                    float midX = width / 2.0f + x;
                    float shaftLeft = midX - halfShaft;
                    points[5] = new FloatPoint(shaftLeft, bodyTop);
                    float topHeadY = y + headLength;
                    points[6] = new FloatPoint(shaftLeft, topHeadY);
                    float topHeadLeft = (width - headHalfWidth * 2.0f) / 2.0f + x;
                    points[7] = new FloatPoint(topHeadLeft, topHeadY);
                    // Top tip of the vertical arm, centred on midX at the box top.
                    points[8] = new FloatPoint(midX, y);
                    float topHeadRight = midX + headHalfWidth;
                    points[9] = new FloatPoint(topHeadRight, topHeadY);
                    float shaftRight = midX + halfShaft;
                    points[10] = new FloatPoint(shaftRight, topHeadY);
                    points[11] = new FloatPoint(shaftRight, bodyTop);
                    float bodyRight = width - bodyInset + x;
                    points[12] = new FloatPoint(bodyRight, bodyTop);
                    points[13] = new FloatPoint(bodyRight, shaftTop);
                    float right = x + width;
                    float rightHeadX = right - headLength;
                    points[14] = new FloatPoint(rightHeadX, shaftTop);
                    points[15] = new FloatPoint(rightHeadX, leftHeadTop);
                    // Right tip; points 15 and 17 repeat the left head's upper and lower corners
                    // at rightHeadX.
                    points[16] = new FloatPoint(right, midY);
                    float leftHeadBottom = headHalfWidth + midY;
                    points[17] = new FloatPoint(rightHeadX, leftHeadBottom);
                    float shaftBottom = midY + halfShaft;
                    points[18] = new FloatPoint(rightHeadX, shaftBottom);
                    points[19] = new FloatPoint(bodyRight, shaftBottom);
                    float bodyBottom = bodyTop + bodyHeight;
                    points[20] = new FloatPoint(bodyRight, bodyBottom);
                    points[21] = new FloatPoint(shaftRight, bodyBottom);
                    float bottom = y + height;
                    float bottomHeadY = bottom - headLength;
                    points[22] = new FloatPoint(shaftRight, bottomHeadY);
                    points[23] = new FloatPoint(topHeadRight, bottomHeadY);
                    // Bottom tip; the points after it retrace the left half back toward the left
                    // head.
                    points[24] = new FloatPoint(midX, bottom);
                    points[25] = new FloatPoint(topHeadLeft, bottomHeadY);
                    points[26] = new FloatPoint(shaftLeft, bottomHeadY);
                    points[27] = new FloatPoint(shaftLeft, bodyBottom);
                    points[28] = new FloatPoint(bodyLeft, bodyBottom);
                    points[29] = new FloatPoint(bodyLeft, shaftBottom);
                    points[30] = new FloatPoint(leftHeadX, shaftBottom);
                    points[31] = new FloatPoint(leftHeadX, leftHeadBottom);
                    // The last point is the left head's lower corner, next to the starting tip.
                    path2.addPoints(points);
                    return path2;
                }
            // Types without an outline of their own, 0 and 1 included, get an empty path.
            default:
                return new Path2();
        }
    }

    /**
     * Paints types 0 and 1 directly and hands every other type to the superclass.
     */
    @Override
    public final void drawContent() {
        switch (this.shapeType) {
            // Type 0: a bevelled box drawn as four sloped border faces around a flat front face,
            // each face a quadrilateral sharing corners with its neighbours.
            case 0:
                {
                    context.saveState();
                    float left = this.left;
                    float top = this.top;
                    float width = annotation.getBounds().width;
                    float height = annotation.getBounds().height;
                    // path2 covers the outer rectangle and is the region handed to every fill
                    // builder below, so all five faces share one fill region.
                    Path2 path2 = new Path2();
                    path2.moveTo(left, top);
                    float right = width + left;
                    path2.lineTo(right, top);
                    float bottom = top + height;
                    path2.lineTo(right, bottom);
                    path2.lineTo(left, bottom);
                    path2.closePath();
                    StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.line);
                    Sink adjustValues = annotation.adjustments;
                    // inset is the bevel width: the shorter side times the first adjustment
                    // (through a_2.b), or times 0.125 by default. For 200 by 100 that is 12.5,
                    // leaving a 175 by 75 front face.
                    float inset = (width > height ? height : width) * (adjustValues != null && ((ArrayList) adjustValues.target).size() > 0
                            ? com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 0, 100000.0f) : 0.125f);
                    FloatPoint topLeft = new FloatPoint(left, top);
                    FloatPoint topRight = new FloatPoint(right, top);
                    FloatPoint bottomRight = new FloatPoint(right, bottom);
                    FloatPoint bottomLeft = new FloatPoint(left, bottom);
                    float innerLeft = left + inset;
                    float innerTop = top + inset;
                    FloatPoint innerTopLeft = new FloatPoint(innerLeft, innerTop);
                    float innerRight = right - inset;
                    FloatPoint innerTopRight = new FloatPoint(innerRight, innerTop);
                    float innerBottom = bottom - inset;
                    FloatPoint innerBottomRight = new FloatPoint(innerRight, innerBottom);
                    FloatPoint innerBottomLeft = new FloatPoint(innerLeft, innerBottom);
                    // Each border face lists its outer edge, then the matching inner edge in
                    // reverse, forming a closed quadrilateral; the front face is the inner
                    // rectangle.
                    FloatPoint[] topFace = {topLeft, topRight, innerTopRight, innerTopLeft};
                    FloatPoint[] rightFace = {topRight, bottomRight, innerBottomRight, innerTopRight};
                    FloatPoint[] bottomFace = {bottomRight, bottomLeft, innerBottomLeft, innerBottomRight};
                    FloatPoint[] leftFace = {bottomLeft, topLeft, innerTopLeft, innerBottomLeft};
                    FloatPoint[] frontFace = {innerTopLeft, innerTopRight, innerBottomRight, innerBottomLeft};
                    // The four border fills wrap the same base fill in a different transformer per
                    // face, in the order top, right, bottom, left; the front face uses the base
                    // fill without a transformer.
                    Buffer2 topFill = Painters.applyShapeTransform(Painters.buildShapeInContext(annotation.fill, path2), new BaseColorAppTransformer());
                    Buffer2 rightFill = Painters.applyShapeTransform(Painters.buildShapeInContext(annotation.fill, path2), new ScaleUtil());
                    Buffer2 bottomFill = Painters.applyShapeTransform(Painters.buildShapeInContext(annotation.fill, path2), new BottomFaceShade());
                    Buffer2 leftFill = Painters.applyShapeTransform(Painters.buildShapeInContext(annotation.fill, path2), new LeftFaceShade());
                    Buffer2 frontFill = Painters.buildShapeInContext(annotation.fill, path2);
                    // Faces are filled only when annotation.fill.isActive() returns false and
                    // outlined only when annotation.line.isEnabled() returns false; the front face
                    // comes last in both passes.
                    if (!annotation.fill.isActive()) {
                        context.fillPolyline(topFill, topFace);
                        context.fillPolyline(rightFill, rightFace);
                        context.fillPolyline(bottomFill, bottomFace);
                        context.fillPolyline(leftFill, leftFace);
                        context.fillPolyline(frontFill, frontFace);
                    }
                    if (!annotation.line.isEnabled()) {
                        context.strokePolyline(strokeStyle, topFace);
                        context.strokePolyline(strokeStyle, rightFace);
                        context.strokePolyline(strokeStyle, bottomFace);
                        context.strokePolyline(strokeStyle, leftFace);
                        context.strokePolyline(strokeStyle, frontFace);
                    }
                    float frontLeft = innerTopLeft.x;
                    float frontTop = innerTopLeft.y;
                    // The front face rectangle becomes the text area; super is called directly,
                    // bypassing this class's own setTextArea switch.
                    super.setTextArea(new Rect2(frontLeft, frontTop, innerTopRight.x - frontLeft, innerBottomLeft.y - frontTop));
                    // Restores the state saved at the start of this branch before returning.
                    context.restoreState();
                    return;
                }
            // Type 1: geometry comes from a ShapeGeometry holding one adjustment named adj, a
            // table of path commands and one key block, all consumed by ShapeGeometry as given.
            case 1:
                {
                    Sink adjustValues = annotation.adjustments;
                    // The adjustment is the first list entry passed through n_2.s, or 25000 when
                    // the list is missing or empty.
                    long adjust = adjustValues != null && ((ArrayList) adjustValues.target).size() > 0
                            ? androidx.activity.n_2.s(((ArrayList) annotation.adjustments.target).get(0)) : 25000L;
                    ShapeGeometry tessellator = new ShapeGeometry(new Adjustment[]{new Adjustment(adjust, "adj")},
                            new PathCommand[]{new PathCommand((byte) 11, 12500L, 27273042316901L, 46875L),
                            new PathCommand((byte) 1, 50000L, 0L, -27273042329612L),
                            new PathCommand((byte) 0, -27273042329613L, 30274L, 32768L),
                            new PathCommand((byte) 0, -27273042329613L, 12540L, 32768L),
                            new PathCommand((byte) 1, -27273042329614L, 50000L, 0L),
                            new PathCommand((byte) 1, -27273042329615L, 50000L, 0L),
                            new PathCommand((byte) 1, 50000L, 0L, -27273042329614L),
                            new PathCommand((byte) 1, 50000L, 0L, -27273042329615L),
                            new PathCommand((byte) 0, -27273042329613L, 23170L, 32768L),
                            new PathCommand((byte) 1, 50000L, -27273042329620L, 0L),
                            new PathCommand((byte) 1, 50000L, 0L, -27273042329620L), new PathCommand((byte) 0, -27273042329618L, 3L, 4L),
                            new PathCommand((byte) 0, -27273042329619L, 3L, 4L), new PathCommand((byte) 1, -27273042329623L, 3662L, 0L),
                            new PathCommand((byte) 1, -27273042329624L, 3662L, 0L),
                            new PathCommand((byte) 1, -27273042329624L, 12500L, 0L),
                            new PathCommand((byte) 1, 100000L, 0L, -27273042329623L),
                            new PathCommand((byte) 1, 100000L, 0L, -27273042329625L),
                            new PathCommand((byte) 1, 100000L, 0L, -27273042329626L),
                            new PathCommand((byte) 1, 100000L, 0L, -27273042329627L),
                            new PathCommand((byte) 0, -27273042329602L, 18436L, 21600L),
                            new PathCommand((byte) 0, -27273042329603L, 3163L, 21600L),
                            new PathCommand((byte) 0, -27273042329602L, 3163L, 21600L),
                            new PathCommand((byte) 0, -27273042329603L, 18436L, 21600L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329621L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329622L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329623L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329625L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329626L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329627L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329628L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329629L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329630L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329631L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329612L, 100000L),
                            new PathCommand((byte) 0, -27273042329602L, -27273042329613L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329613L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329621L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329622L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329623L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329625L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329626L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329627L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329628L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329629L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329630L, 100000L),
                            new PathCommand((byte) 0, -27273042329603L, -27273042329631L, 100000L),
                            new PathCommand((byte) 0, -27273042329601L, 3L, 4L), new PathCommand((byte) 0, -27273042329601L, 1L, 2L),
                            new PathCommand((byte) 0, -27273042329601L, 1L, 4L)},
                            new KeyBlock[]{new KeyBlock(new byte[]{1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1,
                            2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 3, 0},
                            new long[]{-27273042329610L, -27273042329607L, -27273042329642L, -27273042329658L,
                            -27273042329642L, -27273042329654L, -27273042329632L, -27273042329633L, -27273042329643L,
                            -27273042329653L, -27273042329644L, -27273042329652L, -27273042329606L, -27273042329609L,
                            -27273042329645L, -27273042329651L, -27273042329641L, -27273042329651L, -27273042329634L,
                            -27273042329633L, -27273042329640L, -27273042329652L, -27273042329639L, -27273042329653L,
                            -27273042329608L, -27273042329607L, -27273042329638L, -27273042329654L, -27273042329638L,
                            -27273042329658L, -27273042329634L, -27273042329635L, -27273042329639L, -27273042329657L,
                            -27273042329640L, -27273042329656L, -27273042329606L, -27273042329611L, -27273042329641L,
                            -27273042329655L, -27273042329645L, -27273042329655L, -27273042329632L, -27273042329635L,
                            -27273042329644L, -27273042329656L, -27273042329643L, -27273042329657L, -27273042329646L,
                            -27273042329607L, -27273042329647L, -27273042329648L, -27273042329660L, 21600000L}, 0L, 0L)},
                            new ValueStore(), new ValueStore());
                    // prepare(0) runs before tessellate, which maps the geometry onto the
                    // annotation's position and size and returns an array of paths.
                    tessellator.prepare(0);
                    float left = this.left;
                    float top = this.top;
                    float width = annotation.getBounds().width;
                    float height = annotation.getBounds().height;
                    // State is saved after the geometry is built, so only the drawing below lies
                    // inside it.
                    context.saveState();
                    StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.line);
                    Path2[] paths = tessellator.tessellate(left, top, width, height);
                    int length = paths.length;
                    // With no paths nothing is drawn, text included. Each path is filled and then
                    // stroked under the same isActive and isEnabled checks as type 0.
                    if (length != 0) {
                        for (int i = 0; i < length; i++) {
                            if (!annotation.fill.isActive()) {
                                Buffer2 shapeFill = Painters.buildShapeInContext(annotation.fill, paths[i]);
                                context.drawShape(null, shapeFill, paths[i]);
                            }
                            if (!annotation.line.isEnabled()) {
                                context.strokePath(strokeStyle, paths[i]);
                            }
                        }
                        // Text is drawn once, after every path has been painted.
                        drawText();
                        context.restoreState();
                    }
                    return;
                }
            // Other types use the superclass drawing unchanged.
            default:
                super.drawContent();
                return;
        }
    }

    /**
     * Type 2 narrows the text box; every other type passes rect2 on unchanged.
     */
    @Override
    public final void setTextArea(Rect2 rect2) {
        switch (this.shapeType) {
            case 2:
                {
                    float x = rect2.x;
                    float width = rect2.width;
                    float y = rect2.y;
                    // Keeps the middle two-thirds horizontally, clear of the curved ends: for x 0
                    // and width 120 the text spans 20 to 100, at full height.
                    super.setTextArea(new Rect2(width / 6.0f + x, y, width * 2.0f / 3.0f, rect2.height));
                    return;
                }
            default:
                super.setTextArea(rect2);
                return;
        }
    }
}
