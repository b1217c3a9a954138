package labels;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.paint.Path2;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.LineShape2;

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
}
