/*
 * Plain holder with no methods: an int array of 16 initial slots and six int fields.
 */
package app.shape;

public final class SpanBuffer
{
    public int[] data   = new int[16];
    public int   count;
    public int   head;
    public int   height;
    public int   lastX;
    public int   width;
    public int   lastY;
}
