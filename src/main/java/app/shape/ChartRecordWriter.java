/*
 * Serialises a NameTable as a sequence of binary records to the inherited output stream.
 * writeRecords first emits a header whose layout depends on chart.kind, then an optional name
 * table record and a group of records for each external name. When cached rows exist, it then
 * writes a section per sheet that lists that sheet's cell values row by row. The tag built from
 * 588 is written last in every case, and the order of the writeTo calls fixes the record order.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.io.ByteStream;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

import java.util.ArrayList;

public final class ChartRecordWriter extends BinaryPartWriter {
    public NameTable chart;

    @Override
    public final void writeRecords() {
        BinaryRecord header = new KeyWriter();
        // For kind 0 the body is 18 bytes: selector 0, the string "rId1", and four 0xFF bytes
        // placed at the offset that writeNullableString returns.
        if (this.chart.kind == 0) {
            header.data = new byte[18];
            byte[] terminator = new byte[]{-1, -1, -1, -1};
            System.arraycopy(DocUtils.shortToBytes((short) 0), 0, header.data, 0, 2);
            int offset = OfficeMathUtil.writeNullableString("rId1", header.data, 2);
            System.arraycopy(terminator, 0, header.data, offset, 4);
        } else if (this.chart.kind == 3) {
            String[] parts = this.chart.getParts();
            // For kind 3 the body is 10 bytes plus two per character of each part, so parts "ab"
            // and "cde" need 10 + 4 + 6 = 20 bytes.
            header.data = new byte[10 + (parts[0].length() << 1) + (parts[1].length() << 1)];
            System.arraycopy(DocUtils.shortToBytes((short) 1), 0, header.data, 0, 2);
            // Each write returns the next free offset, which feeds the following write.
            int offset = OfficeMathUtil.writeLengthPrefixed(parts[0], header.data, 2);
            OfficeMathUtil.writeLengthPrefixed(parts[1], header.data, offset);
        } else {
            // One-element arrays act as out-parameters for getNames; only the first name is used,
            // and others is ignored.
            String[] names = new String[]{null};
            String[] others = new String[]{null};
            this.chart.getNames(names, others);
            String name = names[0];
            header.data = new byte[RecordUtil.stringSize(name, 2, 16 + 2)];
            System.arraycopy(DocUtils.shortToBytes((short) 2), 0, header.data, 0, 2);
            int offset = OfficeMathUtil.writeNullableString("rId1", header.data, 2);
            OfficeMathUtil.writeLengthPrefixed(name, header.data, offset);
        }

        // The header is always the first record, whatever the kind.
        header.writeTo(this.out);
        if (this.chart.sheetNames != null) {
            (new NameTableRecord(this.chart)).writeTo(this.out);
        }

        ArrayList list;
        // list is reused below to hold cachedRows.
        if ((list = this.chart.externalNames).size() != 0) {
            ByteStream nameStream;
            byte[] nameTag;
            // The step expression reads nameStream and nameTag, which are assigned only at the end
            // of the body, so those two assignments must stay last.
            for (int index = 0; index < list.size(); index = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 587, nameTag, 1, nameStream, nameTag, 0, index, 1)) {
                ExternalNameEncoder encoder = (ExternalNameEncoder) list.get(index);
                (new ExternalNameRecord(encoder)).writeTo(this.out);
                // The data record is written only when the encoder holds buffered data; the style
                // record follows every name.
                if (encoder.buffer.data != null) {
                    (new ExternalNameDataRecord(encoder)).writeTo(this.out);
                }

                (new StyleRecord(this.chart, encoder)).writeTo(this.out);
                nameStream = this.out;
                nameTag = new byte[8];
            }
        }

        if ((list = this.chart.cachedRows) != null && list.size() >= 1) {
            // The sheet count comes from sheetNames, so sheetNames must be non-null whenever
            // cachedRows is non-empty.
            int sheetCount = this.chart.sheetNames.length;
            NumbersCursor cursor = null;

            for (int sheet = 0; sheet < sheetCount; ++sheet) {
                boolean flagged = false;
                // Sheets past the end of cachedRows still get a sheet record, unflagged and with
                // no cells.
                if (sheet < list.size()) {
                    RowStore rowStore;
                    // A null row store skips the sheet completely: no sheet record and no closing
                    // tag are written for it.
                    if ((rowStore = (RowStore) list.get(sheet)) == null) {
                        continue;
                    }

                    // With no rows the cursor stays null, and only the sheet record and its
                    // closing tag are written.
                    if (rowStore.rows.size() != 0) {
                        cursor = new NumbersCursor(rowStore);
                    }

                    if (rowStore.owner != null) {
                        if (rowStore.owner == null) {
                            rowStore.owner = new PropertyList(1);
                        }

                        // The sheet is flagged only when property 3 is the string "true".
                        Object setting = rowStore.owner.getValue(3);
                        flagged = setting != null && ((String) setting).equals("true");
                    }
                }

                (new ExternalSheetRecord(sheet, flagged)).writeTo(this.out);
                if (cursor != null) {
                    // Starting at -1 makes the first cell always emit a row marker.
                    int lastRow = -1;

                    while (cursor.hasNext()) {
                        // A row marker with the 4-byte row number is written at each change of
                        // row, so consecutive cells of one row share one marker.
                        if (cursor.getRow() != lastRow) {
                            lastRow = cursor.getRow();
                            byte[] rowBytes = DocUtils.intToBytes(lastRow);
                            ByteStream rowStream = this.out;
                            byte[] rowTag = new byte[8];
                            android.support.v4.media.a_2.i(0, 366, rowTag, 4, rowTag, rowStream, rowTag, 0);
                            rowStream.write(rowBytes, 0, 4);
                        }

                        CellValue2 value = cursor.next();
                        BinaryRecord record;
                        // Types 1 (Double) and 6 (Integer) both become a NumberRecord; types 2
                        // (Boolean), 3 (Byte) and 4 (String) get a 4-byte column followed by the
                        // value.
                        if (value.valueType == 1) {
                            NumberRecord number = new NumberRecord();
                            record = number;
                            short column = value.code;
                            number.setValue((Double) value.value, column);
                        } else if (value.valueType == 6) {
                            NumberRecord number = new NumberRecord();
                            record = number;
                            number.setValue(((Integer) value.value).intValue(), value.code);
                        } else if (value.valueType == 2) {
                            short column = value.code;
                            boolean flag = (Boolean) value.value;
                            // The body is five bytes: the column as 4 bytes, then 1 for true or 0
                            // for false.
                            record = new BinaryRecord4(4, 0);
                            record.data = new byte[5];
                            System.arraycopy(DocUtils.intToBytes(column), 0, record.data, 0, 4);
                            if (flag) {
                                record.data[4] = 1;
                            }
                        } else if (value.valueType == 3) {
                            short column = value.code;
                            byte code = (Byte) value.value;
                            record = new BinaryRecord5();
                            record.data = new byte[5];
                            System.arraycopy(DocUtils.intToBytes(column), 0, record.data, 0, 4);
                            record.data[4] = code;
                        } else if (value.valueType == 4) {
                            short column = value.code;
                            String text = (String) value.value;
                            record = new PropertyRecord();
                            // The string is written length-prefixed after the 4-byte column.
                            record.data = new byte[com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(text, 2, 8)];
                            System.arraycopy(DocUtils.intToBytes(column), 0, record.data, 0, 4);
                            OfficeMathUtil.writeLengthPrefixed(text, record.data, 4);
                        } else {
                            // Any other value type is taken from the cursor and nothing is written
                            // for it.
                            continue;
                        }

                        record.writeTo(this.out);
                    }
                }

                ByteStream sheetStream = this.out;
                byte[] sheetTag = new byte[8];
                // The tag built from 364 follows the cells of each sheet that was written.
                sheetStream.write(sheetTag, 0, BinaryRecord.encodeLength(0, 364, sheetTag) + 1);
                // Cleared so the next sheet does not reuse this sheet's cursor.
                cursor = null;
            }
        }

        ByteStream endStream = this.out;
        byte[] endTag = new byte[8];
        // Written even when there are no external names or cached rows.
        endStream.write(endTag, 0, BinaryRecord.encodeLength(0, 588, endTag) + 1);
    }

    public ChartRecordWriter(NameTable nameTable) {
        this.chart = nameTable;
    }
}
