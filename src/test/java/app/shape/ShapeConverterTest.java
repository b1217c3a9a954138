/*
 * Tests how ShapeConverter.buildClipPath turns an element's clip-path reference into a ShapePath
 * by looking the clipPath element up in clipPathDefs. Each test builds the SvgElement tree by hand
 * and registers it under "c" before the call, so the url(#c) reference resolves. The first case
 * keeps every child of a clip that has no clipPathUnits attribute. The other two check that an
 * objectBoundingBox clip is scaled onto the bounds of the clipped rectangle.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import app.chart.geom.Rect2;
import app.pdf.ShapePath;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeConverterTest {

    @Test
    public void clipPathKeepsRectBeforeAPolygon() {
        ShapeConverter converter = new SvgRenderer().painter;
        SvgElement clipPath = new SvgElement("clipPath", new HashMap(), null);
        HashMap rectAttributes = new HashMap();
        rectAttributes.put("x", "0");
        rectAttributes.put("y", "0");
        rectAttributes.put("width", "10");
        rectAttributes.put("height", "10");
        // Children are keyed by position, so the rect in slot 0 comes before the polygon in slot
        // 1, which is the order under test.
        clipPath.children.put(0, new SvgElement("rect", rectAttributes, clipPath, 0));
        HashMap polygonAttributes = new HashMap();
        polygonAttributes.put("points", "20,20 30,20 30,30");
        clipPath.children.put(1, new SvgElement("polygon", polygonAttributes, clipPath, 1));
        converter.clipPathDefs.put("c", clipPath);
        HashMap attributes = new HashMap();
        attributes.put("clip-path", "url(#c)");

        // The clipped element is a rect that carries only clip-path, and url(#c) names the key
        // registered above.
        ShapePath clip = converter.buildClipPath(new SvgElement("rect", attributes, null));

        // One entry for the rect and one for the polygon; a result of 1 would mean the rect was
        // lost once a polygon followed it.
        assertEquals(2, clip.size());
    }

    @Test
    public void boundingBoxClipFollowsTheElementsPlace() {
        assertClipCoversElement("rect", new String[]{"x", "0", "y", "0", "width", "1", "height", "1"});
    }

    @Test
    public void boundingBoxEllipseClipScalesItsRadii() {
        assertClipCoversElement("ellipse", new String[]{"cx", "0.5", "cy", "0.5", "rx", "0.5", "ry", "0.5"});
    }

    /**
     * Builds an objectBoundingBox clip from name/value pairs and checks that its bounds land on a
     * 200 by 100 rect at (100, 50). A unit-square clip, such as the 0..1 rect or the ellipse
     * centred at 0.5 with radii 0.5, should come out at x 100, y 50, width 200 and height 100.
     */
    private static void assertClipCoversElement(String clipTag, String[] clipValues) {
        ShapeConverter converter = new SvgRenderer().painter;
        SvgElement clipPath = new SvgElement("clipPath", new HashMap(), null);
        clipPath.attributes.put("clipPathUnits", "objectBoundingBox");
        HashMap clipAttributes = new HashMap();
        // Steps by two because clipValues[i] is an attribute name and clipValues[i + 1] is its
        // value, so the array must have even length.
        for (int i = 0; i < clipValues.length; i += 2) {
            clipAttributes.put(clipValues[i], clipValues[i + 1]);
        }
        clipPath.children.put(0, new SvgElement(clipTag, clipAttributes, clipPath, 0));
        converter.clipPathDefs.put("c", clipPath);
        HashMap attributes = new HashMap();
        attributes.put("x", "100");
        attributes.put("y", "50");
        attributes.put("width", "200");
        attributes.put("height", "100");
        attributes.put("clip-path", "url(#c)");
        SvgElement element = new SvgElement("rect", attributes, null);
        ShapePath shape = new ShapePath();
        // The expected bounds come from the same converter's buildRect, so the clip is compared
        // with how the element itself is drawn rather than with hand-written numbers.
        shape.add(converter.shapeConverter.buildRect(element));
        Rect2 expected = ShapeConverter.computeBounds(shape, false);

        Rect2 clip = ShapeConverter.computeBounds(converter.buildClipPath(element), false);

        // The 0.5 tolerance lets the ellipse case pass when its outline's bounds differ slightly
        // from the exact box.
        assertEquals(expected.x, clip.x, 0.5f);
        assertEquals(expected.y, clip.y, 0.5f);
        assertEquals(expected.width, clip.width, 0.5f);
        assertEquals(expected.height, clip.height, 0.5f);
    }
}
