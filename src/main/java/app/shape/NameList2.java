package app.shape;

public final class NameList2 extends RecordList2 {
    public boolean visible;

    /**
     * An element that is not an Item throws ClassCastException.
     */
    public final Item getItem(int i) {
        return (Item) this.items.get(i);
    }
}
