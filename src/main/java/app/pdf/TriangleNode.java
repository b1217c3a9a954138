/*
 * Reads three unsigned 32-bit vertex indices from a record reader at construction and keeps the
 * renderer to draw into. When J is later given the vertex array, it checks all three indices
 * first, then builds a path from the vertices' capacity and size fields. It stamps the path with
 * the renderer's graphics-state matrix and appends it to the renderer's content stream. Nothing is
 * drawn until J is called.
 */
package app.pdf;

import app.chart.geom.Paint2;
import app.shape.Color2;

public final class TriangleNode extends android.support.v4.media.g_2
{
    public PathPainter renderer;
    public long firstIndex;
    public long secondIndex;
    public long thirdIndex;

    // Adds a closed path through the three indexed vertices, filled with the first vertex's colour.
    @Override
    public final void J(DoubleList adoublelist[])
    {
        // Any out-of-range or null index drops the whole triangle, so no partial path is ever
        // added.
        if(!isValidIndex(firstIndex, adoublelist) || !isValidIndex(secondIndex, adoublelist) || !isValidIndex(thirdIndex, adoublelist))
            return;
        // Each vertex's capacity serves as x and its size as y, taken in the order first, second,
        // third.
        float f = ((DoubleList)adoublelist[(int)firstIndex]).capacity;
        float f1 = ((DoubleList)adoublelist[(int)firstIndex]).size;
        float f2 = ((DoubleList)adoublelist[(int)secondIndex]).capacity;
        float f3 = ((DoubleList)adoublelist[(int)secondIndex]).size;
        float f4 = ((DoubleList)adoublelist[(int)thirdIndex]).capacity;
        float f5 = ((DoubleList)adoublelist[(int)thirdIndex]).size;
        ShapePath shapepath = new ShapePath();
        PathBuilder pathbuilder = new PathBuilder();
        pathbuilder.closed = true;
        shapepath.setBuilder(pathbuilder);
        PointList pointlist = new PointList(new float[] {
            f, f1, f2, f3, f4, f5
        });
        pathbuilder.add(pointlist);
        // Only the first vertex's values are used for colour, with 255 passed as the alpha
        // argument; the other two vertices' values are ignored.
        shapepath.shape = new Paint2(Color2.withAlphaFrom(255, (Color2)((DoubleList)adoublelist[(int)firstIndex]).values));
        // Each triangle takes the graphics-state matrix that is current when J runs.
        shapepath.matrix = renderer.context.graphicsState.getMatrix();
        renderer.contentStream.add(shapepath);
    }

    /**
     * The index stays a long until it is known to be in range, so the int cast that follows cannot
     * wrap.
     */
    private static boolean isValidIndex(long index, DoubleList adoublelist[])
    {
        return adoublelist != null && index >= 0L && index < adoublelist.length && adoublelist[(int)index] != null;
    }

    public TriangleNode(MetafileRecordReader bytereader2, PathPainter pathpainter)
    {
        // Masking keeps each index in 0..2^32-1, so a large index fails isValidIndex instead of
        // becoming negative.
        firstIndex = bytereader2.readUnsignedInt() & 0xffffffffL;
        secondIndex = bytereader2.readUnsignedInt() & 0xffffffffL;
        thirdIndex = bytereader2.readUnsignedInt() & 0xffffffffL;
        renderer = pathpainter;
    }
}
