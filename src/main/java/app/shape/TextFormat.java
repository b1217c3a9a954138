package app.shape;

/**
 * The outline of a WordArt shape's text (ShapeElement3.textStyle): its opacity (0 to 1) and the
 * outer and inner edges the line lies between, whose difference is the line's width (as
 * PresetTextShape draws it). Null when the text has no outline.
 */
public final class TextFormat {
    public double opacity = 1.0;
    public float extent;
    public float inset;
}
