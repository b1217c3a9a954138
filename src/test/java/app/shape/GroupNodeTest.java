/*
 * Checks that a GroupNode holding one TileLayer reports print area 1, while its copy reports print
 * area 2 and column count 2.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import calc.ErrorSink;
import org.junit.Test;

public class GroupNodeTest {

    @Test
    public void copyMirrorsTheRangeInsideTheSize() {
        GroupNode group = new GroupNode(new Worksheet[]{new TileLayer(null, null, 1, 4, 0, 1)}, new ErrorSink(null), null);
        assertEquals(1, group.getPrintArea());
        Worksheet copy = group.copy();
        assertEquals(2, copy.getPrintArea());
        assertEquals(2, copy.getColumnCount());
    }
}
