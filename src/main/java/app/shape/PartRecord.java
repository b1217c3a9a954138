package app.shape;

import app.util.DocUtils;

/**
 * Record 418 of the revision stream (Workbook3's case 418 reads it back): the 14-byte revision
 * header (index, id), the 16-byte key at 14, the sheet id at 30.
 */
public final class PartRecord extends BinaryRecord {
    public CounterNode node;

    public PartRecord(CounterNode node) {
        this.node = node;
        this.recordId = 418;
        byte[] a = new byte[34];
        data = a;
        // Bytes 0-3 and the type at 8-9 are not read back (weaker reading: length and 0).
        System.arraycopy(DocUtils.intToBytes(a.length), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(node.index), 0, a, 4, 4);
        System.arraycopy(DocUtils.intToBytes(node.id), 0, a, 12, 2);
        if (node.key != null)
            System.arraycopy(node.key, 0, a, 14, Math.min(16, node.key.length));
        System.arraycopy(DocUtils.intToBytes(node.sheetId), 0, a, 30, 4);
    }
}
