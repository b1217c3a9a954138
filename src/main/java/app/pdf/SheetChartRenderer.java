package app.pdf;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart2.PieChartRenderer;
import app.shape.DocumentPage;
import app.shape.NodeCollection;
import app.shape.ZoomView;
import app.shape.DocumentView;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.StyleHost;
import app.shape.TextBox;
import chart.render.AxisRenderer;
import format.LabelFormatter;

/**
 * The data labels of a DocumentPage chart's points (labels.LabelFormatter is the DocumentView
 * family's helper): the texts their number formats give, the position a label takes when it asks
 * for the chart type's default (position 9) and its rotated text. Positions: 1 centre, 2 inside
 * end, 3 inside base, 4 outside end, 5 above, 6 below, 7 left, 8 right, 9 the type's default.
 */
public final class SheetChartRenderer {

    public static final int CENTER = 1;
    public static final int OUTSIDE_END = 4;
    public static final int RIGHT = 8;

    private SheetChartRenderer() {
    }

    /** The value's text under the format code (see LabelFormatter.formatValue). */
    public static String formatValue(StyleHost host, Object value, String formatCode, boolean date1904) {
        return LabelFormatter.formatValue(host, value, formatCode, date1904);
    }

    /** Whether the section of the format code that the value falls in shows it in red. */
    public static boolean isNegativeRed(Object value, String formatCode) {
        Color2 color = LabelFormatter.resolveColor(value, formatCode, null);
        return color != null && (color.argb & 0xFFFFFF) == (Color2.red().argb & 0xFFFFFF);
    }

    /**
     * Draws a label's text into rect, turned by rotation degrees about the rect's centre, with the
     * label's font, colour and alignments.
     */
    public static void drawRotatedText(BaseDrawingContext context, TextBox label, IntRect rect, String text, int rotation, Font font, Color2 color, int horizontalAlign, int verticalAlign) {
        AxisRenderer.drawTextLabel(context, rect, text, rotation, null, font, color, horizontalAlign, verticalAlign, null, false);
    }

    /**
     * The position of a label left at the default (9) on a series of the given chart type: centred
     * on the stacked bar, column, cone, cylinder and pyramid types, on areas, filled radars,
     * surfaces and doughnuts; right of the point on lines, scatters, bubbles, radars and stock
     * charts; outside the end on clustered bars and columns, pies and the other types.
     */
    public static int defaultPosition(int chartType) {
        switch (chartType) {
            case 0: case 1: case 2: case 3: case 4: case 5:
            case 7: case 8: case 10: case 11:
            case 15: case 16: case 19: case 20:
            case 22: case 23: case 25: case 26: case 29: case 30: case 32: case 33:
            case 35: case 36:
            case 51: case 52: case 54: case 55:
            case 59:
            case 69: case 70: case 71: case 72:
                return CENTER;
            case 12: case 13:
            case 37: case 38: case 39: case 40: case 41: case 42: case 43:
            case 57: case 58:
            case 60: case 61: case 62: case 63: case 64:
            case 65: case 66: case 67: case 68:
                return RIGHT;
            default:
                return OUTSIDE_END;
        }
    }

    public static int resolvePosition(int chartType) {
        return defaultPosition(chartType);
    }

    public static int getFieldByteSize(int chartType) {
        return defaultPosition(chartType);
    }

    /** The eight corners of a view's plot box: the front four, then the same four shifted by its height. */
    public static FloatPoint[] getCornerPoints(DocumentView view) {
        return app.chart2.PieChartRenderer.computeRotatedCorners(view);
    }

    /** The axis drawers' name for getCornerPoints: the eight corners of the plot box. */
    public static FloatPoint[] getAxisPoints(DocumentView view) {
        return getCornerPoints(view);
    }

    /** The label sizer's name for getCornerPoints: points 0 and 1 run along the category axis. */
    public static FloatPoint[] axisEndpoints(DocumentView view) {
        return getCornerPoints(view);
    }

    /**
     * The two ends of the plot box's floor edge that runs into depth, where the series axis
     * stands: the right edge (corners 1 and 2) while the box is turned less than 180 degrees,
     * else the left edge (corners 0 and 3), as AxisRenderer.computeRotatedPoints does for pages.
     */
    public static FloatPoint[] getSeriesEdgePoints(DocumentView view) {
        FloatPoint[] corners = getCornerPoints(view);
        if (view.cellPadding < 180) {
            return new FloatPoint[] {corners[1], corners[2]};
        }
        return new FloatPoint[] {corners[0], corners[3]};
    }

    /**
     * The foot of the value axis: the front corner of the side wall that faces the viewer, the
     * left one (corner 0) while the box is turned less than 180 degrees, else the right one
     * (corner 1); the value labels go on the outer side of it.
     */
    public static FloatPoint getAxisPoint(DocumentView view) {
        FloatPoint[] corners = getCornerPoints(view);
        return view.cellPadding < 180 ? corners[0] : corners[1];
    }

    /**
     * The size of a point's data label (series index, point index; -1 the series-level label) on a
     * non-pie chart, at most maxWidth wide and the page high: PieChartRenderer.measureDataLabel
     * with no percentage share (only pie charts show one) and no series total. The axis is the
     * label's category axis; measureDataLabel picks it again from the series' axis group.
     */
    public static Size3 measureCellContent(BaseDrawingContext context, ZoomView axis, NodeCollection nodes, int seriesIndex, int pointIndex, int maxWidth) {
        DocumentPage page = nodes.getNodeAt(seriesIndex).page;
        return PieChartRenderer.measureDataLabel(context, nodes, seriesIndex, pointIndex, 0.0, maxWidth, page.height(), 0.0);
    }

    /** Draws a point's data label in its laid-out frame (PieChartRenderer.drawLabel, as measured by measureCellContent). */
    public static void drawCellAt(BaseDrawingContext context, ZoomView axis, NodeCollection nodes, int seriesIndex, int pointIndex, IntRect frame) {
        DocumentPage page = nodes.getNodeAt(seriesIndex).page;
        PieChartRenderer.drawLabel(context, page, seriesIndex, pointIndex, 0.0, new Rect2(frame.x, frame.y, frame.width, frame.height), 0.0);
    }

    /**
     * The foot of the value axis on a category axis' floor edge (corners 0 and 1 of the view's
     * box): its start, or its end when the value axis crosses at the category maximum
     * (AxisModel.crossesMax); end flips that choice, and a box turned 180 degrees or more swaps
     * the two as getAxisPoint does. Weaker reading: the one caller passes false, so the flag is
     * read from the name only.
     */
    public static FloatPoint resolveEdgeRect(app.shape.AxisModel axis, boolean end) {
        FloatPoint[] corners = getCornerPoints(axis.workbook);
        boolean atEnd = axis.crossesMax != end;
        if (axis.workbook.cellPadding >= 180) {
            atEnd = !atEnd;
        }
        return atEnd ? corners[1] : corners[0];
    }

    /**
     * The DocumentView family's 3-D layout pass (isAlternateMode types): the label positions a
     * negative elevation forces (AxisRenderer.applyWrapDimensions), the title, legend and label
     * bands of the 2-D pass (q_2.layoutBands), the plot area, then the box (horizontalRuler) fitted
     * and centred in it, as getCornerPoints reads it back: front width plus the depth's sideways
     * shift (depth * sin rotation) fills the width, wall height plus the depth's rise (depth * sin
     * elevation) fills the height; the depth is pageGapValue (depth percent) of the front width.
     */
    public static void layoutChartArea(DocumentView view) {
        AxisRenderer.applyWrapDimensions(view);
        IntRect rect = androidx.appcompat.widget.q_2.layoutBands(view);
        androidx.appcompat.widget.q_2.placePlot(view, rect);
        rect = view.overlayPane.frame;
        app.shape.Gauge box = view.horizontalRuler;
        double depth = view.pageGapValue / 100.0;
        double shift = Math.abs(Math.sin(Math.toRadians(view.cellPadding % 180)));
        double rise = Math.abs(Math.sin(Math.toRadians(view.pageGap)));
        box.width = (float) (rect.width / (1.0 + shift * depth));
        box.scale = (float) (box.width * depth);
        box.height = Math.max(0.0F, rect.height - (float) (box.scale * rise));
        box.offset = rect.x + rect.width / 2.0F - box.width / 2.0F;
        box.margin = rect.y + rect.height / 2.0F + box.height / 2.0F;
    }

    /**
     * The DocumentView family's 3-D paint pass, after render's background and before its border:
     * plot area, the box's axes (category axis along the floor's front edge, value axis up the
     * side wall), then legend and title as the 2-D pass.
     */
    public static void drawChartSeries(DocumentView view) {
        BaseDrawingContext g = view.graphics;
        view.overlayPane.layout();
        view.overlayPane.pushBoundsToViews();
        app.shape.ShapeNode3 first = view.children.size() > 0 ? view.children.elementByIndex(0) : null;
        if (first != null && view.horizontalRuler.width > 0.0F) {
            if (view.firstTab.visible) {
                AxisRenderer.drawGridLines(g, view.firstTab);
            }
            // Series by type: not joined (see claims.txt: needs the value-axis autoscale).
            if (view.thirdTab.visible) {
                AxisRenderer.drawAxisTicks(g, view.thirdTab);
            }
        }
        androidx.appcompat.widget.q_2.drawLegendAndTitle(view, first);
    }
}
