/*
 * Checks that applyStyle carries a gradient's gradientTransform into the fill it sets on a path.
 * fillWith registers a two-stop gradient under "g", styles a rect filled with url(#g) and returns
 * the path. moved gives the translation in the parser's own units, so the assertions assume no
 * unit scale.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.GradientPaint;
import app.pdf.Group;
import app.pdf.ShapePath;
import app.pdf.WrappedShape;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleApplierTest {

    /**
     * Builds a gradient of the given tag with radius 10 and stops red at offset 0 and blue at
     * offset 1, applies it to a 100 by 100 rect, and returns the path whose shape field holds the
     * resulting fill.
     */
    private static ShapePath fillWith(String tagName, String transform) {
        SvgRenderer renderer = new SvgRenderer();
        HashMap attributes = new HashMap();
        attributes.put("gradientTransform", transform);
        attributes.put("r", "10");
        SvgElement gradient = new SvgElement(tagName, attributes, null);
        for (int i = 0; i < 2; i++) {
            HashMap stop = new HashMap();
            stop.put("offset", String.valueOf(i));
            stop.put("stop-color", i == 0 ? "red" : "blue");
            // The stops are keyed 0 and 1, which keeps them in offset order.
            gradient.children.put(i, new SvgElement("stop", stop, gradient));
        }
        // The gradient must be registered before applyStyle runs, because the fill only names it
        // through url(#g).
        renderer.painter.styleApplier.gradients.put("g", gradient);
        HashMap rect = new HashMap();
        rect.put("fill", "url(#g)");
        ShapePath path = new ShapePath();
        renderer.painter.styleApplier.applyStyle(path, new SvgElement("rect", rect, null), new Size3(100, 100), new Group(), renderer);
        return path;
    }

    /** Where translate(100,40) takes the origin, in the units the parser gives. */
    private static FloatPoint moved() {
        FloatPoint[] origin = {new FloatPoint(0, 0)};
        new SvgRenderer().transformParser.parseTransform("translate(100,40)").mapPoints(origin);
        return origin[0];
    }

    @Test
    public void radialGradientTransformMovesTheFill() {
        // scale(1) is the identity, so this gives the baseline bounds that the translated fill is
        // compared against.
        Rect2 plain = ((WrappedShape) fillWith("radialGradient", "scale(1)").shape).colorPaint.params.getBounds();
        Rect2 shifted = ((WrappedShape) fillWith("radialGradient", "translate(100,40)").shape).colorPaint.params.getBounds();
        assertTrue(plain.width > 0);
        // The shifted bounds must equal the plain bounds moved by the translation, which isolates
        // the transform's effect from the gradient's own geometry.
        assertEquals(plain.x + moved().x, shifted.x, 0.01F);
        assertEquals(plain.y + moved().y, shifted.y, 0.01F);
    }

    @Test
    public void linearGradientTransformIsKept() {
        // For a linear gradient the transform is read back from the paint and applied to the
        // origin, instead of comparing bounds.
        GradientPaint fill = (GradientPaint) fillWith("linearGradient", "translate(100,40)").shape;
        FloatPoint[] origin = {new FloatPoint(0, 0)};
        fill.getTransform().mapPoints(origin);
        assertEquals(moved().x, origin[0].x, 0.01F);
        assertEquals(moved().y, origin[0].y, 0.01F);
    }
}
