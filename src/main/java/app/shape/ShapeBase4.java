package app.shape;

public abstract class ShapeBase4 {
    public BaseDrawingContext context;
    public float left;
    public float top;
    public AnnotationState annotation;

    public ShapeBase4(BaseDrawingContext context, float left, float top, AnnotationState annotation) {
        this.context = context;
        this.left = left;
        this.top = top;
        this.annotation = annotation;
    }
}
