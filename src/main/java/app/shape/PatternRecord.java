package app.shape;

/**
 * A revision record 412 (kind 1): type 0 or 1 (stored as 43 or 44 in the record) and 16 bytes of
 * data (a GUID), as the revision log reader reads them and AutoFilterRecord writes them.
 */
public final class PatternRecord extends PptPart {
    public int type;
    public byte[] bytes;

    @Override
    public final int getKind() {
        return 1;
    }
}
