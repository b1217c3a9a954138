package app.shape;

/**
 * A data label's cell-reference fields: the [CELLREF] fields of its text, in order, each with the
 * reference whose cell text it shows (b). ChartConverter replaces the fields with the references'
 * text (CellFormat4.Z()). No reader fills it yet.
 */
public final class LabelFieldRefs extends RecordList2<LabelFieldRefs.Field> {

    /** The field at index, or null past the last one. */
    public final Field H0(int index) {
        return index >= 0 && index < count() ? get(index) : null;
    }

    /** One [CELLREF] field: the reference it shows. */
    public static final class Field {
        public SeriesDataRef b;
    }
}
