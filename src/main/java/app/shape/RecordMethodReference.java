package app.shape;

/** Revision record 331 read by RecordParser: a range (owner) and the index span it refers to. */
public final class RecordMethodReference extends PptPart {
    public CellArea owner;
    public short startIndex;
    public short endIndex;
}
