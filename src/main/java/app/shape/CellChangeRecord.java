package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

/**
 * Record 409 of the revision stream, a cell change (FormulaRecord), as SheetReader.readFormatChange
 * reads it back: the 14-byte revision header (type 8), the index at 14, the row at 18, the flag
 * word at 22 (the first value's kind in bits 3-5, locked, hidden, first style, calculated, shared,
 * second style), the precision at 24, the view bits at 25, the font styles (100 bytes each, their
 * byte count at 30) from 34. The values before and after the change are records of their own
 * (startRecord, endRecord), written after this one.
 */
public final class CellChangeRecord extends BinaryRecord {
    public FormulaRecord record;
    public Workbook2 workbook;
    /** The value before the change; null when the change has none (or of a kind with no record). */
    public BinaryRecord startRecord;
    /** The value after the change. */
    public BinaryRecord endRecord;

    public CellChangeRecord(FormulaRecord record, Workbook2 workbook) {
        this.record = record;
        this.workbook = workbook;
        this.recordId = 409;
        CellStyle[] styles = record.styles == null ? new CellStyle[0] : record.styles;
        byte[] a = new byte[34 + styles.length * 100];
        data = a;
        // Bytes 0-3 are not read back (weaker reading: the length, as ColumnSpecWriter).
        System.arraycopy(DocUtils.intToBytes(a.length), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(record.weight), 0, a, 4, 4);
        System.arraycopy(DocUtils.intToBytes(8), 0, a, 8, 2);
        a[10] = (byte) ((record.wrap ? 1 : 0) | (record.fill ? 2 : 0));
        System.arraycopy(DocUtils.intToBytes(record.gap), 0, a, 12, 2);
        System.arraycopy(DocUtils.intToBytes(record.index), 0, a, 14, 4);
        System.arraycopy(DocUtils.intToBytes(record.row), 0, a, 18, 4);
        int position = positionCode(record.firstValue);
        int flags = position << 3;
        if (record.locked) flags |= 0x40;
        if (record.hidden) flags |= 0x80;
        // The reader takes the first style marker as the first style only with this bit set.
        if (record.firstStyle != null) flags |= 0x100;
        if (record.calculated) flags |= 0x400;
        if (record.shared) flags |= 0x800;
        if (record.hasSecondStyle) flags |= 0x1000;
        System.arraycopy(DocUtils.intToBytes(flags), 0, a, 22, 2);
        a[24] = (byte) record.precision;
        a[25] = (byte) ((record.visible ? 1 : 0) | (record.enabled ? 2 : 0) | (record.selected ? 4 : 0));
        System.arraycopy(DocUtils.intToBytes(styles.length * 100), 0, a, 30, 4);
        for (int i = 0; i < styles.length; i++) {
            writeStyle(styles[i], a, 34 + i * 100);
        }
        this.startRecord = position != 0 ? valueRecord(record.firstValue) : null;
        this.endRecord = valueRecord(record.secondValue);
    }

    /** The first value's kind as the flag word keeps it (bits 3-5); 0 = no first value. */
    private static int positionCode(CellValue2 value) {
        if (value == null) {
            return 0;
        }
        switch (value.valueType) {
            case 6: return 1;
            case 1: return 2;
            case 4: return value.value instanceof String ? 3 : 0;
            case 2: return 4;
            case 5: return 5;
            default: return 0;
        }
    }

    /** One 100-byte font style: name, height, italic/strikeout, weight, script, underline, family, charset, scheme, colour. */
    private void writeStyle(CellStyle style, byte[] a, int offs) {
        String name = style.getName() == null ? "" : style.getName();
        if (name.length() > 31) {
            name = name.substring(0, 31);
        }
        System.arraycopy(DocUtils.intToBytes(name.length()), 0, a, offs, 2);
        OfficeMathUtil.writeStringBody(name, a, offs + 2);
        // A height of 0 would make the reader take the next word: at least 1 twip.
        System.arraycopy(DocUtils.intToBytes(Math.max(1, (int) Math.round(style.getSize() * 20))), 0, a, offs + 64, 4);
        a[offs + 68] = (byte) ((style.isItalic() ? 2 : 0) | (style.strikeout ? 0x80 : 0));
        System.arraycopy(DocUtils.intToBytes(style.getWeight()), 0, a, offs + 72, 2);
        a[offs + 74] = (byte) (style.isSuperscript() ? 1 : style.isSubscript() ? 2 : 0);
        a[offs + 76] = (byte) (style.underline >= 1 && style.underline <= 4 ? style.underline : 0);
        a[offs + 77] = style.family;
        a[offs + 78] = (byte) style.getCharset();
        a[offs + 88] = (byte) ("Major".equalsIgnoreCase(style.scheme) ? 1 : "Minor".equalsIgnoreCase(style.scheme) ? 2 : 0);
        if (style.color != null) {
            BinaryRecord.encodeValue(a, offs + 92, style.color, 0, workbook);
        }
    }

    /**
     * A value record as the reader's cases take them: the value's code at 0, its sheet at 4
     * (refIndex as kept: the reader's sheet-id table has no filler, so no id to map back to; weaker
     * reading), then the value: 1 none, 2 an int (kind 6), 3 a byte (kind 3), 4 a boolean, 5 a
     * number, 6 a string, 8 / 9 a formula with a string / number result and its tokens. Kinds with
     * no record of their own (a name reference) give null.
     */
    private static BinaryRecord valueRecord(CellValue2 value) {
        if (value == null) {
            return null;
        }
        byte[] a;
        int id;
        switch (value.valueType) {
            case 0:
                id = 1;
                a = new byte[8];
                break;
            case 6:
                id = 2;
                a = new byte[12];
                System.arraycopy(DocUtils.intToBytes(value.value instanceof Number ? ((Number) value.value).intValue() : 0), 0, a, 8, 4);
                break;
            case 3:
                id = 3;
                a = new byte[9];
                a[8] = (byte) (value.value instanceof Number ? ((Number) value.value).intValue() : 0);
                break;
            case 2:
                id = 4;
                a = new byte[9];
                a[8] = (byte) (Boolean.TRUE.equals(value.value) ? 1 : 0);
                break;
            case 1:
                id = 5;
                a = new byte[16];
                System.arraycopy(DocUtils.doubleToBytes(value.value instanceof Number ? ((Number) value.value).doubleValue() : 0), 0, a, 8, 8);
                break;
            case 4: {
                if (!(value.value instanceof String)) {
                    return null;
                }
                String text = (String) value.value;
                id = 6;
                a = new byte[12 + text.length() * 2];
                OfficeMathUtil.writeLengthPrefixed(text, a, 8);
                break;
            }
            case 5: {
                if (!(value.value instanceof BoxedValue)) {
                    return null;
                }
                BoxedValue formula = (BoxedValue) value.value;
                byte[] tokens = formula.tokens == null ? new byte[0] : formula.tokens;
                if (formula.kind == 4 && formula.payload instanceof String) {
                    String text = (String) formula.payload;
                    id = 8;
                    a = new byte[14 + text.length() * 2 + tokens.length];
                    int pos = OfficeMathUtil.writeLengthPrefixed(text, a, 8);
                    System.arraycopy(tokens, 0, a, pos + 2, tokens.length);
                } else if (formula.kind == 1 && formula.payload instanceof Number) {
                    id = 9;
                    a = new byte[18 + tokens.length];
                    System.arraycopy(DocUtils.doubleToBytes(((Number) formula.payload).doubleValue()), 0, a, 8, 8);
                    System.arraycopy(tokens, 0, a, 18, tokens.length);
                } else {
                    return null;
                }
                break;
            }
            default:
                return null;
        }
        System.arraycopy(DocUtils.intToBytes(value.code), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(value.refIndex), 0, a, 4, 4);
        BinaryRecord result = new BinaryRecord(id);
        result.data = a;
        return result;
    }
}
