/*
 * Serialises a table of cell areas into one byte record: a fixed header, the area count, eight
 * bytes per area (start row, end row, start column, end column) from offset 27, and the table's
 * mask after the last area. writeTo emits this record, then any continuation records in list
 * order.
 */
package app.shape;

import java.util.ArrayList;
import app.util.DocUtils;

public final class CellTableRecord extends PrefixedRecord {
   public byte[] recordBytes = null;
   public ArrayList continueRecords = null;

   public CellTableRecord() {
      super();
      this.typeCode = 2152;
   }

   @Override
   public final void writeTo(Sink sink) {
      super.writeTo(sink);
      if(this.continueRecords != null) {
         for(PaddingDefaults record : (ArrayList<PaddingDefaults>)this.continueRecords) {
            record.writeTo(sink);
         }
      }

   }

   public final void fillRecords(BitFlags4 table) {
      // Size is 8 bytes per area plus 31, capped at 8224: two areas give 47 bytes, with areas at
      // offsets 27 to 42 and the mask at 43 and 44.
      this.optionBits = (short)(table.entries.size() * 8 + 31);
      if(this.optionBits > 8224) {
         this.optionBits = 8224;
      }

      this.recordBytes = new byte[this.optionBits];
      // data and recordBytes start as one array; data is repointed when a continuation buffer
      // exists and set back at the end, and every write goes through data.
      this.data = this.recordBytes;
      this.recordBytes[0] = 104;
      this.recordBytes[1] = 8;
      this.recordBytes[12] = 3;
      // Each value takes the first two bytes returned by DocUtils.intToBytes.
      System.arraycopy(DocUtils.intToBytes(table.entries.size()), 0, this.data, 19, 2);
      this.data[21] = 4;
      int pos = 27;

      for(int index = 0; index < table.entries.size(); ++index) {
         CellArea area = (CellArea)table.entries.get(index);
         System.arraycopy(DocUtils.intToBytes(area.startRow), 0, this.data, pos, 2);
         pos += 2;
         System.arraycopy(DocUtils.intToBytes(area.endRow), 0, this.data, pos, 2);
         int next = pos + 2;
         if(next == 8223) {
            // the record is full: the rest goes into a continuation record
            byte[] current = this.data;
            current[next] = (byte)((short)area.startColumn);
            this.recordBytes = current;
            PrefixedRecord continuation = new PaddingDefaults();
            this.continueRecords = new ArrayList();
            this.continueRecords.add(continuation);
            int length = (table.entries.size() - index - 1) * 8 + 3 + 4 + 4;
            continuation.optionBits = (short)length;
            byte[] bytes = new byte[length];
            continuation.setData(bytes);
            this.data = bytes;
            bytes[0] = 18;
            bytes[1] = 8;
            bytes[4] = (byte)(area.startColumn >> 8);
            next = 5;
         } else {
            System.arraycopy(DocUtils.intToBytes(area.startColumn), 0, this.data, next, 2);
            next += 2;
         }

         System.arraycopy(DocUtils.intToBytes(area.endColumn), 0, this.data, next, 2);
         pos = next + 2;
      }

      System.arraycopy(DocUtils.intToBytes(table.mask), 0, this.data, pos, 2);
      this.data = this.recordBytes;
   }
}
