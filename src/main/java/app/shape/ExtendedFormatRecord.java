/*
 * Encodes format-related objects as BinaryRecord payloads. Each constructor sets recordId and,
 * except the int one, fills data from one source type; encodeCellFormat fills a 16-byte payload
 * from a CellFormat. Numbers are copied in as 2- or 4-byte slices of DocUtils.intToBytes at fixed
 * offsets. Strings go through OfficeMathUtil helpers, and flags are OR-ed into single bytes.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.shape.KeyBlock;
import app.shape.StringIndex;
import app.util.DocUtils;

public final class ExtendedFormatRecord extends BinaryRecord {
    /**
     * Sets only recordId: 47 when i is 4, and 637 for any other value.
     */
    public ExtendedFormatRecord(int i) {
        if (i != 4) {
            this.recordId = 637;
        } else {
            this.recordId = 47;
        }
    }

    /**
     * Byte layout: 0-1 parent index, or both bytes -1 when there is no parent; 2-3 font; 4-5
     * number format; 6-7 fill; 8-9 border; 10 text rotation; 11 reading order; 12 indent and
     * alignment; 13 hidden, direction, protection and quote flags; 14 apply flags. Byte 15 stays
     * 0.
     */
    public final void encodeCellFormat(CellFormat format) {
        this.data = new byte[16];
        if (!format.hasParent) {
            byte[] bArr = this.data;
            bArr[0] = -1;
            bArr[1] = -1;
        } else {
            System.arraycopy(DocUtils.intToBytes(format.parentIndex), 0, this.data, 0, 2);
        }
        System.arraycopy(DocUtils.intToBytes(format.fontIndex), 0, this.data, 2, 2);
        int i = format.formatIndex;
        // Indexes above 4 are stored one lower and the rest as they are. For example, 7 becomes 6,
        // while 4 and 5 both become 4.
        if (i > 4) {
            System.arraycopy(DocUtils.intToBytes(i - 1), 0, this.data, 4, 2);
        } else {
            System.arraycopy(DocUtils.intToBytes(i), 0, this.data, 4, 2);
        }
        System.arraycopy(DocUtils.intToBytes(format.fillIndex), 0, this.data, 6, 2);
        System.arraycopy(DocUtils.intToBytes(format.borderIndex), 0, this.data, 8, 2);
        CellStyle2 cellStyle2 = format.style;
        CellAlignment cellAlignment = format.alignment;
        int i2 = 1;
        if (cellAlignment != null) {
            byte[] bArr2 = this.data;
            bArr2[10] = (byte) cellAlignment.textRotation;
            bArr2[11] = (byte) cellAlignment.readingOrder;
            // Byte 12 packs mapIndent in the low bits, mapAlignment shifted left by 3, and 64 when
            // the alignment is locked.
            int m = CellStyleMapper.mapIndent(cellAlignment.indentLevel) | 0 | (CellStyleMapper.mapAlignment(format.alignment.alignmentType) << 3);
            CellAlignment cellAlignment2 = format.alignment;
            if (cellAlignment2.locked) {
                m |= 64;
            }
            this.data[12] = (byte) m;
            // i2 stays 1 only when the alignment is hidden; direction 1 then adds 4 and direction
            // 2 adds 8. For example, hidden with direction 2 gives 9.
            if (!cellAlignment2.hidden) {
                i2 = 0;
            }
            int i3 = cellAlignment2.direction;
            if (i3 == 1) {
                i2 |= 4;
            } else if (i3 == 2) {
                i2 |= 8;
            }
        } else {
            // Without an alignment, indent, alignment, hidden and direction come from
            // format.style, which is dereferenced here and so must be set.
            int indentLevel = cellStyle2.getIndent();
            int alignmentType = cellStyle2.getAlignment();
            this.data[12] = (byte) (CellStyleMapper.mapIndent(indentLevel) | 0 | (CellStyleMapper.mapAlignment(alignmentType) << 3));
            if (!cellStyle2.isHidden()) {
                i2 = 0;
            }
            if (cellStyle2.getDirection() == 1) {
                i2 |= 4;
            } else if (cellStyle2.getDirection() == 2) {
                i2 |= 8;
            }
        }
        Texture texture = format.protection;
        // A missing protection counts as locked, setting bit 16; a present one sets 16 and 32 from
        // its locked and hidden values.
        if (texture != null) {
            if (texture.locked) {
                i2 |= 16;
            }
            if (texture.hidden) {
                i2 |= 32;
            }
        } else {
            i2 |= 16;
        }
        if (format.quotePrefix) {
            // Bit 128 makes the byte negative after the cast; the bit pattern is what is stored.
            i2 |= 128;
        }
        this.data[13] = (byte) i2;
        // Formats with a parent store the apply flags as they are, others store them inverted
        int i4 = format.hasParent ? format.applyNumberFormat ? 1 : 0 : !format.applyNumberFormat ? 1 : 0;
        // With a parent, bits 8 and 16 (border and fill) are never set. Example without a parent,
        // where applyNumberFormat is false and every other apply flag is true: i4 starts at 1 and
        // no other bit is added, giving 1.
        if (format.hasParent) {
            if (format.applyFont) {
                i4 |= 2;
            }
            if (format.applyAlignment) {
                i4 |= 4;
            }
            if (format.applyProtection) {
                i4 |= 32;
            }
        } else {
            if (!format.applyFont) {
                i4 |= 2;
            }
            if (!format.applyAlignment) {
                i4 |= 4;
            }
            if (!format.applyBorder) {
                i4 |= 8;
            }
            if (!format.applyFill) {
                i4 |= 16;
            }
            if (!format.applyProtection) {
                i4 |= 32;
            }
        }
        this.data[14] = (byte) i4;
    }

    public ExtendedFormatRecord(String str) {
        this.recordId = 552;
        // The buffer is sized by RecordUtil.stringSize for the string, and the string is written
        // from offset 0.
        this.data = new byte[com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(str, 2, 4)];
        OfficeMathUtil.writeNullableString(str, this.data, 0);
    }

    public ExtendedFormatRecord(RecordSet recordSet) {
        this.recordId = 510;
        String str = recordSet.name;
        // The buffer is 10 bytes when the name is null; otherwise stringSize adds room for it
        // after the 6-byte header.
        this.data = new byte[str != null ? RecordUtil.stringSize(str, 2, 4 + 6) : 10];
        // Byte 0 carries 2 when hidden and 4 when built in; bytes 2-5 hold the range value and the
        // name starts at offset 6.
        this.data[0] = recordSet.hidden ? (byte) 2 : (byte) 0;
        if (recordSet.builtIn) {
            byte[] bArr = this.data;
            bArr[0] = (byte) (bArr[0] | 4);
        }
        System.arraycopy(DocUtils.intToBytes(recordSet.range.getValue()), 0, this.data, 2, 4);
        OfficeMathUtil.writeNullableString(recordSet.name, this.data, 6);
    }

    public ExtendedFormatRecord(NamedEntry entry) {
        String str;
        this.recordId = 548;
        String str2 = (String) entry.name;
        if (str2 == null) {
            // A null name is replaced by a fixed default string, so the length below is never
            // taken from null.
            str = "Aspose";
        } else {
            str = str2;
        }
        int length = str.length();
        // The buffer is two bytes per character plus 8. Byte 0 is 1 when enabled, bytes 2-3 hold
        // the key id (0 with no key) and bytes 4-5 the length.
        this.data = new byte[(length << 1) + 8];
        if (entry.enabled) {
            this.data[0] = 1;
        }
        KeyBlock keyBlock = (KeyBlock) entry.key;
        System.arraycopy(DocUtils.intToBytes(keyBlock == null ? 0 : keyBlock.getId()), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(length), 0, this.data, 4, 2);
        OfficeMathUtil.writeNullableString(str, this.data, 4);
    }

    public ExtendedFormatRecord(FormulaEvaluator formulaEvaluator) {
        this.recordId = 558;
        this.data = new byte[12];
        int i = formulaEvaluator.mode;
        StringIndex stringIndex = CellStyleMapper.index;
        int i2 = 1;
        // Mode 0 is stored as 1, mode 1 as 2, and any other mode as 0.
        if (i != 0) {
            i2 = i != 1 ? 0 : 2;
        }
        System.arraycopy(DocUtils.intToBytes(i2), 0, this.data, 0, 4);
        int i3 = formulaEvaluator.level;
        // Levels 1, 2 and 3 are kept; any other level, such as 5, is stored as 0. depth is written
        // as it is, in bytes 8-11.
        if (i3 != 1) {
            if (i3 != 2) {
                if (i3 != 3) {
                    i3 = 0;
                } else {
                    i3 = 3;
                }
            } else {
                i3 = 2;
            }
        } else {
            i3 = 1;
        }
        System.arraycopy(DocUtils.intToBytes(i3), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(formulaEvaluator.depth), 0, this.data, 8, 4);
    }
}
