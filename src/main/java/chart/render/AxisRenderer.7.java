package chart.render;

import app.chart.SeriesLayout;
import app.util.DocUtils;
import host.Bindable;
import host.LabelHost;

import listeners.Listener;
import java.util.ArrayList;

import format.LabelFormatter;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;

import math.MathSettings;

import app.shape.AxisModel;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.DateValue;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.FontSlot;
import app.shape.HeaderRowCounter;
import app.shape.LineShape2;
import app.shape.MathConstants;
import app.shape.MathUtil;
import app.shape.ShapeNode3;
import app.shape.XmlWriter;
import app.shape.ZoomView;

import tags.AxisTag;

public class AxisRenderer implements LabelHost, Listener, Bindable {

    /**
     * Acts only when pageGap is negative and the overlay pane is enabled.
     */
    public static void applyWrapDimensions(DocumentView documentView) {
        if (documentView.overlayPane.isDisabled()) {
            return;
        }
        ChartOptions third = documentView.thirdTab;
        boolean aligned = third.endAngle == third.rotation;
        if (documentView.pageGap < 0) {
            // Equal endAngle and rotation set position 3 on both tabs and clear smoothing; the
            // other path leaves smoothing alone.
            if (aligned) {
                ChartOptions first = documentView.firstTab;
                first.dataLabelPos = 3;
                ChartOptions fifth = documentView.fifthTab;
                fifth.dataLabelPos = 3;
                first.smooth = false;
                fifth.smooth = false;
                return;
            }
            ChartOptions first = documentView.firstTab;
            // Left unchanged only when the third tab is stacked and the first is not at position
            // 1.
            if (first.dataLabelPos != 1 && third.stacked) {
                return;
            }
            first.dataLabelPos = 3;
            documentView.fifthTab.dataLabelPos = 3;
        }
    }

    public static void drawPage(DocumentPage documentPage, ZoomView zoomView) {
        if (zoomView.owner.pane.isDisabled()) {
            return;
        }
        SeriesLayout.drawEntry(documentPage, zoomView.renderer2);
    }

    public static boolean needsRotation(AxisModel axisModel, ShapeNode3 shapeNode3) {
        // Requires shown labels, labelPosition other than 3, and a rotation of exactly 0, 90 or
        // -90.
        if (axisModel.shown && axisModel.labelPosition != 3 && (axisModel.titleFormat.getRotation() == 0 || Math.abs(axisModel.titleFormat.getRotation()) == 90)) {
            int position = axisModel.position;
            // Positions 1 and 3 and child counts 60 and 12 always qualify; others also need
            // betweenCategories false and a child count other than 57 or 59.
            if (position != 1 && position != 3 && shapeNode3.childCount != 60 && shapeNode3.childCount != 12) {
                return !axisModel.betweenCategories && shapeNode3.childCount != 57 && shapeNode3.childCount != 59;
            }
            return true;
        }
        return false;
    }

    public static void writeMathPara(XmlWriter out, HeaderRowCounter head) {
        // m:oMathParaPr is closed before writeNodes runs, because the paragraph properties must
        // precede the math content inside m:oMathPara.
        out.startTag(null, "m:oMathPara");
        out.attribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        out.startTag(null, "m:oMathParaPr");
        out.startTag(null, "m:jc");
        int justification = head.headerRows;
        MathSettings defaults = MathConstants.settings;
        // headerRows 0 maps to center, 2 to left, 3 to right; any other value, including 1, gives
        // centerGroup.
        out.attribute("m:val", justification != 0 ? justification != 2 ? justification != 3 ? "centerGroup" : "right" : "left" : "center");
        out.endTag();
        out.endTag();
        writeNodes(out, head);
        out.endTag();
    }

    /**
     * Mark 0 draws both sides, 1 and 3 draw one side chosen from above and the crossing axis's
     * inverted flag, and any other mark draws nothing.
     */
    public static void drawMajorTickHorizontal(AxisModel axis, boolean above, float x, float y) {
        ChartOptions crossing = getAxisForPosition(axis);
        int mark = axis.majorTickMark;
        boolean below = true;
        if (mark != 0) {
            if (mark != 1) {
                if (mark != 3) {
                    above = false;
                    below = false;
                } else {
                    boolean notAbove = !above;
                    // Mark 3 keeps the side given by above, and flips it when the crossing axis is
                    // inverted.
                    if (!crossing.inverted) {
                        below = notAbove;
                    } else if (above) {
                        above = false;
                    } else {
                        above = true;
                        below = false;
                    }
                }
            } else {
                boolean notAbove = !above;
                // Mark 1 draws on the side opposite to above, unless the crossing axis is
                // inverted, in which case it keeps that side.
                if (!crossing.inverted) {
                    below = above;
                    above = notAbove;
                } else if (!above) {
                    above = false;
                } else {
                    above = true;
                    below = false;
                }
            }
        } else {
            above = true;
        }
        if (above) {
            axis.axisLine.drawLine(x, y - axis.majorTickLength, x, y);
        }
        if (below) {
            axis.axisLine.drawLine(x, y, x, axis.majorTickLength + y);
        }
    }

    /**
     * Same side rules as drawMajorTickHorizontal, using the minor tick mark and length.
     */
    public static void drawTickHorizontal(AxisModel axis, boolean above, float x, float y) {
        ChartOptions crossing = getAxisForPosition(axis);
        int mark = axis.minorTickMark;
        boolean below = true;
        if (mark != 0) {
            if (mark != 1) {
                if (mark != 3) {
                    above = false;
                    below = false;
                } else {
                    boolean notAbove = !above;
                    if (!crossing.inverted) {
                        below = notAbove;
                    } else if (above) {
                        above = false;
                    } else {
                        above = true;
                        below = false;
                    }
                }
            } else {
                boolean notAbove = !above;
                if (!crossing.inverted) {
                    below = above;
                    above = notAbove;
                } else if (!above) {
                    above = false;
                } else {
                    above = true;
                    below = false;
                }
            }
        } else {
            above = true;
        }
        if (above) {
            axis.axisLine.drawLine(x, y - axis.minorTickLength, x, y);
        }
        if (below) {
            axis.axisLine.drawLine(x, y, x, axis.minorTickLength + y);
        }
    }

    /**
     * Sets startOffset and endOffset to half the size of the first and last labels: width when
     * horizontal, height otherwise. Nothing changes when labelPosition is 3 or there are no
     * values.
     */
    public static void computeLabelOffsets(AxisModel axis, ShapeNode3 parentNode, boolean horizontal) {
        if (axis.labelPosition != 3 && axis.values.size() != 0) {
            DocumentView documentView = axis.workbook;
            BaseElement series = parentNode.seriesList.getSeries(0);
            FontSlot format = axis.titleFormat;
            String sourceFormat = series != null ? series.label2 : "";
            boolean useSourceFormat = format.linkedToSource && series != null;
            // Labels are rounded to the major unit's decimals to strip binary noise:
            // 0.30000000000000004 with a unit of 0.1 becomes 0.3. Rounding is skipped at 15 or
            // more places, since a double holds only about 15 to 17 significant digits.
            int decimals = MathUtil.decimalPlaces(axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit);
            int leading = 0;
            int trailing = 0;
            for (int index = 0; index < axis.values.size(); index++) {
                // Only the first and last labels are measured.
                if (index == 0 || index == axis.values.size() - 1) {
                    double value = androidx.activity.n_2.z(axis.values.get(index));
                    if (decimals < 15) {
                        value = MathUtil.round(value, decimals);
                    }
                    DocumentView labelWorkbook = axis.workbook;
                    if (axis.logScale) {
                        value = axis.removeLogBase(value);
                    }
                    String numberFormat;
                    if (axis.percent) {
                        numberFormat = "0%";
                    } else {
                        // Linear values are scaled by ten to the display-unit exponent; exponent 3
                        // turns 2.5 into 2500. Percent and log axes are not scaled.
                        if (!axis.logScale) {
                            value *= Math.pow(10.0, axis.displayUnits.getExponent());
                        }
                        numberFormat = sourceFormat;
                    }
                    String text = useSourceFormat ? LabelFormatter.format(axis.workbook.theme, Double.valueOf(value), numberFormat, labelWorkbook.locked) : formatLabel(axis, Double.valueOf(value));
                    Size2 textSize = DocUtils.measureTextSimple(documentView.graphics, text, format.getRotation(), format.getTypeface(), documentView.overlayPane.textStyle.getZoom(), format.getTextSize(), documentView.readOnly);
                    if (index == 0) {
                        if (horizontal) {
                            // Integer halving drops the remainder, so a width of 15 gives 7.
                            leading = textSize.width / 2;
                        } else {
                            trailing = textSize.height / 2;
                        }
                    }
                    if (index == axis.values.size() - 1) {
                        if (horizontal) {
                            trailing = textSize.width / 2;
                        } else {
                            leading = textSize.height / 2;
                        }
                    }
                }
            }
            int start;
            // When not reversed the halves swap: startOffset takes the value gathered as trailing
            // and endOffset the one gathered as leading.
            if (axis.reversed) {
                start = leading;
            } else {
                start = trailing;
                trailing = leading;
            }
            axis.startOffset = start;
            axis.endOffset = trailing;
        }
    }

    /**
     * Mark 2 returns before any work; marks other than 0, 1 and 3 still run the loop but draw
     * nothing.
     */
    public static void drawMinorTicks(AxisModel axis, boolean outside, float y, float start, float end, double max, double min) {
        if (axis.minorTickMark == 2) {
            return;
        }
        ChartOptions crossing = getAxisForPosition(axis);
        int mark = axis.minorTickMark;
        boolean up = false;
        boolean down = true;
        if (mark != 0) {
            if (mark != 1) {
                if (mark != 3) {
                    down = false;
                } else {
                    boolean inside = !outside;
                    if (!crossing.inverted) {
                        down = inside;
                        up = outside;
                    } else if (outside) {
                        up = false;
                    } else {
                        down = false;
                        up = true;
                    }
                }
            } else {
                up = !outside;
                if (!crossing.inverted) {
                    down = outside;
                } else if (!outside) {
                    up = false;
                } else {
                    down = false;
                    up = true;
                }
            }
        } else {
            up = true;
        }
        double minValue = axis.removeLogBase(min);
        double maxValue = axis.removeLogBase(max);
        // The step divides the maximum, not the range. Minimum 0, maximum 10 and minorCount 5 give
        // step 2 and ticks at 2, 4, 6 and 8.
        double step = maxValue / axis.minorCount;
        if (!axis.reversed) {
            // Values within half a step of the maximum, or not above the minimum by more than 0.4
            // of a step, are skipped, keeping minor ticks off the axis ends.
            for (double value = step; value < maxValue - step * 0.5; value += step) {
                if (value > step * 0.4 + minValue) {
                    float x = (float) (start + (axis.applyLogBase(value) - axis.getMinimum()) * (end - start) / (axis.getMaximum() - axis.getMinimum()));
                    if (up) {
                        axis.axisLine.drawLine(x, y, x, y - axis.minorTickLength);
                    }
                    if (down) {
                        axis.axisLine.drawLine(x, y, x, axis.minorTickLength + y);
                    }
                }
            }
        } else {
            for (double value = step; value < maxValue - step * 0.5; value += step) {
                if (value > step * 0.4 + minValue) {
                    float x = (float) (end - (axis.applyLogBase(value) - axis.getMinimum()) * (end - start) / (axis.getMaximum() - axis.getMinimum()));
                    if (up) {
                        axis.axisLine.drawLine(x, y, x, y - axis.minorTickLength);
                    }
                    if (down) {
                        axis.axisLine.drawLine(x, y, x, axis.minorTickLength + y);
                    }
                }
            }
        }
    }

    // Unit 1 counts days, 2 counts months, anything else counts years.
    public static int dateDifference(int unit, int later, int earlier, boolean date1904) {
        DateValue laterDate = MathUtil.toDate(later, date1904);
        DateValue earlierDate = MathUtil.toDate(earlier, date1904);
        // Field 0 counts as years and field 2 as months; only whole-field differences count, so 31
        // January to 1 February is one month.
        return unit == 1 ? later - earlier : unit == 2 ? ((laterDate.getField(0) - earlierDate.getField(0)) * 12) + laterDate.getField(2) + (-earlierDate.getField(2)) : laterDate.getField(0) - earlierDate.getField(0);
    }

    /**
     * Like dateDifference, but a positive difference in a finer field adds one: months round up
     * when field 3 is larger, years when field 2 or field 3 is larger.
     */
    public static int dateDifferenceRounded(int unit, int later, int earlier, boolean date1904) {
        DateValue laterDate = MathUtil.toDate(later, date1904);
        DateValue earlierDate = MathUtil.toDate(earlier, date1904);
        if (unit == 1) {
            return later - earlier;
        }
        if (unit == 2) {
            int months = ((laterDate.getField(0) - earlierDate.getField(0)) * 12) + laterDate.getField(2) + (-earlierDate.getField(2));
            return laterDate.getField(3) - earlierDate.getField(3) > 0 ? months + 1 : months;
        } else {
            int years = laterDate.getField(0) - earlierDate.getField(0);
            // Either finer field alone rounds up, even when the other is smaller.
            return (laterDate.getField(2) - earlierDate.getField(2) > 0 || laterDate.getField(3) - earlierDate.getField(3) > 0) ? years + 1 : years;
        }
    }

    /**
     * Base 1 steps by days, months or years for step units 1, 2 or other. Base 2 steps by months
     * for step units 1 and 2, years otherwise; any other base always steps by years.
     */
    public static int nextDateValue(int baseUnit, int stepUnit, int count, int serial, boolean date1904) {
        DateValue date = MathUtil.toDate(serial, date1904);
        DateValue next;
        if (baseUnit == 1) {
            if (stepUnit == 1) {
                next = date.plusDays(count);
            } else if (stepUnit != 2) {
                next = date.plusYears(count);
            } else {
                next = date.plusMonths(count);
            }
        } else if (baseUnit != 2 || stepUnit != 2 && stepUnit != 1 && stepUnit != 2) {
            next = date.plusYears(count);
        } else {
            next = date.plusMonths(count);
        }
        return (int) MathUtil.toSerial(next, date1904);
    }

    /**
     * An empty rect draws nothing, not even the axis line.
     */
    public static void drawHorizontalAxis(AxisModel axis, boolean outside, float y, IntRect rect) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        LineShape2 line = axis.axisLine;
        int lineStart = rect.x;
        line.drawLine(lineStart, y, lineStart + rect.width, y);
        if (!axis.reversed) {
            for (int index = 0; index < axis.values.size(); index++) {
                // Values must be Double; the cast fails on any other type.
                double value = (Double) axis.values.get(index);
                int previous = index - 1;
                // Indices 0 and 1 compare with the next value, later ones with the previous. A
                // major tick is drawn only where that gap equals majorUnit rounded to the pair's
                // common decimals, so values spaced differently get none; a lone value always gets
                // one.
                if (previous > 0) {
                    int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(previous));
                    if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(previous)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                        continue;
                    }
                } else {
                    int next = index + 1;
                    if (next < axis.values.size()) {
                        int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(next));
                        if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(next)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                            continue;
                        }
                    }
                }
                double origin = rect.x;
                double minimum = axis.minimum;
                // With minimum 0, maximum 100, rect x 10 and width 200, value 25 lands at 60; the
                // reversed branch puts it at 160.
                drawMajorTickHorizontal(axis, outside, (float) ((value - minimum) / (axis.maximum - minimum) * rect.width + origin), y);
            }
        } else {
            int previous;
            for (int index = axis.values.size() - 1; index >= 0; index = previous) {
                double value = (Double) axis.values.get(index);
                previous = index - 1;
                if (previous > 0) {
                    int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(previous));
                    if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(previous)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                        continue;
                    }
                } else {
                    // This increment only serves the neighbour lookup; the loop still continues
                    // from previous.
                    index++;
                    if (index < axis.values.size()) {
                        int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(index));
                        if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(index)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                            continue;
                        }
                    }
                }
                double origin = rect.x;
                double maximum = axis.maximum;
                drawMajorTickHorizontal(axis, outside, (float) ((maximum - value) / (maximum - axis.minimum) * rect.width + origin), y);
            }
        }
        int gridStart = rect.x;
        drawHorizontalGridLines(axis, outside, y, gridStart, gridStart + rect.width);
    }

    public static void drawGrid(AxisModel axis, boolean outside, float x, IntRect rect, int count) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        // Axis type 2 places its ticks by date steps.
        if (axis.axisType == 2) {
            ArrayList values = axis.values;
            DocumentView workbook = axis.workbook;
            LineShape2 line = axis.axisLine;
            int rectTop = rect.y;
            line.drawLine(x, rectTop, x, rectTop + rect.height);
            int maxDate = (int) axis.maximum;
            int currentDate = (int) axis.minimum;
            int baseUnit = axis.baseTimeUnit;
            int divisions;
            // divisions is the base-unit span from minimum to maximum, plus one when firstTab is
            // visible or the workbook is paused. Otherwise it is forced to at least 1 so unitSize
            // never divides by zero.
            if (!workbook.firstTab.visible && !workbook.paused) {
                divisions = dateDifference(baseUnit, maxDate, currentDate, axis.workbook.locked);
                if (divisions == 0) {
                    divisions = 1;
                }
            } else {
                divisions = dateDifference(baseUnit, maxDate, currentDate, axis.workbook.locked) + 1;
            }
            int height = rect.height;
            double unitSize = (double) height / divisions;
            float position = axis.reversed ? rect.y : rect.y + height;
            for (int index = 0; index < values.size(); index++) {
                int date = androidx.activity.n_2.y(axis.values.get(index));
                // Each value moves the position by one major step measured from its own date. With
                // a day base and a one-month major unit, a 31-day month advances 31 units and a
                // 28-day month 28.
                float step = (float) (dateDifference(baseUnit, nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, date, axis.workbook.locked), date, axis.workbook.locked) * unitSize);
                boolean reversed = axis.reversed;
                if (reversed) {
                    position += step;
                } else {
                    position -= step;
                }
                if (index == 0) {
                    drawEdgeLines(axis, outside, x, reversed ? rect.y : rect.y + rect.height);
                }
                if (index % axis.labelInterval == 0) {
                    int top = rect.y;
                    // The 0.01 margin keeps a line lying exactly on the rect edge despite float
                    // drift.
                    if (position + 0.01F >= top && position - 0.01F <= top + rect.height) {
                        drawEdgeLines(axis, outside, x, position);
                    }
                }
            }
            float minorPosition = axis.reversed ? rect.y : rect.y + rect.height;
            int nextMajor = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, currentDate, axis.workbook.locked);
            // The only exit is the position leaving the rect, so each minor step must advance the
            // date or the loop never ends.
            while (true) {
                int nextMinor = nextDateValue(axis.baseTimeUnit, axis.minorTimeUnit, (int) axis.minorUnit, currentDate, axis.workbook.locked);
                boolean drawMinor;
                // A minor date that coincides with a major date is not drawn, and the next major
                // date is taken.
                if (nextMinor == nextMajor) {
                    nextMajor = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, nextMajor, axis.workbook.locked);
                    drawMinor = false;
                } else {
                    drawMinor = true;
                }
                // Keeps nextMajor ahead of nextMinor when a minor step overshoots it.
                if (nextMinor >= nextMajor) {
                    nextMajor = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, nextMajor, axis.workbook.locked);
                }
                float step = (float) (dateDifference(baseUnit, nextMinor, currentDate, axis.workbook.locked) * unitSize);
                if (axis.reversed) {
                    minorPosition += step;
                } else {
                    minorPosition -= step;
                }
                if (drawMinor) {
                    int top = rect.y;
                    if (minorPosition >= top && minorPosition <= top + rect.height) {
                        drawAxisLine(axis, outside, x, minorPosition);
                    }
                }
                int top = rect.y;
                if (!(minorPosition >= top) || !(minorPosition <= top + rect.height)) {
                    return;
                }
                currentDate = nextMinor;
            }
        }
        LineShape2 line = axis.axisLine;
        int rectTop = rect.y;
        line.drawLine(x, rectTop, x, rectTop + rect.height);
        DocumentView workbook = axis.workbook;
        int divisions;
        // Category axis: count - 1 divisions (at least 1) when betweenCategories is false and not
        // paused, else count. Count 5 and height 100 give spacing 25, or 20 in the other case.
        if (!axis.betweenCategories && !workbook.paused) {
            int reduced = count - 1;
            divisions = reduced == 0 ? 1 : reduced;
        } else {
            divisions = count;
        }
        double spacing = (double) rect.height / divisions;
        int index = 0;
        while (index < count) {
            boolean reversed = axis.reversed;
            float position;
            if (reversed) {
                // Boundary index + 1, measured from the top when reversed and from the bottom
                // otherwise.
                position = (float) ((index + 1) * spacing + rect.y);
            } else {
                position = (float) (rect.y + rect.height - (index + 1) * spacing);
            }
            if (index == 0) {
                float edge = reversed ? rect.y : rect.y + rect.height;
                int top = rect.y;
                if (edge >= top && edge <= top + rect.height) {
                    drawEdgeLines(axis, outside, x, edge);
                }
                float middle;
                if (!axis.reversed) {
                    // A midpoint line is drawn half a label interval from each major line;
                    // midpoints outside the rect are dropped.
                    middle = edge + (float) (axis.labelInterval * spacing / 2.0);
                } else {
                    middle = edge - (float) (axis.labelInterval * spacing / 2.0);
                }
                int middleTop = rect.y;
                if (middle >= middleTop && middle <= middleTop + rect.height) {
                    drawAxisLine(axis, outside, x, middle);
                }
            }
            index++;
            if (index % axis.labelInterval == 0) {
                int top = rect.y;
                if (position >= top && position <= top + rect.height) {
                    drawEdgeLines(axis, outside, x, position);
                }
                float middle;
                if (!axis.reversed) {
                    middle = position + (float) (axis.labelInterval * spacing / 2.0);
                } else {
                    middle = position - (float) (axis.labelInterval * spacing / 2.0);
                }
                int middleTop = rect.y;
                if (middle >= middleTop && middle <= middleTop + rect.height) {
                    drawAxisLine(axis, outside, x, middle);
                }
            }
        }
    }
    /**
     * Android attribute ids for name and tag, in that order.
     */
    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();
    public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];
}
