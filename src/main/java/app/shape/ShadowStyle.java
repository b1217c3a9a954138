package app.shape;

/**
 * The shadow a shape's text or outline casts (WordArt and text-path shapes): drawn first when
 * visible, in color at the given opacity (0..1), moved by (x, y); the blur size is x less
 * baseline.
 */
public final class ShadowStyle {
    public boolean visible;
    public Color2 color = Color2.black();
    public double opacity = 1.0d;
    public double x;
    public double y;
    public double baseline;
}
