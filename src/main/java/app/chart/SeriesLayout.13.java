package app.chart;

import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import app.chart3.Callback;
import api.ChartLabeled;
import api.ChartResizable;
import app.chart3.Decoder;
import app.chart3.Styleable;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import plot.ChartHelper;
import app.chart2.PieChartRenderer;
import chart.render.AxisRenderer;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.Histogram;
import app.shape.LineShape2;
import app.shape.MathUtil;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.shape.Widget2;
import text.FileNameFormatter;
import app.util.ListUtil;

public class SeriesLayout implements Callback, ChartResizable, Decoder, ChartLabeled, Styleable {
    public static final SeriesLayout INSTANCE = new SeriesLayout();
    public static byte[] guidBytes = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};

    /**
     * Lays out the points of every line-type series on this node's axis group and draws this
     * node's points, marker bounds, high-low or drop lines and up/down bars. A date category axis
     * (kind 2) takes the first path. Returns {seriesIndex, category, point, axis} entries for this
     * node's points, or null when includeHook is set.
     */
    public static ArrayList buildSeriesPoints(BaseDrawingContext drawingContext, ShapeNode3 shapeNode, IntRect drawBounds,
            float baseSize, int spacingValue, boolean includeHook) {
        DocumentView docView = shapeNode.view;
        int[] shapeTypes = {38, 41};
        int axisGroup = shapeNode.getAxisGroup();
        AxisModel vAxis;
        AxisModel hAxis;
        // Axis group 1 uses the primary axes; any other value uses the secondary ones.
        if (axisGroup == 1) {
            hAxis = docView.primaryCategoryAxis;
            vAxis = docView.primaryValueAxis;
        } else {
            hAxis = docView.secondaryCategoryAxis;
            vAxis = docView.secondaryValueAxis;
        }
        // Date category axis: points are placed by their date distance from the axis base
        if (hAxis.kind == 2) {
            DocumentView view2 = shapeNode.view;
            int[] shapeTypes2 = {38, 41};
            int axisGroup2 = shapeNode.getAxisGroup();
            ElementContainer elements = view2.elements;
            elements.reset();
            // gapWidth is a percentage, so 150 gives 1.5.
            float gapRatio = shapeNode.gapWidth / 100.0F;
            ArrayList elementList;
            AxisModel vAxis2;
            AxisModel hAxis2;
            if (axisGroup2 == 1) {
                hAxis2 = view2.primaryCategoryAxis;
                vAxis2 = view2.primaryValueAxis;
                elementList = view2.elements.frames;
            } else {
                hAxis2 = view2.secondaryCategoryAxis;
                vAxis2 = view2.secondaryValueAxis;
                elementList = view2.elements.layers;
            }
            ArrayList categories = q_2.o(elementList, view2.locked);
            float baseY;
            // This is the y of value zero, and it assumes maxValue differs from minValue. For
            // example, min -10, max 30, height 200, y 0: 30 / 40 * 200 = 150, or 200 - 150 = 50 on
            // a reversed axis.
            if (!vAxis2.reversed) {
                double max = vAxis2.maxValue;
                baseY = (float) max / (float) (max - vAxis2.minValue) * drawBounds.height + drawBounds.y;
            } else {
                double max = vAxis2.maxValue;
                baseY = drawBounds.y + drawBounds.height - (float) max / (float) (max - vAxis2.minValue) * drawBounds.height;
            }
            double vMin = vAxis2.minValue;
            double vMax = vAxis2.maxValue;
            boolean dropLinesVisible = shapeNode.dropLinesVisible;
            LineShape2 dropLines = shapeNode.dropLines;
            LineShape2 highLowLines = shapeNode.highLowLines;
            Widget2 upBars = shapeNode.upBars;
            Widget2 downBars = shapeNode.downBars;
            int catCount = categories.size();
            int baseUnit = hAxis2.unit;
            int minCat = (int) hAxis2.minValue;
            int maxCat = (int) hAxis2.maxValue;
            float catSpan;
            // With points on the ticks, the span is the date distance from minCat to maxCat. A
            // distance of 0 becomes 1 to keep catLen finite, and a deleted axis adds half a
            // category. Centred points get one extra slot.
            if (!hAxis2.centered && !view2.paused) {
                catSpan = AxisRenderer.dateDifference(baseUnit, maxCat, minCat, view2.locked);
                if (catSpan == 0.0F) {
                    catSpan = 1.0F;
                }
                if (hAxis2.deleted) {
                    catSpan += 0.5F;
                }
            } else {
                catSpan = AxisRenderer.dateDifference(baseUnit, maxCat, minCat, view2.locked) + 1;
            }
            double catLen = (double) drawBounds.width / catSpan;
            ArrayList result = new ArrayList<>();
            ArrayList seriesPoints = new ArrayList<>();
            ArrayList ownPoints = new ArrayList<>();
            ArrayList seriesList = elements.filterByRoute(axisGroup2, shapeTypes2);
            float barWidth = 0.0F;
            for (int s = 0; s < seriesList.size(); s++) {
                ShapeNode3 series = (ShapeNode3) seriesList.get(s);
                // With focus set, only this node's series is laid out, and the lines, bars and
                // bounds steps below are skipped.
                if (!view2.hasFocus || series.equals(shapeNode)) {
                    // The stack position is counted among series of the same axis group and shape
                    // types, which must be the same array passed to filterByRoute.
                    int stackIndex = elements.indexOfInTypes(series, axisGroup2, shapeTypes2);
                    int seriesIndex = series.getSeriesIndex();
                    ArrayList points = new ArrayList<>();
                    ArrayList indices = new ArrayList<>();
                    ArrayList blankIndices = new ArrayList<>();
                    for (int p = 0; p < catCount; p++) {
                        ShapeNode node = series.childrenList.getItemAt(p);
                        if (node != null) {
                            int cat = o1_2.f(categories, p);
                            int catTick = AxisRenderer.computeSpan(baseUnit, cat, view2.locked);
                            // x is the number of base units from minCat times catLen. A centred
                            // axis adds half a slot, and a reversed axis measures from the right
                            // edge.
                            float offset = (float) (AxisRenderer.dateDifference(baseUnit, catTick, minCat, view2.locked) * catLen);
                            barWidth = (float) (AxisRenderer.dateDifference(baseUnit,
                                    AxisRenderer.nextDateValue(hAxis2.unit, hAxis2.startOffset, (int) hAxis2.step, catTick, view2.locked),
                                    catTick, view2.locked) * catLen);
                            if (hAxis2.centered || view2.paused) {
                                offset += (float) (catLen / 2.0);
                            }
                            float pointX;
                            if (hAxis2.reversed) {
                                pointX = drawBounds.x + drawBounds.width - offset;
                            } else {
                                pointX = drawBounds.x + offset;
                            }
                            double value = node.value;
                            // Add the values of the series stacked below this one
                            double stacked;
                            if (value >= 0.0) {
                                stacked = value;
                                for (int k = 0; k < stackIndex; k++) {
                                    BaseElement prev = ((ShapeNode3) seriesList.get(k)).childrenList.getItemAt(p);
                                    if (prev != null) {
                                        stacked += prev.value;
                                    }
                                }
                            } else {
                                stacked = value;
                                for (int k = 0; k < stackIndex; k++) {
                                    BaseElement prev = ((ShapeNode3) seriesList.get(k)).childrenList.getItemAt(p);
                                    if (prev != null) {
                                        stacked += prev.value;
                                    }
                                }
                            }
                            // Only the size comes from here; whether the point goes above or below
                            // baseY is decided later from the sign of stacked and the reversed
                            // flag.
                            double ratio = Math.abs(stacked) / (vAxis2.maxValue - vAxis2.minValue);
                            float pointHeight = (float) (drawBounds.height * ratio);
                            Histogram histogram = shapeNode.getHistogram();
                            // On the date path a marker also needs a non-empty node.
                            if (histogram != null && histogram.kind != 2 && series.equals(shapeNode) && !node.markerHidden && !node.empty) {
                                FloatPoint marker = new FloatPoint(pointX, baseY);
                                double[] plus = {0.0};
                                double[] minus = {0.0};
                                PieChartRenderer.computeSliceBounds(vAxis2, histogram, value, p, shapeNode.childrenList, catCount, plus, minus);
                                float range = (float) (vAxis2.maxValue - vAxis2.minValue);
                                float height = drawBounds.height;
                                // computeSliceBounds returns its results through the one-element
                                // arrays, which are then scaled to pixels. For example, plus 5
                                // over range 40 and height 200 gives 25.
                                float plusHeight = (float) plus[0] / range * height;
                                float minusHeight = (float) minus[0] / range * height;
                                marker.y = (vAxis2.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? marker.y - pointHeight : marker.y + pointHeight;
                                if (series.equals(shapeNode)) {
                                    histogram.addMarker(marker, plusHeight, minusHeight);
                                }
                            }
                            if (!includeHook) {
                                // A non-negative total on a normal axis goes above baseY, and
                                // reversal flips this. For example, stacked 20 with range 40,
                                // height 200 and baseY 150 gives pointHeight 100 and y 50.
                                float pointY = (vAxis2.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? baseY - pointHeight : pointHeight + baseY;
                                FloatPoint point = new FloatPoint(pointX, pointY);
                                if (node.empty) {
                                    ListUtil.addItem(p, blankIndices);
                                }
                                insertSorted(point, points, indices, p, hAxis2.reversed);
                                if (series.equals(shapeNode) && !node.empty) {
                                    ListUtil.addItem(point, ownPoints);
                                    Object[] entry = {seriesIndex, p, point, hAxis2};
                                    // A point is returned only when its value passes isInRange and
                                    // its category and tick lie inside the axis minimum and
                                    // maximum.
                                    if (isInRange(node, vMax, vMin) && cat >= minCat && catTick <= maxCat) {
                                        ListUtil.addItem(entry, result);
                                    }
                                }
                            }
                        } else {
                            if (hAxis2.reversed) {
                                // On a reversed axis a missing point goes to the front, otherwise
                                // to the end, so points and indices stay the same length.
                                points.add(0, null);
                                indices.add(0, Integer.valueOf(p));
                            } else {
                                ListUtil.addItem(null, points);
                                ListUtil.addItem(p, indices);
                            }
                            if (series.equals(shapeNode)) {
                                ListUtil.addItem(null, ownPoints);
                            }
                        }
                    }
                    // Empty nodes were placed like other points, and their category indices
                    // collected above are handed over here.
                    removeMatchingIndices(points, indices, blankIndices);
                    if (series.equals(shapeNode)) {
                        drawGroupedPoints(drawingContext, drawBounds, series, points, indices);
                    }
                    ListUtil.addItem(points, seriesPoints);
                }
            }
            // With includeHook, markers still go to the histogram but no points are built and null
            // is returned.
            if (includeHook) {
                result = null;
            } else {
                if (!view2.hasFocus) {
                    ChartHelper.applyBounds(shapeNode, ownPoints, drawBounds);
                }
                // High-low lines, drop lines and up/down bars across all series of each category
                if (!view2.hasFocus && (shapeNode.highLowLinesVisible || shapeNode.dropLinesVisible || shapeNode.upDownBarsVisible)) {
                    for (int c = 0; c < catCount; c++) {
                        boolean hasFirst = false;
                        boolean hasSecond = false;
                        boolean hasStart = false;
                        boolean hasEnd = false;
                        float startY = 0.0F;
                        float minY = 0.0F;
                        float posX = 0.0F;
                        float maxY = 0.0F;
                        float endY = 0.0F;
                        for (int j = 0; j < seriesPoints.size(); j++) {
                            ArrayList points = (ArrayList) seriesPoints.get(j);
                            ShapeNode node = ((ShapeNode3) seriesList.get(j)).childrenList.getItemAt(c);
                            // seriesPoints lines up with seriesList only because this block runs
                            // when hasFocus is false; with focus set, only one series is collected
                            // and the indices would no longer match.
                            if ((node == null || !node.hidden && !node.isNotAvailable()) && points.size() > c && points.get(c) != null) {
                                FloatPoint point = (FloatPoint) points.get(c);
                                posX = point.x;
                                // The first point sets both bounds; after the second point, maxY
                                // holds the larger y and minY the smaller, and later points only
                                // widen them.
                                if (!hasFirst) {
                                    minY = point.y;
                                    hasFirst = true;
                                    maxY = minY;
                                } else if (!hasSecond) {
                                    minY = point.y;
                                    if (maxY < minY) {
                                        hasSecond = true;
                                        float swap = maxY;
                                        maxY = minY;
                                        minY = swap;
                                    } else {
                                        hasSecond = true;
                                    }
                                } else {
                                    float y = point.y;
                                    if (maxY < y) {
                                        maxY = y;
                                    }
                                    if (minY > y) {
                                        minY = y;
                                    }
                                }
                                // startY comes from the first series and endY from the last; with
                                // a single series j is 0 and hasEnd stays false, so no up/down bar
                                // is drawn.
                                if (j == 0) {
                                    startY = point.y;
                                    hasStart = true;
                                } else if (j == seriesPoints.size() - 1) {
                                    endY = point.y;
                                    hasEnd = true;
                                }
                            }
                        }
                        // Only the last series of the group draws high-low and drop lines, so each
                        // category gets them once rather than once per series.
                        if (shapeNode.equals(seriesList.get(seriesList.size() - 1))) {
                            if (shapeNode.highLowLinesVisible && hasFirst && hasSecond) {
                                highLowLines.drawLine(posX, maxY, posX, minY);
                            } else if (dropLinesVisible && hasFirst) {
                                // The drop line runs from the smallest y, the topmost point, down
                                // to baseSize.
                                dropLines.drawLine(posX, minY, posX, baseSize);
                            }
                        }
                        if (shapeNode.upDownBarsVisible && hasStart && hasEnd) {
                            // barWidth holds the step width of the last point placed in the loop
                            // above, and that one value sizes every bar. With gapWidth 150,
                            // gapRatio is 1.5, so a width of 100 gives a bar 40 wide.
                            int width = (int) (barWidth / (gapRatio + 1.0F));
                            Rect2 rect = new Rect2();
                            // A smaller y is higher on screen, so a first-series point at or above
                            // the last-series point takes downBars, otherwise upBars.
                            if (startY <= endY) {
                                float rectWidth = rect.width = width;
                                rect.height = endY - startY;
                                rect.x = posX - rectWidth / 2.0F;
                                rect.y = startY;
                                adjustPosition(downBars, rect);
                            } else {
                                float rectWidth = rect.width = width;
                                rect.height = startY - endY;
                                rect.x = posX - rectWidth / 2.0F;
                                rect.y = endY;
                                adjustPosition(upBars, rect);
                            }
                        }
                    }
                }
            }
            return result;
        }
        float baseY;
        // This is the y of value zero, and it assumes maxValue differs from minValue. With min
        // -10, max 30 and height 200, baseY is 150, or 50 on a reversed axis.
        if (!vAxis.reversed) {
            double max = vAxis.maxValue;
            baseY = (float) max / (float) (max - vAxis.minValue) * drawBounds.height + drawBounds.y;
        } else {
            double max = vAxis.maxValue;
            baseY = drawBounds.y + drawBounds.height - (float) max / (float) (max - vAxis.minValue) * drawBounds.height;
        }
        ElementContainer elements = docView.elements;
        elements.reset();
        float gapRatio = shapeNode.gapWidth / 100.0F;
        double vMin = vAxis.minValue;
        double vMax = vAxis.maxValue;
        boolean dropLinesVisible = shapeNode.dropLinesVisible;
        LineShape2 dropLines = shapeNode.dropLines;
        LineShape2 highLowLines = shapeNode.highLowLines;
        Widget2 upBars = shapeNode.upBars;
        Widget2 downBars = shapeNode.downBars;
        ArrayList result = new ArrayList<>();
        int slotCount;
        if (hAxis.fixedCount) {
            slotCount = (int) hAxis.maxValue;
        } else {
            slotCount = spacingValue;
        }
        float catSpan;
        if (!hAxis.centered && !docView.paused) {
            // With points on the ticks, n categories need n - 1 gaps. For example, 5 categories
            // across width 400 give catLen 100 and x at 0, 100, ..., 400. A span of 0 becomes 1 so
            // catLen is never divided by zero.
            slotCount--;
            catSpan = slotCount;
            if (catSpan == 0.0F) {
                catSpan = 1.0F;
            }
            if (hAxis.deleted) {
                catSpan += 0.5F;
            }
        } else {
            catSpan = slotCount;
        }
        double catLen = (double) drawBounds.width / catSpan;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList ownPoints = new ArrayList<>();
        ArrayList seriesList = elements.filterByRoute(axisGroup, shapeTypes);
        for (int s = 0; s < seriesList.size(); s++) {
            ShapeNode3 series = (ShapeNode3) seriesList.get(s);
            int stackIndex = elements.indexOfInTypes(series, axisGroup, shapeTypes);
            int seriesIndex = series.getSeriesIndex();
            if (!docView.hasFocus || series.equals(shapeNode)) {
                ArrayList points = new ArrayList<>();
                ArrayList indices = new ArrayList<>();
                SortedPointSeries nodes = series.childrenList;
                int p = 0;
                // The loop always covers spacingValue categories; slotCount only decides the
                // spacing, even when it comes from hAxis.maxValue.
                while (p < spacingValue) {
                    ShapeNode node = nodes.getItemAt(p);
                    if (node != null && !node.empty) {
                        // x is catLen times the category index. For example, p 3 with catLen 100
                        // gives 300, and a centred axis adds 50.
                        double offset = (float) catLen * p;
                        if (hAxis.centered || docView.paused) {
                            offset += (double) (float) (catLen / 2.0);
                        }
                        double pointX;
                        if (hAxis.reversed) {
                            pointX = drawBounds.x + drawBounds.width - offset;
                        } else {
                            pointX = drawBounds.x + offset;
                        }
                        double value = node.value;
                        // Add the values of the series stacked below this one
                        double stacked;
                        if (value >= 0.0) {
                            stacked = value;
                            for (int k = 0; k < stackIndex; k++) {
                                BaseElement prev = ((ShapeNode3) seriesList.get(k)).childrenList.getItemAt(p);
                                if (prev != null) {
                                    stacked += prev.value;
                                }
                            }
                        } else {
                            stacked = value;
                            for (int k = 0; k < stackIndex; k++) {
                                BaseElement prev = ((ShapeNode3) seriesList.get(k)).childrenList.getItemAt(p);
                                if (prev != null) {
                                    stacked += prev.value;
                                }
                            }
                        }
                        float pointHeight = (float) (Math.abs(stacked) / (vAxis.maxValue - vAxis.minValue) * drawBounds.height);
                        Histogram histogram = shapeNode.getHistogram();
                        if (histogram != null && histogram.kind != 2 && series.equals(shapeNode) && !node.markerHidden) {
                            FloatPoint marker = new FloatPoint((float) pointX, baseY);
                            double[] plus = {0.0};
                            double[] minus = {0.0};
                            PieChartRenderer.computeSliceBounds(vAxis, histogram, value, p, shapeNode.childrenList, spacingValue, plus, minus);
                            float range = (float) (vAxis.maxValue - vAxis.minValue);
                            float height = drawBounds.height;
                            float plusHeight = (float) plus[0] / range * height;
                            float minusHeight = (float) minus[0] / range * height;
                            marker.y = (vAxis.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? marker.y - pointHeight : marker.y + pointHeight;
                            if (series.equals(shapeNode)) {
                                histogram.addMarker(marker, plusHeight, minusHeight);
                            }
                        }
                        if (!includeHook) {
                            // A non-negative total on a normal axis goes above baseY (smaller y),
                            // and a reversed axis flips the direction.
                            float pointY = (vAxis.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? baseY - pointHeight : baseY + pointHeight;
                            FloatPoint point = new FloatPoint((float) pointX, pointY);
                            ListUtil.addItem(point, points);
                            ListUtil.addItem(p, indices);
                            if (series.equals(shapeNode)) {
                                ListUtil.addItem(point, ownPoints);
                                Object[] entry = {seriesIndex, p, point, hAxis};
                                if (isInRange(node, vMax, vMin)) {
                                    ListUtil.addItem(entry, result);
                                }
                            }
                        }
                    } else {
                        ListUtil.addItem(null, points);
                        ListUtil.addItem(p, indices);
                        if (series.equals(shapeNode)) {
                            ListUtil.addItem(null, ownPoints);
                        }
                    }
                    p++;
                }
                if (series.equals(shapeNode)) {
                    drawGroupedPoints(drawingContext, drawBounds, shapeNode, points, indices);
                }
                ListUtil.addItem(points, seriesPoints);
            }
        }
        // With includeHook, only markers are produced, and the lines and bars below are skipped.
        if (includeHook) {
            return null;
        }
        if (!docView.hasFocus) {
            ChartHelper.applyBounds(shapeNode, ownPoints, drawBounds);
        }
        // High-low lines, drop lines and up/down bars across all series of each category
        if (!docView.hasFocus && (shapeNode.highLowLinesVisible || shapeNode.dropLinesVisible || shapeNode.upDownBarsVisible)) {
            for (int c = 0; c < spacingValue; c++) {
                float maxY = 0.0F;
                float endY = 0.0F;
                float startY = 0.0F;
                float minY = 0.0F;
                float posX = 0.0F;
                boolean hasFirst = false;
                boolean hasSecond = false;
                boolean hasStart = false;
                boolean hasEnd = false;
                for (int j = 0; j < seriesPoints.size(); j++) {
                    ArrayList points = (ArrayList) seriesPoints.get(j);
                    ShapeNode node = ((ShapeNode3) seriesList.get(j)).childrenList.getItemAt(c);
                    if ((node == null || !node.hidden && !node.isNotAvailable()) && points.size() > c && points.get(c) != null) {
                        FloatPoint point = (FloatPoint) points.get(c);
                        posX = point.x;
                        // The first point sets both bounds; after the second point, maxY holds the
                        // larger y and minY the smaller, and later points only widen them.
                        if (!hasFirst) {
                            maxY = point.y;
                            minY = maxY;
                            hasFirst = true;
                        } else {
                            float y = point.y;
                            if (!hasSecond) {
                                if (maxY < y) {
                                    minY = maxY;
                                    maxY = y;
                                } else {
                                    minY = y;
                                }
                                hasSecond = true;
                            } else {
                                if (maxY < y) {
                                    maxY = y;
                                }
                                if (minY > y) {
                                    minY = y;
                                }
                            }
                        }
                        if (j == 0) {
                            startY = point.y;
                            hasStart = true;
                        } else if (j == seriesPoints.size() - 1) {
                            endY = point.y;
                            hasEnd = true;
                        }
                    }
                }
                if (shapeNode.equals(seriesList.get(seriesList.size() - 1))) {
                    if (shapeNode.highLowLinesVisible && hasFirst && hasSecond) {
                        highLowLines.drawLine(posX, maxY, posX, minY);
                    } else if (dropLinesVisible && hasFirst) {
                        // The drop line runs from the smallest y, the topmost point, down to
                        // baseSize.
                        dropLines.drawLine(posX, minY, posX, baseSize);
                    }
                }
                if (shapeNode.upDownBarsVisible && hasStart && hasEnd) {
                    // With catLen 100 and gapWidth 150, the bar is (int)(100 / 2.5) = 40 wide,
                    // centred on posX.
                    int width = (int) (catLen / (gapRatio + 1.0F));
                    Rect2 rect = new Rect2();
                    if (startY <= endY) {
                        float rectWidth = rect.width = width;
                        rect.height = endY - startY;
                        rect.x = posX - rectWidth / 2.0F;
                        rect.y = startY;
                        adjustPosition(downBars, rect);
                    } else {
                        float rectWidth = rect.width = width;
                        rect.height = startY - endY;
                        rect.x = posX - rectWidth / 2.0F;
                        rect.y = endY;
                        adjustPosition(upBars, rect);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the eight outline points of one marker segment, stores copies of points 0 to 3 in the
     * child list and points 4 to 7 in the alt list, then strokes them.
     */
    public static void buildMarkerOutline(BaseDrawingContext baseDrawingContext, ShapeNode pointP3, DocumentView documentView,
            float centreX, float centreY, float startA, float sweep, float startLineWidth, int index, int count, float endB) {
        // gutter is a percentage of the line width. For example, gutter 50 with width 4 gives 2.
        float offset = documentView.gutter * startLineWidth / 100.0F;
        FloatPoint[] ptArray = new FloatPoint[8];
        // Entries 4 to 7 are written field by field below, so the array has to be filled before
        // the loop.
        MathUtil.fillArray(ptArray);
        float pivot = documentView.plotArea.getDataLabelPos();
        ChartOptions chartOptions = documentView.chartOptions;
        float endFactor = 1.0F - endB;
        float endA = LayoutUtils.scaleWithOffset(endFactor, sweep, 2.0F, startA);
        float totalWidth = documentView.plotArea.width;
        float countF = count;
        // count must be positive. For example, plot width 400 with count 4 gives sideWidth 100 and
        // side 2.
        float sideWidth = totalWidth / countF;
        float side = countF / 2.0F;
        boolean reversed = chartOptions.reversed;
        int bottomId = 1;
        // When reversed, indices are mirrored: with count 4, index 1 becomes 4. Only an unreversed
        // position at or below the middle counts as the left side.
        float position = reversed ? count + 1 - index : index;
        boolean isLeftSide = position <= side && !reversed;
        // For example, position 1, side 2, sideWidth 100, offset 0 and line width 5 give ((1 - 2)
        // * 100 - 5) * 2 = -210, so startX is 210 on the left side.
        float baseX = ((position - side) * sideWidth - offset / 2.0F - startLineWidth) * 2.0F;
        float startX;
        int topId;
        if (isLeftSide) {
            startX = -baseX;
            topId = 0;
        } else {
            bottomId = 2;
            topId = 3;
            startX = baseX;
        }
        // First pass fills points 0, 3, 4 and 7; second pass fills 1, 2, 5 and 6
        int mirror = 3;
        int k = 0;
        while (k < 2) {
            // Angles at or before the pivot use the top arc id, later ones the bottom arc id. The
            // second point of each pair is pushed outward by twice the line width.
            if (startA <= pivot) {
                float radius = (pivot - startA) * 2.0F;
                ptArray[k] = arcPoint(documentView, centreX, radius, startX, topId);
                float lineWidth = startLineWidth * 2.0F;
                ptArray[k + mirror] = arcPoint(documentView, centreX, radius, isLeftSide ? startX - lineWidth : lineWidth + startX, topId);
            } else {
                float radius = (startA - pivot) * 2.0F;
                ptArray[k] = arcPoint(documentView, centreX, radius, startX, bottomId);
                float lineWidth = startLineWidth * 2.0F;
                ptArray[k + mirror] = arcPoint(documentView, centreX, radius, isLeftSide ? startX - lineWidth : lineWidth + startX, bottomId);
            }
            float endX;
            if (isLeftSide) {
                endX = -baseX;
            } else {
                endX = baseX;
            }
            if (endA <= pivot) {
                float radius = (pivot - endA) * 2.0F;
                float inset = endFactor * startLineWidth;
                FloatPoint inner = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, topId);
                FloatPoint innerTarget = ptArray[k + 4];
                innerTarget.x = inner.x;
                innerTarget.y = inner.y + centreY;
                // Only a full segment (endB 1) pushes the outer end point out by an extra twice
                // the line width.
                if (endB == 1.0F) {
                    float lineWidth = 2.0F * startLineWidth;
                    if (isLeftSide) {
                        endX -= lineWidth;
                    } else {
                        endX += lineWidth;
                    }
                }
                FloatPoint outer = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, topId);
                FloatPoint outerTarget = ptArray[k + mirror + 4];
                outerTarget.x = outer.x;
                outerTarget.y = outer.y + centreY;
            } else {
                float radius = (endA - pivot) * 2.0F;
                float inset = endFactor * startLineWidth;
                FloatPoint inner = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, bottomId);
                FloatPoint innerTarget = ptArray[k + 4];
                innerTarget.x = inner.x;
                innerTarget.y = inner.y + centreY;
                if (endB == 1.0F) {
                    float lineWidth = startLineWidth * 2.0F;
                    if (isLeftSide) {
                        endX -= lineWidth;
                    } else {
                        endX += lineWidth;
                    }
                }
                FloatPoint outer = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, bottomId);
                FloatPoint outerTarget = ptArray[k + mirror + 4];
                outerTarget.x = outer.x;
                outerTarget.y = outer.y + centreY;
            }
            // The second pass starts a full sweep later, and its end advances by only the endB
            // fraction of the sweep.
            startA += sweep;
            endA += sweep * endB;
            if (isLeftSide) {
                startX = -baseX;
            } else {
                startX = baseX;
            }
            k++;
            mirror = 1;
        }
        FloatPoint p_0 = ptArray[0];
        FloatPoint p_1 = ptArray[1];
        FloatPoint p_2 = ptArray[2];
        FloatPoint p_3 = ptArray[3];
        FloatPoint p_4 = ptArray[4];
        FloatPoint p_5 = ptArray[5];
        FloatPoint p_6 = ptArray[6];
        FloatPoint p_7 = ptArray[7];
        pointP3.getChildList().add(new FloatPoint(p_0.x, p_0.y));
        pointP3.getChildList().add(new FloatPoint(p_1.x, p_1.y));
        pointP3.getChildList().add(new FloatPoint(p_2.x, p_2.y));
        pointP3.getChildList().add(new FloatPoint(p_3.x, p_3.y));

        pointP3.getAltList().add(new FloatPoint(p_4.x, p_4.y));
        pointP3.getAltList().add(new FloatPoint(p_5.x, p_5.y));
        pointP3.getAltList().add(new FloatPoint(p_6.x, p_6.y));
        pointP3.getAltList().add(new FloatPoint(p_7.x, p_7.y));

        strokeShape(baseDrawingContext, documentView, pointP3, ptArray, centreY);
    }

    /**
     * Only categories 5 and 6 have names; any other value throws IllegalArgumentException naming
     * the category.
     */
    public static String getParameterSetName(int securityCategory) {
        switch (securityCategory) {
            case 5:
                return "qTESLA-p-I";
            case 6:
                return "qTESLA-p-III";
            default:
                throw new IllegalArgumentException(FileNameFormatter.format("unknown security category: ", securityCategory));
        }
    }
}
