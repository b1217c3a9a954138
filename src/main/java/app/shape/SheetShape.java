package app.shape;

public class SheetShape {
    public SheetShape(ShapeList container, int type, Object parent) {
    }
}
