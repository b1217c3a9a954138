/*
 * Builds the outline and text area for five preset annotation shapes, chosen by presetType: a
 * four-sided shape with one slanted edge (0), a closed arc (1), a two-headed horizontal arrow
 * crossed by a vertical bar (2), a five-cornered arrow (3), and a U-turn arrow for any other
 * value. createPath turns a bounding rectangle into a Path2. When the annotation's adjustment list
 * holds values, the sizes are read from it; otherwise they are fixed fractions of the box.
 * annotation.orientation, where values 1 to 4 are handled, picks which way presets 0 and 3 and the
 * U-turn arrow face. drawContent, setTextArea and getTextRect narrow or adjust the text region for
 * presets 2, 0 and 1, and leave the other presets to AnnotationShape.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.n_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.itextpdf.text.pdf.a_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.KeywordCheck;

/**
 * The overrides each test presetType against one value only, so any value other than 0 to 3
 * reaches only the default branch of createPath and the superclass behaviour everywhere else.
 */
public final class PresetGeometry extends AnnotationShape {
    /**
     * presetType is fixed at construction and never changes, so the shape cannot switch geometry
     * later. A different preset needs a new instance.
     */
    public final int presetType;

    /**
     * presetType is assigned after super(...) returns, so while the AnnotationShape constructor
     * runs the field still holds Java's default of 0.
     */
    public PresetGeometry(BaseDrawingContext baseDrawingContext, float x, float y, AnnotationState annotationState, int presetType) {
        super(baseDrawingContext, x, y, annotationState);
        this.presetType = presetType;
    }

    @Override
    public final void drawContent() {
        float barWidth;
        int i = this.presetType;
        if (i != 2) {
            super.drawContent();
            return;
        }
        // A new Rect2 is built from the bounds, so the later edits to x and width change only this
        // copy and not the object getBounds returns.
        Rect2 rect2 = new Rect2(annotation.getBounds().x, annotation.getBounds().y, annotation.getBounds().width, annotation.getBounds().height);
        Sink adjustments = annotation.adjustments;
        // An absent or empty adjustment list uses the fixed default barWidth = width × 48123 /
        // 100000. For example, a 200-wide box gives a bar about 96.25 wide. createPath case 2 uses
        // the same default, so the text area and the drawn bar agree.
        if (adjustments == null || ((ArrayList) adjustments.target).size() <= 0) {
            barWidth = (rect2.width * 48123.0f) / 100000.0f;
        } else {
            float width = rect2.width;
            // With adjustments, the bar width comes from l_2.c with entry 3 and the box width.
            // This is the same call createPath case 2 makes for the bar.
            barWidth = l_2.c((ArrayList) annotation.adjustments.target, 3, width, 100000.0f);
        }
        float left = rect2.x;
        // Text area is limited to the centred vertical bar.
        rect2.x = LayoutMath.centered(rect2.width, barWidth, 2.0f, left);
        // The width is overwritten only after x is computed, because LayoutMath.centered must
        // receive the full box width, not the bar width.
        rect2.width = barWidth;
        super.setTextArea(rect2);
    }

    @Override
    public final void setTextArea(Rect2 rect2) {
        int i = this.presetType;
        if (i == 0) {
            float left = rect2.x;
            float top = rect2.y;
            int direction = annotation.orientation;
            // Orientations 1 and 4 slant the top edge, so the text top moves down by 0.2 × height;
            // any other orientation keeps the original top. Example: y = 10 and height = 50 with
            // orientation 1 give top 20 and height 40.
            float insetTop = direction == 1 || direction == 4 ? top + rect2.height * 0.2f : top;
            super.setTextArea(new Rect2(left, insetTop, rect2.width, rect2.height * 0.8f));
            return;
        }
        super.setTextArea(rect2);
    }

    @Override
    public final Path2 createPath(Rect2 rect2) {
        int i = this.presetType;
        switch (i) {
            // This is a four-corner shape in which one corner is pulled in by 20% of the height.
            // Orientation picks which corner.
            case 0: {
                float x = rect2.x;
                float y = rect2.y;
                float w = rect2.width;
                float h = rect2.height;
                FloatPoint[] points = new FloatPoint[4];
                // Orientation 1 lowers the top-left corner and 4 lowers the top-right corner; 2
                // raises the bottom-left corner and 3 raises the bottom-right corner, each by 0.2
                // × h. Example: y = 0, h = 100 and orientation 2 put the last corner at y 80.
                // These bands are the ones setTextArea leaves out.
                int direction = annotation.orientation;
                if (direction == 1) {
                    points[0] = new FloatPoint(x, (0.2f * h) + y);
                    points[1] = new FloatPoint(x + w, y);
                    float bottom = y + h;
                    points[2] = new FloatPoint(x + w, bottom);
                    points[3] = new FloatPoint(x, bottom);
                } else if (direction == 2) {
                    points[0] = new FloatPoint(x, y);
                    float right = x + w;
                    points[1] = new FloatPoint(right, y);
                    points[2] = new FloatPoint(right, y + h);
                    points[3] = new FloatPoint(x, (h * 0.8f) + y);
                } else if (direction == 3) {
                    points[0] = new FloatPoint(x, y);
                    float right = x + w;
                    points[1] = new FloatPoint(right, y);
                    points[2] = new FloatPoint(right, (0.8f * h) + y);
                    points[3] = new FloatPoint(x, y + h);
                } else if (direction == 4) {
                    points[0] = new FloatPoint(x, y);
                    points[1] = new FloatPoint(x + w, (0.2f * h) + y);
                    float bottom = y + h;
                    points[2] = new FloatPoint(x + w, bottom);
                    points[3] = new FloatPoint(x, bottom);
                }
                // The four corners, ordered clockwise from the top-left, are turned into the
                // returned path by FileInfoJsonAdapter.createFromArray.
                return FileInfoJsonAdapter.createFromArray(points);
            }
            // The arc runs from startAngle through the computed sweep inside a box of rect2's
            // width and height placed at this.left and this.top, and the path is then closed.
            case 1: {
                float left = this.left;
                float top = this.top;
                float w = rect2.width;
                float h = rect2.height;
                Path2 path = new Path2();
                Sink adjustments = annotation.adjustments;
                // Without adjustments the start is 38 and the end is 270, giving a sweep of 232.
                float endAngle = 270.0f;
                float startAngle = 38.0f;
                if (!(adjustments == null || ((ArrayList) adjustments.target).size() <= 0)) {
                    // With adjustments, entries 0 and 1 are each passed to a_2.b together with
                    // 60000 to give the start and end values.
                    startAngle = a_2.b((ArrayList) annotation.adjustments.target, 0, 60000.0f);
                    endAngle = a_2.b((ArrayList) annotation.adjustments.target, 1, 60000.0f);
                }
                // The sweep is end minus start, wrapped through 360° when the end angle is not
                // above the start angle (as ArcShape does), so equal angles give a full ellipse.
                float sweep = endAngle - startAngle;
                // Example of the wrap: start 300 and end 60 give −240, which becomes 120.
                if (sweep <= 0.0f) {
                    sweep += 360.0f;
                }
                path.addArc(left, top, w, h, startAngle, sweep);
                path.close();
                return path;
            }
            // Outline of eighteen points: a horizontal shaft with a head at each end, crossed by a
            // centred vertical bar that spans the full height. The points run from the left tip
            // over the top edge to the right tip and back along the bottom.
            case 2: {
                Path2 path = new Path2();
                FloatPoint[] points = new FloatPoint[18];
                // Shaft thickness, head half-height and head length scale with the shorter side,
                // while the bar width scales with the full width, the same rule drawContent uses.
                float min = Math.min(rect2.width, rect2.height);
                Sink adjustments = annotation.adjustments;
                float shaftThickness;
                float headHalf;
                float headLength;
                float barWidth;
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    shaftThickness = l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0f);
                    headHalf = l_2.c((ArrayList) annotation.adjustments.target, 1, min, 100000.0f);
                    headLength = l_2.c((ArrayList) annotation.adjustments.target, 2, min, 100000.0f);
                    float width = rect2.width;
                    barWidth = l_2.c((ArrayList) annotation.adjustments.target, 3, width, 100000.0f);
                } else {
                    // By default the shaft, the head half-height and the head length are all 0.25
                    // of the shorter side. Example: a 200×100 box gives min 100, so shaft 25,
                    // headHalf 25, headLength 25 and a bar about 96.25 wide.
                    shaftThickness = 0.25f * min;
                    headHalf = (min * 25000.0f) / 100000.0f;
                    barWidth = (rect2.width * 48123.0f) / 100000.0f;
                    headLength = headHalf;
                }
                float x = rect2.x;
                float y = rect2.y;
                float h = rect2.height;
                // Every horizontal edge is placed relative to midY, so the shaft and heads stay
                // vertically centred. Example: y = 0 and h = 100 with the defaults put the shaft
                // between 37.5 and 62.5 and the heads between 25 and 75.
                float midY = h / 2.0f + y;
                points[0] = new FloatPoint(x, midY);
                float leftHeadX = x + headLength;
                float headTop = midY - headHalf;
                points[1] = new FloatPoint(leftHeadX, headTop);
                float shaftTop = midY - shaftThickness / 2.0f;
                points[2] = new FloatPoint(leftHeadX, shaftTop);
                float w = rect2.width;
                // The bar's left edge comes from the same LayoutMath.centered call as in
                // drawContent, so the text area lines up with the drawn bar.
                float barLeft = LayoutMath.centered(w, barWidth, 2.0f, x);
                points[3] = new FloatPoint(barLeft, shaftTop);
                points[4] = new FloatPoint(barLeft, y);
                float barRight = barWidth + barLeft;
                points[5] = new FloatPoint(barRight, y);
                points[6] = new FloatPoint(barRight, shaftTop);
                float right = x + w;
                // The right head begins headLength in from the right edge, mirroring leftHeadX on
                // the left side.
                float rightHeadX = right - headLength;
                points[7] = new FloatPoint(rightHeadX, shaftTop);
                points[8] = new FloatPoint(rightHeadX, headTop);
                points[9] = new FloatPoint(right, midY);
                float headBottom = midY + headHalf;
                points[10] = new FloatPoint(rightHeadX, headBottom);
                // shaftBottom is derived from shaftTop rather than from midY, so the shaft height
                // is exactly shaftThickness.
                float shaftBottom = shaftTop + shaftThickness;
                points[11] = new FloatPoint(rightHeadX, shaftBottom);
                points[12] = new FloatPoint(barRight, shaftBottom);
                float bottom = y + h;
                points[13] = new FloatPoint(barRight, bottom);
                points[14] = new FloatPoint(barLeft, bottom);
                points[15] = new FloatPoint(barLeft, shaftBottom);
                points[16] = new FloatPoint(leftHeadX, shaftBottom);
                points[17] = new FloatPoint(leftHeadX, headBottom);
                // All 18 slots are filled above and passed in drawing order as a single polygon.
                path.addPolygon(points);
                return path;
            }
            // Five-cornered arrow: a rectangular body with one pointed end whose base sits
            // pointDepth back from the tip.
            case 3: {
                float x = rect2.x;
                float y = rect2.y;
                float w = rect2.width;
                float h = rect2.height;
                float min = Math.min(w, h);
                Sink adjustments = annotation.adjustments;
                float pointDepth;
                if (adjustments == null || ((ArrayList) adjustments.target).size() <= 0) {
                    // The default depth is half the shorter side. For example, 200×100 gives 50,
                    // so the point's base sits 50 in from the tip.
                    pointDepth = 0.5f * min;
                } else {
                    pointDepth = l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0f);
                }
                Path2 path = new Path2();
                FloatPoint[] points = new FloatPoint[5];
                int direction = annotation.orientation;
                // Orientations 1 and 2 point right and 3 and 4 point left. Any other value enters
                // this block, fails the inner test and returns a path with nothing added.
                if (!(direction == 1 || direction == 2)) {
                    if (direction == 3 || direction == 4) {
                        float right = w + x;
                        points[0] = new FloatPoint(right, y);
                        float pointBaseX = pointDepth + x;
                        points[1] = new FloatPoint(pointBaseX, y);
                        points[2] = new FloatPoint(x, (h / 2.0f) + y);
                        float bottom = y + h;
                        points[3] = new FloatPoint(pointBaseX, bottom);
                        points[4] = new FloatPoint(right, bottom);
                        // The left-pointing outline is built from five separate segments; the last
                        // one returns to the first corner to close the shape.
                        path.addSegment(points[0], points[1]);
                        path.addSegment(points[1], points[2]);
                        path.addSegment(points[2], points[3]);
                        path.addSegment(points[3], points[4]);
                        path.addSegment(points[4], points[0]);
                    }
                    return path;
                }
                // Right-pointing: the tip sits at the middle of the right side. Example: x = 0, w
                // = 200 and h = 100 give the tip at (200, 50) and the base corners at x 150.
                points[0] = new FloatPoint(x, y);
                float right = x + w;
                float pointBaseX = right - pointDepth;
                points[1] = new FloatPoint(pointBaseX, y);
                points[2] = new FloatPoint(right, (h / 2.0f) + y);
                float bottom = y + h;
                points[3] = new FloatPoint(pointBaseX, bottom);
                points[4] = new FloatPoint(x, bottom);
                path.addPolygon(points);
                return path;
            }
            default: {
                // U-turn arrow, drawn in one of four mirrored orientations.
                float scale = 100000.0f;
                float x = rect2.x;
                float y = rect2.y;
                float w = rect2.width;
                float h = rect2.height;
                // All five sizes below are scaled by min, the shorter side.
                float min = Math.min(w, h);
                Sink adjustments = annotation.adjustments;
                float headHalf;
                float bendRadius;
                float tipOffset;
                float headLength;
                float thickness;
                // With adjustments, entries 0 to 3 go through l_2.c with min. Entry 4 is read
                // through n_2.f, multiplied by min and divided by scale, which is 100000 unless
                // the box is taller than wide, in which case it becomes 100000 × w / h. Example: w
                // = 100 and h = 200 give scale 50000, doubling the offset compared with a wide
                // box.
                if (adjustments != null && ((ArrayList) adjustments.target).size() > 0) {
                    thickness = l_2.c((ArrayList) annotation.adjustments.target, 0, min, 100000.0f);
                    headHalf = l_2.c((ArrayList) annotation.adjustments.target, 1, min, 100000.0f);
                    headLength = l_2.c((ArrayList) annotation.adjustments.target, 2, min, 100000.0f);
                    bendRadius = l_2.c((ArrayList) annotation.adjustments.target, 3, min, 100000.0f);
                    float tipRaw;
                    if (h > w) {
                        tipRaw = n_2.f(((ArrayList) annotation.adjustments.target).get(4)) * min;
                        scale = 100000.0f * w / h;
                    } else {
                        tipRaw = n_2.f(((ArrayList) annotation.adjustments.target).get(4)) * min;
                    }
                    tipOffset = tipRaw / scale;
                } else {
                    // Defaults: thickness is 0.25 × min and the bend radius is 0.42665 × min, and
                    // the head length and head half-width are both set equal to thickness.
                    thickness = 0.25f * min;
                    bendRadius = 0.42665f * min;
                    // The default tip offset comes to 0.75 of the height either way. In a wide box
                    // min is h; in a tall one 75000 / (w/h × 100000) × min = 0.75 × h. Example: w
                    // = 100 and h = 200 give 75000 / 50000 × 100 = 150.
                    if (!(h > w)) {
                        tipOffset = min * 0.75f;
                    } else {
                        tipOffset = 75000.0f / (w / h * 100000.0f) * min;
                    }
                    headLength = thickness;
                    headHalf = headLength;
                }
                // A zero head half-width replaces thickness with annotation.height / 4 and sets
                // headLength to 0. overhang below then becomes −thickness / 2.
                if (headHalf == 0.0f) {
                    thickness = annotation.height / 4.0f;
                    headLength = 0.0f;
                }
                Path2 path = new Path2();
                float halfThickness = thickness / 2.0f;
                // overhang is how far the head reaches beyond each side of the stem. With the
                // defaults in a 200×100 box it is 25 − 12.5 = 12.5.
                float overhang = headHalf - halfThickness;
                // bendEndX is the centre x of the right outer corner arc. Its box therefore ends
                // at x + w − overhang, the outer edge of the right leg, and only the head reaches
                // on to x + w. Example with the defaults in a 200×100 box at x = 0: 200 − 42.665 −
                // 12.5 = 144.835.
                float bendEndX = w - bendRadius - overhang + x;
                float innerRadiusRaw = bendRadius - thickness;
                float innerRadius;
                // The inner radius is the bend radius less the thickness, and it is forced to 0
                // when tipOffset is 0. With a positive bend radius this selects the branch without
                // inner arcs. With the defaults it is 42.665 − 25 = 17.665.
                if (tipOffset == 0.0f) {
                    innerRadius = 0.0f;
                } else {
                    innerRadius = innerRadiusRaw;
                }
                // Each orientation has three variants: rounded outer and inner corners; square
                // corners when bendRadius is 0; and rounded outer with square inner corners when
                // innerRadius is not positive. Each traces one loop, which is closed after the
                // switch.
                int direction = annotation.orientation;
                // Orientation 1: both legs hang down from a bend along the top, and the right leg
                // ends in a head pointing down to tipY = y + tipOffset. With the defaults in a
                // 200×100 box at the origin, the head base is at y 50, the tip at (175, 75), and
                // the head spans x 150 to 200.
                if (direction == 1) {
                    if (bendRadius > 0.0f && innerRadius > 0.0f) {
                        float diameter = bendRadius * 2.0f;
                        // The outer top-left quarter arc sits in a box 2 × bendRadius wide at the
                        // corner, and the top edge then runs to where the right quarter arc
                        // begins.
                        path.addArc(x, y, diameter, diameter, 180.0f, 90.0f);
                        path.addLine(x + bendRadius, y, bendEndX, y);
                        path.addArc(bendEndX - bendRadius, y, diameter, diameter, 270.0f, 90.0f);
                        float bendRight = w - overhang + x;
                        float bendBottom = bendRadius + y;
                        // headBaseY sits headLength above the tip, so the right leg's outer edge
                        // runs down from the end of the bend to that height.
                        float headBaseY = tipOffset - headLength + y;
                        path.addLine(bendRight, bendBottom, bendRight, headBaseY);
                        float right = x + w;
                        path.addLine(bendRight, headBaseY, right, headBaseY);
                        float tipX = w - headHalf + x;
                        float tipY = tipOffset + y;
                        path.addLine(right, headBaseY, tipX, tipY);
                        float headWidth = headHalf * 2.0f;
                        float headLeft = right - headWidth;
                        path.addLine(tipX, tipY, headLeft, headBaseY);
                        // innerStemX is the inner edge of the right leg: the head's left edge plus
                        // overhang. This leaves the leg exactly thickness wide, from 162.5 to
                        // 187.5 in the default example.
                        float innerStemX = w - headWidth + x + overhang;
                        path.addLine(headLeft, headBaseY, innerStemX, headBaseY);
                        path.addLine(innerStemX, headBaseY, innerStemX, thickness + innerRadius + y);
                        float innerDiameter = 2.0f * innerRadius;
                        float innerTop = y + thickness;
                        // The inner arcs use negative sweeps because the outline now travels back
                        // leftward along the inside of the bend.
                        path.addArc(bendEndX - innerRadius, innerTop, innerDiameter, innerDiameter, 0.0f, -90.0f);
                        float innerLeft = thickness + x;
                        path.addArc(innerLeft, innerTop, innerDiameter, innerDiameter, 270.0f, -90.0f);
                        float bottom = y + h;
                        // The left leg runs from the bend height down to the bottom edge,
                        // thickness wide, and the loop then returns up the outer left side.
                        path.addLine(innerLeft, bendBottom, innerLeft, bottom);
                        path.addLine(innerLeft, bottom, x, bottom);
                        path.addLine(x, bottom, x, bendBottom);
                    } else if (bendRadius == 0.0f) {
                        // The square-corner variant uses the same outline as the rounded one, with
                        // the top corners and the inner corners made as right angles.
                        float right = w + x;
                        float bendRight = right - overhang;
                        path.addLine(x, y, bendRight, y);
                        float tipY = tipOffset + y;
                        float headBaseY = tipY - headLength;
                        path.addLine(bendRight, y, bendRight, headBaseY);
                        path.addLine(bendRight, headBaseY, right, headBaseY);
                        // right − (halfThickness + overhang) equals right − headHalf, the centre
                        // of the head, the same tip x as in the rounded branch.
                        float tipX = right - (halfThickness + overhang);
                        path.addLine(right, headBaseY, tipX, tipY);
                        float headLeft = right - headHalf * 2.0f;
                        path.addLine(tipX, tipY, headLeft, headBaseY);
                        float innerStemX = headLeft + overhang;
                        path.addLine(headLeft, headBaseY, innerStemX, headBaseY);
                        float innerTop = y + thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerTop);
                        float innerLeft = thickness + x;
                        path.addLine(innerStemX, innerTop, innerLeft, innerTop);
                        float bottom = h + y;
                        path.addLine(innerLeft, innerTop, innerLeft, bottom);
                        path.addLine(innerLeft, bottom, x, bottom);
                        path.addLine(x, bottom, x, y);
                    } else if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                        // Rounded outer, square inner: the outside matches the first branch, but
                        // the inside turns at a right angle at innerTop instead of following arcs.
                        float diameter = bendRadius * 2.0f;
                        path.addArc(x, y, diameter, diameter, 180.0f, 90.0f);
                        path.addLine(x + bendRadius, y, bendEndX, y);
                        path.addArc(bendEndX - bendRadius, y, diameter, diameter, 270.0f, 90.0f);
                        float bendRight = w - overhang + x;
                        float bendBottom = bendRadius + y;
                        float headBaseY = tipOffset - headLength + y;
                        path.addLine(bendRight, bendBottom, bendRight, headBaseY);
                        float right = x + w;
                        path.addLine(bendRight, headBaseY, right, headBaseY);
                        float tipX = w - headHalf + x;
                        float tipY = tipOffset + y;
                        path.addLine(right, headBaseY, tipX, tipY);
                        float headWidth = headHalf * 2.0f;
                        float headLeft = right - headWidth;
                        path.addLine(tipX, tipY, headLeft, headBaseY);
                        // This step ends at headLeft + overhang, the same x as innerStemX below,
                        // so the inner edge continues without a gap.
                        path.addLine(headLeft, headBaseY, w - headWidth + x + overhang, headBaseY);
                        float innerStemX = headLeft + overhang;
                        float innerTop = y + thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerTop);
                        float innerLeft = thickness + x;
                        path.addLine(innerStemX, innerTop, innerLeft, innerTop);
                        float bottom = y + h;
                        path.addLine(innerLeft, innerTop, innerLeft, bottom);
                        path.addLine(innerLeft, bottom, x, bottom);
                        path.addLine(x, bottom, x, bendBottom);
                    }
                } else if (direction == 2) {
                    // Orientation 2 mirrors orientation 1 top to bottom. The bend runs along the
                    // bottom edge, the head on the right leg points up to bottom − tipOffset, and
                    // the arc sweeps are negated to follow the mirrored corners.
                    if (bendRadius > 0.0f && innerRadius > 0.0f) {
                        float bottom = h + y;
                        float diameter = 2.0f * bendRadius;
                        float arcTop = bottom - diameter;
                        path.addArc(x, arcTop, diameter, diameter, 180.0f, -90.0f);
                        path.addLine(x + bendRadius, bottom, bendEndX, bottom);
                        path.addArc(bendEndX - bendRadius, arcTop, diameter, diameter, 90.0f, -90.0f);
                        float bendRight = w - overhang + x;
                        float bendTop = bottom - bendRadius;
                        // headBaseY mirrors the orientation-1 value: it sits tipOffset −
                        // headLength up from the bottom edge.
                        float headBaseY = bottom - (tipOffset - headLength);
                        path.addLine(bendRight, bendTop, bendRight, headBaseY);
                        float right = x + w;
                        path.addLine(bendRight, headBaseY, right, headBaseY);
                        float tipX = w - headHalf + x;
                        float tipY = bottom - tipOffset;
                        path.addLine(right, headBaseY, tipX, tipY);
                        float headWidth = headHalf * 2.0f;
                        float headLeft = right - headWidth;
                        path.addLine(tipX, tipY, headLeft, headBaseY);
                        float innerStemX = w - headWidth + x + overhang;
                        path.addLine(headLeft, headBaseY, innerStemX, headBaseY);
                        path.addLine(innerStemX, headBaseY, innerStemX, bottom - (thickness + innerRadius));
                        float innerDiameter = 2.0f * innerRadius;
                        // innerArcTop places the inner arcs so that their lower edges rest at
                        // bottom − thickness, the inside of the bottom bend.
                        float innerArcTop = bottom - thickness - innerDiameter;
                        path.addArc(bendEndX - innerRadius, innerArcTop, innerDiameter, innerDiameter, 0.0f, 90.0f);
                        float innerLeft = thickness + x;
                        path.addArc(innerLeft, innerArcTop, innerDiameter, innerDiameter, 90.0f, 90.0f);
                        path.addLine(innerLeft, bendTop, innerLeft, y);
                        path.addLine(innerLeft, y, x, y);
                        path.addLine(x, y, x, bendTop);
                    } else if (bendRadius == 0.0f) {
                        // The square-corner variant of orientation 2 uses right angles at the
                        // bottom bend and at the inner corners.
                        float bottom = h + y;
                        float right = w + x;
                        float bendRight = right - overhang;
                        path.addLine(x, bottom, bendRight, bottom);
                        float tipY = bottom - tipOffset;
                        float headBaseY = tipY + headLength;
                        path.addLine(bendRight, bottom, bendRight, headBaseY);
                        path.addLine(bendRight, headBaseY, right, headBaseY);
                        float tipX = right - (halfThickness + overhang);
                        path.addLine(right, headBaseY, tipX, tipY);
                        float headLeft = right - headHalf * 2.0f;
                        path.addLine(tipX, tipY, headLeft, headBaseY);
                        float innerStemX = headLeft + overhang;
                        path.addLine(headLeft, headBaseY, innerStemX, headBaseY);
                        float innerBottom = bottom - thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerBottom);
                        float innerLeft = thickness + x;
                        path.addLine(innerStemX, innerBottom, innerLeft, innerBottom);
                        path.addLine(innerLeft, innerBottom, innerLeft, y);
                        path.addLine(innerLeft, y, x, y);
                        path.addLine(x, y, x, bottom);
                    } else if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                        float bottom = h + y;
                        float diameter = 2.0f * bendRadius;
                        float arcTop = bottom - diameter;
                        path.addArc(x, arcTop, diameter, diameter, 180.0f, -90.0f);
                        path.addLine(x + bendRadius, bottom, bendEndX, bottom);
                        path.addArc(bendEndX - bendRadius, arcTop, diameter, diameter, 90.0f, -90.0f);
                        float bendRight = w - overhang + x;
                        float bendTop = bottom - bendRadius;
                        float headBaseY = bottom - (tipOffset - headLength);
                        path.addLine(bendRight, bendTop, bendRight, headBaseY);
                        float right = x + w;
                        path.addLine(bendRight, headBaseY, right, headBaseY);
                        float tipX = w - headHalf + x;
                        float tipY = bottom - tipOffset;
                        path.addLine(right, headBaseY, tipX, tipY);
                        float headWidth = headHalf * 2.0f;
                        float headLeft = right - headWidth;
                        path.addLine(tipX, tipY, headLeft, headBaseY);
                        path.addLine(headLeft, headBaseY, w - headWidth + x + overhang, headBaseY);
                        float innerStemX = headLeft + overhang;
                        float innerBottom = bottom - thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerBottom);
                        float innerLeft = thickness + x;
                        path.addLine(innerStemX, innerBottom, innerLeft, innerBottom);
                        path.addLine(innerLeft, innerBottom, innerLeft, y);
                        path.addLine(innerLeft, y, x, y);
                        path.addLine(x, y, x, bendTop);
                    }
                } else if (direction == 3) {
                    // Orientation 3 mirrors orientation 2 left to right. The bend runs along the
                    // bottom, the head sits on the left leg and points up, and the right leg rises
                    // to the top edge.
                    if (bendRadius > 0.0f && innerRadius > 0.0f) {
                        float right = x + w;
                        float diameter = bendRadius * 2.0f;
                        float bottom = h + y;
                        float arcTop = bottom - diameter;
                        path.addArc(right - diameter, arcTop, diameter, diameter, 0.0f, 90.0f);
                        path.addLine(right - bendRadius, bottom, x + overhang + bendRadius, bottom);
                        path.addArc(x + overhang, arcTop, diameter, diameter, 90.0f, 90.0f);
                        // right − (w − overhang) simplifies to x + overhang, the outer edge of the
                        // left leg.
                        float bendLeft = right - (w - overhang);
                        float bendTop = bottom - bendRadius;
                        float headBaseY = bottom - (tipOffset - headLength);
                        path.addLine(bendLeft, bendTop, bendLeft, headBaseY);
                        path.addLine(bendLeft, headBaseY, x, headBaseY);
                        // This likewise simplifies to x + headHalf, the centre of the head.
                        float tipX = right - (w - headHalf);
                        float tipY = bottom - tipOffset;
                        path.addLine(x, headBaseY, tipX, tipY);
                        float headSpan = w - headHalf * 2.0f;
                        float headRight = right - headSpan;
                        path.addLine(tipX, tipY, headRight, headBaseY);
                        float innerStemX = right - (headSpan + overhang);
                        path.addLine(headRight, headBaseY, innerStemX, headBaseY);
                        path.addLine(innerStemX, headBaseY, innerStemX, bottom - (thickness + innerRadius));
                        float innerDiameter = 2.0f * innerRadius;
                        float innerArcTop = bottom - thickness - innerDiameter;
                        path.addArc(x + thickness + overhang, innerArcTop, innerDiameter, innerDiameter, 180.0f, -90.0f);
                        float innerRight = right - thickness;
                        path.addArc(innerRight - innerRadiusRaw * 2.0f, innerArcTop, innerDiameter, innerDiameter, 90.0f, -90.0f);
                        path.addLine(innerRight, bendTop, innerRight, y);
                        path.addLine(innerRight, y, right, y);
                        path.addLine(right, y, right, bendTop);
                    } else if (bendRadius == 0.0f) {
                        // The square-corner variant of orientation 3 traces from the bottom-right
                        // corner leftward along the bottom edge.
                        float right = w + x;
                        float bottom = h + y;
                        float bendLeft = x + overhang;
                        path.addLine(right, bottom, bendLeft, bottom);
                        float tipY = bottom - tipOffset;
                        float headBaseY = tipY + headLength;
                        path.addLine(bendLeft, bottom, bendLeft, headBaseY);
                        path.addLine(bendLeft, headBaseY, x, headBaseY);
                        // halfThickness + overhang equals headHalf, so the tip lies at x +
                        // headHalf.
                        float tipX = halfThickness + overhang + x;
                        path.addLine(x, headBaseY, tipX, tipY);
                        float headRight = headHalf * 2.0f + x;
                        path.addLine(tipX, tipY, headRight, headBaseY);
                        float innerStemX = headRight - overhang;
                        path.addLine(headRight, headBaseY, innerStemX, headBaseY);
                        float innerBottom = bottom - thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerBottom);
                        float innerRight = right - thickness;
                        path.addLine(innerStemX, innerBottom, innerRight, innerBottom);
                        path.addLine(innerRight, innerBottom, innerRight, y);
                        path.addLine(innerRight, y, right, y);
                        path.addLine(right, y, right, bottom);
                    } else if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                        // Orientation 3 with rounded outer corners at the bottom and square inner
                        // corners at innerBottom.
                        float right = w + x;
                        float diameter = 2.0f * bendRadius;
                        float bottom = h + y;
                        float arcTop = bottom - diameter;
                        path.addArc(right - diameter, arcTop, diameter, diameter, 0.0f, 90.0f);
                        float bendLeft = x + overhang;
                        path.addLine(right - bendRadius, bottom, bendLeft + bendRadius, bottom);
                        path.addArc(bendLeft, arcTop, diameter, diameter, 90.0f, 90.0f);
                        float bendTop = bottom - bendRadius;
                        float headBaseY = bottom - (tipOffset - headLength);
                        path.addLine(bendLeft, bendTop, bendLeft, headBaseY);
                        path.addLine(bendLeft, headBaseY, x, headBaseY);
                        float tipX = x + headHalf;
                        float tipY = bottom - tipOffset;
                        path.addLine(x, headBaseY, tipX, tipY);
                        float headRight = headHalf * 2.0f + x;
                        path.addLine(tipX, tipY, headRight, headBaseY);
                        float innerStemX = headRight - overhang;
                        path.addLine(headRight, headBaseY, innerStemX, headBaseY);
                        float innerBottom = bottom - thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerBottom);
                        float innerRight = right - thickness;
                        path.addLine(innerStemX, innerBottom, innerRight, innerBottom);
                        path.addLine(innerRight, innerBottom, innerRight, y);
                        path.addLine(innerRight, y, right, y);
                        path.addLine(right, y, right, bendTop);
                    }
                } else if (direction == 4) {
                    // Orientation 4 mirrors orientation 1 left to right. The bend runs along the
                    // top, the head sits on the left leg and points down, and the right leg
                    // descends to the bottom.
                    if (bendRadius > 0.0f && innerRadius > 0.0f) {
                        float right = x + w;
                        float diameter = bendRadius * 2.0f;
                        path.addArc(right - diameter, y, diameter, diameter, 0.0f, -90.0f);
                        path.addLine(right - bendRadius, y, x + overhang + bendRadius, y);
                        path.addArc(x + overhang, y, diameter, diameter, 270.0f, -90.0f);
                        float bendLeft = right - (w - overhang);
                        float bendBottom = bendRadius + y;
                        float headBaseY = tipOffset - headLength + y;
                        path.addLine(bendLeft, bendBottom, bendLeft, headBaseY);
                        path.addLine(bendLeft, headBaseY, x, headBaseY);
                        // This simplifies to x + headHalf, the centre of the head.
                        float tipX = right - (w - headHalf);
                        float tipY = tipOffset + y;
                        path.addLine(x, headBaseY, tipX, tipY);
                        float headSpan = w - headHalf * 2.0f;
                        float headRight = right - headSpan;
                        path.addLine(tipX, tipY, headRight, headBaseY);
                        float innerStemX = right - (headSpan + overhang);
                        path.addLine(headRight, headBaseY, innerStemX, headBaseY);
                        path.addLine(innerStemX, headBaseY, innerStemX, thickness + innerRadius + y);
                        float innerDiameter = 2.0f * innerRadius;
                        float innerTop = y + thickness;
                        path.addArc(x + thickness + overhang, innerTop, innerDiameter, innerDiameter, 180.0f, 90.0f);
                        float innerRight = right - thickness;
                        path.addArc(innerRight - innerDiameter, innerTop, innerDiameter, innerDiameter, 270.0f, 90.0f);
                        float bottom = y + h;
                        path.addLine(innerRight, bendBottom, innerRight, bottom);
                        path.addLine(innerRight, bottom, right, bottom);
                        path.addLine(right, bottom, right, bendBottom);
                    } else if (bendRadius == 0.0f) {
                        // The square-corner variant of orientation 4 traces from the top-right
                        // corner leftward along the top edge.
                        float right = w + x;
                        float bendLeft = x + overhang;
                        path.addLine(right, y, bendLeft, y);
                        float tipY = tipOffset + y;
                        float headBaseY = tipY - headLength;
                        path.addLine(bendLeft, y, bendLeft, headBaseY);
                        path.addLine(bendLeft, headBaseY, x, headBaseY);
                        float tipX = halfThickness + overhang + x;
                        path.addLine(x, headBaseY, tipX, tipY);
                        float headRight = headHalf * 2.0f + x;
                        path.addLine(tipX, tipY, headRight, headBaseY);
                        float innerStemX = headRight - overhang;
                        path.addLine(headRight, headBaseY, innerStemX, headBaseY);
                        float innerTop = y + thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerTop);
                        float innerRight = right - thickness;
                        path.addLine(innerStemX, innerTop, innerRight, innerTop);
                        float bottom = h + y;
                        path.addLine(innerRight, innerTop, innerRight, bottom);
                        path.addLine(innerRight, bottom, right, bottom);
                        path.addLine(right, bottom, right, y);
                    } else if (bendRadius > 0.0f && innerRadius <= 0.0f) {
                        // Orientation 4 with rounded outer corners at the top and square inner
                        // corners at innerTop.
                        float right = w + x;
                        float diameter = 2.0f * bendRadius;
                        path.addArc(right - diameter, y, diameter, diameter, 0.0f, -90.0f);
                        float bendLeft = x + overhang;
                        path.addLine(right - bendRadius, y, bendLeft + bendRadius, y);
                        path.addArc(bendLeft, y, diameter, diameter, 270.0f, -90.0f);
                        float bendBottom = bendRadius + y;
                        float headBaseY = tipOffset - headLength + y;
                        path.addLine(bendLeft, bendBottom, bendLeft, headBaseY);
                        path.addLine(bendLeft, headBaseY, x, headBaseY);
                        float tipX = x + headHalf;
                        float tipY = tipOffset + y;
                        path.addLine(x, headBaseY, tipX, tipY);
                        float headRight = headHalf * 2.0f + x;
                        path.addLine(tipX, tipY, headRight, headBaseY);
                        float innerStemX = headRight - overhang;
                        path.addLine(headRight, headBaseY, innerStemX, headBaseY);
                        float innerTop = y + thickness;
                        path.addLine(innerStemX, headBaseY, innerStemX, innerTop);
                        float innerRight = right - thickness;
                        path.addLine(innerStemX, innerTop, innerRight, innerTop);
                        float bottom = y + h;
                        path.addLine(innerRight, innerTop, innerRight, bottom);
                        path.addLine(innerRight, bottom, right, bottom);
                        path.addLine(right, bottom, right, bendBottom);
                    }
                }
                // Closes the loop built above. For an orientation outside 1 to 4 no segment was
                // added before this call.
                path.close();
                return path;
            }
        }
    }

    @Override
    public final Rect2 getTextRect(Rect2 rect2) {
        Rect2 textBounds = super.getTextRect(rect2);
        if (this.presetType != 1) {
            return textBounds;
        }
        return KeywordCheck.adjustRect(textBounds);
    }
}
