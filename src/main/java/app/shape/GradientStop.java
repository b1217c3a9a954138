package app.shape;

/**
 * One stop of a gradient fill: a colour at a position along the gradient.
 */
public final class GradientStop {
    public Color2 color;
    public float position;
}
