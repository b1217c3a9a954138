package app.shape;

/** Default attributes of an SVG path (ElementTypes kind 4): the shape and marker attributes. */
public final class ImageRule extends MarkerAttributes {
}
