package app.shape;

/**
 * An operand that names a value of the shape: "?name", a formula, or "$n", a constant. It is
 * worked out by the shape each time it is read, so it follows changes to the shape's formulas.
 */
public final class NamedRefValue extends ValueTerm {
    public final String name;

    public NamedRefValue(PathDataShape shape, String name) {
        super(shape);
        this.name = name;
    }

    @Override
    public final float getValue() {
        return this.shape.evaluateFloat(this.name);
    }
}
