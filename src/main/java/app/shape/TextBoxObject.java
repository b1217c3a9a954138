package app.shape;

/**
 * A text box drawing object (object type 6). A sheet also lists it in its row data.
 */
public final class TextBoxObject extends SheetShape {

    public TextBoxObject(ShapeList shapes) {
        super(shapes, 6, shapes);
    }
}
