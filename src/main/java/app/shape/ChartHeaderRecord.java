/*
 * Builds a binary record with id 0x1A0 from a RevisionNote. It sizes the data array from the
 * title, then writes fixed fields at set offsets: constants, the note id, row and column, a state
 * byte, a flag word, the 16-byte guid, extra and width minus extra. The length-prefixed title is
 * written last, at offset 50.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class ChartHeaderRecord extends BinaryRecord {
    public RevisionNote source;

    public ChartHeaderRecord(RevisionNote source) {
        this.source = source;
        recordId = 0x1A0;

        // The size is 50 fixed bytes, plus two per title character, plus four. A null title adds
        // nothing, so a two-character title gives 50 + 4 + 4 = 58 bytes.
        byte[] a = new byte[50 + (source.title() == null ? 0 : 2* this.source.title().length()) + 4];
        data = a;

        int k = this.source.id;
        System.arraycopy(DocUtils.intToBytes(0x4E), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(0), 0, a, 4, 4);
        System.arraycopy(DocUtils.intToBytes(0xD), 0, a, 8, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, a, 10, 2);
        // Only the first two of the converted id's bytes are copied.
        System.arraycopy(DocUtils.intToBytes(k), 0, a, 12, 2);
        System.arraycopy(DocUtils.intToBytes(this.source.row), 0, data, 14, 4);
        System.arraycopy(DocUtils.intToBytes(this.source.col), 0, data, 18, 4);
        // A state of 0 is stored as 1 and any other state as 2.
        data[22] = (byte) (this.source.state == 0 ? 1 : 2);
        k = 0;
        if (this.source.bold)
            k |= 1 << 1;
        if (this.source.grid)
            k |= 1 << 7;
        if (this.source.fixed)
            k |= 0x100;
        // Bit 0x800 is always set. For example, bold with fixed gives 0x2 | 0x100 | 0x800 = 0x902,
        // and only two bytes of it are kept.
        k |= 0x800;

        System.arraycopy(DocUtils.intToBytes(k), 0, data, 24, 2);
        System.arraycopy(this.source.guid, 0, data, 26, 16);
        System.arraycopy(DocUtils.intToBytes(this.source.extra), 0, data, 42, 4);
        System.arraycopy(DocUtils.intToBytes(this.source.width - this.source.extra), 0, data, 46, 4);
        OfficeMathUtil.writeLengthPrefixed(this.source.title(), data, 50);
    }
}
