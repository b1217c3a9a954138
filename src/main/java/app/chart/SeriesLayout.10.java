package app.chart;

import app.anim.AnimUtil;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.math.MixedHelpers;
import app.chart2.PieChartRenderer;
import app.chart3.Callback;
import app.chart3.ChartMarker;
import app.chart3.ChartPart;
import app.chart3.Decoder;
import app.chart3.Styleable;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.Histogram;
import app.shape.MathUtil;
import app.shape.ShapeNode;
import app.shape.ShapeNode2;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.util.ListUtil;
import androidx.activity.m_2;
import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import chart.render.AxisRenderer;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.DocMath;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SeriesLayout
        implements Callback, ChartMarker, Decoder, ChartPart, Styleable {

    public static final SeriesLayout INSTANCE2 = new SeriesLayout();

    /**
     * Draws the side faces of an extruded arc step by step, then a face outline and the closing
     * edges between the start and end point maps.
     */
    public static void drawPolarSeries(BaseDrawingContext canvas, ShapeNode node,
                                       HashMap startMap, HashMap endMap, float arcExtent) {
        // This return comes before saveState, so no restoreState is owed.
        if (node.document.hasFocus) {
            return;
        }

        canvas.saveState();
        ShapeNode3 series = node.owner.series;
        node.ensureStyle();
        ShapeNode2 props = node.style;
        int shift = node.document.cellPadding;
        if (shift > 90 && shift <= 180) {
            shift = 180 - shift;
        } else if (shift > 180 && shift <= 270) {
            // Java's remainder keeps the dividend's sign, so an angle from 181 to 270 becomes zero
            // or negative. For example, 200 gives -200 % 180 = -20. Angles from 91 to 180 are
            // mirrored, so 120 becomes 60. Others pass unchanged.
            shift = -shift % 180;
        }
        FloatPoint[] pt1 = new FloatPoint[1];
        FloatPoint[] pt2 = new FloatPoint[1];
        int[] idx1 = {0};
        int[] idx2 = {0};
        findExtremes(startMap, pt1, pt2, idx1, idx2);
        FloatPoint firstPoint = pt1[0];
        FloatPoint lastPoint = pt2[0];
        int firstIdx = idx1[0];
        int lastIdx = idx2[0];
        FloatPoint[] curPts = new FloatPoint[1];
        FloatPoint[] incPts = new FloatPoint[1];
        int[] dummyIdx1 = {0};
        int[] dummyIdx2 = {0};
        findExtremes(endMap, curPts, incPts, dummyIdx1, dummyIdx2);
        FloatPoint firstDeltaPt = curPts[0];
        FloatPoint lastDeltaPt = incPts[0];
        // A zero extent gives sign 0, which skips the side faces and the closing edges and fills
        // only the start face.
        int sign = arcExtent > 0 ? 1 : arcExtent == 0 ? 0 : -1;
        if (sign != 0) {
            int span = 360;
            // Step size in degrees is 360 divided by the horizontal spread, clamped to 1..10. A
            // spread of 72 gives 5, a spread of 20 gives 18 (clamped to 10), and 720 gives 0.5
            // (clamped to 1). A zero spread divides to infinity in float and clamps to 10.
            float ang1 = (float) span / (firstPoint.x - lastPoint.x);
            if (ang1 > 10) {
                ang1 = 10;
            } else if (ang1 < 1) {
                ang1 = 1;
            }
            float ang2 = (int) (shift + 180);
            float ang3 = ang2;
            float ang4 = 0.5F;
            // Walks the arc in steps of ang1 degrees, drawing one side face per step
            while (ang2 <= span + shift) {
                int key = (int) (ang2 % span);
                FloatPoint startPt1 = (FloatPoint) startMap.get(key);
                FloatPoint endPt1 = (FloatPoint) endMap.get(key);
                if (ang2 == ang3) {
                    startPt1 = lastPoint;
                    endPt1 = lastDeltaPt;
                }
                // The first step is shortened by shift % ang1. With shift 20 and ang1 6 it is 4,
                // so the walk goes from 200 to 204 and then in steps of 6.
                float step = (ang2 == ang3) ? ang1 - shift % ang1 : ang1;
                float limit = ang2 + step;
                // On the last step the end key wraps to (360 + shift) % 360, and the closing edge
                // uses the extreme points instead of map lookups.
                if (limit > span + shift) {
                    key = (span + shift) % span;
                } else {
                    key = (int) (limit % span);
                }
                FloatPoint startPt2 = (FloatPoint) startMap.get(key);
                FloatPoint endPt2 = (FloatPoint) endMap.get(key);
                if (limit >= span + shift) {
                    startPt2 = firstPoint;
                    endPt2 = firstDeltaPt;
                }
                Path2 path = new Path2();
                path.addEdge(startPt1, startPt2);
                path.addEdge(startPt2, endPt2);
                path.addEdge(endPt2, endPt1);
                path.addEdge(endPt1, startPt1);
                int angle = node.document.cellPadding;
                if (angle <= 180) {
                    float delta = ang2 - ang3;
                    if (delta < 100) {
                        ang4 = MixedHelpers.ratioScale(delta, 100, 0.3F, 0.7F);
                    } else {
                        // Beyond 100 degrees the factor falls linearly. For example, delta 160
                        // gives 1 - 60/180 * 0.3 = 0.9.
                        ang4 = 1.0F - (delta - 100) / 180.0F * 0.3F;
                    }
                } else if (angle >= 180) {
                    float delta = ang2 - ang3;
                    if (delta < 120) {
                        ang4 = MixedHelpers.ratioScale(delta, 120, 0.6F, 0.4F);
                    } else {
                        ang4 = 1.0F - (delta - 120) / 180.0F * 0.6F;
                    }
                }
                // A factor of exactly 1 is nudged down to 1 - 1/90, so the shade factor passed on
                // is never exactly 1.
                if (ang4 == 1) {
                    ang4 -= 0.011111111F;
                }
                StrokeStyle lineStyle = new StrokeStyle(
                        props.shadeColor(path, ang4)
                );
                canvas.drawLine(lineStyle, startPt1, endPt1);
                canvas.drawLine(lineStyle, startPt2, endPt2);
                canvas.drawLine(lineStyle, endPt2, endPt1);
                canvas.drawLine(lineStyle, startPt1, startPt2);
                props.draw(path, ang4, path);
                // The ang1 terms cancel, so this advances ang2 by exactly step.
                ang2 = step - ang1 + ang2 + ang1;
            }
        }
        Path2 startPoly = new Path2();
        Path2 endPoly = new Path2();
        FloatPoint[] startArr = new FloatPoint[startMap.size()];
        FloatPoint[] endArr = new FloatPoint[startMap.size()];
        MathUtil.clear(startArr);
        MathUtil.clear(endArr);
        // Reads keys 0 through 360 inclusive, so the maps are expected to hold a point for every
        // whole degree.
        for (int i = 0; i <= 360; i++) {
            startArr[i] = (FloatPoint) startMap.get(i);
            endArr[i] = (FloatPoint) endMap.get(i);
        }
        startPoly.setPoints(startArr);
        endPoly.setPoints(endArr);
        node.ensureRenderer();
        // The text ratio is forced to 0.5 only while it lies strictly between 1 and 2, and is
        // restored below. Any early return added between here and there would leave it changed.
        double oldRatio = node.renderer.getTextMetrics().ratio;
        if (oldRatio > 1 && oldRatio < 2) {
            node.ensureRenderer();
            node.renderer.getTextMetrics().ratio = 0.5;
        }
        int pageGap = node.document.pageGap;
        if (pageGap > 0) {
            if (arcExtent < 0) {
                props.draw(endPoly, 0.8f, endPoly);
                node.ensureRenderer();
                node.renderer.fillPath(endPoly);
                buildPath(node, firstIdx, lastIdx, startMap);
            } else if (sign > 0) {
                props.draw(startPoly, 0.8f, startPoly);
                node.ensureRenderer();
                node.renderer.fillPath(startPoly);
                buildPath(node, firstIdx, lastIdx, endMap);
            } else {
                props.draw(startPoly, 0.8f, startPoly);
                node.ensureRenderer();
                node.renderer.fillPath(startPoly);
            }
        } else if (pageGap >= 0) {
            Path2 line = new Path2();
            line.addSegment(lastPoint.x, lastPoint.y, firstPoint.x, firstPoint.y);
            line.addSegment(lastDeltaPt.x, lastDeltaPt.y, firstDeltaPt.x, firstDeltaPt.y);
            node.ensureRenderer();
            node.renderer.fillPath(line);
        } else {
            // A negative pageGap swaps which face is filled compared with the positive case, and
            // uses shade 0.4 instead of 0.8.
            if (arcExtent < 0) {
                props.draw(startPoly, 0.4f, startPoly);
                node.ensureRenderer();
                node.renderer.fillPath(startPoly);
                buildPath(node, firstIdx, lastIdx, endMap);
            } else if (sign > 0) {
                props.draw(endPoly, 0.4f, endPoly);
                node.ensureRenderer();
                node.renderer.fillPath(endPoly);
                buildPath(node, firstIdx, lastIdx, startMap);
            } else {
                props.draw(startPoly, 0.4f, startPoly);
                node.ensureRenderer();
                node.renderer.fillPath(startPoly);
            }
        }
        if (sign != 0) {
            int kind = series.shapeType;
            // Shape types 4 and 5 get no edges joining the start and end outlines.
            if (kind != 5 && kind != 4) {
                Path2 chord = new Path2();
                chord.addSegment(lastPoint.x, lastPoint.y, lastDeltaPt.x, lastDeltaPt.y);
                node.ensureRenderer();
                node.renderer.fillPath(chord);
                Path2 radius = new Path2();
                radius.addSegment(firstPoint.x, firstPoint.y, firstDeltaPt.x, firstDeltaPt.y);
                node.ensureRenderer();
                node.renderer.fillPath(radius);
            }
        }
        node.ensureRenderer();
        // Restores the ratio saved above and then pops the canvas state pushed at the start. Both
        // must stay last.
        node.renderer.getTextMetrics().ratio = oldRatio;
        canvas.restoreState();
    }

    public static final void checkRadix(int radix) {
        jd.a_2 range = new jd.c_2(2, 36);
        // Accepts only radixes from 2 up to the range built from 2 and 36, and otherwise throws
        // IllegalArgumentException naming the radix.
        if (!(2 <= radix ? radix <= range.b : false)) {
            throw new IllegalArgumentException(o1_2.h("radix ", radix, " was not in valid range ")
                    .append(new jd.c_2(2, 36)).toString());
        }
    }

    public static ArrayList collectSeriesPoints(BaseDrawingContext canvas, ShapeNode3 series,
                                                IntRect rect, float barBottom, double origin) {
        DocumentView ctx = series.context;
        ElementContainer group = ctx.children;
        int level = series.getLevel();
        ShapeNode3 ref = group.findMarkerAt(level);
        // Without a marker the width factor is 1.5 and the overlap is 0. Marker values are
        // percentages, so 150 becomes 1.5.
        float fillCol = 1.5F;
        float overlap = 0;
        if (ref != null) {
            overlap = ref.adjustment / 100.0F;
            fillCol = ref.shapeWidth / 100.0F;
        }
        AxisModel catAxis;
        AxisModel valAxis;
        int startPos;
        ArrayList list;
        if (level == 1) {
            catAxis = ctx.firstTab;
            valAxis = ctx.thirdTab;
            startPos = group.countMarkers(1);
            list = group.frames;
        } else {
            catAxis = ctx.secondTab;
            valAxis = ctx.fourthTab;
            startPos = group.countMarkers(2);
            list = group.layers;
        }
        ArrayList col = q_2.o(list, ctx.locked);
        double minVal;
        // The minimum, maximum and origin all move to log space together, so the height ratio
        // compares like with like.
        if (valAxis.logScale) {
            minVal = valAxis.applyLogBase(valAxis.minValue);
        } else {
            minVal = valAxis.minValue;
        }
        double maxVal;
        if (valAxis.logScale) {
            maxVal = valAxis.applyLogBase(valAxis.maxValue);
        } else {
            maxVal = valAxis.maxValue;
        }
        double refVal;
        if (valAxis.logScale) {
            refVal = valAxis.applyLogBase(origin);
        } else {
            refVal = origin;
        }
        ArrayList result = new ArrayList();
        int count = col.size();
        int span = catAxis.span;
        int endCol = (int) catAxis.maxValue;
        int startCol = (int) catAxis.minValue;
        float units;
        // Stacked or paused axes count both end categories. Otherwise a zero count becomes 1 so
        // the division below cannot be by zero, and a deleted axis adds half a unit.
        if (catAxis.stacked || ctx.paused) {
            units = AxisRenderer.dateDifference(span, startCol, endCol, ctx.locked) + 1;
        } else {
            units = AxisRenderer.dateDifference(span, startCol, endCol, ctx.locked);
            if (units == 0) units = 1;
            if (catAxis.deleted) units += 0.5f;
        }
        double w = (double) rect.width / units;
        // The range is min minus max, so it is negative on a normal axis. With min 0, max 100,
        // origin 0, value 25 and a rect height of 200, the height is 200 * (0 - 25) / -100 = 50.
        double range = minVal - maxVal;
        for (int x = 0; x < count; x++) {
            ShapeNode pt = series.childList.getItemAt(x);
            float innerWidth = (float) (w / o1_2.e(startPos - 1, overlap, startPos, fillCol));
            float gap = innerWidth * overlap;
            float width = innerWidth * fillCol;
            int modelIdx = o1_2.f(col, x);
            int span2 = AxisRenderer.computeSpan(span, modelIdx, ctx.locked);
            float left = (float) (AxisRenderer.dateDifference(span, span2, endCol, ctx.locked) * w);
            if (!catAxis.stacked && !ctx.paused) {
                left -= (float) (w / 2);
            }
            if (catAxis.inverted) {
                left = rect.x + rect.width - left - width / 2.0F - innerWidth - 1.0F;
            } else {
                left = androidx.recyclerview.widget.d_2.b(width, 2.0F, rect.x + left, 1.0F);
            }
            int startIdx = group.indexOfSeries(series, level, 14);
            // This is a break rather than a continue because the index does not depend on x. A
            // series with no index ends the whole loop.
            if (startIdx == -1) break;
            int endIdx = series.getChildCount();
            if (catAxis.inverted) {
                left = android.support.v4.media.d_2.b(innerWidth, gap, startIdx, left);
            } else {
                left = AnimUtil.interpolate(innerWidth, gap, startIdx, left);
            }
            // Hidden or null points are skipped only after the column position has been worked
            // out.
            if (pt == null || pt.hidden) continue;
            double val = pt.value;
            float height = (float) (rect.height * ((refVal - val) / range));
            // Nonzero heights under one pixel are widened to plus or minus 1 so tiny values still
            // show. Only an exact zero counts as no height.
            if (height < 0 && height > -1.0f) height = -1.0f;
            if (height > 0 && height < 1.0f) height = 1.0f;
            boolean noHeight = height == 0.0f;
            Histogram error = series.getStartArrow();
            if (error != null) {
                // Error markers are skipped when the error count is 2 or the point is read-only.
                if (error.count != 2 && !pt.readOnly) {
                    FloatPoint point = new FloatPoint(innerWidth / 2.0f + left, barBottom);
                    double[] minRef = {0.0};
                    double[] maxRef = {0.0};
                    PieChartRenderer.computeSliceBounds(valAxis, error, val, x, series.childList, count, minRef, maxRef);
                    float rangeF = (float) range;
                    float pixels = rect.height;
                    float minVal2;
                    float maxVal2;
                    if (!valAxis.logScale) {
                        minVal2 = (float) minRef[0] / rangeF * pixels;
                        maxVal2 = (float) maxRef[0] / rangeF * pixels;
                    } else {
                        float valuePos = (float) val / rangeF * pixels;
                        minVal2 = MixedHelpers.diffRatio((float) minRef[0], rangeF, pixels, valuePos);
                        maxVal2 = (float) maxRef[0] / rangeF * pixels - valuePos;
                    }
                    point.y = !valAxis.inverted ? point.y + height : point.y - height;
                    error.addMarker(point, minVal2, maxVal2);
                }
            }
            float top;
            if (!valAxis.inverted) {
                if (height < 0) {
                    height = -height;
                    top = barBottom - height;
                } else {
                    top = barBottom;
                }
            } else {
                if (height < 0) {
                    height = -height;
                    top = barBottom;
                } else {
                    top = barBottom - height;
                }
            }
            Rect2 bar = new Rect2(left, top, innerWidth, height);
            // The unclipped rectangle is kept for the result and the coverage test, while the bar
            // itself is trimmed to the plot rect.
            Rect2 origRect = new Rect2(bar.x, bar.y, bar.width, bar.height);
            if (bar.y < rect.y) {
                bar.height -= rect.y - bar.y;
                bar.y = rect.y;
            }
            // The bottom is trimmed only when it overshoots by more than one pixel.
            if (bar.y + bar.height > rect.y + rect.height + 1) {
                bar.height -= bar.y + bar.height - (rect.y + rect.height);
            }
            if (!(bar.x + bar.width >= rect.x) || !(bar.x <= rect.x + rect.width)) continue;
            if (bar.x < rect.x) {
                bar.width -= rect.x - bar.x;
                bar.x = rect.x;
            } else if (bar.x + bar.width > rect.x + rect.width) {
                bar.width -= bar.x + bar.width - (rect.x + rect.width);
            }
            // Bars clipped to under about a third of their width are dropped. With an inner width
            // of 31, the clipped width must be at least 9.
            if (!(bar.width + 1.0F >= (innerWidth - 1.0F) / 3.0F)) continue;
            // Zero-height bars are not drawn but can still be reported.
            if (!noHeight) drawSegment(canvas, pt, bar, rect);
            // Each result entry holds the child count, the point index, the unclipped rect, the
            // category axis and the label flag, in that order.
            Object[] args = new Object[5];
            boolean flag = bar.y < barBottom || val == 0.0 && !valAxis.inverted;
            args[0] = endIdx;
            args[1] = x;
            args[2] = origRect;
            args[3] = catAxis;
            args[4] = flag;
            pt.initAuxiliary();
            // This also requires the point's model index and span to lie at the category range
            // ends.
            if (isCoveredBy(origRect, rect, pt.auxiliary, noHeight) && (modelIdx >= endCol && span2 <= startCol)) {
                ListUtil.add(args, result);
            }
        }
        return result;
    }

    public static void drawSegment(BaseDrawingContext canvas, ShapeNode shape, Rect2 rect, IntRect bounds) {
        // Heights under 0.0001 count as empty. Shorter heights up to 1 are raised to 1 on the
        // caller's rect, which is changed in place.
        if (rect.height < 0.0001 || shape.isNotAvailable()) {
            return;
        }
        if (rect.height < 1.0f) {
            rect.height = 1.0f;
        }
        IntRect clip = new IntRect(bounds.x, bounds.y, bounds.width, bounds.height);
        clip.inflate(1, 1);
        // Every path after this call reaches the matching restoreState, so the clip does not leak.
        canvas.saveState();
        canvas.applyClipRect(clip);
        shape.ensureStyle();
        // For style kind 0, bounds are recorded only when the renderer is visible.
        if (shape.style.kind == 0) {
            shape.ensureRenderer();
            if (shape.renderer.isVisible()) {
                shape.flags = new Rect2(rect.x, rect.y, rect.width, rect.height);
            }
        } else {
            shape.flags = new Rect2(rect.x, rect.y, rect.width, rect.height);
        }
        applyLayout(shape);
        shape.ensureStyle();
        if (shape.style.kind != 0) {
            if (rect.y + rect.height > bounds.y + bounds.height) {
                shape.ensureRenderer();
                // The bottom is trimmed to the bounds only when the renderer does not report
                // clipping.
                if (!shape.renderer.isClipped()) {
                    rect.height -= rect.y + rect.height - (bounds.y + bounds.height);
                }
            }
            shape.ensureStyle();
            if (shape.style.hasFill()) {
                shape.ensureStyle();
                if (shape.style.ensureTextProps().props.kind == 4) {
                    shape.ensureStyle();
                    shape.style.ensureTextProps().getData().value = shape.value;
                }
            }
            // Trimmed heights of 0.1 or less are not drawn, but the renderer still receives the
            // bounds.
            if (rect.height > 0.1f) {
                shape.ensureStyle();
                shape.style.drawRect(rect);
            }
        }
        shape.ensureRenderer();
        shape.renderer.setBounds(rect);
        canvas.restoreState();
    }

    /**
     * Delete the file indicated by "fileName".
     *
     * @param fileName the name of the file that you are going to delete
     */
    public static void deleteFile(String fileName) {
        try {
            File file = new File(fileName);

            // A file that does not exist is not an error. A failed delete raises an IOException,
            // which goes through rethrow like any other throwable.
            if (file.exists() && !file.delete()) {
                throw new IOException(m_2.e("Can't delete ", fileName, "!"));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static ArrayList collectBarPoints(BaseDrawingContext canvas, ShapeNode3 series,
                                             IntRect rect, float barBottom, double origin, int rowCount) {
        DocumentView ctx = series.context;
        ElementContainer group = ctx.children;
        int level = series.getLevel();
        AxisModel catAxis;
        AxisModel valAxis;
        int startPos;
        if (level == 1) {
            catAxis = ctx.firstTab;
            valAxis = ctx.thirdTab;
            startPos = group.countMarkers(1);
        } else {
            catAxis = ctx.secondTab;
            valAxis = ctx.fourthTab;
            startPos = group.countMarkers(2);
        }
        // Category axis type 2 is laid out by collectSeriesPoints, which ignores rowCount.
        if (catAxis.axisType == 2) {
            return collectSeriesPoints(canvas, series, rect, barBottom, origin);
        }
        double minVal;
        if (valAxis.logScale) {
            minVal = valAxis.applyLogBase(valAxis.minValue);
        } else {
            minVal = valAxis.minValue;
        }
        double maxVal;
        if (valAxis.logScale) {
            maxVal = valAxis.applyLogBase(valAxis.maxValue);
        } else {
            maxVal = valAxis.maxValue;
        }
        double refVal;
        if (valAxis.logScale) {
            refVal = valAxis.applyLogBase(origin);
        } else {
            refVal = origin;
        }
        float fillCol = 1.5f;
        float gap = 0;
        ShapeNode3 marker = group.findMarkerAt(level);
        if (marker != null) {
            gap = marker.adjustment / 100.0F;
            fillCol = marker.shapeWidth / 100.0F;
        }
        float units;
        // Outside stacked or paused mode the unit count is one less than the category count. For
        // example, 5 rows give 4 units, and 1 row gives 0, which becomes 1.
        if (catAxis.autoSize) {
            units = (int) catAxis.minValue;
        } else {
            units = rowCount;
        }
        if (!catAxis.stacked && !ctx.paused) {
            units = units - 1;
            if (units == 0.0f) units = 1.0f;
            if (catAxis.deleted) units += 0.5f;
        }
        ArrayList result = new ArrayList();
        double w = (double) rect.width / units;
        double range = minVal - maxVal;
        // The series index is checked once. A missing index returns an empty list before any point
        // is read.
        int startIdx = group.indexOfSeries(series, level, 14);
        if (startIdx == -1) return result;
        int endIdx = series.getChildCount();
        SortedPointSeries seg = series.childList;
        for (int x = 0; x < seg.getCount(); x++) {
            ShapeNode pt = seg.getItemAt(x);
            float unitF = (float) w;
            // With w 100, startPos 2, gap 0 and fillCol 1.5, the inner width is 100 / 3.5, which
            // is about 28.6.
            float innerWidth = unitF / (startPos - (startPos - 1) * gap + fillCol);
            float width = innerWidth * fillCol;
            float gapWidth = innerWidth - innerWidth * gap;
            float left = androidx.recyclerview.widget.d_2.b(width, 2.0f, unitF * x, gapWidth * startIdx);
            if (!catAxis.stacked && !ctx.paused) {
                left -= (float) (w / 2);
            }
            if (catAxis.inverted) {
                left = rect.x + rect.width - left - innerWidth;
            } else {
                left = rect.x + left;
            }
            if (pt == null || pt.hidden) continue;
            double val = pt.value;
            float height = (float) (rect.height * ((refVal - val) / range));
            if (height < 0.0f && height > -1.0f) height = -1.0f;
            if (height > 0.0f && height < 1.0f) height = 1.0f;
            boolean noHeight = height == 0.0f;
            Histogram error = series.getStartArrow();
            if (error != null) {
                if (error.count != 2 && !pt.readOnly) {
                    FloatPoint point = new FloatPoint(innerWidth / 2.0f + left, barBottom);
                    double[] minRef = {0.0};
                    double[] maxRef = {0.0};
                    PieChartRenderer.computeSliceBounds(valAxis, error, val, x, seg, rowCount, minRef, maxRef);
                    float rangeF = (float) range;
                    float pixels = rect.height;
                    float minVal2;
                    float maxVal2;
                    if (!valAxis.logScale) {
                        minVal2 = (float) minRef[0] / rangeF * pixels;
                        maxVal2 = (float) maxRef[0] / rangeF * pixels;
                    } else {
                        float valuePos = (float) val / rangeF * pixels;
                        minVal2 = MixedHelpers.diffRatio((float) minRef[0], rangeF, pixels, valuePos);
                        maxVal2 = (float) maxRef[0] / rangeF * pixels - valuePos;
                    }
                    point.y = !valAxis.inverted ? point.y + height : point.y - height;
                    error.addMarker(point, minVal2, maxVal2);
                }
            }
            float top;
            if (!valAxis.inverted) {
                if (height < 0) {
                    height = -height;
                    top = barBottom - height;
                } else {
                    top = barBottom;
                }
            } else {
                if (height < 0) {
                    height = -height;
                    top = barBottom;
                } else {
                    top = barBottom - height;
                }
            }
            Rect2 bar = new Rect2(left, top, innerWidth, height);
            Rect2 origRect = new Rect2(bar.x, bar.y, bar.width, bar.height);
            if (bar.y < rect.y) {
                bar.height -= rect.y - bar.y;
                bar.y = rect.y;
            }
            if (bar.y + bar.height > rect.y + rect.height + 1) {
                bar.height -= bar.y + bar.height - (rect.y + rect.height);
            }
            if (!(bar.x + bar.width >= rect.x) || !(bar.x <= rect.x + rect.width)) continue;
            if (bar.x < rect.x) {
                bar.width -= rect.x - bar.x;
                bar.x = rect.x;
            } else if (bar.x + bar.width > rect.x + rect.width) {
                bar.width -= bar.x + bar.width - (rect.x + rect.width);
            }
            if (!(bar.width + 1.0F >= (innerWidth - 1.0F) / 3.0F)) continue;
            if (!noHeight) drawSegment(canvas, pt, bar, rect);
            float sign = DocMath.scaleClamp(origRect.height, 1.0f, 2.0f,
                    origRect.y);
            Object[] args = new Object[5];
            // The && binds tighter than ||, so a zero value counts only when its bar is at most 1
            // high and the axis is not inverted.
            boolean flag = sign < barBottom || val == 0.0 &&
                    !(origRect.height > 1.0f) && !valAxis.inverted;
            args[0] = endIdx;
            args[1] = x;
            args[2] = origRect;
            args[3] = catAxis;
            args[4] = flag;
            pt.initAuxiliary();
            // Unlike collectSeriesPoints, there is no category range test here, only coverage.
            if (!isCoveredBy(origRect, rect, pt.auxiliary, noHeight)) continue;
            ListUtil.add(args, result);
        }
        return result;
    }

}
