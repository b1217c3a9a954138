package labels;

import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.paint.Path2;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.LineShape2;
import app.shape.ReportCell;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.util.DocUtils;
import java.util.ArrayList;

/**
 * The data labels of a DocumentView chart's points (the DocumentView family's counterpart of
 * SheetChartRenderer): the position a label left at the default takes, and the leader line from a
 * label back to its point.
 */
public final class LabelFormatter {

    private LabelFormatter() {
    }

    /** The label position of a series of the given chart type (see SheetChartRenderer). */
    public static int defaultPosition(int chartType) {
        return SheetChartRenderer.defaultPosition(chartType);
    }

    /**
     * Draws the leader line from the label's box to target, in the series' leader line style. The
     * line leaves the box at the box's point nearest to target; a target inside the box gets no
     * line.
     */
    public static void drawLeader(BaseDrawingContext context, LineShape2 style, IntRect labelBounds, FloatPoint target) {
        if (style == null || labelBounds == null || target == null) {
            return;
        }
        float x = Math.max(labelBounds.x, Math.min(target.x, labelBounds.x + labelBounds.width));
        float y = Math.max(labelBounds.y, Math.min(target.y, labelBounds.y + labelBounds.height));
        if (x == target.x && y == target.y) {
            return;
        }
        style.resolveDefaultStyle();
        if (!style.isRenderable()) {
            return;
        }
        Path2 path = new Path2();
        path.addLine(new FloatPoint(x, y), target);
        StrokeStyle stroke = style.createCanvas(path.copy());
        context.strokePath(stroke, path);
        stroke.dispose();
    }

    /**
     * The text of a point's data label: its own text when it has one, else the parts it shows
     * (series name, category, value, percentage of the series total) joined by its separator.
     * With the percentage shown the value and category take no number format and the label's
     * format (or "0%") goes to the percentage.
     */
    public static String labelText(ElementContainer elements, int seriesIndex, int pointIndex) {
        ShapeNode3 series = elements.elementByIndex(seriesIndex);
        ShapeNode point = series.points.getItemAt(pointIndex);
        if (point == null) {
            return "";
        }
        point.initAuxiliary();
        ReportCell label = point.auxiliary;
        String own = label.getLabel2();
        if (own != null) {
            return own;
        }
        boolean date1904 = series.context.locked;
        String valueFormat = label.inverted ? "" : label.getLabel();
        String percentFormat = "".equals(label.getLabel()) ? "0%" : label.getLabel();
        ArrayList categories = series.getAxisGroup() == 1 ? elements.frames : elements.layers;
        Object category = categories != null && pointIndex < categories.size() ? categories.get(pointIndex) : null;
        double total = 0.0;
        for (int i = 0; i < series.points.count(); i++) {
            ShapeNode other = series.points.getItemAt(i);
            if (other != null && !other.hidden) {
                total += Math.abs(other.numericValue);
            }
        }
        String separator = label.getSeparator();
        StringBuilder text = new StringBuilder();
        if (label.sticky) {
            text.append(series.getPath());
        }
        if (label.locked) {
            join(text, separator, format.LabelFormatter.formatValue(null, category, valueFormat, date1904));
        }
        if (label.hidden) {
            join(text, separator, format.LabelFormatter.formatValue(null, point.getValue(), valueFormat, date1904));
        }
        if (label.inverted && total != 0.0) {
            join(text, separator, format.LabelFormatter.formatValue(null, Math.abs(point.numericValue) / total, percentFormat, date1904));
        }
        return text.toString();
    }

    private static void join(StringBuilder text, String separator, String part) {
        if (text.length() > 0) {
            text.append(separator);
        }
        text.append(part);
    }

    /**
     * The size of a point's data label: its text in the label's font, at most the chart's size,
     * plus 6 pixels of height for the frame; an empty label measures 0 by 0.
     */
    public static Size3 measure(BaseDrawingContext context, AxisModel axis, ElementContainer elements, int seriesIndex, int pointIndex) {
        String text = labelText(elements, seriesIndex, pointIndex);
        if ("".equals(text)) {
            return new Size3(0.0f, 0.0f);
        }
        ShapeNode point = elements.elementByIndex(seriesIndex).points.getItemAt(pointIndex);
        ReportCell label = point.auxiliary;
        DocumentView view = elements.owner;
        Size2 size = DocUtils.measureTextDefault(context, text, (int) label.angle, label.context.getPosition(),
                new Size3(view.contentWidth(), view.getViewHeight()), 1, 1, false);
        return new Size3(size.width, size.height + 6);
    }

    /** Draws a point's data label in bounds: the frame's fill and border, then its text centred. */
    public static void draw(BaseDrawingContext context, AxisModel axis, ElementContainer elements, int seriesIndex, int pointIndex, Rect2 bounds) {
        String text = labelText(elements, seriesIndex, pointIndex);
        if ("".equals(text)) {
            return;
        }
        ShapeNode point = elements.elementByIndex(seriesIndex).points.getItemAt(pointIndex);
        ReportCell label = point.auxiliary;
        label.context.box.drawRect(bounds);
        label.context.scrollPane.drawRect(bounds);
        Font font = label.context.getPosition();
        DrawOptions options = new DrawOptions();
        options.horizontalAlign = 1;
        options.verticalAlign = 1;
        context.drawText(text, font, new Paint2(label.context.getLayout()), bounds.x, bounds.y,
                bounds.width == 0.0f ? Float.POSITIVE_INFINITY : bounds.width,
                bounds.height == 0.0f ? Float.POSITIVE_INFINITY : bounds.height, options);
    }

    public static void draw(BaseDrawingContext context, AxisModel axis, ElementContainer elements, int seriesIndex, int pointIndex, IntRect bounds) {
        draw(context, axis, elements, seriesIndex, pointIndex, new Rect2(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    /** The data label of point pointIndex of series seriesIndex, made on first use. */
    public static ReportCell prepare(DocumentView view, int seriesIndex, int pointIndex) {
        ShapeNode point = view.children.elementByIndex(seriesIndex).points.getItemAt(pointIndex);
        if (point == null) {
            return null;
        }
        point.initAuxiliary();
        return point.auxiliary;
    }
}
