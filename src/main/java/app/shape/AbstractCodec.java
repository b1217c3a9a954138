package app.shape;

public abstract class AbstractCodec extends ItemSequence {
    public AbstractCodec() {
        // Always passes 0 to ItemSequence; subclasses implement every decode and size method.
        super(0);
    }

    public abstract int decodeBytes(byte[] bytes);

    @Override // app.shape.ItemSequence
    public abstract int getBlockSize(int i);

    public abstract int readValue(int i);

    /** End of the node at position: the offset-table cell of the next slot (the page's data end for the last slot). */
    public abstract int getPageEnd(int position);

    public abstract Token createToken(int k, Worksheet4 w, RowSet r);

    public abstract int getChildCount();

    public abstract int entryOffsetOf(int position);

    public abstract void setCallback(ListStore callback);

    public abstract int deleteEntry(int position, int start, int end, int previousEnd, int reserve);

    public abstract boolean trimPages();

    public abstract int readPageKey(byte[] page);

    public abstract int findIndex(int refIndex, int begin, int end);
}
