/*
 * Builds a 12-byte payload from a Cell6: two 2-byte values as given, a scaled size, a format
 * index, an options byte and a level byte.
 */
package app.shape;

import app.util.DocUtils;

public final class ColumnInfoRecord extends PrefixedRecord {
    public ColumnInfoRecord() {
        super();
        this.typeCode = 125;
        this.optionBits = 12;
    }

    public final void fillPayload(Cell6 cell, int offset, int first, int second) {
        this.data = new byte[this.optionBits];
        System.arraycopy(DocUtils.intToBytes(first), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.intToBytes(second), 0, this.data, 2, 2);
        double scale = cell.value;
        if (scale > 255.0D) {
            scale = 255.0D;
        }
        // After capping at 255, values of 1 or more are scaled by 256 and shifted by offset, while
        // smaller ones scale offset + 256. With offset 0, value 10 gives 2560 and value 0.5 gives
        // 128.
        int scaled = scale >= 1.0D ? (int) (scale * 256.0D + offset + 0.5D)
                : (int) ((offset + 256.0D) * scale + 0.5D);

        System.arraycopy(DocUtils.intToBytes(scaled & 0xffff), 0, this.data, 4, 2);
        int xfIndex = cell.xfIndex;
        // An index of -1 is written as 15.
        System.arraycopy(DocUtils.intToBytes(xfIndex == -1 ? 15 : xfIndex), 0, this.data, 6, 2);
        // The options byte gets 1 when hidden, 2 when flag bit 128 is clear and 4 when flag bit 64
        // is set. The level byte gains 16 when flag bit 16 is set.
        byte options = (byte) (cell.isHiddenFlag() ? 1 : 0);
        byte cellFlags = cell.flags;
        if ((cellFlags & 255 & 128) == 0) {
            options |= 2;
        }
        if ((cellFlags & 255 & 64) != 0) {
            options |= 4;
        }
        this.data[8] = options;
        byte level = cell.getLevelBits();
        if ((cell.flags & 255 & 16) != 0) {
            level |= 16;
        }
        this.data[9] = level;
    }
}
