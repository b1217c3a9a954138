package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

/**
 * Record 419 of the revision stream, as SheetReader.readGenericAction reads it back: the 14-byte
 * revision header (gap at 12), flags at 14 (visible 1, no parent style 2, hidden 4), the list id
 * at 15, index3 at 19 (0 kept as 0x7FFFFFFF), then the range list at 23. The parent style (505)
 * and the closing 420 are written by RecordWriter.writeText.
 */
public final class ListLevelWriter extends BinaryRecord {
    public ListLevelEntry level;

    public ListLevelWriter(ListLevelEntry level) {
        this.level = level;
        this.recordId = 419;
        java.util.List<CellArea> ranges = level.children;
        byte[] a = new byte[27 + 16 * (ranges == null ? 0 : ranges.size())];
        data = a;
        // Bytes 0-3 and the type at 8-9 are not read back (weaker reading: length and 0).
        System.arraycopy(DocUtils.intToBytes(a.length), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(level.index), 0, a, 4, 4);
        System.arraycopy(DocUtils.intToBytes(level.gap), 0, a, 12, 2);
        a[14] = (byte) ((level.visible ? 1 : 0) | (level.parent == null ? 2 : 0) | (level.hidden ? 4 : 0));
        System.arraycopy(DocUtils.intToBytes(level.listId), 0, a, 15, 4);
        System.arraycopy(DocUtils.intToBytes(level.index3 == 0 ? 0x7FFFFFFF : level.index3), 0, a, 19, 4);
        OfficeMathUtil.writeItems(23, ranges, a);
    }
}
