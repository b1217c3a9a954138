package app.shape;

public final class CellAnchor extends PptPart {
    public CellArea owner;
    public boolean printable;
    public AnchorCache cache;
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
    public final AnchorCache getOrCreateCache() {
        if (cache == null) {
            cache = new AnchorCache(1, this);
        }
        return cache;
    }
}
