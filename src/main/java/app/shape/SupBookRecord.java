/*
 * Builds records with fixed type codes: each constructor picks a type code, and two of them also
 * make a 2-byte data buffer sized by optionBits. serialize rebuilds optionBits and data from a
 * ContentPart. It writes fixed header bytes, the area count, four 2-byte values per CellArea
 * (start row, end row, start column, end column), a flag set when extra bytes exist, the part's
 * count, the label length and the label in two-byte characters, then the extra bytes.
 */
package app.shape;

import app.util.DocUtils;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class SupBookRecord extends PrefixedRecord {
    public SupBookRecord(int type, int marker) {
        super();
        if (type == 1) {
            typeCode = 26;
        } else {
            typeCode = 2152;
        }
    }

    public SupBookRecord(int marker) {
        super();
        typeCode = 4157;
        optionBits = 2;
        data = new byte[optionBits];
        // Data holds the first two bytes of DocUtils.intToBytes(marker).
        System.arraycopy(DocUtils.intToBytes(marker), 0, data, 0, 2);
    }

    public SupBookRecord() {
        typeCode = 4122;
        optionBits = 2;
        data = new byte[optionBits];
    }

    public void serialize(ContentPart link) {
        // The base size is 38 fixed bytes plus 8 per area. RecordUtil.stringSize extends it for
        // the label, and the same call later moves offset past the written label; any extra bytes
        // then lengthen the buffer.
        int len = link.entries.size() * 8 + 27 + 8 + 3;
        short size = optionBits = (short) RecordUtil.stringSize(link.label, 2, len);
        if (link.bytes != null) {
            optionBits = (short) (size + (short) link.bytes.length);
        }
        data = new byte[optionBits];
        data[0] = 104;
        data[1] = 8;
        data[12] = 2;
        System.arraycopy(DocUtils.intToBytes(link.entries.size()), 0, data, 19, 2);
        int offset = 27;
        for (int i = 0; i < link.entries.size(); i++) {
            CellArea cfl = (CellArea) link.entries.get(i);
            System.arraycopy(DocUtils.intToBytes(cfl.startRow), 0, data, offset, 2);
            System.arraycopy(DocUtils.intToBytes(cfl.endRow), 0, data, offset + 2, 2);
            System.arraycopy(DocUtils.intToBytes(cfl.startColumn), 0, data, offset + 4, 2);
            offset = android.support.v4.media.b_2.d(offset, 6, DocUtils.intToBytes(cfl.endColumn), 0, data, 2, offset, 8);
        }
        if (link.bytes != null) {
            data[offset] = 1;
        }
        offset += 4;
        System.arraycopy(DocUtils.intToBytes(link.count), 0, data, offset, 2);
        offset += 4;
        System.arraycopy(DocUtils.intToBytes(link.label.length()), 0, data, offset, 2);
        data[offset + 2] = 1;
        offset += 3;
        System.arraycopy(CharsetCodec.unicode().encode(link.label), 0, data, offset, link.label.length() * 2);
        offset = RecordUtil.stringSize(link.label, 2, offset);
        if (link.bytes != null) {
            System.arraycopy(link.bytes, 0, data, offset, link.bytes.length);
        }
    }
}
