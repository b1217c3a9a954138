/*
 * A condition rule that takes no argument. It has a fixed priority of 5, matches every value,
 * ranks and compares all values as equal and reports the empty value. Its verdict comes from
 * isBlank for an empty value or position 0, and from isError otherwise.
 */
package app.shape;

public class ZeroArgFunction extends ConditionRule {
    public ZeroArgFunction(byte code, ZeroArgFunction source) {
        super(code, source);
    }

    public ZeroArgFunction(byte code) {
        super(code, 0);
    }

    public ZeroArgFunction(byte code, int value) {
        super(code, value);
    }

    @Override
    public final int getPriority() {
        return 5;
    }

    @Override
    public boolean evaluate(int position, Object value) {
        return position == 0 ? this.isBlank() : this.isError();
    }

    @Override
    public final int compare(Selectable first, Selectable second) {
        return 0;
    }

    @Override
    public final Selectable getValue() {
        return EmptyValue.INSTANCE;
    }

    @Override
    public boolean accepts(Selectable value) {
        return value.isEmpty() ? this.isBlank() : this.isError();
    }

    @Override
    public final boolean matches(Selectable value) {
        return true;
    }

    @Override
    public final int rank(Selectable value) {
        return 0;
    }

    @Override
    public ConditionRule withOperator(byte code) {
        // A new rule with the given code is built from this one through the (byte,
        // ZeroArgFunction) constructor.
        return new ZeroArgFunction(code, this);
    }
}
