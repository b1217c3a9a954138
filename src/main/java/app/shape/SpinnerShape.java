package app.shape;

/** A spinner: its value, range, step and page (drawing object kind 16). */
public final class SpinnerShape extends SheetShape {
    public int value;
    public int min;
    public int max;
    public int increment;
    public int page;
    public boolean horizontal;
    /** Width of the control in pixels. */
    public int dx;

    public SpinnerShape(ShapeList shapes) {
        super(shapes, 16, shapes);
    }
}
package app.shape;

/**
 * A spinner form control (object type 16): its linked cell, state and caption, which a copy of
 * the shape takes over.
 */
public final class SpinnerShape extends SheetShape {
    public byte[] linkedCell;
    public boolean checked;
    public int flags;
    public int style;
    public int state;
    public int group;
    public String caption;

    public SpinnerShape(ShapeList shapes) {
        super(shapes, 16, shapes);
    }
}
