package app.shape;

public final class CustomFilterCriteria extends RecordList2 {
    /** The column's criteria are joined with AND (SheetWriter3 writes it only for two or more). */
    public boolean matchAll;

    /**
     * An element that is not an Item throws ClassCastException.
     */
    public final Item getItem(int i) {
        return (Item) this.items.get(i);
    }

    public final Item entryAt(int i) {
        return getItem(i);
    }
}
