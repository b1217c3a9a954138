/*
 * Plain settings holder: maxDepth starts at 6, step at 1, and offset and scale at 0.
 */
package app.shape;

public final class LayoutParams {
    public double scale;
    public int step;
    public int maxDepth;
    public int offset;

    public LayoutParams() {
        this.maxDepth = 6;
        this.offset = 0;
        this.step = 1;
    }
}
