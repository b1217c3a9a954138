/*
 * Packs a GroupRecord into a 48-byte record with id 407. In order it holds a constant 98, the
 * group index, a constant 4, flag bits, the group id, two references at offsets 14 and 30, and the
 * options in the last two bytes.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class HeaderRecord extends BinaryRecord {
    public GroupRecord info;

    public HeaderRecord(GroupRecord group) {
        this.info = group;
        this.recordId = 407;
        byte[] bytes = new byte[48];
        this.data = bytes;
        int groupId = this.info.index;
        int collapsed = this.info.locked ? 1 : 0;
        boolean hidden = this.info.hidden;
        int outlineLevel = this.info.id;
        System.arraycopy(DocUtils.intToBytes(98), 0, bytes, 0, 4);
        System.arraycopy(DocUtils.intToBytes(groupId), 0, bytes, 4, 4);
        System.arraycopy(DocUtils.intToBytes(4), 0, bytes, 8, 2);
        // Bit 0 comes from locked and bit 1 from hidden, so a locked, hidden group gives 3.
        int flags = hidden ? collapsed | 2 : collapsed;
        System.arraycopy(DocUtils.intToBytes(flags), 0, bytes, 10, 2);
        System.arraycopy(DocUtils.intToBytes(outlineLevel), 0, bytes, 12, 2);
        OfficeMathUtil.writeRecord(14, this.info.sourceRef, this.data);
        OfficeMathUtil.writeRecord(30, this.info.targetRef, this.data);
        System.arraycopy(DocUtils.intToBytes(this.info.options), 0, this.data, 46, 2);
    }
}
