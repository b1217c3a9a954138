/*
 * Renders a ChartPathLayout into a canvas drawing context. It then checks that the state stack
 * ends at the depth it had before rendering, so every state saved while drawing is restored.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartPathLayoutTest {

    @Test
    public void drawingLeavesNoStateSaved() {
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        int saved = context.stateStack.size();
        new ChartPathLayout(context, 0.0f, 0.0f, state, 0).render();
        assertEquals(saved, context.stateStack.size());
    }
}
