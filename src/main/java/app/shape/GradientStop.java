package app.shape;

/**
 * One stop of a gradient fill: a colour at a position (the value it sorts by) along the gradient.
 */
public final class GradientStop extends SortEntry {
    public Color2 color;
}
