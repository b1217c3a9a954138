package app.chart;

import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.Measurable;
import app.chart3.Renderable;
import app.chart3.Styleable;
import app.chart3.Token;
import java.util.ArrayList;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.MixedHelpers;
import app.chart2.PieChartRenderer;
import app.chart2.PointDecorator;
import chart.render.AxisRenderer;
import app.label.LabelFormatter;
import app.shape.ElementContainer;
import app.shape.ShapeNode;
import app.shape.Histogram;
import app.shape.MathUtil;
import app.shape.DocumentView;
import app.shape.ReportCell;
import app.shape.BaseDrawingContext;
import app.shape.SheetViewBase2;
import app.shape.AxisModel;
import app.shape.LineShape2;
import app.shape.Widget2;
import app.shape.ShapeNode3;
import app.util.ListUtil;

public class SeriesLayout implements Callback, Renderable, Decoder, Measurable, Styleable {
    public static boolean initialized;
    public static final Token EMPTY = new Token(0);
    public static byte[] keyBytes = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};

    public static void layoutConnectors(final BaseDrawingContext drawingContext, final ShapeNode node, final DocumentView values, final float start, final float span, final float size, final float radius, final float depth, final float lowerScale, final float upperScale) {
        final FloatPoint[] array = new FloatPoint[8];
        MathUtil.fillPoints(array);
        final float centerX = values.horizontalRuler.getCenterX();
        // Centers a scaled span inside the full one: with start 0, span 100 and lowerScale 0.5 the
        // lower edge begins at 25.
        float lowerOffset = (1.0f - lowerScale) * span / 2.0f + start;
        float upperOffset = (1.0f - upperScale) * span / 2.0f + start;
        int index = 0;
        int mirror = 3;
        // First pass fills slots 0, 3, 4 and 7; second pass fills 1, 2, 5 and 6.
        while (index < 2) {
            // The quadrant code depends on which side of the ruler center the edge falls; the
            // chord is always twice its distance from that center.
            if (upperOffset <= centerX) {
                final float chord = (centerX - upperOffset) * 2.0f;
                final float scaledSize = size * upperScale;
                array[index] = arcPoint(values, radius, chord, scaledSize, 0);
                array[index + mirror] = arcPoint(values, radius, chord, scaledSize, 3);
            }
            else {
                final float chord = (upperOffset - centerX) * 2.0f;
                final float scaledSize = size * upperScale;
                array[index] = arcPoint(values, radius, chord, scaledSize, 1);
                array[index + mirror] = arcPoint(values, radius, chord, scaledSize, 2);
            }
            FloatPoint floatPoint;
            FloatPoint floatPoint2;
            if (lowerOffset <= centerX) {
                final float chord = (centerX - lowerOffset) * 2.0f;
                final float scaledSize = size * lowerScale;
                final FloatPoint source = arcPoint(values, radius, chord, scaledSize, 0);
                // Slots 4 to 7 are written field by field rather than replaced, so they must
                // already hold points before the loop runs; the lower ring sits depth below the
                // upper one.
                final FloatPoint target = array[index + 4];
                target.x = source.x;
                target.y = source.y + depth;
                floatPoint = arcPoint(values, radius, chord, scaledSize, 3);
                floatPoint2 = array[mirror + index + 4];
            }
            else {
                final float chord = (lowerOffset - centerX) * 2.0f;
                final float scaledSize = size * lowerScale;
                final FloatPoint source = arcPoint(values, radius, chord, scaledSize, 1);
                final FloatPoint target = array[index + 4];
                target.x = source.x;
                target.y = source.y + depth;
                floatPoint = arcPoint(values, radius, chord, scaledSize, 2);
                floatPoint2 = array[mirror + index + 4];
            }
            floatPoint2.x = floatPoint.x;
            floatPoint2.y = floatPoint.y + depth;
            // After the first pass both offsets move one scaled span on, so the second pass
            // measures the far edge of each ring.
            upperOffset += span * upperScale;
            lowerOffset += span * lowerScale;
            ++index;
            mirror = 1;
        }
        // Points are copied so that later changes to the working array do not reach the node; the
        // child list takes the upper ring and the alt list the lower ring.
        node.getChildList().add(new FloatPoint(array[0].x, array[0].y));
        node.getChildList().add(new FloatPoint(array[1].x, array[1].y));
        node.getChildList().add(new FloatPoint(array[2].x, array[2].y));
        node.getChildList().add(new FloatPoint(array[3].x, array[3].y));
        node.getAltList().add(new FloatPoint(array[4].x, array[4].y));
        node.getAltList().add(new FloatPoint(array[5].x, array[5].y));
        node.getAltList().add(new FloatPoint(array[6].x, array[6].y));
        node.getAltList().add(new FloatPoint(array[7].x, array[7].y));
        strokeShape(drawingContext, values, node, array, depth);
    }

    public static ArrayList layoutSeries(final BaseDrawingContext drawingContext, final ShapeNode3 series, final IntRect area, final float baseY, final double baseValue, final boolean measureOnly) {
        final DocumentView values = series.context;
        final int[] mask = {37, 40};
        final int level = series.getLevel();
        final ElementContainer elements = values.children;
        final float widthRatio = series.shapeWidth / 100.0F;
        ArrayList list;
        AxisModel axisModel;
        AxisModel axisModel2;
        if (level == 1) {
            axisModel = values.firstTab;
            axisModel2 = values.thirdTab;
            list = elements.frames;
        } else {
            axisModel = values.secondTab;
            axisModel2 = values.fourthTab;
            list = elements.layers;
        }
        final ArrayList categories = androidx.appcompat.widget.q_2.o(list, values.locked);
        // Bounds and origin go through the log base so that the origin, range and shift are all in
        // the same scaled space.
        final double upper = axisModel2.logScale ? axisModel2.applyLogBase(axisModel2.maximum) : axisModel2.maximum;
        final double lower = axisModel2.logScale ? axisModel2.applyLogBase(axisModel2.minimum) : axisModel2.minimum;
        double origin = baseValue;
        if (axisModel2.logScale) {
            origin = axisModel2.applyLogBase(baseValue);
        }
        final boolean showGrid = series.showGrid;
        final LineShape2 bottomStyle = series.bottomStyle;
        final LineShape2 extraStyle = series.extraStyle;
        final Widget2 startConnector = series.startConnector;
        final Widget2 endConnector = series.endConnector;
        final int size = categories.size();
        final int unit = axisModel.unit;
        final int firstCategory = (int)axisModel.minimum;
        final int lastCategory = (int)axisModel.maximum;
        float slots;
        // Between-category placement counts both end categories, so a date difference of 4 gives 5
        // slots. Otherwise it gives 4, or 4.5 with halfStep, and a zero difference becomes one
        // slot so the slot width never divides by zero.
        if (axisModel.between || values.paused) {
            slots = AxisRenderer.dateDifference(unit, lastCategory, firstCategory, values.locked) + 1;
        }
        else {
            slots = AxisRenderer.dateDifference(unit, lastCategory, firstCategory, values.locked);
            float adjusted;
            if ((adjusted = slots) == 0.0f) {
                adjusted = 1.0f;
            }
            slots = adjusted;
            if (axisModel.halfStep) {
                slots = adjusted + 0.5f;
            }
        }
        final double slotWidth = (double) area.width / slots;
        final ArrayList<Object[]> results = new ArrayList<Object[]>();
        final ArrayList<Object> anchors = new ArrayList<Object>();
        final ArrayList<ArrayList<FloatPoint>> pointLists = new ArrayList<ArrayList<FloatPoint>>();
        ArrayList<ShapeNode3> seriesList = new ArrayList<ShapeNode3>();
        // With focus, or with neither axis lines nor labels shown, only this series is laid out;
        // otherwise every series on the same route takes part so that per-category spans can be
        // measured.
        if (values.hasFocus || (!series.showAxisLine && !series.showLabels)) {
            seriesList.add(series);
        }
        else {
            seriesList = elements.filterByRoute(level, mask);
        }
        final double range = upper - lower;
        double majorWidth = 0.0;
        for (int i = 0; i < seriesList.size(); ++i) {
            final ShapeNode3 shapeNode3 = seriesList.get(i);
            final int indexInParent = shapeNode3.indexInParent();
            if (!values.hasFocus || shapeNode3.equals(series)) {
                final ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
                final ArrayList<Integer> indices = new ArrayList<Integer>();
                final ArrayList<Integer> hiddenIndices = new ArrayList<Integer>();
                for (int j = 0; j < size; ++j) {
                    final ShapeNode item = shapeNode3.childrenList.getItemAt(j);
                    if (item != null) {
                        final int position = (int)item.xValue;
                        final int computeSpan = AxisRenderer.computeSpan(unit, position, values.locked);
                        final double offset = AxisRenderer.dateDifference(unit, computeSpan, firstCategory, values.locked) * slotWidth;
                        // Overwritten for every present item, so the bar width below uses the last
                        // one seen, and stays 0 when no item is present.
                        majorWidth = AxisRenderer.dateDifference(unit, AxisRenderer.nextDateValue(axisModel.unit, axisModel.majorUnit, (int)axisModel.majorStep, computeSpan, values.locked), computeSpan, values.locked) * slotWidth;
                        double centered = offset;
                        if (axisModel.between || values.paused) {
                            centered = (float)(slotWidth / 2.0) + offset;
                        }
                        // Category positions are mirrored when the category axis is reversed.
                        double flipped = centered;
                        if (axisModel.reversed) {
                            flipped = area.x + area.width - centered;
                        }
                        // A reversed position already includes area.x; a normal one gets it added
                        // here. With x 10, width 100 and centered 20 that gives 90 reversed or 30
                        // normal.
                        double pointX = flipped;
                        if (!axisModel.reversed) {
                            pointX = flipped + area.x;
                        }
                        // Value offset from the origin, clamped to ten times the plot height.
                        final double shift = Math.max(-area.height * 10, Math.min(area.height * ((item.yValue - origin) / range), area.height * 10));
                        final Histogram startArrow;
                        // The error-range anchor is set only for the series itself and only for
                        // shown, unflagged items; it is set before the measureOnly check, so it is
                        // updated even when measuring.
                        if ((startArrow = series.getStartArrow()) != null && shapeNode3.equals(series) && startArrow.mode != 2 && !item.flagged && !item.hidden) {
                            final FloatPoint floatPoint = new FloatPoint((float)pointX, baseY);
                            final double[] array = {0.0};
                            final double[] array2 = {0.0};
                            PieChartRenderer.computeErrorRange(axisModel2, startArrow, item.yValue, j, series.childrenList, size, array, array2);
                            float lowerExtent;
                            float upperExtent;
                            if (!axisModel2.logScale) {
                                lowerExtent = (float)array[0] / (float)range * area.height;
                                upperExtent = (float)array2[0] / (float)range * area.height;
                            }
                            else {
                                lowerExtent = MixedHelpers.diffRatio((float)array[0], (float)range, area.height, (float)item.yValue / (float)range * area.height);
                                upperExtent = (float)array2[0] / (float)range * area.height - (float)item.yValue / (float)range * area.height;
                            }
                            if (axisModel2.reversed) {
                                floatPoint.y += (float)shift;
                            }
                            else {
                                floatPoint.y -= (float)shift;
                            }
                            startArrow.setAnchor(floatPoint, lowerExtent, upperExtent);
                        }
                        if (!measureOnly) {
                            double pointY;
                            if (axisModel2.reversed) {
                                pointY = baseY + shift;
                            }
                            else {
                                pointY = baseY - shift;
                            }
                            final FloatPoint floatPoint2 = new FloatPoint((float)pointX, (float)pointY);
                            // Hidden items are still inserted so that sorting sees every category;
                            // they are taken out again once all categories are done.
                            if (item.hidden) {
                                ListUtil.add(j, hiddenIndices);
                            }
                            insertSorted(floatPoint2, points, indices, j, axisModel.reversed);
                            if (shapeNode3.equals(series)) {
                                // The anchors list keeps one entry per category, with null for
                                // hidden or missing items, so its index matches the category
                                // index.
                                if (!item.hidden) {
                                    ListUtil.add(floatPoint2, anchors);
                                }
                                else {
                                    ListUtil.add(null, anchors);
                                }
                                final Object[] array3 = {indexInParent, j, floatPoint2, axisModel};
                                // Only visible items whose value lies in the axis range and whose
                                // category lies within the axis bounds are returned for labeling.
                                if (!item.hidden && isInRange(item, upper, lower) && position >= firstCategory && computeSpan <= lastCategory) {
                                    ListUtil.add(array3, results);
                                }
                            }
                        }
                    }
                    else {
                        // Placeholders go in front when the axis is reversed so that missing
                        // categories keep the same order as the sorted points.
                        if (axisModel.reversed) {
                            points.add(0, null);
                            indices.add(0, j);
                        }
                        else {
                            ListUtil.add(null, points);
                            ListUtil.add(j, indices);
                        }
                        if (shapeNode3.equals(series)) {
                            ListUtil.add(null, anchors);
                        }
                    }
                }
                removeMatchingIndices(points, indices, hiddenIndices);
                if (shapeNode3.equals(series)) {
                    drawGroupedPoints(drawingContext, area, series, points, indices);
                }
                ListUtil.add(points, pointLists);
            }
        }
        // Callers that pass measureOnly receive null, not an empty list.
        if (measureOnly) {
            return null;
        }
        if (!values.hasFocus) {
            PointDecorator.decorate(series, anchors, area);
        }
        if (!values.hasFocus && (series.showAxisLine || series.showGrid || series.showLabels)) {
            for (int k = 0; k < size; ++k) {
                boolean hasFirst = false;
                boolean hasSecond = false;
                boolean hasFirstSeries = false;
                boolean hasLastSeries = false;
                float firstY = 0.0f;
                float minY = 0.0f;
                float x = 0.0f;
                float maxY = 0.0f;
                float lastY = 0.0f;
                for (int l = 0; l < pointLists.size(); ++l) {
                    final ArrayList<FloatPoint> seriesPoints = pointLists.get(l);
                    final ShapeNode item2 = seriesList.get(l).childrenList.getItemAt(k);
                    if ((item2 == null || !item2.skip && !item2.isNotAvailable()) && seriesPoints.size() > k && seriesPoints.get(k) != null) {
                        final FloatPoint floatPoint4 = seriesPoints.get(k);
                        x = floatPoint4.x;
                        if (!hasFirst) {
                            minY = floatPoint4.y;
                            hasFirst = true;
                            maxY = minY;
                        }
                        else if (!hasSecond) {
                            minY = floatPoint4.y;
                            if (maxY < minY) {
                                hasSecond = true;
                                final float previous = maxY;
                                maxY = minY;
                                minY = previous;
                            }
                            else {
                                hasSecond = true;
                            }
                        }
                        else {
                            final float y = floatPoint4.y;
                            if (maxY < y) {
                                maxY = y;
                            }
                            if (minY > y) {
                                minY = y;
                            }
                        }
                        // First and last series are tracked separately, so labels need at least
                        // two point lists; with one list only the first is ever set.
                        if (l == 0) {
                            firstY = floatPoint4.y;
                            hasFirstSeries = true;
                        }
                        else if (l == pointLists.size() - 1) {
                            lastY = floatPoint4.y;
                            hasLastSeries = true;
                        }
                    }
                }
                // Vertical lines are drawn only when this series is the last in the group, so each
                // category gets them once.
                if (series.equals(seriesList.get(seriesList.size() - 1))) {
                    // A high-low line needs two points; otherwise a drop line runs from the
                    // highest screen point down to the base line.
                    if (series.showAxisLine && hasFirst && hasSecond) {
                        extraStyle.setLine(x, maxY, x, minY);
                    }
                    else if (showGrid && hasFirst) {
                        bottomStyle.setLine(x, minY, x, baseY);
                    }
                }
                if (series.showLabels && hasFirstSeries && hasLastSeries) {
                    // With majorWidth 60 and shapeWidth 50 the ratio is 0.5, giving bars 40 wide.
                    final int barWidth = (int)(majorWidth / (widthRatio + 1.0f));
                    final Rect2 rect2 = new Rect2();
                    // The end connector styles bars where the first series is higher on screen;
                    // the start connector styles the others.
                    if (firstY <= lastY) {
                        rect2.width = barWidth;
                        rect2.height = lastY - firstY;
                        rect2.x = x - rect2.width / 2.0f;
                        rect2.y = firstY;
                        adjustPosition(endConnector, rect2);
                    }
                    else {
                        rect2.width = barWidth;
                        rect2.height = firstY - lastY;
                        rect2.x = x - rect2.width / 2.0f;
                        rect2.y = lastY;
                        adjustPosition(startConnector, rect2);
                    }
                }
            }
        }
        return results;
    }

    public static void drawByStyle(final BaseDrawingContext drawingContext, final ShapeNode node, final DocumentView values, final float start, final float span, final float size, final float radius, final float depth, final int index, final int count) {
        final int shapeType = node.owner.format.shapeType;
        // Type 0 draws a filled outline and 1 an unfilled one; type 3 draws filled arcs and 4
        // unfilled arcs; any other type draws nothing.
        float outlineFill;
        if (shapeType != 0) {
            if (shapeType != 1) {
                float arcFill;
                if (shapeType != 3) {
                    if (shapeType != 4) {
                        return;
                    }
                    arcFill = 0.0f;
                }
                else {
                    arcFill = 1.0f;
                }
                layoutArcPoints(drawingContext, node, values, start, span, size, radius, depth, index, count, arcFill);
                return;
            }
            outlineFill = 0.0f;
        }
        else {
            outlineFill = 1.0f;
        }
        buildMarkerOutline(drawingContext, node, values, start, span, size, radius, depth, index, count, outlineFill);
    }

    public static void placeLabels(final BaseDrawingContext drawingContext, final DocumentView values, final ArrayList list) {
        final ElementContainer elements = values.children;
        for (int i = 0; i < list.size(); ++i) {
            final Object[] array = (Object[])list.get(i);
            // Each entry holds a series index, a point index, the label anchor and the point the
            // leader line runs to.
            final int seriesIndex = (Integer)array[0];
            final int pointIndex = (Integer)array[1];
            final FloatPoint floatPoint = (FloatPoint)array[2];
            final FloatPoint floatPoint2 = (FloatPoint)array[3];
            final ShapeNode3 labelSeries = elements.elementByIndex(seriesIndex);
            final ShapeNode item = labelSeries.childrenList.getItemAt(pointIndex);
            // The auxiliary cell is read right after this call, which prepares it.
            item.initAuxiliary();
            final ReportCell auxiliary = item.auxiliary;
            LabelFormatter.prepare(values, seriesIndex, pointIndex);
            final AxisModel firstTab = values.firstTab;
            final float centerY = values.horizontalRuler.centerY;
            final Size3 labelSize = LabelFormatter.measure(drawingContext, firstTab, elements, seriesIndex, pointIndex);
            final float x = floatPoint.x;
            final float width = labelSize.width;
            final float top = floatPoint.y - labelSize.height / 2.0f;
            final Widget2 context = auxiliary.context;
            final int mode = MathUtil.mode;
            // Sizes round up so that text is never cut; the position adds 0.5 before truncating,
            // so x 100 with width 31 gives a left edge of 85.
            final int roundedWidth = (int)Math.ceil(width);
            final int roundedHeight = (int)Math.ceil(labelSize.height);
            context.baseBounds = new IntRect((int)(x - width / 2.0f + 0.5), (int)(top + 0.5), roundedWidth, roundedHeight);
            // Drawing reads the synced bounds, so the base bounds must be synced first.
            auxiliary.context.syncBounds();
            LabelFormatter.draw(drawingContext, values.firstTab, elements, seriesIndex, pointIndex, auxiliary.context.bounds);
            final SheetViewBase2 labelView = auxiliary.context;
            // No leader is drawn for a label that was measured and clipped, or for a series that
            // is not printable.
            final boolean hideLeader = labelView.measured && labelView.clipped;
            if (labelSeries.printable && !hideLeader) {
                LabelFormatter.drawLeader(drawingContext, labelSeries.topStyle, labelView.bounds, floatPoint2);
            }
        }
    }
}
