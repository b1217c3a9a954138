/*
 * Slot holding a string; getValue returns it and getIndex always reports kind 3.
 */
package app.shape;

public final class StringValue extends Slot {
    public String value;

    public StringValue(String v) {
        super();
        this.value = v;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int getIndex() {
        return 3;
    }
}
