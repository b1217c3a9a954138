package app.shape;

/**
 * A slot holding a DateValue.
 */
public final class TypedValue2 extends Slot {
    public String label;
    public DateValue value;

    @Override
    public final int getIndex() {
        // The slot index is always 4.
        return 4;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    public TypedValue2(DateValue dateValue) {
        this.value = dateValue;
    }
}
