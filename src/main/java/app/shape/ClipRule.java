package app.shape;

/** Default attributes of an SVG clipPath (ElementTypes kind 11): the graphics element properties. */
public final class ClipRule extends SvgPresentationAttributes {
}
