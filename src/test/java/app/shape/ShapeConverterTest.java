package app.shape;

import static org.junit.Assert.assertEquals;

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
        clipPath.children.put(0, new SvgElement("rect", rectAttributes, clipPath, 0));
        HashMap polygonAttributes = new HashMap();
        polygonAttributes.put("points", "20,20 30,20 30,30");
        clipPath.children.put(1, new SvgElement("polygon", polygonAttributes, clipPath, 1));
        converter.clipPathDefs.put("c", clipPath);
        HashMap attributes = new HashMap();
        attributes.put("clip-path", "url(#c)");

        ShapePath clip = converter.buildClipPath(new SvgElement("rect", attributes, null));

        assertEquals(2, clip.size());
    }
}
