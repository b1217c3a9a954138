/*
 * Extends the shadow settings record with one extra flags word that is copied and compared along
 * with the inherited fields, and reports kind 1.
 */
package app.shape;

public final class DataFormatRecord extends ShadowSettings {
    public int extraFlags;

    public DataFormatRecord(ShapeInfo owner) {
        super(owner);
    }

    @Override
    public final void copyFrom(ShadowSettings row, SheetMapper mapper) {
        super.copyFrom(row, mapper);
        // The cast requires row to be a DataFormatRecord; any other subclass throws
        // ClassCastException.
        this.extraFlags = ((DataFormatRecord)row).extraFlags;
    }

    @Override
    public final boolean isSameAs(ShadowSettings row) {
        DataFormatRecord r = (DataFormatRecord)row;
        if (this.extraFlags != r.extraFlags)
            return false;
        if (!super.isSameAs(row))
            return false;
        return true;
    }

    @Override
    public final int kind() {
        return 1;
    }
}
