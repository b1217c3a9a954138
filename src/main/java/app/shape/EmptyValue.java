/*
 * Represents a blank value through one shared instance: it evaluates to empty text, to FALSE and
 * to a null object, prints as an empty string, and compares equal only to itself.
 */
package app.shape;

public final class EmptyValue extends BaseValue {
    public static final EmptyValue INSTANCE = new EmptyValue();

    @Override
    public final byte getKind() { return (byte) 22; }

    @Override
    public final boolean isEqualTo(Selectable v) { return v == this; }

    /**
     * Any other value orders before the blank, which returns 1 against it.
     */
    @Override
    public final int compareTo(Object ctx) { return this == ctx ? 0 : 1; }

    @Override
    public final Object evaluateObject(Traversal ctx) { return null; }

    @Override
    public final NumberValue copyFor(int flags, Traversal ctx) {
        // A blank becomes zero only when flag bit 4 is set; otherwise null means it has no numeric
        // form.
        return (flags & 4) != 0 ? NumberValue.ZERO : null;
    }

    @Override
    public final TextValue evaluate(Traversal ctx) { return TextValue.EMPTY; }

    @Override
    public final BoolValue truthValue(Traversal ctx) { return BoolValue.FALSE; }

    public final String toText() { return ""; }

    @Override
    public final int getType() { return 5; }

    @Override
    public final Object getObject() { return null; }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder ctx) {}

    /**
     * Returns itself for itself and null for any other value.
     */
    @Override
    public final Selectable sameValueOrNull(Selectable s) { return s == this ? this : null; }

    @Override
    public final String toString() { return ""; }
}
