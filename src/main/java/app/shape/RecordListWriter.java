/*
 * Writes a framed list of style records to the output. An empty record with id 1115 opens the
 * list. Each item produces a StyleRecord followed by an empty 1084 record, and an empty 1116
 * record closes the list. The value encodeLength returns, plus one, is the number of header bytes
 * written.
 */
package app.shape;

import app.io.SeekableSource;

public final class RecordListWriter extends BinaryPartWriter {
   public DataCollection items;

   public RecordListWriter(DataCollection items) {
      this.items = items;
   }

   @Override
   public final void writeRecords() {
      SeekableSource out = this.out;
      byte[] header = new byte[8];
      out.write(header, 0, BinaryRecord.encodeLength(0, 1115, header) + 1);
      int count = this.items.size();

      // Each section's style record comes before its 1084 marker, so an empty collection writes
      // only the opening and closing records.
      for(int index = 0; index < count; ++index) {
         (new StyleRecord(this.items.getSection(index))).write(this.out);
         out = this.out;
         header = new byte[8];
         out.write(header, 0, BinaryRecord.encodeLength(0, 1084, header) + 1);
      }

      out = this.out;
      header = new byte[8];
      out.write(header, 0, BinaryRecord.encodeLength(0, 1116, header) + 1);
   }
}
