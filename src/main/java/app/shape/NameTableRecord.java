package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

/**
 * The sheet names of a linked workbook (BrtSupTabs, 356): their count, then each name as a
 * length-prefixed UTF-16 string.
 */
public final class NameTableRecord extends BinaryRecord {

    public NameTableRecord(NameTable link) {
        this.recordId = 356;
        String[] names = link.sheetNames;
        int size = 4;
        for (String name : names) {
            size += 4 + name.length() * 2;
        }
        this.data = new byte[size];
        System.arraycopy(DocUtils.intToBytes(names.length), 0, this.data, 0, 4);
        int offset = 4;
        for (String name : names) {
            offset = OfficeMathUtil.writeLengthPrefixed(name, this.data, offset);
        }
    }
}
