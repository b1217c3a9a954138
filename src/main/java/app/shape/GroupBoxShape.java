package app.shape;

/** A group box form control (object type 19), with a text frame for its caption. */
public final class GroupBoxShape extends SheetShape {

    public GroupBoxShape(ShapeList shapes) {
        super(shapes, 19, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }
}
