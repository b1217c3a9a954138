/*
 * Serialises one table description into a record with type code 176. The record is a 44-byte fixed
 * header of ranges, counts, flags and lengths, followed by the encoded name and label. All the
 * work happens in the constructor. It sizes the buffer up front, then reads the owning pivot's
 * source and target ranges and item range lists, and writes each two-byte field at a fixed offset.
 */
package app.shape;

import app.util.DocUtils;
import app.office.util.OfficeMathUtil;
import java.util.ArrayList;

public final class SheetHeaderRecord extends PrefixedRecord {
  public Table info;

  public SheetHeaderRecord(Table info) {
    this.typeCode = 176;
    this.info = info;
    int nameLen = OfficeMathUtil.encodedStringSize(info.name);
    // The total size is the fixed 44 bytes plus both encoded strings, and it is also stored in
    // optionBits. A new array starts zeroed, so any field left unwritten reads as 0.
    byte[] out = new byte[this.optionBits = (short) (44 + nameLen
            + OfficeMathUtil.encodedStringSize(this.info.label))];
    this.data = out;
    PivotTable2 piv = this.info.owner;
    CellArea src = piv.getSourceRange();
    // Offsets 0 to 7 hold the source range, each field taken from the first two bytes of the
    // intToBytes result.
    System.arraycopy(DocUtils.intToBytes(src.startRow), 0, out, 0, 2);
    System.arraycopy(DocUtils.intToBytes(src.endRow), 0, out, 2, 2);
    System.arraycopy(DocUtils.intToBytes(src.startColumn), 0, out, 4, 2);
    int col = src.endColumn;
    // The end column is capped at 255, so 300 is written as 255.
    if (col > 255) {
      System.arraycopy(DocUtils.intToBytes(255), 0, out, 6, 2);
    } else {
      System.arraycopy(DocUtils.intToBytes(col), 0, out, 6, 2);
    }
    CellArea dst = piv.getTargetRange();
    int row = dst.endRow + 1;
    if (this.info.table8.size() != 0 && this.info.table1.size() != 0 && this.info.table2.size() == 0) {
      row = dst.endRow + 1;
    } else {
      row = dst.endRow + 1;
    }
    // Offsets 8 to 13 hold itemColBase, the target's end row plus one, and the target start
    // column.
    System.arraycopy(DocUtils.intToBytes(piv.itemColBase), 0, this.data, 8, 2);
    System.arraycopy(DocUtils.intToBytes(row), 0, this.data, 10, 2);
    System.arraycopy(DocUtils.intToBytes(dst.startColumn), 0, this.data, 12, 2);
    ImageStreamBase ds = piv.dataSource;
    // With no data source, offset 14 stays 0.
    if (ds != null) {
      System.arraycopy(DocUtils.shortToBytes((short) ds.getLength()), 0, this.data, 14, 2);
    }
    System.arraycopy(DocUtils.shortToBytes((short) 0), 0, this.data, 16, 2);
    // If table8 has fewer than two entries, offsets 18 and 20 get 1 and 65535. Otherwise offset 18
    // records the values field's axis, 1 or 2. An index equal to the last position in that row or
    // column set becomes 65535: with three row fields, index 2 writes 65535 and index 1 writes 1.
    // Any other axis leaves offset 18 at 0.
    if (this.info.table8.size() < 2) {
      System.arraycopy(DocUtils.shortToBytes((short) 1), 0, this.data, 18, 2);
      System.arraycopy(DocUtils.intToBytes(65535), 0, this.data, 20, 2);
    } else {
      ConnectionRequest vf = piv.valuesField;
      int idx = vf.getIndex();
      int axis = vf.axis;
      if (axis != 1) {
        if (axis == 2) {
          System.arraycopy(DocUtils.shortToBytes((short) 2), 0, this.data, 18, 2);
          if (idx == piv.fieldSet.colSet.size() - 1) {
            idx = -1;
          }
        }
      } else {
        System.arraycopy(DocUtils.shortToBytes((short) 1), 0, this.data, 18, 2);
        if (idx == piv.fieldSet.rowSet.size() - 1) {
          idx = -1;
        }
      }
      if (idx == -1) {
        System.arraycopy(DocUtils.intToBytes(65535), 0, this.data, 20, 2);
      } else {
        System.arraycopy(DocUtils.intToBytes(idx), 0, this.data, 20, 2);
      }
    }
    // Offsets 22 to 31 hold the sizes of the five tables, each truncated to a short.
    System.arraycopy(DocUtils.shortToBytes((short) this.info.table0.size()), 0, this.data, 22, 2);
    System.arraycopy(DocUtils.shortToBytes((short) this.info.table1.size()), 0, this.data, 24, 2);
    System.arraycopy(DocUtils.shortToBytes((short) this.info.table2.size()), 0, this.data, 26, 2);
    System.arraycopy(DocUtils.shortToBytes((short) this.info.table4.size()), 0, this.data, 28, 2);
    System.arraycopy(DocUtils.shortToBytes((short) this.info.table8.size()), 0, this.data, 30, 2);
    int rowCount = 0;
    int colCount = 0;
    int[] counts = new int[2];
    ArrayList ranges = piv.rowItemRanges;
    if (ranges != null) {
      rowCount = ranges.size();
    }

    ranges = piv.colItemRanges;
    if (ranges != null) {
      colCount = ranges.size();
    }

    counts[0] = rowCount;
    counts[1] = colCount;
    rowCount = counts[0];
    // A missing or empty range list is still written as a count of 1.
    if (rowCount == 0) {
      rowCount = 1;
    }

    counts[0] = rowCount;
    colCount = counts[1];
    if (colCount == 0) {
      colCount = 1;
    }

    counts[1] = colCount;
    System.arraycopy(DocUtils.shortToBytes((short) rowCount), 0, this.data, 32, 2);
    System.arraycopy(DocUtils.shortToBytes((short) counts[1]), 0, this.data, 34, 2);
    // The mask 0xfffb clears the bit with value 4, so flags 0x0F are written as 0x0B.
    System.arraycopy(DocUtils.intToBytes(this.info.flags & '\ufffb'), 0, this.data, 36, 2);
    System.arraycopy(DocUtils.shortToBytes(this.info.version), 0, this.data, 38, 2);
    // These lengths are character counts, unlike the encoded byte sizes used to size the buffer.
    System.arraycopy(DocUtils.shortToBytes((short) this.info.name.length()), 0, this.data, 40, 2);
    System.arraycopy(DocUtils.shortToBytes((short) this.info.label.length()), 0, this.data, 42, 2);
    byte[] buffer = this.data;
    // The label starts right after the name, at 44 plus the count that writeStringBody returns.
    int labelOffset = 44 + OfficeMathUtil.writeStringBody(this.info.name, buffer, 44);
    OfficeMathUtil.writeStringBody(this.info.label, this.data, labelOffset);
  }
}
