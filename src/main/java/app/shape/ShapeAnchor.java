package app.shape;

/**
 * The ends of a connector shape: the list indexes of the shapes it joins (-1 for a free end) and
 * the connection site used on each. ShapeList renumbers or clears the indexes when shapes are
 * removed; ShapeSerializer writes them as a connector rule with the shapes' ids.
 */
public final class ShapeAnchor {
    public int startShape = -1;
    public int endShape = -1;
    public int startOffset;
    public int endOffset;
}
