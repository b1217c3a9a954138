/*
 * Serializes one ListLevelEntry as record 419: a fixed 27-byte header followed by one 16-byte
 * bounds slot per child.
 */
package app.shape;

import app.util.DocUtils;

import java.util.ArrayList;

public final class ListLevelRecord extends BinaryRecord {

    public ListLevelEntry entry;

    public ListLevelRecord(ListLevelEntry listLevelEntry) {
        this.recordId = 419;
        this.entry = listLevelEntry;
        ArrayList arrayList = listLevelEntry.children;
        // Example: three children give 27 + 48 = 75 bytes; a null or empty list gives 27.
        int size = (arrayList == null || arrayList.size() <= 0) ? 27 : (this.entry.children.size() * 16) + 27;
        this.data = new byte[size];
        int i = this.entry.id;
        System.arraycopy(DocUtils.intToBytes(44), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(0), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(11), 0, this.data, 8, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, this.data, 10, 2);
        System.arraycopy(DocUtils.intToBytes(i), 0, this.data, 12, 2);
        ListLevelEntry listLevelEntry2 = this.entry;
        // Flag byte: 0 when not visible, 1 when visible without a parent, 3 when visible with one;
        // hidden adds 4, so a visible, hidden entry with a parent gives 7.
        int i2 = listLevelEntry2.visible ? listLevelEntry2.parent == null ? 1 : 3 : 0;
        if (listLevelEntry2.hidden) {
            i2 |= 4;
        }
        this.data[14] = (byte) i2;
        System.arraycopy(DocUtils.intToBytes(listLevelEntry2.listId), 0, this.data, 15, 4);
        ListLevelEntry listLevelEntry3 = this.entry;
        System.arraycopy(DocUtils.intToBytes(listLevelEntry3.index3), 0, this.data, 19, 4);
        ArrayList arrayList2 = listLevelEntry3.children;
        byte[] bArr = this.data;
        int i3 = 27;
        if (arrayList2 == null || arrayList2.size() == 0) {
            // Without children offset 23 holds -1 and nothing follows the header.
            System.arraycopy(DocUtils.intToBytes(-1), 0, bArr, 23, 4);
            return;
        }
        int size2 = arrayList2.size();
        // Child count rounded up to a multiple of 16: 3 children give 16, 17 give 32, 32 give 32.
        System.arraycopy(DocUtils.intToBytes((size2 / 16 * 16) + (size2 % 16 == 0 ? 0 : 16)), 0, bArr, 23, 4);
        for (int i4 = 0; i4 < arrayList2.size(); i4++) {
            // Each child CellArea is written by RecordWriter.writeBounds into its own 16-byte slot
            // starting at offset 27.
            RecordWriter.writeBounds(i3, (CellArea) arrayList2.get(i4), bArr);
            i3 += 16;
        }
    }
}
