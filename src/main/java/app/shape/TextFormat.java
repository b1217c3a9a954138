package app.shape;

/**
 * The shadow of a WordArt shape's text (ShapeElement3.textStyle), as PresetTextShape draws it:
 * when enabled, the text is drawn first in color at opacity (0 to 1), moved by extent across and
 * depth down, with an outline as wide as extent less inset (the twin of AnnotationState's
 * ShadowStyle: visible, color, opacity, x, y, baseline). Off by default.
 */
public final class TextFormat {
    public double opacity = 1.0;
    public float extent;
    public float inset;
    /** Whether the shadow is drawn. */
    public boolean enabled;
    /** The shadow colour (its alpha is replaced by opacity). */
    public Color2 color = Color2.black();
    /** The shadow's vertical offset. */
    public float depth;
}
