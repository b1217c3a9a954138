package app.shape;

/**
 * The colour of a plain colour fill as the drawing passes adjust it: alpha is the opacity (0 to 1)
 * the fill's colour is drawn with, lowered by AnnotationState.shadowAlphaOffset while a shadowed
 * shape's fill is drawn (ShapeElement4, ShapeVariant, PolygonBox, AdjustableShape); auto marks an
 * automatic colour, whose alpha those passes leave alone.
 */
public final class SolidColor {
    public float alpha = 1.0f;
    public boolean auto;

    /** The colour drawn: color with its alpha scaled by this opacity (clamped to 0..1). */
    public Color2 applyTo(Color2 color) {
        if (color == null || this.alpha >= 1.0f) {
            return color;
        }
        float opacity = Math.max(0.0f, this.alpha);
        return Color2.withAlphaFrom(Math.round((color.alphaByte() & 0xFF) * opacity), color);
    }
}
