package app.shape;

/** Default attributes of an SVG rect (ElementTypes kind 2): the shape attributes, no markers. */
public final class PathRule extends PresentationAttributeNames {
}
