/*
 * Draws text with Painters.drawText into a canvas drawing context and inspects the TextBox nodes
 * left in its node tree. The first test draws vertical text with a line break and joins every
 * drawn string in order. The second fits rotated text to a rect and reads the transform matrix of
 * the first TextBox.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import app.chart.geom.RectF2;
import app.pdf.Group;
import app.pdf.TextBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PaintersTest {

    @Test
    public void drawTextDrawsVerticalTextWithLineBreak() {
        Workbook2 book = new Workbook2();
        TextDocument document = new TextDocument(book.sheets, null);
        document.setText("ab\ncd");
        AnnotationState state = new AnnotationState();
        state.body = new TextBody(document);
        state.text = "ab\ncd";
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        Painters.drawText(context, state, new RectF2(0, 0, 200, 200), state.text, 3, state.font, state.color, 0, 0, 0);
        StringBuilder drawn = new StringBuilder();
        collectText(context.rootNode, drawn);
        // The newline is never drawn as text, so the TextBox strings joined in tree order must
        // read abcd.
        assertEquals("abcd", drawn.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fittedRotatedTextIsStretchedOverItsRect() {
        TextDocument document = new TextDocument(new Workbook2().sheets, null);
        document.setText("ab");
        document.getFormat().getData().count = 170;
        AnnotationState state = new AnnotationState();
        state.body = new TextBody(document);
        state.text = "ab";
        // A rotation of 180 flips the text, which is why the x scale is compared by absolute value
        // below.
        state.rotation = 180;
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        RectF2 rect = new RectF2(100, 50, 200, 80);
        // The expected stretch is the rect's width of 200 divided by the measured width of ab in
        // the state's font.
        float scaleX = rect.width / MathUtil.measureText(state.font, context, state.text, state.wrap).width;
        Painters.drawText(context, state, rect, state.text, 2, state.font, state.color, 0, 0, 0);
        float[] values = new float[9];
        findText(context.rootNode).transform.delegate.matrix.getValues(values);
        assertEquals(scaleX, Math.abs(values[Matrix.MSCALE_X]), 0.001f);
        // The translation must land on the rect's horizontal centre, 100 + 200 / 2 = 200,
        // converted to device pixels.
        assertEquals(context.toDevicePixels(rect.x + rect.width / 2), values[Matrix.MTRANS_X], 0.01f);
    }

    /**
     * Depth-first search that returns the first TextBox under a node, or null if there is none.
     */
    private static TextBox findText(Object node) {
        if (node instanceof TextBox) {
            return (TextBox) node;
        }
        if (node instanceof Group) {
            for (Object child : ((Group) node).children) {
                TextBox found = findText(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the text of every TextBox under a node, visiting children in order.
     */
    private static void collectText(Object node, StringBuilder drawn) {
        if (node instanceof TextBox) {
            drawn.append(((TextBox) node).text);
        } else if (node instanceof Group) {
            for (Object child : ((Group) node).children) {
                collectText(child, drawn);
            }
        }
    }
}
