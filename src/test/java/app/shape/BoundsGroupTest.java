/*
 * Checks that a BoundsGroup holding one TileLayer reports zoom 1, while its copy reports zoom 2
 * and print area 2.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import calc.ErrorSink;
import org.junit.Test;

public class BoundsGroupTest {

    @Test
    public void copyMirrorsTheBoundsInsideTheGrid() {
        BoundsGroup group = new BoundsGroup(new Worksheet[]{new TileLayer(null, null, 4, 3, 1, 0)}, new ErrorSink(null), null);
        assertEquals(1, group.getZoom());
        Worksheet copy = group.copy();
        assertEquals(2, copy.getZoom());
        assertEquals(2, copy.getPrintArea());
    }
}
