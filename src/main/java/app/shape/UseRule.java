package app.shape;

/** Default attributes of an SVG use (ElementTypes kind 10): the graphics element properties; paint and text properties come from the element it uses. */
public final class UseRule extends SvgPresentationAttributes {
}
