/*
 * Holds scan bounds and parameters, defaulting to width 3584, scale 1 and depth 19.
 */
package app.shape;

public final class ScanParams {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int offset;
    public double scale;
    public int depth;


    public ScanParams() {
        width = 3584;
        offset = 0;
        scale = 1.0D;
        depth = 19;
    }
}
