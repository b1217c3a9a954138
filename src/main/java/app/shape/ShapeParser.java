/*
 * Turns elements whose attributes use SVG shape names into drawing paths. Path segments,
 * polylines, circles, ellipses and rectangles become cubic Bézier strokes or point lists inside a
 * PathBuilder or ShapePath. Lengths are resolved through the shared LengthResolver, rounded
 * rectangle corners come from CornerPathTables, and TransformParser applies transforms for
 * polylines and rectangles. convertPathSegments tracks a running current point and the previous
 * segment. It appends coordinates to the segment's coords map and reads them back as eight-float
 * curves. The build methods only delegate to the matching parse method.
 */
package app.shape;

import app.anim.AnimUtil;
import app.pdf.Group;
import app.pdf.PathBuilder;
import app.pdf.PointList;
import app.pdf.BezierCurve;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.util.ListUtil;
import app.chart.math.MixedHelpers;
import app.office.util.OfficeMathUtil;
import app.util.StringUtil;
import app.util.StringUtil2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class ShapeParser {
    /**
     * Lookup of geometry attribute names. The parse methods switch on the returned index: cx is 0,
     * cy 1, r 2, rx 3 and ry 4. Reordering this list changes which case reads which attribute.
     */
    public static final StringIndex SHAPE_ATTRIBUTES = new StringIndex(
            "cx", "cy", "r", "rx", "ry"
    );
    
    /**
     * Applies an element's transform attribute to an already built path; only parsePolyline and
     * parseRect call it.
     */
    public TransformParser transformParser;
    /**
     * Resolves attribute strings into float lengths for every shape parser here.
     */
    public LengthResolver unitContext;
    /**
     * Produces the rounded-corner segments for parseRect; each parser instance creates its own in
     * the constructor.
     */
    public CornerPathTables arcConverter;

    public ShapeParser(LengthResolver resolver, TransformParser transformUtil) {
        this.unitContext = resolver;
        this.transformParser = transformUtil;
        this.arcConverter = new CornerPathTables();
    }
    
    /**
     * Converts the first raw segment into cubic strokes. previousError and incompleteTolerance act
     * as the current point's x and y. originPt is the preceding segment and is read only by the
     * reflecting commands. Each cubic is appended to rawPoints[0].coords as eight floats (start,
     * first control, second control, end), keyed by the map's size, so the map behaves like a
     * list. Afterwards every eight entries become one Stroke. Commands outside 9 to 16 append
     * nothing.
     */
    public static ArrayList convertPathSegments(PathSegment[] rawPoints, PathSegment originPt, float previousError, float incompleteTolerance) {
        float[] bezier = new float[8];
        // Only the first array element is read or written; later elements are ignored.
        switch (rawPoints[0].command) {
            case 9:
            case 10: {
                bezier[0] = previousError;
                bezier[1] = incompleteTolerance;
                float firstValue = (Float) rawPoints[0].params.get(0);
                // Command 10 adds the current point to every parameter, while command 9 uses the
                // parameters as given. For example, current point (2,3) with parameters
                // 1,1,4,4,5,5 gives controls (3,4) and (6,7) and end (7,8).
                if (rawPoints[0].command == 10) {
                    bezier[2] = previousError + firstValue;
                    bezier[3] = incompleteTolerance + (Float) rawPoints[0].params.get(1);
                    bezier[4] = previousError + (Float) rawPoints[0].params.get(2);
                    bezier[5] = incompleteTolerance + (Float) rawPoints[0].params.get(3);
                    bezier[6] = previousError + (Float) rawPoints[0].params.get(4);
                    bezier[7] = incompleteTolerance + (Float) rawPoints[0].params.get(5);
                } else {
                    bezier[2] = firstValue;
                    bezier[3] = (Float) rawPoints[0].params.get(1);
                    bezier[4] = (Float) rawPoints[0].params.get(2);
                    bezier[5] = (Float) rawPoints[0].params.get(3);
                    bezier[6] = (Float) rawPoints[0].params.get(4);
                    bezier[7] = (Float) rawPoints[0].params.get(5);
                }

                // Appending at key coords.size() keeps the keys contiguous after any earlier
                // entries, which the stroke-building loop depends on.
                for (int i = 0; i < 8; i++) {
                    float value = bezier[i];
                    HashMap coords = rawPoints[0].coords;
                    coords.put(coords.size(), value);
                }
                break;
            }
            case 11:
            case 12: {
                // Each curve of these commands takes four parameters, the second control and the
                // end. A count not divisible by four makes the method return null instead of a
                // list.
                if (rawPoints[0].params.size() % 4 != 0) {
                    return null;
                }

                float currentX = previousError;
                float currentY = incompleteTolerance;

                // One command may hold several curves. currentX and currentY move to each curve's
                // end so the next curve starts there.
                for (int i = 0; i < rawPoints[0].params.size(); i += 4) {
                    Arrays.fill(bezier, 0, 8, 0.0F);
                    bezier[0] = currentX;
                    bezier[1] = currentY;
                    // The first curve reflects off originPt; later curves reflect off the curve
                    // just appended to this segment's own coords.
                    if (i == 0) {
                        // When the previous segment used commands 9 to 12, its last four coords
                        // are its second control and its end. After any other command, the first
                        // control sits on the current point.
                        switch (originPt.command) {
                            case 9:
                            case 10:
                            case 11:
                            case 12: {
                                // Reflect the previous segment's second control point about its end point
                                HashMap prevCoords = originPt.coords;
                                float ctrlX = (Float) prevCoords.get(prevCoords.size() - 4);
                                float ctrlY = (Float) prevCoords.get(prevCoords.size() - 3);
                                float endX = (Float) prevCoords.get(prevCoords.size() - 2);
                                float endY = (Float) prevCoords.get(prevCoords.size() - 1);
                                FloatPoint reflected = new FloatPoint();
                                // The reflection is 2*end - control: control (4,6) with end (5,8)
                                // gives (6,10).
                                bezier[2] = reflected.x = endX - ctrlX + endX;
                                bezier[3] = reflected.y = endY - ctrlY + endY;
                                break;
                            }
                            default:
                                bezier[2] = previousError;
                                bezier[3] = incompleteTolerance;
                        }
                    } else {
                        HashMap coords = rawPoints[0].coords;
                        float ctrlX = (Float) coords.get(coords.size() - 4);
                        float ctrlY = (Float) coords.get(coords.size() - 3);
                        float endX = (Float) coords.get(coords.size() - 2);
                        float endY = (Float) coords.get(coords.size() - 1);
                        FloatPoint reflected = new FloatPoint();
                        bezier[2] = reflected.x = endX - ctrlX + endX;
                        bezier[3] = reflected.y = endY - ctrlY + endY;
                    }

                    // Command 12 offsets from the moving currentX/currentY, not from the original
                    // pair, so chained relative curves accumulate.
                    if (rawPoints[0].command == 12) {
                        bezier[4] = currentX + (Float) MixedHelpers.getFromMap(i, 0, rawPoints[0].params);
                        bezier[5] = currentY + (Float) MixedHelpers.getFromMap(i, 1, rawPoints[0].params);
                        bezier[6] = currentX + (Float) MixedHelpers.getFromMap(i, 2, rawPoints[0].params);
                        bezier[7] = currentY + (Float) MixedHelpers.getFromMap(i, 3, rawPoints[0].params);
                    } else {
                        bezier[4] = (Float)MixedHelpers.getFromMap(i, 0, rawPoints[0].params);
                        bezier[5] = (Float)MixedHelpers.getFromMap(i, 1, rawPoints[0].params);
                        bezier[6] = (Float)MixedHelpers.getFromMap(i, 2, rawPoints[0].params);
                        bezier[7] = (Float)MixedHelpers.getFromMap(i, 3, rawPoints[0].params);
                    }

                    for (int j = 0; j < 8; ++j) {
                        float value = bezier[j];
                        HashMap coords = rawPoints[0].coords;
                        coords.put(coords.size(), value);
                    }

                    // Reading back the last two entries gives this curve's end, which becomes the
                    // next curve's start.
                    HashMap coords = rawPoints[0].coords;
                    currentX = (Float) coords.get(coords.size() - 2);
                    currentY = (Float) coords.get(coords.size() - 1);
                }
                break;
            }
            case 13:
            case 14: {
                // A quadratic is held as start, control and end in six floats; quadraticToCubic
                // widens it to eight cubic values, which are appended.
                float[] quad = new float[6];
                quad[0] = previousError;
                quad[1] = incompleteTolerance;
                float firstValue = (Float) rawPoints[0].params.get(0);
                // Command 14 is relative to the current point; command 13 uses absolute values.
                if (rawPoints[0].command == 14) {
                    quad[2] = previousError + firstValue;
                    quad[3] = incompleteTolerance + (Float) rawPoints[0].params.get(1);
                    quad[4] = previousError + (Float) rawPoints[0].params.get(2);
                    quad[5] = incompleteTolerance + (Float) rawPoints[0].params.get(3);
                } else {
                    quad[2] = firstValue;
                    quad[3] = (Float) rawPoints[0].params.get(1);
                    quad[4] = (Float) rawPoints[0].params.get(2);
                    quad[5] = (Float) rawPoints[0].params.get(3);
                }

                for (float value : android.support.v4.media.FormulaFunctions.quadraticToCubic(quad)) {
                    HashMap coords = rawPoints[0].coords;
                    coords.put(coords.size(), value);
                }
                break;
            }
            case 15:
            case 16: {
                float[] quad = new float[6];
                // A quadratic that follows another quadratic (commands 13 to 16) mirrors the
                // previous control about the current point. After anything else, its control
                // equals the current point.
                switch (originPt.command) {
                    case 13:
                    case 14:
                    case 15:
                    case 16: {
                        // Reflect the previous segment's control point about the current point
                        quad[0] = previousError;
                        quad[1] = incompleteTolerance;
                        HashMap prevCoords = originPt.coords;
                        // The control point is recovered from the converted cubic's second
                        // control point and end, the last four entries of originPt.coords.
                        float ctrlX = (3 * (Float) prevCoords.get(prevCoords.size() - 4) - (Float) prevCoords.get(prevCoords.size() - 2)) / 2;
                        float ctrlY = (3 * (Float) prevCoords.get(prevCoords.size() - 3) - (Float) prevCoords.get(prevCoords.size() - 1)) / 2;
                        FloatPoint reflected = new FloatPoint();
                        // Example: a previous end (6,0) with second cubic control (4,2) recovers
                        // the control (3,3). Reflecting that about current point (6,0) gives
                        // (9,-3). This relies on the current point equalling the previous end.
                        quad[2] = reflected.x = previousError - ctrlX + previousError;
                        quad[3] = reflected.y = incompleteTolerance - ctrlY + incompleteTolerance;
                        break;
                    }
                    default:
                        quad[0] = previousError;
                        quad[1] = incompleteTolerance;
                        quad[2] = previousError;
                        quad[3] = incompleteTolerance;
                }

                // Only the end point comes from the parameters here, as two values.
                float firstValue = (Float) rawPoints[0].params.get(0);
                if (rawPoints[0].command == 16) {
                    quad[4] = previousError + firstValue;
                    quad[5] = incompleteTolerance + (Float) rawPoints[0].params.get(1);
                } else {
                    quad[4] = firstValue;
                    quad[5] = (Float) rawPoints[0].params.get(1);
                }

                for (float value : android.support.v4.media.FormulaFunctions.quadraticToCubic(quad)) {
                    HashMap coords = rawPoints[0].coords;
                    coords.put(coords.size(), value);
                }
                break;
            }
        }

        // Walks coords eight entries at a time. The walk covers every entry in the map, including
        // any that were present before this call.
        ArrayList strokes = new ArrayList();

        for (int i = 0; i < rawPoints[0].coords.size(); i += 8) {
            BezierCurve curve = new BezierCurve();
            curve.start = new FloatPoint(((Float)MixedHelpers.getFromMap(i, 0, rawPoints[0].coords)).floatValue(),
                    ((Float)MixedHelpers.getFromMap(i, 1, rawPoints[0].coords)).floatValue());
            curve.control1 = new FloatPoint(((Float)MixedHelpers.getFromMap(i, 2, rawPoints[0].coords)).floatValue(),
                    ((Float)MixedHelpers.getFromMap(i, 3, rawPoints[0].coords)).floatValue());
            curve.control2 = new FloatPoint(((Float)MixedHelpers.getFromMap(i, 4, rawPoints[0].coords)).floatValue(),
                    ((Float)MixedHelpers.getFromMap(i, 5, rawPoints[0].coords)).floatValue());
            curve.end = new FloatPoint(((Float)MixedHelpers.getFromMap(i, 6, rawPoints[0].coords)).floatValue(),
                    ((Float)MixedHelpers.getFromMap(i, 7, rawPoints[0].coords)).floatValue());
            ListUtil.addTo(new Stroke(curve), strokes);
        }

        return strokes;
    }
    
    /**
     * Parses the points attribute into a single PointList. When addClosePath is set, the first
     * coordinate pair is appended again at the end. Tokens are split on commas and spaces, blank
     * tokens are skipped, and each value is resolved as a length in the node's context. For
     * example, "10,20 30,40" with closing yields 10,20,30,40,10,20.
     */
    public final ShapePath parsePolyline(SvgElement node, boolean addClosePath) {
        String coordsStr = androidx.activity.n_2.toText(node.attributes.get("points"));
        String seperator[] = new String[]{",", " "};
        String[] coordsSplit = OfficeMathUtil.splitByAny(coordsStr, seperator);
        
        float coords[];
        
        // The two extra slots hold the repeated first pair.
        if (addClosePath) 
        {
            coords = new float[coordsSplit.length + 2];
        }
        else
        {
            coords = new float[coordsSplit.length];
        }
        
        boolean xCoord = true;
        int counter = 0;
        
        for (String coordStr : coordsSplit) {
            // Consecutive separators produce empty tokens. Skipping them leaves counter below the
            // array length; copyOf trims the surplus later.
            if (StringUtil.isBlank(coordStr.trim())) {
                continue;
            }

            if (xCoord) {
                coords[counter] = unitContext.parseLength(coordStr.trim(), "", node);
                xCoord = false;
            } else {
                coords[counter] = unitContext.parseLength(coordStr.trim(), "", node);
                xCoord = true;
            }

            counter++;
        }
        
        if (addClosePath) 
        {
            coords[counter] = coords[0];
            coords[counter+1] = coords[1];   
        }

        // Trimming drops the slots left unused by skipped tokens, so PointList sees only parsed
        // values.
        coords = Arrays.copyOf(coords, addClosePath ? counter + 2 : counter);

        ShapePath path = new ShapePath();
        Group segs = new PathBuilder();
        segs.add(new PointList(coords));
        
        path.add(segs);
        
        // The transform is applied to the finished path, after all points are in place.
        if (node.attributes.containsKey("transform")) {
            this.transformParser.applyTransform(node, path);
        }

        return path;
    }

    /**
     * Builds a circle from cx, cy and r; each stays 0 when absent, and other attributes are
     * ignored. Each of the eight 45-degree arcs is given as a quadratic start, control and end,
     * then converted to a cubic. The control lies where the end tangents meet, r*tan(pi/8) along
     * the tangent. Arcs run from (cx+r, cy) through (cx, cy-r), (cx-r, cy) and (cx, cy+r) back to
     * the start. No style resolution or transform is applied here.
     */
    public final PathBuilder parseCircle(SvgElement shapeProps) {
        float cx = 0.0f;
        float cy = 0.0f;
        float r = 0.0f;

        for (Object i : shapeProps.attributes.keySet()) {
            switch (SHAPE_ATTRIBUTES.indexOf(StringUtil2.toKey(i))) {
                case 0: //cx
                    cx = AnimUtil.resolveLength(shapeProps.attributes, "cx", this.unitContext, "cx", shapeProps);
                    break;
                case 1: //cy
                    cy = AnimUtil.resolveLength(shapeProps.attributes, "cy", this.unitContext, "cy", shapeProps);
                    break;
                case 2: //r
                    r = AnimUtil.resolveLength(shapeProps.attributes, "r", this.unitContext, "r", shapeProps);
                    break;
            }
        }

        // Eight cubic arcs of 45 degrees each approximate the circle
        float bezierCoords[][] = new float[][]{
            {cx + r, cy, cx + r, cy - r * (float) Math.tan(Math.PI / 8), cx + r * (float) Math.cos(Math.PI / 4), cy + -r * (float) Math.sin(Math.PI / 4)},
            {cx + r * (float) Math.cos(Math.PI / 4), cy + -r * (float) Math.sin(Math.PI / 4), cx + r * (float) Math.tan(Math.PI / 8), cy - r, cx, cy - r},
            {cx, cy - r, cx - r * (float) Math.tan(Math.PI / 8), cy - r, cx + -r * (float) Math.cos(Math.PI / 4), cy + -r * (float) Math.sin(Math.PI / 4)},
            {cx + -r * (float) Math.cos(Math.PI / 4), cy + -r * (float) Math.sin(Math.PI / 4), cx - r, cy - r * (float) Math.tan(Math.PI / 8), cx - r, cy},
            {cx - r, cy, cx - r, cy + r * (float) Math.tan(Math.PI / 8), cx + -r * (float) Math.cos(Math.PI / 4), cy + r * (float) Math.sin(Math.PI / 4)},
            {cx + -r * (float) Math.cos(Math.PI / 4), cy + r * (float) Math.sin(Math.PI / 4), cx - r * (float) Math.tan(Math.PI / 8), cy + r, cx, cy + r},
            {cx, cy + r, cx + r * (float) Math.tan(Math.PI / 8), cy + r, cx + r * (float) Math.cos(Math.PI / 4), cy + r * (float) Math.sin(Math.PI / 4)},
            {cx + r * (float) Math.cos(Math.PI / 4), cy + r * (float) Math.sin(Math.PI / 4), cx + r, cy + r * (float) Math.tan(Math.PI / 8), cx + r, cy}
        };
        
        ArrayList<float[]> curves = new ArrayList<>();
        for (float[] bezierCoord : bezierCoords) {
            float[] bezierPts = android.support.v4.media.FormulaFunctions.quadraticToCubic(bezierCoord);
            ListUtil.addTo(bezierPts, curves);
        }
        
        // Each converted array is read as start, two controls and end; the builder is left open.
        PathBuilder segs = new PathBuilder();
        for (int i = 0; i < curves.size(); i++) {
            float points[] = curves.get(i);
            
            BezierCurve curve = new BezierCurve();
            curve.start = new FloatPoint(points[0], points[1]);
            curve.control1 = new FloatPoint(points[2], points[3]);
            curve.control2 = new FloatPoint(points[4], points[5]);
            curve.end = new FloatPoint(points[6], points[7]);
            segs.add(new Stroke(curve));
        }
        
        return segs;
    }

    /**
     * Builds an ellipse from cx, cy, rx and ry (each 0 when absent) as four cubic quarter arcs,
     * after resolveStyle runs on the element. w and h are the diameters, so x and y reduce to cx
     * and cy. For example, cx=10 and rx=4 give w=8 and x=10-4+4=10.
     */
    public final PathBuilder parseEllipse(SvgElement shapeProps) {
        float cx = 0.0f;
        float cy = 0.0f;
        float rx = 0.0f;
        float ry = 0.0f;

        shapeProps.resolveStyle();

        for (Object i : shapeProps.attributes.keySet()) {
            switch (SHAPE_ATTRIBUTES.indexOf(StringUtil2.toKey(i))) {
                case 0: //cx
                    cx = AnimUtil.resolveLength(shapeProps.attributes, "cx", this.unitContext, "cx", shapeProps);
                    break;
                case 1: //cy
                    cy = AnimUtil.resolveLength(shapeProps.attributes, "cy", this.unitContext, "cy", shapeProps);
                    break;
                case 3: //rx
                    rx = AnimUtil.resolveLength(shapeProps.attributes, "rx", this.unitContext, "rx", shapeProps);
                    break;
                case 4: //ry
                    ry = AnimUtil.resolveLength(shapeProps.attributes, "ry", this.unitContext, "ry", shapeProps);
                    break;
            }
        }

        float w = 2 * rx;
        float h = 2 * ry;

        float x = cx - rx + w / 2;
        float y = cy - ry + h / 2;

        // Scales each radius into the distance of the controls from the arc's end points. With
        // rx=4 the horizontal control offset is about 2.21.
        float magic = 0.5522848f;
        float rx_magic = (w / 2) * magic;
        float ry_magic = (h / 2) * magic;

        float right = x + w / 2;
        float bottom = y + h / 2;

        float[] bezierCoords[] = new float[4][];

        // Arcs go from the left point to the top, then the top to the right, the right to the
        // bottom and the bottom back to the left. Each control pair is tangent to the ellipse at
        // its arc's ends.
        bezierCoords[0] = new float[]{x - w / 2, y, x - w / 2, y - ry_magic, x - rx_magic, y - h / 2, x, y - h / 2};
        bezierCoords[1] = new float[]{x, y - h / 2, x + rx_magic, y - h / 2, right, y - ry_magic, right, y};
        bezierCoords[2] = new float[]{right, y, right, y + ry_magic, x + rx_magic, bottom, x, bottom};
        bezierCoords[3] = new float[]{x, bottom, x - rx_magic, bottom, x - w / 2, y + ry_magic, x - w / 2, y};

        ArrayList<float[]> curves = new ArrayList<>();
        for (float[] bezierCoord : bezierCoords) {
            ListUtil.addTo(bezierCoord, curves);
        }

        PathBuilder segs = new PathBuilder();
        for (int i = 0; i < curves.size(); i++) {
            float points[] = curves.get(i);

            BezierCurve curve = new BezierCurve();
            curve.start = new FloatPoint(points[0], points[1]);
            curve.control1 = new FloatPoint(points[2], points[3]);
            curve.control2 = new FloatPoint(points[4], points[5]);
            curve.end = new FloatPoint(points[6], points[7]);

            segs.add(new Stroke(curve));
        }

        return segs;
    }

    /**
     * Builds a closed rectangle from x, y, width and height, rounding the corners when rx or ry is
     * present. If any of the four required attributes is missing, it returns an empty builder that
     * is neither closed nor transformed.
     */
    public final PathBuilder parseRect(SvgElement els) {
        PathBuilder segs = new PathBuilder();
        
        els.resolveStyle();

        if (!els.attributes.containsKey("x") || !els.attributes.containsKey("y") || !els.attributes.containsKey("width") || !els.attributes.containsKey("height")) {
            return segs;
        }

        float w = AnimUtil.resolveLength(els.attributes, "width", this.unitContext, "width", els);
        float h = AnimUtil.resolveLength(els.attributes, "height", this.unitContext, "height", els);
        float x = AnimUtil.resolveLength(els.attributes, "x", this.unitContext, "x", els);
        float y = AnimUtil.resolveLength(els.attributes, "y", this.unitContext, "y", els);

        // Without radii, the corners are listed from (x,y) through (x+w,y) and (x+w,y+h) to
        // (x,y+h). Closing the builder joins the last corner back to the first.
        if (!els.attributes.containsKey("rx") && !els.attributes.containsKey("ry")) {
            PointList pathsg = new PointList();
            ListUtil.addTo(new FloatPoint(x, y), pathsg.points);
            ListUtil.addTo(new FloatPoint(x + w, y), pathsg.points);
            ListUtil.addTo(new FloatPoint(x + w, y + h), pathsg.points);
            ListUtil.addTo(new FloatPoint(x, y + h), pathsg.points);

            segs.add(pathsg);
        } else {
            app.chart.geom.RectF2 rect = new app.chart.geom.RectF2(x, y, w, h);
            
            // An absent radius takes the other radius's value.
            float rx = 0;
            if (els.attributes.containsKey("rx")) {
                rx = AnimUtil.resolveLength(els.attributes, "rx", this.unitContext, "rx", els);
            }

            float ry = rx;
            if (els.attributes.containsKey("ry")) {
                ry = AnimUtil.resolveLength(els.attributes, "ry", this.unitContext, "ry", els);
            }
            // Worked through: only ry="3" gives rx 0, then ry 3, then rx 3. Only rx="5" gives rx
            // and ry both 5.
            if (!els.attributes.containsKey("rx")) {
                rx = ry;
            }
            
            // The corner tables are built in the order A, B, C, D with the same rect and radii.
            // Their segments are appended one after another, so this order sets how the outline is
            // traced.
            Group corner = this.arcConverter
                    .buildPath(CornerPathTables.cornerA, rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));
            
            int i;
            for (i = 0; i < corner.size(); ++i) {
                segs.add(corner.get(i));
            }

            corner = this.arcConverter
                    .buildPath(CornerPathTables.cornerB, rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));
            for (i = 0; i < corner.size(); ++i) {
                segs.add(corner.get(i));
            }

            corner = this.arcConverter
                    .buildPath(CornerPathTables.cornerC, rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));
            for (i = 0; i < corner.size(); ++i) {
                segs.add(corner.get(i));
            }

            corner = this.arcConverter
                    .buildPath(CornerPathTables.cornerD, rect, new FloatPoint(rx, ry), new FloatPoint(rx, ry));
            for (i = 0; i < corner.size(); ++i) {
                segs.add(corner.get(i));
            }
        }

        // Set in both branches, so the outline is already closed when any transform is applied.
        segs.closed = true;
        if (els.attributes.containsKey("transform")) {
            this.transformParser.applyTransform(els, segs);
        }

        return segs;
    }

    /**
     * These entry points only delegate; buildPolygon passes closed through as addClosePath.
     */
    public final PathBuilder buildCircle(SvgElement element) {
        return parseCircle(element);
    }

    public final PathBuilder buildEllipse(SvgElement element) {
        return parseEllipse(element);
    }

    public final PathBuilder buildRect(SvgElement element) {
        return parseRect(element);
    }

    public final ShapePath buildPolygon(SvgElement element, boolean closed) {
        return parsePolyline(element, closed);
    }
}
