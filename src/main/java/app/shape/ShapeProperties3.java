package app.shape;

public final class ShapeProperties3 extends CopyableOptions {
    public boolean visible;
    public CellArea fillType = CellArea.EMPTY;

    /**
     * New properties start visible with an empty fill, and count is fixed at 51.
     */
    public ShapeProperties3() {
        this.count = 51;
        this.visible = true;
    }
}
