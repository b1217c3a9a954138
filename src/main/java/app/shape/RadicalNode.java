/*
 * A math container node that holds a bit mask, a flagged switch and nine float fields for two
 * points, a size, an angle and two scales, all starting at zero. copyNodeFrom copies every one of
 * them from another RadicalNode, then hands the rest of the copy to ContainerNode; hasMask and
 * hasFlag both test bits of the mask.
 */
package app.shape;

public final class RadicalNode
extends ContainerNode {
    public int mask;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float width;
    public float height;
    public float angle;
    public float scaleX;
    public float scaleY;
    public boolean flagged;

    /**
     * mask is not set here, so it keeps its default of 0 and hasMask reports false for every
     * argument until it is assigned.
     */
    public RadicalNode(int kind, CellRecord cellRecord, Workbook2 workbook) {
        super(kind, cellRecord, workbook);
        this.flagged = false;
        this.x1 = 0.0f;
        this.y1 = 0.0f;
        this.x2 = 0.0f;
        this.y2 = 0.0f;
        this.width = 0.0f;
        this.height = 0.0f;
        this.angle = 0.0f;
        this.scaleX = 0.0f;
        this.scaleY = 0.0f;
    }

    @Override
    public final void copyNodeFrom(ContainerNode concreteShapeNode, SheetMapper copyContext) {
        // The source must itself be a RadicalNode, or this cast throws ClassCastException before
        // anything is copied.
        RadicalNode shapeProperties2 = (RadicalNode)concreteShapeNode;
        this.mask = shapeProperties2.mask;
        this.flagged = shapeProperties2.flagged;
        this.x1 = shapeProperties2.x1;
        this.y1 = shapeProperties2.y1;
        this.x2 = shapeProperties2.x2;
        this.y2 = shapeProperties2.y2;
        this.width = shapeProperties2.width;
        this.height = shapeProperties2.height;
        this.angle = shapeProperties2.angle;
        this.scaleX = shapeProperties2.scaleX;
        this.scaleY = shapeProperties2.scaleY;
        super.copyNodeFrom(concreteShapeNode, copyContext);
    }

    /**
     * True if any bit is shared. For example, mask 0b0110 with bits 0b0010 gives true.
     */
    public final boolean hasMask(int bits) {
        // An argument of 0 always gives false, whatever the mask holds.
        return (bits & this.mask) != 0;
    }

    /** The OMML writer's name for hasMask, as on the other math nodes. */
    public final boolean hasFlag(int bits) {
        return hasMask(bits);
    }
}
