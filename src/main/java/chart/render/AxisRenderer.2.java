package chart.render;

import android.content.Context;
import androidx.appcompat.widget.q_2;

import app.chart.SeriesLayout;

import app.chart2.NameUtil;
import app.util.DocUtils;
import binding.Bindable;
import binding.LabelHost;

import app.chart3.ClientLoader;
import app.chart3.ConnectionCallback;
import app.chart3.ConnectionFailedCallback;
import app.chart3.Listener;
import app.chart3.LoadRequest;
import app.chart3.PendingResult;
import app.chart3.ServiceClient;
import java.util.ArrayList;

import format.LabelFormatter;

import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart.geom.DrawOptions;
import app.pdf.SheetChartRenderer;
import app.shape.BaseDrawingContext;
import app.shape.CellPosition;
import app.shape.Color2;
import app.shape.DataPoint;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.EventList;
import app.shape.FontSlot;
import app.shape.Gauge;
import app.shape.InputState;
import app.shape.LabelEntry;
import app.shape.LineShape2;
import app.shape.MathUtil;
import app.shape.ThemeFontRun;
import app.shape.TextLayout2;
import app.shape.AxisModel;
import app.shape.ZoomView;

import runtime.ServiceRegistry;

import tag.AxisTag;

import concurrent.Condition;

/**
 * Static helpers that place and draw chart labels, axis ticks and grid marks, plus one that starts
 * a service-backed loader.
 */
public class AxisRenderer implements Bindable, Listener, LabelHost {
    public static final int[] NAME_TAG_ATTRS = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();
    public static final AxisTag[] EMPTY_TAGS = new AxisTag[0];
    public static final Condition CONDITION_FALSE = new Condition("CONDITION_FALSE");

    /**
     * Draws a label on every labelRate-th slice around a pie centered in bounds. It does nothing
     * for empty bounds, an inactive axis or mode 3.
     */
    public static void drawPieLabels(BaseDrawingContext g, ElementContainer data, AxisModel ca, IntRect bounds) {
        if (MathUtil.isEmptyRect(bounds)) {
            return;
        }
        if (!ca.active) {
            return;
        }
        if (!(ca.mode == 3 ? false : true)) {
            return;
        }
        DocumentView view = ca.workbook;
        FontSlot mode = ca.titleFormat;
        data.elementByIndex(0);
        ArrayList labels3 = ca.orientation == 0 ? view.children.frames : view.children.layers;
        float extent = ca.titleFormat.computeSize();
        int sliceCount = q_2.k(data.sliceCount);
        double sliceAngle = 6.283185307179586 / sliceCount;
        double halfWidth = bounds.width / 2.0d;
        double cx = halfWidth + bounds.x;
        double cy = bounds.height / 2.0d + bounds.y;
        double angleTop = sliceAngle + 1.5707963267948966;
        // Only every labelRate-th slice gets a label so that at most about 50 are drawn
        int labelRate = (int) Math.ceil((sliceCount - (sliceCount / 2 / 50 - 1)) / 2.0d / 50.0d);
        // With 200 slices labelRate is ceil((200 - 1) / 100) = 2, and with 20 slices it is ceil(21
        // / 100) = 1. It is at least 1 for any count of zero or more, so the loop always advances.
        for (int j = 0; j < sliceCount; j += labelRate) {
            // startAngle is π/2 - j * sliceAngle and the clockwise angle is π/2 + j * sliceAngle.
            // Slice 0 sits at the top in both directions and the two directions mirror each other.
            // With 4 slices, slice 1 lands at 0 or at π.
            double startAngle = angleTop - ((j + 1) * sliceAngle);
            double currentAngle;
            if (ca.clockwise) {
                currentAngle = (((j - 1) * sliceAngle) + angleTop);
            } else {
                currentAngle = startAngle;
            }
            Color2 baseColor = mode.resolveStyle();
            Size3 maxSize = new Size3(ca.labelWidth, ca.labelHeight);
            String text;
            Color2 textCol;
            if (mode.dynamic && labels3.size() > 0) {
                String format;
                if (j < labels3.size()) {
                    format = ((LabelEntry) labels3.get(j)).text;
                } else {
                    format = "";
                }
                if (j < labels3.size()) {
                    boolean isHidden = ((LabelEntry) labels3.get(j)).hidden;
                }
                // ca.labels must hold an entry for every drawn index j, or get throws
                // IndexOutOfBoundsException. A slice past the end of labels3 is formatted with an
                // empty format string.
                text = LabelFormatter.formatValue(view.theme, ca.labels.get(j), format, view.locked);
                textCol = LabelFormatter.resolveColor(ca.labels.get(j), format, baseColor);
            } else {
                text = formatLabel(ca, ca.labels.get(j));
                textCol = LabelFormatter.resolveColor(ca.labels.get(j), mode.defaultText, baseColor);
            }
            Font font = mode.getTarget();
            int rotation = mode.getRotation();
            Size2 newLabelSize = DocUtils.measureText(view.graphics, text, rotation, font, maxSize, 1, 1, mode.getLayoutMode(), view.readOnly);
            // Only half the width sets the radius, so labels sit extent past the sides of the
            // bounds; bounds.height does not affect it.
            double radius = halfWidth + extent;
            double offsetX = Math.cos(currentAngle) * radius;
            double offsetY = Math.sin(currentAngle) * radius;
            // Shift the label horizontally depending on the quadrant it falls in
            double newAngle = (ca.clockwise ? -1 : 1) * currentAngle / 3.141592653589793 * 180.0d;
            if (newAngle >= -135.0d && newAngle <= -45.0d) {
                offsetX = (float) androidx.activity.result.d_2.b(newAngle - -45.0d, newLabelSize.width, 90.0d, offsetX);
            } else if (newAngle <= -225.0d && newAngle >= -270.0d) {
                offsetX = (float) android.support.v4.media.d_2.a(newAngle - -315.0d, newLabelSize.width, 90.0d, offsetX);
            } else if (newAngle <= 90.0d && newAngle >= 45.0d) {
                offsetX = (float) android.support.v4.media.d_2.a(newAngle - 45.0d, newLabelSize.width, 90.0d, offsetX);
            } else if (newAngle <= -135.0d && newAngle >= -225.0d) {
                // On the left side the box moves by its full width so that its right edge ends at
                // the anchor point.
                offsetX -= newLabelSize.width;
            }
            // Shift the label vertically depending on the quadrant it falls in
            double newAngle2 = startAngle / 3.141592653589793 * 180.0d;
            // This uses startAngle even when clockwise. sin(π/2 + a) equals sin(π/2 - a), so the
            // vertical position is the same in both directions and startAngle picks the right
            // sector for both.
            if (newAngle2 >= -225.0d && newAngle2 <= -135.0d) {
                offsetY = (float) android.support.v4.media.d_2.a(newAngle2 - -135.0d, newLabelSize.height, 90.0d, offsetY);
            } else if (newAngle2 >= -45.0d && newAngle2 <= 45.0d) {
                offsetY = (float) androidx.activity.result.d_2.b(newAngle2 + 45.0d, newLabelSize.height, 90.0d, offsetY);
            } else if (newAngle2 <= -225.0d && newAngle2 >= -270.0d) {
                // The box top is cy - offsetY, so adding the height lifts the label above its
                // anchor near the top of the pie.
                offsetY += newLabelSize.height;
            } else if (newAngle2 <= 90.0d && newAngle2 >= 45.0d) {
                offsetY += newLabelSize.height;
            }
            IntRect labelBounds = new IntRect((int) (cx + offsetX), (int) (cy - offsetY), newLabelSize.width, newLabelSize.height);
            boolean emptyText = NameUtil.check(text);
            ArrayList runes = MathUtil.splitRuns(text, mode.margin, mode.style, false);
            // Run-based layout handles only rotations of 0 or ±90. Any other rotation, or text
            // that gives no runs, goes through dispatchWithoutTag.
            if ((runes.size() <= 0 || !(Math.abs(mode.getRotation()) == 90 || mode.getRotation() == 0))) {
                dispatchWithoutTag(g, labelBounds, text, rotation, mode.style instanceof ThemeFontRun ? (ThemeFontRun) mode.style : null, font, textCol, 1, 1, view.readOnly);
            } else {
                // saveState and restoreState bracket the rotation so it does not carry over to the
                // next label.
                g.saveState();
                Rect2 rect = MathUtil.toRect(labelBounds);
                if (mode.getRotation() != 0) {
                    float x = rect.x;
                    float w = rect.width;
                    float y = rect.y;
                    float h = rect.height;
                    // For ±90 the rect swaps width and height and is centered on the origin. The
                    // origin then moves to the label's center before rotating, so the text turns
                    // about its middle.
                    rect = new Rect2((-h) / 2.0f, (-w) / 2.0f, h, w);
                    g.setTextPosition(w / 2.0f + x, h / 2.0f + y, 0);
                    g.rotate(-mode.getRotation(), 0);
                }
                EventList elements = new EventList(0);
                MathUtil.buildRuns(runes, elements, mode.getTarget(), textCol, new InputState());
                CellPosition layout = new CellPosition();
                layout.rowIndex = DocUtils.mapStyleIndex(1);
                layout.columnIndex = DocUtils.mapStyleIndex(1);
                TextLayout2 tc = new TextLayout2(rect, layout, elements, mode.getTarget(), emptyText);
                tc.fallbackFont = mode.style instanceof ThemeFontRun ? (ThemeFontRun) mode.style : null;
                tc.substitutionListener = view.settings.listener;
                tc.draw(g, view.readOnly);
                g.restoreState();
            }
        }
    }

    /**
     * labelBounds is an in/out holder: only element 0 is read, and it is moved or shrunk in place.
     * The computed label size is written into ar.renderer.labelBox.bounds.
     */
    public static void adjustAxisLabelBounds(BaseDrawingContext g, ZoomView ar, IntRect plotArea, IntRect[] labelBounds, boolean isHorizontalAxis) {
        DocumentPage chart = ar.owner;
        boolean isHorizontalAxis2 = isHorizontalAxis;
        // Orientation 1 swaps which branch runs, and updateLabelBounds then receives the swapped
        // flag.
        if (ar.orientation == 1) {
            isHorizontalAxis2 = !isHorizontalAxis;
        }
        if (isHorizontalAxis2) {
            Size3 proposeSpace = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.8f);
            Size2 newBounds = SeriesLayout.buildLayout(chart.host, ar.renderer, proposeSpace);
            IntRect labelBounds2 = ar.renderer.labelBox.bounds;
            labelBounds2.width = newBounds.width;
            labelBounds2.height = newBounds.height;
            FloatPoint labelPaddingTop = getRotatedLabelBounds(chart);
            if (labelPaddingTop.x < chart.scroller.getExtent()) {
                // Left of the scroller extent the label takes room from the left edge; otherwise
                // it is placed flush with the right edge.
                if (((int) (labelPaddingTop.x - plotArea.x)) < newBounds.width) {
                    labelBounds[0].x += newBounds.width;
                    labelBounds[0].width -= newBounds.width;
                }
            } else {
                int right = labelBounds[0].x + labelBounds[0].width;
                if (((int) (right - labelPaddingTop.x)) < newBounds.width) {
                    IntRect intRect = ar.renderer.labelBox.bounds;
                    intRect.x = right - newBounds.width;
                    intRect.y = androidx.appcompat.widget.a_2.b(labelBounds[0].height, newBounds.height, 2, labelBounds[0].y);
                    labelBounds[0].width -= newBounds.width;
                }
            }
        } else {
            FloatPoint[] elPoints = computeCorners(chart);
            if (chart.gapWidth == 0) {
                Size3 proposeSpace2 = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
                Size2 newBounds2 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace2);
                IntRect labelBounds3 = ar.renderer.labelBox.bounds;
                labelBounds3.width = newBounds2.width;
                labelBounds3.height = newBounds2.height;
                ar.renderer.labelBox.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds2.height - 2;
                int right2 = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
                // Only the overlap is taken off. A label 20 high needs 22 pixels; if elPoints[0].y
                // is 10 pixels above the bottom, the height shrinks by 12.
                if (right2 < newBounds2.height + 2) {
                    labelBounds[0].height -= (newBounds2.height + 2) - right2;
                }
                // Returning here skips the updateLabelBounds call at the end, as does the negative
                // gap width case below.
                return;
            }
            // After the zero check above, only negative gap widths reach this, and they clear the
            // label text.
            if (chart.gapWidth <= 0) {
                ar.renderer.text = "";
                return;
            }
            if (elPoints[0].y == elPoints[1].y) {
                Size3 proposeSpace3 = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
                Size2 newBounds3 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace3);
                IntRect labelBounds4 = ar.renderer.labelBox.bounds;
                labelBounds4.width = newBounds3.width;
                labelBounds4.height = newBounds3.height;
                if (isHorizontalAxis) {
                    ar.renderer.labelBox.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds3.height - 2;
                } else {
                    ar.renderer.labelBox.bounds.y = (plotArea.y + plotArea.height) - newBounds3.height - 8;
                }
                int right3 = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
                if (right3 < newBounds3.height + 2) {
                    labelBounds[0].height -= (newBounds3.height + 2) - right3;
                }
            } else {
                Size3 proposeSpace4 = new Size3(labelBounds[0].width * 0.3f, labelBounds[0].height * 0.3f);
                Size2 proposedLayout = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace4);
                IntRect labelBounds5 = ar.renderer.labelBox.bounds;
                labelBounds5.width = proposedLayout.width;
                labelBounds5.height = proposedLayout.height;
                // Java % keeps the sign, so a negative rotation gives a negative sector that
                // matches no case and leaves the width alone. 100 degrees is sector 2 and trims
                // the right side; 60 degrees is sector 1 and moves the left edge right.
                int diff = chart.rotationDegrees % 360;
                // Which side has to make room depends on the 45-degree sector of the rotation
                switch (diff / 45) {
                    case 2:
                    case 6:
                        // (int) applies before / 2, so the midpoint of the two x values uses
                        // integer division.
                        if (((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2) < proposedLayout.width) {
                            int newWidth2 = proposedLayout.width - ((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2);
                            labelBounds[0].width -= newWidth2;
                            break;
                        }
                        break;
                    case 1:
                    case 5:
                        if ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x < proposedLayout.width) {
                            int newWidth3 = proposedLayout.width - ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x);
                            labelBounds[0].x += newWidth3;
                            labelBounds[0].width -= newWidth3;
                            break;
                        }
                        break;
                }
                if (((labelBounds[0].y + labelBounds[0].height) - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2) < proposedLayout.height) {
                    int height = labelBounds[0].height;
                    labelBounds[0].height = height - (proposedLayout.height + 2) - (labelBounds[0].y + height - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2);
                }
            }
        }
        NameUtil.updateLabelBounds(chart, labelBounds[0], isHorizontalAxis2);
    }

    /**
     * Uses labelBounds[0] in place like adjustAxisLabelBounds. updateLabelBounds runs only for a
     * positive gap width, and always with false.
     */
    public static void adjustBarLabelBounds(BaseDrawingContext g, ZoomView ar, IntRect[] labelBounds) {
        DocumentPage chart = ar.owner;
        FloatPoint[] elPoints = computeRotatedPoints(chart);
        if (chart.gapWidth == 0) {
            Size3 proposeSpace = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
            Size2 newBounds = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace);
            IntRect labelBounds2 = ar.renderer.labelBox.bounds;
            labelBounds2.width = newBounds.width;
            labelBounds2.height = newBounds.height;
            ar.renderer.labelBox.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds.height - 2;
            int right = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
            if (right < newBounds.height + 2) {
                labelBounds[0].height -= (newBounds.height + 2) - right;
            }
        }
        if (chart.gapWidth > 0) {
            if (elPoints[0].y == elPoints[1].y) {
                Size3 proposeSpace2 = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
                Size2 newBounds2 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace2);
                IntRect labelBounds3 = ar.renderer.labelBox.bounds;
                labelBounds3.width = newBounds2.width;
                labelBounds3.height = newBounds2.height;
                ar.renderer.labelBox.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds2.height - 2;
                int right2 = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
                if (right2 < newBounds2.height + 2) {
                    labelBounds[0].height -= (newBounds2.height + 2) - right2;
                }
            } else {
                Size3 proposeSpace3 = new Size3(labelBounds[0].width * 0.3f, labelBounds[0].height * 0.3f);
                Size2 newBounds3 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace3);
                IntRect labelBounds4 = ar.renderer.labelBox.bounds;
                labelBounds4.width = newBounds3.width;
                labelBounds4.height = newBounds3.height;
                int diff = chart.rotationDegrees % 360;
                // Which side has to make room depends on the 45-degree sector of the rotation
                switch (diff / 45) {
                    // Bar charts trim the right side in sectors 0 and 4 and the left in 3 and 7,
                    // where the axis version uses 2, 6 and 1, 5. A negative rotation again matches
                    // no case.
                    case 0:
                    case 4:
                    case 8:
                        if (((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2) < newBounds3.width) {
                            int newWidth2 = newBounds3.width - ((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2);
                            labelBounds[0].width -= newWidth2;
                            break;
                        }
                        break;
                    case 3:
                    case 7:
                        if ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x < newBounds3.width) {
                            int newWidth3 = newBounds3.width - ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x);
                            labelBounds[0].x += newWidth3;
                            labelBounds[0].width -= newWidth3;
                            break;
                        }
                        break;
                }
                if (((labelBounds[0].y + labelBounds[0].height) - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2) < newBounds3.height) {
                    int height = labelBounds[0].height;
                    int needed = newBounds3.height + 2;
                    labelBounds[0].height = height - needed - (labelBounds[0].y + height - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2);
                }
            }
            NameUtil.updateLabelBounds(chart, labelBounds[0], false);
        } else {
            ar.renderer.text = "";
        }
    }

    /**
     * Draws the value axis line, its labels, tick marks and grid marks. Nothing is drawn while
     * visible2 is active.
     */
    public static void drawAxisTicks(BaseDrawingContext g, AxisModel ca) {
        if (ca.workbook.visible2.isActive()) {
            return;
        }
        DocumentView view = ca.workbook;
        Gauge axisSize = view.horizontalRuler;
        AxisModel startEdge = view.firstTab;
        FloatPoint startPoint = SheetChartRenderer.resolveEdgeRect(startEdge, false);
        LineShape2 axis = ca.axisLine;
        // Screen y grows downward, so the axis runs up from startPoint by the ruler height.
        axis.drawLine(startPoint.x, startPoint.y, startPoint.x, startPoint.y - axisSize.height);
        FloatPoint endPoint = SheetChartRenderer.getAxisPoint(view);
        FontSlot mode = ca.titleFormat;
        DataPoint point = view.children.elementByIndex(0).visible.pointAt(0);
        String format;
        if (point != null) {
            format = point.label2;
        } else {
            format = "";
        }
        boolean isDynamic = mode.dynamic && point != null;
        int drawFormat = 8;
        float xPos;
        // Right of the ruler center, labels go right of the axis with format 7. Otherwise they end
        // left of it with format 8, in both cases spaced by tick length plus padding.
        if (endPoint.x > view.horizontalRuler.centerOffset()) {
            drawFormat = 7;
            xPos = endPoint.x + ca.tickLength + ca.getLabelPadding();
        } else {
            xPos = endPoint.x - ca.labelWidth - ca.tickLength - ca.getLabelPadding();
        }
        ArrayList labels3 = ca.labels;
        // With a log scale the label positions are in log space, so range and step are converted
        // to match. unlogValue turns a position back into the value that is shown.
        double maxValue = ca.logScale ? ca.applyLogBase(ca.maxValue) : ca.maxValue;
        double minValue = ca.logScale ? ca.applyLogBase(ca.minValue) : ca.minValue;
        double step = ca.logScale ? ca.applyLogBase(ca.stepValue) : ca.stepValue;
        for (int j = 0; j < ca.labels.size(); j++) {
            double yPos = (Double) ca.labels.get(j);
            double value;
            if (ca.logScale) {
                value = ca.unlogValue(yPos);
            } else {
                value = yPos;
            }
            // Skip labels that do not line up with the step of their neighbour
            if (j - 1 > 0) {
                // j - 1 > 0 holds only from j = 2 on, so indices 0 and 1 are compared with the
                // next label. The 1e-10 tolerance absorbs floating point error.
                if (androidx.recyclerview.widget.d_2.a(labels3, j - 1, androidx.activity.n_2.z(labels3.get(j)), step, step) > 1.0E-10d) {
                    continue;
                }
            } else if (j + 1 < labels3.size() && androidx.recyclerview.widget.d_2.a(labels3, j + 1, androidx.activity.n_2.z(labels3.get(j)), step, step) > 1.0E-10d) {
                continue;
            }
            // With min 0, max 100, ruler height 200 and position 25, the offset is 50. The label
            // sits 50 pixels above startPoint, or 50 below the top end when clockwise.
            float offset = (float) ((yPos - minValue) / (maxValue - minValue) * view.horizontalRuler.height);
            float labelY;
            if (!ca.clockwise) {
                labelY = startPoint.y - offset;
            } else {
                labelY = (endPoint.y - axisSize.height) + offset;
            }
            // Mode 3 skips the value text but still draws the tick marks below.
            if (!(ca.mode == 3)) {
                if (ca.isPercent) {
                    format = "0%";
                } else if (!ca.logScale) {
                    // The axis exponent scales plain values: exponent 3 shows 2.5 as 2500. Log
                    // values are not scaled.
                    value *= Math.pow(10.0d, ca.legendEntries.getExponent());
                }
                Color2 baseColor = mode.resolveStyle();
                Color2 textCol;
                String text;
                if (isDynamic) {
                    text = LabelFormatter.formatValue(view.theme, value, format, view.locked);
                    textCol = LabelFormatter.resolveColor(value, format, baseColor);
                } else {
                    text = formatLabel(ca, value);
                    textCol = LabelFormatter.resolveColor(value, mode.defaultText, baseColor);
                }
                float h = ca.labelHeight;
                float w = ca.labelWidth;
                // The box is centered vertically on labelY and rounded to whole pixels.
                IntRect bounds = new IntRect(Math.round(xPos), Math.round(labelY - (h / 2.0f)), Math.round(w), Math.round(h));
                drawTextLabel(g, bounds, text, mode.getRotation(), mode.style instanceof ThemeFontRun ? (ThemeFontRun) mode.style : null, mode.getTarget(), textCol, drawFormat, 1, DrawOptions.defaults(), view.readOnly);
            }
            float xPos2 = startPoint.x;
            // Position 2 draws no ticks and 0 draws both sides. 1 points the tick toward the ruler
            // center and 3 away from it.
            if (ca.tickPosition != 2 && axis.isActive()) {
                DocumentView view2 = ca.workbook;
                boolean forceRight;
                boolean forceLeft;
                switch (ca.tickPosition) {
                    case 0:
                        forceRight = true;
                        forceLeft = true;
                        break;
                    case 1:
                        if (!(xPos2 > view2.horizontalRuler.centerOffset())) {
                            forceRight = true;
                            forceLeft = false;
                        } else {
                            forceRight = false;
                            forceLeft = true;
                        }
                        break;
                    case 3:
                        if (xPos2 > view2.horizontalRuler.centerOffset()) {
                            forceRight = true;
                            forceLeft = false;
                        } else {
                            forceRight = false;
                            forceLeft = true;
                        }
                        break;
                    default:
                        forceRight = false;
                        forceLeft = false;
                        break;
                }
                if (forceRight) {
                    axis.drawLine(xPos2, labelY, ca.tickLength + xPos2, labelY);
                }
                if (forceLeft) {
                    axis.drawLine(xPos2 - ca.tickLength, labelY, xPos2, labelY);
                }
            }
        }
        float startX = startPoint.x;
        float startY = startPoint.y;
        float endY = startY - axisSize.height;
        if (ca.gridPosition != 2 && axis.isActive()) {
            DocumentView view3 = ca.workbook;
            boolean forceRight2;
            boolean forceLeft2;
            switch (ca.gridPosition) {
                case 0:
                    forceRight2 = true;
                    forceLeft2 = true;
                    break;
                case 1:
                    if (!(startX > view3.horizontalRuler.centerOffset())) {
                        forceRight2 = true;
                        forceLeft2 = false;
                    } else {
                        forceRight2 = false;
                        forceLeft2 = true;
                    }
                    break;
                case 3:
                    if (startX > view3.horizontalRuler.centerOffset()) {
                        forceRight2 = true;
                        forceLeft2 = false;
                    } else {
                        forceRight2 = false;
                        forceLeft2 = true;
                    }
                    break;
                default:
                    forceRight2 = false;
                    forceLeft2 = false;
                    break;
            }
            // Grid marks use the raw min and max, not the log-converted ones. A span of 20 over a
            // range of 100 on a 200 pixel axis puts a mark every 40 pixels.
            float tickStep = (float) (ca.span / (ca.maxValue - ca.minValue) * (startY - endY));
            float tickY;
            if (!ca.clockwise) {
                tickStep = -tickStep;
                tickY = startY;
            } else {
                tickY = endY;
            }
            // Being a do-while, the mark at the starting end is always drawn; the loop stops once
            // tickY leaves the axis.
            do {
                if (forceRight2) {
                    axis.drawLine(startX, tickY, ca.gridLength + startX, tickY);
                }
                if (forceLeft2) {
                    axis.drawLine(startX - ca.gridLength, tickY, startX, tickY);
                }
                tickY += tickStep;
            } while (endY <= tickY && tickY <= startY);
        }
    }

    /**
     * Both callbacks receive the loader and the result before the connection exists; the same
     * result object is returned to the caller.
     */
    public static final PendingResult createLoader(Context context, LoadRequest request) {
        ClientLoader loader = new ClientLoader(context);
        PendingResult listener = new PendingResult(loader);
        ConnectionCallback connectedCallback = new ConnectionCallback(loader, request, listener);
        ConnectionFailedCallback failedCallback = new ConnectionFailedCallback(loader, listener);
        // The connection is assigned and opened while holding loader.lock, so other code
        // synchronizing on that lock cannot see it before open() has been called.
        synchronized (loader.lock) {
            loader.connection = new ServiceClient(context, ServiceRegistry.instance.looperProvider.get(), connectedCallback, failedCallback);
            loader.connection.open();
            return listener;
        }
    }
}
