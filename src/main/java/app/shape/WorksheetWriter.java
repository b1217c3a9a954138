/*
 * Serializes the workbook's name table to out as nested binary records. writeRecords brackets the
 * table with 429 and 430. Each entry gets a FontDescriptorRecord, then a block chosen by its type
 * (PropertyHolder, Note or TextConnection), then an optional style-and-border block, and it ends
 * with 202. Nested lists open with a record carrying their size, write one record per item and end
 * with a closing record. The constructor stores the document's workbook, which writeRecords reads.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.chart3.EventDispatcher;
import app.util.StringUtil;
import app.util.TextUtil;

import java.util.Iterator;

public final class WorksheetWriter extends BinaryPartWriter {
    public Workbook2 worksheet = null;

    @Override
    public final void writeRecords() {
        RecordList<Object> nameTable = this.worksheet.getNameTable();
        BinaryRecord.writeInt(429, this.out);
        Iterator<Object> it = nameTable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Every entry is cast to BaseCell, so an entry of any other type stops the write with
            // a ClassCastException.
            new FontDescriptorRecord((BaseCell) next).writeTo(this.out);
            if (next instanceof PropertyHolder) {
                PropertyHolder holder = (PropertyHolder) next;
                new PropertyHolderRecord(holder).writeTo(this.out);
                RecordList<OptionalValue> border = holder.border2;
                // A null or empty border2 list writes nothing here; otherwise 263 carries the
                // count and 264 closes the list.
                if (border != null && border.size() > 0) {
                    Record.writeIntRecord(263, holder.border2.size(), 4, this.out);
                    Iterator<OptionalValue> it2 = holder.border2.iterator();
                    while (it2.hasNext()) {
                        OptionalValue next2 = it2.next();
                        // A present value writes a bare 20 record. An absent one writes its value:
                        // as a 26 int record when it is an Integer, otherwise as 24 text through
                        // TextUtil.asText.
                        if (next2.present) {
                            BinaryRecord.writeInt(20, this.out);
                        } else {
                            Object obj = next2.value;
                            if (obj instanceof Integer) {
                                Record.writeIntRecord(26, ((Integer) obj).intValue(), 4, this.out);
                            } else {
                                Record.writeStringRecord(24, TextUtil.asText(obj), this.out);
                            }
                        }
                    }
                    BinaryRecord.writeInt(264, this.out);
                }
                BinaryRecord.writeInt(262, this.out);
            }
            else if (next instanceof Note) {
                Note note = (Note) next;
                // an empty kind 7 note at level 0 or 2 gets no record of its own
                skipNote: {
                    if (StringUtil.isEmpty(note.linkTarget) && StringUtil.isEmpty(note.content) && note.kind == 7) {
                        int i = note.level;
                        if (i == 0 || i == 2) {
                            break skipNote;
                        }
                    }
                    new BinaryRecord5(note).writeTo(this.out);
                }
                // 204 follows every note, including an empty one whose BinaryRecord5 was skipped.
                BinaryRecord.writeInt(204, this.out);
                ProgressOptions progressOptions = note.progress;
                if (progressOptions != null) {
                    new ProgressOptionsRecord(progressOptions).writeTo(this.out);
                    BinaryRecord.writeInt(206, this.out);
                }
                RecordList<CellValue> values = note.cellValues;
                if (values != null) {
                    // Unlike the border list, a non-null but empty value list still writes 265
                    // with size 0 followed by 266; each PropertyRecord is followed by 268.
                    Record.writeIntRecord(265, values.size(), 4, this.out);
                    Iterator<CellValue> it3 = values.iterator();
                    while (it3.hasNext()) {
                        new PropertyRecord(it3.next()).writeTo(this.out);
                        BinaryRecord.writeInt(268, this.out);
                    }
                    BinaryRecord.writeInt(266, this.out);
                }
            } else if (next instanceof TextConnection) {
                TextConnection caption = (TextConnection) next;
                new ChartRecord2(caption).writeTo(this.out);
                RecordList2<Margin> margins = caption.textFields;
                // Text fields are written only when the list is non-null and non-empty, bracketed
                // by 540 with the count and by 541; 539 closes the connection in either case.
                if (margins != null && margins.size() > 0) {
                    Record.writeIntRecord(540, caption.textFields.size(), 4, this.out);
                    Iterator<Margin> it4 = caption.textFields.iterator();
                    while (it4.hasNext()) {
                        new MarginRecord(it4.next()).writeTo(this.out);
                    }
                    BinaryRecord.writeInt(541, this.out);
                }
                BinaryRecord.writeInt(539, this.out);
            }
            EventDispatcher styleTable = ((BaseCell) next).styleTable;
            if (styleTable != null || ((BaseCell) next).border != null) {
                // Code 3586 marks a style table alone; 3843 marks a border, with or without a
                // style table.
                int value = 3586;
                if (((BaseCell) next).border != null) {
                    value = 3843;
                }
                Record.writeIntRecord(35, value, 4, this.out);
                if (styleTable != null) {
                    new PortRecord(styleTable).writeTo(this.out);
                    BinaryRecord.writeInt(1069, this.out);
                }
                SeriesRecord border2 = ((BaseCell) next).border;
                if (border2 != null) {
                    new PackedRecord(border2).writeTo(this.out);
                    android.support.v4.media.g_2 style = border2.style;
                    if (style != null) {
                        // Only style kinds 3 and 0 write a record here; any other kind goes
                        // straight to the closing 2110.
                        if (style.x0() == 3) {
                            new TitleElementRecord((TitleElement) style).writeTo(this.out);
                        } else if (style.x0() == 0) {
                            String label = ((PageData) style).label;
                            // The size counts two bytes per label character plus 8, and the array
                            // adds 8 more bytes for the varint id and size. Example: label "ab"
                            // gives length 4, size 12 and a 20-byte array.
                            int length = label == null ? 0 : label.length() * 2;
                            int size = length + 8;
                            byte[] bytes = new byte[size + 8];
                            int idEnd = Record.putVarInt(0, 2111, bytes);
                            int headerEnd = Record.putVarInt(idEnd, size, bytes);
                            // putVarInt returns the next free offset. Four zero bytes follow the
                            // header before the length-prefixed label, and end is the offset after
                            // the label, so only the filled bytes are written.
                            int textStart = headerEnd + 4;
                            byte[] buffer = bytes;
                            int end = OfficeMathUtil.writeLengthPrefixed(label, bytes, textStart);
                            this.out.write(buffer, 0, end);
                            BinaryRecord.writeInt(2112, this.out);
                        }
                    }
                    BinaryRecord.writeInt(2110, this.out);
                }
                // 36 closes the style block, and 202 below closes the entry.
                BinaryRecord.writeInt(36, this.out);
            }
            BinaryRecord.writeInt(202, this.out);
        }
        BinaryRecord.writeInt(430, this.out);
    }

    public WorksheetWriter(Document document) {
        this.worksheet = document.workbook;
    }
}
