package app.shape;

/**
 * A drop-down form control (object type 20): its state, style, flags and list items, which a copy
 * of the shape takes over.
 */
public final class DropDownShape extends SheetShape {
    public int state;
    public int style;
    public int flags;
    public java.util.ArrayList items;

    public DropDownShape(ShapeList shapes) {
        super(shapes, 20, shapes);
    }
}
