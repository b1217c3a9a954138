package app.shape;

/**
 * How the runs of a text box are placed in its area: horizontalAlign 0 left, 1 centre, 2 right;
 * verticalAlign 0 top, 1 middle, 2 bottom; justified lines (all but a paragraph's last) and
 * distributed lines (every line) are spread to the full width.
 */
public final class RunOptions {
    public int horizontalAlign;
    public int verticalAlign;
    public boolean justified;
    public boolean distributed;
}
