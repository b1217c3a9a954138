/*
 * Serializes a hyperlink into a record of type 175. The record holds an 8-byte header, the target,
 * an optional tooltip and label, an index entry per range, the range labels and an n * 2 byte
 * tail. The constructor estimates the full size, caps each body at 8224 bytes and moves whatever
 * does not fit into TimeoutSettings continuation records. writeTo emits the main body first and
 * then the continuations in list order.
 */
package app.shape;

import app.util.ListUtil;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;

public final class ContinuedStringRecord extends PrefixedRecord {

    /**
     * Stays null until the body overflows, and its order matches the order in which the bytes are
     * written.
     */
    public ArrayList continuations;


    public ContinuedStringRecord(HyperlinkInfo2 info) {
        this.typeCode = (short) 175;
        byte[] compactBytes = OfficeMathUtil.toCompactBytes(info.target);
        int headerSize = compactBytes.length + 1 + 7;
        boolean noTooltip = StringUtil.isEmpty(info.tooltip);
        byte[] labelBytes = null;
        byte[] tooltipBytes;
        if (!noTooltip) {
            tooltipBytes = OfficeMathUtil.toCompactBytes(info.tooltip);
            headerSize += tooltipBytes.length + 3;
        } else {
            tooltipBytes = null;
        }
        if (!StringUtil.isEmpty(info.label)) {
            labelBytes = OfficeMathUtil.toCompactBytes(info.label);
            headerSize += labelBytes.length + 3;
        }

        int n = info.options.getCount();
        // Six bytes per range cover its index entry and its share of the n * 2 tail. Each label
        // adds its length plus 3, and its length again when it is not ASCII. Example: a target of
        // 3 compact bytes with no tooltip or label gives a header of 11, and labels "A" and "BC"
        // then give 11 + 12 + 4 + 5 = 32.
        int total = n * 6 + headerSize;
        for (int i = 0; i < n; i++) {
            RangeInfo range = info.options.getRecord(i);
            total = range.label.length() + 3 + total;
            if (!OfficeMathUtil.isAsciiString(range.label)) {
                total = range.label.length() + total;
            }
        }
        if (total > 8224) {
            this.optionBits = 8224;
            this.data = new byte[8224];
        } else {
            this.data = new byte[total];
            this.optionBits = (short) total;
        }

        // Bytes 0 and 1 hold the range count and bytes 2 and 3 the internal and hasTarget flags.
        // Bytes 4 to 6 hold the target, label and tooltip lengths in characters, each cast to one
        // byte, and byte 7 is 1 when the compact bytes differ in length from the target's
        // character count.
        System.arraycopy(DocUtils.intToBytes(n), 0, this.data, 0, 2);
        byte[] header = this.data;
        header[2] = (byte) (info.internal ? 1 : 0);
        header[3] = (byte) (info.hasTarget ? 1 : 0);
        header[4] = (byte) info.target.length();
        String label = info.label;
        this.data[5] = (byte) (label != null ? label.length() : 0);
        String tooltip = info.tooltip;
        this.data[6] = (byte) (tooltip != null ? tooltip.length() : 0);
        this.data[7] = (byte) (compactBytes.length != info.target.length() ? 1 : 0);
        System.arraycopy(compactBytes, 0, this.data, 8, compactBytes.length);
        // Tooltip and then label follow the target at index 8 onward, each taking its bytes plus
        // 3.
        int offset = compactBytes.length + 1 + 7;
        if (tooltipBytes != null) {
            OfficeMathUtil.writeStringWithBytes(offset, info.tooltip, this.data, tooltipBytes);
            offset += tooltipBytes.length + 3;
        }

        if (labelBytes != null) {
            OfficeMathUtil.writeStringWithBytes(offset, info.label, this.data, labelBytes);
            offset += labelBytes.length + 3;
        }

        for (int i = 0; i < n; i++) {
            RangeInfo range = info.options.getRecord(i);
            System.arraycopy(DocUtils.intToBytes(range.startIndex), 0, this.data, offset, 2);
            offset = android.support.v4.media.b_2.d(offset, 2, DocUtils.intToBytes(range.endIndex), 0, this.data, 2, offset, 4);
        }

        // Item labels go into this.data first, then spill into continuation records
        byte[] buffer = this.data;
        for (int i = 0; i < n; i++) {
            RangeInfo range = info.options.getRecord(i);
            byte[] itemBytes = OfficeMathUtil.toCompactBytes(range.label);
            int entrySize = (itemBytes == null ? 0 : itemBytes.length) + 3;
            // When the next label would overrun the buffer, total first drops the bytes already
            // placed. The first overflow trims data to offset and starts a fresh buffer of the
            // remainder, at most 8224 bytes. Later overflows copy the used bytes into a new
            // continuation and refill the same buffer from 0.
            if (offset + entrySize > buffer.length) {
                total -= offset;
                if (buffer == this.data) {
                    this.optionBits = (short) offset;
                    System.arraycopy(buffer, 0, this.data = new byte[offset], 0, offset);
                    if (total > 8224) {
                        buffer = new byte[8224];
                    } else {
                        buffer = new byte[total];
                    }
                } else {
                    PrefixedRecord record = new TimeoutSettings();
                    record.optionBits = (short) offset;
                    System.arraycopy(buffer, 0, record.data = new byte[offset], 0, offset);
                    if (this.continuations == null) {
                        this.continuations = new ArrayList();
                    }
                    ListUtil.add(record, this.continuations);
                }
                offset = 0;
            }
            OfficeMathUtil.writeStringWithBytes(offset, range.label, buffer, itemBytes);
            offset += entrySize;
        }
        // The n * 2 tail bytes are only reserved and are left zero. If they overrun, the bytes
        // that fit stay at the end of the current buffer, only the overflow count goes into a new
        // buffer, and end becomes that count.
        int tailSize = n * 2;
        int end = offset + tailSize;
        if (end > buffer.length) {
            int overflow = tailSize - (buffer.length - offset);
            if (buffer == this.data) {
                this.optionBits = 8224;
                buffer = new byte[overflow];
                offset = overflow;
            } else {
                PrefixedRecord record = new TimeoutSettings();
                record.setData(buffer);
                if (this.continuations == null) {
                    this.continuations = new ArrayList();
                }
                ListUtil.add(record, this.continuations);
                buffer = new byte[overflow];
                offset = overflow;
            }
            end = offset;
        }

        // Any buffer other than data still needs its own continuation, cut to end bytes.
        if (this.data != buffer) {
            PrefixedRecord record = new TimeoutSettings();
            record.optionBits = (short) end;
            System.arraycopy(buffer, 0, record.data = new byte[end], 0, end);
            if (this.continuations == null) {
                this.continuations = new ArrayList();
            }
            ListUtil.add(record, this.continuations);
        }
    }

    /**
     * Writes a 4-byte header of typeCode and optionBits, then data when it is non-empty, then each
     * continuation through its own writeTo.
     */
    @Override
    public final void writeTo(Sink sink) {
        byte[] header = new byte[4];
        byte[] typeBytes = DocUtils.shortToBytes(this.typeCode);
        System.arraycopy(typeBytes, 0, header, 0, 2);
        System.arraycopy(DocUtils.shortToBytes(this.optionBits), 0, header, 2, 2);
        sink.writeAll(header);
        byte[] data = this.data;
        if (data != null && data.length != 0) {
            sink.writeAll(data);
        }
        ArrayList list = this.continuations;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ((TimeoutSettings) this.continuations.get(i)).writeTo(sink);
            }
        }
    }
}
