package chart.render;

import app.pdf.SheetChartRenderer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import app.util.DocUtils;
import handlers.ResultHandler;
import handlers.ValueHandler;

import ads.AdEventListener;
import app.chart3.Listener;
import java.util.ArrayList;

import client.AppEventListener;
import internal.ViewList;

import format.LabelFormatter;

import geom.ChartPoint;
import geom.ChartRect;
import geom.Size;
import charts.Axis;
import charts.Chart;
import charts.ChartCanvas;
import charts.ColorValue;
import charts.Fill;
import charts.FormattedLabel;
import charts.LabelItem;
import charts.LinePainter;
import charts.PlotArea;
import charts.SolidFill;
import charts.TextStyle;
import charts.ValueAxis;

import model.Entry;

import concurrent.Marker;

import numeric.Rounding;
import overlay.AdLauncher;
import overlay.ClientConfig;
import services.AdServices;

public class AxisRenderer implements ResultHandler, Listener, ValueHandler {
    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();
    public static final Entry[] EMPTY_ITEMS = new Entry[0];
    public static final Marker FALSE_CONDITION = new Marker("CONDITION_FALSE");

    /**
     * Draws the labels and tick marks of a vertical axis, and nothing at all when the chart
     * settings are hidden. Date axes (type 2) place each label by its date distance from minValue.
     * Other axes split the plot height into labelCount equal slots.
     */
    public static void drawGridLabels(ChartCanvas context, Axis axis, int labelCount, ChartRect drawRect) {
        if (axis.chart.settings.isHidden()) {
            return;
        }
        int axisType = axis.axisType;
        int hasSourceFormat = 0;
        if (axisType == 2) {
            // Date axis: each label sits at its distance from the minimum, counted in base units.
            Chart chart = axis.chart;
            PlotArea plotArea = chart.plotArea;
            ChartPoint[] corners = SheetChartRenderer.computeCorners(chart);
            SheetChartRenderer.layout(chart);
            ValueAxis valueAxis = chart.valueAxis;
            double upper;
            double lower;
            if (valueAxis.reversed) {
                upper = valueAxis.max;
                lower = valueAxis.crossesAt;
            } else {
                upper = valueAxis.crossesAt;
                lower = valueAxis.min;
            }
            // This is the share of the value range that lies before the crossing point, taken from
            // the max side when the value axis is reversed. For example, min 0, max 100 and
            // crossesAt 25 give 0.25 normally and 0.75 when reversed.
            double crossRatio = (upper - lower) / (valueAxis.max - valueAxis.min);
            PlotArea area = chart.plotArea;
            // The offset is truncated to whole pixels; 0.25 of a 400 px plot width gives 100. A
            // value of 0 draws no crossing line and no second tick pass.
            int crossOffset = (int) (crossRatio * area.width);
            if (crossOffset != 0) {
                LinePainter lines = axis.lines;
                ChartPoint origin = corners[0];
                float x = origin.x + crossOffset;
                float y = origin.y;
                lines.drawLine(x, y, x, y - area.height);
            }
            if (chart.axisLineMode >= 0) {
                LinePainter lines = axis.lines;
                ChartPoint origin = corners[0];
                float x = origin.x;
                float y = origin.y;
                lines.drawLine(x, y, x, y - chart.plotArea.height);
            }
            if (axis.labelPosition == 2) {
                // corners[0] is changed in place, so the label x computed below follows the
                // crossing line.
                corners[0].x += (float) crossOffset;
            }
            ArrayList labels = axis.labels;
            float padding = axis.textStyle.getPadding();
            float halfLabelHeight = axis.labelHeight / 2.0F;
            float labelLeft = corners[0].x - axis.labelWidth - padding;
            TextStyle style = axis.textStyle;
            ArrayList formats = axis.chart.data.formats;
            if (style.useSourceFormat && formats.size() > 0) {
                hasSourceFormat = 1;
            }
            int max = (int) axis.maxValue;
            int min = (int) axis.minValue;
            int baseUnit = axis.baseUnit;
            // For example, base unit days with min at day 100 and max at day 106 gives 7 slots. A
            // 350 px plot then gives slots of 50 px.
            int slotCount = dateDifference(baseUnit, max, min, axis.chart.date1904) + 1;
            float slotHeight = plotArea.height / slotCount;
            for (int index = 0; index < labels.size(); index++) {
                // A label 3 units after min is centred at 25 + 3 * 50 = 175 px from the bottom, or
                // from the top when reversed.
                float slotCenter = slotHeight / 2.0F
                        + dateDifference(baseUnit, androidx.activity.n_2.y(axis.labels.get(index)), min, axis.chart.date1904) * slotHeight;
                float labelY;
                if (axis.reversed) {
                    labelY = corners[0].y - chart.plotArea.height + slotCenter;
                } else {
                    labelY = corners[0].y - slotCenter;
                }
                // labelInterval must be at least 1, since 0 makes the modulo throw. Position 3
                // hides all labels, but ticks are still drawn.
                if (axis.labelPosition != 3 && index % axis.labelInterval == 0 && index < axis.labels.size()) {
                    ColorValue baseColor = style.getColor();
                    ColorValue color;
                    String label;
                    if (hasSourceFormat == 0) {
                        label = formatLabel(axis, axis.labels.get(index));
                        color = LabelFormatter.resolveColor(axis.labels.get(index), style.numberFormat, baseColor);
                    } else {
                        // On a date axis, every label uses the first source format.
                        String format = ((FormattedLabel) formats.get(0)).format;
                        boolean sourceLinked = ((FormattedLabel) formats.get(0)).sourceLinked;
                        label = LabelFormatter.formatValue(chart.formatContext, axis.labels.get(index), format, chart.date1904);
                        color = LabelFormatter.resolveColor(axis.labels.get(index), format, baseColor);
                    }
                    float labelTop = labelY - halfLabelHeight;
                    float measureWidth = axis.labelWidth;
                    float measureHeight = axis.labelHeight;
                    int left = Math.round(labelLeft);
                    int top = Math.round(labelTop);
                    int width = Math.round(measureWidth);
                    int height = Math.round(measureHeight);
                    ChartRect rect = new ChartRect(left, top, width, height);
                    int fontSize = style.getFontSize();
                    Class<SolidFill> fillClass = SolidFill.class;
                    Fill fill = style.fill;
                    // Only a solid fill is passed on; any other fill kind is drawn as no fill.
                    if (!fillClass.isInstance(fill)) {
                        fill = null;
                    }
                    drawCellTextWithFill(context, rect, label, fontSize, (SolidFill) fill, style.getFont(), color, 8, 1, chart.antiAlias);
                }
            }
            Chart tickChart = axis.chart;
            PlotArea tickArea = tickChart.plotArea;
            if ((axis.majorTickMark != 2 || axis.minorTickMark != 2) && axis.lines.isVisible()) {
                ChartPoint[] tickCorners = SheetChartRenderer.computeCorners(tickChart);
                // This loop runs at most twice: once at the plot corner, and once more at the
                // crossing line when crossOffset is above zero.
                ticks: while (true) {
                    // tick mark type: 0 both sides, 1 inside only, 3 outside only, otherwise none
                    int majorMark = axis.majorTickMark;
                    int majorOutside;
                    int majorInside;
                    if (majorMark != 0) {
                        if (majorMark != 1) {
                            if (majorMark != 3) {
                                majorOutside = 0;
                                majorInside = majorOutside;
                            } else {
                                majorOutside = 1;
                                majorInside = 0;
                            }
                        } else {
                            majorOutside = 0;
                            majorInside = 1;
                        }
                    } else {
                        majorOutside = 1;
                        majorInside = majorOutside;
                    }
                    ChartPoint end;
                    ChartPoint start;
                    ChartPoint corner = tickCorners[0];
                    float cornerX = corner.x;
                    float cornerY = corner.y;
                    if (axis.reversed) {
                        start = new ChartPoint(cornerX, cornerY - tickArea.height);
                        end = new ChartPoint(cornerX, cornerY);
                    } else {
                        start = new ChartPoint(cornerX, cornerY);
                        end = new ChartPoint(cornerX, cornerY - tickArea.height);
                    }
                    int tickUnit = axis.baseUnit;
                    // With an automatic major unit on a date axis, the step is one base-unit slot,
                    // matching the label slots. Otherwise the value range is split evenly.
                    double stepCount = axis.majorUnitMode == 0 && axis.axisType == 2
                            ? dateDifference(tickUnit, (int) axis.maxValue, (int) axis.minValue, axis.chart.date1904) + 1
                            : axis.maxValue - axis.minValue;
                    float endY = end.y;
                    float majorY = start.y;
                    // end.y is smaller than start.y unless the axis is reversed, so step is then
                    // negative and majorY moves up. For example, start.y 400, end.y 100 and 6
                    // slots give a step of -50.
                    float step = (float) ((endY - majorY) / stepCount);
                    float tickX = start.x;
                    while (true) {
                        float startY = start.y;
                        // Ticks go on while majorY lies between start.y and end.y, in either
                        // direction, or rounds to one of them, so float drift cannot drop the last
                        // tick. The major pass ends only when majorY is outside the range and
                        // rounds to neither end.
                        if ((!(startY <= majorY) || !(majorY <= end.y)) && (!(startY >= majorY) || !(majorY >= end.y))) {
                            double majorValue = majorY;
                            if (Rounding.round(majorValue) != Rounding.round(start.y)
                                    && Rounding.round(majorValue) != Rounding.round(end.y)) {
                                // major ticks done, now the minor ones
                                int minorMark = axis.minorTickMark;
                                int minorInside;
                                int minorOutside;
                                if (minorMark != 0) {
                                    if (minorMark != 1) {
                                        if (minorMark == 3) {
                                            minorInside = 0;
                                            minorOutside = 1;
                                        } else {
                                            minorInside = 0;
                                            minorOutside = 0;
                                        }
                                    } else {
                                        minorInside = 1;
                                        minorOutside = 0;
                                    }
                                } else {
                                    minorInside = 1;
                                    minorOutside = 1;
                                }
                                float minorX = start.x;
                                float minorY = start.y;
                                while (true) {
                                    float firstY = start.y;
                                    if ((!(firstY <= minorY) || !(minorY <= end.y)) && (!(firstY >= minorY) || !(minorY >= end.y))) {
                                        double minorValue = minorY;
                                        if (Rounding.round(minorValue) != Rounding.round(start.y)
                                                && Rounding.round(minorValue) != Rounding.round(end.y)) {
                                            // crossOffset is zeroed before the second pass, so
                                            // that pass ends at the return below. A negative
                                            // offset never gets a second pass.
                                            if (crossOffset > 0) {
                                                // draw the ticks once more at the crossing position
                                                tickCorners[0].x += (float) crossOffset;
                                                crossOffset = 0;
                                                continue ticks;
                                            }
                                            // Date axes return here, so they never draw the
                                            // multi-level labels handled at the end of the method.
                                            return;
                                        }
                                    }
                                    if (minorInside != 0) {
                                        axis.lines.drawLine(minorX, minorY, axis.minorTickLength + minorX, minorY);
                                    }
                                    if (minorOutside != 0) {
                                        axis.lines.drawLine(minorX - axis.minorTickLength, minorY, minorX, minorY);
                                    }
                                    // Minor ticks start again from start.y and advance by the
                                    // minor unit, measured in base units from minValue.
                                    minorY += dateDifference(tickUnit,
                                            unitStep(axis.baseUnit, axis.minorTimeUnit, (int) axis.minorUnit, (int) axis.minValue, axis.chart.date1904),
                                            (int) axis.minValue, axis.chart.date1904) * step;
                                }
                            }
                        }
                        if (majorInside != 0) {
                            axis.lines.drawLine(tickX, majorY, axis.majorTickLength + tickX, majorY);
                        }
                        if (majorOutside != 0) {
                            axis.lines.drawLine(tickX - axis.majorTickLength, majorY, tickX, majorY);
                        }
                        // One major unit must span at least one base unit, or majorY never moves
                        // towards end.y.
                        majorY += dateDifference(tickUnit,
                                unitStep(axis.baseUnit, axis.majorTimeUnit, (int) axis.majorUnit, (int) axis.minValue, axis.chart.date1904),
                                (int) axis.minValue, axis.chart.date1904) * step;
                    }
                }
            }
            return;
        }
        Chart chart = axis.chart;
        ChartPoint[] corners = SheetChartRenderer.computeCorners(chart);
        SheetChartRenderer.layout(chart);
        ValueAxis valueAxis = chart.valueAxis;
        double upper;
        double lower;
        if (valueAxis.reversed) {
            upper = valueAxis.max;
            lower = valueAxis.crossesAt;
        } else {
            upper = valueAxis.crossesAt;
            lower = valueAxis.min;
        }
        double crossRatio = (upper - lower) / (valueAxis.max - valueAxis.min);
        PlotArea area = chart.plotArea;
        int crossOffset = (int) (crossRatio * area.width);
        if (crossOffset != 0) {
            LinePainter lines = axis.lines;
            ChartPoint origin = corners[0];
            float x = origin.x + crossOffset;
            float y = origin.y;
            lines.drawLine(x, y, x, y - area.height);
        }
        if (chart.axisLineMode >= 0) {
            LinePainter lines = axis.lines;
            ChartPoint origin = corners[0];
            float x = origin.x;
            float y = origin.y;
            lines.drawLine(x, y, x, y - chart.plotArea.height);
        }
        if (axis.labelPosition == 2) {
            corners[0].x += (float) crossOffset;
        }
        float padding = axis.textStyle.getPadding();
        // Labels move out past both tick lengths unless they are hidden, because the tick loops
        // below draw either kind with the major length.
        float labelOffset = axis.labelPosition != 3 ? padding + (axis.majorTickLength + axis.minorTickLength) : padding;
        // labelLeft is the left edge of a box that ends labelOffset short of the axis line.
        float labelLeft = corners[0].x - axis.labelAreaWidth - labelOffset;
        float plotHeight = chart.plotArea.height;
        float count = labelCount;
        // For example, 4 labels on a 200 px plot give 50 px slots, so index 1 is centred 75 px
        // from the start edge.
        float slotHeight = plotHeight / count;
        TextStyle style = axis.textStyle;
        ArrayList formats = axis.chart.data.formats;
        int useSourceFormat = style.useSourceFormat && formats.size() > 0 ? 1 : 0;
        for (int index = 0; index < labelCount; index++) {
            double slotCenter = (double) (index * slotHeight) + slotHeight / 2.0F;
            // This centres the box vertically on its slot. With a label height of 20, the top is
            // 10 px above the centre.
            float labelTop = (float) (axis.reversed ? corners[0].y - chart.plotArea.height + slotCenter : corners[0].y - slotCenter)
                    - axis.labelAreaHeight / 2.0F;
            if (axis.labelPosition != 3 && index % axis.labelInterval == 0 && index < axis.labels.size()) {
                ColorValue baseColor = style.getColor();
                ColorValue color;
                String label;
                if (useSourceFormat == 0) {
                    label = formatLabel(axis, axis.labels.get(index));
                    color = LabelFormatter.resolveColor(axis.labels.get(index), style.numberFormat, baseColor);
                } else {
                    String format;
                    // Each label takes the format at its own index. Past the end of the list, an
                    // empty format is used.
                    if (index < formats.size()) {
                        format = ((FormattedLabel) formats.get(index)).format;
                    } else {
                        format = "";
                    }
                    if (index < formats.size()) {
                        boolean sourceLinked = ((FormattedLabel) formats.get(index)).sourceLinked;
                    }
                    label = LabelFormatter.formatValue(chart.formatContext, axis.labels.get(index), format, chart.date1904);
                    color = LabelFormatter.resolveColor(axis.labels.get(index), format, baseColor);
                }
                float measureWidth = axis.labelAreaWidth;
                float measureHeight = axis.labelAreaHeight;
                int left = Math.round(labelLeft);
                int top = Math.round(labelTop);
                int width = Math.round(measureWidth);
                int height = Math.round(measureHeight);
                ChartRect rect = new ChartRect(left, top, width, height);
                int fontSize = style.getFontSize();
                Class<SolidFill> fillClass = SolidFill.class;
                Fill fill = style.fill;
                if (!fillClass.isInstance(fill)) {
                    fill = null;
                }
                drawCellTextWithFill(context, rect, label, fontSize, (SolidFill) fill, style.getFont(), color, 8, 1, chart.antiAlias);
            }
        }
        Chart tickChart = axis.chart;
        PlotArea tickArea = tickChart.plotArea;
        if ((axis.majorTickMark != 2 || axis.minorTickMark != 2) && axis.lines.isVisible()) {
            ChartPoint[] tickCorners = SheetChartRenderer.computeCorners(tickChart);
            ticks: while (true) {
                // tick mark type: 0 both sides, 1 inside only, 3 outside only, otherwise none
                int majorMark = axis.majorTickMark;
                int majorOutside;
                int majorInside;
                if (majorMark != 0) {
                    if (majorMark == 1) {
                        majorOutside = 0;
                        majorInside = 1;
                    } else if (majorMark == 3) {
                        majorInside = 0;
                        majorOutside = 1;
                    } else {
                        majorOutside = 0;
                        majorInside = majorOutside;
                    }
                } else {
                    majorOutside = 1;
                    majorInside = majorOutside;
                }
                int minorMark = axis.minorTickMark;
                int minorInside;
                int minorOutside;
                if (minorMark != 0) {
                    if (minorMark != 1) {
                        if (minorMark != 3) {
                            minorOutside = 0;
                        } else {
                            minorOutside = 1;
                        }
                        minorInside = 0;
                    } else {
                        minorOutside = 0;
                        minorInside = 1;
                    }
                } else {
                    minorOutside = 1;
                    minorInside = 1;
                }
                ChartPoint start;
                ChartPoint end;
                ChartPoint corner = tickCorners[0];
                float cornerX = corner.x;
                float cornerY = corner.y;
                if (axis.reversed) {
                    start = new ChartPoint(cornerX, cornerY - tickArea.height);
                    end = new ChartPoint(cornerX, cornerY);
                } else {
                    start = new ChartPoint(cornerX, cornerY);
                    end = new ChartPoint(cornerX, cornerY - tickArea.height);
                }
                float endY = end.y;
                float majorY = start.y;
                // One step is one category slot, so majorY lands on slot borders.
                float step = (endY - majorY) / count;
                float tickX = start.x;
                while (true) {
                    float startY = start.y;
                    if ((!(startY <= majorY) || !(majorY <= end.y)) && (!(startY >= majorY) || !(majorY >= end.y))) {
                        double majorValue = majorY;
                        if (Rounding.round(majorValue) != Rounding.round(start.y)
                                && Rounding.round(majorValue) != Rounding.round(end.y)) {
                            // When majorY overshoots, one more mid tick is tried half a skip back,
                            // provided the skip is shorter than the axis. Both sides of the
                            // comparison are negative unless the axis is reversed.
                            float span = axis.tickSkip * step;
                            float lastY = end.y;
                            float firstY = start.y;
                            if (span > lastY - firstY) {
                                float minorY = majorY - span / 2.0F;
                                double minorValue = minorY;
                                if (firstY <= minorY && minorY <= lastY || firstY >= minorY && minorY >= lastY
                                        || Rounding.round(minorValue) == Rounding.round(start.y)
                                        || Rounding.round(minorValue) == Rounding.round(end.y)) {
                                    if (minorInside != 0) {
                                        axis.lines.drawLine(tickX, minorY, axis.majorTickLength + tickX, minorY);
                                    }
                                    if (minorOutside != 0) {
                                        axis.lines.drawLine(tickX - axis.majorTickLength, minorY, tickX, minorY);
                                    }
                                }
                            }
                            // break leaves only the inner loop, so the outer loop redraws all
                            // ticks at the crossing position. break ticks ends tick drawing.
                            if (crossOffset > 0) {
                                // draw the ticks once more at the crossing position
                                tickCorners[0].x += (float) crossOffset;
                                crossOffset = 0;
                                break;
                            }
                            break ticks;
                        }
                    }
                    float firstY = start.y;
                    double majorValue = majorY;
                    if (firstY <= majorY && majorY <= end.y || firstY >= majorY && majorY >= end.y
                            || Rounding.round(majorValue) == Rounding.round(start.y)
                            || Rounding.round(majorValue) == Rounding.round(end.y)) {
                        if (majorInside != 0) {
                            axis.lines.drawLine(tickX, majorY, axis.majorTickLength + tickX, majorY);
                        }
                        if (majorOutside != 0) {
                            axis.lines.drawLine(tickX - axis.majorTickLength, majorY, tickX, majorY);
                        }
                    }
                    // midY is drawn with the minor inside and outside flags but with the major
                    // tick length.
                    float midY = androidx.activity.m_2.c(axis.tickSkip, step, 2.0F, majorY);
                    float midStartY = start.y;
                    double midValue = midY;
                    if (midStartY <= midY && midY <= end.y || midStartY >= midY && midY >= end.y
                            || Rounding.round(midValue) == Rounding.round(start.y)
                            || Rounding.round(midValue) == Rounding.round(end.y)) {
                        if (minorInside != 0) {
                            axis.lines.drawLine(tickX, midY, axis.majorTickLength + tickX, midY);
                        }
                        if (minorOutside != 0) {
                            axis.lines.drawLine(tickX - axis.majorTickLength, midY, tickX, midY);
                        }
                    }
                    // Major ticks fall every tickSkip categories. tickSkip must be nonzero, or
                    // majorY stays fixed.
                    majorY += axis.tickSkip * step;
                }
            }
        }
        ArrayList[] levels = chart.data.levels;
        // Multi-level labels need at least one level and one source format, and visible labels.
        if (levels != null && levels.length > 0 && formats.size() > 0 && axis.labelPosition != 3) {
            // The first level must hold at least one entry, and it must be a FormattedLabel.
            LabelItem first = (FormattedLabel) levels[0].get(0);
            String title = LabelFormatter.formatValue(chart.formatContext, first.value, first.format, chart.date1904);
            DocUtils.measureText(axis.chart.canvasContext, title, 0, style.getFont(), new Size(drawRect.width, drawRect.height), 1, 1,
                    style.getRotation(), chart.antiAlias);
            float levelTop = !axis.reversed ? corners[0].y : corners[0].y - chart.plotArea.height;
            float levelX = corners[0].x;
            // The levels are drawn left of the axis. For example, x 100 with 2 levels, offset 6
            // and label width 40 starts them at 100 - 18 - 40 = 42.
            drawMultiLevelVerticalLabels(context, levels, true, axis, style, slotHeight, drawRect, labelOffset, levelX,
                    levelX - (levels.length + 1) * labelOffset - axis.labelWidth, levelTop);
        }
    }

    /**
     * Shows an ad overlay, either through AdLauncher or by starting AdActivity with the parcel
     * attached.
     */
    public static final void launchAdOverlay(Context context, AdOverlayInfoParcel adOverlayInfoParcel, boolean callOnOverlayOpened) {
        // On this path no activity intent is built. The two listeners, when set, are notified
        // before the launch.
        if (adOverlayInfoParcel.D == 4 && adOverlayInfoParcel.c == null) {
            AppEventListener appEventListener = adOverlayInfoParcel.b;
            if (appEventListener != null) {
                appEventListener.onAppEvent();
            }
            AdEventListener adEventListener = adOverlayInfoParcel.N0;
            if (adEventListener != null) {
                adEventListener.onAdEvent();
            }
            Activity activity = adOverlayInfoParcel.i.getActivity();
            ClientConfig clientConfig = adOverlayInfoParcel.a;
            // The activity is used only when the client config asks for it and one is available.
            // Otherwise the caller's context is used.
            Context ctx = clientConfig != null && clientConfig.useActivityContext && activity != null ? activity : context;
            AdLauncher launcher = AdServices.INSTANCE.launcher;
            // Without a client config, null launch data is passed.
            AdLauncher.launch(ctx, clientConfig, adOverlayInfoParcel.A, clientConfig != null ? clientConfig.launchData : null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.I.i);
        intent.putExtra("shouldCallOnOverlayOpened", callOnOverlayOpened);

        // The parcel travels inside a one-entry Bundle, stored under the same key as the intent
        // extra that holds the Bundle.
        Bundle extras = new Bundle(1);
        extras.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", extras);

        // The flag is added only when the context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        ViewList viewService = AdServices.INSTANCE.viewList;
        ViewList.startActivity(context, intent);
    }
}
