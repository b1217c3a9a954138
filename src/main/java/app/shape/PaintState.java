/*
 * Adds paint settings to a ContainerNode: flag bits, kind, opacity, offsets and scales, all zero
 * at construction. copyNodeFrom copies them along with the base node's data.
 */
package app.shape;

public final class PaintState extends ContainerNode {

    public int flags4;
    public int kind;
    public float opacity;
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;

    public PaintState(int depth, CellRecord parentRecord, Workbook2 workbook) {
        super(depth, parentRecord, workbook);
        this.kind = 0;
        this.opacity = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.scaleX = 0.0f;
        this.scaleY = 0.0f;
    }

    @Override
    public final void copyNodeFrom(ContainerNode source, SheetMapper mapper) {
        // The source must be a PaintState; this class's own fields are copied before the base
        // class copies its part.
        PaintState other = (PaintState) source;
        this.flags4 = other.flags4;
        this.kind = other.kind;
        this.opacity = other.opacity;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
        super.copyNodeFrom(source, mapper);
    }

    public final boolean hasFlag(int mask) {
        // True when any bit of mask is set, not only when all of them are.
        return (mask & this.flags4) != 0;
    }
}
