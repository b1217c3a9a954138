package app.shape;

public final class CellAnchor extends PptPart {
    public CellArea owner;
    public boolean printable;
    public RecordStore cache;
    public boolean locked;
    public boolean visible;
    public boolean changed;
    public int version;

    @Override
    public final int getKind()
    {
        return 11;
    }

    /**
     * Created on first request and then reused.
     */
    public final RecordStore getOrCreateCache() {
        if (cache == null) {
            cache = new RecordStore(1, this);
        }
        return cache;
    }

    /** The revision header's accepted and undo flags. */
    public boolean accepted;
    public boolean undone;

    /** The records that came with this insertion or deletion (getOrCreateCache under the reader's name). */
    public final RecordStore getChildren() {
        return getOrCreateCache();
    }
}
