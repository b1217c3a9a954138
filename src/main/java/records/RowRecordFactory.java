package records;

/** Where b_2.apply gets the builder of each row it reads. */
public final class RowRecordFactory {
    private RowRecordFactory() {
    }

    public static RowRecord.RowRecordBuilder newBuilder() {
        return new RowRecord.RowRecordBuilder();
    }
}
