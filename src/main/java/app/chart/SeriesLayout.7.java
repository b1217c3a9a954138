package app.chart;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.MathStringHelpers;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.Handler;
import app.chart3.Listener;
import app.chart3.Styleable;
import app.label.LabelUtil;
import app.office.util.OfficeMathUtil;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.ChartStyle;
import app.shape.DataLink;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.LineShape2;
import app.shape.MathUtil;
import app.shape.RecordList2;
import app.shape.ReportCell;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SheetViewBase2;
import app.shape.Widget2;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;

public class SeriesLayout implements Callback, Listener, Decoder, Handler, Styleable {
    public static boolean initialized;

    /**
     * Converts values to logarithms in place for axes with a log scale. Values are overwritten, so
     * calling this twice on the same container takes the log twice.
     */
    public static void scaleValues(AxisModel axis, AxisModel useCount, ElementContainer container, ShapeNode3 element) {
        // These shape types are never log-scaled.
        switch (element.shapeType) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return;
            default:
                // Only shape types 12, 13 and 60 to 64 rescale numberValue on a log axis. A
                // non-positive value cannot be logged, so it stays as is and is hidden only when
                // the point's bold flag is set.
                if (axis.logScale) {
                    switch (element.shapeType) {
                        case 12:
                        case 13:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                            for (int i2 = 0; i2 < container.getSize(); i2++) {
                                int j3 = 0;
                                while (j3 < ((RecordList2) container.getCell(i2).getRecords()).size()) {
                                    BaseElement dataPointElement = container.getCell(i2).getRecords().get(j3);
                                    if (dataPointElement != null) {
                                        double value = dataPointElement.numberValue;
                                        if (value > 0.0d) {
                                            dataPointElement.numberValue = OfficeMathUtil.logBase(value, axis.logBase);
                                        } else if (dataPointElement.bold) {
                                            dataPointElement.hidden = true;
                                        }
                                    }
                                    j3++;
                                }
                            }
                            if ((container instanceof ElementContainer) && container.collectAllLinks().size() != 0) {
                                for (int j4 = 0; j4 < container.collectAllLinks().size(); j4++) {
                                    DataLink link = (DataLink) container.collectAllLinks().get(j4);
                                    if (link != null) {
                                        double d2 = link.value;
                                        // Link values and offsets are logged only when positive.
                                        // Non-positive ones stay unchanged and nothing is hidden.
                                        if (d2 > 0.0d) {
                                            link.value = OfficeMathUtil.logBase(d2, axis.logBase);
                                        }
                                        double u2 = link.offset;
                                        if (u2 > 0.0d) {
                                            link.offset = OfficeMathUtil.logBase(u2, axis.logBase);
                                        }
                                    }
                                }
                                break;
                            }
                            break;
                    }
                }
                // Heights are logged for every shape type that reaches here, and a non-positive
                // height always hides the point. With log base 10, a height of 1000 becomes 3.
                if (useCount.logScale) {
                    for (int i3 = 0; i3 < container.getSize(); i3++) {
                        int j5 = 0;
                        while (j5 < ((RecordList2) container.getCell(i3).getRecords()).size()) {
                            BaseElement dataPointElement2 = container.getCell(i3).getRecords().get(j5);
                            if (dataPointElement2 != null) {
                                double value2 = dataPointElement2.height;
                                if (value2 > 0.0d) {
                                    dataPointElement2.height = OfficeMathUtil.logBase(value2, useCount.logBase);
                                } else {
                                    dataPointElement2.hidden = true;
                                }
                            }
                            j5++;
                        }
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Builds two rings of points keyed by whole degrees: an outer ring, and an inner ring scaled
     * by ratio and shifted down by maxCount. The outer ring goes to the alt list and the inner
     * ring to the child list, both in degree order 0 to 359.
     */
    public static void layoutArcPoints(BaseDrawingContext g, ShapeNode element_, DocumentView use, float value, float maxCount, float mainScale, float bookScale, float shapesScale, int slot, int slotCount, float ratio) {
        boolean firstHalf;
        FloatPoint p1;
        ShapeNode shapeNode = element_;
        float middle = use.horizontalRuler.getMiddle();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        float bookScale2 = bookScale / 2.0f;
        float value2 = mainScale + bookScale2;
        // This is shapesScale percent of the gutter, e.g. a gutter of 50 and a shapesScale of 20
        // give 10.
        float shapesScale2 = use.gutter * shapesScale / 100.0f;
        ChartOptions gapAndOverlap = use.fifthTab;
        float col = use.horizontalRuler.x;
        float o = (float) slotCount;
        float barGap = col / o;
        float y2 = o / 2.0f;
        // Stacked series count slots from the other end, so with 4 slots, slot 1 becomes slot 4.
        // Stacked series are never in the first half.
        if (gapAndOverlap.stacked) {
            slot = (slotCount + 1) - slot;
        }
        float slotPos = slot;
        if (slotPos > y2 || gapAndOverlap.stacked) {
            firstHalf = false;
        } else {
            firstHalf = true;
        }
        // Offset of this slot from the centre of the slot row. With ruler x 100 and 4 slots, slot
        // 1 gives barGap 25 and centre 2, so the first term is -25 before the two half-width
        // deductions. The doubled offset is negated for first-half slots.
        float sa = (((slotPos - y2) * barGap) - (shapesScale2 / 2.0f)) - (shapesScale / 2.0f);
        float sa1 = 2.0f * sa;
        int nearSide = firstHalf ? 0 : 3;
        int farSide = firstHalf ? 1 : 2;
        if (firstHalf) {
            sa1 = -sa1;
        }
        // Each step i fills both degree i and its mirror 360 - i, so 0 to 180 covers the full
        // circle. Key 360 is also filled but never copied into the lists. Only the first point for
        // a key is kept, so at i = 180 the second write is skipped.
        for (int i5 = 0; i5 <= 180; i5++) {
            double angle = (((double) i5) * 3.141592653589793d) / 180.0d;
            float vy = (float) (((double) shapesScale) * Math.sin(angle));
            float vx = (float) MathStringHelpers.cosScaleAdd(angle, bookScale2, value2);
            // Points at or left of the ruler middle use the near side and points to the right use
            // the far side. dx is twice the distance from the middle.
            if (vx <= middle) {
                float dx_ = (middle - vx) * 2.0f;
                if (!hashMap.containsKey(360 - i5)) {
                    hashMap.put(Integer.valueOf(360 - i5), arcPoint(use, value, dx_, offsetAngle(360 - i5, firstHalf, sa1, vy), nearSide));
                }
                if (!hashMap.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx_, offsetAngle(i5, firstHalf, sa1, vy), nearSide);
                    hashMap.put(Integer.valueOf(i5), p1);
                }
            } else {
                float dx2 = (vx - middle) * 2.0f;
                if (!hashMap.containsKey(360 - i5)) {
                    hashMap.put(Integer.valueOf(360 - i5), arcPoint(use, value, dx2, offsetAngle(360 - i5, firstHalf, sa1, vy), farSide));
                }
                if (!hashMap.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx2, offsetAngle(i5, firstHalf, sa1, vy), farSide);
                    hashMap.put(Integer.valueOf(i5), p1);
                }
            }
            float vx2 = (float) MathStringHelpers.cosScaleAdd(angle, bookScale2 * ratio, value2);
            float vy2 = (float) (Math.sin(angle) * (shapesScale * ratio));
            if (vx2 <= middle) {
                float dx_2_ = (middle - vx2) * 2.0f;
                if (!hashMap2.containsKey(360 - i5)) {
                    FloatPoint p12 = arcPoint(use, value, dx_2_, offsetAngle(360 - i5, firstHalf, sa1, vy2), nearSide);
                    p12.y += maxCount;
                    hashMap2.put(Integer.valueOf(360 - i5), p12);
                }
                if (!hashMap2.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx_2_, offsetAngle(i5, firstHalf, sa1, vy2), nearSide);
                    p1.y += maxCount;
                    hashMap2.put(Integer.valueOf(i5), p1);
                }
            } else {
                float dx_2_2 = (vx2 - middle) * 2.0f;
                if (!hashMap2.containsKey(360 - i5)) {
                    FloatPoint p13 = arcPoint(use, value, dx_2_2, offsetAngle(360 - i5, firstHalf, sa1, vy2), farSide);
                    p13.y += maxCount;
                    hashMap2.put(Integer.valueOf(360 - i5), p13);
                }
                if (!hashMap2.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx_2_2, offsetAngle(i5, firstHalf, sa1, vy2), farSide);
                    p1.y += maxCount;
                    hashMap2.put(Integer.valueOf(i5), p1);
                }
            }
        }
        for (int i16 = 0; i16 < 360; i16++) {
            FloatPoint f10 = (FloatPoint) hashMap.get(Integer.valueOf(i16));
            shapeNode.getAltList().add(f10);
            FloatPoint f2 = (FloatPoint) hashMap2.get(Integer.valueOf(i16));
            shapeNode.getChildList().add(f2);
        }
        drawPolarSeries(g, element_, hashMap, hashMap2, maxCount);
    }

    /**
     * Stretches rects[0] vertically so it spans minValue, leaving other rectangles untouched, and
     * the array must not be empty. With y 10 and height 20, a minValue of 5 gives y 5 and height
     * 25, and a minValue of 40 gives height 30.
     */
    public static void clampRange(Rect2[] rects, float minValue) {
        float top = rects[0].y;
        if (minValue < top) {
            Rect2 first = rects[0];
            first.height = (top + first.height) - minValue;
            rects[0].y = minValue;
        } else if (minValue > rects[0].height + top) {
            rects[0].height = minValue - top;
        }
    }

    /**
     * An empty array leaves the bounds at zero and is passed on to strokePolygon.
     */
    public static void drawPoints(BaseDrawingContext g, StrokeStyle stroke, FloatPoint[] points, int x2, int step, float planeAngle) {
        float maxX = 0.0f;
        float maxY = 0.0f;
        float minY = 0.0f;
        float minX = 0.0f;
        for (int i3 = 0; i3 < points.length; i3++) {
            if (i3 == 0) {
                float f = points[i3].x;
                float minX2 = f;
                maxX = minX2;
                float f2 = points[i3].y;
                float minY2 = f2;
                maxY = minY2;
                minY = minY2;
                minX = minX2;
            } else {
                float f3 = points[i3].x;
                if (f3 < minX) {
                    minX = f3;
                }
                if (f3 > maxX) {
                    maxX = f3;
                }
                float f4 = points[i3].y;
                if (f4 < minY) {
                    minY = f4;
                }
                if (f4 > maxY) {
                    maxY = f4;
                }
            }
        }
        // planeAngle is cut by a power of ten for each digit beyond four in the wider span, so
        // with 6 digits it is multiplied by 0.01.
        int digitCount = MathUtil.digitCount(maxX - minX);
        int digitCount2 = MathUtil.digitCount(maxY - minY);
        if (digitCount > digitCount2) {
            digitCount2 = digitCount;
        }
        float f5 = planeAngle;
        if (digitCount2 > 4) {
            f5 *= (float) Math.pow(10.0d, (double) (4 - digitCount2));
        }
        // Two or fewer points are stroked as a polygon. Only longer lists are drawn as curves.
        if (points.length <= 2) {
            g.strokePolygon(stroke, points);
        } else {
            g.drawCurveSegments(stroke, points, x2, step, f5);
        }
    }

    public static void drawGroupedPoints(BaseDrawingContext g, IntRect clipBox, ShapeNode3 element_, ArrayList points_, ArrayList indices) {
        boolean down;
        ShapeNode el;
        ArrayList points = points_;
        Rect2 cb = g.getClipBounds();
        ShapeNode baseEl = null;
        int index = 0;
        ShapeNode baseEl2 = null;
        while (index < points.size()) {
            // Every child with a point gets a zero-size rectangle at that point before clipping,
            // so points later dropped as off-screen still record their position. baseEl is the
            // first child that received one.
            if (!(points.get(index) == null || (el = element_.childList.getChild(((Integer) indices.get(index)).intValue())) == null)) {
                FloatPoint p = (FloatPoint) points.get(index);
                el.flags = new Rect2(p.x, p.y, 0.0f, 0.0f);
                if (baseEl == null) {
                    baseEl = el;
                }
            }
            index++;
        }
        // points outside the clip bounds are dropped
        for (int i2 = 0; i2 < points.size(); i2++) {
            if (points.get(i2) != null) {
                FloatPoint p2 = (FloatPoint) points.get(i2);
                if (p2.x / 10.0f < cb.x || p2.x / 10.0f > cb.x + cb.width || p2.y / 10.0f < cb.y || p2.y / 10.0f > cb.y + cb.height) {
                    down = true;
                } else {
                    down = false;
                }
                if (down) {
                    points.set(i2, null);
                }
            }
        }
        // This returns before saveState, so the save and restore pair stays balanced. The size
        // counts nulled entries too, so a list whose points were all clipped still goes on.
        if (points.size() < 2) {
            return;
        }
        g.saveState();
        g.applyClipRect(clipBox);
        boolean retval = false;
        if (baseEl != null) {
            baseEl.initLabel();
            retval = ((ChartStyle) baseEl.label.getGeometry()).columnIndex == 0;
        }
        // The detailed path runs when the element has children. If the first child's label
        // geometry has column index 0, it runs only when fewer than 100 entries remain. Otherwise
        // the simplified path below is used.
        if (element_.hasChildren && (!retval || (retval && points.size() < 100))) {
            if (points.size() > 1) {
                int i3 = 0;
                ArrayList npoints = new ArrayList();
                ArrayList nindices = new ArrayList();
                int j_ = 0;
                // This finds the first child that is not excluded, unavailable or skipped, and its
                // point, if present, opens the run. If that point is null, the run starts empty
                // but still takes that child's style.
                while (true) {
                    if (j_ >= points.size()) {
                        break;
                    }
                    ShapeNode el2 = element_.childList.getChild(((Integer) indices.get(j_)).intValue());
                    if (el2 != null && (el2.excluded || el2.isNotAvailable() || el2.skipped)) {
                        j_++;
                    } else if (points.get(j_) != null) {
                        ListUtil.append(points.get(j_), npoints);
                        ListUtil.append(points.get(j_), nindices);
                        baseEl2 = el2;
                        i3 = j_ + 1;
                        break;
                    } else {
                        baseEl2 = el2;
                        i3 = j_ + 1;
                        break;
                    }
                }
                while (i3 < points.size()) {
                    FloatPoint p3 = (FloatPoint) points.get(i3);
                    ShapeNode el3 = element_.childList.getChild(((Integer) indices.get(i3)).intValue());
                    // For shape types 57 and 58 the final point takes its style from child 0.
                    if (i3 == points.size() - 1 && (element_.shapeType == 57 || element_.shapeType == 58)) {
                        el3 = element_.childList.getChild(0);
                    }
                    // A child that has a point but is excluded, unavailable or skipped is passed
                    // over without ending the run, so the line joins the points on either side of
                    // it.
                    if (el3 != null && p3 != null) {
                        if (!el3.excluded && !el3.isNotAvailable() && !el3.skipped) {
                            styleCheck:
                            {
                                if (baseEl2 != null) {
                                    baseEl2.initLabel();
                                    LineShape2 bs2 = baseEl2.label;
                                    el3.initLabel();
                                    // On a style change the run so far is drawn, and its last
                                    // point starts the next run so consecutive segments stay
                                    // joined.
                                    if (!bs2.matchesStyleDetailed(el3.label) && npoints.size() > 1) {
                                        drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                                        FloatPoint lastPoint = (FloatPoint) npoints.get(npoints.size() - 1);
                                        npoints.clear();
                                        ListUtil.append(lastPoint, npoints);
                                        break styleCheck;
                                    }
                                }
                                if (npoints.size() > 1) {
                                    // A point within half a unit of the run's second point ends
                                    // the run. The run so far is drawn and the new point starts a
                                    // fresh one.
                                    FloatPoint p1 = (FloatPoint) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.ListHelper.get(npoints, 1);
                                    if (Math.abs(p1.x - p3.x) < 0.5f && Math.abs(p1.y - p3.y) < 0.5f) {
                                        drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                                        npoints.clear();
                                        nindices.clear();
                                    }
                                }
                            }
                            ListUtil.append(points.get(i3), npoints);
                            ListUtil.append(points.get(i3), nindices);
                            baseEl2 = el3;
                        }
                    } else {
                        if (npoints.size() > 1) {
                            drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                        }
                        npoints.clear();
                        nindices.clear();
                    }
                    i3++;
                }
                if (npoints.size() > 1) {
                    drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                }
            }
        } else if (points.size() > 1) {
            ArrayList newPoints = new ArrayList();
            int i5 = 0;
            ShapeNode baseEl3 = null;
            int j2 = 0;
            while (true) {
                if (j2 >= points.size()) {
                    break;
                }
                ShapeNode el4 = element_.childList.getChild(((Integer) indices.get(j2)).intValue());
                if (el4 == null || (!el4.excluded && !el4.isNotAvailable() && !el4.skipped)) {
                    if (points.get(j2) == null || !(((FloatPoint) points.get(j2)).x < 0.0f)) {
                        if (points.get(j2) != null) {
                            ListUtil.append(points.get(j2), newPoints);
                        }
                        baseEl3 = el4;
                        i5 = j2 + 1;
                        break;
                    }
                }
                j2++;
            }
            while (i5 < points.size()) {
                FloatPoint p4 = (FloatPoint) points.get(i5);
                ShapeNode el5 = element_.childList.getChild(((Integer) indices.get(i5)).intValue());
                if (i5 == points.size() - 1 && (element_.shapeType == 57 || element_.shapeType == 58)) {
                    el5 = element_.childList.getChild(0);
                }
                // In this path a point with negative x is ignored without ending the run, while a
                // null point or a missing child ends it.
                if ((el5 == null || (!el5.excluded && !el5.isNotAvailable() && !el5.skipped)) && (p4 == null || !(p4.x < 0.0f))) {
                    if (el5 != null && p4 != null) {
                        if (baseEl3 != null) {
                            baseEl3.initLabel();
                            LineShape2 bs22 = baseEl3.label;
                            el5.initLabel();
                            if (!bs22.matchesStyle(el5.label) && newPoints.size() > 1) {
                                new Path2();
                                simplifyPoints(toPointArray(newPoints), baseEl3, clipBox);
                                FloatPoint pStart = (FloatPoint) newPoints.get(newPoints.size() - 1);
                                newPoints.clear();
                                ListUtil.append(pStart, newPoints);
                            }
                        }
                        ListUtil.append(points.get(i5), newPoints);
                    } else {
                        if (newPoints.size() > 1) {
                            simplifyPoints(toPointArray(newPoints), baseEl3, clipBox);
                        }
                        newPoints.clear();
                    }
                    baseEl3 = el5;
                }
                i5++;
            }
            if (newPoints.size() > 1) {
                new Path2();
                simplifyPoints(toPointArray(newPoints), baseEl3, clipBox);
            }
        }
        g.restoreState();
    }

    public static void placeDataLabel(BaseDrawingContext g, AxisModel parent_, int index0, int index_, FloatPoint anchor_, int position_) {
        ElementContainer elements = parent_.workbook.elements;
        ShapeNode3 el = elements.elementByIndex(index0);
        ShapeNode direct = el.childList.getChild(index_);
        direct.initAuxiliary();
        ReportCell caption = direct.auxiliary;
        Size3 dim = LabelUtil.measureLabel(g, parent_, elements, index0, index_);
        int elementType_ = el.shapeType;
        // For types other than 0, 1, 2, 4 and 5 the caption keeps a copy of the anchor.
        if (elementType_ != 0 && elementType_ != 2 && elementType_ != 5 && elementType_ != 1 && elementType_ != 4) {
            int baseUnit = MathUtil.baseUnit;
            caption.shadowStyle = new FloatPoint(anchor_.x, anchor_.y);
        }
        // This is the gap between anchor and label. It adds half the line weight for types 12 and
        // 13. Otherwise it adds half the marker size, truncated, but only when the marker size is
        // not 1, so a marker size of 7 gives 4 + 3 = 7.
        float skew_ = 4.0f;
        if (elementType_ == 12 || elementType_ == 13) {
            skew_ = 4.0f + (direct.lineWeight / 2.0f);
        } else {
            direct.initMarker();
            if (direct.marker.getSize() != 1) {
                direct.initMarker();
                skew_ = 4.0f + ((float) ((int) (direct.marker.size / 2.0f)));
            }
        }
        // Kind 9 means the shape type's default position. After that, 1 centres the label, 5 puts
        // it above, 6 below, 7 left, and any other kind right. Above and below add 2 more to the
        // gap, and wrapped labels move 2 further out sideways.
        int placement = caption.getKind();
        if (placement == 9) {
            placement = LabelUtil.defaultPosition(elements.elementByIndex(index0).shapeType);
        }
        float tx = 0.0f;
        float ty = 0.0f;
        switch (placement) {
            case 1:
                tx = anchor_.x - (dim.width / 2.0f);
                ty = anchor_.y - (dim.height / 2.0f);
                break;
            case 5:
                tx = anchor_.x - (dim.width / 2.0f);
                ty = ((anchor_.y - dim.height) - skew_) - 2.0f;
                break;
            case 6:
                tx = anchor_.x - (dim.width / 2.0f);
                ty = anchor_.y + skew_ + 2.0f;
                break;
            case 7:
                tx = (anchor_.x - dim.width) - skew_;
                ty = anchor_.y - (dim.height / 2.0f);
                if (caption.wrapped) {
                    tx -= 2.0f;
                    break;
                }
                break;
            default:
                tx = anchor_.x + skew_;
                ty = anchor_.y - (dim.height / 2.0f);
                if (caption.wrapped) {
                    tx += 2.0f;
                    break;
                }
                break;
        }
        Widget2 view = caption.context;
        // This is read before syncBounds. The connector is drawn only for printable elements whose
        // label is not fixed on both axes.
        boolean fixedPosition = view.fixedX && view.fixedY;
        int unit = MathUtil.baseUnit;
        int width_ = (int) Math.ceil((double) dim.width);
        int height_ = (int) Math.ceil((double) dim.height);
        // Adding 0.5 and truncating rounds halves up only for positive values; -2.7 becomes -2.
        view.baseBounds = new IntRect((int) (((double) tx) + 0.5), (int) (ty + 0.5), width_, height_);
        caption.context.syncBounds();
        SheetViewBase2 context_ = caption.context;
        boolean wrapped_ = caption.wrapped;
        IntRect cb = context_.bounds;
        float dx_ = cb.width;
        float dy_ = cb.height;
        float rx = 0.0f;
        float ry = 0.0f;
        // The position is worked out again from the synced bounds, whose size may differ from the
        // measured label, and applied only on axes marked fixed.
        switch (placement) {
            case 1:
                rx = anchor_.x - (dx_ / 2.0f);
                ry = anchor_.y - (dy_ / 2.0f);
                break;
            case 5:
                rx = anchor_.x - (dx_ / 2.0f);
                ry = ((anchor_.y - dy_) - skew_) - 2.0f;
                break;
            case 6:
                rx = anchor_.x - (dx_ / 2.0f);
                ry = anchor_.y + skew_ + 2.0f;
                break;
            case 7:
                rx = (anchor_.x - dx_) - skew_;
                ry = anchor_.y - (dy_ / 2.0f);
                if (wrapped_) {
                    rx -= 2.0f;
                    break;
                }
                break;
            default:
                rx = anchor_.x + skew_;
                ry = anchor_.y - (dy_ / 2.0f);
                if (wrapped_) {
                    rx += 2.0f;
                    break;
                }
                break;
        }
        if (context_.fixedX) {
            cb.x = (int) (rx + 0.5);
        }
        if (context_.fixedY) {
            cb.y = (int) (ry + 0.5);
        }
        LabelUtil.applyLabelBounds(g, parent_, elements, index0, index_, cb);
        if (el.printable && !fixedPosition) {
            LabelUtil.drawConnector(g, el.topStyle, caption.context.bounds, anchor_);
        }
    }
}
