/*
 * Checks what GridCursor2.copy reports. For an empty grid, the constructor's 2 and 3 come back as
 * getAlignment and getRowHeight. For a grid holding one TileLayer, zoom goes from 1 to 2 and the
 * column count is 2.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import calc.ErrorSink;
import org.junit.Test;

public class GridCursor2Test {

    @Test
    public void copyKeepsColumnsAndRowsOfANonSquareGrid() {
        GridCursor2 grid = new GridCursor2(new Worksheet[0], new ErrorSink(null), null, 2, 3, 0, 0);
        Worksheet copy = grid.copy();
        assertEquals(2, copy.getAlignment());
        assertEquals(3, copy.getRowHeight());
    }

    @Test
    public void copyMirrorsTheBoundsInsideTheGrid() {
        Worksheet tile = new TileLayer(null, null, 4, 3, 1, 0);
        GridCursor2 grid = new GridCursor2(new Worksheet[]{tile}, new ErrorSink(null), null, 4, 3, 1, 1);
        assertEquals(1, grid.getZoom());
        Worksheet copy = grid.copy();
        assertEquals(2, copy.getZoom());
        assertEquals(2, copy.getColumnCount());
    }
}
