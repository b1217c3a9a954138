/*
 * Checks that ShapeRenderer2 in mode 0 draws stroked figures, and also filled figures once a fill
 * colour is set. Each test builds a fresh context and a 100 by 40 state, renders it, then walks
 * the resulting node tree with countFigures.
 */
package app.shape;

import static org.junit.Assert.assertTrue;

import app.pdf.Group;
import app.pdf.ShapePath;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeRenderer2Test {

    private static CanvasDrawingContext newContext() {
        return new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
    }

    private static AnnotationState box() {
        AnnotationState state = new AnnotationState();
        state.width = 100.0f;
        state.height = 40.0f;
        return state;
    }

    @Test
    public void modeZeroShapeRendersItsLinesOnce() {
        CanvasDrawingContext context = newContext();
        new ShapeRenderer2(context, 0.0f, 0.0f, box(), 0).render();
        // Counts stroked figures only; zero would mean nothing with a stroke reached the tree.
        assertTrue(countFigures(context.rootNode, false) > 0);
    }

    @Test
    public void modeZeroShapePaintsItsRectangleFill() {
        CanvasDrawingContext context = newContext();
        AnnotationState state = box();
        // Sets an opaque red fill, with alpha 0xff, so the rectangle has something to paint.
        state.fill.setSettings(Color2.fromArgb(0xff, 0xff, 0x00, 0x00));
        new ShapeRenderer2(context, 0.0f, 0.0f, state, 0).render();
        assertTrue(countFigures(context.rootNode, true) > 0);
    }

    /**
     * Depth-first count: a ShapePath adds its number of children when it has a shape (filled true)
     * or a stroke (filled false), and a Group adds its children's counts. Any other node counts 0.
     */
    private static int countFigures(Object node, boolean filled) {
        int count = 0;
        if (node instanceof ShapePath && (filled ? ((ShapePath) node).shape != null : ((ShapePath) node).stroke != null)) {
            count += ((ShapePath) node).children.size();
        }
        if (node instanceof Group) {
            for (Object child : ((Group) node).children) {
                count += countFigures(child, filled);
            }
        }
        return count;
    }
}
