/*
 * Serializes a named entry into a record whose payload size is derived from the entry's name and
 * path. A 14-byte fixed prefix is followed by the length-prefixed path and then the
 * length-prefixed name.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class DataRecord3 extends BinaryRecord {

    public NamedEntry entry;

    public DataRecord3(NamedEntry entry) {
        super();
        this.recordId = 0x19d;
        this.entry = entry;
        // The size starts at 22 and grows by the encoded size of the name, then of the path.
        int dataSize = RecordUtil.stringSize(entry.name, 2, 22);
        dataSize = RecordUtil.stringSize(this.entry.path, 2, dataSize);
        this.data = new byte[dataSize];

        int index = this.entry.index;

        int optionFlags = 0;
        if (this.entry.locked) optionFlags |= 0x01;
        if (this.entry.hidden) optionFlags |= 0x02;

        int revisionLog = this.entry.id; // bytes 12-13: the reader (Workbook3 case 413) keeps them in id

        System.arraycopy(DocUtils.intToBytes(0x41A), 0, data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(index), 0, data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(5 + 4), 0, data, 8, 2);
        System.arraycopy(DocUtils.intToBytes(optionFlags), 0, data, 10, 2);
        System.arraycopy(DocUtils.intToBytes(revisionLog), 0, data, 12, 2);

        int offset = 14;
        OfficeMathUtil.writeLengthPrefixed(this.entry.path, data, offset);
        // stringSize is given offset plus 4 as its base, and its result is where the name is
        // written.
        offset = RecordUtil.stringSize(this.entry.path, 2, 4 + offset);

        OfficeMathUtil.writeLengthPrefixed(this.entry.name, data, offset);
    }
}
