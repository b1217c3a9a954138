package app.shape;

public final class ViewSpec extends PptPart {
    public int width;
    public CellArea target;
    public int height;

    /**
     * Always returns 3, whatever the field values.
     */
    @Override
    public final int getKind() {
        return 3;
    }

    /** The sheet id (tab id) the record applies to, written at offset 12 by RecordHeaderWriter. */
    public int type;
}
