/*
 * Holds raw byte-array records and finds a version number among them.
 */
package app.shape;

import app.util.DocUtils;

public final class RawRecordList extends RecordList2<byte[]> {

    public RawRecordList(int initialSize) {
    }

    public long getVersion() {
        for (byte[] record : this) {
            // The first record whose leading bytes are 0 and 2 supplies the version; with no such
            // record, or an empty list, 16641 is returned.
            if (record[0] == 0 && record[1] == 2) {
                return DocUtils.readUnsignedInt(2, record);
            }
        }
        return 16641L;
    }

    public byte[] getRecord(int index) {
        return this.get(index);
    }
}
