package app.shape;

/**
 * A condition on a boolean criterion. Flag 0x10 makes text and numbers
 * compare as booleans; Comparison.compareBoolean gives the order of a value against the criterion.
 */
public class BooleanMatcher extends ConditionRule {
    public final boolean value;

    public BooleanMatcher(byte operator, int extraFlags, boolean value) {
        super(operator, extraFlags);
        this.value = value;
    }

    public BooleanMatcher(byte operator, BooleanMatcher other) {
        super(operator, other);
        this.value = other.value;
    }

    public final boolean isTrue() {
        return value;
    }

    /** The type of the criterion's value, as Selectable.getType gives it: 3 for a boolean. */
    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public Selectable getValue() {
        return value ? BoolValue.TRUE : BoolValue.FALSE;
    }

    @Override
    public boolean matches(Selectable node) {
        return matches(rank(node));
    }

    @Override
    public int rank(Selectable node) {
        return Comparison.compareBoolean(node, value, (flags & 0x10) != 0);
    }

    @Override
    public int compare(Selectable first, Selectable second) {
        return Integer.compare(rank(first), rank(second));
    }

    @Override
    public ConditionRule withOperator(byte op) {
        return new BooleanMatcher(op, this);
    }

    @Override
    public boolean accepts(Selectable node) {
        return matches(rank(node));
    }

    @Override
    public boolean evaluate(int row, Object value) {
        return matches(rank(android.support.v4.media.FormulaFunctions.fromCellValue(row, value)));
    }
}
