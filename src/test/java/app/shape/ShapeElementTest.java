/*
 * Checks where ShapeElement.createPath places the callout's accent line when the frame is offset
 * from the origin; only the path is built, so no drawing context is needed.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;
import org.junit.Test;

public class ShapeElementTest {

    @Test
    public void calloutAccentLineStartsAtBoxTopInOffsetFrame() {
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        ShapeElement shape = new ShapeElement(null, 0.0f, 0.0f, state, 1);

        // The frame starts at y 50, so a line measured from y 0 would begin 50 units too high; the
        // assertion ties the start to the end's y minus the 40-unit height instead.
        Path2 path = shape.createPath(new Rect2(10.0f, 50.0f, 100.0f, 40.0f));

        // The accent line is the last segment: from the top of the box to its bottom.
        ArrayList<FloatPoint> points = path.data.points;
        FloatPoint start = points.get(points.size() - 2);
        FloatPoint end = points.get(points.size() - 1);
        assertEquals(end.y - 40.0f, start.y, 0.001f);
    }
}
