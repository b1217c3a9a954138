package chart.render;

import binding.Bindable;
import binding.LabelHost;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.OffsetMath;

import events.Listener;
import java.util.ArrayList;

import layout.AngleRounding;

import format.LabelFormatter;

import app.chart.math.MixedHelpers;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.shape.AxisModel;
import app.shape.AxisView;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellStyle;
import shape.Color2;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.FontSlot;
import app.shape.LayoutBounds;
import app.shape.MathUtil;
import app.shape.ShapeNode3;
import app.shape.ThemeFontRun;
import app.shape.Widget2;
import app.shape.ZoomView;

/**
 * Lays out and draws chart axis labels. The work is done in static helpers, and INSTANCE is the
 * one shared object.
 */
public class AxisRenderer implements LabelHost, Listener, Bindable {
    public static final int[] ATTRS_NAME_ID_TAG = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};

    public static final AxisRenderer INSTANCE = new AxisRenderer();

    public static FloatPoint getRotatedLabelBounds(DocumentPage view) {
        float limit = view.scroller.getLimit();
        LayoutBounds scroller = view.scroller;
        float centerX = scroller.center;

        // The rotation is reduced below 360 and then folded to at most 45 degrees, so 70 gives 20
        // and 120 gives 30. The first offset is taken from this folded angle.
        int degrees = view.rotationDegrees % 360;
        int degrees2 = degrees % 90;
        if (degrees2 >= 45) {
            degrees2 = 90 - degrees2;
        }

        // Each 45-degree segment of the rotation puts the corners in a different order.
        int segment = degrees / 45;
        // In segments 1, 2, 5 and 6, width and height swap roles. v is then the side laid along x,
        // and v0 is the side both offsets are scaled from.
        float v = segment != 0 && segment != 3 && segment != 4 && segment != 7 && segment != 8 ? scroller.height : scroller.width;
        float v0 = segment != 0 && segment != 3 && segment != 4 && segment != 7 && segment != 8 ? scroller.width : scroller.height;

        // Both offsets scale v0: the first by the folded rotation, the second by gapWidth. Each is
        // passed to sinScale with PI and 180.
        float sin = (float) MixedHelpers.sinScale(degrees2, Math.PI, 180.0D) * v0;
        float sin2 = v0 * (float) MixedHelpers.sinScale(view.gapWidth, Math.PI, 180.0D);

        // Which corner is returned depends on the segment: corner 0 for segments 0 and 5, 2 for 1
        // and 4, 1 for 2 and 7, and 3 for 3 and 6.
        FloatPoint[] corners = new FloatPoint[4];
        FloatPoint row = FloatPoint.zero();
        MathUtil.populate(corners);
        switch (segment) {
            case 0:
            case 8:
                row = corners[0];
                row.x = OffsetMath.startOf(v, sin, 2.0F, limit);
                corners[1].x = row.x + v;
                corners[2].x = corners[1].x + sin;
                corners[3].x = row.x + sin;
                row.y = (sin2 / 2.0F) + centerX;
                corners[1].y = row.y;
                corners[2].y = row.y - sin2;
                corners[3].y = corners[2].y;
                return row;
            case 1:
                corners[0].x = OffsetMath.startOf(v, sin, 2.0F, limit);
                corners[1].x = corners[0].x + sin;
                row = corners[2];
                row.x = corners[1].x + v;
                corners[3].x = corners[0].x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                corners[1].y = corners[0].y + sin2;
                row.y = corners[1].y;
                corners[3].y = corners[0].y;
                return row;
            case 2:
                row = corners[1];
                row.x = OffsetMath.startOf(v, sin, 2.0F, limit);
                corners[0].x = row.x + sin;
                corners[2].x = row.x + v;
                corners[3].x = corners[0].x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                row.y = corners[0].y + sin2;
                corners[2].y = row.y;
                corners[3].y = corners[0].y;
                return row;
            case 3:
                corners[1].x = OffsetMath.startOf(v, sin, 2.0F, limit);
                corners[0].x = corners[1].x + v;
                corners[2].x = corners[1].x + sin;
                row = corners[3];
                row.x = corners[2].x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                corners[1].y = corners[0].y;
                corners[2].y = corners[0].y + sin2;
                row.y = corners[2].y;
                return row;
            case 4:
                // From segment 4 on, the start x comes from AngleRounding instead of OffsetMath,
                // and the other corners step left by v or sin instead of right.
                corners[0].x = AngleRounding.startOf(v, sin, 2.0F, limit);
                corners[1].x = corners[0].x - v;
                row = corners[2];
                row.x = corners[1].x - sin;
                corners[3].x = row.x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                corners[1].y = corners[0].y;
                row.y = corners[0].y + sin2;
                corners[3].y = row.y;
                return row;
            case 5:
                row = corners[0];
                row.x = AngleRounding.startOf(v, sin, 2.0F, limit);
                corners[1].x = row.x - sin;
                corners[2].x = corners[1].x - v;
                corners[3].x = row.x - v;
                row.y = (sin2 / 2.0F) + centerX;
                corners[1].y = row.y - sin2;
                corners[2].y = corners[1].y;
                corners[3].y = row.y;
                return row;
            case 6:
                corners[1].x = AngleRounding.startOf(v, sin, 2.0F, limit);
                corners[0].x = corners[1].x - sin;
                corners[2].x = corners[1].x - v;
                row = corners[3];
                row.x = corners[0].x - v;
                corners[0].y = (sin2 / 2.0F) + centerX;
                corners[1].y = corners[0].y - sin2;
                corners[2].y = corners[1].y;
                row.y = corners[0].y;
                return row;
            case 7:
                row = corners[1];
                row.x = AngleRounding.startOf(v, sin, 2.0F, limit);
                corners[0].x = row.x - v;
                corners[2].x = row.x - sin;
                corners[3].x = corners[2].x - v;
                row.y = (sin2 / 2.0F) + centerX;
                corners[0].y = row.y;
                corners[2].y = row.y - sin2;
                corners[3].y = corners[2].y;
                return row;
            // A rotation of -45 degrees or less gives a negative segment and lands here, returning
            // the zero point.
            default:
                return row;
        }
    }

    /**
     * Moves the data label next to the rotated bounds. In orientation 1 the horizontal flag is
     * inverted and the given offset is used. Otherwise labelOffset is used, first widened by
     * axisOffset unless direction is 3, which changes the caller's Size2.
     */
    public static void placeDataLabel(ZoomView thumb, IntRect dataBounds, boolean horizontal, Size2 offset, Size2 labelOffset, int axisOffset) {
        DocumentPage view = thumb.owner;
        if (thumb.orientation == 1) {
            horizontal ^= true;
        } else {
            if (thumb.direction != 3) {
                labelOffset.width += axisOffset;
            }
            offset = labelOffset;
        }

        if (horizontal) {
            Size2 labelSize = thumb.renderer.labels.labelBounds.getSize();
            FloatPoint rotatedCorner = getRotatedLabelBounds(view);
            IntRect labels;
            int newX;
            // Left of the limit the label sits to the left of the corner, otherwise to its right.
            // Direction 3 drops the offset in both cases.
            if (rotatedCorner.x < view.scroller.getLimit()) {
                labels = thumb.renderer.labels.labelBounds;
                newX = (int) ((thumb.direction == 3 ? rotatedCorner.x : rotatedCorner.x - offset.width) - labelSize.width);
            } else {
                float right = dataBounds.x + dataBounds.width;
                float cornerX = rotatedCorner.x;
                // On the right side the label is left where it is when the space from the corner
                // to the right edge of dataBounds is narrower than the label.
                if ((int) (right - cornerX) < labelSize.width) {
                    return;
                }
                labels = thumb.renderer.labels.labelBounds;
                newX = (int) (thumb.direction != 3 ? cornerX + offset.width : cornerX);
            }
            labels.x = newX;
            // Centres the label vertically on the corner after lifting it by half the scroller
            // thickness.
            labels.y = (int) (rotatedCorner.y - view.scroller.thickness / 2.0F - labelSize.height / 2);
        } else {
            FloatPoint[] corners = computeCorners(view);
            FloatPoint first = corners[0];
            float firstY = first.y;
            FloatPoint second = corners[1];
            // Equal y means the two corners form a horizontal edge. The label is then centred
            // between them on x only, and only when gapWidth is not negative.
            if (firstY == second.y) {
                if (view.gapWidth >= 0) {
                    IntRect labels = thumb.renderer.labels.labelBounds;
                    labels.x = (int) ((first.x + second.x) / 2.0F - labels.width / 2);
                }
            } else {
                float left = first.x;
                float right = second.x;
                int angle = view.rotationDegrees % 360;
                IntRect labels;
                float labelMid;
                // For 45 to 89 and 225 to 269 degrees, the label goes left of the edge midpoint by
                // its own width plus the rotated offset. At other angles it goes right of the
                // midpoint.
                if (angle >= 45 && angle < 90 || angle >= 225 && angle < 270) {
                    labels = thumb.renderer.labels.labelBounds;
                    labelMid = Math.abs(left + right) / 2.0F - thumb.renderer.labels.labelBounds.width - rotatedOffset(view, offset);
                } else {
                    labels = thumb.renderer.labels.labelBounds;
                    labelMid = Math.abs(left + right) / 2.0F + rotatedOffset(view, offset);
                }
                labels.x = (int) labelMid;
                thumb.renderer.labels.labelBounds.y = (int) (Math.abs(corners[0].y + corners[1].y) / 2.0F);
            }
        }
    }

    /**
     * Draws one label for each axis value whose spacing matches the step, placed along dataBounds.
     * Returns at once when dataBounds is empty.
     */
    public static void drawAxisLabels(BaseDrawingContext context, AxisModel axisModel, boolean isVertical, float axisOffset, IntRect dataBounds, ShapeNode3 sourceNode) {
        if (MathUtil.isEmpty(dataBounds)) {
            return;
        }

        DocumentView document = axisModel.workbook;
        FontSlot font = axisModel.titleFormat;
        BaseElement labelValue = sourceNode.childrenList.elementAt(0);
        String value = labelValue != null ? labelValue.label2 : "";
        // Source-linked formatting applies only when a first child exists. Its label2 then serves
        // as the format, otherwise value starts empty.
        boolean auto = font.sourceLinked && labelValue != null;

        AxisView axisView = axisModel.legendEntries;
        float maxY = 0.0F;
        float gapSize = axisModel.gap * 2;
        float halfWidth = axisModel.width / 2.0F;

        // Placement 1 puts the label row below the data area, 2 above it, and 3 relative to
        // axisOffset. Any other placement leaves maxY at 0, and placement 0 skips every value in
        // the loops.
        int placement = axisModel.placement;
        if (placement == 1) {
            maxY = dataBounds.y + dataBounds.height + gapSize;
            axisView.widget.baseBounds.y = (int) (axisModel.offset + maxY);
        } else if (placement == 2) {
            maxY = dataBounds.y - axisModel.offset;
            Widget2 widget = axisView.widget;
            widget.baseBounds.y = (int) maxY - widget.measureHeight();
        } else if (placement == 3) {
            if (isVertical) {
                maxY = axisOffset - axisModel.offset;
                Widget2 widget = axisView.widget;
                widget.baseBounds.y = (int) maxY - widget.measureHeight();
            } else {
                maxY = axisOffset + gapSize;
                axisView.widget.baseBounds.y = (int) (axisModel.offset + maxY);
            }
        }

        IntRect storedBounds = axisView.widget.baseBounds;
        // Right-aligns the widget with the right edge of dataBounds.
        storedBounds.x = dataBounds.x + dataBounds.width - storedBounds.width;
        ArrayList axisValues = axisModel.values;
        // On a log scale the bounds and step are moved into log space, so positions are linear
        // there. scaleValue maps each value back before it is formatted.
        double maxValue = axisModel.logScale ? axisModel.applyLogBase(axisModel.maxValue) : axisModel.maxValue;
        double minValue = axisModel.logScale ? axisModel.applyLogBase(axisModel.minValue) : axisModel.minValue;
        double stepSize = axisModel.logScale ? axisModel.applyLogBase(axisModel.stepValue) : axisModel.stepValue;
        int precision = MathUtil.precisionOf(stepSize);
        if (!axisModel.descending) {
            for (int idx = 0; idx < axisValues.size(); ++idx) {
                axisValues.size();
                double rawValue = androidx.activity.n_2.z(axisValues.get(idx));
                // Values at index 0 and 1 are checked against the next value, and later ones
                // against the previous. A list with a single value never skips it.
                int previous = idx - 1;
                // Skip labels whose distance to the neighbour does not match the step.
                if (previous > 0) {
                    int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(previous));
                    if (Math.abs(MathUtil.difference(rawValue, ((Double) axisValues.get(previous)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                        continue;
                    }
                } else {
                    int next = idx + 1;
                    if (next < axisValues.size()) {
                        int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(next));
                        if (Math.abs(MathUtil.difference(rawValue, ((Double) axisValues.get(next)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                            continue;
                        }
                    }
                }

                double left = dataBounds.x;
                // With min 0, max 100, x 10 and width 200, the value 25 lands at 10 + 0.25 * 200 =
                // 60.
                float labelX = (float) ((rawValue - minValue) / (maxValue - minValue) * dataBounds.width + left);

                if (axisModel.placement == 0) {
                    continue;
                }

                // A precision of 15 or more leaves the value unrounded.
                if (precision < 15) {
                    rawValue = MathUtil.round(rawValue, precision);
                }

                if (axisModel.logScale) {
                    rawValue = axisModel.scaleValue(rawValue);
                }

                // Once a percent axis sets value to "0%", it stays so for every later label in
                // this call. Linear, non-percent values are instead multiplied by ten to the
                // legend exponent.
                if (axisModel.percent) {
                    value = "0%";
                } else if (!axisModel.logScale) {
                    rawValue *= Math.pow(10.0D, axisModel.legendEntries.getExponent());
                }

                Color2 baseColor = font.resolveStyle();
                String text;
                Color2 textColor;
                if (auto) {
                    text = LabelFormatter.formatValue(document.theme, rawValue, value, document.locked);
                    textColor = LabelFormatter.colorFor(rawValue, value, baseColor);
                } else {
                    text = formatLabel(axisModel, rawValue);
                    textColor = LabelFormatter.colorFor(rawValue, font.numberFormat, baseColor);
                }

                // The label box is centred on labelX, is axisModel.width wide, and is offset minus
                // twice the gap tall.
                Rect2 labelRect = new Rect2(labelX - halfWidth, maxY, axisModel.width, axisModel.offset - gapSize);

                setLabelBounds(axisModel, text, labelRect);

                IntRect cellBounds = IntRect.fromFloatRect(labelRect);
                int fontSize = font.getSize();
                CellStyle cell = font.cellStyle;
                drawCell(context, cellBounds, text, fontSize, cell instanceof ThemeFontRun ? (ThemeFontRun) cell : null, font.getFont(), textColor, 1, 1, document.readOnly);
            }
        } else {
            for (int idx = axisValues.size() - 1; idx >= 0; --idx) {
                double rawValue = androidx.activity.n_2.z(axisValues.get(idx));
                int previous = idx - 1;
                if (previous > 0) {
                    int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(previous));
                    if (Math.abs(MathUtil.difference(rawValue, ((Double) axisValues.get(previous)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                        continue;
                    }
                } else {
                    int next = idx + 1;
                    if (next < axisValues.size()) {
                        int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(next));
                        if (Math.abs(MathUtil.difference(rawValue, ((Double) axisValues.get(next)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                            continue;
                        }
                    }
                }

                double left = dataBounds.x;
                // Descending axes measure x from maxValue, so with the same numbers 25 lands at 10
                // + 0.75 * 200 = 160. The loop also walks from the last value back.
                float labelX = (float) ((maxValue - rawValue) / (maxValue - minValue) * dataBounds.width + left);

                if (axisModel.placement == 0) {
                    continue;
                }

                if (precision < 15) {
                    rawValue = MathUtil.round(rawValue, precision);
                }

                if (axisModel.logScale) {
                    rawValue = axisModel.scaleValue(rawValue);
                }

                if (axisModel.percent) {
                    value = "0%";
                } else if (!axisModel.logScale) {
                    rawValue *= Math.pow(10.0D, axisModel.legendEntries.getExponent());
                }

                Color2 baseColor = font.resolveStyle();
                String text;
                Color2 textColor;
                if (auto) {
                    text = LabelFormatter.formatValue(document.theme, rawValue, value, document.locked);
                    textColor = LabelFormatter.colorFor(rawValue, value, baseColor);
                } else {
                    text = formatLabel(axisModel, rawValue);
                    textColor = LabelFormatter.colorFor(rawValue, font.numberFormat, baseColor);
                }

                Rect2 labelRect = new Rect2(labelX - halfWidth, maxY, axisModel.width, axisModel.offset - gapSize);
                setLabelBounds(axisModel, text, labelRect);
                IntRect cellBounds = IntRect.fromFloatRect(labelRect);
                int fontSize = font.getSize();
                CellStyle cell = font.cellStyle;
                drawCell(context, cellBounds, text, fontSize, cell instanceof ThemeFontRun ? (ThemeFontRun) cell : null, font.getFont(), textColor, 1, 1, document.readOnly);
            }
        }

        // Refreshes the legend view once, after all labels are drawn.
        axisView.refresh();
    }
}
