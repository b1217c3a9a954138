/*
 * Holds a fill colour, transparent by default, and an alpha that defaults to 1.
 */
package app.shape;

public final class GradientStopStyle {
    public Color2 fillColor = Color2.transparent();
    public float alpha = 1.0f;

}
