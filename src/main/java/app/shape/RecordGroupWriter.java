package app.shape;

/* Writes a group of records: a header record, one record per entry and an end record. */
public final class RecordGroupWriter extends BinaryPartWriter {
    
    public DocumentModel records;

    /** Create a new instance. */
    public 	RecordGroupWriter(DocumentModel records) {
        this.records = records;
    }

    @Override
    public final int getRecordType() {
        // This is the identifier of the group's header record.
        return 0x5b;
    }

    /** Writes the record group. */
    @Override
    public final void writeRecords() {
        // The header is built from the whole collection before any entry is written. Entries
        // follow in iteration order, then the 0x193 end record.
        CompactRecord idx = new CompactRecord(records);
        idx.write(this.out);

        for (RevisionLog r : records) {
            (new DocumentStateRecord(r)).write(this.out);
        }

        BinaryRecord.writeInt(0x193, this.out);
    }
}
