package app.shape;

/** A group box (drawing object kind 19), with a text frame. */
public final class GroupBoxShape extends SheetShape {
    public GroupBoxShape(ShapeList shapes) {
        super(shapes, 19, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }
}
