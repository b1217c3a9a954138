/*
 * Builds fixed-layout binary records: each constructor picks a record id, and two of the three
 * also fill a fixed-length payload, one from a single int and one from document settings.
 */
package app.shape;

import app.util.DocUtils;

public final class CompactRecord extends BinaryRecord {

    public CompactRecord(int kind, int value) {
        super();
        switch (kind) {
            case 3: break; // keeps the base record id
            case 4: this.recordId = 0x99; break;
            default: this.recordId = 0x9f; break;
        }
    }

    public CompactRecord(int a2Value) {
        super();
        this.recordId = 0x17e;
        this.data = new byte[4];
        System.arraycopy(DocUtils.intToBytes(a2Value), 0, data, 0, 4);
    }

    public CompactRecord(DocumentModel doc) {
        super();
        this.recordId = 0x18e;
        this.data = new byte[46];
        data[0] = 0x0d;
        if (doc.dirtyState) data[0] |= 0x02;

        // Header and footer must each supply at least 16 bytes or arraycopy throws; a null footer
        // makes the header fill both 16-byte slots.
        System.arraycopy(doc.headerBytes, 0, data, 2, 16);
        byte[] src = doc.footerBytes != null ? doc.footerBytes : doc.headerBytes;
        System.arraycopy(src, 0, data, 2 + 16, 16);
        System.arraycopy(DocUtils.intToBytes(doc.zoomLevel), 0, data, 2 + 16 + 16, 4);
        System.arraycopy(DocUtils.intToBytes(2), 0, data, 2 + 16 + 16 + 4, 4);
        byte flags = 0x00;
        if (!doc.wrapText) flags |= 0x01;
        if (doc.hidden) flags |= 0x02;
        data[42] = flags;
        // Bytes 1 and 43 stay zero, and only the first two bytes of the converted maxDepth fit at
        // offsets 44-45.
        System.arraycopy(DocUtils.intToBytes(doc.maxDepth), 0, data, 44, 2);
    }

}
