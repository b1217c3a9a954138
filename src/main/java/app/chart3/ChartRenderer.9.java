package app.chart3;

import app.parse.IntParser;
import app.chart.SeriesLayout;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.math.MathStringHelpers;
import app.data.ColumnLists;
import app.events.Listener;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.LayoutElement;
import app.shape.Node4;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable,
        Registry, Listener {
    public static final AxisHelper helper = new AxisHelper();

    public static final ChartRenderer instance = new ChartRenderer();

    /**
     * Lays out every filtered series as stacked points and draws this sprite's line, markers,
     * selection line, range lines and range bars. It returns {sibling index, group or record
     * index, point, axis options} for each labelled point of this sprite that passes
     * isWithinRange. An axisCount of 2 takes the category-axis path; any other value spaces
     * records evenly.
     */
    public static ArrayList layoutSeries2(BaseDrawingContext ctx, Sprite sprite,
                                          IntRect rect, float centerX, int recordCount) {
        ArrayList result = new ArrayList<>();
        ChartOptions options;
        DocumentPage page = sprite.page;
        int[] typesArray2 = new int[2];
        typesArray2[0] = 38;
        typesArray2[1] = typesArray2[0] + 3;
        int version = sprite.getVersion();
        // Version 1 reads the content and nav layers; any other version reads the overlay and
        // footer layers.
        if(version == 1) {
            options = page.contentLayer;
        }
        else {
            options = page.overlayLayer;
        }
        ChartOptions options2 = version == 1 ? page.navLayer : page.footerLayer;
        if(options.axisCount == 2) {
            ArrayList result1 = new ArrayList<>();
            int[] typesArray = {38, 38 + 3};
            int version2 = sprite.getVersion();
            int categoryCount = sprite.page.pageList.getSeriesCount();
            // range is a percentage. Example: 50 gives 0.5, so range bars are drawn at barWidth /
            // 1.5.
            float accentOffset = ((float) sprite.range) / 100f;
            ArrayList dataList;
            ChartOptions options3;
            if(version2 == 1) {
                options3 = sprite.page.contentLayer;
                // Same choice of value-axis options as above, read through sprite.page.
                options2 = sprite.page.navLayer;
                dataList = sprite.page.pageList.marks;
            }
            else {
                options3 = sprite.page.overlayLayer;
                options2 = sprite.page.footerLayer;
                dataList = sprite.page.pageList.notes;
            }
            ArrayList valueGroups = ColumnLists.select(dataList, sprite.page.forceRedraw);
            float anchorY2;
            if(!options2.stacked) {
                // Pixel y of value zero on the value axis, with endAngle as its minimum and
                // lineWidth as its maximum. Example: max 100, min -50, height 300 gives 100 / 150
                // * 300 = 200 px below rect.y. When stacked is set, the axis runs the other way,
                // so the distance is measured up from the bottom. lineWidth must differ from
                // endAngle, or this and every bar height divide by zero.
                anchorY2 = rect.y + (((float) options2.lineWidth) / ((float) (options2.lineWidth - options2.endAngle))) * (((float) rect.height));
            }
            else {
                anchorY2 = rect.y + rect.height - ((float) options2.lineWidth / (float)
                        (options2.lineWidth - options2.endAngle)) * (float) rect.height;
            }
            double minValue = options2.endAngle;
            double maxValue = options2.lineWidth;
            boolean selected = sprite.selected;
            Node4 controlNode = sprite.controlSet;
            Node4 eventNode = sprite.eventSet;
            LayoutElement penLayout = sprite.motionState;
            LayoutElement motionLayout = sprite.penState;
            int totalGroups = valueGroups.size();
            int axisId = options3.seriesIndex;
            // Value-axis bounds of the category options, truncated to int.
            int start = (int) options3.endAngle;
            int finish = (int) options3.lineWidth;
            int totalCount;
            // When points sit in the middle of slots, one extra slot is counted. Otherwise the
            // span itself is the number of gaps, kept at least 1 so gap stays finite. Example:
            // span 9, centered, width 500 gives 10 slots and a gap of 50.
            if(options3.visible || page.isReady) {
                totalCount = IntParser.span(axisId, finish, start, sprite.page.forceRedraw) + 1;
            }
            else {
                totalCount = IntParser.span(axisId, finish, start, sprite.page.forceRedraw);
                if(totalCount == 0) {
                    totalCount = 1;
                }
            }
            double gap = ((double) rect.width) / ((double) totalCount);
            ArrayList seriesPoints = new ArrayList();
            ArrayList highlightPoints2 = new ArrayList();
            ArrayList filteredNodes = sprite.page.pageList.filterNodes(version2, typesArray);
            // keeps the width computed for the last drawn point; used for the range bars below
            float barWidth = 0.0f;
            for(int pos = 0; pos < filteredNodes.size(); ++pos) {
                Sprite sprite2 = (Sprite) filteredNodes.get(pos);
                // A suspended page lays out this sprite alone, so nothing stacks under it.
                if(page.suspended && (!sprite2.equals(sprite))) {
                    continue;
                }
                // Other series are only laid out when range bars or range lines need them;
                // otherwise only this sprite is processed.
                if(sprite.draggable || sprite.visibleOnStage || sprite2.equals(sprite)) {
                    // Position among the filtered series, which decides which series stack below
                    // this one. siblingIndex is only reported in the result.
                    int actualSiblingIndex = sprite.page.pageList.indexOfFiltered(sprite2, version2, typesArray);
                    int siblingIndex = sprite2.indexInParent();
                    ArrayList linePoints = new ArrayList();
                    ArrayList dataPoints = new ArrayList();
                    for(int d = 0; d < totalGroups; ++d) {
                        SheetObject dataPoint = sprite2.costumes.getEntry(d);
                        if(dataPoint != null) {
                            int indexInFiltered = IntParser.toAxisIndex(axisId,
                                    androidx.appcompat.widget.o1_2.f(valueGroups, d), sprite.page.forceRedraw);
                            // Distance from the axis start to this group, in pixels.
                            float tickWidth = ((float) (IntParser.span(axisId, indexInFiltered, start, sprite.page.forceRedraw) * gap));
                            // Width of one shift step at this index. Only the last value reaches
                            // the range bars.
                            barWidth = ((float) (IntParser.span(axisId, IntParser.shiftIndex(options3.seriesIndex,
                                    options3.labelMode, (int) options3.barWidth, indexInFiltered,
                                    sprite.page.forceRedraw), indexInFiltered, sprite.page.forceRedraw) * gap));
                            float anchorOffset;
                            if(options3.visible || page.isReady) {
                                anchorOffset = tickWidth + ((float) (gap / 2.0));
                            }
                            else {
                                anchorOffset = tickWidth;
                            }
                            // With options3.stacked, x runs from the right edge leftward.
                            float x  = options3.stacked ? rect.x + rect.width - anchorOffset : rect.x + anchorOffset;
                            double value = dataPoint.rawValue;
                            // value stacked on the series that come before this one
                            double sum;
                            // Both branches add the earlier series the same way, whatever their
                            // sign, so a negative value stacks onto the net total of the series
                            // before it.
                            if(value >= 0.0) {
                                sum = value;
                                for(int cursor = 0; cursor < actualSiblingIndex; ++cursor) {
                                    BaseElement element = ((Sprite) filteredNodes.get(cursor)).costumes.getEntry(d);
                                    if(element != null) {
                                        sum += element.rawValue;
                                    }
                                }
                            }
                            else {
                                sum = value;
                                for(int cursor = 0; cursor < actualSiblingIndex; ++cursor) {
                                    BaseElement element = ((Sprite) filteredNodes.get(cursor)).costumes.getEntry(d);
                                    if(element != null) {
                                        sum += element.rawValue;
                                    }
                                }
                            }
                            // Example: sum 30 on a range of 150 with height 300 gives 60 px. Only
                            // the size is kept; the sign of sum picks the direction below.
                            float barHeight = ((float) (Math.abs(sum) / (options2.lineWidth -
                                    options2.endAngle) * ((double) rect.height)));
                            SeriesLabels cb = sprite.getLocalList();
                            // Mode 2 draws no value bars.
                            if(cb != null && cb.mode != 2) {
                                FloatPoint labelCenter = new FloatPoint(x, anchorY2);
                                float labelWidth;
                                float labelHeight;
                                if(!dataPoint.noLabel) {
                                    double labelW;
                                    double labelH;
                                    // 0: values per point, 1: fixed amount, 2: percentage of the value
                                    int valueType = cb.valueType;
                                    if(valueType != 0) {
                                        if(valueType == 1) {
                                            labelW = cb.amount;
                                        }
                                        else if(valueType == 2) {
                                            // Example: amount 10 on a value of 80 gives 8.
                                            labelW = cb.amount * value / 100.0;
                                        }
                                        else {
                                            labelW = 0.0;
                                        }
                                        labelH = labelW;
                                    }
                                    else {
                                        // Per-point lists shorter than the group index give 0 for
                                        // that point.
                                        labelW = cb.plusValues.size() > d ? cb.toDouble(cb.plusValues.get(d)) : 0.0;
                                        labelH = cb.minusValues.size() > d ? cb.toDouble(cb.minusValues.get(d)) : 0.0;
                                    }
                                    float valueRange = (float) (options2.lineWidth - options2.endAngle);
                                    labelWidth = ((float) labelW) / valueRange * ((float) rect.height);
                                    labelHeight = ((float) labelH) / valueRange * ((float) rect.height);
                                    // The label centre moves to the bar end: upward for a
                                    // non-negative sum on a normal axis, downward on a reversed
                                    // one.
                                    labelCenter.y = (!options2.stacked ? !(sum < 0.0) : sum < 0.0)
                                            ? labelCenter.y - barHeight : labelCenter.y + barHeight;
                                }
                                else {
                                    labelHeight = 0f;
                                    labelWidth = 0f;
                                }
                                if(sprite2.equals(sprite) && (!dataPoint.noLabel)) {
                                    cb.addBar(labelCenter, labelWidth, labelHeight);
                                }
                            }
                            float anchorY;
                            if(options2.stacked) {
                                anchorY = sum < 0.0 ? anchorY2 - barHeight : anchorY2 + barHeight;
                            }
                            else {
                                anchorY = sum < 0.0 ? anchorY2 + barHeight : anchorY2 - barHeight;
                            }
                            FloatPoint anchorPoint = new FloatPoint(x, anchorY);
                            SeriesLayout.insertSorted(anchorPoint, linePoints, dataPoints, d, options3.stacked);
                            if(sprite2.equals(sprite)) {
                                if(selected) {
                                    androidx.activity.n_2.k(ctx, x, anchorY, x, centerX, controlNode);
                                }
                                if(dataPoint.noLabel) {
                                    // A null keeps highlightPoints aligned one-to-one with the
                                    // group index.
                                    ListUtil.add(null, highlightPoints2);
                                }
                                else {
                                    ListUtil.add(anchorPoint, highlightPoints2);
                                }

                                // Only labelled points inside the value-axis bounds are reported
                                // to the caller.
                                if(!dataPoint.noLabel && isWithinRange(dataPoint, maxValue, minValue)) {
                                    ListUtil.add(new Object[]{siblingIndex, d, anchorPoint, options3}, result1);
                                }
                            }

                        }
                        else {
                            // A missing point still takes a slot in linePoints and dataPoints.
                            // When options3.stacked is set, the slot goes at the front, otherwise
                            // at the end.
                            if(options3.stacked) {
                                linePoints.add(0, null);
                                dataPoints.add(0, Integer.valueOf(d));
                            }
                            else {
                                ListUtil.add(null, linePoints);
                                ListUtil.add(d, dataPoints);
                            }
                            if(sprite2.equals(sprite)) {
                                ListUtil.add(null, highlightPoints2);
                            }
                        }
                    }
                    if(sprite2.equals(sprite)) {
                        // The stroke style is disposed right after drawSeries and must not be used
                        // past it.
                        StrokeStyle motionSet = androidx.activity.n_2.g(sprite2.motionSet);
                        drawSeries(ctx, sprite2, linePoints, dataPoints, motionSet, rect);
                        motionSet.dispose();
                    }
                    ListUtil.add(linePoints, seriesPoints);
                }
            }
            // Per group, collects the highest and lowest point over all series for the range line,
            // plus the first and last series' points for the range bar.
            for(int d = 0; d < totalGroups; ++d) {
                int hasChart = 0;
                int hasSeries = 0;
                int hasFirst = 0;
                int hasLast = 0;
                float cursorX = 0.0f;
                float maxY = 0.0f;
                float minY = 0.0f;
                float firstY = 0.0f;
                float lastY = 0.0f;
                for(int cursor = 0; cursor < seriesPoints.size(); ++cursor) {
                    ArrayList points = (ArrayList) seriesPoints.get(cursor);
                    SheetObject dataPoint = ((Sprite) filteredNodes.get(cursor)).costumes.getEntry(d);
                    // Missing or unavailable values and empty slots are left out of both the range
                    // and the bar ends.
                    if(dataPoint != null && ((dataPoint.missing) || (dataPoint.isNotAvailable())) || (points.size() <= d) || (points.get(d) == null))
                        continue;
                    FloatPoint point = (FloatPoint)points.get(d);
                    cursorX = point.x;
                    if(hasChart == 0) {
                        maxY = point.y;
                        hasChart = 1;
                    }
                    else if(hasSeries == 0) {
                        // The second point fixes the order of the pair: after the optional swap,
                        // minY holds the smaller y and maxY the larger. A range line needs at
                        // least two series with a point in this group.
                        float pointY = point.y;
                        if(!(maxY < pointY)) {
                            float swapTmp = maxY;
                            maxY = pointY;
                            pointY = swapTmp;
                        }
                        minY = maxY;
                        maxY = pointY;
                        hasSeries = 1;
                    }
                    else {
                        if(maxY < point.y) {
                            maxY = point.y;
                        }
                        if(minY > point.y) {
                            minY = point.y;
                        }
                    }

                    // The bar spans the first series and the series at position categoryCount - 1.
                    // When fewer series are laid out than getSeriesCount reports, hasLast stays 0
                    // and no bar is drawn.
                    if(cursor == 0) {
                        firstY = point.y;
                        hasFirst = 1;
                    }
                    else if(cursor == categoryCount - 1) {
                        lastY = point.y;
                        hasLast = 1;
                    }
                }

                if(sprite.visibleOnStage && hasChart != 0 && hasSeries != 0) {
                    float[] xValues = {cursorX};
                    float[] maxValues = {maxY};
                    xValues[0] = cursorX;
                    float[] minValues = {minY};
                    // x is passed for both ends because the range line is vertical. clipLine
                    // writes back through the one-element arrays, and the line is drawn only when
                    // it returns true.
                    boolean visible = clipLine(options2.zOrder, rect, xValues, maxValues, xValues, minValues);
                    cursorX = xValues[0];
                    float clippedMax = maxValues[0];
                    float clippedMin = minValues[0];
                    if(visible) {
                        androidx.activity.n_2.k(ctx, cursorX, clippedMax, cursorX, clippedMin, eventNode);
                    }
                }

                if(sprite.draggable && hasFirst != 0 && hasLast != 0) {
                    // Uses the barWidth left from the last point drawn in the loop above. Example:
                    // barWidth 50 with range 25 gives 50 / 1.25 = 40 px.
                    int barSize = ((int)(barWidth / (1f + accentOffset)));
                    Rect2 rect2 = new Rect2();
                    // The bar runs from the smaller y to the larger. When the first series sits
                    // above or level with the last on screen, motionLayout is used; otherwise
                    // penLayout.
                    if(firstY <= lastY) {
                        rect2.width = ((float)barSize);
                        rect2.height = lastY - firstY;
                        rect2.x = cursorX - rect2.width / 2f;
                        rect2.y = firstY;
                        drawPlotItem(ctx, motionLayout, rect2);
                    }
                    else {
                        rect2.width = ((float)barSize);
                        rect2.height = firstY - lastY;
                        rect2.x = cursorX - rect2.width / 2f;
                        rect2.y = lastY;
                        drawPlotItem(ctx, penLayout, rect2);
                    }
                }

            }

            drawMarkers(ctx, sprite, highlightPoints2, rect);
            return result1;
        }

        float anchorY;
        if(!options2.stacked) {
            anchorY = rect.y + (((float) options2.lineWidth) / ((float) (options2.lineWidth - options2.endAngle))) * ((float) rect.height);
        }
        else {
            anchorY = rect.y + rect.height - (((float) options2.lineWidth) / ((float) (options2.lineWidth - options2.endAngle))) * ((float) rect.height);
        }

        int categoryCount2 = page.pageList.getSeriesCount();
        float accentOffset2 = ((float) sprite.range) / 100f;
        double minValue2 = options2.endAngle;
        double maxValue2 = options2.lineWidth;
        boolean selected = sprite.selected;
        Node4 controlNode2 = sprite.controlSet;
        Node4 eventNode2 = sprite.eventSet;
        LayoutElement penLayout2 = sprite.motionState;
        LayoutElement motionLayout2 = sprite.penState;
        // Same slot rule as the category path, but based on a plain record count. Example: 5
        // records, not centered, width 400 gives 4 gaps of 100.
        int totalCount2 = options.showGrid ? ((int) options.lineWidth) : recordCount;
        if(!options.visible && !page.isReady) {
            --totalCount2;
            if(totalCount2 == 0) {
                totalCount2 = 1;
            }
        }

        double gap2 = ((double)rect.width) / ((double)totalCount2);
        ArrayList seriesPoints2 = new ArrayList();
        ArrayList highlightPoints = new ArrayList();
        ArrayList filteredNodes2 = page.pageList.filterNodes(version, typesArray2);
        for(int pos2 = 0; pos2 < filteredNodes2.size(); ++pos2) {
            Sprite s2 = (Sprite) filteredNodes2.get(pos2);
            if(page.suspended && (!s2.equals(sprite))) {
                continue;
            }

            if(sprite.draggable || sprite.visibleOnStage || s2.equals(sprite)) {
                int actualSiblingIndex2 = page.pageList.indexOfFiltered(s2, version, typesArray2);
                int siblingIndex2 = s2.indexInParent();
                ArrayList linePoints2 = new ArrayList();
                ArrayList dataPoints2 = new ArrayList();
                SliceList costumes = s2.costumes;
                for(int rec = 0; rec < recordCount; ++rec) {
                    SheetObject dataPoint2 = costumes.getEntry(rec);
                    if(dataPoint2 != null) {
                        // Computed in float and widened to double; points start 1 px in from the
                        // edge.
                        double offset = (float) gap2 * rec + 1f;
                        if(options.visible || page.isReady) {
                            offset += ((float) (gap2 / 2.0));
                        }

                        double x2 = options.stacked ? rect.x + rect.width - offset : rect.x + offset;
                        double value2 = dataPoint2.rawValue;
                        // value stacked on the series that come before this one
                        double total2;
                        if(value2 >= 0.0) {
                            total2 = value2;
                            for(int cursor2 = 0; cursor2 < actualSiblingIndex2; ++cursor2) {
                                BaseElement element2 = ((Sprite)filteredNodes2.get(cursor2)).costumes.getEntry(rec);
                                if(element2 != null) {
                                    total2 += element2.rawValue;
                                }
                            }
                        }
                        else {
                            total2 = value2;
                            for(int cursor3 = 0; cursor3 < actualSiblingIndex2; ++cursor3) {
                                BaseElement element3 = ((Sprite)filteredNodes2.get(cursor3)).costumes.getEntry(rec);
                                if(element3 != null) {
                                    total2 += element3.rawValue;
                                }
                            }
                        }

                        float barHeight2 = ((float) (Math.abs(total2) / (options2.lineWidth -
                                options2.endAngle) * ((double) rect.height)));
                        SeriesLabels cb2 = sprite.getLocalList();
                        if(cb2 != null && cb2.mode != 2) {
                            FloatPoint pt2 = new FloatPoint(((float)x2), anchorY);
                            float pitchX;
                            float pitchY;
                            if(!dataPoint2.noLabel) {
                                double pitchXValue;
                                double pitchYValue;
                                // 0: values per point, 1: fixed amount, 2: percentage of the value
                                int valueType2 = cb2.valueType;
                                if(valueType2 != 0) {
                                    if(valueType2 == 1) {
                                        pitchXValue = cb2.amount;
                                    }
                                    else if(valueType2 == 2) {
                                        pitchXValue = cb2.amount * value2 / 100.0;
                                    }
                                    else {
                                        pitchXValue = 0.0;
                                    }
                                    pitchYValue = pitchXValue;
                                }
                                else {
                                    if(cb2.plusValues.size() > rec) {
                                        pitchXValue = cb2.toDouble(cb2.plusValues.get(rec));
                                    }
                                    else {
                                        pitchXValue = 0.0;
                                    }
                                    if(cb2.minusValues.size() > rec) {
                                        pitchYValue = cb2.toDouble(cb2.minusValues.get(rec));
                                    }
                                    else {
                                        pitchYValue = 0.0;
                                    }
                                }

                                float valueRange2 = (float)(options2.lineWidth - options2.endAngle);
                                pitchX = (((float)pitchXValue)) / valueRange2 * (((float)rect.height));
                                pitchY = (((float)pitchYValue)) / valueRange2 * (((float)rect.height));
                                pt2.y = (!options2.stacked ? !(total2 < 0.0) : total2 < 0.0)
                                        ? pt2.y - barHeight2 : pt2.y + barHeight2;
                            }
                            else {
                                pitchY = 0f;
                                pitchX = 0f;
                            }

                            if(s2.equals(sprite) && !dataPoint2.noLabel) {
                                cb2.addBar(pt2, pitchX, pitchY);
                            }
                        }

                        float anchorY2;
                        if(options2.stacked) {
                            anchorY2 = total2 < 0.0 ? anchorY - barHeight2 : barHeight2 + anchorY;
                        }
                        else {
                            anchorY2 = total2 < 0.0 ? barHeight2 + anchorY : anchorY - barHeight2;
                        }

                        FloatPoint pt3 = new FloatPoint((float)x2, anchorY2);
                        // Unlike the category path, points are always appended in record order,
                        // even when options.stacked is set.
                        ListUtil.add(pt3, linePoints2);
                        ListUtil.add(rec, dataPoints2);
                        if(s2.equals(sprite)) {
                            if(selected) {
                                androidx.activity.n_2.k(ctx, ((float)x2), anchorY2, ((float)x2), centerX, controlNode2);
                            }

                            ListUtil.add(pt3, highlightPoints);
                            if(!dataPoint2.noLabel && isWithinRange(dataPoint2, maxValue2, minValue2)) {
                                ListUtil.add(new Object[]{siblingIndex2, rec, pt3, options}, result);
                            }
                        }
                    }
                    else {
                        ListUtil.add(null, linePoints2);
                        ListUtil.add(rec, dataPoints2);
                        if(s2.equals(sprite)) {
                            ListUtil.add(null, highlightPoints);
                        }
                    }

                }

                if(s2.equals(sprite)) {
                    StrokeStyle motionSet2 = androidx.activity.n_2.g(s2.motionSet);
                    drawSeries(ctx, s2, linePoints2, dataPoints2, motionSet2, rect);
                    motionSet2.dispose();
                }

                ListUtil.add(linePoints2, seriesPoints2);
            }
        }

        for(int rec2 = 0; rec2 < recordCount; ++rec2) {
            int hasChart2 = 0;
            int hasSeries2 = 0;
            int hasFirst2 = 0;
            int hasLast2 = 0;
            float x3 = 0.0f;
            float maxY2 = 0.0f;
            float minY2 = 0.0f;
            float firstY2 = 0.0f;
            float lastY2 = 0.0f;
            for(int cursor4 = 0; cursor4 < seriesPoints2.size(); ++cursor4) {
                ArrayList points2 = (ArrayList) seriesPoints2.get(cursor4);
                Sprite s3 = (Sprite) filteredNodes2.get(cursor4);
                SheetObject dataPoint3 = s3.costumes.getEntry(rec2);
                if(dataPoint3 != null && ((dataPoint3.missing) || (dataPoint3.isNotAvailable())) || (points2.size() <= rec2) || (points2.get(rec2) == null)) {
                    continue;
                }

                FloatPoint point2 = (FloatPoint) points2.get(rec2);
                x3 = point2.x;
                if(hasChart2 == 0) {
                    maxY2 = point2.y;
                    hasChart2 = 1;
                }
                else if(hasSeries2 == 0) {
                    float pointY2 = point2.y;
                    if(!(maxY2 < pointY2)) {
                        float swapTmp2 = maxY2;
                        maxY2 = pointY2;
                        pointY2 = swapTmp2;
                    }
                    minY2 = maxY2;
                    maxY2 = pointY2;
                    hasSeries2 = 1;
                }
                else {
                    if(maxY2 < point2.y) {
                        maxY2 = point2.y;
                    }
                    if(minY2 > point2.y) {
                        minY2 = point2.y;
                    }
                }

                if(cursor4 == 0) {
                    firstY2 = point2.y;
                    hasFirst2 = 1;
                }
                else if(cursor4 == categoryCount2 - 1) {
                    lastY2 = point2.y;
                    hasLast2 = 1;
                }
            }

            if(sprite.visibleOnStage && hasChart2 != 0 && hasSeries2 != 0) {
                float[] xValues2 = {x3};
                float[] maxValues2 = {maxY2};
                xValues2[0] = x3;
                float[] minValues2 = {minY2};
                boolean visible2 = clipLine(options2.zOrder, rect, xValues2, maxValues2, xValues2, minValues2);
                x3 = xValues2[0];
                float clippedMax2 = maxValues2[0];
                float clippedMin2 = minValues2[0];
                if(visible2) {
                    androidx.activity.n_2.k(ctx, x3, clippedMax2, x3, clippedMin2, eventNode2);
                }
            }

            if(sprite.draggable && hasFirst2 != 0 && hasLast2 != 0) {
                // This path sizes the bar from the slot gap instead. Example: gap 100 with range
                // 25 gives 80 px.
                int barSize2 = (int) (gap2 / (accentOffset2 + 1f));
                Rect2 rect3 = new Rect2();
                if(firstY2 <= lastY2) {
                    rect3.width = ((float)barSize2);
                    rect3.height = lastY2 - firstY2;
                    rect3.x = x3 - rect3.width / 2f;
                    rect3.y = firstY2;
                    drawPlotItem(ctx, motionLayout2, rect3);
                }
                else {
                    rect3.width = ((float)barSize2);
                    rect3.height = firstY2 - lastY2;
                    rect3.x = x3 - rect3.width / 2f;
                    rect3.y = lastY2;
                    drawPlotItem(ctx, penLayout2, rect3);
                }
            }
        }

        drawMarkers(ctx, sprite, highlightPoints, rect);
        return result;
    }

    /**
     * Builds 360 outer marker anchors and 360 inner label anchors, one per degree, appends them to
     * element.pending and element.children in degree order, and then draws the radial grid.
     */
    public static void buildRadialPaths(BaseDrawingContext ctx, SheetObject element,
            DocumentPage page, float centerX, float direction, float radius,
            float depth, float offsetY, float innerRatio, float outerRatio) {
        float innerScale = page.scroller.getMidpoint();
        // Throws before any point is built when element.style is null.
        Objects.requireNonNull(element.style);
        HashMap markerPoints = new HashMap();
        HashMap textPoints = new HashMap();
        float middle = direction / 2f + centerX;
        // half turn; each step also fills the mirrored angle 360 - step
        for(int step = 0; step <= 180; ++step) {
            double angle = step * Math.PI / 180.0;
            float sine = ((float)(radius * Math.sin(angle)));
            double middleValue = middle;
            float outerPos = ((float)MathStringHelpers.cosScaleAdd(
                        angle, direction * outerRatio / 2f, middleValue));
            // Side codes 0 to 3 pass to getLabelAnchor which side of the scroller midpoint the
            // point lies on and whether it is the mirrored half. The distance passed is twice the
            // offset from the midpoint.
            if(outerPos <= innerScale) {
                float outerDistance = (innerScale - outerPos) * 2f;
                // Step 0 mirrors to key 360 and step 180 mirrors to itself. The containsKey guards
                // keep the first value written, so at step 180 the mirrored anchor (side code 0 or
                // 1) wins over the step anchor. Key 360 is never read by the loop below, and keys
                // 0 to 359 are all filled.
                int mirrored = 360 - step;
                if(!markerPoints.containsKey(mirrored)) {
                    markerPoints.put(mirrored, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 0));
                }
                if(!markerPoints.containsKey(step)) {
                    markerPoints.put(step, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 3));
                }
            }
            else {
                float outerDistance = (outerPos - innerScale) * 2f;
                int mirrored = 360 - step;
                if(!markerPoints.containsKey(mirrored)) {
                    markerPoints.put(mirrored, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 1));
                }

                if(!markerPoints.containsKey(step)) {
                    markerPoints.put(step, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 2));
                }
            }

            float innerPos = ((float)MathStringHelpers.cosScaleAdd(
                        angle, direction * innerRatio / 2f, middleValue));
            if(innerPos <= innerScale) {
                float innerDistance = (innerScale - innerPos) * 2f;
                int mirrored = 360 - step;
                if(!textPoints.containsKey(mirrored)) {
                    FloatPoint mirroredPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 0);
                    // offsetY shifts only the inner label anchors, not the outer markers.
                    mirroredPoint.y += offsetY;
                    textPoints.put(mirrored, mirroredPoint);
                }
                if(!textPoints.containsKey(step)) {
                    FloatPoint stepPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 3);
                    stepPoint.y += offsetY;
                    textPoints.put(step, stepPoint);
                }
            }
            else {
                float innerDistance = (innerPos - innerScale) * 2f;
                int mirrored = 360 - step;
                if(!textPoints.containsKey(mirrored)) {
                    FloatPoint mirroredPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 1);
                    mirroredPoint.y += offsetY;
                    textPoints.put(mirrored, mirroredPoint);
                }

                if(!textPoints.containsKey(step)) {
                    FloatPoint stepPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 2);
                    stepPoint.y += offsetY;
                    textPoints.put(step, stepPoint);
                }
            }
        }

        // Each degree appends one marker to pending and one label to children, so both lists grow
        // by exactly 360 entries.
        for(int step = 0; step < 360; ++step) {
            ArrayList marks = element.pending;
            ListUtil.add(markerPoints.get(step), marks);
            ArrayList labels = element.children;
            ListUtil.add(textPoints.get(step), labels);
        }

        drawRadialGrid(ctx, element, markerPoints, textPoints, offsetY);
    }
}
