package app.shape;

import app.util.DocUtils;

/** One field of a text connection's field list (BrtECTWFldInfo, 588): its import type, then its start position. */
public final class MarginRecord extends BinaryRecord {

    public MarginRecord(Margin field) {
        this.recordId = 588;
        this.data = new byte[8];
        System.arraycopy(DocUtils.intToBytes(field.top), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(field.left), 0, this.data, 4, 4);
    }
}
