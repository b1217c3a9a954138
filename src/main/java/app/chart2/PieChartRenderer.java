/*
 * Draws spreadsheet pie-family charts with their data labels, plus a data table and assorted
 * utilities. drawChart(IntRect, Sprite, BaseDrawingContext) lets only the first series of a group
 * draw. It dispatches on the type code to rings (35, 36), plain pies (44, 47), pie-of-pie (46) and
 * bar-of-pie (49). For plain pies, roundPercentages and layoutSeries run first. Through
 * layoutSliceLabels, buildOverlapGroups and arrangeItems, layoutSeries writes each label's rect,
 * anchor and rotation into its TextBox, which drawLabel later reads. measureCategoryAxisHeight
 * stores session.level, which drawDataTable reads as its header band height.
 */
package app.chart2;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.support.v4.media.CodecUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.q_2;
import app.chart.SeriesLayout;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart.math.PolarMath;
import app.chart.math.MixedHelpers;
import app.chart3.ChartRenderer;
import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.ContainerExtractor;
import app.chart3.Extractor;
import app.chart3.ExtractorDefaults;
import app.chart3.FeatureFlags;
import app.chart3.FillInfo;
import app.chart3.FillKey;
import app.chart3.KeyedFillInfo;
import app.chart3.MediaDefaults;
import app.chart3.Placeholder;
import app.chart3.Releasable;
import app.chart3.Spacer;
import app.chart3.StreamExtractor;
import app.config.ChartComponent;
import app.config.ConfigDefaults;
import app.chart.math.PolarMath;
import kotlin.jvm.internal.Intrinsics;
import app.office.util.OfficeMathUtil;
import app.paint.Path2;
import app.paint.Transform;
import app.parse.IntParser;
import app.pdf.DrawingUtils;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.props.SystemProps;
import kotlin.sequences.SequencesKt;
import app.shape.Anchor;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellRecord;
import app.shape.CellStyle;
import app.shape.Color2;
import app.shape.DocumentPage;
import app.shape.DocumentSession;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.Histogram;
import app.shape.HsvColor;
import app.shape.LayoutElement;
import app.shape.MathUtil;
import app.shape.Node4;
import app.shape.NodeCollection;
import app.shape.RecordList2;
import app.shape.Series;
import app.shape.Setting;
import app.shape.ShapeNode3;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.SortedPointSeries;
import app.shape.SpanNode;
import app.shape.Sprite;
import app.shape.StyleHost;
import app.shape.TextBox;
import app.shape.ChartOptions;
import app.shape.Workbook2;
import app.shape.ZoomView;
import kotlin.jvm.functions.Function1;
import androidx.navigation.NavDestination;
import app.format.ColorNames;
import app.util.DocUtils;
import app.util.EntryHelper;
import app.util.ListUtil;
import app.util.TextUtil;
import com.itextpdf.text.pdf.a_2;
import com.rallatix.office.ebook.pdf.reader.R;
import format.LabelFormatter;
import hashing.digestimpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import chart.render.AxisRenderer;
import legend.LegendKeys;
import element.ChartDefaults;
import app.regex.RegexPattern;
import text.FileNameFormatter;
import app.util.StringUtil2;

/**
 * Chart drawing helpers: drops points outside a fixed axis range, computes error bar
 * amounts, and places and draws the data labels of pie slices with their leader lines.
 */
public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {
    public static final Spacer DEFAULT_LOCK = new Spacer(0);
    /**
     * The class declares no instance fields, so DEFAULT, DEFAULT2, SHARED and INSTANCE behave
     * alike and differ only by object identity.
     */
    public static final PieChartRenderer DEFAULT = new PieChartRenderer();
    public static final PieChartRenderer DEFAULT2 = new PieChartRenderer();
    public static final Placeholder HELPER = new Placeholder();
    public static final int[] paddingAttrs = {R.attr.md_reduce_padding_no_title_no_buttons};
    public static final PieChartRenderer SHARED = new PieChartRenderer();

    /**
     * Removes the points whose value lies outside a fixed (non-automatic) axis range.
     */
    public static void filterVisibleSlices(AxisModel axisModel, final ArrayList points, ElementContainer chartLayoutInfo) {
        // Runs only when all of these hold: axis chart type is 2, there is at least one point and
        // one layout element, the axis has a fixed maximum or minimum, and the q_2 category check
        // passes. Otherwise both lists are left untouched.
        if (axisModel.chartType != 2 || points.size() <= 0 || chartLayoutInfo.count() <= 0 || (axisModel.autoMax && axisModel.autoMin) || !q_2.hasNumericCategories(axisModel)) {
            return;
        }
        for (int i = 0; i < points.size(); ++i) {
            // A one-slot int array serves as the out-parameter that q_2.toSerialDate fills from
            // the point's value and the workbook's locked flag; the int it leaves is what gets
            // compared with the axis bounds.
            final int[] converted = {0};
            q_2.toSerialDate(((BaseElement) points.get(i)).value, axisModel.workbook.locked, converted);
            final int value = converted[0];
            // Points above a fixed maximum are dropped; with autoMax set this bound is ignored, so
            // an automatic maximum trims nothing here.
            if (!axisModel.autoMax && value > axisModel.maxValue) {
                // The layout elements are trimmed at the same index before the point itself is
                // removed, so each element's point list stays aligned with points.
                truncateItems(chartLayoutInfo, i);
                points.remove(i);
                // Stepping i back makes the loop look again at the point that shifted into slot i
                // after the removal.
                --i;
            }
            if (!axisModel.autoMin && value < axisModel.minValue) {
                truncateItems(chartLayoutInfo, i);
                points.remove(i);
                --i;
            }
        }
    }

    /**
     * Fills lower[0] and upper[0] for one data point according to histogram.mode. Mode 0 takes
     * per-index amounts from samples and bins, using 0 past either list's end. Mode 1 takes the
     * fixed scale, mode 2 takes scale percent of the value, and mode 4 takes
     * Histogram.computeStdDev of the series. Any other mode leaves both slots as the caller set
     * them. On a linear axis the slots hold amounts; on a log axis they hold the scaled end
     * positions.
     */
    public static void computeSliceBounds(final AxisModel axisModel, final Histogram histogram, final double value, final int index, final SortedPointSeries series, final int seriesIndex, final double[] lower, final double[] upper) {
        if (!axisModel.logScale) {
            switch (histogram.mode) {
                // Mode 0 reads each side from its own list, so a short bins list gives a zero
                // upper amount while lower still comes from samples.
                case 0: {
                    double plus;
                    if (histogram.samples.size() > index) {
                        plus = histogram.toNumber(histogram.samples.get(index));
                    }
                    else {
                        plus = 0.0;
                    }
                    lower[0] = plus;
                    double minus;
                    if (histogram.bins.size() > index) {
                        minus = histogram.toNumber(histogram.bins.get(index));
                    }
                    else {
                        minus = 0.0;
                    }
                    upper[0] = minus;
                    break;
                }
                case 1: {
                    lower[0] = (upper[0] = histogram.scale);
                    break;
                }
                case 2: {
                    // Percent amount: value 50 with scale 10 gives 5 in both slots.
                    lower[0] = (upper[0] = value * histogram.scale / 100.0);
                    break;
                }
                case 4: {
                    lower[0] = (upper[0] = Histogram.computeStdDev(series, seriesIndex));
                    break;
                }
            }
        }
        else {
            double scaled;
            if (!axisModel.logScale) {
                scaled = value;
            }
            else {
                // In this branch logScale is set, so the plotted value is first raised to logBase.
                // Base 10 and value 2 give 100, and the error amounts are added to or taken from
                // that data-space value.
                scaled = Math.pow(axisModel.logBase, value);
            }
            switch (histogram.mode) {
                case 0: {
                    double plus;
                    if (histogram.samples.size() > index) {
                        plus = histogram.toNumber(histogram.samples.get(index));
                    }
                    else {
                        plus = 0.0;
                    }
                    // The end point, not the amount, goes through axisModel.toScaled, so the slots
                    // hold axis positions. Data value 100 with a plus amount of 50 stores
                    // toScaled(50).
                    lower[0] = axisModel.toScaled(scaled - plus);
                    double minus;
                    if (histogram.bins.size() > index) {
                        minus = histogram.toNumber(histogram.bins.get(index));
                    }
                    else {
                        minus = 0.0;
                    }
                    upper[0] = axisModel.toScaled(scaled + minus);
                    break;
                }
                case 1: {
                    lower[0] = axisModel.toScaled(scaled - histogram.scale);
                    upper[0] = axisModel.toScaled(scaled + histogram.scale);
                    break;
                }
                case 2: {
                    // The percentage is taken of the data-space value: scale 10 of 100 gives 10,
                    // so the ends are toScaled(90) and toScaled(110).
                    final double percent = histogram.scale * scaled / 100.0;
                    lower[0] = axisModel.toScaled(scaled - percent);
                    upper[0] = axisModel.toScaled(scaled + percent);
                    break;
                }
                case 4: {
                    final double deviation = Histogram.computeStdDev(series, seriesIndex);
                    lower[0] = axisModel.toScaled(scaled - deviation);
                    upper[0] = axisModel.toScaled(scaled + deviation);
                    break;
                }
            }
            // An infinite scaled end falls back to the raw value, so the bar collapses to the
            // point on that side.
            if (Double.isInfinite(lower[0])) {
                lower[0] = value;
            }
            if (Double.isInfinite(upper[0])) {
                upper[0] = value;
            }
        }
    }

    /**
     * Draws an elbow leader line when lineFormat is visible. The line starts at the midpoint of
     * one label edge, runs out by length, then goes to the slice anchor. Which edge is tried
     * depends on where the anchor lies around the label. A bend that would overshoot the anchor
     * draws nothing on that edge. Corner regions try the horizontal leg first and fall back to the
     * vertical one.
     */
    public static void drawLabelConnector(final BaseDrawingContext baseDrawingContext, final Rect2 pieBounds, final Node4 lineFormat, final Rect2 labelBounds, final FloatPoint anchor, final float length) {
        if (!lineFormat.isVisible()) {
            return;
        }
        // Centre of the pie bounds, used only to nudge target one pixel further away from the pie
        // on each axis.
        final float centerX = pieBounds.x + pieBounds.width / 2.0f;
        final float centerY = pieBounds.y + pieBounds.height / 2.0f;
        final int defaultValue = MathUtil.DEFAULT;
        final FloatPoint target = new FloatPoint(anchor.x, anchor.y);
        // target differs from anchor only by this 1-pixel nudge and goes only into the point list
        // handed to appendArcPath; the stroked path itself ends exactly at anchor.
        target.x = ((target.x < centerX) ? (target.x - 1.0f) : (target.x + 1.0f));
        target.y = ((target.y < centerY) ? (target.y - 1.0f) : (target.y + 1.0f));
        final float left = labelBounds.x;
        final float top = labelBounds.y;
        final FloatPoint leftMid = new FloatPoint(left, top + labelBounds.height / 2.0f);
        final FloatPoint topMid = new FloatPoint(left + labelBounds.width / 2.0f, top);
        final FloatPoint rightMid = new FloatPoint(left + labelBounds.width, top + labelBounds.height / 2.0f);
        final FloatPoint bottomMid = new FloatPoint(left + labelBounds.width / 2.0f, top + labelBounds.height);
        // Side of the label on which the anchor lies; 0 means the anchor is inside the label.
        int region;
        // Region codes, with y growing downward: 1 right, 2 right and below, 3 below, 4 left and
        // below, 5 left, 6 left and above, 7 above, 8 right and above. The comparisons are strict,
        // so an anchor level with a label edge counts as beside it.
        if (left + labelBounds.width < anchor.x) {
            if (top + labelBounds.height < anchor.y) {
                region = 2;
            }
            else if (top > anchor.y) {
                region = 8;
            }
            else {
                region = 1;
            }
        }
        else if (left > anchor.x) {
            if (top + labelBounds.height < anchor.y) {
                region = 4;
            }
            else if (top > anchor.y) {
                region = 6;
            }
            else {
                region = 5;
            }
        }
        else if (top + labelBounds.height < anchor.y) {
            region = 3;
        }
        else if (top > anchor.y) {
            region = 7;
        }
        else {
            region = 0;
        }
        final ArrayList<StrokeStyle> strokes = new ArrayList<StrokeStyle>();
        final ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
        FloatPoint bend = null;
        Path2 path = null;
        // Each case builds the edge midpoint, the bend point length beyond it, and the target.
        // appendArcPath receives these points and lineFormat and fills strokes. The first style in
        // strokes then strokes the two-segment path.
        switch (region) {
            case 1: {
                bend = new FloatPoint(rightMid.x + length, rightMid.y);
                points.clear();
                EntryHelper.addPoint(rightMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                // The leg is drawn only when the bend stays on the label side of the anchor.
                // rightMid.x 100 with length 5 puts the bend at 105, so an anchor at x 120 gets a
                // line and one at x 103 does not.
                if (bend.x <= anchor.x) {
                    path = new Path2();
                    path.addLine(rightMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 2: {
                bend = new FloatPoint(rightMid.x + length, rightMid.y);
                points.clear();
                EntryHelper.addPoint(rightMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.x <= anchor.x) {
                    path = new Path2();
                    path.addLine(rightMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                // When the horizontal leg would overshoot, the bottom edge is tried with a
                // vertical bend instead; if that overshoots as well, no line is drawn.
                bend = new FloatPoint(bottomMid.x, bottomMid.y + length);
                points.clear();
                EntryHelper.addPoint(bottomMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.y <= anchor.y) {
                    path = new Path2();
                    path.addLine(bottomMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 3: {
                bend = new FloatPoint(bottomMid.x, bottomMid.y + length);
                points.clear();
                EntryHelper.addPoint(bottomMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.y <= anchor.y) {
                    path = new Path2();
                    path.addLine(bottomMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 4: {
                bend = new FloatPoint(leftMid.x - length, leftMid.y);
                points.clear();
                EntryHelper.addPoint(leftMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                // Left-side edges mirror the right: the bend, length to the left of leftMid, must
                // not pass the anchor's x.
                if (bend.x >= anchor.x) {
                    path = new Path2();
                    path.addLine(leftMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                bend = new FloatPoint(bottomMid.x, bottomMid.y + length);
                points.clear();
                EntryHelper.addPoint(bottomMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.y <= anchor.y) {
                    path = new Path2();
                    path.addLine(bottomMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 5: {
                bend = new FloatPoint(leftMid.x - length, leftMid.y);
                points.clear();
                EntryHelper.addPoint(leftMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.x >= anchor.x) {
                    path = new Path2();
                    path.addLine(leftMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 6: {
                bend = new FloatPoint(leftMid.x - length, leftMid.y);
                points.clear();
                EntryHelper.addPoint(leftMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.x >= anchor.x) {
                    path = new Path2();
                    path.addLine(leftMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                // Top-edge fallback for the upper-left region: the bend, length above topMid, must
                // stay at or below the anchor's y, since both lie above the label.
                bend = new FloatPoint(topMid.x, topMid.y - length);
                points.clear();
                EntryHelper.addPoint(topMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.y >= anchor.y) {
                    path = new Path2();
                    path.addLine(topMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 7: {
                bend = new FloatPoint(topMid.x, topMid.y - length);
                points.clear();
                EntryHelper.addPoint(topMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.y >= anchor.y) {
                    path = new Path2();
                    path.addLine(topMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            case 8: {
                bend = new FloatPoint(rightMid.x + length, rightMid.y);
                points.clear();
                EntryHelper.addPoint(rightMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.x <= anchor.x) {
                    path = new Path2();
                    path.addLine(rightMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                bend = new FloatPoint(topMid.x, topMid.y - length);
                points.clear();
                EntryHelper.addPoint(topMid, points);
                EntryHelper.addPoint(bend, points);
                EntryHelper.addPoint(target, points);
                SeriesLayout.appendArcPath(points, lineFormat, strokes);
                if (bend.y >= anchor.y) {
                    path = new Path2();
                    path.addLine(topMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.strokePath(strokes.get(0), path);
                    break;
                }
                break;
            }
            default:
                break;
        }
        // Every stroke is disposed. The list stays empty when no elbow was attempted.
        for (final StrokeStyle stroke : strokes) {
            if (stroke != null) {
                stroke.dispose();
            }
        }
    }

    /**
     * Draws one slice's data label into bounds, clamping bounds to the page first, which changes
     * the caller's rectangle. The text is built from flags on the point's TextBox in the same
     * order measureDataLabel uses. It is drawn rotated inside a 3-pixel inset, with an optional
     * legend key at the left. pointIndex -1 means the combined slice, which shows totalValue and
     * the page category.
     */
    public static void drawLabel(final BaseDrawingContext baseDrawingContext, final DocumentPage documentPage, final int seriesIndex, final int pointIndex, final double fraction, final Rect2 bounds, final double totalValue) {
        // holder[0] is bounds itself, so every clamp below writes into the caller's rectangle,
        // such as the TextBox.rect passed by layoutPieSlices.
        final Rect2[] holder = { bounds };
        // Left and top are clamped to 0 first and right and bottom last, so a label wider than the
        // page ends with a negative x. With page width 300 and x 280, width 50 moves x to 250 and
        // width 350 moves it to -50.
        if (bounds.x < 0.0f) {
            bounds.x = 0.0f;
        }
        if (bounds.y < 0.0f) {
            bounds.y = 0.0f;
        }
        if (bounds.x + bounds.width > documentPage.width()) {
            holder[0].x = documentPage.width() - holder[0].width;
        }
        if (holder[0].y + holder[0].height > documentPage.height()) {
            holder[0].y = documentPage.height() - holder[0].height;
        }
        final Rect2 labelRect = holder[0];
        final Sprite series = documentPage.pageList.getNodeAt(seriesIndex);
        // When findItem finds no point, the series' soundState is used instead. A point in state 3
        // that is hidden draws nothing, matching the zero size measureDataLabel returns for it.
        SheetObject point = series.costumes.findItem(pointIndex);
        if (point == null) {
            point = series.soundState;
        }
        else if (point.state == 3 && point.hidden) {
            return;
        }
        ChartOptions categories;
        ArrayList<SpanNode> formats;
        // Version 1 series take category values and formats from contentLayer and marks; other
        // versions use overlayLayer and notes.
        if (series.getVersion() == 1) {
            categories = documentPage.contentLayer;
            formats = documentPage.pageList.marks;
        }
        else {
            categories = documentPage.overlayLayer;
            formats = documentPage.pageList.notes;
        }
        final TextBox textBox = point.dataHandler;
        final boolean linked = textBox.locked;
        String numberFormat;
        // When the percentage is shown (sticky), the value is formatted with an empty format
        // string. The percentage uses the label format, or "0%" when that format is empty.
        if (textBox.sticky) {
            numberFormat = "";
        }
        else {
            numberFormat = textBox.getLabel();
        }
        String percentFormat;
        if ("".equals(textBox.getLabel())) {
            percentFormat = "0%";
        }
        else {
            percentFormat = textBox.getLabel();
        }
        final String seriesName = series.getPath();
        String categoryText;
        // Point -1 takes the page category; indexes past the category values get an empty
        // category.
        if (pointIndex == -1) {
            categoryText = documentPage.category;
        }
        else if (pointIndex < categories.values.size()) {
            categoryText = SheetChartRenderer.formatValue(documentPage.selectionModel, categories.values.get(pointIndex), numberFormat, documentPage.forceRedraw);
        }
        else {
            categoryText = "";
        }
        boolean categoryNegative;
        // With a linked number format, the category is formatted again with its own source format
        // from formats. isNegativeRed on that value and format feeds the red-text choice made at
        // the end.
        if (linked) {
            final String categoryFormat;
            if (pointIndex < 0 || pointIndex >= formats.size()) {
                categoryFormat = "";
            }
            else {
                categoryFormat = formats.get(pointIndex).getFormat();
            }
            if (pointIndex >= 0 && pointIndex < formats.size()) {
                final boolean formatLinked = formats.get(pointIndex).visible;
            }
            if (pointIndex == -1) {
                categoryText = documentPage.category;
            }
            else if (pointIndex < categories.values.size()) {
                categoryText = SheetChartRenderer.formatValue(documentPage.selectionModel, categories.values.get(pointIndex), categoryFormat, documentPage.forceRedraw);
            }
            if (pointIndex >= 0 && pointIndex < categories.values.size()) {
                categoryNegative = SheetChartRenderer.isNegativeRed(categories.values.get(pointIndex), categoryFormat);
            }
            else {
                categoryNegative = false;
            }
        }
        else {
            categoryNegative = false;
        }
        String valueText;
        // The combined slice (-1) shows totalValue; any other point shows its own value.
        if (pointIndex == -1) {
            valueText = SheetChartRenderer.formatValue(documentPage.selectionModel, totalValue, numberFormat, documentPage.forceRedraw);
        }
        else {
            valueText = SheetChartRenderer.formatValue(documentPage.selectionModel, point.value, numberFormat, documentPage.forceRedraw);
        }
        boolean valueNegative;
        // Linked formats switch the value to point.numericValue formatted with the point's own
        // label format, and the red check uses point.value with that label.
        if (linked) {
            StyleHost styleHost;
            Double shownValue;
            if (pointIndex == -1) {
                styleHost = documentPage.selectionModel;
                shownValue = totalValue;
            }
            else {
                styleHost = documentPage.selectionModel;
                shownValue = point.numericValue;
                numberFormat = point.label;
            }
            valueText = SheetChartRenderer.formatValue(styleHost, shownValue, numberFormat, documentPage.forceRedraw);
            if (pointIndex != -1) {
                valueNegative = SheetChartRenderer.isNegativeRed(point.value, point.label);
            }
            else {
                valueNegative = false;
            }
        }
        else {
            valueNegative = false;
        }
        // roundingOffset is added to the slice fraction before formatting, so the shown percent can
        // differ from the actual share.
        final double shownFraction = fraction + textBox.roundingOffset;
        // The percentage is formatted from the adjusted fraction: with roundingOffset 0.0067, a
        // share of 0.3333 becomes 0.34, shown as 34% under "0%".
        final String percentText = SheetChartRenderer.formatValue(documentPage.selectionModel, shownFraction, percentFormat, documentPage.forceRedraw);
        final String separator = textBox.getSeparator();
        final Font font = textBox.element.getFont();
        final Color2 textColor = textBox.element.getLayout();
        final int rotation = textBox.textRotation;
        final int horizontalAlign = textBox.horizontalAlign;
        final int verticalAlign = textBox.verticalAlign;
        final float keyWidth = textBox.getKeyWidth();
        final float keyHeight = textBox.getKeyHeight();
        // frame and bounds get the same IntRect, truncated from the float rectangle, before
        // drawShapeOutline draws the label box. The outline is drawn even when the text later
        // turns out empty.
        textBox.element.frame = (textBox.element.bounds = new IntRect((int) labelRect.x, (int) labelRect.y, (int) labelRect.width, (int) labelRect.height));
        SeriesLayout.drawShapeOutline(baseDrawingContext, textBox.element);
        // With a legend key, the text area starts 3 pixels in and loses 6 pixels of width, then
        // also loses the key width. A 60-wide label at x 10 with an 8-wide key gives text from x
        // 21, 46 wide.
        final boolean showKey = textBox.focused;
        float left;
        if (showKey) {
            left = labelRect.x + 3.0f;
        }
        else {
            left = labelRect.x;
        }
        final float top = labelRect.y;
        int textWidth;
        if (showKey) {
            textWidth = (int) (labelRect.width - 6);
        }
        else {
            textWidth = (int) labelRect.width;
        }
        // The text rectangle is inset 3 pixels at the top and bottom whether or not a key is
        // shown; measureDataLabel adds 6 to the height to leave room for this.
        final IntRect textRect = new IntRect((int) left, (int) top + 3, textWidth, (int) labelRect.height - 6);
        if (showKey) {
            ChartRenderer.drawItem(baseDrawingContext, new Rect2(labelRect.x + 3.0f, top + 3.0f, keyWidth, keyHeight), series, pointIndex);
            textRect.x += (int) keyWidth;
            textRect.width -= (int) keyWidth;
        }
        String text;
        // A display text set on the TextBox replaces the composed text. Otherwise the parts are
        // added in this order: series name (hidden), category (dirty), value (expanded) and
        // percentage (sticky). A separator goes in only when the text already holds something.
        if (textBox.getDisplayText() == null) {
            if (textBox.hidden) {
                text = android.support.v4.media.a_2.g("", seriesName);
            }
            else {
                text = "";
            }
            if (textBox.dirty) {
                if (!"".equals(text)) {
                    text = android.support.v4.media.a_2.g(text, separator);
                }
                text = android.support.v4.media.a_2.g(text, categoryText);
            }
            if (textBox.expanded) {
                if (!"".equals(text)) {
                    text = android.support.v4.media.a_2.g(text, separator);
                }
                text = android.support.v4.media.a_2.g(text, valueText);
            }
            if (textBox.sticky) {
                if (!"".equals(text)) {
                    text = android.support.v4.media.a_2.g(text, separator);
                }
                text = android.support.v4.media.a_2.g(text, percentText);
            }
        }
        else {
            text = textBox.getDisplayText();
        }
        // An empty label stops here, after its outline has been drawn.
        if ("".equals(text)) {
            return;
        }
        // A red-negative result for either the category or the value turns the whole text red;
        // otherwise the element's layout colour is used.
        SheetChartRenderer.drawRotatedText(baseDrawingContext, textBox, textRect, text, rotation, font, !categoryNegative && !valueNegative ? textColor : Color2.red(), horizontalAlign, verticalAlign);
    }

    /**
     * Only computes label rectangles, through layoutSliceLabels on a float copy of the frame;
     * nothing is drawn here.
     */
    public static void drawChart(final BaseDrawingContext baseDrawingContext, final DocumentPage documentPage, final IntRect intRect, final Sprite sprite) {
        layoutSliceLabels(baseDrawingContext, documentPage, new Rect2(intRect.x, intRect.y, intRect.width, intRect.height), sprite);
    }

    /**
     * Computes, for each slice of sprite, the label's measured size and its mid angle, stored in
     * TextBox.rotation in radians. It also sets the anchor on the outer edge, the pie centre, rect
     * and initialBounds. Outside-end labels also get outerBox. Labels are measured against a share
     * of the page width and the full page height.
     */
    public static void layoutSliceLabels(final BaseDrawingContext baseDrawingContext, final DocumentPage documentPage, final Rect2 bounds, final Sprite sprite) {
        final int seriesIndex = sprite.indexInParent();
        final SliceList costumes = sprite.costumes;
        double total = 0.0;
        for (int i = 0; i < costumes.count(); ++i) {
            total += Math.abs(costumes.getPoint(i).numericValue);
        }
        final double centerX = bounds.x + bounds.width / 2.0;
        final double centerY = bounds.y + bounds.height / 2.0;
        // Slices run clockwise from the top: angle 0 starts at 90 degrees in math orientation, and
        // each slice's sweep is subtracted after use.
        double startAngle = 90.0f - sprite.angle;
        for (int i = 0; i < costumes.count(); ++i) {
            final SheetObject sheetObject = costumes.findItem(i);
            final TextBox dataHandler = sheetObject.dataHandler;
            float maxWidth;
            if (dataHandler.element.getRect().isEastAsian()) {
                maxWidth = documentPage.width() * 0.175f;
            }
            else {
                maxWidth = documentPage.width() * 0.2f;
            }
            final float maxHeight = documentPage.height();
            double share;
            if (total == 0.0) {
                share = 0.0;
            }
            else {
                share = Math.abs(costumes.getPoint(i).numericValue) / total;
            }
            final Size3 labelSize = measureDataLabel(baseDrawingContext, documentPage.pageList, seriesIndex, i, share, maxWidth, maxHeight, 0.0);
            // Sweep in degrees from the absolute share: value 25 of total 100 gives 90, so with
            // startAngle 90 the mid angle is 45. Later slices reach negative angles because %
            // keeps the sign, for example -135.
            final double sweep = fractionToDegrees(costumes.getPoint(i).numericValue, total);
            final double midAngle = (startAngle - sweep / 2.0) % 360.0;
            double radians = midAngle * Math.PI / 180.0;
            dataHandler.rotation = radians;
            final double explosion = sheetObject.getExplosion() / 100.0f;
            double radius;
            // Type 44 uses the full half-width; other types shrink the radius so the exploded
            // slice still fits. Width 200 with explosion 25% gives radius 80, offset 20 and an
            // outer edge at 100.
            if (documentPage.type == 44) {
                radius = bounds.width / 2.0;
            }
            else {
                radius = bounds.width / 2.0 / (explosion + 1.0);
            }
            final double offset = radius * explosion;
            final double outer = radius * (1.0 + explosion);
            final double outerX = Math.cos(radians) * outer;
            final double outerY = Math.sin(radians) * outer;
            // The anchor sits on the outer edge of the exploded slice; y is subtracted because
            // screen y grows downward.
            dataHandler.anchor = new FloatPoint((float) (centerX + outerX), (float) (centerY - outerY));
            dataHandler.center = new FloatPoint((float) centerX, (float) centerY);
            final int position = dataHandler.getPosition();
            double offsetX;
            double offsetY;
            // Position 1 centres the label halfway out: half the width is subtracted and half the
            // height added, since the y offset is later subtracted from the centre.
            if (position == 1) {
                final double distance = offset + radius * 0.5;
                offsetX = Math.cos(radians) * distance - labelSize.width / 2.0f;
                offsetY = Math.sin(radians) * distance + labelSize.height / 2.0f;
            }
            else if (position == 3) {
                final double distance = offset + radius * 0.97;
                final double[] xs = { Math.cos(radians) * distance };
                final double[] ys = { Math.sin(radians) * distance };
                applyAngleOffset(xs, ys, midAngle, labelSize);
                offsetX = xs[0];
                offsetY = ys[0];
            }
            else {
                double distance = 1.03 * radius + offset;
                final double[] xs = { Math.cos(radians) * distance };
                final double[] ys = { Math.sin(radians) * distance };
                adjustOffsets(xs, ys, midAngle, labelSize);
                offsetX = xs[0];
                offsetY = ys[0];
                // outerBox keeps the default outside placement from before any position 9
                // adjustment below; layoutSeries measures the overflow of type 9 labels from it.
                dataHandler.outerBox = new Rect2((float) (centerX + offsetX), (float) (centerY - offsetY), labelSize.width, labelSize.height);
                // Position 9 subtracts the element's own angle in degrees and replaces the
                // distance when these are not automatic. It then repositions through
                // adjustOffsets, still using the original midAngle to pick the ranges.
                if (dataHandler.getPosition() == 9) {
                    if (!dataHandler.element.columnWidthAuto) {
                        radians = (radians - dataHandler.element.getAngle() * Math.PI / 180.0) % 6.283185307179586;
                    }
                    if (!dataHandler.element.rowHeightAuto) {
                        distance = androidx.activity.result.d_2.b(radius, dataHandler.element.getDistance(), 500.0, distance);
                    }
                    final double[] customXs = { Math.cos(radians) * distance };
                    final double[] customYs = { Math.sin(radians) * distance };
                    adjustOffsets(customXs, customYs, midAngle, labelSize);
                    offsetX = customXs[0];
                    offsetY = customYs[0];
                }
            }
            final Rect2 labelRect = new Rect2((float) (centerX + offsetX), (float) (centerY - offsetY), labelSize.width, labelSize.height);
            startAngle -= sweep;
            // rect and initialBounds are the same object, so later moves of rect, as in
            // layoutSeries, also show in initialBounds.
            dataHandler.rect = labelRect;
            dataHandler.initialBounds = labelRect;
        }
    }


    /**
     * Lays out a plain pie's labels, shrinks frames[0] in place so outside labels fit, then pushes
     * overlapping labels apart. The shrink pass runs only when sprite.messages has content. It
     * measures the worst overflow of labels that are in no overlap group, caps it at 30% of the
     * width, and takes it off every side. The caller reads the shrunk frames[0] afterwards.
     */
    public static void layoutSeries(BaseDrawingContext gfx, DocumentPage page, IntRect[] frames, Sprite sprite) {
        drawChart(gfx, page, frames[0], sprite);
        if (sprite.messages.hasContent()) {
            float overflow = 0.0F;
            Rect2 bounds = new Rect2(frames[0].x, frames[0].y, frames[0].width, frames[0].height);
            ArrayList<ArrayList<Integer>> group = buildOverlapGroups(sprite);

            // widen the margin for every label that is not part of an overlap group
            for (int i = 0; i < sprite.costumes.size(); ++i) {
                boolean b = false;
                for (int j = 0; j < group.size(); ++j) {
                    ArrayList<Integer> ii = group.get(j);
                    for (int k = 0; k < ii.size(); ++k) {
                        if (ii.get(k).intValue() == i) {
                            b = true;
                            break;
                        }
                    }
                    if (b) {
                        break;
                    }
                }

                // Only labels outside every overlap group count toward the overflow: position
                // types 0 and 4 by rect, type 9 by outerBox.
                if (!b) {
                    TextBox item = sprite.costumes.getItem(i).dataHandler;
                    if (item.getType() == 0 || item.getType() == 4) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(bounds, item.rect, maxOverflow);
                        overflow = maxOverflow[0];
                    } else if (item.getType() == 9) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(bounds, item.outerBox, maxOverflow);
                        overflow = maxOverflow[0];
                    }
                }
            }

            // Overflow is capped at 30% of the frame width: a 400-wide frame loses at most 120 on
            // each side.
            float item1 = frames[0].width * 0.3F;
            if (overflow > item1) {
                overflow = item1;
            }

            // A trial layout in the shrunk bounds gives the overlap groups used by the second
            // pass. drawChart then recomputes the labels at the full frame before the second
            // overflow is measured against it.
            bounds = new Rect2();
            bounds.x = frames[0].x + overflow;
            bounds.width = frames[0].width - overflow * 2.0F;
            bounds.y = frames[0].y + overflow;
            bounds.height = frames[0].height - overflow * 2.0F;
            layoutSliceLabels(gfx, page, bounds, sprite);
            ArrayList<ArrayList<Integer>> overlaps = getOverlapGroups(frames[0], sprite);
            drawChart(gfx, page, frames[0], sprite);
            overflow = 0.0F;

            for (int i3 = 0; i3 < sprite.costumes.size(); ++i3) {
                boolean items = false;
                for (int j = 0; j < overlaps.size(); ++j) {
                    ArrayList<Integer> length = overlaps.get(j);
                    for (int k = 0; k < length.size(); ++k) {
                        if (length.get(k).intValue() == i3) {
                            items = true;
                            break;
                        }
                    }
                    if (items) {
                        break;
                    }
                }

                if (!items) {
                    TextBox item3 = sprite.costumes.getItem(i3).dataHandler;
                    if (item3.getType() == 0 || item3.getType() == 4) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(new Rect2(frames[0].x, frames[0].y, frames[0].width, frames[0].height), item3.rect, maxOverflow);
                        overflow = maxOverflow[0];
                    } else if (item3.getType() == 9) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(new Rect2(frames[0].x, frames[0].y, frames[0].width, frames[0].height), item3.outerBox, maxOverflow);
                        overflow = maxOverflow[0];
                    }
                }
            }

            float item3 = frames[0].width * 0.3F;
            if (overflow > item3) {
                overflow = item3;
            }

            // Casts truncate, so an overflow of 12.7 moves x and y by 12 and reduces width and
            // height by 25.
            frames[0].x += (int) overflow;
            frames[0].width -= (int) (overflow * 2.0F);
            frames[0].y += (int) overflow;
            frames[0].height -= (int) (overflow * 2.0F);
        }

        // Final label layout, in the frame the caller will draw into.
        drawChart(gfx, page, frames[0], sprite);
        double half = frames[0].width / 2.0F;
        SliceList items = sprite.costumes;
        // d is 5% of the half-width: a 400-wide frame gives 10 pixels between a label edge and its
        // connector point.
        double factor = 0.05F;
        double d = half * factor;
        ArrayList list = new ArrayList<>();
        // With autoScale, every position 9 label without a connector gets an anchor at its edge
        // midpoint and a connector point d beyond it. A label that is not vertical uses its left
        // edge; a vertical label uses its right edge.
        if (sprite.autoScale) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.getItem(i).dataHandler.getType() == 9) {
                    ListUtil.add(i, list);
                    SheetObject item2 = items.getItem(i);
                    if (item2.dataHandler.connector.isZero()) {
                        if (!item2.dataHandler.isVertical()) {
                            item2.dataHandler.anchor = new FloatPoint(item2.dataHandler.rect.x, item2.dataHandler.rect.y + item2.dataHandler.rect.height / 2.0F);
                            item2.dataHandler.connector = new FloatPoint(item2.dataHandler.anchor.x - (float) d, item2.dataHandler.anchor.y);
                        } else {
                            item2.dataHandler.anchor = new FloatPoint(item2.dataHandler.rect.x + item2.dataHandler.rect.width, item2.dataHandler.rect.y + item2.dataHandler.rect.height / 2.0F);
                            item2.dataHandler.connector = new FloatPoint(item2.dataHandler.anchor.x + (float) d, item2.dataHandler.anchor.y);
                        }
                    }
                }
            }
        }

        ArrayList<ArrayList<Integer>> overlaps = getOverlapGroups(frames[0], sprite);
        // push overlapping labels outwards, at most ten rounds
        for (int i = 0; i < 10 && overlaps.size() > 0; ++i) {
            d = frames[0].width / 2.0F * factor;

            int i2;
            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                ArrayList<Integer> item2 = overlaps.get(i2);
                for (int k = 0; k < item2.size(); ++k) {
                    TextBox item4 = sprite.costumes.getItem(item2.get(k)).dataHandler;
                    // Only labels with no connector yet are moved, beside the pie centre. A label
                    // moves right by d plus |cos|·d; a vertical label moves left by the same
                    // amount plus its width.
                    if (item4.connector.isZero()) {
                        if (!item4.isVertical()) {
                            item4.rect.x = (float) (item4.center.x + d + Math.abs(Math.cos(item4.rotation)) * d);
                        } else {
                            item4.rect.x = (float) (item4.center.x - item4.rect.width - d - Math.abs(Math.cos(item4.rotation)) * d);
                        }

                        // the slice angle decides whether the label moves down or up
                        if ((item4.rotation < 0.008697830681563268 && item4.rotation > -Math.PI) || item4.rotation < -6.274487476498023) {
                            item4.rect.y = (float) (Math.abs(Math.sin(item4.rotation)) * d + item4.center.y - item4.rect.height / 2.0F);
                        } else {
                            item4.rect.y = (float) (item4.center.y - Math.abs(Math.sin(item4.rotation)) * d - item4.rect.height / 2.0F);
                        }

                        if (!item4.isVertical()) {
                            item4.anchor = new FloatPoint(item4.rect.x, item4.rect.y + item4.rect.height / 2.0F);
                            item4.connector = new FloatPoint(item4.anchor.x - (float) d, item4.anchor.y);
                        } else {
                            item4.anchor = new FloatPoint(item4.rect.x + item4.rect.width, item4.rect.y + item4.rect.height / 2.0F);
                            item4.connector = new FloatPoint(item4.anchor.x + (float) d, item4.anchor.y);
                        }
                    }
                }
            }
            // arrayList keeps a copy of each group's indexes for the re-anchoring loop below.
            ArrayList<ArrayList<Integer>> arrayList = new ArrayList<>();

            int totalElements = 0;
            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                ArrayList<Integer> group = overlaps.get(i2);
                ArrayList<Integer> copy = new ArrayList<>();
                for (int j = 0; j < group.size(); ++j) {
                    ListUtil.add(group.get(j), copy);
                }
                ListUtil.add(copy, arrayList);
            }

            ArrayList<Integer> list1 = new ArrayList<>();

            IntRect frame = frames[0];

            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                ArrayList<Integer> item5 = overlaps.get(i2);

                // arrangeItems moves each group's label rectangles apart; the anchors set above
                // then no longer match and are rebuilt next.
                arrangeItems(sprite, item5);
            }

            for (i2 = 0; i2 < list1.size(); ++i2) {
                TextBox item9 = sprite.costumes.getItem(list1.get(i2)).dataHandler;
                item9.rect = item9.initialBounds;
                item9.anchor = FloatPoint.safe();
                item9.connector = FloatPoint.safe();
            }

            d = frames[0].width / 2.0F * factor;

            // Each label that was in a group gets its anchor and connector recomputed from its
            // moved rect, using the same side rule as before.
            for (i2 = 0; i2 < arrayList.size(); ++i2) {
                ArrayList<Integer> item10 = arrayList.get(i2);
                for (int k = 0; k < item10.size(); ++k) {

                    int i1 = 0;
                    while (true) {
                        if (i1 < list1.size() && item10.get(k).intValue() != list1.get(i1).intValue()) {
                            ++i1;
                            continue;
                        }

                        if (i1 != list1.size()) {
                            break;
                        }

                        TextBox item14 = sprite.costumes.getItem(item10.get(k)).dataHandler;

                        if (!item14.isVertical()) {
                            item14.anchor = new FloatPoint(item14.rect.x, item14.rect.y + item14.rect.height / 2.0F);
                            item14.connector = new FloatPoint(item14.anchor.x - (float) d, item14.anchor.y);
                        } else {
                            item14.anchor = new FloatPoint(item14.rect.x + item14.rect.width, item14.rect.y + item14.rect.height / 2.0F);
                            item14.connector = new FloatPoint(item14.anchor.x + (float) d, item14.anchor.y);
                        }

                        break;
                    }
                }
            }

            // Overlap groups are rebuilt from the moved rectangles; the outer loop runs again
            // while any remain, up to ten rounds.
            overlaps = getOverlapGroups(frames[0], sprite);
            totalElements = 0;

            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                totalElements += overlaps.get(i2).size();
            }

            if (list1.size() == totalElements) {
                break;
            }
        }
    }

    /**
     * Draws the data table: a category header band, optional multi-level category rows, and one
     * row per visible series with key, name and values. Nothing is drawn unless the page is ready
     * and its secondary view is not suppressed.
     */
    public static void drawDataTable(BaseDrawingContext gfx, DocumentSession session, int x, int top, int width, boolean showBorder, boolean showLabels) {
        DocumentPage page = session.owner;
        if (page.isReady && !page.secondaryView.isActive()) {
            int charWidth = DocUtils.measureCharCell(session.getFont(), gfx, "a").width;
            // The character width scaled by the category axis' label offset (percent, default 100)
            // over 300, in integer arithmetic: a 12-pixel cell gives 4 at offset 100.
            int padding = charWidth * page.contentLayer.model.depth / 300;
            BaseDrawingContext canvas;
            boolean saved;
            // The canvas is saved only when the chart area's fill is set and its state mode is not 4
            // (as SeriesLayout's label drawer does). saved records this, so restoreState at the
            // end runs only after a matching saveState.
            if (page.primaryView.resizer.isSet() && (canvas = page.host).state.index != 4) {
                canvas.saveState();
                saved = true;
            } else {
                saved = false;
            }
            // A stacked content layer reverses category order: column col shows category maxIndex
            // - col - 1, and series values are read from the end.
            boolean reversed = page.contentLayer.stacked;
            Size2 header = session.alignment;
            // session.level is the header band height, which measureCategoryAxisHeight stores; the
            // table is that band plus header.height tall.
            int tableHeight = header.height + session.level;
            Size3 keySize = LegendKeys.measure(gfx, session.owner.pageBuilder);
            ArrayList visibleSeries = session.cursorState.getOrderedShapes(true, showBorder, showLabels);
            int headerWidth = header.width;
            // The series-name column sits left of x and is header.width wide; the value columns
            // start at x.
            int left = x - headerWidth;
            int rowsTop = session.level + top;
            int rowsWidth = headerWidth + width;
            int rowsHeight = header.height;
            if (session.visible) {
                androidx.activity.n_2.strokeRect(gfx, x, top, width, tableHeight, session.fontOwner);
                androidx.activity.n_2.strokeRect(gfx, left, rowsTop, rowsWidth, rowsHeight, session.fontOwner);
            }
            // Each series row gets an equal share of header.height: 60 pixels for 3 series gives
            // 20-pixel rows.
            float height = (float) header.height / visibleSeries.size();
            if (session.enabled) {
                // Horizontal separators start at the second row; the top and bottom edges come
                // only from the border rectangles.
                for (int i13 = 1; i13 < visibleSeries.size(); i13++) {
                    float f3 = i13 * height + rowsTop;
                    androidx.activity.n_2.drawLine(gfx, left, f3, left + rowsWidth, f3, session.fontOwner);
                }
            }
            // maxIndex sets the column count for the header band and for every series row.
            int maxIndex = page.pageList.maxIndex();
            Font font = session.getFont();
            Paint2 paint2 = new Paint2(session.color);
            float columnsWidth = width;
            // Column width is the table width over the category count: 300 over 6 gives 50.
            float columnWidth = columnsWidth / maxIndex;
            ZoomView zoomView = page.contentLayer;
            NodeCollection pageList = page.pageList;
            RecordList2 leftBreaks = pageList.leftBreaks;
            ArrayList marks = pageList.marks;
            ArrayList[] arrayListArr = pageList.sortedNodes;

            // category header cells
            for (int col = 0; col < maxIndex; col++) {
                // Header dividers run from the table top down by session.level.
                if (session.verticalLines) {
                    float f5 = col * columnWidth + x;
                    float f6 = top;
                    androidx.activity.n_2.drawLine(gfx, f5, f6, f5, f6 + session.level, session.fontOwner);
                }
                int i14 = reversed ? maxIndex - col - 1 : col;
                Setting category;
                String str;
                // Category records from leftBreaks are used only when there are no multi-level
                // levels. Otherwise single-level labels come from marks, and columns past the end
                // of marks stay blank.
                if (i14 < leftBreaks.size() && page.pageList.sortedNodes == null) {
                    category = (Setting) leftBreaks.get(i14);
                    str = LabelFormatter.formatValue(page.selectionModel, category.value, category.name, page.forceRedraw);
                } else if (i14 >= marks.size()) {
                    str = "";
                } else {
                    category = (SpanNode) marks.get(i14);
                    str = LabelFormatter.formatValue(page.selectionModel, category.value, category.name, page.forceRedraw);
                }
                float f6 = col * columnWidth + x;
                float f7 = top + padding;
                float f8 = session.level - padding;
                DrawOptions options = new DrawOptions(DrawOptions.defaults());
                options.horizontalAlign = 0;
                options.verticalAlign = 1;
                float maxHeight = Float.POSITIVE_INFINITY;
                // A zero column width or a zero band height falls back to no limit for drawText,
                // so a limit of 0 does not suppress the text.
                float maxWidth = columnWidth == 0.0F ? Float.POSITIVE_INFINITY : columnWidth;
                if (f8 != 0.0F) {
                    maxHeight = f8;
                }
                gfx.drawText(str, font, paint2, f6, f7, maxWidth, maxHeight, options);
            }

            // multi-level category labels
            if (arrayListArr != null && arrayListArr.length > 0 && page.pageList.marks.size() > 0) {
                float levelPadding = padding;
                Setting spanNode = (SpanNode) arrayListArr[0].get(0);
                String firstText = LabelFormatter.formatValue(page.selectionModel, spanNode.value, spanNode.name, page.forceRedraw);
                DocUtils.measureTextDefault(page.host, firstText, 0, font, new Size3(columnsWidth, session.level), 1, 1, page.drawn);
                float f9 = top;
                float f10 = rowsTop;
                // Level labels run from the left edge, or from the right edge when the category
                // order is reversed.
                float start = !reversed ? (float) x : width + x;
                double unit = columnWidth;
                DocumentPage owner = session.owner;
                Size3 size3 = new Size3((float) unit, tableHeight / 2.0F);
                for (int i17 = 0; i17 < arrayListArr.length; i17++) {
                    ArrayList arrayList2 = arrayListArr[i17];
                    // All labels of one level share that level's largest measured size, limited to
                    // one column wide and half the table height.
                    Size2 measure = maxLabelSize(gfx, arrayList2, session, size3);
                    float f12 = start;
                    for (int i18 = 0; i18 < arrayList2.size(); i18++) {
                        SpanNode spanNode2 = (SpanNode) arrayList2.get(i18);
                        String label = LabelFormatter.formatValue(owner.selectionModel, spanNode2.value, spanNode2.name, owner.forceRedraw);
                        // A label spans as many columns as its node has leaves: 3 leaves at 50
                        // pixels give 150, centred 75 past the running edge.
                        float span = (float) (AxisRenderer.countLeaves(spanNode2) * unit);
                        float f13 = !zoomView.stacked ? span / 2.0F + f12 : f12 - span / 2.0F;
                        int labelWidth = measure.width;
                        float labelLeft = f13 - labelWidth / 2;
                        float labelHeight = measure.height;
                        int roundX = Math.round(labelLeft);
                        int roundY = Math.round(f10 - labelHeight);
                        int roundWidth = Math.round(labelWidth);
                        int roundHeight = Math.round(labelHeight);
                        AxisRenderer.drawTextInBox(gfx, new Rect2(roundX, roundY, roundWidth, roundHeight), label, 0, session.getFont(), session.color, 1);
                        if (session.verticalLines) {
                            androidx.activity.n_2.drawLine(gfx, f12, f9, f12, f10, session.fontOwner);
                        }
                        if (session.verticalLines) {
                            // Inner dividers between child groups stop above this level's label,
                            // leaving room for it.
                            float height4 = f10 - (levelPadding + measure.height);
                            RecordList2 children = spanNode2.contextFrame;
                            float f14 = f12;
                            for (int i19 = 0; i19 < children.size(); i19++) {
                                float childSpan = (float) (AxisRenderer.countLeaves((SpanNode) children.get(i19)) * unit);
                                f14 = !zoomView.stacked ? f14 + childSpan : f14 - childSpan;
                                androidx.activity.n_2.drawLine(gfx, f14, f9, f14, height4, session.fontOwner);
                            }
                        }
                        if (!zoomView.stacked) {
                            f12 += span;
                        } else {
                            f12 -= span;
                        }
                    }
                    if (session.verticalLines) {
                        androidx.activity.n_2.drawLine(gfx, f12, f9, f12, f10, session.fontOwner);
                    }
                    // Each further level is placed higher by its label height plus padding, so
                    // levels stack upward from the header's bottom.
                    f10 -= levelPadding + measure.height;
                }
            }

            // one row per series: legend key, series name and values
            int i20 = 0;
            while (i20 < visibleSeries.size()) {
                Series series = (Series) visibleSeries.get(i20);
                Sprite sprite = series.sprite;
                // Row top under the header band: with top 0, level 40 and 20-pixel rows, row 2
                // starts at 80.
                float rowTop = i20 * height + rowsTop;
                float f15;
                // The legend key takes its measured width plus 4 pixels before the series name.
                if (session.showKeys) {
                    Rect2 keyBounds = new Rect2(left + 4, rowTop, keySize.width, height);
                    LegendKeys.draw(gfx, page.pageBuilder, keyBounds, series);
                    f15 = keySize.width + 4;
                } else {
                    f15 = 0.0F;
                }
                String labelText = sprite.getPath();
                Size3 measureTextNoWrap = DocUtils.measureText(font, gfx, labelText);
                float nameX = x - header.width + f15;
                float rowMiddle = height / 2.0F + rowTop;
                gfx.drawText(labelText, font, paint2, nameX, rowMiddle - measureTextNoWrap.height / 2.0F, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
                for (int i21 = 0; i21 < maxIndex; i21++) {
                    if (session.verticalLines && i21 < maxIndex - 1) {
                        float f16 = (i21 + 1) * columnWidth + x;
                        androidx.activity.n_2.drawLine(gfx, f16, rowTop, f16, rowTop + height, session.fontOwner);
                    }
                    // Columns past the series' last point stay empty. Read-only points and points
                    // whose tag reads #N/A also draw no value.
                    if (i21 <= sprite.costumes.size() - 1) {
                        int size = reversed ? sprite.costumes.size() - i21 - 1 : i21;
                        BaseElement item = sprite.costumes.getItem(size);
                        if (!item.readOnly) {
                            Object value2 = item.tag;
                            if (value2 == null || !StringUtil2.toText(value2).equals("#N/A")) {
                                String label2 = item.label;
                                // The value comes from the point's height field, formatted with
                                // the point's label format.
                                String H2 = LabelFormatter.formatValue(page.selectionModel, item.height, label2, page.forceRedraw);
                                Size3 measureTextNoWrap2 = DocUtils.measureText(font, gfx, H2);
                                float f17 = i21 * columnWidth + x;
                                // shorten the value until it fits into its cell
                                for (; columnWidth - padding < measureTextNoWrap2.width && H2.length() > 0; measureTextNoWrap2 = DocUtils.measureText(font, gfx, H2)) {
                                    // Each pass calls truncate on the text and, when the result
                                    // ends in '.', calls it once more. The loop stops once the
                                    // text fits the column less padding, or becomes empty.
                                    H2 = FileNameFormatter.truncate(H2, -1, 0, 0);
                                    if (!TextUtil.isEmpty(H2) && H2.charAt(H2.length() - 1) == '.') {
                                        H2 = FileNameFormatter.truncate(H2, -1, 0, 0);
                                    }
                                }
                                // The value is centred in its column and vertically in the row.
                                gfx.drawText(H2, font, paint2, columnWidth / 2.0F - measureTextNoWrap2.width / 2.0F + f17, rowMiddle - measureTextNoWrap2.height / 2.0F,
                                        Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, new DrawOptions(DrawOptions.defaults()));
                            }
                        }
                    }
                }
                i20++;
            }
            // restoreState runs only when the matching saveState ran at the start.
            if (page.primaryView.resizer.isSet() && saved) {
                page.host.restoreState();
            }
        }
    }

    /**
     * Shrinks frames[0] in place, only when the frame has area, the sprite is a pie or doughnut and
     * the secondary view is laid out automatically. A fixed 9-pixel margin comes first, then a shift that depends
     * on the smaller side.
     */
    public static void insetPlotArea(DocumentPage page, IntRect[] frames, Sprite sprite) {
        IntRect frame = frames[0];
        if (frame.width > 0 && frame.height > 0 && sprite.isWaitType() && page.secondaryView.autoFit) {
            IntRect bounds = frames[0];
            // A fixed 9-pixel margin comes first on every side: 200 by 150 becomes 182 by 132.
            bounds.x += 9;
            bounds.y += 9;
            int size = bounds.width - 18;
            bounds.width = size;
            int height = bounds.height - 18;
            bounds.height = height;
            // size becomes the smaller side, which alone chooses the shift.
            if (size > height) {
                size = height;
            }
            // small plots grow a little, larger ones shrink in steps
            int shift;
            // Below 80 the shift is negative and the frame grows: size 60 gives -floor(1.2) = -1.
            // From 80 to 199 it rounds up: 132 gives ceil(3.64) = 4. From 200 on it rounds down:
            // 250 gives floor(11.9) = 11.
            if (size < 80) {
                int base = ChartDefaults.base;
                shift = -(int) Math.floor((80 - size) / 100.0F * 6.0F);
            } else {
                double steps;
                if (size < 200) {
                    int base = ChartDefaults.base;
                    steps = Math.ceil((size - 80) / 100.0F * 7.0F);
                } else {
                    int base = ChartDefaults.base;
                    steps = Math.floor((size - 80) / 100.0F * 7.0F);
                }
                shift = (int) steps;
            }
            // The shift comes off every side, so 182 by 132 with shift 4 becomes 174 by 124;
            // neither side is left below 10.
            IntRect result = frames[0];
            result.x += shift;
            result.y += shift;
            int twice = shift * 2;
            int newWidth = result.width = result.width - twice;
            int newHeight = result.height -= twice;
            if (newWidth < 10) {
                result.width = 10;
            }
            if (newHeight < 10) {
                result.height = 10;
            }
        }
    }


    // Sets a rounding correction on "0%" labels so the rounded percentages come out near 100.
    public static void roundPercentages(SliceList docModel) {
        double total = 0.0D;

        for(int i = 0; i < docModel.size(); ++i)
            total += Math.abs(docModel.get(i).numericValue);

        if(total == 0.0D)
            return;

        // k marks the slice whose percentage has the largest fraction below .5, the best one to
        // round up. l marks the slice with the smallest fraction above .5, the best one to round
        // down. d2 and d3 hold those fractions.
        int k = -1;
        double d2 = 0.0D;
        int l = -1;
        double d3 = 1.0D;
        int roundedSum = 0;

        for(int i1 = 0; i1 < docModel.size(); ++i1) {
            docModel.select(i1);
            double d1 = Math.abs(docModel.get(i1).numericValue);
            d1 = d1 / total * 100D;
            // Adding .5 and truncating rounds each percentage as the labels will show it;
            // roundedSum is the total the labels would add up to.
            roundedSum += (int)(d1 + 0.5D);
            double d4 = d1 - (int)d1;
            // Strict comparisons keep the first slice among equal fractions.
            if(d4 < 0.5D && d4 > d2) {
                d2 = d4;
                k = i1;
            }
            if(d4 > 0.5D && d4 < d3) {
                d3 = d4;
                l = i1;
            }
        }

        double d4 = 0.0D;
        double d5 = 1.0D;
        int i = -1;
        int j = -1;
        // Only a sum off by two or more needs second candidates: i with a fraction below .5 other
        // than k, and j with one above .5 other than l.
        if(roundedSum >= 99 && roundedSum <= 101)
            d5 = 1.0D;
        else
            // Finds the second-best candidates in each direction.
            for(int j1 = 0; j1 < docModel.size(); ++j1) {
                docModel.select(j1);
                double d1 = Math.abs(docModel.get(j1).numericValue);
                d1 = d1 / total * 100D;
                double d6 = d1 - (int)d1;
                if(j1 != k && d6 <= d2 && d6 > d4) {
                    d4 = d6;
                    i = j1;
                }
                if(j1 != l && d6 >= d3 && d6 < d5) {
                    d5 = d6;
                    j = j1;
                }
            }

        // Three equal slices of 33.33% sum to 99. k, the first, gets offset (1 - 0.333) / 100,
        // about 0.0067, so drawLabel shows 34% and the labels total 100.
        if(k != -1 && roundedSum < 100) {
            TextBox label = docModel.select(k).getLabel();
            // Only labels whose effective format is "0%" are changed; a locked label or one with
            // an empty format counts as "0%".
            String s = label.locked || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (1.0D - d2) / 100D;
        }
        if(i != -1 && roundedSum < 99) {
            TextBox label = docModel.select(i).getLabel();
            String s = label.locked || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (1.0D - d4) / 100D;
        }
        // Over 100 the offset is negative: fraction .6 gives (0.6 - 1) / 100, which takes 0.4 off
        // the percentage, so 12.6 shows as 12.
        if(l != -1 && roundedSum > 100) {
            TextBox label = docModel.select(l).getLabel();
            String s = label.locked || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (d3 - 1.0D) / 100D;
        }
        if(j != -1 && roundedSum > 101) {
            TextBox label = docModel.select(j).getLabel();
            String s = label.locked || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (d5 - 1.0D) / 100D;
        }
    }

    /**
     * Draws each marker's bars in model, clipped to rect, through model.summary. Lines run from
     * the marker position by offsetY on one side and offsetX on the other, with short cross ticks
     * at the ends when model.enabled is set. model.count picks the sides: 0 both, 1 the offsetX
     * side only, 3 the offsetY side only. An empty rect or a null model draws nothing.
     */
    public static void drawBorders(Histogram model, int i, IntRect rect) {
        if(MathUtil.isEmpty(rect))
            return;
        if(model == null)
            return;
        ShapeNode3 node = model.owner;
        AxisModel axis = null;
        if(node != null) {
            DocumentView doc = node.context;

            if(node.hidden) {
                if(model.visible)
                    axis = doc.fourthTab;
                else
                    axis = doc.secondTab;
            } else
            if(model.visible)
                axis = doc.thirdTab;
            else
                axis = doc.firstTab;
        }

        for(int i2 = 0; i2 < model.markers.size(); i2++) {
            Anchor marker = (Anchor)model.markers.get(i2);
            FloatPoint anchor1 = marker.position;
            float f3 = marker.offsetX;
            float f4 = marker.offsetY;
            boolean vertical = false;
            // Markers with a NaN offset, a zero position, or count 2 are skipped.
            if(!Float.isNaN(f3) && !Float.isNaN(f4) && !anchor1.isZero() && model.count != 2) {
                // Half length of the end ticks, from the line width.
                int l1 = 0;
                // Tick half-length from the line width: up to 2 gives 3, up to 4 gives width + 1
                // (3 gives 4), and above 4 the width truncated (6.5 gives 6).
                if(model.summary.getLineWidth() <= 2D)
                    l1 = 3;
                else
                if(model.summary.getLineWidth() <= 4D)
                    l1 = (int)(model.summary.getLineWidth() + 1.0D);
                else
                    l1 = (int)model.summary.getLineWidth();
                float f5 = marker.offsetY;
                vertical = model.visible;
                // When q_2.isHorizontalBar(i) is true, the horizontal branch is used whatever model.visible
                // says.
                if(q_2.isHorizontalBar(i))
                    vertical = false;
                float f6 = anchor1.x;
                float f7 = anchor1.y;
                // Vertical bars need the marker's x inside rect, else the marker draws nothing.
                // Line ends are clamped to rect, but a tick is drawn only when its unclamped end
                // lies inside.
                if(vertical) {
                    if(!(f6 < (float)rect.x) && !(f6 > (float)(rect.x + rect.width))) {
                        if(f7 < (float)rect.y)
                            f7 = rect.y;
                        if(f7 > (float)(rect.y + rect.height))
                            f7 = rect.y + rect.height;
                        if(model.count == 0 || model.count == 3) {
                            // The offsetY side runs upward on screen, from y to y - offsetY. A
                            // zero offset draws no line but may still draw the tick.
                            float f8 = anchor1.y - f5;
                            if(f8 < (float)rect.y)
                                f8 = rect.y;
                            if(f8 > (float)(rect.y + rect.height))
                                f8 = rect.y + rect.height;
                            if(f5 != 0.0F)
                                model.summary.drawLine(f6, f7, f6, f8);
                            if(model.enabled) {
                                float f10 = anchor1.y - f5;
                                if(f10 >= (float)rect.y && f10 <= (float)(rect.y + rect.height))
                                    model.summary.drawLine(anchor1.x - l1, f10, anchor1.x + l1, f10);
                            }
                        }
                        if(model.count == 0 || model.count == 1) {
                            float f11 = anchor1.y + f3;
                            if(f11 < (float)rect.y)
                                f11 = rect.y;
                            if(f11 > (float)(rect.y + rect.height))
                                f11 = rect.y + rect.height;
                            if(f3 != 0.0F)
                                model.summary.drawLine(f6, f7, anchor1.x, f11);
                            if(model.enabled) {
                                float f13 = anchor1.y + f3;
                                if(f13 >= (float)rect.y && f13 <= (float)(rect.y + rect.height))
                                    model.summary.drawLine(anchor1.x - l1, f13, anchor1.x + l1, f13);
                            }
                        }
                    }
                } else {
                    // Horizontal bars clamp x into rect and skip the marker when its y lies
                    // outside; the offsetY side runs right and the offsetX side left.
                    if(f6 < (float)rect.x)
                        f6 = rect.x;
                    if(f6 > (float)(rect.x + rect.width))
                        f6 = rect.x + rect.width;
                    if(f7 < (float)rect.y || f7 > (float)(rect.y + rect.height))
                        continue;
                    if(model.count == 0 || model.count == 3) {
                        float f10 = anchor1.x + f5;
                        if(f10 < (float)rect.x)
                            f10 = rect.x;
                        if(f10 > (float)(rect.x + rect.width))
                            f10 = rect.x + rect.width;
                        if(f5 != 0.0F)
                            model.summary.drawLine(f6, f7, f10, f7);
                        if(model.enabled) {
                            float f12 = anchor1.x + f5;
                            if(f12 >= (float)rect.x && f12 <= (float)(rect.x + rect.width))
                                model.summary.drawLine(f12, anchor1.y - l1, f12, anchor1.y + l1);
                        }
                    }
                    if(model.count == 0 || model.count == 1) {
                        float f11 = anchor1.x - f3;
                        if(f11 < (float)rect.x)
                            f11 = rect.x;
                        if(f11 > (float)(rect.x + rect.width))
                            f11 = rect.x + rect.width;
                        if(f3 != 0.0F)
                            model.summary.drawLine(f6, f7, f11, anchor1.y);
                        if(model.enabled) {
                            float f13 = anchor1.x - f3;
                            if(f13 >= (float)rect.x && f13 <= (float)(rect.x + rect.width))
                                model.summary.drawLine(f13, anchor1.y - l1, f13, anchor1.y + l1);
                        }
                    }
                }
            }
        }
    }

    // Changes dx[0] and dy[0] by the size's parts, depending on the range the angle d falls in.
    public static void adjustOffsets(double dx[], double dy[], double d, Size3 size) {
        // Angles are the slice mid angle in degrees, 90 at the top and decreasing clockwise. On
        // the left side (-107.5 to -252.5) the whole width is subtracted, so the box lies left of
        // the point. In the 35-degree bands near the bottom and top, x goes through a d_2 helper
        // with the angle's distance into the band. On the right side x is left alone.
        if(d <= -72.5D && d >= -107.5D)
            dx[0] = android.support.v4.media.d_2.a(-72.5D - d, size.width, 35D, dx[0]);
        else
        if(d <= -107.5D && d >= -252.5D)
            dx[0] -= size.width;
        else
        if(d <= -252.5D && d >= -287.5D)
            dx[0] = android.support.v4.media.d_2.a(d - -287.5D, size.width, 35D, dx[0]);
        else
        if(d >= 72.5D && d <= 90D)
            dx[0] = android.support.v4.media.d_2.a(d - 72.5D, size.width, 35D, dx[0]);
        // For y, the upper half (-225 to -315, and 45 to 90) adds the full height, so the box sits
        // above the point once the offset is subtracted from the centre. The 90-degree bands
        // around the sides go through a d_2 helper. The bottom (-45 to -135) leaves y alone, so
        // the box hangs below the point.
        if(d <= -135D && d >= -225D)
            dy[0] = androidx.activity.result.d_2.b(-135.0D - d, size.height, 90D, dy[0]);
        else
        if(d <= -225D && d >= -315D || d <= 90D && d >= 45D)
            dy[0] += size.height;
        else
        if(d < -315D && d >= -360D)
            dy[0] = androidx.activity.result.d_2.b(d - -405.0D, size.height, 90D, dy[0]);
        else
        if(d <= 45D && d >= -45D)
            dy[0] = androidx.activity.result.d_2.b(d - -45.0D, size.height, 90D, dy[0]);
    }

    public static boolean contains(Rect2 box, IntRect rect) {
        float f2 = rect.x;
        float f3 = rect.y;
        float f4 = rect.width;
        float f5 = rect.height;
        // True when box lies wholly inside rect, edges included, so a box touching the page edge
        // still counts as inside.
        return box.x >= f2 && box.x + box.width <= f2 + f4 && box.y >= f3 && box.y + box.height <= f3 + f5;
    }

    // Hashes the bytes in one pass: 64-byte blocks, then 0x80, zero padding and the bit length,
    // and returns the 16-byte state in little-endian order.
    public static byte[] digest(byte array[]) {
        digestimpl md5digest = new digestimpl();

        int length = array.length;
        // totalLength counts every input byte before any copying; it later becomes the bit length
        // written in the padding.
        md5digest.totalLength += length;
        int offset = 0;
        int pos;
        while(true) {
            pos = md5digest.bufferPos;
            int space = 64 - pos;
            // Full 64-byte blocks are processed straight from the input. The loop stops once the
            // rest is shorter than the free space, so an exact multiple of 64 leaves an empty
            // buffer.
            if(length < space)
                break;
            System.arraycopy(array, offset, md5digest.buffer, pos, space);
            md5digest.processBlock(md5digest.buffer);
            length -= space;
            offset += space;
            md5digest.bufferPos = 0;
        }
        System.arraycopy(array, offset, md5digest.buffer, pos, length);
        md5digest.bufferPos += length;

        byte result[] = new byte[16];
        md5digest.buffer[md5digest.bufferPos++] = Byte.MIN_VALUE;
        // After the marker byte, a buffer past 56 bytes has no room for the 8-byte length, so it
        // is zero-filled and processed and the length goes into one more block. 60 input bytes
        // need two final blocks; 55 need one.
        if(md5digest.bufferPos > 56) {
            for(; md5digest.bufferPos < 64; md5digest.buffer[md5digest.bufferPos++] = 0);
            md5digest.processBlock(md5digest.buffer);
            md5digest.bufferPos = 0;
        }
        for(; md5digest.bufferPos < 56; md5digest.buffer[md5digest.bufferPos++] = 0);
        long bitLength = md5digest.totalLength * 8L;
        // The bit count is written low byte first: 3 input bytes give 24 in byte 56 and zeros
        // after it.
        for(int i1 = 0; i1 < 64; i1 += 8)
            md5digest.buffer[md5digest.bufferPos++] = (byte)(int)(bitLength >>> i1);

        md5digest.processBlock(md5digest.buffer);
        for(int i2 = 0; i2 < 4; i2++)
            for(int j2 = 0; j2 < 4; j2++)
                result[com.itextpdf.text.pdf.a_2.c(i2, 4, j2, 0)] = (byte)(md5digest.state[i2] >>> j2 * 8);

        return result;
    }

    // Front four corners first, then the same four moved down by the height.
    public static FloatPoint[] computeRotatedCorners(DocumentView view) {
        // f1 is the horizontal and f2 the vertical depth offset, each the ruler scale times
        // MixedHelpers.sinScale of an angle field; cellPadding is taken modulo 180 for f1.
        float f1 = view.horizontalRuler.scale * (float)MixedHelpers.sinScale(view.cellPadding % 180, Math.PI, 180D);
        float f2 = view.horizontalRuler.scale * (float)MixedHelpers.sinScale(view.pageGap, Math.PI, 180D);
        FloatPoint corners[] = new FloatPoint[8];
        // fillWithNew gives each slot a point object before the fields below are set.
        MathUtil.fillWithNew(corners);
        float f3 = view.horizontalRuler.centerOffset();
        float f4 = view.horizontalRuler.margin;
        // Below 180 the back corners 2 and 3 lie right of the front ones by f1; from 180 on they
        // lie left, and the front x comes from another helper.
        if(view.cellPadding < 180) {
            corners[0].x = CodecUtils.computeOffset(view.horizontalRuler.width, f1, 2.0F, f3);
            corners[1].x = corners[0].x + view.horizontalRuler.width;
            corners[2].x = corners[1].x + f1;
            corners[3].x = corners[0].x + f1;
        } else {
            corners[0].x = android.support.v4.media.a_2.d(view.horizontalRuler.width, f1, 2.0F, f3);
            corners[1].x = corners[0].x + view.horizontalRuler.width;
            corners[2].x = corners[1].x - f1;
            corners[3].x = corners[0].x - f1;
        }
        // Corners 0 and 1 sit half the depth below the margin line, and corners 2 and 3 a full
        // depth above them.
        corners[0].y = f4 + f2 / 2.0F;
        corners[1].y = corners[0].y;
        corners[2].y = corners[0].y - f2;
        corners[3].y = corners[2].y;
        corners[4].x = corners[0].x;
        corners[5].x = corners[1].x;
        corners[6].x = corners[2].x;
        corners[7].x = corners[3].x;
        corners[4].y = corners[0].y - view.horizontalRuler.height;
        corners[5].y = corners[1].y - view.horizontalRuler.height;
        corners[6].y = corners[2].y - view.horizontalRuler.height;
        corners[7].y = corners[3].y - view.horizontalRuler.height;
        return corners;
    }


	// Arranges the data labels of pie slices, moving them apart so that they do not overlap and
	// stay within the bounds of the chart.
    public static void arrangeItems(Sprite sp2, ArrayList arrayList) {
        TextBox tmpTB;
        // tmpBound is the application's layout bounds; every label of the group is clamped into it
        // at the end.
        Rect2 tmpBound = sp2.getApp().layoutBounds;
        if (arrayList.size() <= 1) {
            return;
        }
        ArrayList arrayList1 = new ArrayList();
        // The leading run collects the indexes that follow on from the group's first index.
        ListUtil.add(arrayList.get(0), arrayList1);
        int i4 = 1;
        while (i4 < arrayList.size()) {
            int intValue = ((Integer) RecordUtil.fromEnd(arrayList1, 1)) + 1;
            int intValue2 = (Integer) arrayList.get(i4);
            if (intValue != intValue2) {
                // A gap in the run is only bridged when every label inside it takes up no space.
                while (intValue < intValue2) {
                    TextBox r0 = sp2.getCostumes().getSlice(intValue).getLabel();
                    if (!(r0.rect.getWidth() == 0.0f || r0.rect.getHeight() == 0.0f)) {
                        break;
                    }
                    intValue++;
                }
                // A gap holding a sized label ends the leading run; i4 then points at the first
                // index after it.
                if (intValue != intValue2) {
                    break;
                }
            }
            ListUtil.add(arrayList.get(i4), arrayList1);
            i4++;
        }
        ArrayList arrayList2 = new ArrayList();
        // A group that wraps past the last slice is reordered tail first. Slices 0, 1, 7 and 8 of
        // a 9-slice pie become 7, 8, 0, 1, so the labels are handled in angular order.
        if (i4 == arrayList.size()) {
            ListUtil.addAll(arrayList2, arrayList);
        } else {
            while (i4 < arrayList.size()) {
                ListUtil.add(arrayList.get(i4), arrayList2);
                i4++;
            }
            ListUtil.addAll(arrayList2, arrayList1);
        }
        // The middle label is the pivot: 5 labels give pivot 2, and with 2 labels the first is the
        // pivot.
        int size = arrayList2.size() / 2;
        if (arrayList2.size() == 2) {
            size = 0;
        }
        SliceList tableHelper = sp2.getCostumes();
        Integer num = (Integer) arrayList2.get(size);
        // The pivot label's getQuadrant, from 1 to 8, chooses the push pattern; any other value
        // goes straight to the clamp.
        int i6 = tableHelper.getSlice(num).getLabel().getQuadrant();
        switch (i6) {
            // Case 1: the pivot moves up by half its height, not above the bounds, and right by
            // half its width or flush with the right edge. Labels before it move left of their
            // neighbour with a 2-pixel gap and up by their height. Labels after it stack below
            // their neighbour with a 2-pixel gap and move right like the pivot.
            case 1: {
                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                if (tmpTB.rect.getY() > tmpBound.getY()) {
                    tmpTB.rect.setY(tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f > tmpBound.getY() ? tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f : tmpBound.getY());
                }
                if (tmpTB.rect.getRight() < tmpBound.getRight()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getRight()) < tmpBound.getRight()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() + (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getRight() - tmpTB.rect.getWidth()));
                    }
                }

                for (int i7 = size - 1; i7 >= 0; i7 -= 1) {
                    TextBox left = sp2.getCostumes().getSlice((Integer) arrayList2.get(i7)).getLabel();
                    // The shift is the absolute distance between this label's right edge and the
                    // neighbour's left edge, plus 2. An overlap of 10 moves it 12 left, ending 2
                    // pixels clear; a gap of 5 moves it 7 further left.
                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getX() - left.rect.getRight());

                    left.rect.setX(left.rect.getX() - (offsetBetweenEdgeParallel + 2.0f));

                    if (left.rect.getY() > tmpBound.getY()) {
                        left.rect.setY(left.rect.getY() - left.rect.getHeight() > tmpBound.getY() ? left.rect.getY() - left.rect.getHeight() : tmpBound.getY());
                    }

                    tmpTB = left;
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i7 = size + 1; i7 < arrayList2.size(); i7 += 1) {
                    TextBox right = sp2.getCostumes().getSlice((Integer) arrayList2.get(i7)).getLabel();
                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getBottom() - right.rect.getY());
                    right.rect.setY(offsetBetweenEdgeParallel + 2.0f + right.rect.getY());

                    if (right.rect.getRight() < tmpBound.getRight()) {
                        if (MixedHelpers.ratioOf(right.rect, 2.0f, right.rect.getRight()) < tmpBound.getRight()) {
                            right.rect.setX(right.rect.getX() + (right.rect.getWidth() / 2.0f));
                        } else {
                            right.rect.setX((tmpBound.getRight() - right.rect.getWidth()));
                        }
                    }

                    tmpTB = right;
                }
                break;
            }

            // Case 2: every label moves right by half its width, or flush with the right edge.
            // Then labels before the pivot stack upward and those after it downward, each 2 pixels
            // from its neighbour.
            case 2: {
                sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getClass();
                for (int i9 = 0; i9 < arrayList2.size(); i9 += 1) {
                    TextBox tmpTB5 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i9)).getLabel();
                    if (tmpTB5.rect.getRight() < tmpBound.getRight()) {
                        if (MixedHelpers.ratioOf(tmpTB5.rect, 2.0f, tmpTB5.rect.getRight()) < tmpBound.getRight()) {
                            tmpTB5.rect.setX(tmpTB5.rect.getX() + (tmpTB5.rect.getWidth() / 2.0f));
                        } else {
                            tmpTB5.rect.setX((tmpBound.getRight() - tmpTB5.rect.getWidth()));
                        }
                    }
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i8 = size - 1; i8 >= 0; i8 -= 1) {
                    TextBox tmpTB4 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i8)).getLabel();
                    float tmpY = Math.abs(tmpTB.rect.getY() - tmpTB4.rect.getBottom());
                    tmpTB4.rect.setY(tmpTB4.rect.getY() - (tmpY + 2.0f));

                    tmpTB = tmpTB4;
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i7 = size + 1; i7 < arrayList2.size(); i7 += 1) {
                    TextBox right2 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i7)).getLabel();
                    float tmpY = Math.abs(tmpTB.rect.getBottom() - right2.rect.getY());
                    right2.rect.setY(tmpY + 2.0f + right2.rect.getY());

                    tmpTB = right2;
                }
                break;
            }

            // Case 3: the pivot moves down by half its height and right by half its width, both
            // limited by the bounds. Earlier labels stack upward, each also moved right; later
            // labels stack downward.
            case 3: {
                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                if (tmpTB.rect.getBottom() < tmpBound.getBottom()) {
                    if (android.support.v4.media.a_2.e(tmpTB.rect, 2.0f, tmpTB.rect.getBottom()) < tmpBound.getBottom()) {
                        tmpTB.rect.setY(tmpTB.rect.getY() + (tmpTB.rect.getHeight() / 2.0f));
                    } else {
                        tmpTB.rect.setY((tmpBound.getBottom() - tmpTB.rect.getHeight()));
                    }
                }

                if (tmpTB.rect.getRight() < tmpBound.getRight()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getRight()) < tmpBound.getRight()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() + (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getRight() - tmpTB.rect.getWidth()));
                    }
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i10 = size - 1; i10 >= 0; i10 -= 1) {
                    TextBox tmpTB6 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i10)).getLabel();
                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getY() - tmpTB6.rect.getBottom());

                    tmpTB6.rect.setY(tmpTB6.rect.getY() - (offsetBetweenEdgeParallel + 2.0f));

                    if (tmpTB6.rect.getRight() < tmpBound.getRight()) {
                        if (MixedHelpers.ratioOf(tmpTB6.rect, 2.0f, tmpTB6.rect.getRight()) < tmpBound.getRight()) {
                            tmpTB6.rect.setX(tmpTB6.rect.getX() + (tmpTB6.rect.getWidth() / 2.0f));
                        } else {
                            tmpTB6.rect.setX((tmpBound.getRight() - tmpTB6.rect.getWidth()));
                        }
                    }

                    tmpTB = tmpTB6;
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i3 = size + 1; i3 < arrayList2.size(); i3 += 1) {
                    TextBox f22 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i3)).getLabel();
                    float abs10 = Math.abs(tmpTB.rect.getBottom() - f22.rect.getY());

                    f22.rect.setY(abs10 + 2.0f + f22.rect.getY());

                    tmpTB = f22;
                }
                break;
            }

            // Case 4: when the pivot's mid angle is above -π/2 and the group has more than two
            // labels, the pivot moves left by half its width. It then moves down by its height, or
            // to the bottom edge. Earlier labels go right of their neighbour and later ones left
            // of theirs.
            case 4: {
                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                if (tmpTB.rotation > -1.5707963267948966d && arrayList2.size() > 2) {
                    tmpTB.rect.setX(tmpTB.rect.getX() - (tmpTB.rect.getWidth() / 2.0f));
                }

                if (tmpTB.rect.getBottom() < tmpBound.getBottom()) {
                    if (tmpTB.rect.getBottom() + tmpTB.rect.getHeight() < tmpBound.getBottom()) {
                        tmpTB.rect.setY(tmpTB.rect.getY() + tmpTB.rect.getHeight());
                    } else {
                        tmpTB.rect.setY((tmpBound.getBottom() - tmpTB.rect.getHeight()));
                    }
                }

                int i12 = size - 1;
                TextBox co2 = tmpTB;

                for (int i13 = i12; i13 >= 0; i13 -= 1) {
                    TextBox cc3 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i13)).getLabel();
                    float abs13 = Math.abs(co2.rect.getRight() - cc3.rect.getX());
                    cc3.rect.setX(cc3.rect.getX() + (abs13 + 2.0f));

                    co2 = cc3;
                }
                // With at least two labels before the pivot, the ones after the first are spread
                // downward. Each is pushed clear of its neighbour by the gap plus 2 when the gap
                // is below the step, else by the step. The step is the room below the label just
                // before the pivot divided by size - 1: 120 pixels with pivot 3 gives 60.
                if (size >= 2) {
                    sp2.getCostumes()
                            .getSlice((Integer) RecordUtil.fromEnd(arrayList2, 1))
                            .getClass();
                    float tmpY = (tmpBound.getBottom() - sp2.getCostumes().getSlice((Integer) arrayList2.get(i12)).getLabel().rect.getBottom()) / i12;
                    TextBox tmpTB2 = sp2.getCostumes().getSlice((Integer) arrayList2.get(0)).getLabel();

                    for (int i15 = 1; i15 < size; i15 += 1) {
                        TextBox tmpTB3 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i15)).getLabel();
                        float abs14 = Math.abs(tmpTB2.rect.getBottom() - tmpTB3.rect.getY());
                        if (abs14 < tmpY) {
                            tmpTB3.rect.setY(tmpTB3.rect.getY() + (abs14 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB3.rect.setY(tmpTB3.rect.getY() + tmpY);
                        }
                        tmpTB2 = tmpTB3;
                    }
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                int i16 = size + 1;

                for (int i17 = i16; i17 < arrayList2.size(); i17 += 1) {
                    TextBox f23 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i17)).getLabel();
                    float tmpX = Math.abs(tmpTB.rect.getX() - f23.rect.getRight());
                    f23.rect.setX(f23.rect.getX() - (tmpX + 2.0f));

                    tmpTB = f23;
                }

                // The same spreading runs on the labels after the pivot, working back from the
                // last one, with the step based on the first label after the pivot.
                if (arrayList2.size() - i16 >= 2) {
                    TextBox b0Var = sp2.getCostumes().getSlice((Integer) RecordUtil.fromEnd(arrayList2, 1)).getLabel();
                    float tmpY = (tmpBound.getBottom() - sp2.getCostumes().getSlice((Integer) arrayList2.get(i16)).getLabel().rect.getBottom()) / i12;
                    int i18 = arrayList2.size() - 2;
                    while (i18 > size) {
                        TextBox tmpTB2 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i18)).getLabel();
                        float abs3 = Math.abs(b0Var.rect.getBottom() - tmpTB2.rect.getY());
                        if (abs3 < tmpY) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() + (abs3 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() + tmpY);
                        }
                        i18--;
                        b0Var = tmpTB2;
                    }
                }
                break;
            }

            // Case 5: the pivot moves down by half its height and left by half its width, within
            // the bounds. Earlier labels move right of their neighbour and down by their height;
            // later labels stack upward and move left by their width.
            case 5: {
                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                if (tmpTB.rect.getBottom() < tmpBound.getBottom()) {
                    if (android.support.v4.media.a_2.e(tmpTB.rect, 2.0f, tmpTB.rect.getBottom()) < tmpBound.getBottom()) {
                        tmpTB.rect.setY(tmpTB.rect.getY() + (tmpTB.rect.getHeight() / 2.0f));
                    } else {
                        tmpTB.rect.setY((tmpBound.getBottom() - tmpTB.rect.getHeight()));
                    }
                }

                if (tmpTB.rect.getX() > tmpBound.getX()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getX()) > tmpBound.getX()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() - (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX(tmpBound.getX());
                    }
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i11 = size - 1; i11 >= 0; i11 -= 1) {
                    TextBox f21 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i11)).getLabel();
                    float abs6 = Math.abs(tmpTB.rect.getRight() - f21.rect.getX());
                    f21.rect.setX(abs6 + 2.0f + f21.rect.getX());

                    if (f21.rect.getBottom() < tmpBound.getBottom()) {
                        if (f21.rect.getBottom() + f21.rect.getHeight() < tmpBound.getBottom()) {
                            f21.rect.setY(f21.rect.getY() + f21.rect.getHeight());
                        } else {
                            f21.rect.setY((tmpBound.getBottom() - f21.rect.getHeight()));
                        }
                    }

                    tmpTB = f21;
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i12 = size + 1; i12 < arrayList2.size(); i12 += 1) {
                    TextBox f4 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i12)).getLabel();
                    float abs8 = Math.abs(tmpTB.rect.getY() - f4.rect.getBottom());

                    f4.rect.setY(f4.rect.getY() - (abs8 + 2.0f));

                    if (f4.rect.getX() > tmpBound.getX()) {
                        if (f4.rect.getX() + f4.rect.getWidth() > tmpBound.getX()) {
                            f4.rect.setX(f4.rect.getX() - f4.rect.getWidth());
                        } else {
                            f4.rect.setX((tmpBound.getX() + f4.rect.getWidth()));
                        }
                    }

                    tmpTB = f4;
                }
                break;
            }

            // Case 6: every label moves left by half its width. Labels after the pivot stack
            // upward and those before it downward, 2 pixels apart.
            case 6: {
                sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getClass();
                for (int i7 = 0; i7 < arrayList2.size(); i7 += 1) {
                    TextBox cc5 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i7)).getLabel();
                    if (cc5.rect.getX() > tmpBound.getX()) {
                        if (MixedHelpers.ratioOf(cc5.rect, 2.0f, cc5.rect.getX()) > tmpBound.getX()) {
                            cc5.rect.setX(cc5.rect.getX() - (cc5.rect.getWidth() / 2.0f));
                        } else {
                            cc5.rect.setX((tmpBound.getX() + cc5.rect.getWidth()));
                        }
                    }
                }

                int i10 = size + 1;
                TextBox cc6 = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                while (i10 < arrayList2.size()) {
                    TextBox cc7 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i10)).getLabel();
                    float offsetBetweenEdgeParallel = Math.abs(cc6.rect.getY() - cc7.rect.getBottom());

                    cc7.rect.setY(cc7.rect.getY() - (offsetBetweenEdgeParallel + 2.0f));

                    i10 += 1;
                    cc6 = cc7;
                }

                TextBox b0Var = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i8 = size - 1; i8 >= 0; i8 -= 1) {
                    TextBox f17 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i8)).getLabel();

                    float tmpY = Math.abs(b0Var.rect.getBottom() - f17.rect.getY());
                    f17.rect.setY(tmpY + 2.0f + f17.rect.getY());

                    b0Var = f17;
                }
                break;
            }

            // Case 7: the pivot moves up by half its height and left by half its width. Earlier
            // labels stack downward and move left by their width; later ones move right of their
            // neighbour and up by their height.
            case 7: {
                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                if (tmpTB.rect.getY() > tmpBound.getY()) {
                    tmpTB.rect.setY(tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f > tmpBound.getY() ? tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f : tmpBound.getY());
                }

                if (tmpTB.rect.getX() > tmpBound.getX()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getX()) > tmpBound.getX()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() - (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getX() + tmpTB.rect.getWidth()));
                    }
                }

                for (int i12 = size - 1; i12 >= 0; i12 -= 1) {
                    TextBox left = sp2.getCostumes().getSlice((Integer) arrayList2.get(i12)).getLabel();
                    float abs7 = Math.abs(tmpTB.rect.getBottom() - left.rect.getY());
                    left.rect.setY(abs7 + 2.0f + left.rect.getY());

                    if (left.rect.getX() > tmpBound.getX()) {
                        if (left.rect.getX() + left.rect.getWidth() > tmpBound.getX()) {
                            left.rect.setX(left.rect.getX() - left.rect.getWidth());
                        } else {
                            left.rect.setX((tmpBound.getX() + left.rect.getWidth()));
                        }
                    }

                    tmpTB = left;
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();

                for (int i11 = size + 1; i11 < arrayList2.size(); i11 += 1) {
                    TextBox f19 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i11)).getLabel();

                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getRight() - f19.rect.getX());
                    f19.rect.setX(offsetBetweenEdgeParallel + 2.0f + f19.rect.getX());

                    if (f19.rect.getY() > tmpBound.getY()) {
                        if (f19.rect.getY() - f19.rect.getHeight() > tmpBound.getY()) {
                            f19.rect.setY(f19.rect.getY() - f19.rect.getHeight());
                        } else {
                            f19.rect.setY(tmpBound.getY());
                        }
                    }

                    tmpTB = f19;
                }
                break;
            }

            // Case 8: when the pivot's mid angle lies between -3π/2 and 0 and the group has more
            // than two labels, the pivot moves right by half its width. It then moves up by its
            // height, or to the top edge. Earlier labels go left of their neighbour and later ones
            // right, and both sides spread upward toward the top bound as in case 4.
            case 8: {
                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                double d2 = tmpTB.rotation;
                if (d2 < 0.0d && d2 > -4.71238898038469d && arrayList2.size() > 2) {
                    tmpTB.rect.setX(tmpTB.rect.getX() + (tmpTB.rect.getWidth() / 2.0f));
                }

                if (tmpTB.rect.getY() > tmpBound.getY()) {
                    tmpTB.rect.setY(tmpTB.rect.getY() - tmpTB.rect.getHeight() > tmpBound.getY() ? tmpTB.rect.getY() - tmpTB.rect.getHeight() : tmpBound.getY());
                }

                int i12 = size - 1;
                TextBox co = tmpTB;

                for (int i13 = i12; i13 >= 0; i13 -= 1) {
                    TextBox right = sp2.getCostumes().getSlice((Integer) arrayList2.get(i13)).getLabel();
                    float abs5 = Math.abs(co.rect.getX() - right.rect.getRight());

                    right.rect.setX(right.rect.getX() - (abs5 + 2.0f));

                    co = right;
                }

                if (size >= 2) {
                    sp2.getCostumes()
                            .getSlice((Integer) RecordUtil.fromEnd(arrayList2, 1))
                            .getClass();
                    float tmpY = (sp2.getCostumes().getSlice((Integer) arrayList2.get(i12)).getLabel().rect.getY() - tmpBound.getY()) / i12;
                    TextBox tmpTB2 = sp2.getCostumes().getSlice((Integer) arrayList2.get(0)).getLabel();

                    for (int i15 = 1; i15 < size; i15 += 1) {
                        TextBox tmpTB7 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i15)).getLabel();
                        float abs12 = Math.abs(tmpTB2.rect.getY() - tmpTB7.rect.getBottom());
                        if (abs12 < tmpY) {
                            tmpTB7.rect.setY(tmpTB7.rect.getY() - (abs12 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB7.rect.setY(tmpTB7.rect.getY() - tmpY);
                        }
                        tmpTB2 = tmpTB7;
                    }
                }

                tmpTB = sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getLabel();
                int i19 = size + 1;

                for (int i18 = i19; i18 < arrayList2.size(); i18 += 1) {
                    TextBox left = sp2.getCostumes().getSlice((Integer) arrayList2.get(i18)).getLabel();
                    float abs4 = Math.abs(tmpTB.rect.getRight() - left.rect.getX());
                    left.rect.setX(abs4 + 2.0f + left.rect.getX());

                    tmpTB = left;
                }

                if (arrayList2.size() - i19 >= 2) {
                    TextBox b0Var = sp2.getCostumes().getSlice((Integer) RecordUtil.fromEnd(arrayList2, 1)).getLabel();
                    float tmpY = (sp2.getCostumes().getSlice((Integer) arrayList2.get(i19)).getLabel().rect.getY() - tmpBound.getY()) / i12;
                    for (int i20 = arrayList2.size() - 2; i20 > size; i20 -= 1) {
                        TextBox tmpTB2 = sp2.getCostumes().getSlice((Integer) arrayList2.get(i20)).getLabel();

                        float abs5 = Math.abs(b0Var.rect.getY() - tmpTB2.rect.getBottom());
                        if (abs5 < tmpY) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() - (abs5 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() - tmpY);
                        }
                        b0Var = tmpTB2;
                    }
                }
                break;
            }

            default:
                break;
        }

        // Keep every label inside the chart bounds.
        for (int i = 0; i < arrayList2.size(); i++) {
            TextBox clamped = sp2.getCostumes().getSlice((Integer) arrayList2.get(i)).getLabel();
            if (clamped.rect.getX() < tmpBound.getX()) {
                clamped.rect.setX(tmpBound.getX());
            }
            if (clamped.rect.getY() < tmpBound.getY()) {
                clamped.rect.setY(tmpBound.getY());
            }
            // The right and bottom clamps run after left and top, so a label larger than the
            // bounds ends flush with the right or bottom edge.
            if (clamped.rect.getRight() > tmpBound.getRight()) {
                clamped.rect.setX(tmpBound.getRight() - clamped.rect.getWidth());
            }
            if (clamped.rect.getBottom() > tmpBound.getBottom()) {
                clamped.rect.setY(tmpBound.getBottom() - clamped.rect.getHeight());
            }
        }
    }


	/*
	 * Renders pie charts: lays out slices, fills and strokes slice paths and places their labels.
	 */
	/**
	 * Shifts the x and y offsets by the given size, scaled by how far the angle (in degrees)
	 * lies inside the transition sectors around the quadrant boundaries.
	 */
	public static void applyAngleOffset(double[] xOffset, double[] yOffset, double angle, Size3 size) {

		// These bands mirror adjustOffsets for labels inside the edge. On the right side (-67.5 to
		// 67.5, and at or below -292.5) the whole width is subtracted, so the box lies left of the
		// point, toward the centre. The 45-degree bands near the bottom and top go through a d_2
		// helper.
		if (angle >= -112.5 && angle <= -67.5) {
			xOffset[0] = android.support.v4.media.d_2.a(angle - -112.5, size.width, 45.0, xOffset[0]);
		} else if (angle >= -292.5 && angle <= -247.5) {
			xOffset[0] = android.support.v4.media.d_2.a(-247.5 - angle, size.width, 45.0, xOffset[0]);
		} else if (angle > 67.5 && angle <= 90.0) {
			xOffset[0] = android.support.v4.media.d_2.a(112.5 - angle, size.width, 45.0, xOffset[0]);
		} else if ((angle >= -67.5 && angle <= 67.5) || angle <= -292.5) {
			xOffset[0] -= size.width;
		}

		// For y, the lower half (-157.5 to -22.5) adds the height, so the box sits above the
		// point, toward the centre. The 45-degree bands around the sides go through a d_2 helper.
		// The upper half leaves y alone, so the box hangs below the point.
		if (angle <= 22.5 && angle >= -22.5) {
			yOffset[0] = androidx.activity.result.d_2.b(22.5 - angle, size.height, 45.0, yOffset[0]);
		} else if (angle <= -337.5) {
			yOffset[0] = androidx.activity.result.d_2.b(-337.5 - angle, size.height, 45.0, yOffset[0]);
		} else if (angle >= -202.5 && angle <= -157.5) {
			yOffset[0] = androidx.activity.result.d_2.b(angle - -202.5, size.height, 45.0, yOffset[0]);
		} else if (angle >= -157.5 && angle <= -22.5) {
			yOffset[0] += size.height;
		}
	}

	/**
	 * Fills and strokes each slice of a plain pie inside pieData. It then draws every label at the
	 * rect that layoutSeries left in its TextBox, adding a leader line for position 9 and 0 labels
	 * when autoScale is set. Each slice's format receives its exploded centre and the radius.
	 */
	public static void layoutPieSlices(BaseDrawingContext creator, DocumentPage page, IntRect pieData, Sprite sprite) {

		int seriesIndex = sprite.indexInParent();

		SliceList sliceList = sprite.costumes;
		double total = 0;
		for (int i = 0; i < sliceList.count(); i++) {
			total += Math.abs(sliceList.item(i).numericValue);
		}

		double dataCenterX = pieData.x + pieData.width / 2.0;
		double dataCenterY = pieData.y + pieData.height / 2.0;

		// vDataAngle is the label angle, counting down from the top; hDataAngle is the arc start,
		// sprite.angle - 90, which advances by each sweep.
		double vDataAngle = 90 - sprite.angle;
		double hDataAngle = sprite.angle - 90;
		Path2 pieChartPath = new Path2();
		ArrayList pith = new ArrayList<>();

		// The radius shrinks by getProgress percent so exploded slices fit: width 200 at 25 gives
		// 80.
		double dataRadius = pieData.width / 2.0 / (sprite.getProgress() / 100.0F + 1.0F);

		for (int i = 0; i < sliceList.count(); i++) {
			double sweep = fractionToDegrees(sliceList.item(i).numericValue, total);
			double midAngle = ((vDataAngle - sweep / 2) * Math.PI / 180) % (2 * Math.PI);

			SheetObject so = sliceList.slice(i);
			// exploded slices are pushed outwards along their middle angle
			double offset = so.sliceExplosion() / 100F * dataRadius;
			double dx = Math.cos(midAngle) * offset;
			double dy = Math.sin(midAngle) * offset;

			double x = dataCenterX + dx;
			double y = dataCenterY - dy;
			float left = (float) (x - dataRadius);
			float top = (float) (y - dataRadius);

			// A zero sweep becomes 0.001 so the arc still has a path; both angles then advance by
			// that small amount.
			if (sweep == 0) {
				sweep = 0.001;
			}
			Path2 path = new Path2();
			// path is filled and stroked. The identical boundsPath only feeds q_2.q, whose result
			// goes to ColorNames.createTexture as the slice's area.
			path.addArc(left, top, (float) (dataRadius * 2), (float) (dataRadius * 2), (float) hDataAngle, (float) sweep);

			Buffer2 paint_f = new Paint2(Color2.defaultColor());
			new Transform();
			Transform transform_a = null;

			Path2 boundsPath = new Path2();
			boundsPath.addArc(left, top, (float) (dataRadius * 2), (float) (dataRadius * 2), (float) hDataAngle, (float) sweep);
			Rect2 sliceRect = q_2.q(boundsPath);

			Buffer2 fill = ColorNames.createTexture(so.styleHandler, sliceRect, false);
			// The fill buffer is released even when fillPath throws; the pen below is disposed the
			// same way.
			try {
				creator.fillPath(transform_a, fill, path);
			} finally {
				fill.release();
			}
			pieChartPath.addPath(path);
			ListUtil.collectPoints(path, pith);

			StrokeStyle pen = androidx.activity.n_2.penOf(so.evaluator);
			try {
				creator.strokePath(pen, path);
			} finally {
				pen.dispose();
			}

			// format holds the slice's exploded centre, with the radius as both width and height.
			so.format = new Rect2((float) x, (float) y, (float) dataRadius, (float) dataRadius);

			hDataAngle += sweep;
			vDataAngle -= sweep;
		}

		// The label pass restarts from the first slice's angle.
		vDataAngle = 90 - sprite.angle;
		// q_2.q of all slice paths together goes to drawLabelConnector, which uses its centre to
		// nudge line ends.
		Rect2 pieBounds = q_2.q(pieChartPath);

		for (int i = 0; i < sliceList.count(); i++) {
			SheetObject so = sliceList.slice(i);
			TextBox tb = so.getLabel();

			// fraction is the absolute share of the total, or 0 when all values are 0; drawLabel
			// formats it as the percentage.
			double fraction = (total == 0) ? 0 : Math.abs(so.numericValue) / total;
			double sweep = fractionToDegrees(sliceList.item(i).numericValue, total);
			double dataAnchorAngle = ((vDataAngle - sweep / 2) % 360) * Math.PI / 180;
			tb.rotation = dataAnchorAngle;

			// Anchor radius includes the explosion: radius 80 with 25% gives 100, the exploded
			// outer edge.
			double anchorRadius = (so.sliceExplosion() / 100F + 1.0) * dataRadius;
			double dx = Math.cos(dataAnchorAngle) * anchorRadius;
			double dy = Math.sin(dataAnchorAngle) * anchorRadius;

			Rect2 labelBounds = tb.rect;
			// drawLabel clamps labelBounds, which is tb.rect itself, to the page before the
			// connector reads it.
			drawLabel(creator, page, seriesIndex, i, fraction, labelBounds, 0.0);
			tb.anchor = new FloatPoint((float) (dataCenterX + dx), (float) (dataCenterY - dy));

			// Connector leg length is 5% of the radius: 4 pixels at radius 80.
			float lineWidth = (float) (0.05F * dataRadius);
			boolean lineToCentre = sprite.autoScale;
			if (lineToCentre && (tb.getPosition() == 9 || tb.getPosition() == 0)) {
				drawLabelConnector(creator, pieBounds, sprite.looksSet, labelBounds, tb.anchor, lineWidth);
			}

			vDataAngle -= sweep;
		}

	}


    /**
     * Draws a pie-of-pie chart: the main pie, whose first slice stands for the split-off points,
     * the secondary pie with those points, the connector lines between both pies and the data labels.
     */
    public static void drawPieSlices(BaseDrawingContext ctx, DocumentPage page, IntRect bounds, Sprite pieEx) {
        double primarySum;
        double insideSum;
        // tapCount sets the main pie's size and scrollOffset the secondary's. The main centre lies
        // tapCount in from the left and the secondary centre scrollOffset in from the right, both
        // at mid height. Width 400 with 100 and 60 puts them at x 100 and 340.
        int borderWidth = page.tapCount;
        int insideWidth = page.scrollOffset;
        SheetObject centerObj = pieEx.soundState;
        int outerX = bounds.x + 0 + borderWidth;
        int outerY = bounds.y + bounds.height / 2;
        int innerX = (bounds.x + bounds.width) - insideWidth;
        int innerY = bounds.y + bounds.height / 2;
        int centerIndex = pieEx.indexInParent();
        SliceList dataPointsSlotList = pieEx.costumes;
        int dataPoints = dataPointsSlotList.size();
        ArrayList<Double> primarySlices = new ArrayList<>();
        ArrayList<Double> insideSlices = new ArrayList<>();
        ArrayList<SheetObject> primaryObjects = new ArrayList<>();
        ArrayList<SheetObject> insideObjects = new ArrayList<>();
        double total = 0.0d;
        // The split uses the points' height values; total is their absolute sum and later gives
        // each label's share.
        for (int i = 0; i < dataPoints; i++) {
            total += Math.abs(dataPointsSlotList.get(i).height);
        }
        // costumeIndex chooses the split. 4 splits by listed indexes, 3 by percentage below
        // brightness, 2 by value below brightness, 1 takes the last brightness points, and other
        // values take the last third.
        if (pieEx.costumeIndex == 4) {
            // Points whose indexes are listed go to the secondary pie.
            primarySum = 0.0d;
            insideSum = 0.0d;
            for (int i2 = 0; i2 < dataPoints; i2++) {
                int k = 0;
                while (true) {
                    int[] indexes = pieEx.penColors;
                    if (indexes == null || k >= indexes.length) {
                        break;
                    } else if (i2 != indexes[k]) {
                        k++;
                    } else {
                        dataPointsSlotList.slotAt(i2).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i2), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i2).height), insideSlices);
                        insideSum += Math.abs(dataPointsSlotList.get(i2).height);
                        break;
                    }
                }
                int[] indexes2 = pieEx.penColors;
                // k equal to the list length means the index was not listed, so the point stays in
                // the main pie; a null or empty list keeps every point there.
                if (indexes2 == null || indexes2.length == 0 || k == indexes2.length) {
                    ListUtil.addItem(dataPointsSlotList.get(i2), primaryObjects);
                    ListUtil.addValue(Math.abs(dataPointsSlotList.get(i2).height), primarySlices);
                    primarySum += Math.abs(dataPointsSlotList.get(i2).height);
                }
            }
        } else {
            if (pieEx.costumeIndex == 3) {
                // Points below the given percentage go to the secondary pie.
                double primarySum2 = 0.0d;
                double insideSum2 = 0.0d;
                for (int i3 = 0; i3 < dataPoints; i3++) {
                    // The percentage test uses the signed value, while the sums use absolute
                    // values.
                    if ((dataPointsSlotList.get(i3).height / total) * 100.0d >= pieEx.brightness) {
                        ListUtil.addItem(dataPointsSlotList.get(i3), primaryObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i3).height), primarySlices);
                        primarySum2 += Math.abs(dataPointsSlotList.get(i3).height);
                    } else {
                        dataPointsSlotList.slotAt(i3).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i3), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i3).height), insideSlices);
                        insideSum2 += Math.abs(dataPointsSlotList.get(i3).height);
                    }
                }
                primarySum = primarySum2;
                insideSum = insideSum2;
            } else if (pieEx.costumeIndex == 2) {
                // Points below the given value go to the secondary pie.
                double primarySum3 = 0.0d;
                double insideSum3 = 0.0d;
                for (int i4 = 0; i4 < dataPoints; i4++) {
                    if (dataPointsSlotList.get(i4).height >= pieEx.brightness) {
                        ListUtil.addItem(dataPointsSlotList.get(i4), primaryObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i4).height), primarySlices);
                        primarySum3 += Math.abs(dataPointsSlotList.get(i4).height);
                    } else {
                        dataPointsSlotList.slotAt(i4).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i4), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i4).height), insideSlices);
                        insideSum3 += Math.abs(dataPointsSlotList.get(i4).height);
                    }
                }
                primarySum = primarySum3;
                insideSum = insideSum3;
            } else {
                // The last points go to the secondary pie: the given number of them, or else a third.
                int splitType = pieEx.costumeIndex;
                int nPulledOut;
                if (splitType == 1) {
                    nPulledOut = (int) pieEx.brightness;
                    if (nPulledOut > dataPoints) {
                        nPulledOut = dataPoints;
                    }
                } else {
                    // The last third rounds up: 7 points send 3 to the secondary pie.
                    nPulledOut = (int) Math.ceil(dataPoints / 3.0f);
                }
                double primarySum4 = 0.0d;
                double insideSum4 = 0.0d;
                for (int i5 = 0; i5 < dataPoints; i5++) {
                    if (i5 < dataPoints - nPulledOut) {
                        ListUtil.addItem(dataPointsSlotList.get(i5), primaryObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i5).height), primarySlices);
                        primarySum4 += Math.abs(dataPointsSlotList.get(i5).height);
                    } else {
                        dataPointsSlotList.slotAt(i5).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i5), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i5).height), insideSlices);
                        insideSum4 += Math.abs(dataPointsSlotList.get(i5).height);
                    }
                }
                primarySum = primarySum4;
                insideSum = insideSum4;
            }
        }
        // Index 0 of the main pie is the combined slice. Its value is the secondary sum, or 0 when
        // nothing was split, and soundState is its object.
        if (insideSlices.size() == 0) {
            primarySlices.add(0, Double.valueOf(0.0d));
        } else {
            primarySlices.add(0, Double.valueOf(insideSum));
            primarySum += insideSum;
        }
        primaryObjects.add(0, centerObj);
        // The combined slice is centred on angle 0, facing the secondary pie. A share of 30 in 120
        // gives a start of -45 and a 90-degree sweep ending at 45. A single slice starts at 0.
        double outsideStartAngle = primarySum == 0.0d ? 0.0d : (-Math.abs(primarySlices.get(0).doubleValue())) / primarySum;
        if (primarySlices.size() == 1) {
            outsideStartAngle = 0.0d;
        }
        double currentAngle = outsideStartAngle * 360.0d / 2.0d;
        double startAngle = -currentAngle;
        // Radii shrink by getProgress percent, as in layoutPieSlices.
        double outsideRadius = (double) borderWidth / (pieEx.getProgress() / 100.0f + 1.0f);
        Rect2 outerCircle = new Rect2((float) (((double) outerX) - outsideRadius), (float) (((double) outerY) - outsideRadius), (float) (outsideRadius * 2.0d), (float) (outsideRadius * 2.0d));
        for (int i6 = 0; i6 < primarySlices.size(); i6++) {
            if (primarySlices.get(i6).doubleValue() != 0.0d) {
                // The combined slice's fill colour comes from the page's paint cache for stretch
                // and the data point count, and is applied to soundState's style.
                if (i6 == 0) {
                    Color2 gradStyle = page.getPaintCache(pieEx.stretch).getColor(dataPoints);
                    if (centerObj != null) {
                        centerObj.styleHandler.apply(gradStyle);
                    }
                }
                SheetObject shape2 = primaryObjects.get(i6);
                double newAngle = fractionToDegrees(primarySlices.get(i6).doubleValue(), primarySum);
                if (newAngle == 0.0d) {
                    newAngle = 0.001d;
                }
                FloatPoint middlePoint = new FloatPoint(outerX, outerY);
                // An exploded slice (getScale above 0) is drawn in a saved state. fitRotatedBounds
                // translates the page host's canvas toward the slice's direction, and restoreState
                // afterwards drops the shift.
                if (shape2.getScale() > 0.0f) {
                    ctx.saveState();
                    middlePoint = fitRotatedBounds(shape2, outerCircle, currentAngle, (float) (newAngle != 0.0d ? newAngle : 0.01d), startAngle);
                }
                float currentAngleF = (float) currentAngle;
                Path2 p = new Path2();
                p.arcTo(outerCircle.x, outerCircle.y, outerCircle.width, outerCircle.height, currentAngleF, (float) newAngle);
                Rect2 transOuterCircle = transformRect(outerCircle, currentAngleF, (float) newAngle);
                Buffer2 fillPaint = ColorNames.createPaint(shape2.styleHandler, transOuterCircle, false);
                ctx.drawShape((StrokeStyle) null, fillPaint, p);
                fillPaint.flush();
                if (shape2.getScale() > 0.0f) {
                    ctx.restoreState();
                }
                // format stores the slice's centre after the explosion shift, and half the circle
                // size.
                shape2.format = new Rect2(middlePoint.x, middlePoint.y, outerCircle.width / 2.0f, outerCircle.height / 2.0f);
                currentAngle += newAngle;
                startAngle -= newAngle;
            }
        }
        BaseElement baseElement = centerObj;
        double outsideStartAngle2 = primarySum == 0.0d ? 0.0d : (-Math.abs(primarySlices.get(0).doubleValue())) / primarySum;
        if (primarySlices.size() == 1) {
            outsideStartAngle2 = 0.0d;
        }
        double currentAngle2 = outsideStartAngle2 * 360.0d / 2.0d;
        double startAngle2 = -currentAngle2;
        // Outlines are stroked in a second pass over the same angles, so they lie on top of every
        // fill.
        for (int i7 = 0; i7 < primarySlices.size(); i7++) {
            if (primarySlices.get(i7).doubleValue() != 0.0d) {
                StrokeStyle outlinePaint = androidx.activity.n_2.penOf(primaryObjects.get(i7).evaluator);
                double newAngle2 = fractionToDegrees(primarySlices.get(i7).doubleValue(), primarySum);
                if (newAngle2 == 0.0d) {
                    newAngle2 = 0.001d;
                }
                if (primaryObjects.get(i7).getScale() > 0.0f) {
                    ctx.saveState();
                    fitRotatedBounds(primaryObjects.get(i7), outerCircle, currentAngle2, (float) (newAngle2 != 0.0d ? newAngle2 : 0.01d), startAngle2);
                }
                float currentAngle1F = (float) currentAngle2;
                Path2 p2 = new Path2();
                // A full-circle slice uses arcToRect; other sweeps use arcTo.
                if (newAngle2 == 360.0d) {
                    p2.arcToRect(outerCircle, currentAngle1F, (float) newAngle2);
                } else {
                    p2.arcTo(outerCircle.x, outerCircle.y, outerCircle.width, outerCircle.height, currentAngle1F, (float) newAngle2);
                }
                ctx.strokePath(outlinePaint, p2);
                if (primaryObjects.get(i7).getScale() > 0.0f) {
                    ctx.restoreState();
                }
                outlinePaint.dispose();
                currentAngle2 += newAngle2;
                startAngle2 -= newAngle2;
            }
        }
        // The secondary arcs start at +h, where h is half the combined slice's sweep. Drawing
        // angles grow while label angles shrink, so this pairs with the label start of -h set when
        // the first secondary label comes up.
        double currentAngle3 = primarySum == 0.0d ? 0.0d : Math.abs(primarySlices.get(0).doubleValue()) / primarySum * 360.0d / 2.0d;
        if (primarySlices.size() == 1) {
            currentAngle3 = 0.0d;
        }
        double startAngle3 = -currentAngle3;
        double insideRadius = (double) insideWidth / (pieEx.getProgress() / 100.0f + 1.0f);
        Rect2 insideCircle = new Rect2((float) (((double) innerX) - insideRadius), (float) (((double) innerY) - insideRadius), (float) (2.0d * insideRadius), (float) (2.0d * insideRadius));
        for (int i8 = 0; i8 < insideSlices.size(); i8++) {
            if (insideSlices.get(i8).doubleValue() != 0.0d) {
                SheetObject shape3 = insideObjects.get(i8);
                double newAngle3 = fractionToDegrees(insideSlices.get(i8).doubleValue(), insideSum);
                if (newAngle3 == 0.0d) {
                    newAngle3 = 0.001d;
                }
                FloatPoint middlePoint2 = new FloatPoint(innerX, innerY);
                if (shape3.getScale() > 0.0f) {
                    ctx.saveState();
                    middlePoint2 = fitRotatedBounds(shape3, insideCircle, currentAngle3, (float) (newAngle3 != 0.0d ? newAngle3 : 0.01d), startAngle3);
                }
                float currentAngle4F = (float) currentAngle3;
                Path2 p3 = new Path2();
                p3.arcTo(insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height, currentAngle4F, (float) newAngle3);
                Rect2 transInsideCircle = transformRect(insideCircle, currentAngle4F, (float) newAngle3);
                Buffer2 fillPaint2 = ColorNames.createPaint(shape3.styleHandler, transInsideCircle, false);
                try {
                    ctx.drawShape((StrokeStyle) null, fillPaint2, p3);
                } finally {
                    fillPaint2.close();
                }
                if (shape3.getScale() > 0.0f) {
                    ctx.restoreState();
                }
                shape3.format = new Rect2(middlePoint2.x, middlePoint2.y, insideCircle.width / 2.0f, insideCircle.height / 2.0f);
                currentAngle3 += newAngle3;
                startAngle3 -= newAngle3;
            }
        }
        double currentAngle5 = primarySum == 0.0d ? 0.0d : Math.abs(primarySlices.get(0).doubleValue()) / primarySum;
        if (primarySlices.size() == 1) {
            currentAngle5 = 0.0d;
        }
        double currentAngle6 = currentAngle5 * 360.0d / 2.0d;
        double startAngle4 = -currentAngle6;
        // Start angles and sweeps of the secondary slices, in drawing degrees; findAngleRangeIndex
        // searches them when placing connector ends.
        double[] insideSliceStartAngles = new double[insideSlices.size()];
        double[] insideSliceAngles = new double[insideSlices.size()];
        for (int i9 = 0; i9 < insideSlices.size(); i9++) {
            if (insideSlices.get(i9).doubleValue() != 0.0d) {
                StrokeStyle outlinePaint2 = androidx.activity.n_2.penOf(insideObjects.get(i9).evaluator);
                double newAngle4;
                try {
                    newAngle4 = fractionToDegrees(insideSlices.get(i9).doubleValue(), insideSum);
                    if (newAngle4 == 0.0d) {
                        newAngle4 = 0.001d;
                    }
                    if (insideObjects.get(i9).getScale() > 0.0f) {
                        ctx.saveState();
                        fitRotatedBounds(insideObjects.get(i9), insideCircle, currentAngle6, (float) (newAngle4 != 0.0d ? newAngle4 : 0.01d), startAngle4);
                    }
                    float currentAngle7F = (float) currentAngle6;
                    Path2 p4 = new Path2();
                    if (newAngle4 == 360.0d) {
                        p4.arcToRect(insideCircle, currentAngle7F, (float) newAngle4);
                    } else {
                        p4.arcTo(insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height, currentAngle7F, (float) newAngle4);
                    }
                    ctx.strokePath(outlinePaint2, p4);
                    if (insideObjects.get(i9).getScale() > 0.0f) {
                        ctx.restoreState();
                    }
                } finally {
                    outlinePaint2.dispose();
                }
                insideSliceStartAngles[i9] = currentAngle6;
                insideSliceAngles[i9] = newAngle4;
                currentAngle6 += newAngle4;
                startAngle4 -= newAngle4;
            }
        }
        // With no split points, the secondary pie is a grey disc with a 3-pixel black outline.
        if (insideSlices.size() == 0) {
            ctx.fillEllipseAt(new Paint2(Color2.fromRgb(64, 64, 64)), insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height);
            ctx.strokeEllipseBox(new StrokeStyle(Color2.fromRgb(0, 0, 0), 3.0f), insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height);
        }
        // Connector lines between the main pie and the secondary pie.
        if (pieEx.loopEnabled && primarySum != 0.0d && insideSlices.size() > 0) {
            // When the combined slice covers more than half the pie, the lines are the outer
            // tangents of both circles, alpha = acos((R - r) / d) with centre distance d. R 100, r
            // 60 and d 240 give acos(0.167), about 80 degrees. The ends lie at plus and minus
            // alpha on each circle.
            if (((Math.abs(primarySlices.get(0).doubleValue()) / primarySum) * 2.0d * Math.PI) > Math.PI) {
                double alpha = Math.acos((outsideRadius - insideRadius) / (innerX - outerX));
                float x1Out = (float) PolarMath.pointX(alpha, outsideRadius, outerX);
                float y1Out = (float) androidx.appcompat.widget.e_2.a(alpha, outsideRadius, outerY);
                float x2Out = (float) PolarMath.pointX(alpha, insideRadius, innerX);
                float y2Out = (float) androidx.appcompat.widget.e_2.a(alpha, insideRadius, innerY);
                float x3Out = (float) PolarMath.pointX(-alpha, outsideRadius, outerX);
                float y3Out = (float) androidx.appcompat.widget.e_2.a(-alpha, outsideRadius, outerY);
                float x4Out = (float) PolarMath.pointX(-alpha, insideRadius, innerX);
                float y4Out = (float) androidx.appcompat.widget.e_2.a(-alpha, insideRadius, innerY);
                // An exploded combined slice moves the main-pie ends right by its scale percent of
                // the radius.
                if (baseElement.getScale() > 0.0f) {
                    float centerOffset = (float) (baseElement.getScale() * outsideRadius / 100.0d);
                    x1Out += centerOffset;
                    x3Out += centerOffset;
                }
                double alphaDegrees = alpha * 180.0d / Math.PI;
                int i10 = findAngleRangeIndex(alphaDegrees, insideSliceStartAngles, insideSliceAngles);
                // Maps a secondary slice back to its data point. insideObjects holds the
                // secondary points in slice order.
                BaseElement middleShape = insideObjects.get(i10);
                // An exploded secondary slice under a line end moves that end along the slice's
                // mid angle by its scale percent of the inner radius.
                if (middleShape.getScale() > 0.0f) {
                    double midAngle = (360.0d - insideSliceStartAngles[i10] - insideSliceAngles[i10] / 2.0d) * Math.PI / 180.0d % 6.283185307179586d;
                    double offset = (float) (middleShape.getScale() * insideRadius / 100.0d);
                    x4Out += (float) (Math.cos(midAngle) * offset);
                    y4Out -= (float) (Math.sin(midAngle) * offset);
                }
                int j = findAngleRangeIndex(360.0d - alphaDegrees, insideSliceStartAngles, insideSliceAngles);
                BaseElement middleShape2 = insideObjects.get(j);
                if (middleShape2.getScale() > 0.0f) {
                    float offset2 = (float) (middleShape2.getScale() * insideRadius / 100.0d);
                    double midAngle2 = (360.0d - insideSliceStartAngles[j] - insideSliceAngles[j] / 2.0d) * Math.PI / 180.0d % 6.283185307179586d;
                    x2Out += (float) (Math.cos(midAngle2) * offset2);
                    y2Out -= (float) (Math.sin(midAngle2) * offset2);
                }
                androidx.activity.n_2.drawLine(ctx, x1Out, y1Out, x2Out, y2Out, pieEx.penSet);
                androidx.activity.n_2.drawLine(ctx, x3Out, y3Out, x4Out, y4Out, pieEx.penSet);
            } else {
                // Otherwise the lines start at the combined slice's two edges, at plus and minus
                // half its angle in radians, and run to the tangent point on the secondary circle.
                // gamma is the direction to the secondary centre, and beta adds acos(r / distance)
                // to it.
                double currentAngle8 = primarySum == 0.0d ? 0.0d : Math.abs(primarySlices.get(0).doubleValue()) / primarySum * Math.PI;
                if (primarySlices.size() == 1) {
                    currentAngle8 = 0.0d;
                }
                // Tangent from the edge point of the main pie to the secondary pie.
                double tangentX = PolarMath.pointX(currentAngle8, outsideRadius, outerX);
                double tangentY = androidx.appcompat.widget.e_2.a(currentAngle8, outsideRadius, outerY);
                double distanceY = Math.pow(tangentY - innerY, 2.0d);
                double distance = Math.sqrt(Math.pow(tangentX - innerX, 2.0d) + distanceY);
                double gamma = Math.acos((innerX - tangentX) / distance);
                double beta = Math.acos(insideRadius / distance) + gamma;
                float x1Out2 = (float) tangentX;
                float y1Out2 = (float) tangentY;
                double oppositeAngle = Math.PI - beta;
                float x2Out2 = (float) PolarMath.pointX(oppositeAngle, insideRadius, innerX);
                float y2Out2 = (float) androidx.appcompat.widget.e_2.a(oppositeAngle, insideRadius, innerY);
                double mirroredAngle = -currentAngle8;
                float x3Out2 = (float) PolarMath.pointX(mirroredAngle, outsideRadius, outerX);
                float y3Out2 = (float) androidx.appcompat.widget.e_2.a(mirroredAngle, outsideRadius, outerY);
                double backAngle = beta + Math.PI;
                float x4Out2 = (float) PolarMath.pointX(backAngle, insideRadius, innerX);
                float y4Out2 = (float) androidx.appcompat.widget.e_2.a(backAngle, insideRadius, innerY);
                if (baseElement.getScale() > 0.0f) {
                    float centerOffset2 = (float) (baseElement.getScale() * outsideRadius / 100.0d);
                    x1Out2 += centerOffset2;
                    x3Out2 += centerOffset2;
                }
                double betaDegrees = beta * 180.0d / Math.PI;
                int i11 = findAngleRangeIndex(betaDegrees, insideSliceStartAngles, insideSliceAngles);
                BaseElement middleShape3 = insideObjects.get(i11);
                if (middleShape3.getScale() > 0.0f) {
                    float offset3 = (float) (middleShape3.getScale() * insideRadius / 100.0d);
                    double midAngle3 = (360.0d - insideSliceStartAngles[i11] - insideSliceAngles[i11] / 2.0d) * Math.PI / 180.0d % 6.283185307179586d;
                    x4Out2 += (float) (Math.cos(midAngle3) * offset3);
                    y4Out2 -= (float) (Math.sin(midAngle3) * offset3);
                }
                int j2 = findAngleRangeIndex(360.0d - betaDegrees, insideSliceStartAngles, insideSliceAngles);
                BaseElement middleShape4 = insideObjects.get(j2);
                if (middleShape4.getScale() > 0.0f) {
                    float offset4 = (float) (middleShape4.getScale() * insideRadius / 100.0d);
                    double midAngle4 = (360.0d - insideSliceStartAngles[j2] - insideSliceAngles[j2] / 2.0d) * Math.PI / 180.0d % 6.283185307179586d;
                    x2Out2 += (float) (Math.cos(midAngle4) * offset4);
                    y2Out2 -= (float) (Math.sin(midAngle4) * offset4);
                }
                androidx.activity.n_2.drawLine(ctx, x1Out2, y1Out2, x2Out2, y2Out2, pieEx.penSet);
                androidx.activity.n_2.drawLine(ctx, x3Out2, y3Out2, x4Out2, y4Out2, pieEx.penSet);
            }
        }
        // Labels start at +h degrees, so index 0, the combined slice, gets mid angle 0; later
        // labels move clockwise by their sweep.
        double firstAngle = primarySum == 0.0d ? 0.0d : (Math.abs(primarySlices.get(0).doubleValue()) / primarySum) * 180.0d;
        if (primarySlices.size() == 1) {
            firstAngle = 0.0d;
        }
        float pageHeight = page.getHeight();
        int i12 = 0;
        while (true) {
            int labelIndex = i12;
            if (labelIndex >= primarySlices.size() + insideSlices.size()) {
                return;
            }
            SheetObject shape4 = labelIndex < primarySlices.size() ? primaryObjects.get(labelIndex) : insideObjects.get(labelIndex - primarySlices.size());
            int sliceIndex = shape4.getIndex();
            // Index 0 is the combined slice and is labelled as point -1, so its text uses the page
            // category and the combined total.
            if (labelIndex == 0) {
                sliceIndex = -1;
            }
            TextBox dataLabel = shape4.dataHandler;
            float scale = shape4.getScale() / 100.0f;
            // Label width limit: 17.5% of the page width for an East Asian label font, otherwise 20%. A
            // 400-wide page gives 70 or 80.
            float lockInterval = dataLabel.element.getRect().isEastAsian() ? 0.175f * page.getWidth() : 0.2f * page.getWidth();
            double cosAlpha3 = 0.0d;
            double degreeAngle = 0.0d;
            double degreeAngleStart = 0.0d;
            double corrRadius = 0.0d;
            if (labelIndex < primarySlices.size()) {
                // cosAlpha3 is the slice's share of the grand total, shown as the percentage.
                // degreeAngle is its sweep within its own pie. degreeAngleStart is the explosion
                // distance.
                cosAlpha3 = total == 0.0d ? 0.0d : primarySlices.get(labelIndex).doubleValue() / total;
                degreeAngle = primarySum == 0.0d ? 0.0d : (primarySlices.get(labelIndex).doubleValue() / primarySum) * 360.0d;
                degreeAngleStart = scale * outsideRadius;
                corrRadius = outsideRadius;
            } else {
                if (total == 0.0d) {
                    cosAlpha3 = 0.0d;
                } else {
                    cosAlpha3 = insideSlices.get(labelIndex - primarySlices.size()).doubleValue() / total;
                }
                // At the first secondary label the angle restarts at -h, matching the secondary
                // arcs.
                if (labelIndex == primarySlices.size()) {
                    firstAngle = primarySum == 0.0d ? 0.0d : ((-Math.abs(primarySlices.get(0).doubleValue())) / primarySum) * 180.0d;
                    if (primarySlices.size() == 1) {
                        firstAngle = 0.0d;
                    }
                }
                degreeAngle = insideSum == 0.0d ? 0.0d : (insideSlices.get(labelIndex - primarySlices.size()).doubleValue() / insideSum) * 360.0d;
                degreeAngleStart = scale * insideRadius;
                corrRadius = insideRadius;
            }
            double corrRadius2 = corrRadius;
            // The combined total is passed as the series value; measureDataLabel only uses it for
            // the combined label (-1).
            Size3 bounds2 = measureDataLabel(ctx, page.pageList, centerIndex, sliceIndex, cosAlpha3, lockInterval, pageHeight, primarySlices.get(0).doubleValue());
            // Zero slices get no label, except the combined slice, which is labelled even when
            // empty.
            if (degreeAngle != 0.0d || labelIndex == 0) {
                double midDegreeAngle = firstAngle - (degreeAngle / 2.0d);
                double labelCenter = midDegreeAngle % 360.0d;
                double labelCenterRad = (labelCenter * Math.PI) / 180.0d;
                double labelOffsX = 0.0d;
                double labelOffsY = 0.0d;
                switch (dataLabel.getPosition()) {
                    case 1:
                        // Position 1 centres the label halfway out. Position 3 sits inside the
                        // edge with applyAngleOffset. Every other position sits outside at 1.03
                        // radius with adjustOffsets, and position 9 may replace angle and
                        // distance.
                        double roffs1 = (corrRadius2 * 0.5d) + degreeAngleStart;
                        labelOffsX = (Math.cos(labelCenterRad) * roffs1) - (bounds2.width / 2.0f);
                        labelOffsY = (Math.sin(labelCenterRad) * roffs1) + (bounds2.height / 2.0f);
                        break;
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    default:
                        double roffs = degreeAngleStart + (corrRadius2 * 1.03d);
                        double offsX = roffs * Math.cos(labelCenterRad);
                        double offsY = roffs * Math.sin(labelCenterRad);
                        double[] offs = {offsX};
                        double[] offools = {offsY};
                        adjustOffsets(offs, offools, labelCenter, bounds2);
                        labelOffsX = offs[0];
                        labelOffsY = offools[0];
                        if (dataLabel.getPosition() == 9) {
                            if (!dataLabel.element.columnWidthAuto) {
                                labelCenterRad = (labelCenterRad - ((dataLabel.element.getHiddenWidth() * Math.PI) / 180.0d)) % 6.283185307179586d;
                            }
                            if (!dataLabel.element.rowHeightAuto) {
                                roffs = androidx.activity.result.d_2.b(corrRadius2, dataLabel.element.getHiddenHeight(), 500.0d, roffs);
                            }
                            double offsX2 = roffs * Math.cos(labelCenterRad);
                            double offsY2 = roffs * Math.sin(labelCenterRad);
                            double[] offs2 = {offsX2};
                            double[] offools2 = {offsY2};
                            adjustOffsets(offs2, offools2, labelCenter, bounds2);
                            labelOffsX = offs2[0];
                            labelOffsY = offools2[0];
                            break;
                        }
                        break;
                    case 3:
                        double roffs2 = degreeAngleStart + (corrRadius2 * 0.97d);
                        double offsX3 = roffs2 * Math.cos(labelCenterRad);
                        double offsY3 = roffs2 * Math.sin(labelCenterRad);
                        double[] offs3 = {offsX3};
                        double[] offools3 = {offsY3};
                        applyAngleOffset(offs3, offools3, labelCenter, bounds2);
                        labelOffsX = offs3[0];
                        labelOffsY = offools3[0];
                        break;
                }
                // Main-pie labels are placed around the main centre and secondary labels around
                // the secondary centre.
                if (labelIndex < primarySlices.size()) {
                    drawLabel(ctx, page, centerIndex, sliceIndex, cosAlpha3, new Rect2((float) (((double) outerX) + labelOffsX), (float) (((double) outerY) - labelOffsY), bounds2.width, bounds2.height), primarySlices.get(0).doubleValue());
                } else {
                    drawLabel(ctx, page, centerIndex, sliceIndex, cosAlpha3, new Rect2((float) (((double) innerX) + labelOffsX), (float) (((double) innerY) - labelOffsY), bounds2.width, bounds2.height), primarySlices.get(0).doubleValue());
                }
                firstAngle -= degreeAngle;
            }
            i12 = labelIndex + 1;
        }
    }



	/**
	 * Draws a bar-of-pie chart. It draws the main pie with a combined first slice, a vertical bar
	 * stacking the split-off points, and lines from the pie to the bar's top and bottom corners,
	 * then all labels. The split follows the costumeIndex rules of drawPieSlices, but uses
	 * numericValue and marks each split point with markSlice.
	 */
	public static void drawPieChart(
			BaseDrawingContext position,
			DocumentPage chartItem, IntRect rect, Sprite visual) {
		final int xPadding = chartItem.tapCount;
		final int yPadding = chartItem.scrollOffset;
		SheetObject parentVisual = visual.soundState;
		// The pie centre is tapCount in from the left at mid height. The bar's left edge is
		// scrollOffset in from the right, and scrollOffset is also the bar's width and half its
		// height.
		final int rectLeft = rect.x + xPadding;
		final int rectTop = rect.height / 2 + rect.y;
		final int rectRight = rect.x + rect.width - yPadding;
		int visualsize = visual.indexInParent();
		SliceList sliceCollection = visual.costumes;
		final int sliceCount = sliceCollection.size();
		double otherSum = 0.0;
		double visibleSum = 0.0, hiddenSum = 0.0;
		ArrayList<Object> visibleSliceRatioList = new ArrayList<Object>();
		ArrayList<Object> hiddenSliceRatioList = new ArrayList<Object>();
		ArrayList<Double> visibleSliceRatio2List = new ArrayList<Double>();
		ArrayList<Double> hiddenSliceRatio2List = new ArrayList<Double>();
		for (int i = 0; i < sliceCount; i++) {
			otherSum += Math.abs(sliceCollection.get(i).numericValue);
		}
		// Switch labels match regardless of source order. 1 takes the last brightness points, 2
		// points below a value, 3 points below a percentage, 4 listed indexes, and any other value
		// the last third, rounded up.
		switch (visual.costumeIndex) {
		case 1: {
			int maxSliceCount = (int) (visual.brightness);
			if (maxSliceCount > sliceCount)
				maxSliceCount = sliceCount;
			for (int i = 0; i < sliceCount; i++) {
				if (i < sliceCount - maxSliceCount) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).numericValue);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).numericValue);
				}
			}
			break;
		}
		default: {
			int maxSliceCount2 = (int) Math.ceil(sliceCount / 3.0f);
			for (int i = 0; i < sliceCount; i++) {
				if (i < sliceCount - maxSliceCount2) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).numericValue);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).numericValue);
				}
			}
			break;
		}
		case 2: {
			for (int i = 0; i < sliceCount; i++) {
				if (sliceCollection.get(i).numericValue >= visual.brightness) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).numericValue);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).numericValue);
				}
			}
			break;
		}
		case 3: {
			for (int i = 0; i < sliceCount; i++) {
				if (sliceCollection.get(i).numericValue / otherSum * 100.0 >= visual.brightness) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).numericValue);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).numericValue);
				}
			}
			break;
		}
		case 4: {
			for (int i = 0; i < sliceCount; i++) {
				int j = 0;
				if (visual.penColors != null && visual.penColors.length > 0) {
					while (j < visual.penColors.length) {
						if (i == visual.penColors[j]) {
							sliceCollection.markSlice(i);
							ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
							ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), hiddenSliceRatio2List);
							hiddenSum += Math.abs(sliceCollection.get(i).numericValue);
							break;
						}
						j++;
					}
				}
				// Neu ko an vi tri i nay thi add bt
				if ((visual.penColors == null)
						|| (visual.penColors.length == 0)
						|| (j == visual.penColors.length)) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).numericValue), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).numericValue);
				}
			}
			break;
		}
		}

		// The combined slice goes first, holding the split sum or 0, with soundState as its
		// object.
		if (hiddenSliceRatio2List.size() == 0)
			visibleSliceRatio2List.add(0, 0.0);
		else {
			visibleSliceRatio2List.add(0, hiddenSum);
			visibleSum += hiddenSum;
		}
		visibleSliceRatioList.add(0, parentVisual);// Them ObjectVisual
		int sumSign = visibleSum > 0.0 ? 1 : visibleSum == 0.0 ? 0 : -1;

		// The combined slice is centred on angle 0 facing the bar, as in drawPieSlices; a zero
		// total or a single slice starts at 0.
		double startAngle = (sumSign == 0) ? 0.0 : -Math
				.abs((visibleSliceRatio2List.get(0))) / visibleSum * 360.0 / 2.0;
		// Truong hop tap co 1 phan tu
		if (visibleSliceRatio2List.size() == 1)
			startAngle = 0.0;
		double paddingValue = xPadding;
		// The radius shrinks by getProgress percent: tapCount 100 at 25 gives 80.
		double radius = paddingValue / (visual.getProgress() / 100.0F + 1.0F);
		double centerX = rectLeft;
		double centerY = rectTop;
		float diameter = (float) (radius * 2.0);
		Rect2 chartRect = new Rect2((float) (centerX - radius),
				(float) (centerY - radius), diameter, diameter);
		double runningAngle1 = -startAngle;
		for (int i = 0; i < visibleSliceRatio2List.size(); i++) {
			if (visibleSliceRatio2List.get(i) == 0.0)
				continue;

			if (i == 0) {
				Color2 color = chartItem
						.getPaintCache(visual.stretch)
						.scaled(sliceCount);
				if (parentVisual != null)
					parentVisual.styleHandler.apply(color);
			}

			SheetObject shape = (SheetObject) visibleSliceRatioList
					.get(i);
			double size = fractionToDegrees(
					visibleSliceRatio2List.get(i), visibleSum);
			size = (size == 0) ? 0.001 : size;
			FloatPoint centerPoint = new FloatPoint(
					rectLeft, rectTop);

			// Bao ve
			if (shape.getScale() > 0f) {
				position.saveState();

				// Bat tay Rotate-Scale
				centerPoint = fitRotatedBounds(shape,
						chartRect, startAngle, (float) (size == 0 ? 0.01
								: size), runningAngle1);
			}

			// Ve hinh
			Path2 path = new Path2();
			{
				path.addArc(chartRect.x, chartRect.y, chartRect.width,
						chartRect.height, (float) startAngle, (float) size);
				transformRect(chartRect,
						(float) startAngle, (float) size);
				Buffer2 paint = ColorNames.create(
						shape.styleHandler, q_2.q(path), false);
				{
					position.drawShape(null, paint, path);
				}
				paint.close();
			}

			// Khoi phuc
			if (shape.getScale() > 0f) {
				position.restoreState();
			}

			// format stores the slice centre after any explosion shift, and half the pie size.
			shape.format = new Rect2(
					centerPoint.x, centerPoint.y, chartRect.width / 2.0F,
					chartRect.height / 2.0F);

			startAngle += size;
			runningAngle1 -= size;
		}

		double runningAngle2 = (sumSign == 0) ? 0.0 : -Math.abs((visibleSliceRatio2List
				.get(0))) / visibleSum * 360.0 / 2.0;
		// Truong hop tap co 1 phan tu
		if (visibleSliceRatio2List.size() == 1)
			runningAngle2 = 0.0;
		double outlineAngle = -runningAngle2;
		for (int i = 0; i < visibleSliceRatio2List.size(); i++) {
			if (visibleSliceRatio2List.get(i) == 0.0)
				continue;

			if (i == 0) {
				// Ve outline cho obj visual
				Color2 color = Color2.defaultColor();
				if (parentVisual != null)
					parentVisual.evaluator.applyTo(color);
			}

			SheetObject shape = (SheetObject) visibleSliceRatioList
					.get(i);
			double size = fractionToDegrees(
					visibleSliceRatio2List.get(i), visibleSum);
			size = (size == 0) ? 0.001 : size;

			// Bao ve
			if (shape.getScale() > 0f) {
				position.saveState();

				// Bat tay Rotate-Scale
				fitRotatedBounds(shape, chartRect,
						runningAngle2, (float) (size == 0 ? 0.01 : size),
						outlineAngle);
			}
			// Ve hinh
			Path2 path = new Path2();
			{
				// A full circle goes in with addRectArc; other sweeps with addArc.
				if (size == 360)
					path.addRectArc(chartRect, (float) runningAngle2,
							(float) size);
				else
					path.addArc(chartRect.x, chartRect.y, chartRect.width, chartRect.height,
							(float) runningAngle2, (float) size);
				StrokeStyle pen = androidx.activity.n_2.penOf(shape.evaluator);
				{
					position.strokePath(pen, path);
				}
				pen.dispose();
			}

			// Khoi phuc
			if (shape.getScale() > 0f) {
				position.restoreState();
			}
			runningAngle2 += size;
			outlineAngle -= size;
		}
		BaseElement parentElement = parentVisual;
		// The bar runs from scrollOffset above mid height to scrollOffset below. Each split point
		// takes height 2·scrollOffset·share, so scrollOffset 50 with shares 30 and 70 of the split
		// sum gives 30 and 70 pixels.
		int rectStartY = rectTop - yPadding;
		double rectMoving = rectStartY;
		double rectCurY = rectMoving;
		for (int i = 0; i < hiddenSliceRatio2List.size(); i++) {
			// Bo qua phan tu co gia tri la 0
			if (hiddenSliceRatio2List.get(i) == 0.0)
				continue;
			SheetObject shape = (SheetObject) hiddenSliceRatioList
					.get(i);
			double rectHeight = yPadding
					* (Math.abs(hiddenSliceRatio2List.get(i)) / hiddenSum * 2.0);

			// Ve hinh
			Rect2 shapeRect = new Rect2(
					(float) rectRight, (float) rectCurY, (float) yPadding,
					(float) rectHeight);
			{
				Buffer2 paint = ColorNames.create(
						shape.styleHandler, shapeRect, false);
				try {
					position.fillRectWithPaint(paint, shapeRect);
				} finally {
					paint.dispose();
				}
				StrokeStyle pen = androidx.activity.n_2.penOf(shape.evaluator);
				try {
					position.strokeRectangle(pen, (float) rectRight,
							(float) rectCurY, (float) yPadding,
							(float) rectHeight);
				} finally {
					pen.dispose();
				}
			}

			// Gan gia tri cho spot
			shape.format = new Rect2(
					shapeRect.x, shapeRect.y, shapeRect.width,
					shapeRect.height);
			rectCurY += rectHeight;
		}

		// With no split points, a grey bar of full height with a 3-pixel black outline is drawn
		// instead.
		if (hiddenSliceRatio2List.size() == 0) {
			Paint2 paint = new Paint2(Color2.fromRgb(64, 64, 64));
			position.fillRectangleAt(paint, (float) rectRight,
					(float) rectCurY, (float) yPadding, yPadding * 2.0f);
			position.strokeRectangle(new StrokeStyle(Color2.fromRgb(0, 0, 0), 3.0f), (float) rectRight,
					(float) rectCurY, (float) yPadding, yPadding * 2.0f);
		}
		// Ve duong noi tu pie chart den hinh chu nhat
		if (visual.loopEnabled && sumSign != 0 && hiddenSliceRatio2List.size() > 0) {
			// The lines end at the bar's top-left and bottom-left corners.
			float targetX = rectRight;
			float targetTopY = rectStartY;
			float targetBottomY = rectTop + yPadding;
			float sourceX1;
			float sourceY1;
			float sourceX2;
			float sourceY2;
			// When the combined slice covers more than half the pie, the start angle beta is
			// acos(r / d) plus asin(scrollOffset / d), d being the horizontal distance from the
			// pie centre to the bar. r 80, d 200 and scrollOffset 50 give about 1.16 + 0.25 = 1.41
			// radians.
			if (Math.abs(visibleSliceRatio2List.get(0)) / visibleSum * 2.0 * Math.PI > Math.PI) {
				if (sumSign != 0) {
					Math.abs(visibleSliceRatio2List.get(0));
				}
				visibleSliceRatio2List.size();
				double distance = numeric.MathOps.sqrtPowSum(rectRight - rectLeft, 2.0,
						Math.pow(rectTop - rectTop, 2.0));
				double tangentAngle = Math.acos(radius / distance);
				double beta = Math.asin(yPadding / distance) + tangentAngle;
				sourceX1 = (float) PolarMath.pointX(beta, radius, centerX);
				sourceY1 = (float) androidx.appcompat.widget.e_2.a(beta, radius, centerY);
				sourceX2 = (float) PolarMath.pointX(-beta, radius, centerX);
				sourceY2 = (float) androidx.appcompat.widget.e_2.a(-beta, radius, centerY);
				if (parentElement.getScale() > 0.0F) {
					float add = (float) (parentElement.getScale() * radius / 100.0);
					sourceX1 += add;
					sourceX2 += add;
				}
			} else {
				// Otherwise the lines start at the combined slice's edges, half its angle either
				// side of 0: a share of 0.25 gives π/4.
				double beta = Math.abs(visibleSliceRatio2List.get(0))
						/ visibleSum * Math.PI;
				sourceX1 = (float) PolarMath.pointX(beta, radius, centerX);
				sourceY1 = (float) androidx.appcompat.widget.e_2.a(beta, radius, centerY);
				sourceX2 = (float) PolarMath.pointX(-beta, radius, centerX);
				sourceY2 = (float) androidx.appcompat.widget.e_2.a(-beta, radius, centerY);
				if (parentElement.getScale() > 0.0F) {
					float add = (float) (parentElement.getScale() * radius / 100.0);
					sourceX1 += add;
					sourceX2 += add;
				}
			}

			androidx.activity.n_2.drawLine(position, sourceX1, sourceY1, targetX, targetTopY, visual.penSet);
			androidx.activity.n_2.drawLine(position, sourceX2, sourceY2, targetX, targetBottomY, visual.penSet);
		}
		visibleSliceRatio2List.get(0).doubleValue();
		double sliceAnlge = (sumSign == 0) ? 0.0
				: Math.abs(visibleSliceRatio2List.get(0)) / visibleSum
						* 180.0;
		// Labels start at +h degrees, h being half the combined slice's sweep, so the combined
		// label is centred on 0.
		double angle = visibleSliceRatio2List.size() == 1 ? 0.0 : sliceAnlge;
		float renderHeight = (float) (chartItem.getHeight());
		for (int i = 0; i < visibleSliceRatio2List.size(); i++) {
			if (visibleSliceRatio2List.get(i) == 0 && i != 0)
				continue;
			SheetObject spot = (SheetObject) visibleSliceRatioList
					.get(i);
			int number = spot.getIndex();
			if (i == 0) {
				number = -1;// Neu la visual obj cua phan label Visual
			}
			TextBox labelGirl = spot.getLabel();
			double ratioScale = spot.getScale() / 100.0F;
			// Text Tieng Nhat thi 3.5 f/20 , con tieng anh 4.0 f/20
			float fontSize = labelGirl.element.getRect().isEastAsian()
					? chartItem.getWidth() * 0.175F
					: chartItem.getWidth() * 0.2F;
			// ratio is the share of the absolute total of all points, shown as the percentage;
			// percent is the sweep within the main pie in degrees.
			double ratio = (otherSum == 0.0) ? 0.0
					: visibleSliceRatio2List.get(i) / otherSum;

			Size3 girlSize = measureDataLabel(position,
					chartItem.pageList, visualsize, number,
					ratio, fontSize, renderHeight,
					visibleSliceRatio2List.get(0));
			// Percent
			double percent = (sumSign == 0) ? 0.0
					: visibleSliceRatio2List.get(i)
							/ visibleSum * 2.0 * 180.0;
			// The explosion distance is scale percent of tapCount, not of the shrunk radius.
			double x = paddingValue * ratioScale;
			double rad = (angle - percent / 2.0) % 360.0;
			double rad3 = Math.PI * rad / 180.0;
			double categoryAxisCorner;
			double amplitude;
			switch (labelGirl.getPosition()) {
			// Position 1 centres the label halfway out. Position 3 sits inside the edge with
			// applyAngleOffset. Other positions sit outside at 1.03 radius with adjustOffsets, and
			// position 9 may replace angle and distance.
			case 1: {
				double distance = 0.5 * radius + x;
				double cornerX = Math.cos(rad3) * distance;
				double cornerY = Math.sin(rad3) * distance;
				categoryAxisCorner = cornerX - girlSize.width / 2.0F;
				amplitude = girlSize.height / 2.0F + cornerY;
				break;
			}
			case 3: {
				double distance = 0.97 * radius + x;
				double[] out = new double[] { Math.cos(rad3) * distance };
				double[] out2 = new double[] { Math.sin(rad3) * distance };
				applyAngleOffset(out, out2, rad, girlSize);
				categoryAxisCorner = out[0];
				amplitude = out2[0];
				break;
			}
			default: {
				double distance = 1.03 * radius + x;
				double[] out = new double[] { Math.cos(rad3) * distance };
				double[] out2 = new double[] { Math.sin(rad3) * distance };
				adjustOffsets(out, out2, rad, girlSize);
				categoryAxisCorner = out[0];
				amplitude = out2[0];
				if (labelGirl.getPosition() == 9) {
					LayoutElement layout = labelGirl.element;
					if (!layout.columnWidthAuto)
						rad3 = (rad3 - layout.getAngle() * Math.PI / 180.0) % 6.283185307179586;
					LayoutElement layout2 = labelGirl.element;
					if (!layout2.rowHeightAuto)
						distance = androidx.activity.result.d_2.b(layout2.getDistance(), radius, 500.0, distance);
					double[] out3 = new double[] { Math.cos(rad3) * distance };
					double[] out4 = new double[] { Math.sin(rad3) * distance };
					adjustOffsets(out3, out4, rad, girlSize);
					categoryAxisCorner = out3[0];
					amplitude = out4[0];
				}
				break;
			}
			}
			// Lay vi tri
			Rect2 spotRect = new Rect2(
					(float) (centerX + categoryAxisCorner),
					(float) (centerY - amplitude),
					girlSize.width, girlSize.height);
			drawLabel(position, chartItem, visualsize, number,
					ratio, spotRect,
					visibleSliceRatio2List.get(0));
			angle -= percent;
		}
		// Split points are labelled beside the bar. Position 1 is centred in its segment, position
		// 3 is centred across the segment's top, and any other position sits just right of the
		// bar, centred on the segment. percent here is the segment height in pixels.
		for (int i = 0; i < hiddenSliceRatio2List.size(); i++) {
			if (hiddenSliceRatio2List.get(i) == 0)
				continue;
			SheetObject spot = (SheetObject) hiddenSliceRatioList
					.get(i);
			int number = spot.getIndex();
			TextBox labelGirl = spot.getLabel();
			// Text Tieng Nhat thi 3.5 f/20 , con tieng anh 4.0 f/20
			float fontSize = labelGirl.element.getRect().isEastAsian()
					? chartItem.getWidth() * 0.175F
					: chartItem.getWidth() * 0.2F;

			double percent = Math.abs(hiddenSliceRatio2List.get(i))
					/ hiddenSum * 2.0
					* yPadding;
			double ratio = (otherSum == 0.0) ? 0.0
					: hiddenSliceRatio2List.get(i) / otherSum;
			Size3 girlSize = measureDataLabel(position,
					chartItem.pageList, visualsize, number,
					ratio, fontSize, renderHeight,
					visibleSliceRatio2List.get(0));
			// Vi tri
			double x = rectRight;
			double y = rectMoving;
			switch (labelGirl.getPosition()) {
			case 1:
				x = x + (yPadding - girlSize.width) / 2.0F;
				y = (percent - girlSize.height) / 2.0 + y;
				break;
			case 3:
				x = x + (yPadding - girlSize.width) / 2.0F;
				break;
			default:
				x = x + yPadding + 1.0;
				y = (percent - girlSize.height) / 2.0 + y;
				break;
			}
			// Lay vi tri
			Rect2 spotRect = new Rect2(
					(float) x, (float) y,
					girlSize.width, girlSize.height);
			drawLabel(position, chartItem, visualsize, number,
					ratio, spotRect,
					visibleSliceRatio2List.get(0));
			// rectMoving tracks segment tops the same way rectCurY did while drawing, with zero
			// segments skipped in both.
			rectMoving += percent;
		}
	}

	// Convert Color2 => HsvColor
	public static HsvColor toHsl(Color2 color) {
		double h, s, l;
		// Channels are scaled to 0..1; blue is read straight from the low byte of argb.
		double r = ((color.redByte()) & 0xFF) / 255.0, g = ((color.greenByte()) & 0xFF)
				/ 255.0, b = (((byte) (color.argb & 0xFF)) & 0xFF) / 255.0;

		double maxValue = Math.max(r, Math.max(g, b));
		double temp = Math.min(r, Math.min(g, b));

		// Hue in degrees, 0 to 360, from whichever channel is largest; grey gives 0. Lightness is
		// the mean of max and min, and saturation the chroma over its range, so pure red gives 0,
		// 1 and 0.5.
		h = (maxValue == temp ? 0.0
				: ((maxValue == r) && g >= b ? 60.0 * (g - b) / (maxValue - temp)
						: ((maxValue == r) && g < b ? 60.0 * (g - b)
								/ (maxValue - temp) + 360.0
								: ((maxValue == g) ? 60.0 * (b - r)
										/ (maxValue - temp) + 120.0
										: ((maxValue == b) ? 60.0 * (r - g)
												/ (maxValue - temp) + 240.0
												: 0.0)))));
		l = (maxValue + temp) / 2.0;
		s = (l == 0 || (maxValue == temp) ? 0.0
				: ((0 < l) && (l <= 0.5) ? (maxValue - temp) / (maxValue + temp)
						: ((l > 0.5) ? (maxValue - temp) / (2.0 - (maxValue + temp))
								: 0)));
		// Lightness goes into HsvColor's value field, which hslToRgb reads back as lightness.
		return new HsvColor(h, s, l);
	}

	public static Color2 colorFromArgb(int color) {
		// The top byte tells how the lower bits are read
		int last_GroupType = (color >> 24) & 0xFF;
		// Only the low 16 bits serve as the palette index.
		int last_ColorValue = color & 0xFFFF;
		switch (last_GroupType) {
		case 0:
			// Type 0 reads red from the low byte and blue from the third byte: 0x000000FF gives
			// red 255.
			return Color2.fromRgb(color & 0xFF,
					((color & 0xFF00) >> 8), (color & 0xFF0000) >> 16);
		case 128:
		case 1: {
			return paletteColor(last_ColorValue);
		}
		case 2:
			// Type 2 passes the low 24 bits to fromRgbValue; any other type gives a new default
			// Color2.
			return Color2.fromRgbValue(color & 0xFFFFFF);
		default:
			return new Color2();
		}
	}

	/**
	 * Returns true if a node in the sequence that starts at the given node has the id.
	 *
	 * @param index Id of the node to look for.
	 */
	public static final boolean containsIndex(NavDestination $this$containsIndex, int index) {
		// checkNotNullParameter rejects a null receiver with an exception before the walk starts.
		Intrinsics.checkNotNullParameter($this$containsIndex, "<this>");
		// Walks the sequence of the destination and its parents and stops at the first id
		// match.
		Iterator iterator = SequencesKt.generateSequence($this$containsIndex, (Function1<NavDestination, NavDestination>) NavDestination::getParent).iterator();
		while (iterator.hasNext()) {
			if (((NavDestination) iterator.next()).getId() == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads a decimal long from a system property. It returns defaultValue when the property is
	 * unset or unreadable under a SecurityException. It throws IllegalStateException for text that
	 * does not parse or lies outside minValue..maxValue.
	 */
	public static final long getLongProperty(long defaultValue, long minValue, long maxValue, String key) {
		int propsMarker = SystemProps.initMarker;
		long value;
		String text = null;
		try {
			text = System.getProperty(key);
		} catch (SecurityException ignored) {
		}

		if (text != null) {
			SeriesLayout.checkRadix(10);
			int length = text.length();
			Long parsed = null;
			parse:
			if (length != 0) {
				// Digits accumulate as a negative number so that Long.MIN_VALUE, which has no
				// positive counterpart, can be parsed; limit is -Long.MAX_VALUE for positive text.
				char first = text.charAt(0);
				long limit = -9223372036854775807L;
				int index;
				boolean isNegative;
				// '+' and '-' sort below '0', so a leading sign is handled here; a lone sign or
				// any other leading character fails the parse.
				if (first < '0') {
					if (length == 1) {
						break parse;
					}
					if (first == '-') {
						isNegative = true;
						limit = Long.MIN_VALUE;
					} else if (first == '+') {
						isNegative = false;
					} else {
						break parse;
					}
					index = 1;
				} else {
					index = 0;
					isNegative = false;
				}

				long result = 0L;
				long limitBeforeMultiply = -256204778801521550L;
				while (index < length) {
					int digit = Character.digit((int) text.charAt(index), 10);
					if (digit < 0) {
						break parse;
					}
					// The first bound is a fixed coarse threshold. Only once the accumulator
					// passes it is the exact limit / 10 computed, and passing that too fails the
					// parse.
					if (result < limitBeforeMultiply) {
						if (limitBeforeMultiply != -256204778801521550L) {
							break parse;
						}
						limitBeforeMultiply = limit / 10;
						if (result < limitBeforeMultiply) {
							break parse;
						}
					}
					long multiplied = result * 10;
					// The digit is subtracted after the overflow check: "-42" runs 0, -4, -42 and
					// keeps -42, while "42" reaches -42 and is negated to 42.
					if (multiplied < limit + (long) digit) {
						break parse;
					}
					result = multiplied - (long) digit;
					index++;
				}
				parsed = isNegative ? result : -result;
			}

			if (parsed == null) {
				// A parse failure, including an empty string, reports the key and the raw text.
				throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + text + "'").toString());
			}

			value = parsed;
			if (!(minValue <= value && value <= maxValue)) {
				throw new IllegalStateException(("System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + value + "'").toString());
			}
		} else {
			value = defaultValue;
		}

		return value;
	}


    public static final PieChartRenderer INSTANCE = new PieChartRenderer();

    /**
     * Measures the data table's header band. The band is spacing plus the tallest single-level
     * category label, stored in session.level for drawDataTable. For multi-level categories,
     * spacing and the tallest label of each level are added. The returned total is the full header
     * height.
     */
    public static int measureCategoryAxisHeight(BaseDrawingContext context, DocumentSession session, IntRect plotArea) {
        DocumentPage page = session.owner;
        // Integer math truncates: a sample width of 6 with label offset 100 gives 600 / 300 = 2.
        int spacing = DocUtils.measureCharCell(session.fontHandle(), context, "a").width * session.owner.contentLayer.model.depth / 300;
        int height = spacing;
        Font font = session.fontHandle();
        NodeCollection categories = session.owner.pageList;
        ArrayList entries = categories.marks;
        ArrayList[] seriesLists = categories.sortedNodes;
        // Each label may use one category slot's width and half the plot height.
        float slotWidth = (float) plotArea.width / entries.size();
        Size3 maxSize = new Size3(slotWidth, plotArea.height / 2.0F);
        Size2 labelSize = new Size2(0, 0);
        int seriesHeight;
        if (entries.size() > 0) {
            for (int index = 0; index < entries.size(); index++) {
                SpanNode entry = (SpanNode) entries.get(index);
                Size2 textSize = DocUtils.measureTextDefault(context, SheetChartRenderer.formatValue(page.selectionModel, entry.value, entry.getFormat(), page.forceRedraw), 0, font, maxSize, 1, 1, page.drawn);
                int width = textSize.width;
                if (width > labelSize.width) {
                    labelSize.width = width;
                }
                int textHeight = textSize.height;
                if (textHeight > labelSize.height) {
                    labelSize.height = textHeight;
                }
            }
            seriesHeight = 0;
        } else {
            seriesHeight = 0;
            // Without categories, the sample "123" sets the label height.
            labelSize = DocUtils.measureTextDefault(context, "123", 0, font, maxSize, 1, 1, page.drawn);
        }
        int total = height + labelSize.height;
        session.level = total;
        // Levels count only when single-level categories exist too, the same condition
        // drawDataTable uses.
        if (seriesLists != null && seriesLists.length > 0 && entries.size() > 0) {
            total += spacing * seriesLists.length;
            for (int index = 0; index < seriesLists.length; index++) {
                seriesHeight += maxLabelSize(context, seriesLists[index], session, maxSize).height;
            }
        }
        return total + seriesHeight;
    }

    public static String reverseBidiText(String str) {
        // The flag tests are on constants: i ends as 2, so the pattern gets 2 | 32 = 34.
        int i = 8;
        if ((66 & 8) != 8) {
            i = 0;
        }
        if ((66 & 66) == 66) {
            i |= 2;
        }
        // Arabic and Hebrew character ranges
        RegexPattern regex = new RegexPattern("[\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]+", i | 32);
        String input = str;
        if (!regex.pattern.matcher(input).find()) {
            return str;
        }
        // The whole string is reversed, Latin characters included: "ab" followed by a space and
        // one Hebrew letter comes back as that letter, a space, then "ba".
        char[] chars = input.toCharArray();
        // Reverse character order for RTL text
        IntParser.reverse(chars);
        String reversed = "";
        for (char c : chars) {
            reversed = MixedHelpers.concatChar(reversed, c);
        }
        return reversed;
    }

    public static ArrayList getOverlapGroups(IntRect rect, Sprite sprite) {
        ArrayList list;
        int i = rect.x;
        list = buildOverlapGroups(sprite);
        return list;
    }

    /**
     * Groups the labels whose rectangles overlap. For each sized label at position 0, it builds a
     * sorted list of that label and every other sized position-0 label it overlaps. A list is kept
     * only when it has a partner. Groups contained in another group are then dropped.
     */
    public static ArrayList buildOverlapGroups(Sprite sprite) {
        SheetObject masterObj;
        Rect2 mainRect;

        SliceList effectiveObjs = sprite.costumes;
        ArrayList result = new ArrayList();

        // Find objects with valid bounds
        for (int i = 0; i < effectiveObjs.size(); i++) {
            masterObj = effectiveObjs.get(i);
            TextBox dataLabel1 = masterObj.dataHandler;
            if (dataLabel1.getPosition() == 0) {
                mainRect = dataLabel1.rect;
                if (mainRect.width != 0.0f && mainRect.height != 0.0f) {

                    ArrayList group = new ArrayList();

                    // Find all objects overlapping with this one
                    boolean overlaps = false;
                    for (int j = 0; j < effectiveObjs.size(); j++) {
                        SheetObject obj2 = effectiveObjs.get(j);
                        TextBox dataLabel2 = obj2.dataHandler;
                        if (dataLabel2.getPosition() == 0) {
                            Rect2 secondRect = dataLabel2.rect;
                            if (secondRect.width != 0.0f
                                    && secondRect.height != 0.0f) {

                                if (i != j) {
                                    // Add a margin for checking overlap
                                    float margin = -2.f;
                                    if (dataLabel1.element.selector.isVisible()) {
                                        margin = 0.6f;
                                    }
                                    Rect2 first = dataLabel1.rect;
                                    Rect2 second = dataLabel2.rect;
                                    boolean rectsOverlap = false;
                                    if (first.width != 0.0F && first.height != 0.0F && second.width != 0.0F && second.height != 0.0F) {
                                        // Grow both rectangles by half the margin on every side
                                        float half = margin / 2.0F;
                                        float left1 = first.x - half;
                                        float top1 = first.y - half;
                                        float width1 = 2.0F * half + first.width;
                                        float height1 = 2.0F * half + first.height;
                                        float left2 = second.x - half;
                                        float top2 = second.y - half;
                                        float width2 = 2.0F * half + second.width;
                                        float height2 = 2.0F * half + second.height;
                                        // The test asks whether an edge of one box lies within the
                                        // other's span on both axes, trying the second box against
                                        // the first and then the reverse.
                                        boolean secondXInside = (left2 >= left1 && left2 <= left1 + width1)
                                                || (left2 + width2 >= left1 && left2 + width2 <= left1 + width1);
                                        boolean secondYInside = (top2 + height2 >= top1 && top2 + height2 <= top1 + height1)
                                                || (top2 >= top1 && top2 <= top1 + height1);
                                        if (secondXInside && secondYInside) {
                                            rectsOverlap = true;
                                        } else {
                                            boolean firstXInside = (left1 >= left2 && left1 <= left2 + width2)
                                                    || (left1 + width1 >= left2 && left1 + width1 <= left2 + width2);
                                            boolean firstYInside = (height1 + top1 >= top2 && height1 + top1 <= top2 + height2)
                                                    || (top1 >= top2 && top1 <= top2 + height2);
                                            rectsOverlap = firstXInside && firstYInside;
                                        }
                                    }
                                    if (rectsOverlap) {
                                        // Objects overlap, so group them
                                        ListUtil.add(j, group);
                                        overlaps = true;
                                    }
                                }
                            }
                        }
                    }

                    if (overlaps) {
                        ListUtil.add(i, group);
                        Collections.sort(group);
                        ListUtil.add(group, result);
                    }
                }
            }
        }

        // Drop groups that are contained in another group
        for( int n = 0; n < result.size(); n++) {
            ArrayList group = (ArrayList) result.get(n);

            // Labels 0, 1 and 2, where 0 overlaps 1 and 1 overlaps 2, give [0,1], [0,1,2] and
            // [1,2]. [0,1] is dropped as a subset of [0,1,2], then [1,2] as well, leaving one
            // group. Groups that only share members are both kept.
            for (int p = n + 1; p < result.size(); p++) {
                ArrayList other = (ArrayList) result.get(p);

                if (group.size() <= other.size()) {
                    if (group.size() <= other.size()) {
                        boolean contained = true;
                        for (int j = 0; j < group.size(); j++) {
                            contained = true;
                            if (!other.contains(group.get(j))) {
                                contained = false;
                                break;
                            }
                        }
                        if (!contained) {
                            continue;
                        }
                    }
                    // Removing n steps n back and leaves the inner loop, so the group that moved
                    // into slot n is compared from the start.
                    result.remove(n);
                    n--;
                    break;
                } else {
                    boolean contained = true;
                    for (int j = 0; j < other.size(); j++) {
                        contained = true;
                        if (!group.contains(other.get(j))) {
                            contained = false;
                            break;
                        }
                    }
                    if (contained) {
                        result.remove(p);
                        p--;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shifts the page host's canvas by the slice's explosion and returns the slice's moved centre.
     * The centre moves along the mid angle by explosion percent of the half width. While q_2.q of
     * the arc at that offset is not inside the page, the explosion steps by 1 toward 0. Callers
     * save the canvas state before and restore it after.
     */
    public static FloatPoint fitRotatedBounds(SheetObject sheetObject, Rect2 rect, double startAngle, double sweepAngle, double endAngle) {
        FloatPoint fPoint;
        DocumentPage page = sheetObject.context;
        BaseDrawingContext host = page.host;

        int mWidth = page.getWidth();
        int mHeight = page.getHeight();
        IntRect pageBounds = new IntRect(0, 0, mWidth, mHeight);

        float explosion = sheetObject.getExplosion();
        double left = rect.x;
        double halfWidth = rect.width / 2.0;
        float top = rect.y;
        double centerX = left + halfWidth;
        double centerY = rect.height / 2.0 + top;
        // endAngle is the running math angle the caller passes; taking off half the sweep gives
        // the mid angle.
        double midAngle = endAngle - sweepAngle / 2.0;
        // Explosion 10 on a half width of 100 moves the centre 10 pixels: at mid angle 0 it lands
        // 10 to the right.
        fPoint = polarToPoint(centerX, centerY, midAngle, explosion * halfWidth / 100.0);
        float boundsLeft = (float) (fPoint.x - halfWidth);
        float boundsTop = (float) (fPoint.y - rect.height / 2.0);
        float width = rect.width;
        float height = rect.height;
        Color2 color = Color2.black();
        Buffer2 paint = new Paint2(color);
        new Transform();
        float start = (float) startAngle;
        float sweep = (float) sweepAngle;
        Path2 path = new Path2();
        path.addArc(boundsLeft, boundsTop, width, height, start, sweep);
        Rect2 arcBounds = q_2.q(path);
        if (explosion > 0.0F) {
            // Pull the label back toward the centre until it fits on the page
            while (!contains(arcBounds, pageBounds) && explosion > 0.0F) {
                explosion -= 1.0F;
                fPoint = polarToPoint(centerX, centerY, midAngle, explosion * halfWidth / 100.0);
                float stepLeft = (float) (fPoint.x - halfWidth);
                float stepTop = (float) (fPoint.y - rect.height / 2.0);
                float stepWidth = rect.width;
                float stepHeight = rect.height;
                Color2 stepColor = Color2.black();
                Buffer2 stepPaint = new Paint2(stepColor);
                new Transform();
                Path2 stepPath = new Path2();
                stepPath.addArc(stepLeft, stepTop, stepWidth, stepHeight, start, sweep);
                arcBounds = q_2.q(stepPath);
            }
        } else {
            // A negative explosion steps up toward 0 in the same way.
            while (!contains(arcBounds, pageBounds) && explosion < 0.0F) {
                explosion += 1.0F;
                fPoint = polarToPoint(centerX, centerY, midAngle, explosion * halfWidth / 100.0);
                float stepLeft = (float) (fPoint.x - halfWidth);
                float stepTop = (float) (fPoint.y - rect.height / 2.0);
                float stepWidth = rect.width;
                float stepHeight = rect.height;
                Color2 stepColor = Color2.black();
                Buffer2 stepPaint = new Paint2(stepColor);
                new Transform();
                Path2 stepPath = new Path2();
                stepPath.addArc(stepLeft, stepTop, stepWidth, stepHeight, start, sweep);
                arcBounds = q_2.q(stepPath);
            }
        }
        // The shift is applied to the page's host context with mode 0.
        Transform transform = new Transform();
        float offsetX = (float) (fPoint.x - centerX);
        float offsetY = (float) (fPoint.y - centerY);
        int mode = MathUtil.mode;
        transform.translate(offsetX, offsetY);
        host.applyTransform(transform, 0);
        return fPoint;
    }

    /**
     * Returns q_2.q of an arc over rect from startAngle through sweepAngle; callers pass the
     * result to ColorNames as the slice's area.
     */
    public static Rect2 transformRect(Rect2 rect2, double startAngle, double sweepAngle) {
        Color2 color = Color2.black();
        Buffer2 paint = new Paint2(color);
        new Transform();
        Path2 path = new Path2();
        path.addArc(rect2.x, rect2.y, rect2.width, rect2.height, (float) startAngle, (float) sweepAngle);
        return q_2.q(path);
    }

    /**
     * Returns the largest width and the largest height, possibly from different nodes, among the
     * formatted node values measured within size; an empty list gives 0 by 0.
     */
    public static Size2 maxLabelSize(BaseDrawingContext context, ArrayList arr, DocumentSession session, Size3 size) {

        int width = 0;
        int height = 0;
        DocumentPage docPage = session.owner;

        for (int i = 0; i < arr.size(); i++) {
            SpanNode node = (SpanNode) arr.get(i);
            String formatted = SheetChartRenderer.formatValue(docPage.selectionModel, node.value, node.getFormat(), docPage.forceRedraw);

            Size2 textSize = DocUtils.measureTextDefault(context, formatted, 0, session.fontHandle(), size, 1, 1, docPage.drawn);

            if (textSize.width > width) {
                width = textSize.width;
            }
            if (textSize.height > height) {
                height = textSize.height;
            }
        }

        return new Size2(width, height);
    }

    /**
     * Measures the data table's name column and row block. The width comes from the widest series
     * name, plus the key and 5 pixels when keys show. The height gives one row per series.
     */
    public static Size2 measureAxisLabels(BaseDrawingContext context, DocumentSession session) {

        NodeCollection category = session.owner.pageList;
        float categoryWidth = 0.0f;
        float categoryHeight = 0.0f;

        for (int index = 0; index < category.nodeCount(); index++) {

            Sprite tag = category.getNodeAt(index);
            Size3 textSize = context.measureText(tag.getPath(), session.fontHandle());

            if (categoryWidth < textSize.width) {
                categoryWidth = textSize.width;
            }
            if (categoryHeight < textSize.height) {
                categoryHeight = textSize.height;
            }
        }

        int space = 0;

        if (session.showKeys) {
            Size2 legendSize = ChartRenderer.measureSeries(context, session.owner.docModel);
            space = (int) (legendSize.width + categoryWidth);

            // Spacing (4px) + border (1px)
            space += 4 + 1;
        } else {
            // Without keys the width is the truncated name width plus 1, or 5 when no name has
            // width: 60.4 gives 61.
            space = (int) categoryWidth + 1;

            // Add padding (4px) when there is no label text
            if (categoryWidth == 0.0f) {
                space += 4;
            }
        }

        int length;

        // Row height is the tallest name rounded plus 2, so 12.6 gives 15. When names have no
        // height, the height of "A" rounded plus 5 is used.
        if (categoryHeight == 0.0f) {
            // Fallback: use symbol height from text size
            Size3 size = context.measureText("A", session.fontHandle());
            length = (int) (size.height + 0.5);

            // Add padding (4px) + border (1px)
            length = length + 1 + 4;
        } else {
            // Add padding (2px)
            length = (int) (categoryHeight + 0.5) + 2;
        }

        // Restrict to the page width
        if (space > session.owner.getWidth()) {
            space = session.owner.getWidth();
        }

        // The width is capped first at the page width, then at the primary view's width less 20.
        int limitedSpace = space > session.owner.primaryView.getWidth() - 20 ? session.owner.primaryView.getWidth() - 20 : space;

        Size2 data = new Size2(limitedSpace, session.owner.pageList.nodeCount() * length);
        return data;
    }

    /**
     * Returns the size drawLabel will need for the same point. The text is composed with the same
     * flags and order and measured within price by total. The height is padded by 6, and with a
     * key the width gains the key width plus 6. A hidden point in state 3, or empty text, gives 0
     * by 0.
     */
    public static Size3 measureDataLabel(BaseDrawingContext context, NodeCollection nodes, int index, int index2, double tag, float price, float total, double seriesValue) {
        Sprite sprite = nodes.getNodeAt(index);
        DocumentPage docPage = sprite.page;

        SheetObject costumeObj = sprite.costumes.get(index2);
        if (costumeObj == null) {
            costumeObj = sprite.soundState;
        } else if (costumeObj.state == 3 && costumeObj.hidden) {
            return new Size3(0.0f, 0.0f);
        }

        ZoomView style;
        ArrayList spans;

        if (sprite.getVersion() == 1) {
            style = docPage.contentLayer;
            spans = docPage.pageList.marks;
        } else {
            style = docPage.overlayLayer;
            spans = docPage.pageList.notes;
        }

        TextBox span = costumeObj.dataHandler;
        boolean linkedFormat = span.locked;

        String numberFormat;
        if (span.sticky) {
            numberFormat = "";
        } else {
            numberFormat = span.getLabel();
        }

        // The percentage is measured from tag as given, without the roundingOffset that drawLabel
        // adds.
        String percentFormat = "".equals(span.getLabel()) ? "0%" : span.getLabel();

        String seriesName = sprite.getPath();
        String categoryValue;
        if (index2 == -1) {
            categoryValue = docPage.category;
        } else if (index2 < style.values.size()) {
            categoryValue = SheetChartRenderer.formatValue(docPage.selectionModel, style.values.get(index2), numberFormat, docPage.forceRedraw);
        } else {
            categoryValue = "";
        }

        // Linked formats re-format the category with its source format, and the value with the
        // point's label format, as drawLabel does.
        if (linkedFormat) {
            String sourceFormat = index2 >= 0 && index2 < spans.size() ? ((SpanNode) spans.get(index2)).getFormat() : "";
            if (index2 >= 0 && index2 < spans.size()) {
                boolean visible = ((SpanNode) spans.get(index2)).visible;
            }

            if (index2 == -1) {
                categoryValue = docPage.category;
            } else if (index2 < style.values.size()) {
                categoryValue = SheetChartRenderer.formatValue(docPage.selectionModel, style.values.get(index2), sourceFormat, docPage.forceRedraw);
            }
        }

        StyleHost formatSettings;
        Double pointValue;
        if (index2 == -1) {
            formatSettings = docPage.selectionModel;
            pointValue = seriesValue;
        } else {
            formatSettings = docPage.selectionModel;
            pointValue = costumeObj.numericValue;
        }
        String formattedLabel = SheetChartRenderer.formatValue(formatSettings, pointValue, numberFormat, docPage.forceRedraw);

        if (linkedFormat) {
            formattedLabel = index2 == -1
                    ? SheetChartRenderer.formatValue(docPage.selectionModel, Double.valueOf(seriesValue), numberFormat, docPage.forceRedraw)
                    : SheetChartRenderer.formatValue(docPage.selectionModel, Double.valueOf(costumeObj.numericValue), costumeObj.label, docPage.forceRedraw);
        }

        String formattedDataLabel = SheetChartRenderer.formatValue(docPage.selectionModel, tag, percentFormat, docPage.forceRedraw);
        String labelSeparator = span.getSeparator();

        Font font = span.element.getFont();
        int marginLeft = span.textRotation;
        int marginTop = span.horizontalAlign;
        int marginRight = span.verticalAlign;
        float legendKeyWidth = span.getLegendKeyWidth();
        // refresh is called on the TextBox before its flags are read; drawLabel does not call it.
        span.refresh();

        String dataLabel;
        if (span.getDisplayText() == null) {
            if (span.hidden) {
                dataLabel = android.support.v4.media.a_2.g("", seriesName);
            } else {
                dataLabel = "";
            }
            if (span.dirty) {
                if (!"".equals(dataLabel)) {
                    dataLabel = android.support.v4.media.a_2.g(dataLabel, labelSeparator);
                }

                dataLabel = android.support.v4.media.a_2.g(dataLabel, categoryValue);
            }
            if (span.expanded) {
                if (!"".equals(dataLabel)) {
                    dataLabel = android.support.v4.media.a_2.g(dataLabel, labelSeparator);
                }

                dataLabel = android.support.v4.media.a_2.g(dataLabel, formattedLabel);
            }
            if (span.sticky) {
                if (!"".equals(dataLabel)) {
                    dataLabel = android.support.v4.media.a_2.g(dataLabel, labelSeparator);
                }

                dataLabel = android.support.v4.media.a_2.g(dataLabel, formattedDataLabel);
            }
        } else {
            dataLabel = span.getDisplayText();
        }

        Size2 labelBounds = DocUtils.measureTextDefault(context, dataLabel, marginLeft, font, new Size3(price, total), marginTop, marginRight, docPage.drawn);

        if ("".equals(dataLabel)) {
            return new Size3(0.0f, 0.0f);
        }

        boolean showKey = span.focused;
        final Size3 result = new Size3(showKey ? labelBounds.width + legendKeyWidth : labelBounds.width, labelBounds.height);

        if (showKey) {
            result.width += (float) 6;
        }

        // The 6 pixels match drawLabel's 3-pixel insets at top and bottom.
        result.height += (float) 6;

        return result;
    }

    public static Color2 hslToRgb(HsvColor hsvColor) {
        Color2 fromRgb;

        if (hsvColor.saturation != 0.0d) {
            double hue = hsvColor.hue;
            double saturation = hsvColor.saturation;
            double value = hsvColor.value;
            // value holds lightness l. Below 0.5 the high bound is l(1 + s), else l + s - l·s; low
            // is 2l - high.
            double high = (!(value < 0.5d) ? (saturation + value) - (saturation * value) : value * (saturation + 1.0d));
            double low = (value * 2.0d) - high;
            double[] channels = new double[3];
            double one = 1.0d;
            double range = high - low;
            // Red, green and blue hue positions
            channels[0] = ((hue / 360.0d) + 0.3333333333333333d);
            channels[1] = (hue / 360.0d);
            channels[2] = ((hue / 360.0d) - 0.3333333333333333d);
            double base = low;
            for (int i = 0; i < 3; i++) {
                if (channels[i] < 0.0d) {
                    channels[i] = one + channels[i];
                }
                if (channels[i] > one) {
                    channels[i] = channels[i] - one;
                }
                if ((6.0d * channels[i]) < one) {
                    channels[i] = base + (range * 6.0d * channels[i]);
                } else if ((channels[i] * 2.0d) < one) {
                    channels[i] = high;
                } else if (((channels[i] * 3.0d) < 2.0d)) {
                    channels[i] = base + (((0.6666666666666666d - channels[i]) * range) * 6.0d);
                } else {
                    channels[i] = base;
                }
            }
            return Color2.fromRgb((int) OfficeMathUtil.roundToDigits(channels[0] * 255.0d, 0), (int) OfficeMathUtil.roundToDigits(channels[1] * 255.0d, 0), (int) OfficeMathUtil.roundToDigits(channels[2] * 255.0d, 0));
        }
        // Zero saturation is a shade of grey
        int roundToDigits = (int) OfficeMathUtil.roundToDigits(hsvColor.value * 255.0d, 0);
        fromRgb = Color2.fromRgb(roundToDigits, roundToDigits, roundToDigits);
        return fromRgb;
    }

    /**
     * Rebuilds spans so they tile the text from 0 to length without overlap. The text is cut at
     * every span edge, each piece gets a record styled by the spans covering it, and uncovered
     * pieces get defaultStyle. Length 10 with one span over 2..5 gives a default piece 0..2, the
     * original span, and a default piece 5..10.
     */
    public static void mergeSpans(ArrayList spans, int length, CellStyle defaultStyle) {
        ArrayList boundaries = new ArrayList();

        ArrayList merged = new ArrayList();
        HashMap hashMap = new HashMap();
        ListUtil.add(0, boundaries);
        // With length 0 only boundary 0 exists, so no piece is built and spans ends up empty.
        if (length != 0) {
            ListUtil.add(length, boundaries);
        }

        // Collect every span start and end inside the text
        for (int i = 0; i < spans.size(); i++) {
            // Edges at or past length are ignored, so spans reaching beyond the text are cut at
            // length.
            if (!boundaries.contains(((CellRecord) spans.get(i)).start) && ((CellRecord) spans.get(i)).start < length) {
                ListUtil.add(((CellRecord) spans.get(i)).start, boundaries);
            }

            if (!boundaries.contains(((CellRecord) spans.get(i)).start + ((CellRecord) spans.get(i)).length) && ((CellRecord) spans.get(i)).start + ((CellRecord) spans.get(i)).length < length) {
                ListUtil.add(((CellRecord) spans.get(i)).start + ((CellRecord) spans.get(i)).length, boundaries);
            }
        }

        Collections.sort(boundaries);
        int i = 0;
        while (i < boundaries.size() - 1) {
            int from = (Integer) boundaries.get(i);
            ++i;
            int to = (Integer) boundaries.get(i);
            if (to > from + length) {
                continue;
            }
            boolean covered = false;
            for (int j = 0; j < spans.size(); j++) {
                if (from < ((CellRecord) spans.get(j)).start || to > ((CellRecord) spans.get(j)).start + ((CellRecord) spans.get(j)).length) {
                    continue;
                }
                covered = true;
                // The first covering span creates the piece's record, and later covering spans
                // only overwrite the properties they have set. When that first record is an
                // original span with matching edges, its own style is changed in place.
                if (hashMap.containsKey(from)) {
                    CellStyle target = ((CellRecord) hashMap.get(from)).getStyle();
                    CellStyle f = ((CellRecord) spans.get(j)).getStyle();

                    if (f.isSet(13)) {
                        target.setFontName(f.fontName, 0, false);
                    }

                    if (f.isSet(12)) {
                        target.setFontSize(f.getSize());
                    }

                    if (f.isSet(16)) {
                        target.copyColor(f);
                        target.markChanged(16);
                    }

                    if (f.isSet(17)) {
                        target.setBold(f.isBold());
                    }
                    if (f.isSet(18)) {
                        target.setItalic(f.isItalic());
                    }
                    if (f.isSet(19)) {
                        target.setUnderline(f.underline);
                    }
                    if (f.isSet(20)) {
                        target.setStrikeout(f.isStrikeout());
                    }
                    if (f.isSet(23)) {
                        target.setEscapement(f.escapement);
                    }
                    continue;
                }
                if (from == ((CellRecord) spans.get(j)).start && to == ((CellRecord) spans.get(j)).start + ((CellRecord) spans.get(j)).length) {
                    ListUtil.add((CellRecord) spans.get(j), merged);
                    hashMap.put(from, (CellRecord) spans.get(j));
                    continue;
                }
                // A partly covering span gets a fresh record for the piece with a copy of its
                // style, leaving the original record as it was.
                CellRecord cellRecord = new CellRecord(from, to - from, ((CellRecord) spans.get(j)).owner);
                if (((CellRecord) spans.get(j)).style != null) {
                    cellRecord.getStyle().applyFrom(((CellRecord) spans.get(j)).getStyle(), null);
                }

                ListUtil.add(cellRecord, merged);
                hashMap.put(from, cellRecord);
            }
            if (covered) {
                continue;
            }
            CellRecord cellRecord = new CellRecord(from, to - from, defaultStyle.workbook);
            cellRecord.style = defaultStyle;
            ListUtil.add(cellRecord, merged);
        }

        // spans is refilled in place with the pieces in boundary order.
        spans.clear();
        spans.addAll(merged);
    }


    /**
     * Draws the whole chart group that sprite belongs to, chosen by type code: 35 and 36 ring
     * charts, 44 and 47 plain pies with label layout, 46 pie-of-pie, 49 bar-of-pie. Other codes
     * draw nothing.
     */
    public static void drawChart(IntRect bounds, Sprite sprite, BaseDrawingContext ctx) {
        DocumentPage page = sprite.page;
        ArrayList list = page.pageList.getGroup(sprite.getVersion(), sprite.typeCode);
        // Only the first series of a group draws the chart.
        if (page.pageList.indexInGroup(sprite, sprite.getVersion(), sprite.typeCode) != 0) {
            return;
        }
        int chartType = sprite.typeCode;
        int idx = 0;
        if (chartType == 35) {
            // One ring per series, drawn from the inside out.
            Sprite first = (Sprite) list.get(0);
            int startAng = first.angle;
            int minVolume = first.minVolume;
            // Ring sizes: width 200 and minVolume 50 give radius 100 and a hole of radius 50, and
            // with two series each ring is 25 thick.
            double radius = bounds.width / 2.0;
            double innerR = minVolume * radius / 100.0;
            double ring = radius - innerR;
            double step = ring / list.size();
            int left = bounds.x;
            int boxWidth = bounds.width;
            int top = bounds.y;
            int boxHeight = bounds.height;
            double centerY = boxHeight / 2.0 + top;
            // The first arc rectangle is the hole's circle, inset by the total ring width on every
            // side.
            float sStep = (float) ring;
            float fx = left + sStep;
            float fy = top + sStep;
            float dbl = sStep * 2.0F;
            float fw = boxWidth - dbl;
            float fh = boxHeight - dbl;
            double centerX = boxWidth / 2.0 + left;
            double ringR = innerR;
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                // Arcs start at angle - 90 and advance by each sweep; 360 minus that angle gives
                // the math angle used for explosion and labels.
                double angle5 = startAng - 90.0F;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).numericValue);
                }
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    // Zero slices draw nothing and leave the angle unchanged.
                    if (slices.getPoint(m).numericValue != 0.0) {
                        double sf = fractionToDegrees(slices.getPoint(m).numericValue, sum);
                        if (sf == 0.0) {
                            sf = 0.001;
                        }
                        // The outermost ring is shifted by the slice's explosion.
                        if (k == list.size() - 1) {
                            double rad = (360.0 - angle5 - sf / 2.0) * Math.PI / 180.0;
                            double len = slice.getExplosion() * radius / 100.0;
                            double cosA = Math.cos(rad) * len;
                            double sinA = Math.sin(rad) * len;
                            double left2 = bounds.x;
                            centerX = bounds.width / 2.0 + left2 + cosA;
                            double top2 = bounds.y;
                            centerY = bounds.height / 2.0 + top2 - sinA;
                            fx = (float) (centerX - ringR);
                            fy = (float) (centerY - ringR);
                            fh = (float) (ringR * 2.0);
                            fw = fh;
                        }
                        // Each slice path runs along the inner arc, out along the end radius, back
                        // along the outer arc and in along the start radius, then closes.
                        Path2 path = new Path2();
                        float sf1 = (float) sf;
                        path.arcTo(fx, fy, fw, fh, (float) angle5, sf1);
                        double angle6 = 360.0 - angle5;
                        double rad2 = (angle6 - sf) * Math.PI / 180.0;
                        double cos2 = Math.cos(rad2) * ringR;
                        double sin2 = Math.sin(rad2) * ringR;
                        double outerR = ringR + step;
                        path.addLine((float) (centerX + cos2), (float) (centerY - sin2),
                                (float) (centerX + Math.cos(rad2) * outerR), (float) (centerY - Math.sin(rad2) * outerR));
                        float gapF = (float) step;
                        float fx2 = fx - gapF;
                        float fy2 = fy - gapF;
                        float dbl3 = gapF * 2.0F;
                        float fw2 = fw + dbl3;
                        float fh2 = fh + dbl3;
                        angle5 += sf;
                        path.arcTo(fx2, fy2, fw2, fh2, (float) angle5, -sf1);
                        double rad3 = angle6 * Math.PI / 180.0;
                        double cos3 = Math.cos(rad3) * ringR;
                        double sin3 = Math.sin(rad3) * ringR;
                        path.addLine((float) (Math.cos(rad3) * outerR + centerX), (float) (centerY - Math.sin(rad3) * outerR),
                                (float) (cos3 + centerX), (float) (centerY - sin3));
                        path.close();
                        Rect2 rectOut = q_2.q(path);
                        Buffer2 buf = ColorNames.createFill(slice.styleHandler, rectOut, false);
                        try {
                            ctx.drawShape(null, buf, path);
                        } finally {
                            buf.release();
                        }
                        StrokeStyle stroke = androidx.activity.n_2.penOf(slice.evaluator);
                        try {
                            ctx.strokePath(stroke, path);
                        } finally {
                            stroke.dispose();
                        }
                        float ww;
                        float hh;
                        // format stores the centre and half size of the slice's outer circle.
                        slice.format = new Rect2(fx2 + (ww = fw2 / 2.0F), fy2 + (hh = fh2 / 2.0F), ww, hh);
                    }
                }
                // After each series the rectangle grows by one ring on every side.
                ringR += step;
                float sStep2 = (float) step;
                fx -= sStep2;
                fy -= sStep2;
                float dbl4 = sStep2 * 2.0F;
                fh += dbl4;
                fw += dbl4;
            }
            // Labels are placed after all rings are drawn.
            float gapSize = page.secondaryView.autoFit ? (float) (radius * 2.0) : page.getWidth() * 0.2F;
            float padSize = page.getHeight();
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                int drawnIndex = sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double angle7 = startAng - 90.0F;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).numericValue);
                }
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    TextBox textBox = slice.dataHandler;
                    double frac;
                    if (sum == 0.0) {
                        frac = 0.0;
                    } else {
                        frac = Math.abs(slice.numericValue) / sum;
                    }
                    Size3 size = measureDataLabel(ctx, page.pageList, drawnIndex, m, frac, gapSize, padSize, 0.0);
                    double sliceSpan = fractionToDegrees(slices.getPoint(m).numericValue, sum);
                    if (k == list.size() - 1) {
                        double rad = (360.0 - angle7 - sliceSpan / 2.0) * Math.PI / 180.0;
                        double len = slices.getPoint(m).getExplosion() * radius / 100.0;
                        double cosA = Math.cos(rad) * len;
                        double sinA = Math.sin(rad) * len;
                        double left2 = bounds.x;
                        centerX = bounds.width / 2.0 + left2 + cosA;
                        double top2 = bounds.y;
                        centerY = bounds.height / 2.0 + top2 - sinA;
                    }
                    double rad = (360.0 - angle7 - sliceSpan / 2.0) * Math.PI / 180.0;
                    // Labels sit at the middle of their ring: hole 50, step 25 and ring k 1 give
                    // radius 87.5.
                    double mid = step / 2.0 + (k * step + innerR);
                    double cosR = Math.cos(rad) * mid;
                    double sinR = Math.sin(rad) * mid;
                    // Position 9 may subtract its own angle and replace the distance, when autoFit
                    // and rowHeightAuto are off.
                    if (textBox.getPosition() == 9) {
                        LayoutElement el = textBox.element;
                        if (!el.autoFit) {
                            rad = (rad - el.getAngle() * Math.PI / 180.0) % 6.283185307179586;
                        }
                        LayoutElement el2 = textBox.element;
                        if (!el2.rowHeightAuto) {
                            mid = androidx.activity.result.d_2.b(el2.getDistance(), mid, 500.0, mid);
                        }
                        cosR = Math.cos(rad) * mid;
                        sinR = Math.sin(rad) * mid;
                    }
                    double px = centerX + cosR;
                    double py = centerY - sinR;
                    float w = size.width;
                    float h = size.height;
                    // The label rectangle is centred on the computed point.
                    drawLabel(ctx, page, drawnIndex, m, frac,
                            new Rect2((float) (px - w / 2.0F), (float) (py - h / 2.0F), w, h), 0.0);
                    angle7 += sliceSpan;
                }
            }
        } else if (chartType == 36) {
            // Rings shrunk so that exploded slices stay inside the bounds.
            Sprite first = (Sprite) list.get(0);
            int startAng = first.angle;
            int minVolume = first.minVolume;
            // Type 36 shrinks the outer radius by getProgress percent before dividing it into hole
            // and rings.
            double total = bounds.width / 2.0 / (first.getProgress() / 100.0F + 1.0F);
            double innerR = minVolume * total / 100.0;
            double step = (total - innerR) / list.size();
            double left = bounds.x;
            double centerX = bounds.width / 2.0 + left;
            double top = bounds.y;
            double centerY = bounds.height / 2.0 + top;
            Rect2 rect = Rect2.empty();
            rect.x = (float) (centerX - innerR);
            rect.y = (float) (centerY - innerR);
            rect.height = rect.width = (float) (innerR * 2.0);
            double ringR = innerR;
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).numericValue);
                }
                double angle5 = startAng - 90.0F;
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    if (slices.getPoint(m).numericValue != 0.0) {
                        double sf = fractionToDegrees(slices.getPoint(m).numericValue, sum);
                        if (sf == 0.0) {
                            sf = 0.001;
                        }
                        if (k == list.size() - 1) {
                            double rad = (360.0 - angle5 - sf / 2.0) * Math.PI / 180.0;
                            double len = slice.getExplosion() * total / 100.0;
                            double cosA = Math.cos(rad) * len;
                            double sinA = Math.sin(rad) * len;
                            double left2 = bounds.x;
                            centerX = bounds.width / 2.0 + left2 + cosA;
                            double top2 = bounds.y;
                            centerY = bounds.height / 2.0 + top2 - sinA;
                            rect.x = (float) (centerX - ringR);
                            rect.y = (float) (centerY - ringR);
                            rect.height = rect.width = (float) (ringR * 2.0);
                        }
                        Path2 path = new Path2();
                        // Arcs draw from copies, so the shared rect changes only through the
                        // explicit growth after each series.
                        Rect2 rectR = MathUtil.copy(rect);
                        float sf1 = (float) sf;
                        path.arcInRect(rectR, (float) angle5, sf1);
                        double angle6 = 360.0 - angle5;
                        double rad2 = (angle6 - sf) * Math.PI / 180.0;
                        double cos2 = Math.cos(rad2) * ringR;
                        double sin2 = Math.sin(rad2) * ringR;
                        double outerR = ringR + step;
                        path.addLine((float) (centerX + cos2), (float) (centerY - sin2),
                                (float) (centerX + Math.cos(rad2) * outerR), (float) (centerY - Math.sin(rad2) * outerR));
                        Rect2 rect3 = MathUtil.copy(rect);
                        float ox = rect3.x;
                        float half = (float) step;
                        rect3.x = ox - half;
                        rect3.y -= half;
                        float ow = rect3.width;
                        float dbl = half * 2.0F;
                        rect3.width = ow + dbl;
                        rect3.height += dbl;
                        angle5 += sf;
                        path.arcInRect(rect3, (float) angle5, -sf1);
                        double rad3 = angle6 * Math.PI / 180.0;
                        double cos3 = Math.cos(rad3) * ringR;
                        double sin3 = Math.sin(rad3) * ringR;
                        path.addLine((float) (Math.cos(rad3) * outerR + centerX), (float) (centerY - Math.sin(rad3) * outerR),
                                (float) (cos3 + centerX), (float) (centerY - sin3));
                        path.close();
                        Rect2 rectOut = q_2.q(path);
                        Buffer2 buf = ColorNames.createFill(slice.styleHandler, rectOut, false);
                        try {
                            ctx.drawShape(null, buf, path);
                        } finally {
                            buf.release();
                        }
                        StrokeStyle stroke = androidx.activity.n_2.penOf(slice.evaluator);
                        try {
                            ctx.strokePath(stroke, path);
                        } finally {
                            stroke.dispose();
                        }
                        float ww;
                        float hh;
                        slice.format = new Rect2(rect3.x + (ww = rect3.width / 2.0F), rect3.y + (hh = rect3.height / 2.0F), ww, hh);
                    }
                }
                ringR += step;
                float sStep = (float) step;
                rect.x -= sStep;
                rect.y -= sStep;
                float rw = rect.width;
                float dbl2 = sStep * 2.0F;
                rect.width = rw + dbl2;
                rect.height += dbl2;
            }
            double left3 = bounds.x;
            double centerX2 = bounds.width / 2.0 + left3;
            double top3 = bounds.y;
            double centerY2 = bounds.height / 2.0 + top3;
            // The label width limit uses the final ring radius, which after the loop is the outer
            // radius.
            float gapSize = page.secondaryView.autoFit ? (float) (ringR * 2.0) : page.getWidth() * 0.2F;
            float padSize = page.getHeight();
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                int drawnIndex = sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double angle4 = startAng - 90.0F;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).numericValue);
                }
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    TextBox textBox = slice.dataHandler;
                    double frac;
                    if (sum == 0.0) {
                        frac = 0.0;
                    } else {
                        frac = Math.abs(slice.numericValue) / sum;
                    }
                    Size3 size = measureDataLabel(ctx, page.pageList, drawnIndex, m, frac, gapSize, padSize, 0.0);
                    double sliceF2 = fractionToDegrees(slices.getPoint(m).numericValue, sum);
                    if (k == list.size() - 1) {
                        double rad = (360.0 - angle4 - sliceF2 / 2.0) * Math.PI / 180.0;
                        double len = slices.getPoint(m).getExplosion() * total / 100.0;
                        double cosA = Math.cos(rad) * len;
                        double sinA = Math.sin(rad) * len;
                        double left4 = bounds.x;
                        centerX2 = bounds.width / 2.0 + left4 + cosA;
                        double top4 = bounds.y;
                        centerY2 = bounds.height / 2.0 + top4 - sinA;
                    }
                    double rad = (360.0 - angle4 - sliceF2 / 2.0) * Math.PI / 180.0;
                    double midR = step / 2.0 + (k * step + innerR);
                    double cosR = Math.cos(rad) * midR;
                    double sinR = Math.sin(rad) * midR;
                    if (textBox.getPosition() == 9) {
                        LayoutElement el = textBox.element;
                        if (!el.autoFit) {
                            rad = (rad - el.getAngle() * Math.PI / 180.0) % 6.283185307179586;
                        }
                        LayoutElement el2 = textBox.element;
                        if (!el2.rowHeightAuto) {
                            midR = androidx.activity.result.d_2.b(el2.getDistance(), midR, 500.0, midR);
                        }
                        cosR = Math.cos(rad) * midR;
                        sinR = Math.sin(rad) * midR;
                    }
                    double pointX = centerX2 + cosR;
                    double pointY = centerY2 - sinR;
                    float w = size.width;
                    float h = size.height;
                    drawLabel(ctx, page, drawnIndex, m, frac,
                            new Rect2((float) (pointX - w / 2.0F), (float) (pointY - h / 2.0F), w, h), 0.0);
                    angle4 += sliceF2;
                }
            }
        } else if (chartType != 44) {
            // Nested checks: 49 draws bar-of-pie, 46 pie-of-pie, and 47 lays out then calls
            // layoutPieSlices; 44 is drawn inline in the outer else branch.
            if (chartType != 49) {
                if (chartType != 46) {
                    if (chartType == 47) {
                        // Rounding offsets are set before layout, so drawLabel sees them when the
                        // labels are drawn.
                        roundPercentages(sprite.costumes);
                        IntRect[] boxes = {bounds};
                        layoutSeries(ctx, page, boxes, sprite);
                        IntRect box = boxes[0];
                        LayoutElement element = page.secondaryView;
                        // The secondary view's bounds take the shrunk frame before its outline is
                        // drawn.
                        element.bounds = new IntRect(box.x, box.y, box.width, box.height);
                        SeriesLayout.drawShapeOutline(ctx, element);
                        layoutPieSlices(ctx, page, box, sprite);
                    }
                } else {
                    drawPieSlices(ctx, page, bounds, sprite);
                }
            } else {
                drawPieChart(ctx, page, bounds, sprite);
            }
        } else {
            // Same preparation as type 47, before the slices are drawn inline.
            roundPercentages(sprite.costumes);
            IntRect[] boxes = {bounds};
            layoutSeries(ctx, page, boxes, sprite);
            IntRect box = boxes[0];
            LayoutElement element = page.secondaryView;
            element.bounds = new IntRect(box.x, box.y, box.width, box.height);
            SeriesLayout.drawShapeOutline(ctx, element);
            int spriteIndex = sprite.indexInParent();
            SliceList slices = sprite.costumes;
            double total = 0.0;
            for (; idx < slices.size(); idx++) {
                total += Math.abs(slices.getPoint(idx).numericValue);
            }
            int angle = sprite.angle;
            Path2 path = new Path2();
            ArrayList items = new ArrayList();
            int boxWidth = box.width;
            // The radius shrinks by getProgress percent; startDeg is the arc start and baseAngle
            // the math angle of the same slice.
            float scale = sprite.getProgress() / 100.0F + 1.0F;
            double startDeg = angle - 90.0F;
            double radius = boxWidth / 2.0 / scale;
            double left = box.x;
            int boxWidth2 = box.width;
            double baseAngle = 90 - angle;
            double centerX = boxWidth2 / 2.0 + left;
            double top = box.y;
            double centerY = box.height / 2.0 + top;
            float outer;
            Rect2 rect = new Rect2((float) (centerX - radius), (float) (centerY - radius),
                    outer = (float) (radius * 2.0), outer);
            // Fill the slices.
            for (int k = 0; k < slices.size(); k++) {
                SheetObject slice = slices.getSlice(k);
                double sliceAngle = fractionToDegrees(slices.getPoint(k).numericValue, total);
                Path2 slicePath = new Path2();
                float rx = rect.x;
                float ry = rect.y;
                float rw = rect.width;
                float rh = rect.height;
                float startF = (float) startDeg;
                double sliceDeg = sliceAngle;
                double sliceDeg2 = sliceAngle;
                // A zero sweep is drawn as 0.01 degrees, while startDeg and baseAngle advance by
                // the original 0.
                if (sliceDeg == 0.0) {
                    sliceAngle = 0.01;
                }
                slicePath.addPieSlice(rx, ry, rw, rh, startF, (float) sliceAngle);
                Rect2 rectOut = transformRect(rect, startF, (float) (sliceDeg == 0.0 ? 0.01 : sliceDeg2));
                Buffer2 buf = ColorNames.createFill(slice.styleHandler, rectOut, false);
                try {
                    ctx.saveState();
                    FloatPoint pt = new FloatPoint((float) centerX, (float) centerY);
                    // An exploded slice is drawn after fitRotatedBounds shifts the page host's
                    // canvas; restoreState runs in both branches.
                    if (slice.getExplosion() > 0.0F) {
                        pt = fitRotatedBounds(slice, rect, startDeg, (float) (sliceDeg == 0.0 ? 0.01 : sliceDeg2), baseAngle);
                        ctx.drawShape(null, buf, slicePath);
                        path.addPath(slicePath);
                        ListUtil.add(slicePath, items);
                        ctx.restoreState();
                    } else {
                        ctx.drawShape(null, buf, slicePath);
                        path.addPath(slicePath);
                        ListUtil.add(slicePath, items);
                        ctx.restoreState();
                    }
                    float halfRadius = (float) radius;
                    slice.format = new Rect2(pt.x, pt.y, halfRadius, halfRadius);
                } catch (Throwable error) {
                    buf.release();
                    throw error;
                }
                startDeg += sliceDeg2;
                buf.release();
                baseAngle -= sliceDeg2;
            }
            // Stroke the slice outlines.
            double startDeg2 = angle - 90.0F;
            FloatPoint prevPt = FloatPoint.zero();
            float cx = (float) centerX;
            float cy = (float) centerY;
            double prevAngle = 90 - angle;
            int k = 0;
            int shownMarker = 0;
            while (k < slices.size()) {
                SheetObject slice = slices.getSlice(k);
                StrokeStyle stroke = androidx.activity.n_2.penOf(slice.evaluator);
                double sweep;
                double nextAngle;
                FloatPoint curPt;
                try {
                    sweep = fractionToDegrees(slices.getPoint(k).numericValue, total);
                    // prevPt starts at the first slice's start point, and each slice's end point
                    // becomes the next slice's start.
                    if (k == 0) {
                        prevPt = polarToPoint(centerX, centerY, prevAngle, radius);
                    }
                    nextAngle = prevAngle - sweep;
                    curPt = polarToPoint(centerX, centerY, nextAngle, radius);
                    if (slice.getExplosion() > 0.0F) {
                        ctx.saveState();
                        fitRotatedBounds(slice, rect, startDeg2, (float) (sweep == 0.0 ? 0.01 : sweep), prevAngle);
                    }
                    // A zero slice is stroked as a single radius, a full circle as the arc alone,
                    // and any other slice as two radii plus the arc.
                    if (sweep == 0.0 && slice.evaluator.isDrawn()) {
                        ctx.drawLine(stroke, cx, cy, curPt.x, curPt.y);
                    } else if (slice.evaluator.isDrawn()) {
                        Path2 slicePath = new Path2();
                        if (sweep == 360.0) {
                            slicePath.arcInRect(rect, (float) startDeg2, (float) sweep);
                        } else {
                            slicePath.addLine(cx, cy, prevPt.x, prevPt.y);
                            slicePath.arcInRect(rect, (float) startDeg2, (float) sweep);
                            slicePath.addLine(curPt.x, curPt.y, cx, cy);
                        }
                        ctx.strokePath(stroke, slicePath);
                    }
                } finally {
                    stroke.dispose();
                }
                // The first solid, unexploded outline also paints a 1-pixel spot at the centre, at
                // most once per chart.
                if (shownMarker == 0 && slice.evaluator.isSolid() && slice.getExplosion() <= 0.0F) {
                    ctx.fillRoundRect(new Paint2(slice.evaluator.getColor()), cx - 0.5F, cy - 0.5F, 1.0F, 1.0F, 0.0F, 360.0F);
                    shownMarker = 1;
                }
                if (slice.getExplosion() > 0.0F) {
                    ctx.restoreState();
                }
                startDeg2 += sweep;
                k++;
                prevAngle = nextAngle;
                prevPt = curPt;
            }
            // Place the data labels.
            double lastAngle = 90.0F - angle;
            MathUtil.fillWithNew(new FloatPoint[slices.size()]);
            // Connector leg length is 5% of the radius.
            float gap = (float) (0.05F * radius);
            // q_2.q of all slice paths goes to drawLabelConnector as the pie rectangle.
            Rect2 labelRect = q_2.q(path);
            for (int m = 0; m < slices.size(); m++) {
                SheetObject slice = slices.getSlice(m);
                TextBox textBox = slice.dataHandler;
                if (textBox.isActive()) {
                    double frac = total == 0 ? 0.0 : Math.abs(slices.getPoint(m).numericValue) / total;
                    double sliceSpan = fractionToDegrees(slices.getPoint(m).numericValue, total);
                    double rad = (lastAngle - sliceSpan / 2.0) * Math.PI / 180.0 % 6.283185307179586;
                    double dist = (slice.getExplosion() / 100.0F + 1.0) * radius;
                    double dx = Math.cos(rad) * dist;
                    double dy = Math.sin(rad) * dist;
                    textBox.anchor = new FloatPoint((float) (centerX + dx), (float) (centerY - dy));
                    Rect2 outline = textBox.rect;
                    drawLabel(ctx, page, spriteIndex, m, frac, outline, 0.0);
                    // A connector is drawn only with autoScale, and when the label element's
                    // resizer is not renderable and its selector is not drawn.
                    if (sprite.autoScale && !textBox.element.resizer.isRenderable() && !textBox.element.selector.isDrawn()) {
                        drawLabelConnector(ctx, labelRect, sprite.looksSet, outline, textBox.anchor, gap);
                    }
                    lastAngle -= sliceSpan;
                }
            }
        }
    }


    /**
     * Conversion factors for degToRad and radToDeg.
     */
    private static final double DEG_TO_RAD = Math.PI / 180.0;
    private static final double RAD_TO_DEG = 180.0 / Math.PI;

    public static double degToRad(double degrees) {
        return degrees * DEG_TO_RAD;
    }

    public static double radToDeg(double radians) {
        return radians * RAD_TO_DEG;
    }

    /**
     * Sweep in degrees for the absolute value's share: 30 of 120 gives 90. total is expected to be
     * the sum of absolute values, and 0 gives 0.
     */
    public static double fractionToDegrees(double value, double total) {
        if (total == 0) return 0;
        return (Math.abs(value) / total) * 360.0;
    }

    /**
     * sRGB decoding of one 0..255 channel: linear up to 0.04045, then the 2.4 power curve. 128
     * gives about 0.216, and inputs above 255 give 1.
     */
    public static double channelToLinear(int v8) {
        double v = (double) v8 / 0xFF;
        if (v < 0) {
            return 0;
        } else if (v <= 0.04045) {
            return v / 12.92;
        } else if (v <= 1.0) {
            return Math.pow((v + 0.055) / 1.055, 2.4);
        } else {
            return 1.0;
        }
    }

    /**
     * 96 pixels per inch to 72 points per inch: 96 px gives 72 pt.
     */
    public static double pxToPt(double value) {
        return value / 96.0 * 72.0;
    }

    /**
     * uri and map are ignored; every call returns a new array with ContainerExtractor first and
     * StreamExtractor second.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        int initMarker = ExtractorDefaults.initMarker;
        return createDefaultDecoders();
    }

    public Extractor[] createDefaultDecoders() {
        int initMarker = MediaDefaults.initMarker;
        return new Extractor[]{new ContainerExtractor(), new StreamExtractor()};
    }

    /** Adds a no-op animator spanning the longest animator so the set runs for the full time. */
    public static void playTogetherWithMaxDuration(AnimatorSet animatorSet, ArrayList animatorList) {
        // Each animator ends at its start delay plus duration: (0, 300) and (100, 400) give 500,
        // the duration of the added animator.
        int size = animatorList.size();
        long maxEndTime = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) animatorList.get(i);
            long endTime = animator.getStartDelay() + animator.getDuration();
            maxEndTime = Math.max(maxEndTime, endTime);
        }
        Animator fakeAnimator = ValueAnimator.ofInt(0, 0);
        fakeAnimator.setDuration(maxEndTime);
        // animatorList itself changes: the extra animator is inserted at index 0 before the set is
        // told to play the list.
        animatorList.add(0, fakeAnimator);
        animatorSet.playTogether(animatorList);
    }

    public static void truncateItems(ElementContainer elements, int maxItems) {
        for (int i = 0; i < elements.count(); i++) {
            ShapeNode3 element = elements.elementByIndex(i);
            if (element.isBodyShape()) continue;
            RecordList2 children = element.points;
            int count = children.size();
            // The entry at index maxItems is removed only when the list holds more than maxItems + 1 entries. Body shapes are
            // never trimmed.
            if (count - 1 > maxItems) {
                children.removeItem(maxItems);
            }
        }
    }

    /**
     * Raises maxOverflow[0] to the largest distance child sticks out of parent on any side, and
     * never lowers it. Parent 0..100 and child -8..95 give 8.
     */
    public static void maxOverflow(Rect2 parent, Rect2 child, float[] maxOverflow) {
        if (child.x < parent.x) {
            float dx = parent.x - child.x;
            if (dx > maxOverflow[0]) {
                maxOverflow[0] = dx;
            }
        }

        if (child.y < parent.y) {
            float dy = parent.y - child.y;
            if (dy > maxOverflow[0]) {
                maxOverflow[0] = dy;
            }
        }

        float rightChild = child.x + child.width;
        float rightParent = parent.x + parent.width;
        if (rightChild > rightParent) {
            float dx = rightChild - rightParent;
            if (dx > maxOverflow[0]) {
                maxOverflow[0] = dx;
            }
        }

        float bottomChild = child.y + child.height;
        float bottomParent = parent.y + parent.height;
        if (bottomChild > bottomParent) {
            float dy = bottomChild - bottomParent;
            if (dy > maxOverflow[0]) {
                maxOverflow[0] = dy;
            }
        }
    }

    /**
     * Inverse of channelToLinear, giving a rounded 0..255 int: 0.216 gives 128, and values at or
     * above 1 give 255.
     */
    public static int linearToSrgbInt(double v) {
        double s;
        if (v < 0) {
            s = 0;
        } else if (v <= 0.0031308) {
            s = v * 12.92;
        } else if (v < 1.0) {
            s = Math.pow(v, 1.0 / 2.4) * 1.055 - 0.055;
        } else {
            s = 1.0;
        }
        s *= 255.0;
        return (int) OfficeMathUtil.roundToDigits(s, 0);
    }

    /**
     * Returns the first slice whose range holds angle, where ends holds sweeps: start % 360 <
     * angle <= sweep % 360 + start. A miss retries with angle + 360, then falls back to 0. Starts
     * 45 and 165 with sweeps 120 and 240 put 80 in slice 0.
     */
    public static int findAngleRangeIndex(double angle, double[] starts, double[] ends) {
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = ends[i] % 360;
            if (angle > start && angle <= end + starts[i]) {
                return i;
            }
        }
        double normalized = angle + 360.0;
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = ends[i] % 360;
            if (normalized > start && normalized <= end + starts[i]) {
                return i;
            }
        }
        return 0;
    }

    /** Point at the given angle and radius; y grows downward, so the sine part is subtracted. */
    public static FloatPoint polarToPoint(double cx, double cy, double degrees, double r) {
        // cx 0, cy 0, 90 degrees and r 10 give about (0, -10), straight up on screen.
        double rad = degrees * Math.PI / 180.0 % (Math.PI * 2.0);
        double dx = Math.cos(rad) * r;
        double dy = Math.sin(rad) * r;
        return new FloatPoint((float)(cx + dx), (float)(cy - dy));
    }

    /** Doubles a 16-byte block in GF(2^128): shift left by one bit, reduce with 0x87. */
    public static byte[] gfDoubleBlock(byte[] value) {
        if (value.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        } else {
            byte[] result = new byte[16];

            // Byte 0 is the most significant: each byte shifts left and takes in the top bit of
            // the next byte, and the top bit of byte 0 decides the reduction.
            for(int i = 0; i < result.length; ++i) {
                result[i] = (byte)((value[i] + value[i]) & 254);
                if (i < result.length - 1) {
                    result[i] = (byte)(result[i] | value[i + 1] >> 7 & 1);
                }
            }

            // value[0] >> 7 is -1 or 0 after sign extension, so the mask is either the full
            // constant or nothing, applied without a branch.
            result[16 - 1] = (byte)(result[16 - 1] ^ (byte)(value[0] >> 7 & 135));
            return result;
        }
    }

    /**
     * Two nulls or the same reference are equal; a null a with a non-null b is not. Otherwise
     * String.equals decides, which is false for any b that is not a String.
     */
    public static boolean nullSafeEquals(String a, Object b) {
        if (a == b) {
            return true;
        } else if (a == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Searches only below root: each child's findViewById covers that child and its subtree, and
     * the first match in child order wins. A root that is not a ViewGroup gives null even when its
     * own id matches.
     */
    public static View findDescendantById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        } else {
            ViewGroup viewGroup = (ViewGroup) root;
            int count = viewGroup.getChildCount();

            View child;
            for (int i = 0; i < count; ++i) {
                child = viewGroup.getChildAt(i);
                child = child.findViewById(id);
                if (child != null) {
                    return child;
                }
            }

            return null;
        }
    }

    /**
     * Flag 8 removes the upper bound (Integer.MAX_VALUE) and flag 4 sets the lower bound to 1. The
     * property named name is read through getLongProperty with value as default, and its
     * exceptions propagate.
     */
    public static int toIntWithDefaults(String name, int value, int min, int max, int defaultFlags) {
        int maxValue = (defaultFlags & 8) != 0 ? Integer.MAX_VALUE : max;
        int minValue = (defaultFlags & 4) != 0 ? 1 : min;
        return (int) getLongProperty(value, minValue, maxValue, name);
    }

    /**
     * An empty oldStr would match at every position, so it is rejected. The search resumes after
     * the inserted text, so a replacement containing oldStr is not replaced again: "aa" with "a"
     * replaced by "ab" gives "abab".
     */
    public static void replaceAllInBuilder(String oldStr, String newStr, StringBuilder sb) {
        if ("".equals(oldStr)) {
            throw new IllegalArgumentException("oldStr");
        } else {
            int oldStrLength = oldStr.length();

            int start;
            for(start = 0; (start = sb.indexOf(oldStr, start)) >= 0; start += newStr.length()) {
                sb.replace(start, start + oldStrLength, newStr);
            }

        }
    }


    /**
     * Maps a palette index from 0 to 24 to a fixed colour. Several indexes share Color2.standard()
     * or Color2.alternate(), and any other index gives a new default Color2.
     */
    public static Color2 paletteColor(int index) {
        switch (index) {
            case 0: return Color2.fromInt(-3618616);
            case 1: return Color2.standard();
            case 2: return Color2.fromInt(-6703919);
            case 3: return Color2.fromInt(-4207141);
            case 4: return Color2.fromInt(-986896);
            case 5: return Color2.alternate();
            case 6: return Color2.fromInt(-10197916);
            case 7: return Color2.standard();
            case 8: return Color2.standard();
            case 9: return Color2.standard();
            case 10: return Color2.fromInt(-4934476);
            case 11: return Color2.fromInt(-722948);
            case 12: return Color2.fromInt(-5526613);
            case 13: return Color2.fromInt(-13395457);
            case 14: return Color2.alternate();
            case 15: return Color2.fromInt(-986896);
            case 16: return Color2.fromInt(-6250336);
            case 17: return Color2.fromInt(-9605779);
            case 18: return Color2.standard();
            case 19: return Color2.fromInt(-12366252);
            case 20: return Color2.alternate();
            case 21: return Color2.fromInt(-9868951);
            case 22: return Color2.fromInt(-1842205);
            case 23: return Color2.standard();
            case 24: return Color2.fromInt(-31);
            default: return new Color2();
        }
    }

    /**
     * The feature flag is read on every call: when enabled, the result is a one-element set
     * pairing key and fillInfo; otherwise it is the shared empty set.
     */
    public static final Set singletonIfEnabled(FillKey key, FillInfo fillInfo) {
        if ((Boolean) FeatureFlags.singletonFlag.get()) {
            return Collections.singleton(new KeyedFillInfo(key, fillInfo));
        } else {
            return Collections.emptySet();
        }
    }

    @Override
    public Object getConfig() {
        List defaults = ConfigDefaults.values;
        return app.config.flags.ConfigManager.holder.get().value();
    }

    /**
     * The three failure callbacks ignore their arguments.
     */
    @Override
    public void onLoadFailed() {
    }

    @Override
    public void reportFailure(Throwable error, String message, float weight) {
    }

    @Override
    public void logFailure(String message, Throwable error) {
    }

    /**
     * target must be a Releasable, or the cast throws ClassCastException; it is released as soon
     * as it starts.
     */
    @Override
    public void onStart(Object target) {
        ((Releasable) target).release();
    }

    /** The page layout pass's name for measureAxisLabels: the size the data table takes. */
    public static Size2 measureSize(BaseDrawingContext context, DocumentSession session) {
        return measureAxisLabels(context, session);
    }

    /** The page layout pass's name for measureCategoryAxisHeight: the data table's header row in plotArea. */
    public static int measureLineHeight(BaseDrawingContext context, DocumentSession session, IntRect plotArea) {
        return measureCategoryAxisHeight(context, session, plotArea);
    }
}
