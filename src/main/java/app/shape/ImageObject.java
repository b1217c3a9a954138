package app.shape;

/** An option button (drawing object kind 12), with a text frame. */
public final class ImageObject extends SheetShape {
    public boolean checked;
    public boolean textLocked;

    public ImageObject(ShapeList shapes) {
        super(shapes, 12, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }

    /** The control's data, shared with a copy of the shape. */
    public Object noteData;
}
