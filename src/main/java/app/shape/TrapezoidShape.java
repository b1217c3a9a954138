/*
 * Draws a trapezoid annotation. One horizontal edge spans the full width of the rectangle and the
 * other only its middle 60 percent. orientation picks which edge is the narrow one. The text area
 * is cut to that middle band.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

public final class TrapezoidShape extends AnnotationShape 
{
    
    public TrapezoidShape(final BaseDrawingContext ctx, final float x, final float y, final AnnotationState state) {
        super(ctx, x, y, state);
    }
    
    @Override
    public final void setTextArea(final Rect2 rect) 
	{
        // With x 0 and width 100, text runs from x 20 to x 80, matching the narrow edge's corners.
        super.setTextArea(new Rect2(rect.x + rect.width / 5.0f, rect.y, rect.width * 0.6f, rect.height));
    }
    
    @Override
    public final Path2 createPath(final Rect2 rect2) 
	{
        final float x = rect2.x;
        final float y = rect2.y;
        final float width = rect2.width;
        final float height = rect2.height;
        final FloatPoint[] array = new FloatPoint[4];
        // Orientations 2 and 3 narrow the top edge; 1 and 4 narrow the bottom edge.
        switch (this.annotation.orientation) 
		{
            case 2:
            case 3: {
                array[0] = new FloatPoint(x + width * 0.2f, y);
                array[1] = new FloatPoint(x + width * 0.8f, y);
                array[2] = new FloatPoint(x + width, y + height);
                array[3] = new FloatPoint(x, y + height);
                break;
            }
            case 1:
            case 4: {
                array[0] = new FloatPoint(x, y);
                array[1] = new FloatPoint(x + width, y);
                array[2] = new FloatPoint(x + width * 0.8f, y + height);
                array[3] = new FloatPoint(x + width * 0.2f, y + height);
                break;
            }
        }
        // The four corners are passed in clockwise order from the top left.
        return FileInfoJsonAdapter.createFromArray(array);
    }
}
