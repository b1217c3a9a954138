package app.shape;

/**
 * Revision record 311 read by RecordParser: a row/column insertion or deletion (kind 2-5 from the
 * header margin), its range, flags and the records that came with it.
 */
public final class ContainerRecord extends PptPart {
    public boolean locked;
    public boolean hidden;
    public boolean enabled;
    public int kind;
    public CellArea range;
    public RecordStore children;

    public final RecordStore getChildren() {
        if (children == null) {
            children = new RecordStore(1, this);
        }
        return children;
    }
}
