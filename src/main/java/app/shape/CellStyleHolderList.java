package app.shape;

public final class CellStyleHolderList extends RecordList2 {
    /**
     * Returns the item at the given index.
     * @param index position in the list
     * @return CellStyleHolder Object at that index
     */
    public final CellStyleHolder getItem(final int index){
        // Throws ClassCastException when the stored item is not a CellStyleHolder.
        return ((CellStyleHolder)super.items.get(index));
    }
}
