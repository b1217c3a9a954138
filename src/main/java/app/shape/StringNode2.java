package app.shape;

/** A JSON number, with the number format its text was recognised in (label), if any. */
public final class StringNode2 extends Slot {
    public double value;
    public String label;

    public StringNode2(Double value) {
        this.value = value;
    }

    @Override
    public final int getIndex() {
        return 2;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
