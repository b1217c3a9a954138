package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

/**
 * Record 415 of the revision stream (Workbook3's case 415 reads it back, TextBoxRecord): the
 * 14-byte revision header (index, type 34 for an insert, flags locked/hidden), the options word at
 * 14, the option bits at 16, each side's format bits and cell type at 19-22 (old) and 25-28 (new),
 * the formula text at 37, then the old side (value record bytes, formula, number format, style
 * name, rich text, comment) and the new side in the same order.
 */
public final class TextBoxWriter extends BinaryRecord {
    public TextBoxRecord record;

    public TextBoxWriter(TextBoxRecord record) {
        this.record = record;
        this.recordId = 415;
        String formula = record.formulaText == null ? "" : record.formulaText;
        byte[] oldValue = valueBytes(record.oldValueData);
        byte[] newValue = valueBytes(record.newValueData);
        int size = 41 + formula.length() * 2 + oldValue.length + newValue.length
                + textSize(record.oldFormula) + textSize(record.oldNumberFormat) + textSize(record.oldStyleName)
                + textSize(record.oldRichText) + textSize(record.oldComment)
                + textSize(record.newFormula) + textSize(record.newNumberFormat) + textSize(record.newStyleName)
                + textSize(record.newRichText) + textSize(record.newComment);
        byte[] a = new byte[size];
        data = a;
        // Bytes 0-3 are not read back (weaker reading: the length, as ColumnSpecWriter); a change
        // that is no insert writes type 0.
        System.arraycopy(DocUtils.intToBytes(a.length), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(record.index), 0, a, 4, 4);
        System.arraycopy(DocUtils.intToBytes(record.isInsert ? 34 : 0), 0, a, 8, 2);
        a[10] = (byte) ((record.locked ? 1 : 0) | (record.hidden ? 2 : 0));
        System.arraycopy(DocUtils.intToBytes(record.id), 0, a, 12, 2);
        System.arraycopy(DocUtils.intToBytes(record.options), 0, a, 14, 2);
        a[16] = (byte) ((record.optionBit0 ? 1 : 0) | (record.optionBit1 ? 2 : 0));
        a[19] = (byte) ((record.oldHasFormat ? 2 : 0) | (record.oldFormatType << 2));
        a[20] = record.oldCellType;
        a[21] = (byte) (record.oldIsShared ? 1 : 0);
        a[25] = (byte) ((record.newHasFormat ? 2 : 0) | (record.newFormatType << 2));
        a[26] = record.newCellType;
        a[27] = (byte) (record.newIsShared ? 1 : 0);
        int pos = OfficeMathUtil.writeLengthPrefixed(formula, a, 37);
        System.arraycopy(oldValue, 0, a, pos, oldValue.length);
        pos += oldValue.length;
        pos = OfficeMathUtil.writeNullableString(record.oldFormula, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.oldNumberFormat, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.oldStyleName, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.oldRichText, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.oldComment, a, pos);
        System.arraycopy(newValue, 0, a, pos, newValue.length);
        pos += newValue.length;
        pos = OfficeMathUtil.writeNullableString(record.newFormula, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.newNumberFormat, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.newStyleName, a, pos);
        pos = OfficeMathUtil.writeNullableString(record.newRichText, a, pos);
        OfficeMathUtil.writeNullableString(record.newComment, a, pos);
    }

    /** A side's value record as read (two counted blocks); an empty pair when it has none. */
    private static byte[] valueBytes(byte[] value) {
        return value != null ? value : new byte[8];
    }

    private static int textSize(String text) {
        return 4 + (text == null ? 0 : text.length() * 2);
    }
}
