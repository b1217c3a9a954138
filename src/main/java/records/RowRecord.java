package records;

import columns.ColumnTypes;

/** One stored row as b_2.apply reads it from a cursor: a name, a type code and optional data. */
public final class RowRecord {
    public final String name;
    public final ColumnTypes type;
    public final byte[] data;

    public RowRecord(String name, ColumnTypes type, byte[] data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }

    /** Collects a row's values column by column (RowRecordFactory.newBuilder). */
    public static final class RowRecordBuilder {
        public String name;
        public ColumnTypes type;
        public byte[] data;

        public RowRecordBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public RowRecordBuilder setType(ColumnTypes type) {
            this.type = type;
            return this;
        }

        public RowRecord build() {
            return new RowRecord(name, type, data);
        }
    }
}
