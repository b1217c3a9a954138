/*
 * Fills the type code, the length (optionBits) and the data bytes of a PrefixedRecord for several
 * record layouts. The byte constructor builds a two-byte payload, the int constructor chooses a
 * fixed type by kind, and the TableModel constructor writes a header plus one slot per cell area.
 * encodeRuns and encodeString replace the payload of an existing record. Each encoder that builds
 * data sets optionBits to the data array's length before allocating it.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class RecordEncoder extends PrefixedRecord {
    public RecordEncoder(byte b) {
        this.typeCode = (short) 4129;
        this.optionBits = (short) 2;
        byte[] bytes = new byte[2];
        this.data = bytes;
        // Only the first byte is set; the second stays 0.
        bytes[0] = b;
    }

    /**
     * Encodes the runs of the given records up to {@code limit}, using {@code defaultValue}
     * for gaps. Returns the single run's value when only one run results, otherwise -1.
     */
    public final int encodeRuns(ArrayList arrayList, int limit, int defaultValue) {
        // Records are put into the order given by ItemOrderComparator before the runs are walked,
        // and position tracks the end of the last record handled.
        Collections.sort(arrayList, new ItemOrderComparator(1));
        ArrayList arrayList2 = new ArrayList();
        Collections.sort(arrayList, new ItemOrderComparator(1));
        Iterator iterator = arrayList.iterator();
        int position = 0;
        while (iterator.hasNext()) {
            CellRecord cellRecord = (CellRecord) iterator.next();
            int i4 = cellRecord.start;
            // A record starting before position is skipped if it lies wholly inside earlier
            // coverage. If it overlaps, only a default run at position is added and the record's
            // own style is not used.
            if (i4 < position) {
                if (i4 + cellRecord.length <= position) {
                    continue;
                }
                IndexPair indexPair = new IndexPair();
                indexPair.start = position;
                indexPair.end = defaultValue;
                ListUtil.append(indexPair, arrayList2);
            } else {
                if (i4 > position) {
                    IndexPair indexPair2 = new IndexPair();
                    indexPair2.start = position;
                    indexPair2.end = defaultValue;
                    ListUtil.append(indexPair2, arrayList2);
                }
                IndexPair indexPair3 = new IndexPair();
                indexPair3.start = cellRecord.start;
                if (cellRecord.style == null) {
                    indexPair3.end = defaultValue;
                } else {
                    indexPair3.end = cellRecord.getStyle().index;
                }
                ListUtil.append(indexPair3, arrayList2);
            }
            // Only records that extend past position reach this line, so position only moves
            // forward.
            position = cellRecord.start + cellRecord.length;
        }
        if (position < limit) {
            IndexPair indexPair4 = new IndexPair();
            indexPair4.start = position;
            indexPair4.end = defaultValue;
            ListUtil.append(indexPair4, arrayList2);
        }
        // A closing run at limit is always appended. For example, records (start 0, length 3,
        // style index 5) and (start 5, length 2, no style) with limit 10 and default 0 give (0,5),
        // (3,0), (5,0), (7,0), (10,0). That is five pairs, so optionBits becomes 22.
        IndexPair indexPair5 = new IndexPair();
        indexPair5.start = limit;
        indexPair5.end = defaultValue;
        ListUtil.append(indexPair5, arrayList2);
        int size = arrayList2.size();
        // Two pairs mean one run plus the closing one, so that run's value is returned and data is
        // left unchanged. An empty list with a limit above 0 ends here and returns defaultValue.
        if (size == 2) {
            return ((IndexPair) arrayList2.get(0)).end;
        }
        this.optionBits = (short) ((size * 4) + 2);
        this.data = new byte[this.optionBits];
        // Layout: a two-byte pair count from DocUtils.shortToBytes, then four bytes per pair
        // beginning with its start.
        byte[] sizeBytes = DocUtils.shortToBytes((short) size);
        byte[] data = this.data;
        System.arraycopy(sizeBytes, 0, data, 0, 2);
        int i6 = 2;
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            IndexPair indexPair6 = (IndexPair) it.next();
            byte[] startBytes = DocUtils.shortToBytes((short) indexPair6.start);
            byte[] data2 = this.data;
            System.arraycopy(startBytes, 0, data2, i6, 2);
            i6 = android.support.v4.media.b_2.d(i6, 2, DocUtils.shortToBytes((short) indexPair6.end), 0, this.data, 2, i6, 4);
        }
        return -1;
    }

    public final void encodeString(PivotCacheRecords cacheRecords) {
        String str = (String) cacheRecords.source;
        // The buffer is the encoded string size plus 20. The values are copied from offset 2, the
        // string length goes at 16, the body starts at 18, and two bytes of fieldCount follow the
        // body.
        this.optionBits = (short) (OfficeMathUtil.encodedStringSize(str) + 20);
        this.data = new byte[this.optionBits];
        byte[] data = this.data;
        data[0] = 2;
        data[1] = 8;
        System.arraycopy(cacheRecords.values, 0, data, 2, ((byte[]) cacheRecords.values).length);
        byte[] lengthBytes = DocUtils.shortToBytes((short) str.length());
        byte[] data2 = this.data;
        System.arraycopy(lengthBytes, 0, data2, 16, 2);
        int length = 18;
        // An empty string writes no body, so the field count lands at offset 18.
        if (str.length() > 0) {
            length = OfficeMathUtil.writeStringBody(str, this.data, 18) + 18;
        }
        System.arraycopy(DocUtils.intToBytes(cacheRecords.fieldCount), 0, this.data, length, 2);
    }

    public RecordEncoder(int kind) {
        // Kinds 1 and 3 set only the type code and leave optionBits and data as inherited. Every
        // other kind gets a 34-byte payload of 32, then 0, then 32 bytes of -1.
        if (kind == 1) {
            this.typeCode = (short) 2050;
            return;
        }
        if (kind == 3) {
            this.typeCode = (short) 4176;
            return;
        }
        this.typeCode = (short) 171;
        this.optionBits = (short) 34;
        byte[] bytes = new byte[34];
        this.data = bytes;
        bytes[0] = 32;
        bytes[1] = 0;
        for (int i3 = 2; i3 < 34; i3++) {
            this.data[i3] = -1;
        }
    }

    /**
     * Writes an 8-byte header of record id, row, column and area count, each taken as the first
     * two bytes of DocUtils.intToBytes. An 8-byte slot follows for each area, its first six bytes
     * holding start row, end row and start column; two areas give 24 bytes.
     */
    public RecordEncoder(TableModel tableModel) {
        this.typeCode = (short) 174;
        this.optionBits = (short) 8;
        int size = 0;
        // A null or empty area list leaves the count at 0 and the payload at just the 8-byte
        // header.
        if (tableModel.areas != null && tableModel.areas.size() > 0) {
            size = tableModel.areas.size();
            this.optionBits = (short) (this.optionBits + (size * 8));
        }
        this.data = new byte[this.optionBits];
        System.arraycopy(DocUtils.intToBytes(tableModel.getRecordId()), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.intToBytes(tableModel.rowIndex), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(tableModel.columnIndex), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.intToBytes(size), 0, this.data, 6, 2);
        if (size != 0) {
            int i3 = 8;
            for (int i4 = 0; i4 < size; i4++) {
                CellArea area = (CellArea) tableModel.areas.get(i4);
                System.arraycopy(DocUtils.intToBytes(area.startRow), 0, this.data, i3 + 0, 2);
                System.arraycopy(DocUtils.intToBytes(area.endRow), 0, this.data, i3 + 2, 2);
                System.arraycopy(DocUtils.intToBytes(area.startColumn), 0, this.data, i3 + 4, 2);
                i3 = android.support.v4.media.b_2.d(i3, 6, DocUtils.intToBytes(area.endColumn), 0, this.data, 2, i3, 8);
            }
        }
    }
}
