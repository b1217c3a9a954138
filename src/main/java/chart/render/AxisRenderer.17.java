package chart.render;

import android.os.Parcel;
import androidx.appcompat.widget.e_2;

import app.chart.math.MathStringHelpers;
import app.chart.math.MiscHelpers;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import events.Listener;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import host.Bindable;
import host.LabelHost;
import app.util.ListUtil;
import markers.Condition;
import app.office.util.OfficeMathUtil;
import app.pdf.DrawingUtils;
import app.pdf.SheetChartRenderer;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import shape.ChartAxis;
import shape.ChartModel;
import app.shape.ChartOptions;
import app.shape.DocumentView;
import app.shape.FontSlot;
import app.shape.MathUtil;
import app.shape.Sprite;
import tags.AxisTag;
import app.util.DocUtils;

import java.util.ArrayList;

/**
 * Stateless drawing and setup helpers for chart axes. All the work is in static methods, and
 * INSTANCE serves only where an object implementing the three interfaces is required.
 */
public class AxisRenderer implements LabelHost, Listener, Bindable {

    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();

    /**
     * A shared zero-length array. It holds no elements, so one instance can be reused by every
     * caller.
     */
    public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];

    public static final Condition FALSE_CONDITION = new Condition("CONDITION_FALSE");

    public static void fillSeriesNames(ChartModel chart) {
        ChartOptions style = chart.options;
        ArrayList names = style.series;
        ArrayList plots = chart.seriesList.getItems();
        for (int i = 0; i < plots.size(); i++) {
            Sprite plot = (Sprite) plots.get(i);
            String name = plot.label;
            if (name == null) {
                // Unnamed series get "S" followed by their one-based index.
                name = DrawingUtils.newBuilder("S").append(plot.indexInParent() + 1).toString();
            }
            // Names are added in series order, one for each series, so the name list lines up with
            // the series list.
            ListUtil.add(name, names);
        }
        // These setters run in order. The start angle is half of barWidth, read after barWidth has
        // been set from tickCount, so it must stay after setBarWidth.
        style.setEndAngle(0.0d);
        style.setLineWidth(plots.size());
        style.setBarWidth(style.tickCount);
        style.setStartAngle(style.barWidth / 2.0d);
    }

    public static void drawPolarGrid(AxisModel axis, IntRect rect, int vertices) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        // 2π split into equal steps, one per polygon vertex; with 6 vertices each step is about
        // 1.047 rad (60°). With zero vertices the inner loops never run, so nothing is drawn.
        double stepInRadians = 6.283185307179586d / vertices;
        double left = rect.x;
        double halfWidth = rect.width / 2.0d;
        double centerX = left + halfWidth;
        double top = rect.y;
        double centerY = rect.height / 2.0d + top;
        DocumentView book = axis.workbook;
        // The printing path for thirdTab reads the raw range and step fields and applies the log
        // base itself. The other path takes max, min and the major unit from the getters and
        // converts only the minor unit here.
        if (book.printing && axis == book.thirdTab) {
            double max = axis.logScale ? axis.applyLogBase(axis.rangeMax) : axis.rangeMax;
            double min = axis.logScale ? axis.applyLogBase(axis.rangeMin) : axis.rangeMin;
            double major = axis.logScale ? axis.applyLogBase(axis.majorStep) : axis.majorStep;
            double minor = axis.minorStep;
            if (axis.logScale) {
                minor = axis.applyLogBase(minor);
            }
            // A step of zero or less would never advance the loop, so this guard must stay in
            // front of it.
            if (major > 0.0d) {
                // Rings start one step above the minimum, so no zero-radius ring is drawn at the
                // centre. When max equals min the first value is already past max, so the division
                // by (max - min) below is never reached.
                for (double value = min + major; value <= max; value = MathUtil.add(value, major)) {
                    double length = MiscHelpers.scaledAbsDiff(value, min, halfWidth) / (max - min);
                    FloatPoint prev = FloatPoint.zero();
                    double angle = 1.5707963267948966d;
                    for (int i = 0; i < vertices; i++) {
                        if (axis.majorLine.isVisible()) {
                            double x = MathStringHelpers.cosScaleAdd(angle, length, centerX);
                            double y = e_2.a(angle, length, centerY);
                            FloatPoint pt = new FloatPoint((float) x, (float) y);
                            // The first vertex is paired with the point one step ahead, which is
                            // the same point as the last vertex of the ring. The first segment
                            // therefore closes the polygon, and the ring is traced in a single
                            // pass.
                            if (i == 0) {
                                double nextAngle = angle + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length, centerX);
                                double nextY = e_2.a(nextAngle, length, centerY);
                                prev = new FloatPoint((float) nextX, (float) nextY);
                            }
                            // Segments no more than 1 unit long in both x and y are skipped, and
                            // prev is kept. Short edges then build up until the gap is big enough
                            // to draw, instead of being dropped.
                            if (Math.abs(pt.x - prev.x) > 1.0f || Math.abs(pt.y - prev.y) > 1.0f) {
                                axis.majorLine.drawSegment(pt, prev);
                                prev = pt;
                            }
                        }
                        angle -= stepInRadians;
                    }
                }
            }
            if (minor > 0.0d) {
                for (double value2 = min + minor; value2 <= max; value2 = MathUtil.add(value2, minor)) {
                    double length2 = MiscHelpers.scaledAbsDiff(value2, min, halfWidth) / (max - min);
                    FloatPoint prev2 = FloatPoint.zero();
                    double angle2 = 1.5707963267948966d;
                    for (int i2 = 0; i2 < vertices; i2++) {
                        if (axis.minorLine.isVisible()) {
                            double x = MathStringHelpers.cosScaleAdd(angle2, length2, centerX);
                            double y = e_2.a(angle2, length2, centerY);
                            FloatPoint pt = new FloatPoint((float) x, (float) y);
                            if (i2 == 0) {
                                double nextAngle = angle2 + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length2, centerX);
                                double nextY = e_2.a(nextAngle, length2, centerY);
                                prev2 = new FloatPoint((float) nextX, (float) nextY);
                            }
                            if (Math.abs(pt.x - prev2.x) > 1.0f || Math.abs(pt.y - prev2.y) > 1.0f) {
                                axis.minorLine.drawSegment(pt, prev2);
                                prev2 = pt;
                            }
                        }
                        angle2 -= stepInRadians;
                    }
                }
            }
        } else {
            double maximum = axis.getMaximum();
            double minimum = axis.getMinimum();
            double majorUnit = axis.getMajorUnit();
            double minorUnit;
            if (axis.logScale) {
                minorUnit = axis.applyLogBase(axis.minorUnit);
            } else {
                minorUnit = axis.minorUnit;
            }
            if (majorUnit > 0.0d) {
                for (double value3 = minimum + majorUnit; value3 <= maximum; value3 = MathUtil.add(value3, majorUnit)) {
                    double length3 = MiscHelpers.scaledAbsDiff(value3, minimum, halfWidth) / (maximum - minimum);
                    FloatPoint prev3 = FloatPoint.zero();
                    double angle3 = 1.5707963267948966d;
                    for (int i3 = 0; i3 < vertices; i3++) {
                        if (axis.majorLine.isVisible()) {
                            double x = MathStringHelpers.cosScaleAdd(angle3, length3, centerX);
                            double y = e_2.a(angle3, length3, centerY);
                            FloatPoint pt = new FloatPoint((float) x, (float) y);
                            if (i3 == 0) {
                                double nextAngle = angle3 + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length3, centerX);
                                double nextY = e_2.a(nextAngle, length3, centerY);
                                prev3 = new FloatPoint((float) nextX, (float) nextY);
                            }
                            if (Math.abs(pt.x - prev3.x) > 1.0f || Math.abs(pt.y - prev3.y) > 1.0f) {
                                axis.majorLine.drawSegment(pt, prev3);
                                prev3 = pt;
                            }
                        }
                        angle3 -= stepInRadians;
                    }
                }
            }
            if (minorUnit > 0.0d) {
                for (double value4 = minimum + minorUnit; value4 <= maximum; value4 = MathUtil.add(value4, minorUnit)) {
                    double length4 = MiscHelpers.scaledAbsDiff(value4, minimum, halfWidth) / (maximum - minimum);
                    FloatPoint prev4 = FloatPoint.zero();
                    double angle4 = 1.5707963267948966d;
                    for (int i4 = 0; i4 < vertices; i4++) {
                        if (axis.minorLine.isVisible()) {
                            double x2 = MathStringHelpers.cosScaleAdd(angle4, length4, centerX);
                            double y2 = e_2.a(angle4, length4, centerY);
                            FloatPoint pt2 = new FloatPoint((float) x2, (float) y2);
                            if (i4 == 0) {
                                double nextAngle = angle4 + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length4, centerX);
                                double nextY = e_2.a(nextAngle, length4, centerY);
                                prev4 = new FloatPoint((float) nextX, (float) nextY);
                            }
                            if (Math.abs(pt2.x - prev4.x) > 1.0f || Math.abs(pt2.y - prev4.y) > 1.0f) {
                                axis.minorLine.drawSegment(pt2, prev4);
                                prev4 = pt2;
                            }
                        }
                        angle4 -= stepInRadians;
                    }
                }
            }
        }
    }

    public static void drawConnectorLines(AxisModel axis, int offset, int segCount, int tickMode, boolean z) {
        DocumentView view = axis.workbook;
        // Nothing is drawn when both major and minor ticks are at position 2, or when the axis
        // line is hidden.
        if ((axis.tickPosition == 2 && axis.minorTickPosition == 2) || !axis.axisLine.isVisible()) {
            return;
        }
        boolean fullSegments = axis.showTicks || view.paused;
        FloatPoint[] pts;
        // Kind 4 takes its end points from the series edge and always uses full segments, whatever
        // showTicks or paused say.
        if (axis.kind == 4) {
            pts = SheetChartRenderer.getSeriesEdgePoints(view);
            fullSegments = true;
        } else {
            pts = SheetChartRenderer.getCornerPoints(view);
        }
        FloatPoint second = pts[1];
        FloatPoint first = pts[0];
        double slopeAngle;
        // A vertical axis would divide by zero inside atan, so it gets π/2 directly.
        if (second.x == first.x) {
            slopeAngle = 1.5707963267948966d;
        } else {
            slopeAngle = Math.atan(Math.abs((first.y - second.y) / (second.x - first.x)));
        }
        // Without full segments the axis gets one division fewer. The count never drops below 1,
        // because it is used as a divisor just below. For example, 1 becomes 0 and is raised back
        // to 1.
        if (!fullSegments) {
            segCount--;
            if (segCount == 0) {
                segCount = 1;
            }
        }
        // With a negative pageGap the offset is applied once here and then cleared, so only the
        // shifted pass is drawn. Otherwise the tail of the loop draws a second pass.
        if (view.pageGap < 0 && offset > 0) {
            pts[0].y -= offset;
            pts[1].y -= offset;
            offset = 0;
        }
        while (true) {
            // Up to 45° (π/4) the axis counts as shallow and major ticks run vertically. Above
            // that they run horizontally.
            if (slopeAngle <= 0.7853981633974483d) {
                // Shallow axis: ticks are drawn vertically.
                boolean tickAbove;
                boolean tickBelow;
                int position = axis.tickPosition;
                if (position == 0) {
                    tickAbove = true;
                    tickBelow = true;
                } else if (position == 1) {
                    // Positions 1 and 3 are mirror images: the sign of pageGap picks above or
                    // below, and 3 takes the opposite side from 1.
                    tickAbove = view.pageGap >= 0;
                    tickBelow = view.pageGap < 0;
                } else if (position == 3) {
                    tickAbove = view.pageGap < 0;
                    tickBelow = view.pageGap >= 0;
                } else {
                    tickAbove = false;
                    tickBelow = false;
                }
                FloatPoint start = !axis.reversed ? pts[0] : pts[1];
                FloatPoint end = !axis.reversed ? pts[1] : pts[0];
                float xStep = (end.x - start.x) / segCount;
                float yStep = (end.y - start.y) / segCount;
                // When yStep is 0 this is Infinity, which still passes the 1.9 test below and
                // gives a vertical tick.
                float slope = Math.abs(xStep / yStep);
                // A zero-length axis would leave x and y at the start forever and the tick loop
                // would never end.
                if (xStep == 0.0f && yStep == 0.0f) {
                    return;
                }
                float x = start.x;
                float y = start.y;
                // The loop runs while x lies between start and end in either direction, or rounds
                // to the same whole number as one of them. A tick that float error pushes just
                // past an end is still drawn.
                while ((start.x <= x && x <= end.x) || (start.x >= x && x >= end.x)
                        || OfficeMathUtil.roundToLong(x) == OfficeMathUtil.roundToLong(start.x)
                        || OfficeMathUtil.roundToLong(x) == OfficeMathUtil.roundToLong(end.x)) {
                    if (tickAbove) {
                        axis.axisLine.drawLine(x, y - axis.tickLength, x, y);
                    }
                    if (tickBelow) {
                        if (tickMode == 1) {
                            if (xStep > 0.0f) {
                                if (slope > 1.9f || !z) {
                                    axis.axisLine.drawLine(x, y, x, axis.tickLength + y);
                                } else {
                                    axis.axisLine.drawLine(x, y, axis.tickLength + x, y);
                                }
                            } else if (slope > 1.9f) {
                                axis.axisLine.drawLine(x, y, x, axis.tickLength + y);
                            } else {
                                axis.axisLine.drawLine(x, y, x - axis.tickLength, y);
                            }
                        } else {
                            axis.axisLine.drawLine(x, y, x, axis.tickLength + y);
                        }
                    }
                    // Each tick advances by axis.step segments. This needs a non-zero step, or the
                    // loop never leaves the end point.
                    float advance = axis.step;
                    x += advance * xStep;
                    y = advance * yStep + y;
                }
                boolean minorAbove;
                boolean minorBelow;
                int minorPosition = axis.minorTickPosition;
                if (minorPosition == 0) {
                    minorAbove = true;
                    minorBelow = true;
                } else if (minorPosition == 1) {
                    minorAbove = view.pageGap >= 0;
                    minorBelow = view.pageGap < 0;
                } else if (minorPosition == 3) {
                    minorAbove = view.pageGap < 0;
                    minorBelow = view.pageGap >= 0;
                } else {
                    minorAbove = false;
                    minorBelow = false;
                }
                float ratio = axis.step;
                float subX = LayoutUtils.scaleWithOffset(ratio, xStep, 2.0f, start.x);
                float subY = LayoutUtils.scaleWithOffset(ratio, yStep, 2.0f, start.y);
                while ((start.x <= subX && subX <= end.x) || (start.x >= subX && subX >= end.x)
                        || OfficeMathUtil.roundToLong(subX) == OfficeMathUtil.roundToLong(start.x)
                        || OfficeMathUtil.roundToLong(subX) == OfficeMathUtil.roundToLong(end.x)) {
                    if (minorAbove) {
                        axis.axisLine.drawLine(subX, subY - axis.minorTickLength, subX, subY);
                    }
                    if (minorBelow) {
                        axis.axisLine.drawLine(subX, subY, subX, axis.minorTickLength + subY);
                    }
                    // With major ticks set to position 2, each minor step also draws a tick at a
                    // second point and moves on from there. That point is kept only while its y
                    // lies within the axis span.
                    if (axis.tickPosition == 2) {
                        float midRatio = axis.step;
                        float midX = LayoutUtils.scaleWithOffset(midRatio, xStep, 2.0f, subX);
                        float midY = LayoutUtils.scaleWithOffset(midRatio, yStep, 2.0f, subY);
                        if ((start.y <= midY && midY <= end.y) || (start.y >= midY && midY >= end.y)
                                || OfficeMathUtil.roundToLong(midY) == OfficeMathUtil.roundToLong(start.y)
                                || OfficeMathUtil.roundToLong(midY) == OfficeMathUtil.roundToLong(end.y)) {
                            if (minorAbove) {
                                axis.axisLine.drawLine(midX, midY - axis.minorTickLength, midX, midY);
                            }
                            if (minorBelow) {
                                axis.axisLine.drawLine(midX, midY, midX, axis.minorTickLength + midY);
                            }
                        }
                        float nextRatio = axis.step;
                        subX = androidx.activity.m_2.c(nextRatio, xStep, 2.0f, midX);
                        subY = androidx.activity.m_2.c(nextRatio, yStep, 2.0f, midY);
                    }
                    float subAdvance = axis.step;
                    subX += subAdvance * xStep;
                    subY += subAdvance * yStep;
                }
            } else {
                // Steep axis: ticks are drawn horizontally.
                boolean tickRight;
                boolean tickLeft;
                int position = axis.tickPosition;
                if (position == 0) {
                    tickRight = true;
                    tickLeft = true;
                } else if (position == 1) {
                    // cellPadding is compared in degrees here. Position 1 puts ticks on the right
                    // below 90° or from 225° to 269°, and on the left for all other angles.
                    // Position 3 below is the exact complement.
                    int angle = view.cellPadding;
                    if (angle < 90 || (angle >= 225 && angle < 270)) {
                        tickRight = true;
                        tickLeft = false;
                    } else {
                        tickRight = false;
                        tickLeft = true;
                    }
                } else if (position == 3) {
                    int angle = view.cellPadding;
                    if (angle >= 90 && (angle < 225 || angle >= 270)) {
                        tickRight = true;
                        tickLeft = false;
                    } else {
                        tickRight = false;
                        tickLeft = true;
                    }
                } else {
                    tickRight = false;
                    tickLeft = false;
                }
                FloatPoint start2 = !axis.reversed ? pts[0] : pts[1];
                FloatPoint end2 = !axis.reversed ? pts[1] : pts[0];
                float xStep2 = (end2.x - start2.x) / segCount;
                float yStep2 = (end2.y - start2.y) / segCount;
                if (xStep2 == 0.0f && yStep2 == 0.0f) {
                    return;
                }
                float x2 = start2.x;
                float y2 = start2.y;
                while ((start2.y <= y2 && y2 <= end2.y) || (start2.y >= y2 && y2 >= end2.y)
                        || OfficeMathUtil.roundToLong(y2) == OfficeMathUtil.roundToLong(start2.y)
                        || OfficeMathUtil.roundToLong(y2) == OfficeMathUtil.roundToLong(end2.y)) {
                    if (tickRight) {
                        axis.axisLine.drawLine(x2, y2, axis.tickLength + x2, y2);
                    }
                    if (tickLeft) {
                        axis.axisLine.drawLine(x2 - axis.tickLength, y2, x2, y2);
                    }
                    float advance = axis.step;
                    x2 += advance * xStep2;
                    y2 += advance * yStep2;
                }
                boolean minorRight;
                boolean minorLeft;
                int minorPosition = axis.minorTickPosition;
                if (minorPosition == 0) {
                    minorRight = true;
                    minorLeft = true;
                } else if (minorPosition == 1) {
                    int angle = view.cellPadding;
                    if (angle < 90 || (angle >= 225 && angle < 270)) {
                        minorRight = true;
                        minorLeft = false;
                    } else {
                        minorRight = false;
                        minorLeft = true;
                    }
                } else if (minorPosition == 3) {
                    int angle = view.cellPadding;
                    if (angle >= 90 && (angle < 225 || angle >= 270)) {
                        minorRight = true;
                        minorLeft = false;
                    } else {
                        minorRight = false;
                        minorLeft = true;
                    }
                } else {
                    minorRight = false;
                    minorLeft = false;
                }
                float ratio2 = axis.step;
                float subX2 = LayoutUtils.scaleWithOffset(ratio2, xStep2, 2.0f, start2.x);
                float subY2 = LayoutUtils.scaleWithOffset(ratio2, yStep2, 2.0f, start2.y);
                while ((start2.y <= subY2 && subY2 <= end2.y) || (start2.y >= subY2 && subY2 >= end2.y)
                        || OfficeMathUtil.roundToLong(subY2) == OfficeMathUtil.roundToLong(start2.y)
                        || OfficeMathUtil.roundToLong(subY2) == OfficeMathUtil.roundToLong(end2.y)) {
                    if (minorRight) {
                        axis.axisLine.drawLine(subX2, subY2, axis.minorTickLength + subX2, subY2);
                    }
                    if (minorLeft) {
                        axis.axisLine.drawLine(subX2 - axis.minorTickLength, subY2, subX2, subY2);
                    }
                    if (axis.tickPosition == 2) {
                        float midRatio = axis.step;
                        float midX2 = LayoutUtils.scaleWithOffset(midRatio, xStep2, 2.0f, subX2);
                        float midY2 = LayoutUtils.scaleWithOffset(midRatio, yStep2, 2.0f, subY2);
                        if ((start2.y <= midY2 && midY2 <= end2.y) || (start2.y >= midY2 && midY2 >= end2.y)
                                || OfficeMathUtil.roundToLong(midY2) == OfficeMathUtil.roundToLong(start2.y)
                                || OfficeMathUtil.roundToLong(midY2) == OfficeMathUtil.roundToLong(end2.y)) {
                            if (minorRight) {
                                axis.axisLine.drawLine(midX2, midY2, axis.minorTickLength + midX2, midY2);
                            }
                            if (minorLeft) {
                                axis.axisLine.drawLine(midX2 - axis.minorTickLength, midY2, midX2, midY2);
                            }
                        }
                        float nextRatio = axis.step;
                        subX2 = androidx.activity.m_2.c(nextRatio, xStep2, 2.0f, midX2);
                        subY2 = androidx.activity.m_2.c(nextRatio, yStep2, 2.0f, midY2);
                    }
                    float subAdvance = axis.step;
                    subX2 += subAdvance * xStep2;
                    subY2 += subAdvance * yStep2;
                }
            }
            // A positive offset gets one extra pass with both end points moved up by it. Clearing
            // the offset ends the loop after that pass.
            if (offset <= 0) {
                return;
            }
            // Draw once more with the points shifted up by the offset.
            pts[0].y -= offset;
            pts[1].y -= offset;
            offset = 0;
        }
    }

    public static void resetChartState(ChartModel chart) {
        int type = chart.type;
        if (type == 45 || type == 48) {
            // The title and gridline resets sit inside the loop, so a chart with no series keeps
            // them. The depth clamp below runs either way.
            for (Sprite series : (Iterable<Sprite>) chart.seriesList) {
                if (series.needsUpdate) {
                    series.update(true);
                }
                chart.showTitle = false;
                ChartAxis primary = chart.primaryAxis;
                primary.titleVisible = false;
                primary.title.text = "";
                ChartAxis secondary = chart.secondaryAxis;
                secondary.titleVisible = false;
                secondary.title.text = "";
                primary.majorLine.style = 0;
                primary.minorLine.style = 0;
                secondary.majorLine.style = 0;
                secondary.minorLine.style = 0;
            }
            // Depth is held to the range 1 to 90 for types 45 and 48. For example, 0 becomes 1 and
            // 120 becomes 90.
            if (chart.depth < 1) {
                chart.depth = 1;
            }
            if (chart.depth > 90) {
                chart.depth = 90;
            }
        }
    }

    public static void resetTitleOffset(ChartModel chart) {
        int type = chart.type;
        // Types 4 and 5 are switched to type 20. Every other type is left alone.
        if (type == 4 || type == 5) {
            chart.setType(20);
        }
    }

    public static void setLabelBounds(AxisModel axis, String label, Rect2 bounds) {
        // A visibility of 0 leaves the label bounds untouched.
        if (axis.tickLabels.visibility != 0) {
            BaseDrawingContext gc = axis.workbook.graphics;
            FontSlot format = axis.titleFormat;
            Size2 labelSize = DocUtils.measureTextSimple(gc, label, format.getRotation(), format.getTarget(), axis.workbook.overlayPane.tabWidth.getValue(), format.getTextFlags(), axis.workbook.readOnly);
            Rect2 result;
            if (format.getRotation() == 0) {
                Size3 measured = MathUtil.measureText(gc, axis.workbook.readOnly, label, format.getTarget(), bounds.getSize());
                float width = measured.width;
                // The label is placed at the bottom-right of bounds, then moved left by half the
                // gap between the simple and fitted widths. Example: x 10, width 100, fitted 40,
                // simple 60 gives x = 100 - 40 + 10 - 10 = 60.
                float x = bounds.width - width + bounds.x - (labelSize.width - width) / 2.0f;
                float height = measured.height;
                result = new Rect2(x, bounds.height - height + bounds.y, width, height);
            } else if (Math.abs(format.getRotation()) % 90 == 0) {
                boolean standalone = axis.workbook.standalone;
                Font font = format.getTarget();
                Size3 measured2 = MathUtil.measureText(gc, standalone, label, font, new Size3(bounds.height, bounds.width));
                result = new Rect2(bounds.x, bounds.y, measured2.height, measured2.width);
            } else {
                result = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            axis.tickLabels.setBounds(result);
        }
    }

    public static void drawPerpendicularLine(AxisModel axis, boolean z, float f, float f2) {
        ChartOptions sidebar = getCrossAxis(axis);
        // Position 0 draws both sides and any position besides 0, 1 or 3 draws neither. For 1
        // without inversion the left tick follows z and the right follows !z; for 3 it is the
        // reverse. An inverted cross axis swaps the two sides in both cases.
        int position = axis.tickPosition;
        boolean drawLeft = true;
        if (position != 0) {
            if (position != 1) {
                if (position != 3) {
                    z = false;
                    drawLeft = false;
                } else {
                    boolean mirror = !z;
                    if (!sidebar.inverted) {
                        drawLeft = mirror;
                    } else if (z) {
                        z = false;
                    } else {
                        z = true;
                        drawLeft = false;
                    }
                }
            } else {
                boolean mirror2 = !z;
                if (!sidebar.inverted) {
                    drawLeft = z;
                    z = mirror2;
                } else if (!z) {
                    z = false;
                } else {
                    z = true;
                    drawLeft = false;
                }
            }
        } else {
            z = true;
        }
        if (z) {
            axis.axisLine.drawLine(f, f2, axis.tickLength + f, f2);
        }
        if (drawLeft) {
            axis.axisLine.drawLine(f - axis.tickLength, f2, f, f2);
        }
    }

    public static void writeIntAndFlag(Parcel into, int marker, boolean or) {
        // Bit 18 (0x40000) is set on the marker, so a marker of 5 is written as 262149. The flag
        // follows as its own int, 1 or 0. A reader must take the two ints in this order.
        into.writeInt(marker | 0x40000);
        into.writeInt(or ? 1 : 0);
    }
}
