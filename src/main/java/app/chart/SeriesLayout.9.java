package app.chart;

import app.pdf.ControlShape;
import app.pdf.CurveSegment;
import app.pdf.DrawingUtils;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.pdf.StrokeStyle;
import app.paint.Path2;
import app.path.PathIterator;
import app.debug.ErrorCodes;
import app.support.ListHelper;
import app.support.PaintFactory;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.ShapePaint;

import app.util.StringUtil2;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.EmptyMarker;
import app.chart3.Painter;
import app.chart3.Renderable;
import app.chart3.SharedHelper;
import app.chart3.Styleable;
import java.util.ArrayList;

import chart.render2.ChartUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordLists;

import app.shape.BaseDrawingContext;
import app.shape.BorderSpec;
import app.shape.ConditionalFunction;
import app.shape.ContentSource;
import app.shape.DateTimePatternFormatter;
import app.shape.DocumentView;
import app.shape.FillParser;
import app.shape.FormatSpec;
import app.shape.Image;
import app.shape.LayoutElement;
import app.shape.NumberFormatUtil;
import app.shape.NumberParser;
import app.shape.NumberPattern;
import app.shape.NumericCondition;
import app.shape.PaddedNode;
import app.shape.ScientificFormat;
import app.shape.SectionSource;
import app.shape.ShapeNode;
import app.shape.ShapeNode2;
import app.shape.TextRunStyle;
import app.shape.Traversal;
import app.shape.XmlReader;

public class SeriesLayout
        implements Callback, Painter, Decoder, Renderable, Styleable {
    public static boolean initialized;
    public static final EmptyMarker EMPTY = new EmptyMarker(0);
    public static final SharedHelper sharedHelper = new SharedHelper();

    /**
     * Points 0 to 3 form one face. When wrap is non-zero, points 4 to 7 form a second face, with
     * each point i joined to point i+4. The array therefore needs eight points in that case and
     * four otherwise. Nothing is drawn while ref.hasFocus is set.
     */
    public static void strokeShape(BaseDrawingContext canvas, DocumentView ref, ShapeNode shapeNode, FloatPoint[] points, float wrap) {
        if (ref.hasFocus) {
            return;
        }
        // All drawing sits between saveState and restoreState, so the caller's canvas state comes
        // back on normal return.
        canvas.saveState();
        Path2 shapePath = new Path2();
        shapePath.setPoints(points);
        shapeNode.initLabel();
        StrokeStyle stroke = shapeNode.label.createStyle(shapePath);
        shapeNode.initLabel();
        // Edges are drawn only when the label is enabled and its colour has some alpha.
        if (shapeNode.label.isEnabled() && stroke.getColor().getAlpha() != 0) {
            canvas.drawLine(stroke, points[0], points[1]);
            canvas.drawLine(stroke, points[1], points[2]);
            canvas.drawLine(stroke, points[2], points[3]);
            canvas.drawLine(stroke, points[0], points[3]);
            if (wrap != 0.0f) {
                canvas.drawLine(stroke, points[4], points[5]);
                canvas.drawLine(stroke, points[5], points[6]);
                canvas.drawLine(stroke, points[6], points[7]);
                canvas.drawLine(stroke, points[4], points[7]);
                canvas.drawLine(stroke, points[0], points[4]);
                canvas.drawLine(stroke, points[1], points[5]);
                canvas.drawLine(stroke, points[2], points[6]);
                canvas.drawLine(stroke, points[3], points[7]);
            }
        }
        shapeNode.initStyle();
        ShapeNode2 shapeProperties = shapeNode.styleData;
        if (wrap != 0.0f) {
            int i = ref.cellPadding;
            // cellPadding decides which side faces are filled. Up to 180, faces 0-1-5-4 and
            // 1-2-6-5 are filled, the second with factor 0.64. Up to 360, faces 0-1-5-4 and
            // 0-4-7-3 are filled, the second with 0.5. Above 360, no side faces are filled.
            if (i <= 180) {
                Path2 capPath = new Path2();
                capPath.setPoints(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                ShapePaint backPaint = shapeProperties.createDefaultPaint(capPath);
                Path2 fillPath = new Path2();
                fillPath.setPoints(new FloatPoint[]{points[1], points[2], points[6], points[5]});
                ShapePaint capPaint = shapeProperties.createPaint(fillPath, 0.64f);
                canvas.drawShape(null, backPaint, capPath);
                canvas.drawShape(null, capPaint, fillPath);
                if (stroke.getColor().getAlpha() != 0) {
                    canvas.drawCurve(stroke, capPath);
                    canvas.drawCurve(stroke, fillPath);
                } else {
                    StrokeStyle stroke2 = new StrokeStyle(capPaint);
                    try {
                        canvas.drawCurve(stroke2, fillPath);
                    } finally {
                        stroke2.dispose();
                    }
                    StrokeStyle stroke3 = new StrokeStyle(backPaint);
                    try {
                        canvas.drawCurve(stroke3, capPath);
                    } catch (Throwable th) {
                        stroke3.dispose();
                        throw th;
                    }
                    stroke3.dispose();
                }
                // Both paints are released only after the strokes built from them have been
                // disposed.
                backPaint.release();
                capPaint.release();
            } else if (i <= 360) {
                Path2 capPath = new Path2();
                capPath.setPoints(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                ShapePaint backPaint = shapeProperties.createDefaultPaint(capPath);
                Path2 fillPath = new Path2();
                fillPath.setPoints(new FloatPoint[]{points[0], points[4], points[7], points[3]});
                ShapePaint capPaint = shapeProperties.createPaint(fillPath, 0.5f);
                canvas.drawShape(null, backPaint, capPath);
                canvas.drawShape(null, capPaint, fillPath);
                if (stroke.getColor().getAlpha() != 0) {
                    canvas.drawCurve(stroke, capPath);
                    canvas.drawCurve(stroke, fillPath);
                } else {
                    StrokeStyle stroke4 = new StrokeStyle(capPaint);
                    try {
                        canvas.drawCurve(stroke4, fillPath);
                    } finally {
                        stroke4.dispose();
                    }
                    StrokeStyle stroke5 = new StrokeStyle(backPaint);
                    try {
                        canvas.drawCurve(stroke5, capPath);
                    } catch (Throwable th) {
                        stroke5.dispose();
                        throw th;
                    }
                    stroke5.dispose();
                }
                backPaint.release();
                capPaint.release();
            }
            // pageGap chooses the cap face and its factor: a positive gap uses 0.76, a negative
            // gap uses 0.39, and zero draws no cap. The sign of wrap picks the face. With a
            // positive gap, a negative wrap caps 4 to 7 and a positive wrap caps 0 to 3; with a
            // negative gap this is reversed.
            int gap = ref.pageGap;
            if (gap > 0) {
                if (wrap <= 0.0f) {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                    shapeProperties.draw(facePath, 0.76f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.apply(facePath);
                    if (stroke.getColor().getAlpha() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.76f));
                        try {
                            canvas.drawCurve(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                } else {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                    shapeProperties.draw(facePath, 0.76f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.apply(facePath);
                    if (stroke.getColor().getAlpha() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.76f));
                        try {
                            canvas.drawCurve(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                }
            } else if (gap < 0) {
                if (wrap <= 0.0f) {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                    shapeProperties.draw(facePath, 0.39f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.apply(facePath);
                    if (stroke.getColor().getAlpha() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.39f));
                        try {
                            canvas.drawCurve(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                } else {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                    shapeProperties.draw(facePath, 0.39f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.apply(facePath);
                    if (stroke.getColor().getAlpha() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.39f));
                        try {
                            canvas.drawCurve(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                }
            }
        } else {
            // Without depth only the first face is filled. A pageGap of 0 falls to 0.39 here,
            // whereas the box case draws no cap at all.
            Path2 facePath = new Path2();
            facePath.setPoints(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            shapeProperties.draw(facePath, ref.pageGap > 0 ? 0.76f : 0.39f, facePath);
            shapeNode.initLabel();
            shapeNode.label.apply(facePath);
        }
        // The label stroke is shared by every edge and outline above and is disposed once here.
        stroke.dispose();
        canvas.restoreState();
    }

    /**
     * The prst attribute sets pattern.kind, fgClr goes to colRefs and bgClr goes to rowRefs. An
     * empty element is skipped whole and leaves style untouched.
     */
    public static void readShapeFill(XmlReader reader, TextRunStyle style) {
        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }
        style.switchState(5);
        Image pattern = style.getPatternState();
        String attr = reader.getAttribute("prst");
        if (attr != null) {
            pattern.kind = NumberParser.parsePreset(attr);
        }
        // This check is repeated after the attributes, so a fill that has only prst still consumes
        // its element.
        if (reader.isEmptyElement()) {
            reader.skipElement();
            return;
        }
        reader.enterChildren();
        while (ChartUtils.readBoolean(reader)) {
            // Empty colour children are skipped and leave the earlier colour in place. Every other
            // child is skipped too, so the loop keeps advancing.
            if ("fgClr".equals(reader.element.name) && !reader.isEmptyElement()) {
                pattern.colRefs = FillParser.readColor(reader);
            } else if ("bgClr".equals(reader.element.name) && !reader.isEmptyElement()) {
                pattern.rowRefs = FillParser.readColor(reader);
            } else {
                reader.skipElement();
            }
        }
    }

    /**
     * The border is drawn only if the selector is visible, and a hidden element draws nothing at
     * all.
     */
    public static void drawShapeOutline(BaseDrawingContext canvas, LayoutElement element) {
        if (element.isHidden()) {
            return;
        }
        // The paint is closed in finally, so it is freed even if the fill throws.
        ShapePaint alphaBuffer = PaintFactory.create(element.resizer, androidx.appcompat.widget.q_2.p(element.rect), false);
        try {
            canvas.fillRectangle(alphaBuffer, element.rect);
        } finally {
            alphaBuffer.close();
        }
        if (element.selector.isVisible()) {
            IntRect rectI = element.rect;
            BorderSpec border = element.selector;
            androidx.activity.n_2.p(canvas, rectI.x, rectI.y, rectI.width, rectI.height, border);
        }
    }

    public static ShapePath parsePathData(PathIterator iterator, BaseDrawingContext ref) {
        ShapePath root = null;
        try {
            root = new ShapePath();
            double[] vals = new double[6];
            FloatPoint[] points = new FloatPoint[4];
            double lastX = 0.0d;
            double lastY = 0.0d;
            int numPoints = 0;
            boolean firstPoint = true;
            ControlShape currentShapePath = null;
            while (!iterator.isDone()) {
                // Segment type 0 is handled as a move, 1 as a line, 2 as a quadratic, 3 as a cubic
                // and 4 as a close. All six values are converted to device pixels even when the
                // type uses fewer.
                int segmentType = iterator.currentSegment(vals);
                for (int i = 0; i < 6; i++) {
                    vals[i] = ref.toDevicePixels((float) vals[i]);
                }
                switch (segmentType) {
                    case 0:
                        // Straight points are buffered and written to the current contour only
                        // when a move, curve, close or the end of the path follows. Every branch
                        // therefore flushes them before it changes the contour.
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        currentShapePath = new ControlShape();
                        currentShapePath.closed = false;
                        root.add(currentShapePath);
                        lastX = vals[0];
                        lastY = vals[1];
                        numPoints = 0;
                        firstPoint = true;
                        break;
                    case 1:
                        // The first line after a move or close also needs its start point, which
                        // is the last position rather than part of this segment.
                        if (firstPoint) {
                            points = ensurePointAt(points, numPoints, (float) lastX, (float) lastY);
                            numPoints++;
                        }
                        int n = numPoints + 1;
                        points = ensurePointAt(points, numPoints, (float) vals[0], (float) vals[1]);
                        lastX = vals[0];
                        lastY = vals[1];
                        numPoints = n;
                        firstPoint = false;
                        break;
                    case 2: {
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        double qx0 = vals[0];
                        double qy0 = vals[1];
                        double qx1 = vals[2];
                        double qy1 = vals[3];
                        // quadratic segment stored as an equivalent cubic curve
                        Stroke curve = new Stroke(0);
                        double scale = 1.0f;
                        curve.start = new FloatPoint(lastX * scale, lastY * scale);
                        // A quadratic with control point Q becomes a cubic whose two controls lie
                        // two thirds of the way from each end point toward Q. For start (0,0), Q
                        // (3,3) and end (6,0) the controls come out as (2,2) and (4,2).
                        curve.control1 = new FloatPoint(((lastX - qx0) / 3.0 + qx0) * scale, ((lastY - qy0) / 3.0 + qy0) * scale);
                        curve.control2 = new FloatPoint(((qx1 - qx0) / 3.0 + qx0) * scale, ((qy1 - qy0) / 3.0 + qy0) * scale);
                        curve.end = new FloatPoint(qx1 * scale, scale * qy1);
                        currentShapePath.add(new CurveSegment(curve));
                        lastX = qx1;
                        lastY = qy1;
                        numPoints = 0;
                        firstPoint = false;
                        break;
                    }
                    case 3: {
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        Stroke curve = new Stroke(0);
                        double scale = 1.0f;
                        curve.start = new FloatPoint(lastX * scale, lastY * scale);
                        curve.control1 = new FloatPoint(vals[0] * scale, vals[1] * scale);
                        curve.control2 = new FloatPoint(vals[2] * scale, vals[3] * scale);
                        curve.end = new FloatPoint(vals[4] * scale, vals[5] * scale);
                        currentShapePath.add(new CurveSegment(curve));
                        lastX = vals[4];
                        lastY = vals[5];
                        numPoints = 0;
                        firstPoint = false;
                        break;
                    }
                    case 4:
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        currentShapePath.closed = true;
                        numPoints = 0;
                        firstPoint = true;
                        break;
                }
                iterator.next();
            }
            if (numPoints > 0) {
                setScaledPath(currentShapePath, points, numPoints, 1.0f);
            }
            return root;
        } catch (Exception e) {
            int errorCode = ErrorCodes.CODE;
            return root;
        }
    }

    public static void drawPolyline(BaseDrawingContext canvas, ShapeNode shapeNode, ArrayList pathPoints, ArrayList arcPoints, IntRect rectI) {
        Path2 path = new Path2();
        FloatPoint[] arcPointsArray = toPointArray(arcPoints);
        // With fewer than two arc points nothing is drawn and no stroke is created.
        if (arcPointsArray.length > 1) {
            path.setPolyline(arcPointsArray);
            shapeNode.initLabel();
            StrokeStyle stroke = shapeNode.label.createStyle(path);
            // start is arcPoints.size() minus pathPoints.size() and is used as an index into
            // arcPointsArray. remaining is the number of path segments still to draw. Each flushed
            // run moves start forward and remaining down by its segment count. For example, 10 arc
            // points and 4 path points give start 6 and remaining 3.
            int start = arcPoints.size() - pathPoints.size();
            int remaining = pathPoints.size() - 1;
            if (pathPoints.size() < 3) {
                if (arcPointsArray.length > 2) {
                    canvas.drawSmoothRange(stroke, arcPointsArray, start, remaining, 0.5F);
                } else {
                    canvas.drawLines(stroke, arcPointsArray);
                }
            } else {
                ArrayList run = new ArrayList<>();
                boolean startedOutside = false;
                boolean outside = false;
                boolean hadInside = false;
                for (int k = 0; k < pathPoints.size(); k++) {
                    FloatPoint point = (FloatPoint) pathPoints.get(k);
                    if (k > 0) {
                        FloatPoint previous = (FloatPoint) pathPoints.get(k - 1);
                        // skip points that nearly repeat the previous one
                        if (Math.abs(point.x - previous.x) < 0.5F && Math.abs(point.y - previous.y) < 0.5F) {
                            continue;
                        }
                    }
                    ListHelper.append(point, run);
                    if (run.size() >= 3) {
                        FloatPoint third = (FloatPoint) RecordLists.fromEnd(run, 3);
                        FloatPoint second = (FloatPoint) RecordLists.fromEnd(run, 2);
                        float secondY = second.y;
                        float thirdY = third.y;
                        float secondX = second.x;
                        float dy = point.y - secondY;
                        // Equal x values give an infinite float slope, which counts as steep below
                        // and yields a scale of 0.
                        float slope = dy / (point.x - secondX);
                        float previousDy = secondY - thirdY;
                        // A step steeper than 10 ends the run. Runs of six or more points draw all
                        // but their last three with 0.5, and the steep tail is drawn with
                        // 2/|slope|, so a slope of 20 gives 0.1. The run then restarts at the
                        // current point.
                        if (Math.abs(slope) > 10.0F) {
                            if (run.size() >= 6) {
                                applyBoundsAll(canvas, stroke, subPointArray(run, 0, run.size() - 3), 0.5F);
                                float scale = 2.0F / Math.abs(slope);
                                applyBoundsAll(canvas, stroke, subPointArray(run, run.size() - 3, run.size() - 1), scale);
                            } else {
                                float scale = 2.0F / Math.abs(slope);
                                applyBoundsAll(canvas, stroke, toPointArray(run), scale);
                            }
                            start = run.size() - 1 + start;
                            remaining -= run.size() - 1;
                            run.clear();
                            ListHelper.append(point, run);
                            outside = isPointOutside(point, rectI);
                            if (outside) {
                                startedOutside = true;
                            }
                            hadInside = false;
                        }
                        // Once the run has three points, only a point whose slope is at least 2
                        // and whose rise is at least 8 times the previous rise goes on to the
                        // inside/outside check. Other points just extend the run.
                        if (Math.abs(slope) < 2.0F || dy / previousDy < 8.0F) {
                            continue;
                        }
                    }
                    boolean pointOutside = isPointOutside(point, rectI);
                    flush: {
                        if (pointOutside) {
                            if (hadInside) {
                                // split is the index of the point just before the current one,
                                // which is where the part inside the rectangle ends.
                                int split = run.size() - 1 - 1;
                                // take in the following points that are outside as well
                                while (true) {
                                    // k moves past the consecutive outside points and then steps
                                    // back once, so the outer loop resumes at the first point back
                                    // inside, or ends.
                                    k++;
                                    if (k >= pathPoints.size()) {
                                        break;
                                    }
                                    FloatPoint next = (FloatPoint) pathPoints.get(k);
                                    if (!isPointOutside(next, rectI)) {
                                        break;
                                    }
                                    ListHelper.append(next, run);
                                }
                                k--;
                                // A run of exactly two points, or one whose split is 0, has no
                                // inside part and is drawn whole with 0.3. A one-point run has
                                // nothing to draw and is kept.
                                if (run.size() != 2 && split != 0) {
                                    if (run.size() <= 2) {
                                        break flush;
                                    }
                                    start = run.size() - 1 + start;
                                    remaining -= run.size() - 1;
                                    canvas.drawSmooth(stroke, subPointArray(run, 0, split), 0.5F);
                                    applyBoundsAll(canvas, stroke, subPointArray(run, split, run.size() - 1), 0.3F);
                                } else {
                                    start += run.size() - 1;
                                    remaining -= run.size() - 1;
                                    applyBoundsAll(canvas, stroke, toPointArray(run), 0.3F);
                                }
                                run.clear();
                                ListHelper.append(point, run);
                                outside = false;
                                hadInside = false;
                            }
                        } else if (outside) {
                            start = run.size() - 1 + start;
                            remaining -= run.size() - 1;
                            applyBoundsAll(canvas, stroke, toPointArray(run), 0.3F);
                            run.clear();
                            ListHelper.append(point, run);
                            outside = false;
                            hadInside = false;
                        }
                    }
                    if (pointOutside) {
                        outside = true;
                    } else {
                        hadInside = true;
                    }
                }
                if (run.size() > 1) {
                    FloatPoint[] runPoints = toPointArray(run);
                    // The leftover run is drawn according to how the walk ended. If a steep break
                    // started outside, it is drawn entirely with bounds. If the walk ends outside,
                    // drawing runs from the arc array at start. Otherwise it is drawn as a smooth
                    // range.
                    if (startedOutside) {
                        applyBoundsAll(canvas, stroke, runPoints, 0.3F);
                    } else if (outside) {
                        drawPoints(canvas, stroke, arcPointsArray, start, remaining, 0.3F);
                    } else {
                        // When start is 0 or remaining equals the run length, the whole arc array
                        // replaces the run. A run of more than 10 points is drawn on its own from
                        // index 0.
                        if (start != 0 && remaining != runPoints.length) {
                            if (runPoints.length > 10) {
                                start = 0;
                            }
                        } else {
                            runPoints = arcPointsArray;
                        }
                        if (start == 0) {
                            if (runPoints.length <= 2) {
                                canvas.drawLines(stroke, runPoints);
                            } else {
                                canvas.drawSmoothRange(stroke, runPoints, 0, remaining, 0.5F);
                            }
                        } else if (arcPointsArray.length > 2) {
                            canvas.drawSmoothRange(stroke, arcPointsArray, start, remaining, 0.5F);
                        } else {
                            canvas.drawLines(stroke, arcPointsArray);
                        }
                    }
                }
            }
            // The stroke exists only in this branch and is disposed after every path through it.
            stroke.dispose();
        }
    }

    /**
     * Maps a format node to a short code: "G", "D1" to "D9", "S" followed by a code, or "H". "()"
     * is added where the text or flag 8 calls for it. getPageCount acts as the node kind, and each
     * case casts to the matching type.
     */
    public static String getTypeDescriptor(String nodeText, ContentSource node, Traversal traversal) {
        String keyword;
        switch (node.getPageCount()) {
            case 0:
                // Kind 0 delegates to primary, then to fallback, and returns "G" when neither is
                // set.
                SectionSource src = ((PaddedNode) node).primary;
                if (src != null) {
                    return getTypeDescriptor(nodeText, src, traversal);
                }
                SectionSource src2 = ((PaddedNode) node).fallback;
                if (src2 != null) {
                    return getTypeDescriptor(nodeText, src2, traversal);
                }
                return "G";
            case 1:
            default:
                return "G";
            case 2:
                StringBuilder sb = new StringBuilder(10);
                NumberPattern pattern = (NumberPattern) node;
                appendFormatCode(nodeText, pattern, traversal, sb);
                if (pattern.format.hasFlag(8)) {
                    sb.append("()");
                }
                return StringUtil2.toText(sb);
            case 3:
                DateTimePatternFormatter dateFormat = (DateTimePatternFormatter) node;
                if (dateFormat.hasFlag(1) || dateFormat.hasFlag(512)) {
                    if (!dateFormat.hasFlag(16)) {
                        if (!dateFormat.hasFlag(1024)) {
                            keyword = "D3";
                        } else {
                            keyword = "D1";
                        }
                    } else {
                        // Bits 27 to 29 of flags hold a tag from 0 to 7, and tags 0 and 1 are
                        // treated as 2. Flags with those bits set to 3 give "D1".
                        int tag = (dateFormat.flags >> 27) & 7;
                        if (tag <= 1) {
                            tag = 2;
                        }
                        if (tag == 2) {
                            if (dateFormat.hasFlag(1024)) {
                                keyword = "D2";
                            } else {
                                keyword = "D4";
                            }
                        } else if (tag == 3 || (tag == 4 && traversal.context.owner.cell.kind == 4)) {
                            keyword = "D1";
                        } else {
                            keyword = "G";
                        }
                    }
                } else if (!dateFormat.hasFlag(14) || !dateFormat.hasFlag(16)) {
                    if (dateFormat.hasFlag(256)) {
                        if (dateFormat.hasFlag(128)) {
                            keyword = "D6";
                        } else {
                            keyword = "D7";
                        }
                    } else if (dateFormat.hasFlag(32) && dateFormat.hasFlag(64)) {
                        if (dateFormat.hasFlag(128)) {
                            keyword = "D8";
                        } else {
                            keyword = "D9";
                        }
                    } else {
                        keyword = "G";
                    }
                } else if (!dateFormat.hasFlag(6)) {
                    keyword = "D5";
                } else {
                    keyword = "D2";
                }
                // For dates the parentheses suffix comes from nodeText, not from a flag as it does
                // for kind 2.
                if (!hasOpenParen(nodeText)) {
                    return keyword;
                }
                return DrawingUtils.newBuilder(keyword).append("()").toString();
            case 4:
                if (hasOpenParen(nodeText)) {
                    return "G()";
                }
                return "G";
            case 5:
                String typeCode = DrawingUtils.newBuilder("S").append(((ScientificFormat) node).code.getText()).toString();
                if (!hasOpenParen(nodeText)) {
                    return typeCode;
                }
                return DrawingUtils.newBuilder(typeCode).append("()").toString();
            case 6:
                ConditionalFunction conditionNode = (ConditionalFunction) node;
                NumericCondition[] conditions = conditionNode.conditions;
                ContentSource[] nodes = conditionNode.children;
                // Only a split whose two conditions have constant operands, with the first op 2 or
                // 3 and the second op 6 or 4, is described from its first two sections. Anything
                // else is described by its first section alone. This branch reads nodes[0] and
                // nodes[1], so it relies on at least two children.
                if (conditions.length >= 2 && NumberFormatUtil.isConstant(conditions[0].operand) && NumberFormatUtil.isConstant(conditions[1].operand) && ((conditions[0].op == 2 || conditions[0].op == 3) && (conditions[1].op == 6 || conditions[1].op == 4))) {
                    StringBuilder sb2 = new StringBuilder(10);
                    ContentSource pos = nodes[0];
                    if (pos.getPageCount() == 2) {
                        appendFormatCode(pos.getLayout().name, (NumberPattern) pos, traversal, sb2);
                    } else if (nodes[1].getPageCount() == 2) {
                        appendFormatCode(pos.getLayout().name, (NumberPattern) nodes[1], traversal, sb2);
                    } else {
                        // "H" results when the first two sections are single sections of zero
                        // length and any further sections are empty as well.
                        if (pos.getPageCount() == 1 && nodes[1].getPageCount() == 1 && ((FormatSpec) pos).isSingleSection() && ((FormatSpec) nodes[1]).isSingleSection() && ((FormatSpec) pos).totalLength < 1 && ((FormatSpec) nodes[1]).totalLength < 1) {
                            if (nodes.length < 3) {
                                return "H";
                            }
                            boolean allEmpty = true;
                            int i = 2;
                            while (true) {
                                if (i >= nodes.length) {
                                    break;
                                }
                                if (!(nodes[i].getPageCount() == 1 && ((FormatSpec) nodes[i]).isSingleSection() && ((FormatSpec) nodes[i]).totalLength <= 0)) {
                                    allEmpty = false;
                                    break;
                                }
                                i++;
                            }
                            if (allEmpty) {
                                return "H";
                            }
                        }
                        sb2.append(getTypeDescriptor(pos.getLayout().name, pos, traversal));
                    }
                    // A '-' marks that either of the first two sections carries a colour.
                    if (!ChartUtils.isNullOrTransparent(pos.getLayout().color) || !ChartUtils.isNullOrTransparent(nodes[1].getLayout().color)) {
                        sb2.append('-');
                    }
                    if (pos.getPageCount() == 2 ? ((NumberPattern) pos).format.hasFlag(8) : hasOpenParen(pos.getLayout().name)) {
                        sb2.append("()");
                    }
                    return StringUtil2.toText(sb2);
                }
                ContentSource first = nodes[0];
                return getTypeDescriptor(first.getLayout().name, first, traversal);
        }
    }
}
