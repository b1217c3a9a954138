package app.shape;

/** Default attributes of SVG elements without a kind in ElementTypes (stored under "default-element"): none. */
public final class DefaultElementRule extends ItemHolder {
}
