package androidx.activity;

import androidx.appcompat.widget.o1_2;

import app.chart.SeriesLayout;

import app.columns.ColumnLists;

import app.component.ChartComponent;

import app.draw.Renderable;

import app.geom.FillBuffer;
import app.chart.geom.FloatPoint;

import app.parse.IntParser;

import app.chart.math.MixedHelpers;

import app.path.ShapePath;

import app.pdf.StrokeStyle;

import app.chart3.ChartRenderer;

import app.util.ColorNames;
import app.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.shape.NodeCollection;
import app.shape.Node;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.MathUtil;
import app.shape.DocumentPage;
import app.shape.ZoomView;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.LayoutBounds;
import app.shape.Sprite;

public class k_2 implements Renderable, ChartComponent {

    /**
     * Lays out and draws the bars of all series, measured from the zero line of the value axis.
     */
    public static void drawSeries(BaseDrawingContext base, DocumentPage page, double value, int count) {
        NodeCollection nodes = page.pageList;
        ZoomView zoom = page.navLayer;
        ChartOptions options = page.contentLayer;
        // horizontal position of the zero value
        float zeroX;
        // The zero line sits |min / (min - max)| of the way across the width. With min -20, max 80
        // and width 300, that is 60 from the left edge when inverted and 60 from the right edge
        // otherwise.
        if (zoom.inverted) {
            float left = page.scroller.left;
            double minValue = zoom.minValue;
            zeroX = (float) Math.abs(minValue / (float) (minValue - zoom.maxValue)) * page.scroller.width + left;
        } else {
            LayoutBounds bounds = page.scroller;
            float right = bounds.left + bounds.width;
            double minValue = zoom.minValue;
            zeroX = right - (float) Math.abs(minValue / (float) (minValue - zoom.maxValue)) * page.scroller.width;
        }
        // With two axes the slot count comes from the options and the count argument is ignored.
        // This branch returns early.
        if (options.axisCount == 2) {
            NodeCollection barNodes = page.pageList;
            ZoomView barZoom = page.navLayer;
            ChartOptions barOptions = page.contentLayer;
            ArrayList points = new ArrayList<>();
            int lineWidth = (int) barOptions.lineWidth;
            int endAngle = (int) barOptions.endAngle;
            int seriesIndex = barOptions.seriesIndex;
            int slotCount = IntParser.scaledIndex(seriesIndex, lineWidth, endAngle, page.forceRedraw) + 1;
            float slotHeight = page.scroller.height / slotCount;
            double rangeMin = barZoom.logScale ? MathUtil.logValue(barZoom.minValue) : barZoom.minValue;
            double rangeMax = barZoom.logScale ? MathUtil.logValue(barZoom.maxValue) : barZoom.maxValue;
            if (barZoom.logScale) {
                MathUtil.logValue(value);
            }
            float slotSize = page.scroller.slotSize(slotCount, 1, true);
            float startOffset = page.scroller.getStartOffset();
            float gap = page.pageGap * slotSize / 100.0F;
            ArrayList marks = ColumnLists.collectMarks(page.pageList.marks, page.forceRedraw);
            int markCount = marks.size();
            for (int mark = 0; mark < markCount; mark++) {
                ArrayList pending = new ArrayList<>();
                // The vertical offset uses the slot derived from the mark's row index, not the
                // loop counter.
                float offset = gap / 2.0F + IntParser.scaledIndex(seriesIndex, IntParser.rowIndex(seriesIndex, o1_2.f(marks, mark), page.forceRedraw), (int) barOptions.endAngle, page.forceRedraw) * slotHeight;
                float barTop = page.scroller.top - offset;
                ArrayList sprites = barNodes.sortedCopy();
                for (int s = 0; s < sprites.size(); s++) {
                    Sprite sprite = (Sprite) sprites.get(s);
                    int spriteIndex = sprite.indexInParent();
                    SliceList slices = sprite.costumes;
                    int sliceIndex;
                    if (barOptions.stacked) {
                        // Stacked charts read slices in reverse: with 4 marks, mark 0 reads slice
                        // 3.
                        sliceIndex = markCount - 1 - mark;
                    } else {
                        sliceIndex = mark;
                    }
                    SheetObject slice = slices.getSlice(sliceIndex);
                    if (slice != null && !slice.hidden && !slice.isNotAvailable()) {
                        double total = SeriesLayout.sumAbsoluteValues(sliceIndex, sprites);
                        // A zero total would divide by zero in the length computation below, so
                        // such slices are neither drawn nor given a label point.
                        if (total != 0.0) {
                            double amount = slice.amount;
                            // Single-element arrays carry the span in and out of
                            // clipSpanByTransform.
                            double[] spanStart = {amount};
                            double[] spanEnd = {amount};
                            boolean visible = SeriesLayout.clipSpanByTransform(spanStart, spanEnd, sprites, s, sliceIndex, barZoom, total);
                            double start = spanStart[0];
                            double end = spanEnd[0];
                            if (visible) {
                                double range = rangeMin - rangeMax;
                                LayoutBounds bounds = page.scroller;
                                float width = bounds.width;
                                double boundsWidth = width;
                                // This takes start as a percent of total, divides it by the axis
                                // range (min minus max) and scales it by the width. Width 200,
                                // start 30, total 60 and range -100 give -100.
                                float length = (float) (boundsWidth * (start * 100.0 / total / range));
                                boolean inverted = barZoom.inverted;
                                float shift = (float) (boundsWidth * (end * 100.0 / total / range)) - length;
                                float barStart;
                                if (inverted) {
                                    barStart = zeroX - shift;
                                    length = -length;
                                } else {
                                    barStart = shift + zeroX;
                                }
                                float barEnd = length + barStart;
                                float left = bounds.left;
                                // barStart is clamped into [left, right] and barEnd only from
                                // below. The barEnd > right check reuses right as the clamped end,
                                // so barWidth is measured to min(barEnd, right).
                                if (barStart < left) {
                                    barStart = left;
                                }
                                float right = width + left;
                                if (barStart > right) {
                                    barStart = right;
                                }
                                if (barEnd < left) {
                                    barEnd = left;
                                }
                                if (!(barEnd > right)) {
                                    right = barEnd;
                                }
                                float barWidth = right - barStart;
                                // The entry order (slice, barTop, barStart, barWidth, end) must
                                // match the casts in the draw loop. Bars are kept ordered by start
                                // through insertSorted and drawn only after every sprite in the
                                // slot has been placed.
                                insertSorted(start, new Object[]{slice, barTop, barStart, barWidth, end}, pending, barZoom);
                                FloatPoint labelPosition = computeLabelPosition(page, barTop, slotSize, startOffset, barStart, barWidth);
                                ListUtil.append(new Object[]{spriteIndex, sliceIndex, labelPosition}, points);
                            }
                        }
                    }
                }
                for (int k = 0; k < pending.size(); k++) {
                    Object[] entry = (Object[]) pending.get(k);
                    drawScaled(base, (SheetObject) entry[0], page, (Float) entry[1], slotSize, startOffset, (Float) entry[2], (Float) entry[3], (Double) entry[4]);
                }
                pending.clear();
            }
            // Label points are laid out only after every slot's bars have been drawn.
            layoutDataPoints(base, page, points);
            return;
        }
        ArrayList points = new ArrayList<>();
        // With count 0 the division gives a non-finite height, but the loop never runs, so only an
        // empty point list is laid out.
        float slotHeight = page.scroller.height / count;
        double rangeMin = zoom.logScale ? MathUtil.logValue(zoom.minValue) : zoom.minValue;
        double rangeMax = zoom.logScale ? MathUtil.logValue(zoom.maxValue) : zoom.maxValue;
        if (zoom.logScale) {
            MathUtil.logValue(value);
        }
        float slotSize = page.scroller.slotSize(count, 1, true);
        float startOffset = page.scroller.getStartOffset();
        // gap is pageGap percent of slotSize: pageGap 20 with slotSize 40 gives 8, and half of
        // that offsets each bar from its slot edge.
        float gap = page.pageGap * slotSize / 100.0F;
        for (int slot = 0; slot < count; slot++) {
            ArrayList pending = new ArrayList<>();
            ArrayList sprites = nodes.sortedCopy();
            for (int s = 0; s < sprites.size(); s++) {
                Sprite sprite = (Sprite) sprites.get(s);
                int spriteIndex = sprite.indexInParent();
                // With top 300, slotHeight 40 and gap 8, slot 2 gets barTop 300 - (4 + 80) = 216.
                float barTop = page.scroller.top - (gap / 2.0F + slot * slotHeight);
                SliceList slices = sprite.costumes;
                int sliceIndex;
                if (options.stacked) {
                    sliceIndex = count - 1 - slot;
                } else {
                    sliceIndex = slot;
                }
                SheetObject slice = slices.getSlice(sliceIndex);
                if (slice != null && !slice.hidden && !slice.isNotAvailable()) {
                    double total = SeriesLayout.sumAbsoluteValues(sliceIndex, sprites);
                    if (total != 0.0) {
                        double amount = slice.amount;
                        double[] spanStart = {amount};
                        double[] spanEnd = {amount};
                        boolean visible = SeriesLayout.clipSpanByTransform(spanStart, spanEnd, sprites, s, sliceIndex, zoom, total);
                        double start = spanStart[0];
                        double end = spanEnd[0];
                        if (visible) {
                            double range = rangeMin - rangeMax;
                            LayoutBounds bounds = page.scroller;
                            float width = bounds.width;
                            double boundsWidth = width;
                            float length = (float) (start * 100.0 / total / range * boundsWidth);
                            boolean inverted = zoom.inverted;
                            float shift = (float) (end * 100.0 / total / range * boundsWidth) - length;
                            float barStart;
                            if (inverted) {
                                barStart = zeroX - shift;
                                length = -length;
                            } else {
                                barStart = shift + zeroX;
                            }
                            float barEnd = length + barStart;
                            float left = bounds.left;
                            if (barStart < left) {
                                barStart = left;
                            }
                            float right = width + left;
                            if (barStart > right) {
                                barStart = right;
                            }
                            if (barEnd < left) {
                                barEnd = left;
                            }
                            if (!(barEnd > right)) {
                                right = barEnd;
                            }
                            float barWidth = right - barStart;
                            insertSorted(start, new Object[]{slice, barTop, barStart, barWidth, end}, pending, zoom);
                            FloatPoint labelPosition = computeLabelPosition(page, barTop, slotSize, startOffset, barStart, barWidth);
                            ListUtil.append(new Object[]{spriteIndex, sliceIndex, labelPosition}, points);
                        }
                    }
                }
            }
            for (int k = 0; k < pending.size(); k++) {
                Object[] entry = (Object[]) pending.get(k);
                drawScaled(base, (SheetObject) entry[0], page, (Float) entry[1], slotSize, startOffset, (Float) entry[2], (Float) entry[3], (Double) entry[4]);
            }
            pending.clear();
        }
        layoutDataPoints(base, page, points);
    }

    /**
     * Draws a round shape from a base ring and a top ring of points, one point per degree,
     * with shaded side segments and outlines.
     */
    public static void drawRadialShape(BaseDrawingContext base, SheetObject slice, DocumentPage page, float centerX, float diameter, float depth, float baseY, float height, float topScale, float baseScale) {
        Node style = slice.styleHandler;
        float midY = page.scroller.getCenter();
        HashMap baseRing = new HashMap<>();
        HashMap topRing = new HashMap<>();
        float ringLeft = centerX - diameter / 2.0F;
        // i runs over 0..90 inclusive, so the mirrored keys cover every whole degree from 0 to
        // 360.
        for (int i = 0; i <= 90; i++) {
            // This converts degrees to radians. cos gives the full depth at i = 0 and about none
            // at i = 90.
            double radians = i * 3.141592653589793 / 180.0;
            float baseDepth = (float) (Math.cos(radians) * (depth * baseScale));
            double origin = ringLeft;
            double baseRadius = diameter * baseScale / 2.0F;
            float baseX1 = (float) androidx.appcompat.widget.e_2.a(radians, baseRadius, origin);
            float baseX2 = (float) com.itextpdf.text.pdf.a_2.a(radians, baseRadius, origin);
            // When baseY <= midY the points use anchor modes 0 and 3, otherwise 1 and 2. span is
            // twice the distance to midY, e.g. midY 200 and baseY 150 give 100.
            if (baseY <= midY) {
                float span = (midY - baseY) * 2.0F;
                int upperLeft = 180 - i;
                // Each step mirrors one angle into four keys: 180-i, 180+i, i and 360-i. Keys
                // collide at the ends (i = 0 hits 0, 180, 180, 360; i = 90 hits 90, 270, 90, 270),
                // and these checks keep whichever point was stored first.
                if (!baseRing.containsKey(upperLeft)) {
                    baseRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 0));
                }
                int lowerLeft = i + 180;
                if (!baseRing.containsKey(lowerLeft)) {
                    baseRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 0));
                }
                if (!baseRing.containsKey(i)) {
                    baseRing.put(i, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 3));
                }
                int lowerRight = 360 - i;
                if (!baseRing.containsKey(lowerRight)) {
                    baseRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 3));
                }
            } else {
                float span = (baseY - midY) * 2.0F;
                int upperLeft = 180 - i;
                if (!baseRing.containsKey(upperLeft)) {
                    baseRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 1));
                }
                int lowerLeft = i + 180;
                if (!baseRing.containsKey(lowerLeft)) {
                    baseRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 1));
                }
                if (!baseRing.containsKey(i)) {
                    baseRing.put(i, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 2));
                }
                int lowerRight = 360 - i;
                if (!baseRing.containsKey(lowerRight)) {
                    baseRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 2));
                }
            }
            float topY = baseY + height;
            double scaledDepth = depth * topScale;
            float topDepth = (float) (Math.cos(radians) * scaledDepth);
            double topRadius = diameter * topScale / 2.0F;
            float topX1 = (float) androidx.appcompat.widget.e_2.a(radians, topRadius, origin);
            float topX2 = (float) com.itextpdf.text.pdf.a_2.a(radians, topRadius, origin);
            if (topY <= midY) {
                float span = (midY - topY) * 2.0F;
                int upperLeft = 180 - i;
                if (!topRing.containsKey(upperLeft)) {
                    topRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 0));
                }
                int lowerLeft = i + 180;
                if (!topRing.containsKey(lowerLeft)) {
                    topRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 0));
                }
                if (!topRing.containsKey(i)) {
                    topRing.put(i, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 3));
                }
                int lowerRight = 360 - i;
                if (!topRing.containsKey(lowerRight)) {
                    topRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 3));
                }
            } else {
                float span = (topY - midY) * 2.0F;
                int upperLeft = 180 - i;
                if (!topRing.containsKey(upperLeft)) {
                    topRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 1));
                }
                int lowerLeft = i + 180;
                if (!topRing.containsKey(lowerLeft)) {
                    topRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 1));
                }
                if (!topRing.containsKey(i)) {
                    topRing.put(i, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 2));
                }
                int lowerRight = 360 - i;
                if (!topRing.containsKey(lowerRight)) {
                    topRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 2));
                }
            }
        }
        // Only keys 0..359 are appended here, so the repeated point at key 360 goes into neither
        // slice.pending nor slice.children.
        for (int i = 0; i < 360; i++) {
            ArrayList pending = slice.pending;
            ListUtil.append(baseRing.get(i), pending);
            ArrayList children = slice.children;
            ListUtil.append(topRing.get(i), children);
        }
        FloatPoint[] baseFirstHolder = {null};
        FloatPoint[] baseLastHolder = {null};
        int[] firstIndexHolder = {0};
        int[] lastIndexHolder = {0};
        // Single-element arrays act as out-parameters. Only the base ring's extreme indices are
        // kept; the top ring's go to throwaway arrays.
        findExtremes(baseRing, baseFirstHolder, baseLastHolder, firstIndexHolder, lastIndexHolder);
        FloatPoint baseFirst = baseFirstHolder[0];
        FloatPoint baseLast = baseLastHolder[0];
        int firstIndex = firstIndexHolder[0];
        int lastIndex = lastIndexHolder[0];
        FloatPoint[] topFirstHolder = {null};
        FloatPoint[] topLastHolder = {null};
        findExtremes(topRing, topFirstHolder, topLastHolder, new int[]{0}, new int[]{0});
        FloatPoint topFirst = topFirstHolder[0];
        FloatPoint topLast = topLastHolder[0];
        // A zero height skips the side faces and the two vertical edge lines at the end. The sign
        // also picks which ring gets the cap fill below.
        int heightSign = height > 0.0F ? 1 : height == 0.0F ? 0 : -1;
        if (heightSign != 0) {
            // shaded side segments, walked across the visible half of the rings
            int gap = page.gapWidth;
            // The side walk covers angles from 90-gap to 270-gap. Keys are taken modulo 360, so a
            // range that runs past 360 wraps to low keys.
            float startAngle = 90 - gap;
            float angle = startAngle;
            while (true) {
                int lastAngle = 270 - gap;
                float endAngle = lastAngle;
                if (!(angle <= endAngle)) {
                    break;
                }
                int fromKey = (int) (angle % 360.0F);
                FloatPoint baseFrom = (FloatPoint) baseRing.get(fromKey);
                FloatPoint topFrom = (FloatPoint) topRing.get(fromKey);
                // The first segment starts at the last extreme point instead of the ring point at
                // startAngle. The final segment (next >= endAngle) ends at the first extreme
                // point, so the shaded side closes on the points found by findExtremes.
                if (angle == startAngle) {
                    topFrom = topLast;
                    baseFrom = baseLast;
                }
                float relative = angle - 90;
                float defaultStep = relative == 30.0F && gap <= 30 || relative == 75.0F || relative == 120.0F && gap > 30 ? 15.0F : 7.5F;
                float step;
                // Only the first step can be partial. With gap 10 the walk starts at 80 and first
                // steps by 10 % 7.5 = 2.5 to 82.5. From there, steps of 7.5 land exactly on
                // relative 30 and 75, where the 15-degree step applies; relative 120 gets it only
                // when gap is over 30. A gap that is a multiple of 7.5 gives no partial step.
                if (angle != startAngle || (step = gap % 7.5F) == 0.0F) {
                    step = defaultStep;
                }
                float next = angle + step;
                int toKey;
                if (next > endAngle) {
                    toKey = lastAngle % 360;
                } else {
                    toKey = (int) (next % 360.0F);
                }
                FloatPoint baseTo = (FloatPoint) baseRing.get(toKey);
                FloatPoint topTo = (FloatPoint) topRing.get(toKey);
                if (next >= endAngle) {
                    topTo = topFirst;
                    baseTo = baseFirst;
                }
                ShapePath path = new ShapePath();
                int stepDegrees = (int) step;
                int pointCount = stepDegrees + 1;
                FloatPoint[] basePoints = new FloatPoint[pointCount];
                MathUtil.fillZero(basePoints);
                int firstDegree = (int) angle;
                int baseIndex = 0;
                int lastDegree = firstDegree + stepDegrees;
                for (int degree = firstDegree; degree <= lastDegree; degree++) {
                    basePoints[baseIndex] = (FloatPoint) baseRing.get(degree % 360);
                    baseIndex++;
                }
                path.addLine(baseFrom, baseTo);
                path.addLine(baseTo, topTo);
                FloatPoint[] topPoints = new FloatPoint[pointCount];
                MathUtil.fillZero(topPoints);
                int topIndex = 0;
                for (; lastDegree >= firstDegree; lastDegree--) {
                    topPoints[topIndex] = (FloatPoint) topRing.get(lastDegree % 360);
                    topIndex++;
                }
                path.addLine(topTo, topFrom);
                path.addLine(topFrom, baseFrom);
                float shade;
                // Gaps from 0 to 30 split the shade ramp at relative 30; other gaps split it at
                // 120 and use different end factors.
                if (gap >= 0 && gap <= 30) {
                    if (!(relative <= 30.0F)) {
                        shade = MixedHelpers.diffRatio(relative, 180.0F, 0.5F, 1.0833334F);
                    } else {
                        shade = MixedHelpers.ratioScale(relative, 180.0F, 0.5F, 0.9166667F);
                    }
                } else if (!(relative <= 120.0F)) {
                    shade = MixedHelpers.diffRatio(relative, 180.0F, 0.5F, 1.3333334F);
                } else {
                    shade = MixedHelpers.ratioScale(relative, 180.0F, 0.5F, 0.6666666F);
                }
                // A shade of exactly 1.0 is lowered by 1/90 (0.0111), so no side segment is given
                // the value 1.0.
                if (shade == 1.0F) {
                    shade -= 0.011111111F;
                }
                FillBuffer fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(path), shade);
                StrokeStyle strokeStyle = new StrokeStyle(fill);
                base.drawLine(strokeStyle, baseFrom, topFrom);
                base.drawLine(strokeStyle, baseTo, topTo);
                base.drawLine(strokeStyle, topTo, topFrom);
                base.drawLine(strokeStyle, baseFrom, baseTo);
                base.drawShape(null, fill, path);
                fill.finish();
                // The net effect is angle += step.
                angle = step - 7.5F + angle + 7.5F;
            }
        }
        StrokeStyle outline = n_2.g(slice.evaluator);
        try {
            // Both arrays need 361 slots because the loop below reads keys 0 through 360. The ring
            // fill above yields exactly those keys, with 0 and 360 both set when i is 0.
            FloatPoint[] basePoints = new FloatPoint[baseRing.size()];
            FloatPoint[] topPoints = new FloatPoint[topRing.size()];
            MathUtil.fillZero(basePoints);
            MathUtil.fillZero(topPoints);
            for (int degree = 0; degree <= 360; degree++) {
                basePoints[degree] = (FloatPoint) baseRing.get(degree);
                topPoints[degree] = (FloatPoint) topRing.get(degree);
            }
            ShapePath basePath = new ShapePath();
            basePath.addPoints(basePoints);
            ShapePath topPath = new ShapePath();
            topPath.addPoints(topPoints);
            // When the rotation is a whole multiple of 360, no ring is filled. Only the chord
            // between each ring's two extreme points is drawn.
            if (page.rotationDegrees % 360 != 0) {
                if (heightSign > 0) {
                    FillBuffer fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(topPath), 0.7F);
                    try {
                        base.drawShape(null, fill, topPath);
                    } finally {
                        fill.close();
                    }
                    base.drawCurve(outline, topPath);
                    ChartRenderer.buildRangeRoute(base, firstIndex, lastIndex, baseRing, outline);
                } else if (height < 0.0F) {
                    // For negative height, the base path is filled with shade 0 and the range
                    // route follows the top ring instead of the base ring.
                    FillBuffer fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(topPath), 0.0F);
                    try {
                        base.drawShape(null, fill, basePath);
                    } finally {
                        fill.close();
                    }
                    base.drawCurve(outline, basePath);
                    ChartRenderer.buildRangeRoute(base, firstIndex, lastIndex, topRing, outline);
                } else {
                    FillBuffer fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(topPath), 0.7F);
                    try {
                        base.drawShape(null, fill, basePath);
                    } finally {
                        fill.close();
                    }
                    base.drawCurve(outline, basePath);
                }
            } else {
                base.drawLineSegment(outline, baseLast.x, baseLast.y, baseFirst.x, baseFirst.y);
                base.drawLineSegment(outline, topLast.x, topLast.y, topFirst.x, topFirst.y);
            }
            if (heightSign != 0) {
                base.drawLineSegment(outline, baseLast.x, baseLast.y, topLast.x, topLast.y);
                base.drawLineSegment(outline, baseFirst.x, baseFirst.y, topFirst.x, topFirst.y);
            }
        } finally {
            // The outline is disposed in finally, so the stroke is released even if drawing
            // throws.
            outline.dispose();
        }
    }
}
