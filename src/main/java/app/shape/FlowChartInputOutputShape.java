/*
 * Draws a parallelogram flowchart shape whose slanted sides are each inset by 20% of the shape
 * width. The path and the text area both use that same 20% inset, so the text stays between the
 * slants.
 */
package app.shape;

import app.chart.math.FileInfoJsonAdapter;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class FlowChartInputOutputShape extends DrawingObjectShape
{
    public FlowChartInputOutputShape(BaseDrawingContext context, float x, float y, ShapeElement3 element)
    {
        super(context, x, y, element);
    }

    @Override
    public final void setTextArea(Rect2 rect) {
        final float width = rect.width;
        // For width 100 the inset is 20, so the text area starts 20 in and is 60 wide.
        final float n = 0.2f * width;
        super.setTextArea(new Rect2(rect.x + n, rect.y, width - n * 2.0F, rect.height));
    }

    @Override
    public final Path2 createPath(Rect2 r) {
        final FloatPoint[] array = new FloatPoint[4];
        final float width = r.width;
        final float n = 0.2f * width;
        final int orientation = this.element.arrowStyle;
        // Orientations 1 and 3 shift the top edge right and the bottom edge left; for width 100,
        // the top runs from left+20 to left+100 and the bottom runs from left to left+80.
        if (orientation == 1 || orientation == 3) {
            final float left = this.left;
            final float top = this.top;
            array[0] = new FloatPoint(n + left, top);
            array[1] = new FloatPoint(width + left, top);
            final float bottom = r.height + top;
            array[2] = new FloatPoint(width - n + left, bottom);
            array[3] = new FloatPoint(left, bottom);
        } else if (orientation == 2 || orientation == 4) {
            final float left = this.left;
            final float top = this.top;
            array[0] = new FloatPoint(left, top);
            array[1] = new FloatPoint(width - n + left, top);
            final float bottom = r.height + top;
            array[2] = new FloatPoint(width + left, bottom);
            array[3] = new FloatPoint(n + left, bottom);
        }
        return FileInfoJsonAdapter.createFromArray(array);
    }
}
