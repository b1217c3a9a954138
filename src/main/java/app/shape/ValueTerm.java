package app.shape;

/**
 * One operand of a PathDataShape path or formula: a number, a named formula or a constant of the
 * shape, worked out against the shape it belongs to.
 */
public abstract class ValueTerm {
    public final PathDataShape shape;

    protected ValueTerm(PathDataShape shape) {
        this.shape = shape;
    }

    public abstract float getValue();

    public final float value() {
        return getValue();
    }
}
