package app.shape;

/**
 * Which edges of a table-style element a cell takes when the element's style is merged into the
 * cell's: the outer edges where the cell meets the border of the range or band, the inner edges
 * elsewhere. outer and inner take all four edges of their kind at once; subtotalRow, subtitleLine
 * and overwrite mark the pivot passes that set them.
 */
public final class EdgeFlags {
    public boolean top;
    public boolean bottom;
    public boolean left;
    public boolean right;
    public boolean innerTop;
    public boolean innerBottom;
    public boolean innerLeft;
    public boolean innerRight;
    public boolean outer;
    public boolean inner;
    public boolean subtotalRow;
    public boolean subtitleLine;
    public boolean overwrite;
}
