/*
 * Builds one binary record payload from several kinds of source. Each constructor sets typeCode,
 * sets optionBits to the payload size, allocates data and writes fields at fixed offsets through
 * the DocUtils converters, keeping two or four bytes of each value. Bytes that no branch writes
 * stay zero. putScaled rescales a value by 72 over the TimeSource DPI into 16.16 fixed point,
 * while fill writes one 16-bit index per field.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.pdf.TimeSource;
import app.util.DocUtils;
import java.util.Iterator;

public final class BinaryRecord3 extends PrefixedRecord {
   /**
    * Kind 3 gives typeCode 2134 and 12 zero bytes; any other kind sets only typeCode 180, leaving
    * optionBits and data as inherited.
    */
   public BinaryRecord3(int kind) {
      if (kind == 3) {
         this.typeCode = 2134;
         this.optionBits = 12;
         this.data = new byte[12];
      } else {
         this.typeCode = 180;
      }

   }

   /**
    * Replaces the payload with two bytes per field in iteration order, so three fields fill
    * offsets 0, 2 and 4. Every item must be a ConnectionRequest, and getCount must match the item
    * count.
    */
   public final void fill(FieldList fields) {
      this.optionBits = (short)(fields.getCount() * 2);
      this.data = new byte[this.optionBits];
      int offset = 0;
      Iterator iterator = fields.items.iterator();

      while(iterator.hasNext()) {
         int next = offset + 2;
         // Only the low 16 bits of ref.index survive the short cast.
         System.arraycopy(DocUtils.shortToBytes((short)((ConnectionRequest)iterator.next()).ref.index), 0, this.data, offset, 2);
         offset = next;
      }

   }

   // stores the scaled value as 16.16 fixed point: whole part at offset + 2, fraction at offset
   public final void putScaled(int value, int offset) {
      // Example: value 50 at 96 DPI gives 50 * 72 / 96 = 37.5, so whole is 37 and the fraction
      // field gets ceil(0.5 * 65536) = 32768.
      double scaled = value * 72.0F / (int)TimeSource.getDpi();
      int whole = (int)scaled;
      System.arraycopy(DocUtils.intToBytes(whole), 0, this.data, offset + 2, 2);
      System.arraycopy(DocUtils.intToBytes((int)Math.ceil((scaled - (double)whole) * 65536.0D)), 0, this.data, offset, 2);
   }

   /**
    * Writes four 16.16 values at offsets 0, 4, 8 and 12. The first two come from widgetCopier left
    * and top and are written only when the parent sheet's sheetType is 2.
    */
   public BinaryRecord3(Chart chart) {
      this.typeCode = 4098;
      this.optionBits = 16;
      this.data = new byte[16];
      if (chart.parentSheet.sheetType == 2) {
         this.putScaled(chart.widgetCopier.getLeft(), 0);
         this.putScaled(chart.widgetCopier.getTop(), 4);
      }

      double value = chart.xOffset;
      int whole;
      // A nonzero xOffset is stored as given, without DPI scaling. For 1.25 the whole part 1 lands
      // at 10 and ceil(0.25 * 65536) = 16384 lands at 8. Zero falls back to the scaled rounded
      // size.
      if (value != 0.0D) {
         whole = (int)value;
         System.arraycopy(DocUtils.intToBytes(whole), 0, this.data, 10, 2);
         System.arraycopy(DocUtils.intToBytes((int)Math.ceil((value - (double)whole) * 65536.0D)), 0, this.data, 8, 2);
      } else {
         this.putScaled(chart.widgetCopier.getRoundedSize(true), 8);
      }

      value = chart.yOffset;
      if (value != 0.0D) {
         whole = (int)value;
         System.arraycopy(DocUtils.intToBytes(whole), 0, this.data, 14, 2);
         System.arraycopy(DocUtils.intToBytes((int)Math.ceil((value - (double)whole) * 65536.0D)), 0, this.data, 12, 2);
      } else {
         this.putScaled(chart.widgetCopier.getRoundedSize(false), 12);
      }

   }

   /**
    * Rows go in as 16-bit values at 0 and 2, columns truncated to one byte at 4 and 5, and flags
    * at 6; byte 7 stays zero.
    */
   public BinaryRecord3(FormulaCell cell) {
      this.typeCode = 566;
      this.data = new byte[16];
      this.optionBits = 16;
      CellArea area = cell.range;
      System.arraycopy(DocUtils.intToBytes(area.startRow), 0, this.data, 0, 2);
      System.arraycopy(DocUtils.intToBytes(area.endRow), 0, this.data, 2, 2);
      byte[] data = this.data;
      data[4] = (byte)area.startColumn;
      data[5] = (byte)area.endColumn;
      data[6] = cell.flags;
      // Wide cells fill bytes 8–15 with both references. Otherwise only the left-margin or the
      // top-margin reference is written, at 8–11, leaving 12–15 zero.
      if (cell.isWide()) {
         System.arraycopy(DocUtils.intToBytes(cell.leftMargin), 0, this.data, 8, 2);
         System.arraycopy(DocUtils.intToBytes(cell.rightMargin), 0, this.data, 10, 2);
         System.arraycopy(DocUtils.intToBytes(cell.topMargin), 0, this.data, 12, 2);
         System.arraycopy(DocUtils.intToBytes(cell.bottomMargin), 0, this.data, 14, 2);
      } else if (cell.usesLeftMargins()) {
         System.arraycopy(DocUtils.intToBytes(cell.leftMargin), 0, this.data, 8, 2);
         System.arraycopy(DocUtils.intToBytes(cell.rightMargin), 0, this.data, 10, 2);
      } else {
         System.arraycopy(DocUtils.intToBytes(cell.topMargin), 0, this.data, 8, 2);
         System.arraycopy(DocUtils.intToBytes(cell.bottomMargin), 0, this.data, 10, 2);
      }

   }

   /**
    * Size is 21 plus the producer's text bytes, one per character if isAsciiString holds and two
    * otherwise, so "abc" gives 24. The character count goes at 18 and the text starts at 20.
    */
   public BinaryRecord3(ImageStreamBase source) {
      this.typeCode = 198;
      int size;
      if (OfficeMathUtil.isAsciiString(source.producer)) {
         size = source.producer.length();
      } else {
         size = source.producer.length() * 2;
      }

      size += 21;
      this.optionBits = (short)size;
      this.data = new byte[this.optionBits];
      System.arraycopy(DocUtils.intToBytes(source.getCount()), 0, this.data, 0, 4);
      int objectId = source.objectId;
      // An objectId of zero is written as 1.
      if (objectId == 0) {
         System.arraycopy(DocUtils.intToBytes(1), 0, this.data, 4, 2);
      } else {
         System.arraycopy(DocUtils.intToBytes(objectId), 0, this.data, 4, 2);
      }

      System.arraycopy(DocUtils.intToBytes(source.version), 0, this.data, 6, 2);
      System.arraycopy(DocUtils.intToBytes(source.maxLength), 0, this.data, 8, 2);
      System.arraycopy(DocUtils.intToBytes(source.getSize()), 0, this.data, 10, 2);
      // With no children list, the child count at 12 stays zero.
      if (source.children != null) {
         System.arraycopy(DocUtils.intToBytes(source.children.size()), 0, this.data, 12, 2);
      }

      System.arraycopy(DocUtils.intToBytes(1), 0, this.data, 14, 2);
      System.arraycopy(DocUtils.intToBytes(source.getFlags()), 0, this.data, 16, 2);
      String producer = source.producer;
      System.arraycopy(DocUtils.shortToBytes((short)producer.length()), 0, this.data, 18, 2);
      OfficeMathUtil.writeCompactString(producer, this.data, 20);
   }
}
