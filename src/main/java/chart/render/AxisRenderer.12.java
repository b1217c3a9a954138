package chart.render;
import app.pdf.CellRange;
import ui.LabelHost;
import ui.Bindable;

import app.chart3.Listener;
import java.util.ArrayList;

import format.LabelFormatter;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.shape.CellStyle;
import app.shape.RunPropertiesWriter;
import app.shape.DocumentView;
import app.shape.DataPoint;
import app.shape.FontSlot;
import app.shape.Color2;
import app.shape.BaseDrawingContext;
import app.shape.ThemeFontRun;
import app.shape.ChartOptions;
import app.shape.ContainerNode;
import app.shape.XmlWriter;
import app.shape.AxisModel;
import app.shape.LineShape2;

import tags.AxisTag;

public class AxisRenderer implements LabelHost, Listener, Bindable {
    public static final int[] ATTRS_NAME_TAG = new int[] { android.R.attr.name, android.R.attr.tag };
    public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];

    // Writes the math control properties element when the node carries run properties.
    public static void writeCtrlPr(XmlWriter writer, ContainerNode node) {
        // Without run properties nothing is written, not even an empty m:ctrlPr element.
        if (node.runProperties != null) {
            writer.startElement(null, "m:ctrlPr");
            RunPropertiesWriter.write(writer, "a:rPr", node.runProperties, null, null);
            ArrayList pending = node.pending;
            if (pending != null) {
                // Pending entries are written raw after a:rPr and before the element closes. Each
                // must be a String.
                for (int i = 0; i < pending.size(); i++) {
                    writer.writeRaw((String) pending.get(i));
                }
            }
            writer.endElement();
        }
    }

    public static AxisModel getAxisForPosition(AxisModel axis) {
        // Positions 0 to 3 map to the tab fields below in that fixed order. Any other position
        // returns null.
        int position = axis.axisPosition;
        return position == 0 ? axis.workbook.thirdTab :
            position == 2 ? axis.workbook.fourthTab :
            position == 1 ? axis.workbook.firstTab :
            position == 3 ? axis.workbook.secondTab : null;
    }

    // Draws the axis line and lays out one label box per category along it.
    public static void drawLeaderLines(BaseDrawingContext context, AxisModel axis) {
        DocumentView view = axis.workbook;
        // Throws NullPointerException here when axis.workbook is null, before any line is drawn.
        view.getClass();
        FloatPoint[] corners = CellRange.getCornerPoints(view);
        ChartOptions options = view.thirdTab;
        double upper;
        double lower;
        // Stacked charts measure the gap from lineWidth down to rotation. Others measure it from
        // rotation down to endAngle.
        if (options.stacked) {
            upper = options.lineWidth;
            lower = options.rotation;
        } else {
            upper = options.rotation;
            lower = options.endAngle;
        }
        double gap = upper - lower;
        // The value gap is scaled from the axis value range onto the ruler height and truncated,
        // e.g. gap 20 over range 100 with ruler y 300 gives a shift of 60. If lineWidth equals
        // endAngle, double division yields infinity or NaN, and the int cast turns these into
        // Integer.MAX_VALUE or 0.
        int shift = (int) ((gap / (options.lineWidth - options.endAngle)) * view.horizontalRuler.y);
        // The shifted line is drawn only for a nonzero shift, raised by the shift in y.
        if (shift != 0) {
            LineShape2 line = axis.axisLine;
            FloatPoint first = corners[0];
            float firstX = first.x;
            float firstY = first.y;
            float offset = (float) shift;
            FloatPoint second = corners[1];
            line.drawLine(firstX, firstY - offset, second.x, second.y - offset);
        }
        // A non-negative pageGap also draws the unshifted line, so both lines can appear.
        if (view.pageGap >= 0) {
            LineShape2 line = axis.axisLine;
            FloatPoint first = corners[0];
            float firstX = first.x;
            float firstY = first.y;
            FloatPoint second = corners[1];
            line.drawLine(firstX, firstY, second.x, second.y);
        }
        // This moves the corner points themselves, so every label position below and the series
        // labels are measured from the shifted line.
        if (axis.tickLabelPosition == 2) {
            FloatPoint first = corners[0];
            float firstY = first.y;
            float offset = (float) shift;
            first.y = firstY - offset;
            corners[1].y -= offset;
        }
        FontSlot font = axis.titleFormat;
        ArrayList series = view.children.items;
        float labelSize = font.computeSize();
        // Margin and spacing are added only when labels are shown and the view is not paused.
        if (axis.tickLabelPosition != 3 && !axis.workbook.paused) {
            labelSize += axis.labelMargin + axis.labelSpacing;
        }
        FloatPoint end = corners[1];
        float endX = end.x;
        FloatPoint start = corners[0];
        float startX = start.x;
        double angle;
        // A vertical axis has no finite slope, so the angle is set to a right angle directly.
        // Otherwise atan of the absolute slope keeps it between 0 and pi/2.
        if (endX == startX) {
            angle = 1.5707963267948966;
        } else {
            angle = Math.atan(Math.abs((start.y - end.y) / (endX - startX)));
        }
        int firstValue = (int) axis.lineWidth;
        int lastValue = (int) axis.endAngle;
        int unit = axis.timeUnit;
        // A paused view is laid out as if labels sat between ticks.
        int between = axis.crossBetween || view.paused ? 1 : 0;
        int steps;
        // Between slots need one more step than the date difference. Without them at least one
        // step is kept, so the division for stepY is never by zero.
        if (between != 0) {
            steps = dateDifference(unit, firstValue, lastValue, axis.workbook.locked) + 1;
        } else {
            steps = dateDifference(unit, firstValue, lastValue, axis.workbook.locked);
            if (steps == 0) {
                steps = 1;
            }
        }
        FloatPoint tail = corners[1];
        float tailX = tail.x;
        FloatPoint head = corners[0];
        float headX = head.x;
        float stepY = (tail.y - head.y) / steps;
        ArrayList categories = axis.categories;
        int size = categories.size();
        // With between slots each category owns a full slot; otherwise labels sit on the points,
        // so the span has size - 1 gaps, e.g. width 400 and 5 categories gives 80 against 100.
        float stepX = (tailX - headX) / (float) (between == 0 ? size - 1 : size);
        for (int index = 0; index < categories.size(); index++) {
            int position;
            // Stacked axes look up the category at the position the helper gives. An index past
            // the list gets empty text.
            if (axis.stacked) {
                position = androidx.activity.m_2.d(categories, -1, index);
            } else {
                position = index;
            }
            dateDifference(unit, androidx.activity.n_2.y(axis.categories.get(index)), lastValue, axis.workbook.locked);
            Color2 color = font.defaultColor();
            String text;
            if (position < axis.categories.size()) {
                text = formatLabel(axis, axis.categories.get(position));
                color = LabelFormatter.resolveColor(axis.categories.get(position), font.formatCode, color);
                // When linked to source, the first series' format code replaces both the text and
                // the colour from the axis format.
                if (font.linkedToSource && series.size() > 0) {
                    String formatCode = ((DataPoint) series.get(0)).formatCode;
                    boolean sourceLinked = ((DataPoint) series.get(0)).sourceLinked;
                    text = LabelFormatter.format(view.theme, axis.categories.get(position), formatCode, view.locked);
                    color = LabelFormatter.resolveColor(axis.categories.get(position), formatCode, color);
                }
            } else {
                text = "";
            }
            int labelPosition = axis.tickLabelPosition;
            // Position 3 hides tick labels. No box is built and nothing is dispatched for that
            // category.
            if (labelPosition != 3) {
                float left = 0.0F;
                float baseY;
                float labelX;
                float top;
                float width;
                float textHeight;
                float labelY;
                float height;
                if (between != 0) {
                    int gapValue = view.pageGap;
                    // A negative pageGap with a zero gap, or any position other than 2, gives an
                    // empty zero-sized box.
                    if (gapValue < 0) {
                        if (gapValue < 0 && gap != 0.0D) {
                            if (labelPosition == 2) {
                                FloatPoint origin = corners[0];
                                float originY = origin.y;
                                // On a horizontal axis the label sits above the line, clear of it
                                // by labelSize.
                                if (originY == corners[1].y) {
                                    float baseX;
                                    float slot;
                                    // The slot is picked so labelX is the box's left edge even
                                    // when the axis runs right to left, e.g. origin.x 100, stepX
                                    // -50, index 0 uses slot 1 and the box spans 50 to 100.
                                    if (stepX > 0.0F) {
                                        baseX = origin.x;
                                        slot = (float) index;
                                    } else {
                                        baseX = origin.x;
                                        slot = (float) (index + 1);
                                    }
                                    labelX = slot * stepX + baseX;
                                    height = axis.labelHeight;
                                    top = originY - height - labelSize;
                                    width = axis.labelWidth;
                                } else if (angle <= 0.7853981633974483D) {
                                    float baseX;
                                    float slot;
                                    if (stepX < 0.0F) {
                                        baseX = origin.x;
                                        slot = (float) (index + 1);
                                    } else {
                                        baseX = origin.x;
                                        slot = (float) index;
                                    }
                                    labelX = slot * stepX + baseX;
                                    float slotY = (stepY < 0.0F ? (float) (index + 1) : (float) index) * stepY + originY;
                                    height = axis.labelHeight;
                                    top = slotY - height;
                                    width = axis.labelWidth;
                                } else {
                                    float baseX;
                                    float slot;
                                    if (stepY < 0.0F) {
                                        baseX = origin.x;
                                        slot = (float) index;
                                    } else {
                                        baseX = origin.x;
                                        slot = (float) (index + 1);
                                    }
                                    float slotX = slot * stepX + baseX;
                                    double sin = Math.sin(angle);
                                    // The sign of stepX * stepY tells which side of the slanted
                                    // line the label goes; a box placed to the left also subtracts
                                    // its own width.
                                    if (stepX * stepY >= 0.0F) {
                                        labelX = slotX + (float) sin * labelSize;
                                    } else {
                                        labelX = slotX - (float) sin * labelSize - axis.labelWidth;
                                    }
                                    float rowY;
                                    float rowSlot;
                                    if (stepY < 0.0F) {
                                        rowY = corners[0].y;
                                        rowSlot = (float) index;
                                    } else {
                                        rowY = corners[0].y;
                                        rowSlot = (float) (index + 1);
                                    }
                                    float rowStart = rowSlot * stepY + rowY;
                                    float centered = androidx.activity.m_2.c((float) Math.abs(stepY) - axis.labelHeight, (float) Math.sin(angle), 2.0F, rowStart);
                                    textHeight = axis.labelHeight;
                                    labelY = centered - textHeight;
                                    left = axis.labelWidth;
                                    top = labelY;
                                    height = textHeight;
                                    width = left;
                                }
                            } else {
                                labelX = 0.0F;
                                top = 0.0F;
                                height = 0.0F;
                                width = 0.0F;
                            }
                            left = labelX;
                        } else {
                            top = 0.0F;
                            left = 0.0F;
                            width = left;
                            height = left;
                        }
                    } else {
                        FloatPoint origin = corners[0];
                        baseY = origin.y;
                        if (baseY != corners[1].y) {
                            if (angle <= 0.7853981633974483D) {
                                labelX = origin.x + (stepX < 0.0F ? (float) (index + 1) : (float) index) * stepX;
                                top = baseY + (stepY > 0.0F ? (float) (index + 1) : (float) index) * stepY;
                                width = axis.labelWidth;
                                height = axis.labelHeight;
                            } else {
                                float baseX;
                                float slot;
                                if (stepY > 0.0F) {
                                    baseX = origin.x;
                                    slot = (float) index;
                                } else {
                                    baseX = origin.x;
                                    slot = (float) (index + 1);
                                }
                                float slotX = slot * stepX + baseX;
                                double sin = Math.sin(angle);
                                if (stepX * stepY <= 0.0F) {
                                    labelX = slotX + (float) sin * labelSize;
                                } else {
                                    labelX = slotX - (float) sin * labelSize - axis.labelWidth;
                                }
                                float rowY;
                                float rowSlot;
                                if (stepY > 0.0F) {
                                    rowY = corners[0].y;
                                    rowSlot = (float) index;
                                } else {
                                    rowY = corners[0].y;
                                    rowSlot = (float) (index + 1);
                                }
                                float rowStart = rowSlot * stepY + rowY;
                                top = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.scaleWithOffset((float) Math.abs(stepY) - axis.labelHeight, (float) Math.sin(angle), 2.0F, rowStart);
                                width = axis.labelWidth;
                                height = axis.labelHeight;
                            }
                        } else {
                            float baseX;
                            float slot;
                            if (stepX < 0.0F) {
                                baseX = origin.x;
                                slot = (float) (index + 1);
                            } else {
                                baseX = origin.x;
                                slot = (float) index;
                            }
                            labelX = slot * stepX + baseX;
                            // On a horizontal axis with a non-negative pageGap the label hangs
                            // below the line and spans one slot.
                            top = baseY + labelSize;
                            width = Math.abs(stepX);
                            height = axis.labelHeight;
                        }
                        left = labelX;
                    }
                } else {
                    int gapValue = view.pageGap;
                    if (gapValue < 0) {
                        if (gapValue < 0 && gap != 0.0D) {
                            if (labelPosition == 2) {
                                FloatPoint origin = corners[0];
                                float originY = origin.y;
                                if (originY == corners[1].y) {
                                    if (stepX > 0.0F) {
                                        // Centred on the tick: origin.x 100, stepX 50, index 2
                                        // gives 175, and the width of 50 spans 175 to 225 around
                                        // the tick at 200.
                                        labelX = (origin.x + ((float) index * stepX)) - stepX / 2.0F;
                                    } else {
                                        // For a negative step, adding half of it centres the box
                                        // the same way, e.g. origin.x 100, stepX -50, index 0
                                        // gives 75, spanning 75 to 125.
                                        labelX = stepX / 2.0F + (origin.x + (stepX * (float) index));
                                    }
                                    top = originY - axis.labelHeight - labelSize;
                                    width = Math.abs(stepX);
                                    height = axis.labelHeight;
                                    left = labelX;
                                } else if (!(angle <= 0.7853981633974483D)) {
                                    float baseX = origin.x;
                                    float slot = (float) index;
                                    float slotX = baseX + slot * stepX;
                                    double sin = Math.sin(angle);
                                    if (stepX * stepY >= 0.0F) {
                                        left = slotX + (float) sin * labelSize;
                                    } else {
                                        left = slotX - (float) sin * labelSize - axis.labelWidth;
                                    }
                                    float rowStart = (slot * stepY) + corners[0].y;
                                    height = axis.labelHeight;
                                    width = axis.labelWidth;
                                    top = rowStart - (height / 2.0F);
                                } else {
                                    float baseX = origin.x;
                                    float slot = (float) index;
                                    labelX = (baseX + slot * stepX) - Math.abs(stepX) / 2.0F;
                                    top = (corners[0].y + slot * stepY) - (axis.labelHeight + labelSize);
                                    width = Math.abs(stepX);
                                    height = axis.labelHeight;
                                    left = labelX;
                                }
                            } else {
                                top = 0.0F;
                                left = 0.0F;
                                width = left;
                                height = left;
                            }
                        } else {
                            top = 0.0F;
                            left = 0.0F;
                            width = left;
                            height = left;
                        }
                    } else {
                        FloatPoint origin = corners[0];
                        baseY = origin.y;
                        if (baseY == corners[1].y) {
                            if (stepX < 0.0F) {
                                labelX = (origin.x + ((float) index * stepX)) + stepX / 2.0F;
                            } else {
                                labelX = (origin.x + ((float) index * stepX)) - stepX / 2.0F;
                            }
                            top = baseY + labelSize;
                            width = Math.abs(stepX);
                            height = axis.labelHeight;
                        } else {
                            float baseX = origin.x;
                            if (!(angle <= 0.7853981633974483D)) {
                                float slot = (float) index;
                                float slotX = baseX + slot * stepX;
                                double sin = Math.sin(angle);
                                if (stepX * stepY <= 0.0F) {
                                    labelX = slotX + (float) sin * labelSize;
                                } else {
                                    labelX = slotX - (float) sin * labelSize - axis.labelWidth;
                                }
                                labelY = (corners[0].y + ((float) index * stepY)) - axis.labelHeight / 2.0F;
                                left = axis.labelWidth;
                                top = labelY;
                                height = axis.labelHeight;
                                width = left;
                            } else {
                                float slot = (float) index;
                                labelX = (baseX + slot * stepX) - Math.abs(stepX) / 2.0F;
                                baseY = corners[0].y + slot * stepY;
                                top = baseY + labelSize;
                                width = Math.abs(stepX);
                                height = axis.labelHeight;
                            }
                        }
                        left = labelX;
                    }
                }
                // Coordinates are rounded to whole pixels only here, after all float layout.
                int rectX = Math.round(left);
                int rectY = Math.round(top);
                int rectWidth = Math.round(width);
                int rectHeight = Math.round(height);
                IntRect bounds = new IntRect(rectX, rectY, rectWidth, rectHeight);
                int textSize = font.textSize();
                // The style is passed on only when it is a ThemeFontRun; any other style becomes
                // null, so the cast below cannot fail.
                Class<ThemeFontRun> runClass = ThemeFontRun.class;
                CellStyle style = font.style;
                if (!runClass.isInstance(style)) {
                    style = null;
                }
                dispatchWithoutTag(context, bounds, text, textSize, (ThemeFontRun) style, font.textFormat(), color, 1, 1, view.readOnly);
            }
        }
        // Series labels are drawn after every axis label, using the same shift.
        drawSeriesLabels(axis, shift);
    }

}
