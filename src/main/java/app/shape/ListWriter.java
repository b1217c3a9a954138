/*
 * Writes the workbook's shared string table as record type 52. It starts with a header holding
 * counts, then writes one entry record per stored string in index order, then an end marker.
 */
package app.shape;

import app.util.DocUtils;

public final class ListWriter extends BinaryPartWriter {
    public Workbook2 page;

    @Override
    public final void writeRecords() {
        final ListStore store = this.page.sheets.sharedStrings;
        final CompactRecord compactRecord = new CompactRecord(0, 0);
        final long total = store.sumRefCounts();
        final int unique = store.size();
        compactRecord.data = new byte[8];
        // Bytes 0-3 take the first four bytes of the long total reference count, and bytes 4-7
        // take the number of distinct strings.
        System.arraycopy(DocUtils.longToBytes(total), 0, compactRecord.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(unique), 0, compactRecord.data, 4, 4);
        compactRecord.writeTo(this.out);
        // One entry record is reused for every string and overwritten on each pass before it is
        // written.
        final StringEntryRecord entryRecord = new StringEntryRecord();
        final int count = store.size();
        for (int i = 0; i < count; ++i) {
            final IntHolder2 entry = store.get(i);
            // Editable entries are cast to RichText and written with formatting resolved against
            // the workbook. Other entries write their text alone.
            if (entry.isEditable()) {
                entryRecord.setRich((RichText) entry, this.page);
            } else {
                entryRecord.setPlain(entry.text);
            }
            entryRecord.writeTo(this.out);
        }
        final byte[] endHeader = new byte[8];
        this.out.write(endHeader, 0, BinaryRecord.encodeLength(0, 160, endHeader) + 1);
    }

    public ListWriter(final Workbook2 page) {
        this.page = page;
    }

    @Override
    public final int getRecordType() {
        return 52;
    }
}
