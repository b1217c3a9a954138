/*
 * Builds a 30-byte binary record with id 412 from a PatternRecord: fixed header values, a flag
 * code chosen by the source's type, then 16 bytes copied from the source.
 */
package app.shape;

import app.util.DocUtils;

public final class AutoFilterRecord extends BinaryRecord {

    public AutoFilterRecord(app.shape.PatternRecord source) {
        this.source = source;
        this.recordId = 412;
        this.data = new byte[30];

        int flags = 0;
        // Type 0 gives 43, type 1 gives 44, and any other type leaves the flag code at 0.
        switch (source.type) {
            case 0:
                flags = 43;
                break;
            case 1:
                flags = 44;
                break;
        }

        System.arraycopy(DocUtils.intToBytes(38), 0, data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(0), 0, data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(flags), 0, data, 8, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, data, 10, 2);
        System.arraycopy(DocUtils.intToBytes(-1), 0, data, 12, 2);

        System.arraycopy(this.source.bytes, 0, this.data, 14, 16);
    }

    public app.shape.PatternRecord source;
}
