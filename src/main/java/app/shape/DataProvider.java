package app.shape;

/** Revision record 338 read by RecordParser: only the common header (index, id, locked, hidden). */
public final class DataProvider extends PptPart {
    public boolean locked;
    public boolean hidden;
}
