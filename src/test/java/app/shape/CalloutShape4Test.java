package app.shape;

import static org.junit.Assert.assertEquals;

import app.chart.geom.FloatPoint;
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
        assertEquals(context.toDevicePixels(50.0f), minY(context.rootNode), 0.01f);
    }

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
