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
