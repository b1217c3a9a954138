package app.shape;

/** A pivot-area condition of a calculated item: the field items (field index, item index) it refers to. */
public final class Condition {
    public final RecordList2<FieldItemRef> references = new RecordList2<>();

    public final RecordList2<FieldItemRef> refs() {
        return this.references;
    }
}
