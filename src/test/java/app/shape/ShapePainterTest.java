/*
 * Checks that ShapePainter renders a 100 by 40 shape given a single adjustment value and leaves a
 * root node in the drawing context.
 */
package app.shape;

import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapePainterTest {

    @Test
    public void arrowWithOneAdjustValueRenders() {
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        state.adjustments = new Sink();
        ((ArrayList) state.adjustments.target).add(12500L);
        // The raw list behind the Sink is reached through a cast to add the one long value; no
        // other adjustment is supplied.
        new ShapePainter(context, 0.0f, 0.0f, state, 1).render();
        assertNotNull(context.rootNode);
    }
}
