/*
 * Checks that callouts of kinds 1 and 3, placed at x 10, y 50 with size 100 by 40, begin at the
 * top edge of that box. Kind 1 is rendered into a canvas context and its drawn point lists are
 * scanned. Kind 3's path is built directly and its points are scanned.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.Group;
import app.pdf.PointList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalloutShape4Test {

    @Test
    public void kindOneSegmentsStartAtTheShapeTop() {
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        state.hasOwnPosition = true;
        new CalloutShape4(context, 10.0f, 50.0f, state, 1).render();
        // The drawn nodes hold device pixels, so the expected top of 50 goes through the same
        // conversion before the comparison.
        assertEquals(context.toDevicePixels(50.0f), minY(context.rootNode), 0.01f);
    }

    @Test
    public void kindThreePentagonStartsAtTheShapeTop() {
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        state.orientation = 1;
        // createPath is called with a null context and the 10, 50, 100, 40 box. The smallest y
        // among the path points must then equal 50.
        Path2 path = new CalloutShape4(null, 10.0f, 50.0f, state, 3).createPath(new Rect2(10.0f, 50.0f, 100.0f, 40.0f));
        float top = Float.MAX_VALUE;
        for (FloatPoint point : path.data.points) {
            top = Math.min(top, point.y);
        }
        assertEquals(50.0f, top, 0.001f);
    }

    /**
     * Finds the smallest y over a node tree. Point lists give their points, groups recurse into
     * their children, and any other node contributes Float.MAX_VALUE.
     */
    private static float minY(Object node) {
        float min = Float.MAX_VALUE;
        if (node instanceof PointList) {
            for (Object point : ((PointList) node).points) {
                min = Math.min(min, ((FloatPoint) point).y);
            }
        }
        if (node instanceof Group) {
            for (Object child : ((Group) node).children) {
                min = Math.min(min, minY(child));
            }
        }
        return min;
    }
}
