package app.chart2;

import androidx.appcompat.widget.q_2;

import app.chart.SeriesLayout;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.render.ChartRenderer;
import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Placeholder;
import app.chart3.Spacer;
import app.component.ChartComponent;
import app.paint.Path2;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.DataPoint;
import app.shape.DocumentPage;
import app.shape.ElementContainer;
import app.shape.Histogram;
import app.shape.MathUtil;
import app.shape.Node4;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.SortedPointSeries;
import app.shape.SpanNode;
import app.shape.Sprite;
import app.shape.StyleHost;
import app.shape.TextBox;
import app.shape.ValueList;
import app.util.EntryHelper;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.ArrayList;

/**
 * Chart drawing helpers: drops points outside a fixed axis range, computes error bar
 * amounts, and places and draws the data labels of pie slices with their leader lines.
 */
public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {
    public static final Spacer DEFAULT_LOCK = new Spacer(0);
    public static final PieChartRenderer DEFAULT = new PieChartRenderer();
    public static final PieChartRenderer DEFAULT2 = new PieChartRenderer();
    public static final Placeholder HELPER = new Placeholder();
    public static final int[] paddingAttrs = {R.attr.md_reduce_padding_no_title_no_buttons};
    public static final PieChartRenderer SHARED = new PieChartRenderer();

    /**
     * Removes the points whose value lies outside a fixed (non-automatic) axis range.
     */
    public static void filterVisibleSlices(AxisModel axisModel, final ArrayList points, ElementContainer chartLayoutInfo) {
        // Filtering only runs for chart type 2, when both lists are non-empty and at least one
        // axis bound is fixed. Otherwise the lists are left as they are.
        if (axisModel.chartType != 2 || points.size() <= 0 || chartLayoutInfo.count() <= 0 || (axisModel.autoMax && axisModel.autoMin) || !q_2.p0(axisModel)) {
            return;
        }
        for (int i = 0; i < points.size(); ++i) {
            // One-element out parameter filled by the conversion call. The value is then compared
            // as an int against the axis bounds.
            final int[] converted = {0};
            q_2.i0(((DataPoint) points.get(i)).value, axisModel.workbook.valueMode, converted);
            final int value = converted[0];
            if (!axisModel.autoMax && value > axisModel.maxValue) {
                // Called with the same index before the point is removed, so the layout info is
                // trimmed at the position the point held.
                truncateItems(chartLayoutInfo, i);
                // The point is removed and i is stepped back so the element that shifts into slot
                // i is not skipped.
                points.remove(i);
                --i;
            }
            // Uses the value converted before any removal above, so the same index can be tested a
            // second time after a removal.
            if (!axisModel.autoMin && value < axisModel.minValue) {
                truncateItems(chartLayoutInfo, i);
                points.remove(i);
                --i;
            }
        }
    }

    /**
     * Writes into one-element out arrays. Without logScale, lower and upper hold distances from
     * the point; with logScale they hold positions already passed through toScaled. Callers must
     * read them differently. Types other than 0, 1, 2 and 4 leave both arrays untouched.
     */
    public static void computeSliceBounds(final AxisModel axisModel, final Histogram histogram, final double value, final int index, final SortedPointSeries series, final int seriesIndex, final double[] lower, final double[] upper) {
        if (!axisModel.logScale) {
            switch (histogram.type) {
                case 0: {
                    double plus;
                    // A missing entry, where the index is past the end of the list, counts as an
                    // amount of 0 instead of failing.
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
                    lower[0] = (upper[0] = histogram.amount);
                    break;
                }
                case 2: {
                    // Percent of the point's own value, e.g. value 40 with amount 5 gives 2.0 on
                    // both sides.
                    lower[0] = (upper[0] = value * histogram.amount / 100.0);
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
            // This test is always true here because the outer branch already requires logScale, so
            // scaled is logBase raised to value, e.g. base 10 and value 2 give 100.
            if (!axisModel.logScale) {
                scaled = value;
            }
            else {
                scaled = Math.pow(axisModel.logBase, value);
            }
            switch (histogram.type) {
                case 0: {
                    double plus;
                    if (histogram.samples.size() > index) {
                        plus = histogram.toNumber(histogram.samples.get(index));
                    }
                    else {
                        plus = 0.0;
                    }
                    // Offsets are applied in linear space and only then converted back with
                    // toScaled. With base 10, value 2 and 5 percent, lower is toScaled(95) and
                    // upper is toScaled(105).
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
                    lower[0] = axisModel.toScaled(scaled - histogram.amount);
                    upper[0] = axisModel.toScaled(scaled + histogram.amount);
                    break;
                }
                case 2: {
                    final double percent = histogram.amount * scaled / 100.0;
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
            // If toScaled yields an infinity, the bound falls back to the unconverted value, so
            // the bar has no length on that side.
            if (Double.isInfinite(lower[0])) {
                lower[0] = value;
            }
            if (Double.isInfinite(upper[0])) {
                upper[0] = value;
            }
        }
    }

    public static void drawLabelConnector(final BaseDrawingContext baseDrawingContext, final Rect2 pieBounds, final Node4 lineFormat, final Rect2 labelBounds, final FloatPoint anchor, final float length) {
        if (!lineFormat.isVisible()) {
            return;
        }
        final float centerX = pieBounds.x + pieBounds.width / 2.0f;
        final float centerY = pieBounds.y + pieBounds.height / 2.0f;
        final int defaultValue = MathUtil.DEFAULT;
        final FloatPoint target = new FloatPoint(anchor.x, anchor.y);
        // The target is nudged 1 unit further from the pie centre on each axis. It is only used to
        // build the stroke, while the drawn line still ends at anchor.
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
        // Each case runs an elbow from the midpoint of one label edge, out by length, then to the
        // anchor. It is drawn only if the bend has not passed the anchor. Corner regions try the
        // horizontal elbow first and then the vertical one. If neither fits, or region is 0,
        // nothing is drawn.
        switch (region) {
            case 1: {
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                if (bend.x >= anchor.x) {
                    path = new Path2();
                    path.addLine(leftMid, bend);
                    path.addLine(bend, anchor);
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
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
                    baseDrawingContext.drawCurve(strokes.get(0), path);
                    break;
                }
                break;
            }
            default:
                break;
        }
        // Only the first stroke is disposed. The list stays empty when no elbow was attempted.
        if (strokes.size() > 0 && strokes.get(0) != null) {
            strokes.get(0).dispose();
        }
    }

    public static void drawLabel(final BaseDrawingContext baseDrawingContext, final DocumentPage documentPage, final int seriesIndex, final int pointIndex, final double fraction, final Rect2 bounds, final double totalValue) {
        final Rect2[] holder = { bounds };
        // The label is moved onto the page. These writes change the caller's bounds, because
        // holder[0] is that same object. A label wider or taller than the page ends at a negative
        // x or y, because the far-edge shift runs after the zero clamp.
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
        final Sprite series = documentPage.chartData.getSeries(seriesIndex);
        SheetObject point = series.costumes.findItem(pointIndex);
        // A point without its own entry uses the series-level entry. A point in state 3 that is
        // deleted gets no label at all.
        if (point == null) {
            point = series.soundState;
        }
        else if (point.state == 3 && point.deleted) {
            return;
        }
        ValueList categories;
        ArrayList<SpanNode> formats;
        if (series.getAxisGroup() == 1) {
            categories = documentPage.categories;
            formats = documentPage.chartData.formats;
        }
        else {
            categories = documentPage.secondaryCategories;
            formats = documentPage.chartData.secondaryFormats;
        }
        final TextBox textBox = point.dataHandler;
        final boolean linked = textBox.linkedToSource;
        String numberFormat;
        // When the percent is shown, category and value are formatted with an empty format instead
        // of the label's number format.
        if (textBox.showPercent) {
            numberFormat = "";
        }
        else {
            numberFormat = textBox.getNumberFormat();
        }
        String percentFormat;
        // The percent falls back to the 0% format when the label has no number format of its own.
        if ("".equals(textBox.getNumberFormat())) {
            percentFormat = "0%";
        }
        else {
            percentFormat = textBox.getNumberFormat();
        }
        final String seriesName = series.getName();
        String categoryText;
        // Index -1 marks a label for the whole series, which shows the default category and
        // totalValue.
        if (pointIndex == -1) {
            categoryText = documentPage.defaultCategory;
        }
        else if (pointIndex < categories.values.size()) {
            categoryText = SheetChartRenderer.formatValue(documentPage.styles, categories.values.get(pointIndex), numberFormat, documentPage.locale);
        }
        else {
            categoryText = "";
        }
        boolean categoryNegative;
        // Linked to source: the category is formatted again with its per-point source format and
        // can turn the label red when that format shows negatives in red.
        if (linked) {
            final String categoryFormat;
            if (pointIndex < 0 || pointIndex >= formats.size()) {
                categoryFormat = "";
            }
            else {
                categoryFormat = formats.get(pointIndex).format;
            }
            if (pointIndex >= 0 && pointIndex < formats.size()) {
                final boolean formatLinked = formats.get(pointIndex).sourceLinked;
            }
            if (pointIndex == -1) {
                categoryText = documentPage.defaultCategory;
            }
            else if (pointIndex < categories.values.size()) {
                categoryText = SheetChartRenderer.formatValue(documentPage.styles, categories.values.get(pointIndex), categoryFormat, documentPage.locale);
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
        if (pointIndex == -1) {
            valueText = SheetChartRenderer.formatValue(documentPage.styles, totalValue, numberFormat, documentPage.locale);
        }
        else {
            valueText = SheetChartRenderer.formatValue(documentPage.styles, point.value, numberFormat, documentPage.locale);
        }
        boolean valueNegative;
        // Linked to source: a real point's value uses the point's own number format, while the -1
        // label keeps the earlier format.
        if (linked) {
            StyleHost styleHost;
            Double shownValue;
            if (pointIndex == -1) {
                styleHost = documentPage.styles;
                shownValue = totalValue;
            }
            else {
                styleHost = documentPage.styles;
                shownValue = point.value;
                numberFormat = point.numberFormat;
            }
            valueText = SheetChartRenderer.formatValue(styleHost, shownValue, numberFormat, documentPage.locale);
            if (pointIndex != -1) {
                valueNegative = SheetChartRenderer.isNegativeRed(point.value, point.numberFormat);
            }
            else {
                valueNegative = false;
            }
        }
        else {
            valueNegative = false;
        }
        // valueOffset is added to the slice fraction before formatting, so the shown percent can
        // differ from the actual share.
        final double shownFraction = fraction + textBox.valueOffset;
        final String percentText = SheetChartRenderer.formatValue(documentPage.styles, shownFraction, percentFormat, documentPage.locale);
        final String separator = textBox.getSeparator();
        final Font font = textBox.shape.getFont();
        final Color2 textColor = textBox.shape.textColor;
        final int rotation = textBox.rotation;
        final int horizontalAlign = textBox.horizontalAlign;
        final int verticalAlign = textBox.verticalAlign;
        final float keyWidth = textBox.getKeyWidth();
        final float keyHeight = textBox.getKeyHeight();
        // The text box shape takes the final, clamped bounds truncated to ints, and its outline is
        // drawn before any text check. An empty label still gets its box.
        textBox.shape.layoutBounds = (textBox.shape.bounds = new IntRect((int) labelRect.x, (int) labelRect.y, (int) labelRect.width, (int) labelRect.height));
        SeriesLayout.drawShapeOutline(baseDrawingContext, textBox.shape);
        final boolean showKey = textBox.showLegendKey;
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
        // The text is inset 3 units from the top and 6 in total height. With a legend key it is
        // also inset 3 on the left and 6 in total width, and then moved right by the key width.
        final IntRect textRect = new IntRect((int) left, (int) top + 3, textWidth, (int) labelRect.height - 6);
        if (showKey) {
            ChartRenderer.drawItem(baseDrawingContext, new Rect2(labelRect.x + 3.0f, top + 3.0f, keyWidth, keyHeight), series, pointIndex);
            textRect.x += (int) keyWidth;
            textRect.width -= (int) keyWidth;
        }
        String text;
        // Parts are joined in a fixed order: series, category, value, percent. A separator goes
        // only before a part that follows non-empty text. Custom text replaces all of them.
        if (textBox.getCustomText() == null) {
            if (textBox.showSeriesName) {
                text = android.support.v4.media.a_2.g("", seriesName);
            }
            else {
                text = "";
            }
            if (textBox.showCategoryName) {
                if (!"".equals(text)) {
                    text = android.support.v4.media.a_2.g(text, separator);
                }
                text = android.support.v4.media.a_2.g(text, categoryText);
            }
            if (textBox.showValue) {
                if (!"".equals(text)) {
                    text = android.support.v4.media.a_2.g(text, separator);
                }
                text = android.support.v4.media.a_2.g(text, valueText);
            }
            if (textBox.showPercent) {
                if (!"".equals(text)) {
                    text = android.support.v4.media.a_2.g(text, separator);
                }
                text = android.support.v4.media.a_2.g(text, percentText);
            }
        }
        else {
            text = textBox.getCustomText();
        }
        if ("".equals(text)) {
            return;
        }
        // The text is drawn red when either the category or the value uses a format that shows
        // negatives in red.
        SheetChartRenderer.drawRotatedText(baseDrawingContext, textBox, textRect, text, rotation, font, !categoryNegative && !valueNegative ? textColor : Color2.red(), horizontalAlign, verticalAlign);
    }

    public static void drawChart(final BaseDrawingContext baseDrawingContext, final DocumentPage documentPage, final IntRect intRect, final Sprite sprite) {
        // The int rectangle is converted to a float rectangle and the work is handed on unchanged.
        layoutSliceLabels(baseDrawingContext, documentPage, new Rect2(intRect.x, intRect.y, intRect.width, intRect.height), sprite);
    }

    public static void layoutSliceLabels(final BaseDrawingContext baseDrawingContext, final DocumentPage documentPage, final Rect2 bounds, final Sprite sprite) {
        final int seriesIndex = sprite.indexInParent();
        final SliceList costumes = sprite.costumes;
        // Absolute values are summed, so negative points still take a share. A total of 0 gives
        // every label a share of 0.
        double total = 0.0;
        for (int i = 0; i < costumes.count(); ++i) {
            total += Math.abs(costumes.getPoint(i).value);
        }
        final double centerX = bounds.x + bounds.width / 2.0;
        final double centerY = bounds.y + bounds.height / 2.0;
        // Angles are in degrees, with 90 at the top, and decrease as slices are laid out.
        // sprite.angle turns the first slice clockwise.
        double startAngle = 90.0f - sprite.angle;
        for (int i = 0; i < costumes.count(); ++i) {
            final SheetObject sheetObject = costumes.findItem(i);
            final TextBox dataHandler = sheetObject.dataHandler;
            float maxWidth;
            // Labels may take 17.5 percent of the page width when text layout is enabled,
            // otherwise 20 percent.
            if (dataHandler.shape.textLayout.isEnabled()) {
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
                share = Math.abs(costumes.getPoint(i).value) / total;
            }
            final Size3 labelSize = measureDataLabel(baseDrawingContext, documentPage.chartData, seriesIndex, i, share, maxWidth, maxHeight, 0.0);
            final double sweep = fractionToDegrees(costumes.getPoint(i).value, total);
            // Java's % keeps the sign, so midAngle can be negative. It is only used through cos
            // and sin, or passed on as it is.
            final double midAngle = (startAngle - sweep / 2.0) % 360.0;
            double radians = midAngle * 3.141592653589793 / 180.0;
            dataHandler.angle = radians;
            // The explosion is a percentage, e.g. 25 becomes 0.25. Except for chart type 44, the
            // radius shrinks so the exploded slice still fits: width 250 gives 125 / 1.25 = 100.
            final double explosion = sheetObject.getExplosion() / 100.0f;
            double radius;
            if (documentPage.chartType == 44) {
                radius = bounds.width / 2.0;
            }
            else {
                radius = bounds.width / 2.0 / (explosion + 1.0);
            }
            // With radius 100 and explosion 0.25, the slice is pushed out by 25 and its outer
            // edge, where the anchor sits, lies at 125.
            final double offset = radius * explosion;
            final double outer = radius * (1.0 + explosion);
            final double outerX = Math.cos(radians) * outer;
            final double outerY = Math.sin(radians) * outer;
            // y is subtracted because screen y grows downward while sin is positive above the
            // centre.
            dataHandler.anchor = new FloatPoint((float) (centerX + outerX), (float) (centerY - outerY));
            final int position = dataHandler.getPosition();
            double offsetX;
            double offsetY;
            if (position == 1) {
                // Centred halfway along the slice, e.g. 25 + 50 = 75 from the centre. The
                // half-size shifts turn the centre into the top-left corner, since y is subtracted
                // later.
                final double distance = offset + radius * 0.5;
                offsetX = Math.cos(radians) * distance - labelSize.width / 2.0f;
                offsetY = Math.sin(radians) * distance + labelSize.height / 2.0f;
            }
            else if (position == 3) {
                // Inside the rim, at 97 percent of the radius plus the explosion offset.
                final double distance = offset + radius * 0.97;
                final double[] xs = { Math.cos(radians) * distance };
                final double[] ys = { Math.sin(radians) * distance };
                adjustOffsetsReverse(xs, ys, midAngle, labelSize);
                offsetX = xs[0];
                offsetY = ys[0];
            }
            else {
                // Outside the rim, at 103 percent of the radius plus the explosion offset.
                double distance = 1.03 * radius + offset;
                final double[] xs = { Math.cos(radians) * distance };
                final double[] ys = { Math.sin(radians) * distance };
                adjustOffsets(xs, ys, midAngle, labelSize);
                offsetX = xs[0];
                offsetY = ys[0];
                // The automatic placement is recorded before a custom position can replace it.
                dataHandler.autoBounds = new Rect2((float) (centerX + offsetX), (float) (centerY - offsetY), labelSize.width, labelSize.height);
                if (dataHandler.getPosition() == 9) {
                    if (!dataHandler.shape.defaultAngle) {
                        // A custom angle in degrees is subtracted from the automatic angle.
                        // midAngle stays unchanged for the side adjustment.
                        radians = (radians - dataHandler.shape.getAngle() * 3.141592653589793 / 180.0) % 6.283185307179586;
                    }
                    if (!dataHandler.shape.defaultDistance) {
                        distance = androidx.activity.result.d_2.b(radius, dataHandler.shape.getDistance(), 500.0, distance);
                    }
                    final double[] customXs = { Math.cos(radians) * distance };
                    final double[] customYs = { Math.sin(radians) * distance };
                    adjustOffsets(customXs, customYs, midAngle, labelSize);
                    offsetX = customXs[0];
                    offsetY = customYs[0];
                }
            }
            // The position is measured from the pie centre, so the label is placed relative to the
            // bounds passed in.
            final Rect2 labelRect = new Rect2((float) (centerX + offsetX), (float) (centerY - offsetY), labelSize.width, labelSize.height);
            // The next slice starts where this one ends.
            startAngle -= sweep;
            dataHandler.bounds = labelRect;
            // bounds and initialBounds refer to one Rect2 object, so changing one also changes the
            // other.
            dataHandler.initialBounds = labelRect;
        }
    }
}
