/*
 * Each constructor builds a different binary record: a fixed record picked by a code, two
 * length-prefixed strings from an EventDispatcher, or a 6-byte range record.
 */
package app.shape;

import app.chart3.EventDispatcher;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class PortRecord extends BinaryRecord {
    public PortRecord(int i) {
        // Any code other than 2 gives id 1048 and leaves data unset here.
        if (i != 2) {
            this.recordId = 1048;
        } else {
            this.recordId = 35;
            byte[] bytes = new byte[4];
            this.data = bytes;
            bytes[0] = (byte) 2;
            bytes[1] = (byte) 14;
        }
    }

    public PortRecord(EventDispatcher dispatcher) {
        this.recordId = 1068;
        Object primary = dispatcher.primary;
        int size = primary == null ? 0 : ((String) primary).length() * 2;
        // Reserves two bytes per character of primary plus 12; for primary "ab" that is 16, before
        // stringSize accounts for secondary.
        size = (size + 8) + 4;
        this.data = new byte[RecordUtil.stringSize((String) dispatcher.secondary, 2, size)];
        int offset = OfficeMathUtil.writeLengthPrefixed((String) dispatcher.primary, this.data, 4);
        OfficeMathUtil.writeLengthPrefixed((String) dispatcher.secondary, this.data, offset);
    }

    public PortRecord(RangeEntry range) {
        this.recordId = 255;
        this.data = new byte[6];
        System.arraycopy(DocUtils.intToBytes((short) (range.rangeStart & 0xffff)), 0, this.data, 0, 4);
        int rangeEnd = range.rangeEnd;
        // 0xffff marks an open range end
        if ((rangeEnd & 0xffff) == 0xffff) {
            this.data[4] = (byte) 1;
        } else {
            // Only the first byte from intToBytes lands in slot 4, and slot 5 is set to 1 when bit
            // 1 of firstIndex is set.
            System.arraycopy(DocUtils.intToBytes(rangeEnd), 0, this.data, 4, 1);
        }
        if ((range.firstIndex & 0xffff & 2) != 0) {
            this.data[5] = (byte) 1;
        }
    }
}
