/*
 * Checks that ShapeElement4.drawText runs on a 100 by 40 callout with a two-character text body
 * and an empty adjustment list, and that a root node is left in the drawing context.
 */
package app.shape;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeElement4Test {

    @Test
    public void calloutTextWithEmptyAdjustListIsDrawn() {
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        TextDocument document = new TextDocument(new Workbook2().sheets, null);
        document.setText("ab");
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        state.body = new TextBody(document);
        state.text = "ab";
        // The new Sink has nothing added to it, so the shape gets no adjustment values, which is
        // the case under test.
        state.adjustments = new Sink();
        new ShapeElement4(context, 0.0f, 0.0f, state, 0).drawText();
        assertNotNull(context.rootNode);
    }
}
