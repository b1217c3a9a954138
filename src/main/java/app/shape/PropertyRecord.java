/*
 * Builds several binary record kinds, each constructor choosing its record id and laying out its
 * own data buffer. One writes a count followed by four bytes per item code. Another serialises a
 * named cell value, whose payload layout depends on its kind and the Java class of its value.
 * Others write small fixed buffers for a dirty flag, for an icon style and value, or for a
 * labelled resource entry; the no-argument constructor sets only id 371.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;

public final class PropertyRecord extends BinaryRecord {
    public PropertyRecord(int i, FillShape fillShape) {
        this.recordId = i;
        // A 4-byte count followed by one 4-byte code per item, so 3 items need 16 bytes.
        byte[] bArr = new byte[(fillShape.getCount() * 4) + 4];
        this.data = bArr;
        System.arraycopy(DocUtils.intToBytes(fillShape.getCount()), 0, bArr, 0, 4);
        int i2 = 4;
        for (CellNode cellNode : (ArrayList<CellNode>) fillShape.items) {
            System.arraycopy(DocUtils.intToBytes(cellNode.info.code), 0, this.data, i2, 4);
            // A code of 65534 also gets its upper two bytes set to 0xFF.
            if (cellNode.info.code == 65534) {
                byte[] bArr2 = this.data;
                int i3 = i2 + 2;
                bArr2[i3] = -1;
                bArr2[i3 + 1] = -1;
            }
            // Each code takes exactly four bytes, so the offset after item n is 4 + 4n.
            i2 += 4;
        }
    }

    public PropertyRecord(CellValue cellValue) {
        this.recordId = 267;
        // d accumulates the buffer size: first the name, then the payload chosen by kind.
        int d = RecordUtil.stringSize(cellValue.name, 2, 12);
        int i = cellValue.kind;
        byte[] bArr;
        String str = null;
        byte flags;
        int valueType;
        // Kind 1 stores the value as text with value type 1 when asText returns one; otherwise it
        // uses type 0 and writes nothing after the name.
        if (i == 1) {
            str = cellValue.asText();
            if (str != null) {
                d = RecordUtil.stringSize(str, 2, 4 + d);
                valueType = 1;
            } else {
                valueType = 0;
            }
            bArr = null;
            flags = 0;
        } else if (i != 0) {
            Object obj = cellValue.value;
            if (obj instanceof Boolean) {
                valueType = 4;
                d++;
            } else if (obj instanceof Double) {
                valueType = 1;
                d += 8;
            } else {
                if (obj instanceof Integer) {
                    valueType = 2048;
                    d += 8;
                } else if (obj instanceof String) {
                    d = RecordUtil.stringSize((String) obj, 2, 4 + d);
                    valueType = 2;
                } else {
                    valueType = 0;
                }
            }
            bArr = null;
            flags = 1;
        } else {
            byte[] bArr2 = (byte[]) cellValue.value;
            d += bArr2.length;
            bArr = bArr2;
            flags = 2;
            valueType = 0;
        }
        byte[] bArr3 = new byte[d];
        this.data = bArr3;
        // Byte 0 holds source flag 0, 1 or 2 from the kind, plus 8 when linked; a linked kind-0
        // value gives 10.
        bArr3[0] = cellValue.linked ? (byte) (flags | 8) : flags;
        // Bytes 2 and 3 take the first two bytes of the format's code, and bytes 4 to 7 take the
        // value type.
        System.arraycopy(DocUtils.intToBytes(FormatCodes.codeOf(cellValue.format)), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(valueType), 0, this.data, 4, 4);
        // The name's write returns the offset at which the payload starts.
        int writeLengthPrefixed = OfficeMathUtil.writeLengthPrefixed(cellValue.name, this.data, 8);
        int i4 = cellValue.kind;
        if (i4 == 1) {
            if (str != null) {
                OfficeMathUtil.writeLengthPrefixed(str, this.data, writeLengthPrefixed);
            }
        } else if (i4 == 0) {
            System.arraycopy(bArr, 0, this.data, writeLengthPrefixed, bArr.length);
        } else {
            Object obj2 = cellValue.value;
            if (obj2 instanceof Boolean) {
                // Booleans are stored inverted: true writes 0 and false writes 1.
                this.data[writeLengthPrefixed] = (byte) (((Boolean) obj2).booleanValue() ^ true ? 1 : 0);
            } else if (obj2 instanceof Double) {
                System.arraycopy(DocUtils.doubleToBytes(((Double) obj2).doubleValue()), 0, this.data, writeLengthPrefixed, 8);
            } else if (obj2 instanceof Integer) {
                System.arraycopy(DocUtils.intToBytes(((Integer) obj2).intValue()), 0, this.data, writeLengthPrefixed, 4);
            } else if (obj2 instanceof String) {
                OfficeMathUtil.writeLengthPrefixed((String) obj2, this.data, writeLengthPrefixed);
            }
        }
    }

    public PropertyRecord() {
        this.recordId = 371;
    }

    public PropertyRecord(CompositeFunctionRunner compositeFunctionRunner) {
        this.recordId = 207;
        byte[] bArr = new byte[2];
        this.data = bArr;
        // The first byte is 1 when dirty; the second byte stays zero.
        if (compositeFunctionRunner.dirty) {
            bArr[0] = 1;
        }
    }

    public PropertyRecord(ConditionalFormattingIcon conditionalFormattingIcon) {
        this.recordId = 1112;
        byte[] bArr = new byte[12];
        this.data = bArr;
        // Bytes 0 to 3 stay zero; the mapped style code goes at 4 and the raw value at 8.
        System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapCellStyleFromCode(conditionalFormattingIcon.styleCode)), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(conditionalFormattingIcon.value), 0, this.data, 8, 4);
    }

    public PropertyRecord(ResourceEntry2 resourceEntry2) {
        this.recordId = 400;
        String str = resourceEntry2.label;
        // Without a label the buffer is a fixed 32 bytes; with one, RecordUtil sizes it from 32 to
        // fit the label.
        this.data = new byte[str != null ? RecordUtil.stringSize(str, 2, 32) : 32];
        System.arraycopy(DocUtils.intToBytes(resourceEntry2.length), 0, this.data, 0, 4);
        // Exactly 16 payload bytes are copied into 4 to 19, so a shorter payload makes
        // System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(resourceEntry2.payload, 0, this.data, 4, 16);
        // The handle goes in at 20 and the label at 28, through inherited helpers.
        fillHeader(resourceEntry2.handle, 20);
        writeStringAt(28, resourceEntry2.label);
    }
}
