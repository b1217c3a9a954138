package app.shape;

/** A JSON number, with the number format its text was recognised in (label), if any. */
public final class JsonNumberNode extends Slot {
    public double value;
    public String label;

    public JsonNumberNode(Double value) {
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
