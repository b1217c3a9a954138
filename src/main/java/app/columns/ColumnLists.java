package app.columns;

import app.shape.ChartOptions;
import app.shape.RecordList2;
import app.shape.Setting;
import java.util.ArrayList;

/**
 * Static layout helpers of a DocumentPage chart (AxisRenderer.arrangeLayout, ChartRenderer's bar
 * and column layouts). Only the helpers whose behaviour their callers fix are here so far.
 */
public final class ColumnLists {
    private ColumnLists() {
    }

    /**
     * True for the horizontal bar types (bar, 3-D bar, conical, cylindrical and pyramid bars),
     * whose category axis runs up the side; arrangeLayout keeps their 3-D tilt and rotation
     * within 0 to 44 as for those charts.
     */
    public static boolean isFlipped(int chartType) {
        return (chartType >= 6 && chartType <= 11) || (chartType >= 24 && chartType <= 26)
                || (chartType >= 31 && chartType <= 33) || (chartType >= 53 && chartType <= 55);
    }

    /**
     * Where the bars of a value axis start: 1 at the axis minimum when the whole range lies above
     * zero, 2 at the maximum when it lies below zero, 0 at zero otherwise (the caller turns 1 and
     * 2 into minValue and maxValue). The series list is what the bars are drawn from.
     */
    public static int baselineMode(ArrayList series, ChartOptions valueAxis) {
        if (valueAxis.minValue > 0.0) {
            return 1;
        }
        if (valueAxis.maxValue < 0.0) {
            return 2;
        }
        return 0;
    }

    /**
     * The category values of a date axis as whole serial dates, one per category in list order
     * (1900 or, with date1904, 1904 date system). The bar, column and mark layouts take each
     * entry to the start of its base unit and count units from the axis minimum to place it.
     */
    public static ArrayList buildColumns(java.util.List categories, boolean date1904) {
        return androidx.appcompat.widget.q_2.toSerialDates(categories, date1904);
    }

    /** The column layout's name for buildColumns. */
    public static ArrayList columnsOf(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The category serial dates of the up/down and line layouts; see buildColumns. */
    public static ArrayList collect(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The mark groups' serial dates; see buildColumns. */
    public static ArrayList build(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The value groups' category serial dates; see buildColumns. */
    public static ArrayList select(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The category serial dates of a secondary series list; see buildColumns. */
    public static ArrayList categories(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The distinct columns' serial dates in category order; see buildColumns. */
    public static ArrayList collectColumns(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The horizontal bar layout's category serial dates, one per mark; see buildColumns. */
    public static ArrayList collectMarks(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /**
     * The categories of a chart's category tree: its leaves in order, the entries with no level
     * below them (each level's entries hold the entries of the next level down as children).
     */
    public static ArrayList buildMarkList(RecordList2 categories) {
        ArrayList leaves = new ArrayList();
        collectLeaves(categories, leaves);
        return leaves;
    }

    private static void collectLeaves(RecordList2 entries, ArrayList leaves) {
        for (int i = 0; i < entries.getCount(); i++) {
            Setting entry = (Setting) entries.get(i);
            RecordList2 children = (RecordList2) entry.getChild();
            if (children == null || children.getCount() == 0) {
                leaves.add(entry);
            } else {
                collectLeaves(children, leaves);
            }
        }
    }

    /**
     * The group levels above the categories of a category tree, innermost first: level 0 holds
     * the entries just above the leaves, the last level the tree's top entries. Null when the tree
     * has a single level. The multi-level label drawers span each entry over its leaves.
     */
    public static ArrayList[] buildSortedList(RecordList2 categories) {
        int depth = depthOf(categories);
        if (depth < 2) {
            return null;
        }
        ArrayList[] levels = new ArrayList[depth - 1];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new ArrayList();
        }
        collectLevels(categories, 0, levels);
        return levels;
    }

    private static int depthOf(RecordList2 entries) {
        int depth = 0;
        for (int i = 0; i < entries.getCount(); i++) {
            RecordList2 children = (RecordList2) ((Setting) entries.get(i)).getChild();
            int below = children == null ? 0 : depthOf(children);
            depth = Math.max(depth, below + 1);
        }
        return depth;
    }

    private static void collectLevels(RecordList2 entries, int depth, ArrayList[] levels) {
        for (int i = 0; i < entries.getCount(); i++) {
            Setting entry = (Setting) entries.get(i);
            RecordList2 children = (RecordList2) entry.getChild();
            if (children != null && children.getCount() > 0) {
                levels[levels.length - 1 - depth].add(entry);
                collectLevels(children, depth + 1, levels);
            }
        }
    }

    /**
     * The number of shown (not hidden) series in a page's series list, as DocumentView's
     * ElementContainer.getVisibleSeries counts them; arrangeLayout lays out nothing when none is
     * shown.
     */
    public static int countSeries(ArrayList series) {
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            if (!((app.shape.Sprite) series.get(i)).hidden) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears what a previous layout left on an axis before arrangeLayout lays it out again: the
     * offsets its labels were moved by.
     */
    public static void resetOffset(app.shape.ZoomView axis) {
        axis.xOffset = 0.0F;
        axis.yOffset = 0.0F;
    }

    /**
     * The smallest and largest value the shown series put on the value axis (min[0], max[0]);
     * false when no series has a value to show. Stacked types take the sums of each category's
     * positive and of its negative values, 100% stacked types the share of the category total
     * (-100..100). On a logarithmic axis the values are already base-10 logarithms
     * (k_2.applyLogScale ran first and hid the points it couldn't take), so the range is too.
     */
    public static boolean computeValueRange(ArrayList series, double[] min, double[] max,
            app.shape.ZoomView valueAxis) {
        int type = valueAxis.owner.type;
        boolean stacked = app.util.StringUtil2.isStackedBar(type) || isStackedType(type);
        boolean percent = app.util.StringUtil2.isPercentStacked(type);
        boolean found = false;
        double low = 0.0;
        double high = 0.0;
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            app.shape.Sprite s = (app.shape.Sprite) series.get(i);
            if (!s.hidden) {
                count = Math.max(count, s.costumes.getCount());
            }
        }
        if (stacked || percent) {
            for (int j = 0; j < count; j++) {
                double positive = 0.0;
                double negative = 0.0;
                boolean any = false;
                for (int i = 0; i < series.size(); i++) {
                    app.shape.Sprite s = (app.shape.Sprite) series.get(i);
                    app.shape.SheetObject point = s.hidden ? null : s.costumes.getSlice(j);
                    if (point == null || point.hidden || point.isNotAvailable()) {
                        continue;
                    }
                    any = true;
                    if (point.numericValue >= 0.0) {
                        positive += point.numericValue;
                    } else {
                        negative += point.numericValue;
                    }
                }
                if (!any) {
                    continue;
                }
                if (percent) {
                    double total = positive - negative;
                    if (total != 0.0) {
                        positive = positive / total * 100.0;
                        negative = negative / total * 100.0;
                    }
                }
                if (!found) {
                    low = negative;
                    high = positive;
                    found = true;
                } else {
                    low = Math.min(low, negative);
                    high = Math.max(high, positive);
                }
            }
        } else {
            for (int i = 0; i < series.size(); i++) {
                app.shape.Sprite s = (app.shape.Sprite) series.get(i);
                if (s.hidden) {
                    continue;
                }
                for (int j = 0; j < s.costumes.getCount(); j++) {
                    app.shape.SheetObject point = s.costumes.getSlice(j);
                    if (point == null || point.hidden || point.isNotAvailable()) {
                        continue;
                    }
                    double v = point.numericValue;
                    if (Double.isNaN(v) || Double.isInfinite(v)) {
                        continue;
                    }
                    if (!found) {
                        low = v;
                        high = v;
                        found = true;
                    } else {
                        low = Math.min(low, v);
                        high = Math.max(high, v);
                    }
                }
            }
        }
        min[0] = low;
        max[0] = high;
        return found;
    }

    /** The stacked area and line types (area 1, 4 and stacked line 38, 41) beside the stacked bars. */
    private static boolean isStackedType(int type) {
        return type == 1 || type == 4 || type == 38 || type == 41;
    }

    /**
     * The automatic value-axis scale: the bounds, the major and minor unit of each flag still
     * automatic are worked out from the data range (yMin..yMax, 0..1 when hasRange is false) and
     * stored through the setters, which clear the flags (arrangeLayout saves and restores them to
     * scale again); the rest stay as the file set them. Bar, column and area types take 0 into
     * the range unless all values lie far from it (the range is under a sixth of the largest size);
     * the major unit is 1, 2 or 5 times a power of ten giving at most 10 intervals (fewer when the
     * value side of the plot can't hold one label row, about 20 pixels, per interval), the minor
     * unit a fifth of it, and the bounds are rounded out to the major unit. A logarithmic axis
     * runs between whole powers of ten round the data, its base a step. The tick values, from the
     * minimum to the maximum a major unit apart, go to ticks.
     */
    public static void allocateValueTicks(app.shape.ZoomView axis, double yMax, double yMin,
            boolean hasRange, ArrayList ticks, int chartType, app.chart.geom.IntRect plotRect,
            boolean flipped, app.shape.Sprite firstSeries) {
        float length = flipped ? plotRect.width : plotRect.height;
        scaleValueAxis(axis, yMax, yMin, hasRange, ticks, chartType, length);
    }

    /**
     * The value axis scaled again along the plot's final length (arrangeLayout's flipped charts,
     * whose value axis runs along the plot width): the flags saved before the first scaling are
     * restored (the maximum stays as it is) and the ticks rebuilt.
     */
    public static void reshapeValueAxis(app.shape.ZoomView axis, double yMax, double yMin,
            float axisLength, boolean flipped, boolean autoMajor, boolean autoMinor, boolean autoMin) {
        axis.setAutoMin(autoMin);
        axis.setAutoMajorUnit(autoMajor);
        axis.setAutoMinorUnit(autoMinor);
        axis.values.clear();
        scaleValueAxis(axis, yMax, yMin, true, axis.values, axis.owner.type, axisLength);
    }

    private static void scaleValueAxis(app.shape.ChartOptions axis, double yMax, double yMin,
            boolean hasRange, ArrayList ticks, int chartType, float length) {
        double low = hasRange ? yMin : 0.0;
        double high = hasRange ? yMax : 1.0;
        ticks.clear();
        if (axis.logScale) {
            // low and high are base-10 logarithms here (see computeValueRange); the bounds are
            // stored as values, as the renderers take their logarithm again.
            double base = axis.logBase > 1.0 ? axis.logBase : 10.0;
            if (!hasRange) {
                low = 0.0;
                high = 1.0;
            }
            if (axis.autoMin) {
                axis.setMinValue(Math.pow(10.0, Math.floor(low + 1.0E-9)));
            }
            if (axis.autoMax) {
                double top = Math.pow(10.0, Math.ceil(high - 1.0E-9));
                axis.setMaxValue(top <= axis.minValue ? axis.minValue * base : top);
            }
            if (axis.autoMajor) {
                axis.setMajorUnit(base);
            }
            if (axis.autoMinor) {
                axis.setMinorUnit(base);
            }
            double step = axis.majorUnit > 1.0 ? axis.majorUnit : base;
            for (double v = axis.minValue; v > 0.0 && v <= axis.maxValue * (1.0 + 1.0E-10); v *= step) {
                ticks.add(v);
            }
            return;
        }
        if (includesZero(chartType)) {
            if (low > 0.0 && !(high - low < high / 6.0)) {
                low = 0.0;
            } else if (high < 0.0 && !(high - low < -low / 6.0)) {
                high = 0.0;
            }
        }
        if (!axis.autoMin) {
            low = axis.minValue;
        }
        if (!axis.autoMax) {
            high = axis.maxValue;
        }
        if (high <= low) {
            // One value: the range runs from 0 to it, or one unit round it when it is 0.
            if (low > 0.0 && axis.autoMin) {
                low = 0.0;
            } else if (high < 0.0 && axis.autoMax) {
                high = 0.0;
            } else if (axis.autoMax) {
                high = low + (low == 0.0 ? 1.0 : Math.abs(low));
            } else {
                low = high - (high == 0.0 ? 1.0 : Math.abs(high));
            }
        }
        double unit = axis.majorUnit;
        if (axis.autoMajor || !(unit > 0.0)) {
            int intervals = Math.max(1, Math.min(10, (int) (length / 20.0F)));
            unit = niceUnit((high - low) / intervals);
            if (axis.autoMajor) {
                axis.setMajorUnit(unit);
            }
        }
        if (axis.autoMin) {
            axis.setMinValue(Math.floor(low / unit + 1.0E-9) * unit);
        }
        if (axis.autoMax) {
            double top = Math.ceil(high / unit - 1.0E-9) * unit;
            axis.setMaxValue(top <= axis.minValue ? axis.minValue + unit : top);
        }
        if (axis.autoMinor) {
            axis.setMinorUnit(unit / 5.0);
        }
        int n = (int) Math.floor((axis.maxValue - axis.minValue) / unit + 1.0E-9);
        for (int i = 0; i <= n && i <= 1000; i++) {
            ticks.add(roundToUnit(axis.minValue + i * unit, unit));
        }
    }

    /**
     * allocateValueTicks and allocateCategorySlots for a DocumentView chart (q_2.layoutBands): the
     * value axis (thirdTab) scaled to its primary series' values (their sums by category for the
     * stacked types, shares of the category total for the 100% ones) along the plot's length, and
     * the category axis (firstTab) given the categories (the series' category entries, else the
     * point numbers 1..n).
     */
    public static void allocateAxes(app.shape.DocumentView view, app.chart.geom.IntRect plotRect) {
        app.shape.ElementContainer series = view.children;
        series.refresh();
        int type = series.elementByIndex(0).shapeType;
        boolean stacked = app.util.StringUtil2.isStackedBar(type) || isStackedType(type);
        boolean percent = app.util.StringUtil2.isPercentStacked(type);
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            count = Math.max(count, series.elementByIndex(i).points.getCount());
        }
        boolean found = false;
        double low = 0.0;
        double high = 0.0;
        for (int j = 0; j < count; j++) {
            double positive = 0.0;
            double negative = 0.0;
            for (int i = 0; i < series.size(); i++) {
                app.shape.ShapeNode point = series.elementByIndex(i).getAxisGroup() == 1 ? series.elementByIndex(i).points.getItemAt(j) : null;
                if (point == null || point.hidden || Double.isNaN(point.numericValue) || Double.isInfinite(point.numericValue)) {
                    continue;
                }
                double v = point.numericValue;
                if (stacked || percent) {
                    positive += Math.max(v, 0.0);
                    negative += Math.min(v, 0.0);
                    continue;
                }
                low = found ? Math.min(low, v) : v;
                high = found ? Math.max(high, v) : v;
                found = true;
            }
            if ((stacked || percent) && positive - negative != 0.0) {
                double total = percent ? (positive - negative) / 100.0 : 1.0;
                low = found ? Math.min(low, negative / total) : negative / total;
                high = found ? Math.max(high, positive / total) : positive / total;
                found = true;
            }
        }
        boolean flipped = isFlipped(type);
        scaleValueAxis(view.thirdTab, high, low, found, view.thirdTab.values, type, flipped ? plotRect.width : plotRect.height);
        ArrayList categories = series.frames;
        view.firstTab.values.clear();
        for (int j = 0; j < count; j++) {
            view.firstTab.values.add(categories != null && j < categories.size() ? ((Setting) categories.get(j)).value : (Object) Double.valueOf(j + 1));
        }
    }

    /** The smallest of 1, 2, 5 and 10 times a power of ten that is at least raw. */
    private static double niceUnit(double raw) {
        if (!(raw > 0.0) || Double.isInfinite(raw)) {
            return 1.0;
        }
        double magnitude = Math.pow(10.0, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1.0 ? 1.0 : fraction <= 2.0 ? 2.0 : fraction <= 5.0 ? 5.0 : 10.0;
        return nice * magnitude;
    }

    /**
     * The types whose value axis starts from 0: the area, bar, column and the 3-D shape types
     * (not line, pie, doughnut, radar, surface or scatter).
     */
    private static boolean includesZero(int chartType) {
        return (chartType >= 0 && chartType <= 34) || (chartType >= 50 && chartType <= 55);
    }

    /** value with the float noise of repeated steps removed (to 1e-9 of the unit). */
    private static double roundToUnit(double value, double unit) {
        double scale = unit * 1.0E-9;
        return Math.rint(value / scale) * scale;
    }

    /**
     * The legend entries of a chart with axes: one a series, in series order, each keeping what
     * the file set on the entry of its number (its removed flag).
     */
    public static void prepareAxes(app.shape.DocumentPage chart) {
        ArrayList series = chart.getPageList().getSeriesList();
        fillLegend(chart, series.size(), series, null);
    }

    /**
     * The legend entries of a single-plot chart (the 3-D pies, charts of one varied series): one a
     * point of that series, in point order.
     */
    public static void preparePlotSeries(app.shape.DocumentPage chart, app.shape.Sprite series) {
        fillLegend(chart, series.costumes.getCount(), null, series);
    }

    /**
     * The data table's rows (DocumentSession.cursorState, which drawDataTable lists): one a series,
     * in series order.
     */
    public static void prepareCaption(app.shape.DocumentPage chart) {
        ArrayList series = chart.getPageList().getSeriesList();
        fillEntries(chart, chart.getCaption().cursorState, chart.getCaption(), series.size(), series, null);
    }

    private static void fillLegend(app.shape.DocumentPage chart, int count, ArrayList series,
            app.shape.Sprite single) {
        fillEntries(chart, chart.getPlotSettings().entries, chart.docModel, count, series, single);
    }

    private static void fillEntries(app.shape.DocumentPage chart, app.shape.ShapeCollection entries,
            Object source, int count, ArrayList series, app.shape.Sprite single) {
        ArrayList kept = new ArrayList();
        for (int i = 0; i < count; i++) {
            app.shape.Series entry = entries.findShapeById(i);
            if (entry == null) {
                entry = new app.shape.Series(chart, source, i);
            }
            entry.sprite = single != null ? single : (app.shape.Sprite) series.get(i);
            entry.type = 1;
            kept.add(entry);
        }
        for (int i = 0; i < entries.getCount(); i++) {
            if (!kept.contains(entries.getShape(i))) {
                entries.getShape(i).setDisposed(true);
            }
        }
        entries.items.clear();
        entries.items.addAll(kept);
    }

    /**
     * The room the value-axis labels take along the axis: their heights added (their widths on the
     * flipped bar types, whose value axis runs across); arrangeLayout scales the axis again with
     * fewer ticks when this exceeds the axis length.
     */
    public static int measureValueSpan(app.chart.geom.IntRect plotRect, app.shape.Sprite firstSeries,
            app.shape.ZoomView axis, boolean flipped) {
        int span = 0;
        app.chart.geom.Font font = axis.getTextStyle().getTarget();
        java.util.ArrayList texts = app.parse.IntParser.labelTexts(axis, app.parse.IntParser.valueFormat(firstSeries));
        for (int i = 0; i < texts.size(); i++) {
            app.chart.geom.Size3 size = axis.owner.host.measureText((String) texts.get(i), font);
            span += (int) Math.ceil(flipped ? size.width : size.height);
        }
        return span;
    }

    /**
     * The category axis' slots of a 3-D chart: on a date axis (axisCount 2) the category dates
     * (whole serial dates, as the column layouts read them) from the first to the last, the
     * automatic bounds set to those two (the flags stay, as arrangeLayout doesn't save them); on a
     * text axis the categories' entries in order (IntParser.labelTexts gives their texts).
     */
    public static void allocateCategorySlots(app.shape.ZoomView axis, ArrayList values,
            app.chart.geom.IntRect plotRect, int chartType, app.shape.NodeCollection port, boolean flipped) {
        values.clear();
        ArrayList categories = port.marks;
        if (axis.axisCount == 2) {
            ArrayList raw = new ArrayList();
            for (int i = 0; categories != null && i < categories.size(); i++) {
                Object entry = categories.get(i);
                raw.add(entry instanceof Setting ? ((Setting) entry).getValue() : entry);
            }
            ArrayList serials = buildColumns(raw, axis.owner.forceRedraw);
            java.util.TreeSet sorted = new java.util.TreeSet();
            for (int i = 0; i < serials.size(); i++) {
                sorted.add(((Number) serials.get(i)).intValue());
            }
            if (sorted.isEmpty()) {
                return;
            }
            if (axis.autoMin) {
                axis.minValue = ((Integer) sorted.first()).doubleValue();
            }
            if (axis.autoMax) {
                axis.maxValue = ((Integer) sorted.last()).doubleValue();
            }
            for (Object serial : sorted) {
                int day = (Integer) serial;
                if (day >= axis.minValue && day <= axis.maxValue) {
                    values.add(day);
                }
            }
        } else if (categories != null) {
            values.addAll(categories);
        }
    }

    /**
     * The check arrangeLayout makes before it resets anything: "" when the chart can be laid out,
     * else the label of the first shown series that breaks a chart limit (more than 255 shown
     * series, or more than 4000 points in a series), which the caller throws. Weaker reading: the
     * code's own message is not known, so the series' label (or its number) is what is returned.
     */
    public static String validate(app.shape.DocumentPage chart) {
        ArrayList series = chart.getPageList().getNodes();
        int shown = 0;
        for (int i = 0; i < series.size(); i++) {
            app.shape.Sprite s = (app.shape.Sprite) series.get(i);
            if (s.hidden) {
                continue;
            }
            shown++;
            if (shown > 255 || s.costumes.getCount() > 4000) {
                return s.label != null && s.label.length() > 0 ? s.label : String.valueOf(i + 1);
            }
        }
        return "";
    }

    /**
     * Before the plot is sized, the category and series axes with an automatic label interval
     * start again from every label (IntParser.computeLabelWidths widens the interval once the
     * plot is known), so a previous layout's skip does not carry over.
     */
    public static void computeLabelGaps(app.shape.DocumentPage chart) {
        app.shape.ZoomView[] axes = {chart.contentLayer, chart.getSidebar()};
        for (app.shape.ZoomView axis : axes) {
            if (axis != null && axis.autoLabelStep) {
                axis.labelInterval = 1;
            }
        }
    }
}
