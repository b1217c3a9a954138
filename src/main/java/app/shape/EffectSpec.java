package app.shape;

/**
 * Stand-in (see PaintContext): the effect a text-effect context draws under its text, by
 * kind (2: an outer shadow) with its distance, angle, blur and colour (range). No effect is made
 * in the tree, so none is drawn.
 */
public final class EffectSpec {
    public int kind;
    public ChartSpec range = new ChartSpec();

    public int kind() {
        return this.kind;
    }

    public ChartSpec range() {
        return this.range;
    }
}
