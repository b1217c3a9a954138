package app.shape;

/**
 * An element of a shape's drawing: the shape it belongs to and its tag.
 */
public class BaseElement2 {
    public SheetShape shape;
    public String tag;

    public BaseElement2(SheetShape shape, boolean owned) {
        this.shape = shape;
    }
}
