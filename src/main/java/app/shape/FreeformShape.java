package app.shape;

/**
 * A label form control (object type 14); its text stands in its text frame.
 */
public final class FreeformShape extends SheetShape {

    public FreeformShape(ShapeList shapes) {
        super(shapes, 14, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }
}
