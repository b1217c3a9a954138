package app.shape;

public abstract class BaseShape {
    public BaseDrawingContext context;
    public float left;
    public float top;
    public ShapeElement3 element;

    public BaseShape(BaseDrawingContext context, float left, float top, ShapeElement3 element) {
        this.context = context;
        this.left = left;
        this.top = top;
        this.element = element;
    }
}
