/*
 * A Slot of fixed kind 4 that returns its wrapped DateValue; the constructor leaves `label` null.
 */
package app.shape;

public final class JsonDateNode extends Slot {
    public String label;
    public DateValue value;

    @Override
    public final int getIndex() {
        return 4;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    public JsonDateNode(DateValue dateValue) {
        this.value = dateValue;
    }
}
