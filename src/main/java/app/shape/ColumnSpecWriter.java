package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

/**
 * Record 414 of the revision stream (Workbook3's case 414 reads it back): the 14-byte revision
 * header (index, flags primaryKey/nullable, id), the 2-byte size at 14, the name at 16.
 */
public final class ColumnSpecWriter extends BinaryRecord {
    public IntegerColumnSpec spec;

    public ColumnSpecWriter(IntegerColumnSpec spec) {
        this.spec = spec;
        this.recordId = 414;
        byte[] a = new byte[RecordUtil.stringSize(spec.name, 2, 16)];
        data = a;
        int flags = (spec.primaryKey ? 1 : 0) | (spec.nullable ? 2 : 0);
        // Bytes 0-3 and the type at 8-9 are not read back; type 5 (insert sheet) is a weaker reading.
        System.arraycopy(DocUtils.intToBytes(a.length), 0, a, 0, 4);
        System.arraycopy(DocUtils.intToBytes(spec.index), 0, a, 4, 4);
        System.arraycopy(DocUtils.intToBytes(5), 0, a, 8, 2);
        System.arraycopy(DocUtils.intToBytes(flags), 0, a, 10, 2);
        System.arraycopy(DocUtils.intToBytes(spec.id), 0, a, 12, 2);
        System.arraycopy(DocUtils.intToBytes(spec.size), 0, a, 14, 2);
        OfficeMathUtil.writeLengthPrefixed(spec.name, a, 16);
    }
}
