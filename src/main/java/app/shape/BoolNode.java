package app.shape;

/** A JSON true or false; the two shared instances are the only ones. */
public final class BoolNode extends Slot {
    public static final BoolNode TRUE = new BoolNode(true);
    public static final BoolNode FALSE = new BoolNode(false);

    public final boolean value;

    private BoolNode(boolean value) {
        this.value = value;
    }

    @Override
    public final int getIndex() {
        return 1;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
