package app.shape;

public final class AnnotationState {
}
