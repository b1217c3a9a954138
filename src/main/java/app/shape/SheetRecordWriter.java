/*
 * Writes the entries of context.source.names as binary records. Empty records 628, 630, 631 and
 * 633 come first, with the first entry's language as a text record among them. Each entry then
 * gets a NameEntryRecord, an optional type-2 record with its text and span styles, and an empty
 * 636 record, and records 634 and 629 end the stream. Style ids are written as positions in the
 * workbook's style list. The constructor maps each language to the index of its first entry.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class SheetRecordWriter extends BinaryPartWriter
{
  public WriterContext context;
  public HashMap indexByName;

  public SheetRecordWriter(WriterContext context)
  {
    this.context = context;
    indexByName = new HashMap();
    // Only the first index per language is kept, so duplicate languages map to their earliest
    // entry.
    for (int i = 0; i < context.source.names.count(); i++) {
      CellComment rec = context.source.names.getEntry(i);
      if (indexByName.get(rec.language) == null)
        indexByName.put(rec.language, i);
    }
  }

  @Override
  public final void writeRecords() {
    ArrayList spans;
    int count;
    byte[] temp = new byte[8];
    // Each empty record header is encoded into an 8-byte scratch buffer, and encodeLength's result
    // plus one is the number of bytes written.
    out.write(temp, 0, BinaryRecord.encodeLength(0, 628, temp) + 1);
    temp = new byte[8];
    out.write(temp, 0, BinaryRecord.encodeLength(0, 630, temp) + 1);
    // Entry 0 is read unconditionally, so the names list must not be empty.
    String name = context.source.names.getEntry(0).language;
    new TextRecord(name).writeTo(out);
    temp = new byte[8];
    out.write(temp, 0, BinaryRecord.encodeLength(0, 631, temp) + 1);
    temp = new byte[8];
    out.write(temp, 0, BinaryRecord.encodeLength(0, 633, temp) + 1);
    int i = 0;
    while (i < context.source.names.count()) {
      CellComment rec = context.source.names.getEntry(i);
      new NameEntryRecord(rec).writeTo(out);

      // Entries whose options have text get a type-2 record: byte 1, the length-prefixed text, a
      // 4-byte span count, then 2-byte (start, style position) pairs.
      if (rec.getOptions().text != null) {
        BinaryRecord dnRecord = new TypedRecord(2);
        TextDocument opt = rec.getOptions();
        Workbook2 book = context.workbook;
        spans = opt.collectSpans(false);
        count = spans.size();
        if (opt.text != null)
          dnRecord.data = new byte[RecordUtil.stringSize(opt.text, 2, 5 + 4) + 4 * count];
        dnRecord.data[0] = 1;
        int offset = OfficeMathUtil.writeLengthPrefixed(opt.text, dnRecord.data, 1);
        System.arraycopy(DocUtils.intToBytes(count), 0, dnRecord.data, offset, 4);
        offset += 4;
        // A single span writes start 0 with the position of the document's own style; several
        // spans write each span's start and style position. A style id missing from the list is
        // written as -1.
        if (count == 1) {
          int def_style_index = opt.getStyleId();
          System.arraycopy(DocUtils.intToBytes(0), 0, dnRecord.data, offset, 2);
          offset += 2;
          int style_index = -1;
          Workbook3 wb3 = book.sheets;
          // Linear search that stops at the first style whose id matches.
          for (int j = 0; j < wb3.styles.count(); j++) {
            if (def_style_index == wb3.styles.getStyle(j).id) {
              style_index = j;
              break;
            }
          }
          System.arraycopy(DocUtils.intToBytes(style_index), 0, dnRecord.data, offset, 2);
        } else {
          for (int j = 0; j < count; j++) {
            CellRecord span = (CellRecord)spans.get(j);
            int row = span.start;
            int def_style_index = span.getStyle().id;
            int style_index = -1;
            Workbook3 wb3 = book.sheets;
            for (int k = 0; k < wb3.styles.count(); k++) {
              if (def_style_index == wb3.styles.getStyle(k).id) {
                style_index = k;
                break;
              }
            }

            // Only the first two of the four bytes from intToBytes are copied for each value.
            System.arraycopy(DocUtils.intToBytes(row), 0, dnRecord.data, offset, 2);
            offset += 2;

            System.arraycopy(DocUtils.intToBytes(style_index), 0, dnRecord.data, offset, 2);
            offset += 2;
          }
        }

        dnRecord.writeTo(out);
      }
      
      temp = new byte[8];
      // writes record 636 and returns the next index
      i = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 636, temp, 1, out, temp, 0, i, 1);
    }
    
    // Records 634 and 629 follow once every entry has been written.
    temp = new byte[8];
    out.write(temp, 0, BinaryRecord.encodeLength(0, 634, temp) + 1);
    temp = new byte[8];
    out.write(temp, 0, BinaryRecord.encodeLength(0, 629, temp) + 1);
  }
}
