package app.shape;

import app.office.util.OfficeMathUtil;

/** The start of a name used from a linked workbook (BrtSupNameStart, 577): the name's text. */
public final class ExternalNameRecord extends BinaryRecord {

    public ExternalNameRecord(ExternalNameEncoder name) {
        this.recordId = 577;
        String text = name.buffer.name == null ? "" : name.buffer.name;
        this.data = new byte[4 + text.length() * 2];
        OfficeMathUtil.writeLengthPrefixed(text, this.data, 0);
    }
}
