package app.chart3;

import axis.AxisMath;
import data.Categories;
import events.Listener;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.pdf.StrokeStyle;
import lists.Lists;
import model.Axis;
import app.shape.BaseDrawingContext;
import model.BorderSet;
import model.BorderStyles;
import model.Chart;
import model.ErrorBars;
import app.shape.LayoutElement;
import model.LineStyle;
import model.PointList;
import model.SeriesCollection;
import app.shape.SheetObject;
import app.shape.Sprite;
import model.StyledCell;
import model.ValueEntry;
import points.PointLists;
import java.util.ArrayList;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
    public static final AxisHelper helper = new AxisHelper();

    /**
     * Places the points of a series on the plot area, draws its line, drop lines,
     * error bars, high-low lines and up/down bars, and returns the label references
     * of the points that fall within the value axis range.
     */
    public static ArrayList layoutSeries(BaseDrawingContext context, Sprite series, IntRect area, float baseline, int pointCount) {
        Chart chart = series.chart;
        // Only series of these two types share stacking, high-low lines and up/down bars with this
        // series.
        int[] types = {39, 42};
        int axisGroup = series.getAxisGroup();
        Axis categoryAxis;
        Axis valueAxis;
        if (axisGroup == 1) {
            categoryAxis = chart.categoryAxis;
            valueAxis = chart.valueAxis;
        } else {
            categoryAxis = chart.secondaryCategoryAxis;
            valueAxis = chart.secondaryValueAxis;
        }
        // A date category axis places points by date instead of by index. This branch returns on
        // its own and never reaches the index-based layout below.
        if (categoryAxis.axisType == 2) {
            // date axis: each point is placed by the date of its category
            Chart owner = series.chart;
            int[] seriesTypes = {39, 42};
            int group = series.getAxisGroup();
            SeriesCollection collection = owner.seriesCollection;
            int seriesCount = collection.getSeriesCount();
            // gapWidth is a percentage. 150 becomes 1.5, and up/down bars then take 1 / 2.5 of the
            // available width.
            float gap = series.gapWidth / 100.0F;
            ArrayList categories;
            Axis dateAxis;
            Axis dateValueAxis;
            if (group == 1) {
                dateAxis = owner.categoryAxis;
                dateValueAxis = owner.valueAxis;
                categories = owner.seriesCollection.primaryCategories;
            } else {
                dateAxis = owner.secondaryCategoryAxis;
                dateValueAxis = owner.secondaryValueAxis;
                categories = owner.seriesCollection.secondaryCategories;
            }
            ArrayList categoryValues = Categories.toValues(categories, series.chart.dateSystem);
            float zeroY;
            // zeroY is the screen y of value 0. Example: min -10, max 30, height 200, top 0 gives
            // 30 / 40 * 200 = 150 when not reversed, and 200 - 150 = 50 when reversed.
            if (!dateValueAxis.reversed) {
                float top = area.y;
                double max = dateValueAxis.maximum;
                zeroY = (float) max / (float) (max - dateValueAxis.minimum) * area.height + top;
            } else {
                int top = area.y;
                int height = area.height;
                double max = dateValueAxis.maximum;
                zeroY = top + height - (float) max / (float) (max - dateValueAxis.minimum) * height;
            }
            double minimum = dateValueAxis.minimum;
            double maximum = dateValueAxis.maximum;
            boolean dropLines = series.dropLines;
            LineStyle dropLineStyle = series.dropLineStyle;
            LineStyle highLowStyle = series.highLowLineStyle;
            LayoutElement fallBar = series.fallBar;
            LayoutElement riseBar = series.riseBar;
            int categoryCount = categoryValues.size();
            int unit = dateAxis.baseUnit;
            int axisMin = (int) dateAxis.minimum;
            int axisMax = (int) dateAxis.maximum;
            int slots;
            // Points on the tick marks span count - 1 intervals, so the count of base units
            // between min and max is used as it is. It is forced to at least 1 so slotWidth never
            // divides by zero when min equals max.
            if (!dateAxis.betweenCategories && !owner.forceBetween) {
                slots = AxisMath.countBetween(unit, axisMax, axisMin, series.chart.dateSystem);
                if (slots == 0) {
                    slots = 1;
                }
            } else {
                // Points between tick marks need one more slot than the unit count so that both
                // end dates get a full slot.
                slots = AxisMath.countBetween(unit, axisMax, axisMin, series.chart.dateSystem) + 1;
            }
            double slotWidth = (double) area.width / slots;
            ArrayList labelRefs = new ArrayList<>();
            ArrayList seriesPoints = new ArrayList<>();
            ArrayList ownPoints = new ArrayList<>();
            ArrayList groupSeries = collection.getSeriesOfTypes(group, seriesTypes);
            float majorWidth = 0.0F;
            for (int s = 0; s < groupSeries.size(); s++) {
                Sprite other = (Sprite) groupSeries.get(s);
                // With isolateSeries only this series is processed. Otherwise other series are
                // visited only when up/down bars or high-low lines need their points.
                if ((!owner.isolateSeries || other.equals(series)) && (series.upDownBars || series.highLowLines || other.equals(series))) {
                    int position = collection.indexOfSeries(other, group, seriesTypes);
                    int otherIndex = other.getSeriesIndex();
                    ArrayList points = new ArrayList<>();
                    ArrayList indices = new ArrayList<>();
                    for (int p = 0; p < categoryCount; p++) {
                        SheetObject entry = other.points.pointAt(p);
                        if (entry != null) {
                            // The x position is the number of base units from the axis minimum to
                            // the category's date, aligned to the base unit, times slotWidth.
                            int aligned = AxisMath.align(unit, androidx.appcompat.widget.o1_2.f(categoryValues, p), series.chart.dateSystem);
                            int offsetSlots = AxisMath.countBetween(unit, aligned, axisMin, series.chart.dateSystem);
                            int stepUnit = dateAxis.baseUnit;
                            int majorTimeUnit = dateAxis.majorTimeUnit;
                            float offset = (float) (offsetSlots * slotWidth);
                            // The width of one major unit is measured from the point's own date,
                            // because date units need not have equal lengths. Only the value from
                            // the last point processed is kept, and the up/down bars use it.
                            majorWidth = (float) (AxisMath.countBetween(unit, AxisMath.advance(stepUnit, majorTimeUnit, (int) dateAxis.majorUnit, aligned, series.chart.dateSystem), aligned, series.chart.dateSystem) * slotWidth);
                            if (dateAxis.betweenCategories || owner.forceBetween) {
                                offset += (float) (slotWidth / 2.0);
                            }
                            float x = dateAxis.reversed ? area.x + area.width - offset : area.x + offset;
                            double value = entry.value;
                            double stacked;
                            // Positive values stack only on positive values of earlier series in
                            // the group. Negative values stack only on non-positive ones, so the
                            // two directions grow apart from zero.
                            if (value >= 0.0) {
                                stacked = value;
                                for (int k = 0; k < position; k++) {
                                    ValueEntry below = ((Sprite) groupSeries.get(k)).points.pointAt(p);
                                    if (below != null) {
                                        double belowValue = below.value;
                                        if (belowValue > 0.0) {
                                            stacked += belowValue;
                                        }
                                    }
                                }
                            } else {
                                stacked = value;
                                for (int k = 0; k < position; k++) {
                                    ValueEntry below = ((Sprite) groupSeries.get(k)).points.pointAt(p);
                                    if (below != null) {
                                        double belowValue = below.value;
                                        if (belowValue <= 0.0) {
                                            stacked += belowValue;
                                        }
                                    }
                                }
                            }
                            // total is the sum of absolute values of every series at this
                            // category. It scales each stack to a percentage of the whole.
                            double total = 0.0;
                            for (int k = 0; k < groupSeries.size(); k++) {
                                ValueEntry item = ((Sprite) groupSeries.get(k)).points.pointAt(p);
                                if (item != null) {
                                    total += Math.abs(item.value);
                                }
                            }
                            float barHeight;
                            // A category whose values are all zero or missing gets zero height,
                            // which avoids dividing by zero.
                            if (total == 0.0) {
                                barHeight = 0.0F;
                            } else {
                                // This is percent scaling. Example: stacked 30 of total 120 is 25;
                                // on an axis from 0 to 100 the point sits 0.25 * height from
                                // zeroY.
                                barHeight = (float) Math.abs(stacked) * 100.0F / (float) total / (float) (dateValueAxis.maximum - dateValueAxis.minimum) * area.height;
                            }
                            ErrorBars errorBars = series.getErrorBars();
                            // Error bars are collected only for this series and are skipped when
                            // displayType is 2.
                            if (errorBars != null && errorBars.displayType != 2 && other.equals(series)) {
                                float startY;
                                FloatPoint anchor = new FloatPoint(x, startY = zeroY);
                                float plusLength;
                                float minusLength;
                                if (!entry.empty) {
                                    int valueType = errorBars.valueType;
                                    double minus;
                                    double plus;
                                    // valueType 0 reads per-point plus and minus lists, and a
                                    // missing entry counts as 0. 1 uses a fixed amount, 2 uses
                                    // amount as a percentage of the value, and anything else gives
                                    // no bar. Except for type 0, both sides are equal.
                                    if (valueType != 0) {
                                        if (valueType != 1) {
                                            if (valueType != 2) {
                                                minus = 0.0;
                                            } else {
                                                minus = errorBars.amount * value / 100.0;
                                            }
                                        } else {
                                            minus = errorBars.amount;
                                        }
                                        plus = minus;
                                    } else {
                                        plus = errorBars.plusValues.size() > p ? errorBars.toDouble(errorBars.plusValues.get(p)) : 0.0;
                                        if (errorBars.minusValues.size() > p) {
                                            minus = errorBars.toDouble(errorBars.minusValues.get(p));
                                        } else {
                                            minus = 0.0;
                                        }
                                    }
                                    // Error lengths go through the same percent-of-total scaling
                                    // as the bar height so they match the axis units.
                                    double minusPercent = minus * 100.0 / total;
                                    float plusPercent = (float) (plus * 100.0 / total);
                                    zeroY = startY;
                                    float range = (float) (dateValueAxis.maximum - dateValueAxis.minimum);
                                    float height = area.height;
                                    plusLength = plusPercent / range * height;
                                    minusLength = (float) minusPercent / range * height;
                                    // The anchor moves from zero to the top of this point's stack.
                                    // It goes up for non-negative values unless the value axis is
                                    // reversed.
                                    anchor.y = (!dateValueAxis.reversed ? !(value < 0.0) : value < 0.0) ? anchor.y - barHeight : anchor.y + barHeight;
                                } else {
                                    zeroY = startY;
                                    plusLength = 0.0F;
                                    minusLength = 0.0F;
                                }
                                if (other.equals(series) && !entry.empty) {
                                    errorBars.addBar(anchor, plusLength, minusLength);
                                }
                            }
                            float pointY = (!dateValueAxis.reversed ? !(value < 0.0) : value < 0.0) ? zeroY - barHeight : zeroY + barHeight;
                            float pointX;
                            FloatPoint point = new FloatPoint(pointX = x, pointY);
                            // On a reversed date axis the insert keeps the list in screen order
                            // rather than category order.
                            PointLists.insert(point, points, indices, p, dateAxis.reversed);
                            if (other.equals(series)) {
                                if (dropLines) {
                                    androidx.activity.n_2.k(context, pointX, pointY, pointX, baseline, dropLineStyle);
                                }
                                // ownPoints keeps one slot per category, with null for empty or
                                // missing points, so markers stay aligned with category indices.
                                if (!entry.empty) {
                                    Lists.append(point, ownPoints);
                                } else {
                                    Lists.append(null, ownPoints);
                                }
                                // Label references are {series index, point index, point, axis}.
                                // Empty points and values outside the axis range get no label.
                                if (!entry.empty && isWithinRange(entry, maximum, minimum)) {
                                    Lists.append(new Object[]{otherIndex, p, point, dateAxis}, labelRefs);
                                }
                            }
                        } else {
                            // Missing points still take a null slot so gaps break the line. On a
                            // reversed axis they are prepended to match screen order.
                            if (dateAxis.reversed) {
                                points.add(0, null);
                                indices.add(0, Integer.valueOf(p));
                            } else {
                                Lists.append(null, points);
                                Lists.append(p, indices);
                            }
                            if (other.equals(series)) {
                                Lists.append(null, ownPoints);
                            }
                        }
                    }
                    // Only this series draws its line. Other series contribute only their points
                    // to seriesPoints, and the stroke is disposed once drawn.
                    if (other.equals(series)) {
                        StrokeStyle stroke = androidx.activity.n_2.g(other.lineFormat);
                        drawSeries(context, other, points, indices, stroke, area);
                        stroke.dispose();
                    }
                    Lists.append(points, seriesPoints);
                }
            }
            // high-low lines and up/down bars across all series of each category
            for (int p = 0; p < categoryCount; p++) {
                float x = 0.0F;
                float high = 0.0F;
                float low = 0.0F;
                float first = 0.0F;
                float last = 0.0F;
                // These flags count which of high, low, first and last were seen. Lines and bars
                // need both of their ends.
                int hasHigh = 0;
                int hasLow = 0;
                int hasFirst = 0;
                int hasLast = 0;
                for (int s = 0; s < seriesPoints.size(); s++) {
                    ArrayList points = (ArrayList) seriesPoints.get(s);
                    SheetObject entry = ((Sprite) groupSeries.get(s)).points.pointAt(p);
                    // A point counts if it is missing from the point list but placed, or if it is
                    // neither excluded nor filtered.
                    if ((entry == null || !entry.excluded && !entry.isFiltered()) && points.size() > p && points.get(p) != null) {
                        FloatPoint point = (FloatPoint) points.get(p);
                        x = point.x;
                        if (hasHigh == 0) {
                            high = point.y;
                            hasHigh = 1;
                        } else if (hasLow == 0) {
                            float pointY = point.y;
                            if (!(high < pointY)) {
                                float swap = high;
                                high = pointY;
                                pointY = swap;
                            }
                            low = high;
                            high = pointY;
                            hasLow = 1;
                        } else {
                            float pointY = point.y;
                            if (high < pointY) {
                                high = pointY;
                            }
                            if (low > pointY) {
                                low = pointY;
                            }
                        }
                        // first comes from the first list and last from the list at seriesCount -
                        // 1, which is counted over the whole collection.
                        if (s == 0) {
                            first = point.y;
                            hasFirst = 1;
                        } else if (s == seriesCount - 1) {
                            last = point.y;
                            hasLast = 1;
                        }
                    }
                }
                if (series.highLowLines && hasHigh != 0 && hasLow != 0) {
                    // xs is passed for both ends so they share one x. The call may adjust the ends
                    // in place, and its result decides whether the line is drawn.
                    float[] xs = {x};
                    float[] highs = {high};
                    xs[0] = x;
                    float[] lows = {low};
                    boolean visible = resolveLabelCollision(dateValueAxis.tickLabelPosition, area, xs, highs, xs, lows);
                    x = xs[0];
                    float top = highs[0];
                    float bottom = lows[0];
                    if (visible) {
                        androidx.activity.n_2.k(context, x, top, x, bottom, highLowStyle);
                    }
                }
                if (series.upDownBars && hasFirst != 0 && hasLast != 0) {
                    // The bar width is the major unit width divided by (gap + 1). Example:
                    // majorWidth 50 with gapWidth 150 gives 20.
                    int barWidth = (int) (majorWidth / (gap + 1.0F));
                    Rect2 bar = new Rect2();
                    // A rise bar is drawn when the first series' y is at or above the last one's
                    // on screen; otherwise a fall bar. Its height is always the positive
                    // difference.
                    if (first <= last) {
                        float width = bar.width = barWidth;
                        bar.height = last - first;
                        bar.x = x - width / 2.0F;
                        bar.y = first;
                        drawPlotItem(context, riseBar, bar);
                    } else {
                        float width = bar.width = barWidth;
                        bar.height = first - last;
                        bar.x = x - width / 2.0F;
                        bar.y = last;
                        drawPlotItem(context, fallBar, bar);
                    }
                }
            }
            drawMarkers(context, series, ownPoints, area);
            return labelRefs;
        }
        float zeroY;
        if (!valueAxis.reversed) {
            float top = area.y;
            double max = valueAxis.maximum;
            zeroY = (float) max / (float) (max - valueAxis.minimum) * area.height + top;
        } else {
            int top = area.y;
            int height = area.height;
            double max = valueAxis.maximum;
            zeroY = top + height - (float) max / (float) (max - valueAxis.minimum) * height;
        }
        // Index-based category axis: each point takes one slot by its position.
        SeriesCollection collection = chart.seriesCollection;
        int seriesCount = collection.getSeriesCount();
        float gap = series.gapWidth / 100.0F;
        double minimum = valueAxis.minimum;
        double maximum = valueAxis.maximum;
        boolean dropLines = series.dropLines;
        LineStyle dropLineStyle = series.dropLineStyle;
        LineStyle highLowStyle = series.highLowLineStyle;
        LayoutElement fallBar = series.fallBar;
        LayoutElement riseBar = series.riseBar;
        ArrayList labelRefs = new ArrayList<>();
        int slotCount;
        // A fixed axis maximum sets the number of slots; otherwise pointCount does.
        if (categoryAxis.fixedMaximum) {
            slotCount = (int) categoryAxis.maximum;
        } else {
            slotCount = pointCount;
        }
        // The predecrement runs only when points sit on the tick marks, giving count - 1 intervals
        // with a minimum of 1. Example: 5 points on the ticks gives 4 slots; 5 points between
        // ticks gives 5 slots with a half-slot offset.
        int slots = !categoryAxis.betweenCategories && !chart.forceBetween && --slotCount == 0 ? 1 : slotCount;
        double slotWidth = (double) area.width / slots;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList ownPoints = new ArrayList<>();
        ArrayList groupSeries = collection.getSeriesOfTypes(axisGroup, types);
        for (int s = 0; s < groupSeries.size(); s++) {
            Sprite other = (Sprite) groupSeries.get(s);
            // With isolateSeries only this series is processed. Other series are needed only for
            // up/down bars or high-low lines.
            if ((!chart.isolateSeries || other.equals(series)) && (series.upDownBars || series.highLowLines || other.equals(series))) {
                int position = collection.indexOfSeries(other, axisGroup, types);
                int otherIndex = other.getSeriesIndex();
                ArrayList points = new ArrayList<>();
                ArrayList indices = new ArrayList<>();
                PointList pointList = other.points;
                for (int p = 0; p < pointCount; p++) {
                    SheetObject entry = pointList.pointAt(p);
                    if (entry != null) {
                        double offset = (float) slotWidth * p + 1.0F;
                        if (categoryAxis.betweenCategories || chart.forceBetween) {
                            offset += (double) (float) (slotWidth / 2.0);
                        }
                        double x;
                        if (categoryAxis.reversed) {
                            x = area.x + area.width - offset;
                        } else {
                            x = area.x + offset;
                        }
                        double value = entry.value;
                        double stacked = value;
                        int k = 0;
                        // Positive values stack on earlier positive values and negative values on
                        // earlier non-positive ones. Series order in groupSeries sets the stacking
                        // order.
                        if (value >= 0.0) {
                            for (; k < position; k++) {
                                ValueEntry below = ((Sprite) groupSeries.get(k)).points.pointAt(p);
                                if (below != null) {
                                    double belowValue = below.value;
                                    if (belowValue > 0.0) {
                                        stacked += belowValue;
                                    }
                                }
                            }
                        } else {
                            for (; k < position; k++) {
                                ValueEntry below = ((Sprite) groupSeries.get(k)).points.pointAt(p);
                                if (below != null) {
                                    double belowValue = below.value;
                                    if (belowValue <= 0.0) {
                                        stacked += belowValue;
                                    }
                                }
                            }
                        }
                        double total = 0.0;
                        for (int t = 0; t < groupSeries.size(); t++) {
                            ValueEntry item = ((Sprite) groupSeries.get(t)).points.pointAt(p);
                            if (item != null) {
                                total += Math.abs(item.value);
                            }
                        }
                        float barHeight;
                        // If every value at this category is zero or missing, the height is zero
                        // rather than a division by zero.
                        if (total == 0.0) {
                            barHeight = 0.0F;
                        } else {
                            // Example: stacked 30 of total 120 is 25 percent; with an axis range
                            // of 100 this is 0.25 * area.height.
                            barHeight = (float) Math.abs(stacked) * 100.0F / (float) total / (float) (valueAxis.maximum - valueAxis.minimum) * area.height;
                        }
                        ErrorBars errorBars = series.getErrorBars();
                        // Lengths are computed for every visited series, but addBar runs only for
                        // this series and non-empty points.
                        if (errorBars != null && errorBars.displayType != 2) {
                            FloatPoint anchor = new FloatPoint((float) x, zeroY);
                            float plusLength;
                            float minusLength;
                            if (!entry.empty) {
                                int valueType = errorBars.valueType;
                                double minus;
                                double plus;
                                if (valueType != 0) {
                                    // 1 uses a fixed amount and 2 a percentage of the value; other
                                    // non-zero types give 0. Both sides are equal.
                                    minus = valueType != 1 ? valueType != 2 ? 0.0 : errorBars.amount * value / 100.0 : errorBars.amount;
                                    plus = minus;
                                } else {
                                    plus = errorBars.plusValues.size() > p ? errorBars.toDouble(errorBars.plusValues.get(p)) : 0.0;
                                    if (errorBars.minusValues.size() > p) {
                                        minus = errorBars.toDouble(errorBars.minusValues.get(p));
                                    } else {
                                        minus = 0.0;
                                    }
                                }
                                double minusPercent = minus * 100.0 / total;
                                float plusPercent = (float) (plus * 100.0 / total);
                                float range = (float) (valueAxis.maximum - valueAxis.minimum);
                                float height = area.height;
                                plusLength = plusPercent / range * height;
                                minusLength = (float) minusPercent / range * height;
                                // The anchor moves to the top of the stack, upward for
                                // non-negative values unless the value axis is reversed.
                                anchor.y = (!valueAxis.reversed ? !(value < 0.0) : value < 0.0) ? anchor.y - barHeight : anchor.y + barHeight;
                            } else {
                                minusLength = 0.0F;
                                plusLength = 0.0F;
                            }
                            if (other.equals(series) && !entry.empty) {
                                errorBars.addBar(anchor, plusLength, minusLength);
                            }
                        }
                        float pointY = (!valueAxis.reversed ? !(value < 0.0) : value < 0.0) ? zeroY - barHeight : zeroY + barHeight;
                        float pointX;
                        FloatPoint point = new FloatPoint(pointX = (float) x, pointY);
                        Lists.append(point, points);
                        Lists.append(p, indices);
                        if (other.equals(series)) {
                            if (dropLines) {
                                androidx.activity.n_2.k(context, pointX, pointY, pointX, baseline, dropLineStyle);
                            }
                            // Empty points still add their placed point here; only missing points
                            // add null.
                            Lists.append(point, ownPoints);
                            if (!entry.empty && isWithinRange(entry, maximum, minimum)) {
                                Lists.append(new Object[]{otherIndex, p, point, categoryAxis}, labelRefs);
                            }
                        }
                    } else {
                        // A null slot keeps the indices aligned with categories and breaks the
                        // line at gaps.
                        Lists.append(null, points);
                        Lists.append(p, indices);
                        if (other.equals(series)) {
                            Lists.append(null, ownPoints);
                        }
                    }
                }
                if (other.equals(series)) {
                    StrokeStyle stroke = androidx.activity.n_2.g(other.lineFormat);
                    drawSeries(context, other, points, indices, stroke, area);
                    stroke.dispose();
                }
                Lists.append(points, seriesPoints);
            }
        }
        // high-low lines and up/down bars across all series of each category
        for (int p = 0; p < pointCount; p++) {
            float x = 0.0F;
            float high = 0.0F;
            float low = 0.0F;
            float first = 0.0F;
            float last = 0.0F;
            int hasHigh = 0;
            int hasLow = 0;
            int hasFirst = 0;
            int hasLast = 0;
            for (int s = 0; s < seriesPoints.size(); s++) {
                ArrayList points = (ArrayList) seriesPoints.get(s);
                SheetObject entry = ((Sprite) groupSeries.get(s)).points.pointAt(p);
                if ((entry == null || !entry.excluded && !entry.isFiltered()) && points.size() > p && points.get(p) != null) {
                    FloatPoint point = (FloatPoint) points.get(p);
                    x = point.x;
                    // high ends as the largest y coordinate and low as the smallest among the
                    // counted series.
                    if (hasHigh == 0) {
                        high = point.y;
                        hasHigh = 1;
                    } else if (hasLow == 0) {
                        low = point.y;
                        if (high < low) {
                            float swap = high;
                            high = low;
                            low = swap;
                        }
                        hasLow = 1;
                    } else {
                        float pointY = point.y;
                        if (high < pointY) {
                            high = pointY;
                        }
                        if (low > pointY) {
                            low = pointY;
                        }
                    }
                    // first is taken from list 0 and last from the list at seriesCount - 1 of the
                    // whole collection.
                    if (s == 0) {
                        first = point.y;
                        hasFirst = 1;
                    } else if (s == seriesCount - 1) {
                        last = point.y;
                        hasLast = 1;
                    }
                }
            }
            if (series.highLowLines && hasHigh != 0 && hasLow != 0) {
                float[] xs = {x};
                float[] highs = {high};
                xs[0] = x;
                float[] lows = {low};
                // Both ends share xs. The call may adjust the arrays, and its result gates
                // drawing.
                boolean visible = resolveLabelCollision(valueAxis.tickLabelPosition, area, xs, highs, xs, lows);
                x = xs[0];
                float top = highs[0];
                float bottom = lows[0];
                if (visible) {
                    androidx.activity.n_2.k(context, x, top, x, bottom, highLowStyle);
                }
            }
            if (series.upDownBars && hasFirst != 0 && hasLast != 0) {
                // Example: slotWidth 40 with gapWidth 150 gives 40 / 2.5 = 16.
                int barWidth = (int) (slotWidth / (gap + 1.0F));
                Rect2 bar = new Rect2();
                // A rise bar is drawn when first is at or above last on screen, otherwise a fall
                // bar, with the height as the positive difference.
                if (first <= last) {
                    float width = bar.width = barWidth;
                    bar.height = last - first;
                    bar.x = x - width / 2.0F;
                    bar.y = first;
                    drawPlotItem(context, riseBar, bar);
                } else {
                    float width = bar.width = barWidth;
                    bar.height = first - last;
                    bar.x = x - width / 2.0F;
                    bar.y = last;
                    drawPlotItem(context, fallBar, bar);
                }
            }
        }
        drawMarkers(context, series, ownPoints, area);
        return labelRefs;
    }

    /**
     * Adds the flag bits implied by the borders of the given cell: bits 8 and 4
     * follow border 4, bits 2 and 1 follow border 8.
     */
    public static int mergeBorderFlags(int flags, StyledCell cell) {
        // If the four low bits are all set, nothing can be added. A cell without a format leaves
        // the flags unchanged.
        if ((flags & 0xf) != 15 && cell.format != null) {
            BorderSet borders = cell.getBorders();
            // A full border sets both bits of the pair and a partial border only the upper bit. If
            // the upper bit is already set, only a full border can add the lower one.
            if ((flags & 8) == 0) {
                int style = borders.getBorder(4).style;
                if (BorderStyles.isFull(style)) {
                    flags |= 0xc;
                } else if (BorderStyles.isPartial(style)) {
                    flags |= 8;
                }
            } else if ((flags & 4) == 0 && BorderStyles.isFull(borders.getBorder(4).style)) {
                flags |= 4;
            }
            // This is the same rule for border 8 with bits 2 and 1. Example: flags 0 with border 8
            // full gives 3.
            if ((flags & 2) == 0) {
                int style = borders.getBorder(8).style;
                if (BorderStyles.isFull(style)) {
                    flags |= 3;
                } else if (BorderStyles.isPartial(style)) {
                    flags |= 2;
                }
            } else if ((flags & 1) == 0 && BorderStyles.isFull(borders.getBorder(8).style)) {
                flags |= 1;
            }
        }
        return flags;
    }
}
