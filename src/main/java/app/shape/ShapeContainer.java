/*
 * Pairs a chart element's run formatting with an optional text object, both bound to the same
 * Chart; copyFrom copies the anchor and formatting and rebuilds a text object through the sheet
 * mapper only when the source has one.
 */
package app.shape;

public class ShapeContainer extends ColorStyle {
    public RunProperties formatRecords;
    public ViewNode textObject;
    public Chart workbook;

    public ShapeContainer(Chart workbook) {
        super(workbook, workbook);
        this.workbook = workbook;
        this.formatRecords = new RunProperties(workbook, this);
    }

    public final void copyFrom(ShapeContainer sc, SheetMapper mapper) {
        copyAnchor(sc, mapper);
        this.formatRecords.copyFrom(sc.formatRecords);
        if (!(sc.textObject == null)) {
            this.textObject = new ViewNode(this.workbook, this, 10);
            this.textObject.applyFrom(sc.textObject, mapper);
        }
    }

    /**
     * Created on first use with code 10, the same way copyFrom creates one.
     */
    public final ViewNode getOrCreateTextObject() {
        if (this.textObject == null) {
            this.textObject = new ViewNode(this.workbook, this, 10);
        }
        return this.textObject;
    }
}
