package app.shape;

/** A label (drawing object kind 14), with a text frame. */
public final class LabelShape extends SheetShape {
    public LabelShape(ShapeList shapes) {
        super(shapes, 14, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }
}
